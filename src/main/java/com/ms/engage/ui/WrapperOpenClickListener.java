package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;
import com.ms.engage.utils.Utility;

/**
 * Tap on the bubble around a caption of two or more lines: toggles the message in selection mode,
 * otherwise opens the full text, as the caption's own listener does.
 */
final class WrapperOpenClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessage item;

    WrapperOpenClickListener(ChatMessageAdapter chatMessageAdapter, ChatMessage chatMessage) {
        this.adapter = chatMessageAdapter;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            ChatMessageAdapter.access$3700(adapter, item);
            adapter.notifyDataSetChanged();
        } else {
            final String s = Utility.unescapeHtml2(item.toString());
            ChatMessageAdapter.access$3900(adapter, s, item.attachment.fileName);
        }
    }
}
