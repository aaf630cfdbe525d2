/*
 * In selection mode, a click toggles the selection of the message fixed at construction and
 * redraws the list. Outside selection mode, the click does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SelectionClickListener1 implements View.OnClickListener {
    final ChatMessage item;

    SelectionClickListener1(ChatMessageAdapter adapter, ChatMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            ChatMessageAdapter.toggleSelection(adapter, item);
            adapter.notifyDataSetChanged();
        }
    }
}
