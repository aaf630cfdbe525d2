package com.ms.engage.ui;

final class DelayedScrollDisableRunnable implements Runnable {

    final ScrollEnableListener listener;

    DelayedScrollDisableRunnable(ScrollEnableListener listener) {
        this.listener = listener;
    }

 @Override
 public final void run() {
     // Posted with a 1000 ms delay after a top-of-page scroll event.
     listener.view.swipeRefreshLayout.setEnabled(false);
 }
}
