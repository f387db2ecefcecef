/*
 * Draws a ring-shaped progress indicator. A full oval track is drawn in one paint, and over it an
 * arc in a second paint whose sweep is progress/max of 360 degrees, starting at twelve o'clock.
 * Each setter changes a shared field and calls invalidate, so the next onDraw picks up the change.
 * The oval is recomputed from the current view size on every draw.
 */
package com.galtetro.dersi.takip.et.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle track with an arc over it, progress/max of the full circle, starting at the top.
 */
public class CircularProgressBar extends View {
    int max = 100;
    int progress = 0;
    Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 density-independent pixels to pixels, so a density of 2 gives 24 px. Both
        // paints use this width so the arc lies exactly on the track.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33888888"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#0084D7"));
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so the oval is inset by half the stroke width to keep
        // the ring's outer edge inside the view. Example: a 200x100 view with a 24 px stroke gives
        // size 100 and an oval from (62,12) to (138,88).
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(oval, trackPaint);
        // The guard avoids a division by zero. With progress 25 and max 100, the sweep is 90
        // degrees, running clockwise from -90 (the top) to the right side.
        if (max > 0)
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
