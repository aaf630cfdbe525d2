package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.RequestUtility;

import unnamed.ChatMessage;

/**
 * Mark-read button of an incoming message that asks for a read receipt: the button gives way to
 * the row's pending view while the read status of the tagged message is sent.
 */
final class MarkReadClickListener implements View.OnClickListener {
    final ChatMessageAdapter2 adapter;
    final ChatCompactViewHolder holder;

    MarkReadClickListener(ChatMessageAdapter2 adapter, ChatCompactViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ChatMessage message = (ChatMessage) view.getTag();
        holder.markReadButton.setVisibility(View.GONE);
        holder.pendingView.setVisibility(View.VISIBLE);
        RequestUtility.sendReadStatus(adapter.conversation.id, message, "", adapter.callback2);
    }
}
