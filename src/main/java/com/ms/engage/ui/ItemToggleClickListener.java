/*
 * Selection-only click handler: while the adapter is in selection mode the stored message is
 * toggled and the list redrawn, and at any other time the click is ignored.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemToggleClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;

    ItemToggleClickListener(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage) {
        this.adapter = chatMessageAdapter;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            adapter.toggleSelection(item);
            adapter.notifyDataSetChanged();
        }
    }
}
