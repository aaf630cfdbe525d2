package com.ms.engage.tour;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

/**
 * The layer a tour is shown in, over the whole window: optionally dimmed except for a circle
 * around the step's target, with the step's bubble placed beside the target as its gravity says. A
 * tap anywhere moves the tour on; a tap on the target, or a click of it, also does what the target does.
 */
public class TourController {

    private final Activity activity;
    private Layer layer;
    private Runnable onTap;
    private View targetView;

    public TourController(Activity activity) {
        this.activity = activity;
    }

    /** Creates the layer; it is added to the window when a step is shown. */
    public void init() {
        if (layer == null) {
            layer = new Layer(activity);
        }
    }

    /** Shows a bubble for this target; with dim, the rest of the screen is darkened. */
    void showStep(View target, ToolBarMenuItemTourView bubble, int gravity, int offset, boolean dim, Runnable next) {
        init();
        onTap = next;
        targetView = target;
        target.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && onTap != null)
                    onTap.run();
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (layer.getParent() == null) {
            decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layer.removeAllViews();
        layer.dim = dim;
        int[] location = new int[2];
        target.getLocationInWindow(location);
        layer.target.set(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());

        bubble.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = horizontal == Gravity.RIGHT ? layer.target.right - bubble.getMeasuredWidth()
                : horizontal == Gravity.LEFT ? layer.target.left
                : layer.target.centerX() - bubble.getMeasuredWidth() / 2;
        int top = vertical == Gravity.TOP ? layer.target.top - bubble.getMeasuredHeight() - offset
                : layer.target.bottom + offset;
        params.leftMargin = Math.max(0, Math.min(decor.getWidth() - bubble.getMeasuredWidth(), left));
        params.topMargin = Math.max(0, Math.min(decor.getHeight() - bubble.getMeasuredHeight(), top));
        if (bubble.getParent() instanceof ViewGroup) {
            ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
        layer.addView(bubble, params);
        layer.invalidate();
    }

    /** Takes the layer off the window. */
    void hide() {
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        onTap = null;
    }

    /** The layer: the dimmed screen with a clear circle around the target, and the bubble. */
    private final class Layer extends FrameLayout {

        final Rect target = new Rect();
        boolean dim;
        private final Paint dimPaint = new Paint();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Layer(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            dimPaint.setColor(Color.argb(180, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (dim) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
                float radius = Math.max(target.width(), target.height()) / 2f + 8 * getResources().getDisplayMetrics().density;
                canvas.drawCircle(target.centerX(), target.centerY(), radius, clearPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && onTap != null) {
                performClick();
                if (target.contains((int) event.getX(), (int) event.getY()))
                    targetView.performClick();
                else
                    onTap.run();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
