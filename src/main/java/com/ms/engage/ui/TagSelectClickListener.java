/*
 * Shared click handler that reads the message from the clicked view's tag, so one instance can
 * serve many rows; in selection mode it toggles that message and redraws the list.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class TagSelectClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    TagSelectClickListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void onClick(View v) {
        ChatMessage tag = (ChatMessage) v.getTag();
        if (adapter.selectionMode) {
            adapter.toggleSelection(tag);
            adapter.notifyDataSetChanged();
        }
    }
}
