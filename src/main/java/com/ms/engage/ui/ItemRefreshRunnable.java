/*
 * Runnable that notifies a change at one position, skipping the call while the RecyclerView is
 * computing layout, where RecyclerView would throw.
 */
package com.ms.engage.ui;

final class ItemRefreshRunnable implements Runnable {

    final ChatMessageAdapter2 adapter;
    final int position;

    ItemRefreshRunnable(ChatMessageAdapter2 _outer, int position) {
        adapter = _outer;
        this.position = position;
    }

    @Override
    public final void run() {
        if (!adapter.recyclerView.isComputingLayout()) {
            adapter.notifyItemChanged(position);
        }
    }
}
