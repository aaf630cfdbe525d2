/*
 * Outside selection mode, a click opens the link of the message given at construction. In
 * selection mode, it toggles the message from the view's tag and refreshes the list instead.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SelectionClickListener3 implements View.OnClickListener {
    final ChatMessage item;

    SelectionClickListener3(ChatMessageAdapter adapter, ChatMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void onClick(View v) {
        if (!adapter.selectionMode) {
            adapter.openLinkUrl(item);
        } else {
            final ChatMessage m = (ChatMessage) v.getTag();
            ChatMessageAdapter.toggleSelection(adapter, m);
            adapter.notifyDataSetChanged();
        }
    }
}
