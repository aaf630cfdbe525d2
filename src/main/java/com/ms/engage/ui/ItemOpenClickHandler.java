/*
 * Click listener that opens a message by downloading it. Selection mode toggles the tagged message
 * and scrolls to it, enabled actions send the message bound at construction to handleActionClick,
 * and otherwise, while online, a message not already downloading gets the keyboard hidden, the
 * holder's progress view started and startDownload called.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ItemOpenClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;
    final ChatMessage boundMessage;
    final MessageViewHolder holder;

    ItemOpenClickHandler(ChatMessageAdapter2 _outer, ChatMessage message, MessageViewHolder holder) {
        adapter = _outer;
        boundMessage = message;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {

        ChatMessage message = (ChatMessage) v.getTag();
        if(adapter.selectionMode)
        {
            ChatMessageAdapter2.toggleSelection(adapter,message);
            adapter.scrollToMessage(message);
            return;
        }

        if(adapter.actionsEnabled)
        {
            ChatMessageAdapter2.handleActionClick(adapter,boundMessage);
            return;
        }

        if (Utility.isNetworkConnected2(adapter.context))
        {
            // A message already downloading is left alone, so repeated taps start one download.
            if (message.isDownloading) {
                return;
            }
            Utility.hideKeyboard(adapter.activity);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.start();
            ChatMessageAdapter2.startDownload(adapter,message);
        }
    }
}
