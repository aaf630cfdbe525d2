package com.ms.engage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * A view pager that does not page by swiping: its pages change only through setCurrentItem,
 * scrolling over FixedDurationScroller's fixed time.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
        useFixedDurationScroller();
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        useFixedDurationScroller();
    }

    /** ViewPager keeps its scroller private; the fixed-duration one is put in its place. */
    private void useFixedDurationScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedDurationScroller(this, getContext()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Without access the pager keeps its own scroller and duration.
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
