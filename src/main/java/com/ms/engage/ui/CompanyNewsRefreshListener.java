package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of CompanyNewsScreen: the news are fetched again from the first page.
 */
final class CompanyNewsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CompanyNewsScreen screen;

    CompanyNewsRefreshListener(CompanyNewsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onRefresh() {
        screen.offset = 0;
        screen.fetchFeeds();
    }
}
