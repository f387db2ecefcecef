/*
 * A transparent, title-less screen lets the user choose the home-screen widget's background and
 * text colors, previewing them on its own views. color1 and color2 hold the current choice;
 * renkDegistir1 and renkDegistir2 update both the preview and these fields, whether the color
 * comes from the color-picker dialog or a preset button. tamam pushes the colors through a
 * RemoteViews to every AppWidget instance and saves them in AyarlarPrefs. If the screen stops
 * without tamam, onStop schedules an immediate alarm broadcast instead.
 */
package com.galtetro.dersi.takip.et.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rarepebble.colorpicker.ColorPickerView;
import com.galtetro.dersi.takip.et.R;
import com.galtetro.dersi.takip.et.receiver.AlarmManagerBroadcastReceiver;
import com.galtetro.dersi.takip.et.widget.AppWidget;

public class WidgetAlertActivity extends Activity {


    Context context;
    private LinearLayout bg;
    RemoteViews rv;
    /**
     * These ids must exist both in this activity's layout, used by renkDegistir2, and in the
     * widget layout, used by renkUygula; the array is static so the static renkUygula can reach
     * it.
     */
    static int[] id = {R.id.textView, R.id.tvUP, R.id.tvCENTER, R.id.tvRIGHT, R.id.tvLEFT};
    int color1;
    int color2;
    /**
     * Stays true until tamam; onStop uses it to decide whether to schedule the alarm.
     */
    boolean no=true;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_widget_alert);

        bg = (LinearLayout) findViewById(R.id.bg);
        context = this;

        // Targets the widget layout; it carries no color actions until secim calls renkUygula on
        // it.
        rv = new RemoteViews(getApplication().getPackageName(), R.layout.widget);

        prefs = getSharedPreferences("AyarlarPrefs", MODE_PRIVATE);
        // With nothing stored, both colors default to what the layout shows. bg's background must
        // be a plain color, because it is cast to ColorDrawable.
        color1 = prefs.getInt("WIDGET_COLOR_1", ((ColorDrawable) bg.getBackground()).getColor());
        color2 = prefs.getInt("WIDGET_COLOR_2", ((TextView) findViewById(id[0])).getCurrentTextColor());
        renkDegistir(color1, color2);

        Button btBG=(Button)findViewById(R.id.btBG);
        btBG.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       // The picker starts at the current preview color; false
                                       // routes the result to the background.
                                       colorPicker(((ColorDrawable) bg.getBackground()).getColor(),false);
                                   }
                               }
        );

        Button btTX=(Button)findViewById(R.id.btTX);
        btTX.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       colorPicker(((TextView) findViewById(id[0])).getCurrentTextColor(),true);
                                   }
                               }
        );


    }

    /**
     * b true applies the picked color to the text, false to the background. Only the positive
     * button applies it; dismissing the dialog leaves both colors as they were.
     */
    protected void colorPicker(int c,final boolean b) {
        final ColorPickerView picker = new ColorPickerView(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        picker.setColor(c);
        picker.showAlpha(false);
        picker.showHex(false);
        builder.setTitle(null)
                .setView(picker)
                .setPositiveButton(getResources().getString(R.string.renk_secildi), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (b) {
                            renkDegistir2(picker.getColor());
                        } else {
                            renkDegistir1(picker.getColor());
                        }

                    }
                });

        builder.show();
    }

    /**
     * Applies the chosen colors to every placed instance of AppWidget at once, and stores them
     * for the per-second redraw and the next opening of this screen.
     */
    public void secim() {
        renkUygula(rv, color1, color2);
        prefs.edit().putInt("WIDGET_COLOR_1", color1).putInt("WIDGET_COLOR_2", color2).commit();
        ComponentName thiswidget = new ComponentName(this, AppWidget.class);
        final AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(thiswidget, rv);

    }

    /**
     * Only adds actions to the given RemoteViews: the background view's setBackgroundColor is
     * invoked by name, and all five ids get the text color. Nothing reaches the screen until
     * updateAppWidget is called with rv.
     */
    public static void renkUygula(RemoteViews rv, int color1, int color2) {
        rv.setInt(R.id.background, "setBackgroundColor", color1);
        for (int i = 0; i < id.length; i++) {
            rv.setTextColor(id[i], color2);
        }
    }

    public void islem(){
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("FIRST", true);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() , pi);
    }
    public void siyahtema(View v) {
        renkDegistir(Color.parseColor("#000000"), Color.parseColor("#ffffff"));
    }

    public void beyaztema(View v) {
        renkDegistir(Color.parseColor("#ffffff"), Color.parseColor("#3f3f3f"));
    }

    public void gritema(View v) {
        renkDegistir(Color.parseColor("#3f3f3f"), Color.parseColor("#ffffff"));
    }

    public void transparenttema(View v) {
        // An alpha of 0 makes the widget background fully transparent.
        renkDegistir(Color.parseColor("#00000000"), Color.parseColor("#ffffff"));
    }


    /**
     * no is cleared before finish, so the onStop that follows skips islem.
     */
    public void tamam(View v) {
        click();
        secim();
        no=false;
        finish();
    }

    public void click() {
        ComponentName thiswidget = new ComponentName(context, AppWidget.class);
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thiswidget, rv);
    }

    public void renkDegistir(int c1, int c2) {
        renkDegistir1(c1);
        renkDegistir2(c2);

    }

    public void renkDegistir1(int c1) {
        bg.setBackgroundColor(c1);
        color1 = c1;
    }

    public void renkDegistir2(int c2) {
        for (int i = 0; i < id.length; i++) {
            ((TextView) findViewById(id[i])).setTextColor(c2);
        }
        color2 = c2;
    }

    /**
     * onStop also runs when the screen merely goes to the background, so leaving it any way other
     * than tamam schedules the alarm.
     */
    @Override
     protected void onStop(){
        super.onStop();
    if(no)
        islem();

    }
}
