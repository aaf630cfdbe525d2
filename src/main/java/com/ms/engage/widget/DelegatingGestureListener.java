/*
 * Forwards each gesture callback it overrides to a replaceable delegate and returns the delegate's
 * result. This lets one GestureDetector switch gesture behavior just by swapping the delegate.
 */
package com.ms.engage.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A {@link GestureDetector.SimpleOnGestureListener} that delegates all methods to another {@link
 * GestureDetector.SimpleOnGestureListener}.
 */
final class DelegatingGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Starts as a plain SimpleOnGestureListener, whose callbacks do nothing and return false, so
     * gestures are ignored until setDelegate is called.
     */
    private GestureDetector.SimpleOnGestureListener delegate =
            new GestureDetector.SimpleOnGestureListener();

    public DelegatingGestureListener() {}

    /**
     * The new delegate takes effect from the next event; passing null makes every later forwarded
     * callback throw NullPointerException.
     */
    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        delegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return delegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return delegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        delegate.onShowPress(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The delegate's answer goes back to GestureDetector, which includes it in the value its
        // onTouchEvent returns.
        return delegate.onDown(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return delegate.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return delegate.onDoubleTapEvent(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return delegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return delegate.onSingleTapUp(e);
    }
}
