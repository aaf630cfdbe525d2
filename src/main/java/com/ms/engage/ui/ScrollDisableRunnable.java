/*
 * Turns off the web view's swipe-to-refresh. ScrollEnableListener posts it whenever the page is
 * scrolled down or sideways.
 */
package com.ms.engage.ui;

final class ScrollDisableRunnable implements Runnable {

    final ScrollEnableListener listener;

    ScrollDisableRunnable(ScrollEnableListener listener) {
        this.listener = listener;
    }

 @Override
 public final void run() {
     listener.view.swipeRefreshLayout.setEnabled(false);
 }
}
