package com.ms.engage.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * The transform of a zoomable image: one finger pans it, two fingers pinch-zoom it about their
 * middle, and it always stays within the zoom limits and covers the view where it is larger than
 * the view. Subclasses animate transforms.
 */
public abstract class AbstractZoomableController implements MultiTouchListener {

    /** Told each time the transform changes. */
    interface TransformListener {
        void onTransformChanged(Matrix transform);
    }

    private final ZoomConfig config;
    private final MultiTouchTracker tracker = new MultiTouchTracker();
    private TransformListener listener;
    private boolean animating;

    private final RectF viewBounds = new RectF();
    private final RectF imageBounds = new RectF();
    private final Matrix transform = new Matrix();
    private final Matrix gestureStartTransform = new Matrix();
    private final Matrix workingTransform = new Matrix();
    private final float[] startValues = new float[9];
    private final float[] stopValues = new float[9];
    private final float[] currentValues = new float[9];
    private final RectF mapped = new RectF();

    protected AbstractZoomableController(ZoomConfig config) {
        this.config = config;
        tracker.setListener(this);
    }

    void setListener(TransformListener listener) {
        this.listener = listener;
    }

    /** Back to the image as laid out, not zoomed or moved. */
    void reset() {
        tracker.reset();
        gestureStartTransform.reset();
        transform.reset();
        notifyChanged();
    }

    void setViewBounds(RectF bounds) {
        viewBounds.set(bounds);
    }

    void setImageBounds(RectF bounds) {
        if (!bounds.equals(imageBounds)) {
            imageBounds.set(bounds);
            limitTransform(transform);
            notifyChanged();
        }
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix matrix) {
        transform.set(matrix);
        notifyChanged();
    }

    protected Matrix getWorkingTransform() {
        return workingTransform;
    }

    protected float[] getStartValues() {
        return startValues;
    }

    protected float[] getStopValues() {
        return stopValues;
    }

    protected boolean isAnimating() {
        return animating;
    }

    protected void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /** Sets out to the transform this far (0 to 1) from the start values to the stop values. */
    protected void interpolateTransform(Matrix out, float fraction) {
        for (int i = 0; i < 9; i++) {
            currentValues[i] = (1 - fraction) * startValues[i] + fraction * stopValues[i];
        }
        out.setValues(currentValues);
    }

    public abstract void animateTransform(Matrix matrix, long duration, Runnable onEnd);

    public abstract void stopAnimation();

    protected abstract Class<?> getLogClass();

    public float getScaleFactor() {
        transform.getValues(currentValues);
        return currentValues[Matrix.MSCALE_X];
    }

    /** Zooms to this scale about this image point, keeping it under this view point. */
    void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint, long duration) {
        Matrix target = new Matrix();
        target.setScale(scale, scale);
        float[] point = {imagePoint.x, imagePoint.y};
        target.mapPoints(point);
        target.postTranslate(viewPoint.x - point[0], viewPoint.y - point[1]);
        limitTransform(target);
        if (duration > 0) {
            animateTransform(target, duration, null);
        } else {
            setTransform(target);
        }
    }

    /** The image point shown under this view point. */
    PointF mapViewToImage(PointF viewPoint) {
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        float[] point = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    boolean onTouchEvent(MotionEvent event) {
        return tracker.onTouchEvent(event);
    }

    @Override
    public void onGestureStart() {
        stopAnimation();
        gestureStartTransform.set(transform);
    }

    @Override
    public void onGestureMove() {
        Matrix next = new Matrix(gestureStartTransform);
        float[] startX = tracker.getStartXs();
        float[] startY = tracker.getStartYs();
        float[] lastX = tracker.getLastXs();
        float[] lastY = tracker.getLastYs();
        if (tracker.getActivePointers() >= 2) {
            float startSpan = (float) Math.hypot(startX[1] - startX[0], startY[1] - startY[0]);
            float lastSpan = (float) Math.hypot(lastX[1] - lastX[0], lastY[1] - lastY[0]);
            float startMidX = (startX[0] + startX[1]) / 2f;
            float startMidY = (startY[0] + startY[1]) / 2f;
            float lastMidX = (lastX[0] + lastX[1]) / 2f;
            float lastMidY = (lastY[0] + lastY[1]) / 2f;
            if (startSpan > 0) {
                float scale = lastSpan / startSpan;
                next.postScale(scale, scale, startMidX, startMidY);
            }
            next.postTranslate(lastMidX - startMidX, lastMidY - startMidY);
        } else if (tracker.getActivePointers() == 1) {
            next.postTranslate(lastX[0] - startX[0], lastY[0] - startY[0]);
        }
        boolean limited = limitTransform(next);
        transform.set(next);
        notifyChanged();
        if (limited) {
            // Past a limit, the gesture starts again from where the image stopped.
            tracker.restartGesture();
        }
    }

    @Override
    public void onGestureEnd() {
    }

    /** Keeps the transform within the zoom limits and the image over the view; true if changed. */
    boolean limitTransform(Matrix matrix) {
        boolean changed = false;
        matrix.getValues(currentValues);
        float scale = currentValues[Matrix.MSCALE_X];
        float limited = Math.max(config.minScale, Math.min(config.maxScale, scale));
        if (limited != scale) {
            matrix.postScale(limited / scale, limited / scale, viewBounds.centerX(), viewBounds.centerY());
            changed = true;
        }
        if (imageBounds.isEmpty() || viewBounds.isEmpty()) {
            return changed;
        }
        matrix.mapRect(mapped, imageBounds);
        float dx = offsetWithin(mapped.left, mapped.right, viewBounds.left, viewBounds.right);
        float dy = offsetWithin(mapped.top, mapped.bottom, viewBounds.top, viewBounds.bottom);
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
            changed = true;
        }
        return changed;
    }

    /**
     * The shift that keeps an image edge pair within the view: a smaller image is centered, a
     * larger one leaves no gap at either edge.
     */
    private static float offsetWithin(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        float imageSize = imageEnd - imageStart;
        float viewSize = viewEnd - viewStart;
        if (imageSize < viewSize) {
            return (viewStart + viewEnd) / 2f - (imageStart + imageEnd) / 2f;
        }
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onTransformChanged(transform);
        }
    }
}
