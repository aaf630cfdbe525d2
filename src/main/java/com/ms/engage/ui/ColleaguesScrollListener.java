/*
 * Turns pull-to-refresh on or off as the colleague list scrolls, by posting runnables to the
 * refresh layout.
 */
package com.ms.engage.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

final class ColleaguesScrollListener extends RecyclerView.OnScrollListener {

    ColleaguesScrollListener(ColleaguesListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast assumes a LinearLayoutManager. Scrolling up or standing still with row 0 fully
        // visible enables refresh, and so does an empty list.
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.recyclerView.getLayoutManager();
        // Pull-to-refresh is only allowed while the list is scrolled to the top
        if (dy <= 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                || listView.recyclerView.getChildCount() == 0) {
            // Enabling waits 500 ms, while disabling is posted at once; for example, a downward
            // scroll with dy of 12 disables refresh.
            listView.refreshLayout.postDelayed(new SwipeEnableRunnable(this), 500L);
        } else {
            listView.refreshLayout.post(new SwipeDisableRunnable(this));
        }
    }

    final ColleaguesListView listView;

}
