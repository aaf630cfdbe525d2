/*
 * Click handler that acts only in selection mode, toggling the stored message's selection and
 * redrawing the list; outside selection mode a click does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemSelectClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;
    ItemSelectClickListener(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage) {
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
