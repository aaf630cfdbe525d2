/*
 * Runnable that redraws one adapter position, skipped while the RecyclerView is computing layout,
 * since notifying a change during a layout pass makes RecyclerView throw.
 */
package com.ms.engage.ui;

final class ItemChangedRunnable implements Runnable {

    final ChatMessageAdapter2 adapter;
    final int position;

    ItemChangedRunnable(ChatMessageAdapter2 _outer, int position) {
        adapter = _outer;
        this.position = position;
    }

    @Override
    public final void run() {
        if(!adapter.recyclerView.isComputingLayout())
        {
            adapter.notifyItemChanged(position);
        }
    }
}
