/*
 * Play-button click handler: in selection mode the click only toggles the message and redraws the
 * list; outside it, the unescaped message text and its attachment file name are handed to
 * openMessageView.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ItemPlayClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;

    ItemPlayClickListener(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage) {
        this.adapter = chatMessageAdapter;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            adapter.toggleSelection(item);
            adapter.notifyDataSetChanged();
        } else {
            final String s = Utility.unescapeHtml2(item.toString());
            adapter.openMessageView(s, item.attachment.fileName);
        }
    }
}
