/*
 * Click listener that opens a message in the adapter's image viewer. Selection mode toggles the
 * message tagged on the view and scrolls to it, and enabled actions pass the message captured at
 * construction to handleActionClick. Only then is the tagged message opened.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;

import unnamed.ChatMessage;

final class ItemClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;
    final ChatMessage boundMessage;

    ItemClickHandler(ChatMessageAdapter2 _outer, ChatMessage message) {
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
            // This uses the message bound when the listener was made, not the view tag, and the
            // two differ if the tag is changed later.
            ChatMessageAdapter2.handleActionClick(adapter,boundMessage);
            return;
        }

        Context context = adapter.context;
        adapter.openImageViewer(message);
    }
}
