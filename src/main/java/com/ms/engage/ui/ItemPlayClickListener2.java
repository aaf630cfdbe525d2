package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

/**
 * Tap on an image attachment that is not downloaded yet: toggles it in selection mode, otherwise
 * hands the tagged view to the adapter's attachment handling, which opens or queues the download.
 */
final class ItemPlayClickListener2 implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;

    ItemPlayClickListener2(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage) {
        this.adapter = chatMessageAdapter;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            ChatMessageAdapter.access$3700(adapter, item);
            adapter.notifyDataSetChanged();
        } else {
            adapter.handleAttachmentClick(v);
        }
    }
}
