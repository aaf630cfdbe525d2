/*
 * Row click handler with the same two-way branch: while the adapter is in selection mode it
 * toggles the stored message and redraws the list, else it calls showUserDialog with the stored
 * view and message.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemActionClickListener2 implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;
    final View view;

    ItemActionClickListener2(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage, View view) {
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
            adapter.showUserDialog(view, item);
        }
    }
}
