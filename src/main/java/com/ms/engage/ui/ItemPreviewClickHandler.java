/*
 * Click listener that starts downloading a message for preview. Selection mode toggles the tagged
 * message and scrolls to it, and enabled actions hand the message captured at construction to
 * handleActionClick. Otherwise, with a network connection and no running download for the tagged
 * message, the keyboard hides and the holder's progress view is shown and started.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ItemPreviewClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;
    final ChatMessage boundMessage;
    final MessageViewHolder holder;

    ItemPreviewClickHandler(ChatMessageAdapter2 _outer, ChatMessage message, MessageViewHolder holder) {
        adapter = _outer;
        boundMessage = message;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();

        if(adapter.selectionMode) {
            ChatMessageAdapter2.toggleSelection(adapter,message);
            adapter.scrollToMessage(message);
            return;
        }

        if(adapter.actionsEnabled) {
            ChatMessageAdapter2.handleActionClick(adapter,boundMessage);
            return;
        }

        if (Utility.isNetworkConnected2(adapter.context)) {
            if (message.isDownloading) {
                return;
            }
            // The progress view is started before startDownload, so feedback appears as soon as
            // the download begins.
            Utility.hideKeyboard(adapter.activity);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.start();

            ChatMessageAdapter2.startDownload(adapter,message);
        }
    }
}
