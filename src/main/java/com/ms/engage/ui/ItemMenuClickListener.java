/*
 * Row click handler: in selection mode it toggles the message's selection and redraws the list;
 * otherwise it starts the message's file download through the adapter, passing the view captured
 * at construction rather than the clicked one.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemMenuClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;
    final View view;

    ItemMenuClickListener(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage, View view) {
        this.adapter = chatMessageAdapter;
        this.item = chatMessage;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            adapter.toggleSelection(item);
            adapter.notifyDataSetChanged();
        } else {
            adapter.startFileDownload(item, view);
        }
    }
}
