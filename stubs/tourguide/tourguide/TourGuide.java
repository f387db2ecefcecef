/*
 * The TourGuide that calls playInSequence does the playing: it keeps the step index and the layer
 * now shown, while each added step only supplies its tooltip, overlay and target view. Overlay
 * colour and tap listener fall back, one by one, to the sequence's default overlay, and then to a
 * fixed translucent black. A next() after the last step just removes the layer.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the small working replacement for the tour guide library. A step keeps its tooltip,
 * overlay and view until a sequence plays it: the overlay covers the activity's window and the
 * tooltip sits next to the view; next() removes the shown step and shows the following one.
 */
public class TourGuide {
    Activity activity;
    ToolTip toolTip = new ToolTip();
    Overlay overlay;
    View target;
    Sequence sequence;
    int current = -1;
    FrameLayout shown;

    public static TourGuide init(Activity activity) {
        TourGuide tourGuide = new TourGuide();
        tourGuide.activity = activity;
        return tourGuide;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    public TourGuide playInSequence(Sequence sequence) {
        this.sequence = sequence;
        next();
        return this;
    }

    public TourGuide next() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        if (shown != null) window.removeView(shown);
        shown = null;
        if (++current < sequence.steps.size()) show(sequence.steps.get(current), window);
        return this;
    }

    void show(final TourGuide step, final ViewGroup window) {
        Overlay stepOverlay = step.overlay != null ? step.overlay : sequence.defaultOverlay;
        Integer color = stepOverlay.backgroundColor != null ? stepOverlay.backgroundColor : sequence.defaultOverlay.backgroundColor;
        View.OnClickListener listener = stepOverlay.onClickListener != null ? stepOverlay.onClickListener : sequence.defaultOverlay.onClickListener;
        shown = new FrameLayout(activity);
        shown.setBackgroundColor(color != null ? color : Color.parseColor("#AA000000"));
        shown.setOnClickListener(listener);

        final LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(step.toolTip.backgroundColor);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText(step.toolTip.title);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        TextView description = new TextView(activity);
        description.setText(step.toolTip.description);
        description.setTextColor(Color.WHITE);
        box.addView(title);
        box.addView(description);
        shown.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.addView(shown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view's place is known only once it is laid out.
        shown.post(new Runnable() {
            @Override
            public void run() {
                place(box, step, window);
            }
        });
    }

    static void place(View box, TourGuide step, ViewGroup window) {
        int[] at = new int[2];
        step.target.getLocationInWindow(at);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) box.getLayoutParams();
        p.topMargin = at[1];
        switch (step.toolTip.gravity) {
            case Gravity.LEFT:
                p.gravity = Gravity.RIGHT;
                p.rightMargin = window.getWidth() - at[0];
                break;
            case Gravity.RIGHT:
                p.leftMargin = at[0] + step.target.getWidth();
                break;
            default:
                p.leftMargin = at[0];
                p.topMargin = at[1] + step.target.getHeight();
        }
        box.setLayoutParams(p);
    }
}
