package com.ms.engage.ui;

import android.view.ViewTreeObserver;

final class ScrollEnableListener implements ViewTreeObserver.OnScrollChangedListener{

    final BaseWebView view;

    ScrollEnableListener(BaseWebView view) {
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        if (view.webView != null) {

            // Pull-to-refresh turns back on 1000 ms after the page returns to the top edge with no
            // horizontal scroll. Anywhere else it turns off at once.
            if(view.webView.getScrollY()<=0 && view.webView.getScrollX()==0) {
                view.swipeRefreshLayout.postDelayed(new DelayedScrollEnableRunnable(this), 1000);

            } else {
                view.swipeRefreshLayout.post(new ScrollDisableRunnable(this));
            }
        }
    }
}
