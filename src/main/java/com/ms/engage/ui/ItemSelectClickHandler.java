/*
 * Click listener that opens the tagged message in the image viewer unless a mode is on. Selection
 * mode toggles that message and scrolls to it, and enabled actions pass the message stored at
 * construction to handleActionClick.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;

import unnamed.ChatMessage;

final class ItemSelectClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;
    final ChatMessage boundMessage;

    ItemSelectClickHandler(ChatMessageAdapter2 _outer, ChatMessage message) {
        adapter = _outer;
        boundMessage = message;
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
            // The bound message is used here, not the tagged one, so the two must belong to the
            // same row for actions to hit the clicked message.
            ChatMessageAdapter2.handleActionClick(adapter,boundMessage);
            return;
        }

        Context context = adapter.context;
        adapter.openImageViewer(message);
    }
}
