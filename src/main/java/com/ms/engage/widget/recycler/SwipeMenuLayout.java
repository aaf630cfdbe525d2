package com.ms.engage.widget.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row with a menu behind it: its first child is the row's content, its second the menu. Swiping
 * the content aside (in the swipe direction) reveals the menu; past half the menu's width, or
 * flung, it opens, otherwise it closes again. With direction 1 the content moves left and the menu
 * shows at the right; with -1 the other way.
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 200;

    private int swipeDirection = SwipeMenuRecyclerView.DIRECTION_RIGHT;
    private boolean swipeEnabled = true;
    private boolean open;
    private float offset;
    private float downX;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getContentView() {
        return getChildAt(0);
    }

    private View menu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        return menu() == null ? 0 : menu().getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        if (menu != null) {
            // The menu lies just outside the row, on the side it is revealed from.
            int width = menu.getMeasuredWidth();
            int menuLeft = swipeDirection > 0 ? getWidth() : -width;
            menu.layout(menuLeft, 0, menuLeft + width, menu.getMeasuredHeight());
        }
        setOffset(offset);
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
        requestLayout();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled && menu() != null;
    }

    public boolean isMenuOpen() {
        return open;
    }

    private void setOffset(float value) {
        offset = Math.max(0, Math.min(menuWidth(), value));
        float shift = -offset * swipeDirection;
        getContentView().setTranslationX(shift);
        if (menu() != null) {
            menu().setTranslationX(shift);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void openMenu() {
        open = true;
        animateTo(menuWidth());
    }

    public void closeMenu() {
        open = false;
        animateTo(0);
    }

    /**
     * Follows a swipe on the row. Returns false when the swipe ended with the menu closed, true
     * otherwise.
     */
    public boolean onSwipe(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = (downX - event.getX()) * swipeDirection;
                setOffset((open ? menuWidth() : 0) + distance);
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = -velocityTracker.getXVelocity() * swipeDirection;
                velocityTracker.recycle();
                velocityTracker = null;
                int minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                if (offset > menuWidth() / 2f || velocity > minFling) {
                    openMenu();
                } else {
                    closeMenu();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
