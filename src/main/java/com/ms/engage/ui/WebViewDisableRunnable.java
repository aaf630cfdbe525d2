/*
 * Turns off a BaseWebView's swipe-to-refresh when run, holding the view itself rather than a
 * listener.
 */
package com.ms.engage.ui;

final class WebViewDisableRunnable implements Runnable{

    final BaseWebView view;

    WebViewDisableRunnable(BaseWebView view) {
        this.view = view;
    }


    @Override
    public final void run() {
        view.swipeRefreshLayout.setEnabled(false);
    }
}
