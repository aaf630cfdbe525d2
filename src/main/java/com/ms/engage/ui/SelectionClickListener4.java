/*
 * Reads the message from the clicked view's tag before branching, so both paths use it. Selection
 * mode toggles it and refreshes the list, and otherwise the image composer opens for it.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SelectionClickListener4 implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    SelectionClickListener4(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final ChatMessage m = (ChatMessage) v.getTag();
        if (adapter.selectionMode) {
            ChatMessageAdapter.toggleSelection(adapter, m);
            adapter.notifyDataSetChanged();
        } else {
            adapter.openImageComposer(m);
        }
    }
}
