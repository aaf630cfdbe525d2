package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

/**
 * Tap on an unanswered text-action message in ChatMessageAdapter: toggles it in selection mode,
 * otherwise opens the reply dialog for it.
 */
final class ItemTextActionClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;
    final View view;

    ItemTextActionClickListener(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage, View view) {
        this.adapter = chatMessageAdapter;
        this.item = chatMessage;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            ChatMessageAdapter.access$3700(adapter, item);
            adapter.notifyDataSetChanged();
        } else {
            // The dialog is anchored to the view captured at construction, not the clicked view.
            adapter.showUserDialog(view, item);
        }
    }
}
