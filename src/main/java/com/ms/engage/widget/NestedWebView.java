/*
 * Runs a WebView as a nested-scrolling child, so a scrolling parent can take part of each vertical
 * drag. onTouchEvent works on a copy of each event. On a move it first offers the drag to the
 * parent, lets the WebView scroll with what is left, and then reports the WebView's own scroll and
 * the leftover drag to the parent. scrollOffset adds up how far the parent moved the view during
 * the gesture and shifts the copy by that amount, so the WebView sees coordinates that ignore the
 * movement. The NestedScrollingChild methods forward to a NestedScrollingChildHelper.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedWebView extends WebView implements NestedScrollingChild {
    private int lastY;
    private int scrollOffset;
    /**
     * Receives how far the view moved in its window during each nested dispatch; index 1 is y.
     */
    private final int[] consumedOffset = new int[2];
    /**
     * Receives how much of the offered x and y scroll the parent consumed.
     */
    private final int[] scrollConsumed = new int[2];
    private NestedScrollingChildHelper nestedHelper;

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before setNestedScrollingEnabled, which delegates to it.
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedWebView(Context context) {
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @Override
    public boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent event) {
        boolean eventHandled;

        // Changing a copy leaves the caller's event as it is; the copy is recycled at the end.
        MotionEvent vtev = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(vtev);
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no offset from the parent.
            scrollOffset = 0;
        }
        // y is read before the shift, so lastY also holds unshifted coordinates.
        int y = (int) vtev.getY();
        vtev.offsetLocation(0, scrollOffset);

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int scrollY = lastY - y;
                lastY = y;

                // Example: lastY 500 and y 480 give scrollY 20. If the parent consumes 12 and
                // moves the view up by 12 (offset -12), 8 is left for the WebView, lastY becomes
                // 492, and the copy shifts down by 12.
                if (dispatchNestedPreScroll(0, scrollY, scrollConsumed, consumedOffset)) {
                    scrollY -= scrollConsumed[1];
                    lastY = y - consumedOffset[1]; //invalidate consumed offset
                    vtev.offsetLocation(0, -consumedOffset[1]);
                    scrollOffset += consumedOffset[1];
                }

                int oldScrollY = getScrollY();
                eventHandled = super.onTouchEvent(vtev);

                // Passes the WebView's own scroll as consumed and the leftover drag as unconsumed;
                // if the parent then moves the view, later events are shifted to match.
                if (dispatchNestedScroll(0, getScrollY() - oldScrollY, 0,
                        scrollY, consumedOffset)) {
                    vtev.offsetLocation(0, consumedOffset[1]);
                    scrollOffset += consumedOffset[1];
                    lastY -= consumedOffset[1];
                }

                break;
            }
            case MotionEvent.ACTION_DOWN:
                eventHandled = super.onTouchEvent(vtev);
                lastY = y;
                // Asks the helper to find a parent that accepts vertical nested scrolling for this
                // gesture.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                eventHandled = super.onTouchEvent(vtev);
                stopNestedScroll();
                break;

            // Other actions, such as an extra pointer going down, are not passed to the WebView
            // and are reported as unhandled.
            default:
                eventHandled = false;
                break;
        }
        vtev.recycle();
        return eventHandled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
