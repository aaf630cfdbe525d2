package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ms.engage.ViewIds;
import com.ms.engage.widget.NestedWebView;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "run"})
final class SwipeRefreshEnableRunnable implements Runnable {

    final /* synthetic */ SwipeRefreshScrollListener outer;

    @Override
    public final void run() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.outer.activity.findViewCached(ViewIds.swipeRefreshLayout);
        NestedWebView pageWebView = (NestedWebView) this.outer.activity.findViewCached(ViewIds.pageWebView);
        // Pull-to-refresh only while the page is scrolled to the top.
        boolean z = true;
        if (pageWebView.getScrollY() != 0) {
            z = false;
        }
        swipeRefreshLayout.setEnabled(z);
    }

    SwipeRefreshEnableRunnable(SwipeRefreshScrollListener swipeRefreshScrollListener) {
        this.outer = swipeRefreshScrollListener;
    }
}
