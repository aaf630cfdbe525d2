package com.ms.engage.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Pull-to-refresh of CompanyInfoActivity is enabled only while the list shows its first item in
 * full, or has no rows.
 */
final class CompanyInfoScrollListener extends RecyclerView.OnScrollListener {
    final CompanyInfoActivity activity;

    CompanyInfoScrollListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = activity.layoutManager;
        activity.swipeRefresh.setEnabled(recyclerView.getChildCount() == 0
                || (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0));
    }
}
