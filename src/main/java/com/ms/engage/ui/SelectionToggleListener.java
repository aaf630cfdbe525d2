/*
 * Adds the stored message to the adapter's selected set if absent, removes it if present, then
 * calls sendUpdateMessage; unlike the selection-mode listeners it acts on every click.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SelectionToggleListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;

    SelectionToggleListener(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage) {
        this.adapter = chatMessageAdapter;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        v.getTag();
        if (adapter.selectedMessages.contains(item)) {
            adapter.selectedMessages.remove(item);
        } else {
            adapter.selectedMessages.add(item);
        }
        adapter.sendUpdateMessage();
    }
}
