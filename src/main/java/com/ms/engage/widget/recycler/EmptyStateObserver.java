package com.ms.engage.widget.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Shows or hides an EmptyRecyclerView's empty view whenever its adapter's items change.
 */
final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

    private final EmptyRecyclerView list;

    EmptyStateObserver(EmptyRecyclerView list) {
        this.list = list;
    }

    @Override
    public void onChanged() {
        list.updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        list.updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        list.updateEmptyView();
    }
}
