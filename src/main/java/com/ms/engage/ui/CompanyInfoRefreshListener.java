package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ms.engage.utils.Utility;

/**
 * Pull-to-refresh of CompanyInfoActivity: fetches the site pages again while online.
 */
final class CompanyInfoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CompanyInfoActivity activity;

    CompanyInfoRefreshListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if (Utility.isNetworkAvailable(activity)) {
            activity.loadFeedsFromServer();
        } else {
            activity.swipeRefresh.setRefreshing(false);
        }
    }
}
