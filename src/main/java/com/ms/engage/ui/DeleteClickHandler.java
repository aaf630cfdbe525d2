/*
 * Click listener that acts only in the adapter's two modes: selection mode toggles the tagged
 * message and scrolls to it, and outside selection mode enabled actions pass it to
 * handleActionClick. With neither mode on, the click does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class DeleteClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    DeleteClickHandler(ChatMessageAdapter2 outerClass) {
        this.adapter = outerClass;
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
            ChatMessageAdapter2.handleActionClick(adapter,message);
            return;
        }
    }
}
