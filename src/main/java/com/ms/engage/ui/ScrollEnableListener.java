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

            // At the top edge with no horizontal scroll, the runnable waits 1000 ms. Anywhere else
            // it is posted to run at once.
            if(view.webView.getScrollY()<=0 && view.webView.getScrollX()==0) {
                view.swipeRefreshLayout.postDelayed(new DelayedScrollDisableRunnable(this), 1000);

            } else {
                view.swipeRefreshLayout.post(new ScrollDisableRunnable(this));
            }
        }
    }
}
