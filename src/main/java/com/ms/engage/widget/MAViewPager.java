/*
 * View pager whose touch paging can be switched off, and which logs an IllegalArgumentException
 * from the pager's touch handling instead of letting it propagate.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.ErrorLogger;

public class MAViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public MAViewPager(Context context) {
        super(context);
    }

    public MAViewPager(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When paging is disabled, touches are neither intercepted nor handled, so swipes cannot
        // change the page.
        if (this.pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(e);
            } catch (IllegalArgumentException exe) {
                ErrorLogger.logException(exe);
            }
        }
        // Reached when paging is off or the parent class threw; either way the event is reported
        // as not handled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                ErrorLogger.logException(e);
            }
        }
        return false;
    }

    /**
     * Enable/Disable paging of this ViewPager
     */
    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
