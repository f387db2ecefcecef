package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small working replacement for the colour picker library's ColorPickerView (not served by any
 * registry here). It draws a palette, hue across and white through the full colour to black
 * down, an optional alpha strip and a swatch of the colour, with its hex value when asked. A touch
 * on the palette or the strip picks the colour or the alpha under it.
 */
public class ColorPickerView extends View {
    int color = Color.BLACK;
    boolean alphaShown = true;
    boolean hexShown = true;
    Bitmap palette;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void showAlpha(boolean shown) {
        alphaShown = shown;
        invalidate();
    }

    public void showHex(boolean shown) {
        hexShown = shown;
        invalidate();
    }

    int barHeight() {
        return getHeight() / 8;
    }

    int paletteBottom() {
        return getHeight() - barHeight() * (alphaShown ? 2 : 1);
    }

    /**
     * Hue runs 0 to 360 across; the upper half goes from white to the full colour, the lower half
     * from it to black.
     */
    int colorAt(float x, float y) {
        float hue = 360f * Math.max(0f, Math.min(x / getWidth(), 0.999f));
        float t = Math.max(0f, Math.min(y / paletteBottom(), 1f));
        float[] hsv = t < 0.5f ? new float[]{hue, 2 * t, 1f} : new float[]{hue, 1f, 2 * (1 - t)};
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (300 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = Math.max(getWidth() / 4, 1), h = Math.max(paletteBottom() / 4, 1);
        if (palette == null || palette.getWidth() != w || palette.getHeight() != h) {
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    pixels[y * w + x] = colorAt(x * 4f, y * 4f);
            palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
        canvas.drawBitmap(palette, null, new Rect(0, 0, getWidth(), paletteBottom()), null);
        int top = paletteBottom();
        if (alphaShown) {
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color & 0xFFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, top, getWidth(), top + barHeight(), paint);
            paint.setShader(null);
            top += barHeight();
        }
        paint.setColor(color);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        if (hexShown) {
            boolean light = Color.red(color) + Color.green(color) + Color.blue(color) > 382 || Color.alpha(color) < 128;
            paint.setColor(light ? Color.BLACK : Color.WHITE);
            paint.setTextSize(barHeight() / 2f);
            canvas.drawText(String.format("#%08X", color), getWidth() / 2f, top + barHeight() * 0.65f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (y < paletteBottom()) {
            // Without the alpha strip the picked colour is opaque; with it the alpha stays.
            int alpha = alphaShown ? color & 0xFF000000 : 0xFF000000;
            color = alpha | (colorAt(x, y) & 0xFFFFFF);
        } else if (alphaShown && y < paletteBottom() + barHeight()) {
            int alpha = (int) (255 * Math.max(0f, Math.min(x / getWidth(), 1f)));
            color = (alpha << 24) | (color & 0xFFFFFF);
        }
        invalidate();
        return true;
    }
}
