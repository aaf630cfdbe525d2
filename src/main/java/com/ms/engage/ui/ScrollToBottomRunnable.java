/*
 * Smoothly scrolls the given activity's scrollView down to the view's bottom coordinate when run.
 */
package com.ms.engage.ui;

final class ScrollToBottomRunnable implements Runnable {
    final AdvancedTaskDetails activity;

    ScrollToBottomRunnable(AdvancedTaskDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scrollView.smoothScrollTo(0, activity.scrollView.getBottom());
    }
}
