package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewTreeObserver;

import com.ms.engage.ViewIds;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "onScrollChanged"})
final class SwipeRefreshScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final /* synthetic */ NewReaderPostDetailActivity activity;

    @Override
    public final void onScrollChanged() {
        ((SwipeRefreshLayout) activity.findViewCached(ViewIds.swipeRefreshLayout)).post(new SwipeRefreshEnableRunnable(this));
    }

    SwipeRefreshScrollListener(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        this.activity = newReaderPostDetailActivity;
    }
}
