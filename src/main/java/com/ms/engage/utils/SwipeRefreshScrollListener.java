package com.ms.engage.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lets the list be pulled to refresh only while its first row is fully in view, so a pull in the
 * middle of the list scrolls it instead.
 */
final class SwipeRefreshScrollListener extends RecyclerView.OnScrollListener {

    final LinearLayoutManager layoutManager;
    final RecyclerView recyclerView;
    final SwipeRefreshLayout swipeRefreshLayout;

    SwipeRefreshScrollListener(LinearLayoutManager layoutManager, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() <= 0);
    }
}
