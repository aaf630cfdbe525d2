package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image that can be zoomed and panned: pinch to zoom, drag to pan, double tap to zoom in
 * on a point (or back out). While zoomed in, the parent (a pager) does not take the drags.
 */
public class ZoomDraweeView extends SimpleDraweeView implements AbstractZoomableController.TransformListener {

    private static final long DOUBLE_TAP_DURATION = 300;

    private final ZoomConfig zoomConfig = ZoomConfig.newInstance();
    private final AnimatedZoomableController zoomableController = AnimatedZoomableController.create();
    private final GestureDetector tapDetector;
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();

    private final ControllerListener<Object> imageListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            updateBounds();
        }

        @Override
        public void onRelease(String id) {
            zoomableController.reset();
        }
    };

    public ZoomDraweeView(Context context) {
        this(context, null);
    }

    public ZoomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomableController.setListener(this);
        DelegatingGestureListener taps = new DelegatingGestureListener();
        taps.setDelegate(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                PointF viewPoint = new PointF(event.getX(), event.getY());
                PointF imagePoint = zoomableController.mapViewToImage(viewPoint);
                float scale = zoomableController.getScaleFactor() < zoomConfig.doubleTapScale
                        ? zoomConfig.doubleTapScale : zoomConfig.minScale;
                zoomableController.zoomToPoint(scale, imagePoint, viewPoint, DOUBLE_TAP_DURATION);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, taps);
    }

    @Override
    public void setController(DraweeController controller) {
        DraweeController previous = getController();
        if (previous instanceof AbstractDraweeController) {
            ((AbstractDraweeController) previous).removeControllerListener(imageListener);
        }
        zoomableController.reset();
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(imageListener);
        }
        super.setController(controller);
    }

    private void updateBounds() {
        getHierarchy().getActualImageBounds(imageBounds);
        viewBounds.set(0, 0, getWidth(), getHeight());
        zoomableController.setViewBounds(viewBounds);
        zoomableController.setImageBounds(imageBounds);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        if (zoomableController.onTouchEvent(event)) {
            if (zoomableController.getScaleFactor() > zoomConfig.minScale) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTransformChanged(android.graphics.Matrix transform) {
        invalidate();
    }
}
