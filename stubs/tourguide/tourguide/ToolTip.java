package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;

/**
 * Part of the small working replacement for the tour guide library (not served by any registry
 * here): the text box of one tour step, placed by its gravity next to the step's view.
 */
public class ToolTip {
    String title = "";
    String description = "";
    int gravity = Gravity.BOTTOM;
    int backgroundColor = Color.DKGRAY;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
