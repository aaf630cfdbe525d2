package com.ms.engage.widget.recycler;

/**
 * Set on a SwipeMenuRecyclerView by a screen that follows the swiping of its rows; the list keeps
 * it while a row's swipe is starting.
 */
public interface OnSwipeListener {
}
