package net.i2p.android.ext.floatingactionbutton;

public final class R {
   public static final class attr {
      public static final int fab_addButtonColorNormal = 2130772153;
      public static final int fab_addButtonColorPressed = 2130772152;
      public static final int fab_addButtonPlusIconColor = 2130772155;
      public static final int fab_addButtonSize = 2130772154;
      public static final int fab_addButtonStrokeVisible = 2130772156;
      public static final int fab_colorDisabled = 2130772146;
      public static final int fab_colorNormal = 2130772147;
      public static final int fab_colorPressed = 2130772145;
      public static final int fab_expandDirection = 2130772159;
      public static final int fab_icon = 2130772148;
      public static final int fab_labelStyle = 2130772157;
      public static final int fab_labelsPosition = 2130772158;
      public static final int fab_plusIconColor = 2130772001;
      public static final int fab_size = 2130772149;
      public static final int fab_stroke_visible = 2130772151;
      public static final int fab_title = 2130772150;
   }

   public static final class color {
      public static final int default_disabled = 2131558400;
      public static final int default_normal = 2131558401;
      public static final int default_pressed = 2131558402;
   }

   public static final class dimen {
      public static final int fab_actions_spacing = 2131296332;
      public static final int fab_icon_size = 2131296333;
      public static final int fab_labels_margin = 2131296334;
      public static final int fab_plus_icon_size = 2131296335;
      public static final int fab_plus_icon_stroke = 2131296336;
      public static final int fab_shadow_offset = 2131296337;
      public static final int fab_shadow_radius = 2131296338;
      public static final int fab_size_mini = 2131296339;
      public static final int fab_size_normal = 2131296340;
      public static final int fab_stroke_width = 2131296341;
   }

   public static final class drawable {
      public static final int fab_bg_mini = 2130837598;
      public static final int fab_bg_normal = 2130837599;
   }

   public static final class id {
      public static final int down = 2131361829;
      public static final int fab_expand_menu_button = 2131361800;
      public static final int fab_label = 2131361801;
      public static final int left = 2131361827;
      public static final int mini = 2131361826;
      public static final int normal = 2131361810;
      public static final int right = 2131361828;
      public static final int up = 2131361808;
   }

   public static final class styleable {
      public static final int[] AddFloatingActionButton = new int[]{2130772001};
      public static final int AddFloatingActionButton_fab_plusIconColor = 0;
      public static final int[] FloatingActionButton = new int[]{2130772145, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151};
      public static final int FloatingActionButton_fab_colorDisabled = 1;
      public static final int FloatingActionButton_fab_colorNormal = 2;
      public static final int FloatingActionButton_fab_colorPressed = 0;
      public static final int FloatingActionButton_fab_icon = 3;
      public static final int FloatingActionButton_fab_size = 4;
      public static final int FloatingActionButton_fab_stroke_visible = 6;
      public static final int FloatingActionButton_fab_title = 5;
      public static final int[] FloatingActionsMenu = new int[]{2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159};
      public static final int FloatingActionsMenu_fab_addButtonColorNormal = 1;
      public static final int FloatingActionsMenu_fab_addButtonColorPressed = 0;
      public static final int FloatingActionsMenu_fab_addButtonPlusIconColor = 3;
      public static final int FloatingActionsMenu_fab_addButtonSize = 2;
      public static final int FloatingActionsMenu_fab_addButtonStrokeVisible = 4;
      public static final int FloatingActionsMenu_fab_expandDirection = 7;
      public static final int FloatingActionsMenu_fab_labelStyle = 5;
      public static final int FloatingActionsMenu_fab_labelsPosition = 6;
   }
}
