package com.ms.engage.widget.menudrawer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable that fills its bounds with one color; without a color it is transparent.
 */
public class SolidColorDrawable extends Drawable {

    private final Paint paint = new Paint();
    private int color;
    private int alpha = 255;

    public SolidColorDrawable() {
        this(0);
    }

    public SolidColorDrawable(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        int drawn = modulatedColor();
        if ((drawn >>> 24) != 0) {
            paint.setColor(drawn);
            canvas.drawRect(getBounds(), paint);
        }
    }

    /** The color with its alpha scaled by the drawable's alpha. */
    private int modulatedColor() {
        int colorAlpha = color >>> 24;
        int scaled = colorAlpha * (alpha + (alpha >> 7)) >> 8;
        return (color << 8 >>> 8) | (scaled << 24);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        switch (modulatedColor() >>> 24) {
            case 255:
                return PixelFormat.OPAQUE;
            case 0:
                return PixelFormat.TRANSPARENT;
            default:
                return PixelFormat.TRANSLUCENT;
        }
    }
}
