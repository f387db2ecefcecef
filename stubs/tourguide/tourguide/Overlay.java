package tourguide.tourguide;

import android.view.View;

/**
 * Part of the small working replacement for the tour guide library: the layer over the window
 * while a step is shown, its colour and what a tap on it does.
 */
public class Overlay {
    Integer backgroundColor;
    View.OnClickListener onClickListener;

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
