/*
 * Replaces the adapter's items with newItems on the UI thread and refreshes every row.
 */
package com.ms.engage.ui;

import java.util.ArrayList;

final class ItemsUpdateRunnable implements Runnable {
    final FeedAdapter2 adapter;
    final ArrayList newItems;

    ItemsUpdateRunnable(FeedAdapter2 adapter, ArrayList newItems) {
        this.adapter = adapter;
        this.newItems = newItems;
    }

    @Override
    public final void run() {
        // While RecyclerView is computing layout the update is dropped, not retried, and the old
        // list stays.
        if (!this.adapter.recyclerView.isComputingLayout()) {
            if (this.adapter.items == null) {
                // Recreates the list if it was nulled, so clear and addAll have a target.
                this.adapter.items = new ArrayList();
            }

            this.adapter.items.clear();
            this.adapter.items.addAll(this.newItems);
            this.adapter.notifyDataSetChanged();
        }

    }
}
