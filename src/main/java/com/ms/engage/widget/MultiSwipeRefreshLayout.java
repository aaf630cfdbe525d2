/*
 * Lets the swipe-to-refresh pull start only when some registered, shown child is scrolled to its
 * top. canChildScrollUp returns true, which blocks the pull, when every registered shown child is
 * scrolled, when none is shown, or when no children are registered.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private View swipeableChildren[];

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the ids up among this layout's descendants, so call it after they exist; an id that is
     * not found leaves a null entry, which canChildScrollUp skips.
     */
    public void setSwipeableChildren(final int... ids) {
        assert ids != null;
        swipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            swipeableChildren[i] = findViewById(ids[i]);
        }
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null && swipeableChildren.length > 0) {
            for (View view : swipeableChildren) {
                // Return false (i.e. user *can* push Swipe down) if any visible child can not scroll up.
                if (view != null && view.isShown() && !isViewScrolled(view)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A list counts as scrolled when its first visible item is past position 0 or its first row's
     * top is above the top padding; an empty list counts as not scrolled. Any other view counts as
     * scrolled when its scrollY is above 0.
     */
    private static boolean isViewScrolled(View view) {
        if (view instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) view;
            return absListView.getChildCount() > 0 &&
                    (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        } else {
            return view.getScrollY() > 0;
        }
    }
}
