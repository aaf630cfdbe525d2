/*
 * Callbacks that a MultiTouchTracker fires when a tracked gesture starts, moves and ends.
 */
package com.ms.engage.widget;

public interface MultiTouchListener
{

    public abstract void onGestureStart();

    public abstract void onGestureMove();

    public abstract void onGestureEnd();
}
