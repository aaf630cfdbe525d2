/*
 * Turns the web view's swipe-to-refresh back on. ScrollEnableListener queues it after the page
 * scrolls back to its top.
 */
package com.ms.engage.ui;

final class DelayedScrollEnableRunnable implements Runnable {

    final ScrollEnableListener listener;

    DelayedScrollEnableRunnable(ScrollEnableListener listener) {
        this.listener = listener;
    }

 @Override
 public final void run() {
     listener.view.swipeRefreshLayout.setEnabled(true);
 }
}
