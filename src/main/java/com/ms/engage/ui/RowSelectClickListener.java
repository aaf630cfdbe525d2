package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

/**
 * Tap on an incoming bubble in selection mode. The bubble's tag holds its ChatMessage.
 */
final class RowSelectClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    RowSelectClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            final ChatMessage m = (ChatMessage) v.getTag();
            ChatMessageAdapter.access$3700(adapter, m);
            adapter.notifyDataSetChanged();
        }
    }
}
