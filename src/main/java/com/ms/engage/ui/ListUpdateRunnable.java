/*
 * Runnable that replaces the adapter's items with a folder's items and redraws the whole list.
 * While the RecyclerView is computing layout it does nothing, and the folder's items are not
 * applied at all.
 */
package com.ms.engage.ui;

import java.util.Vector;

import unnamed.Folder;

final class ListUpdateRunnable implements Runnable {

    final ChatMessageAdapter2 adapter;
    final Folder folder;

    ListUpdateRunnable(ChatMessageAdapter2 _outer, Folder folderIn) {
        adapter = _outer;
        folder = folderIn;
    }

    @Override
    public final void run() {
        if (adapter.recyclerView.isComputingLayout()) {
            return;
        }

        if (adapter.items == null) {
            adapter.items = new Vector();
        }

        // Clearing and refilling keeps the same list object the adapter already holds.
        adapter.items.clear();
        adapter.items.addAll(folder.items);

        adapter.notifyDataSetChanged();
    }
}
