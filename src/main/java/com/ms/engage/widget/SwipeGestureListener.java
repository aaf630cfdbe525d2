/*
 * Turns horizontal flings into right or left swipe callbacks on the handler.
 */
package com.ms.engage.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import unnamed.ErrorLogger;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int VELOCITY_THRESHOLD = 100;
    final SwipeHandler handler;

    SwipeGestureListener(SwipeHandler swipeHandler) {
        super();
        handler = swipeHandler;
    }

    /**
     * Returning true from onDown lets GestureDetector keep tracking the gesture, so it can report
     * a fling.
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // A fling counts as horizontal when it moved more along x than along y. It then needs
            // more than 100 px of travel and more than 100 px/s of speed. For example, dx -150 at
            // -300 px/s calls onSwipeLeft.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        handler.onSwipeRight();
                    } else {
                        handler.onSwipeLeft();
                    }
                }
            } else {
                if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
                    // Vertical flings are not handled
                }
            }
            // Every fling that doesn't throw is reported as handled, including ignored vertical
            // ones. An exception is logged and returns false.
            result = true;
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        return result;
    }
}
