package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A loading spinner: a three-quarter ring turning once a second while running. A progress bar
 * starts and stops it as its indeterminate drawable.
 */
public class SpinnerDrawable extends Drawable implements Animatable, Runnable {

    private static final long FRAME_MILLIS = 16;
    private static final float DEGREES_PER_MILLI = 0.36f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float angle;
    private long lastFrame;
    private boolean running;

    public SpinnerDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = Math.max(2f, Math.min(bounds.width(), bounds.height()) / 10f);
        paint.setStrokeWidth(stroke);
        ring.set(bounds);
        ring.inset(stroke, stroke);
        canvas.drawArc(ring, angle, 270f, false, paint);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            lastFrame = SystemClock.uptimeMillis();
            scheduleSelf(this, lastFrame + FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        angle = (angle + (now - lastFrame) * DEGREES_PER_MILLI) % 360f;
        lastFrame = now;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, now + FRAME_MILLIS);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
