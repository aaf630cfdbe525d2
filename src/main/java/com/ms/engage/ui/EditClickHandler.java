package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

/**
 * Click listener that acts only in selection mode, toggling the tagged message and scrolling to
 * it; otherwise the click is ignored and the tag is never read.
 */
final class EditClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    EditClickHandler(ChatMessageAdapter2 outerClass) {
        this.adapter = outerClass;
    }

    @Override
    public final void onClick(View v) {

        if(adapter.selectionMode) {
            ChatMessage message = (ChatMessage) v.getTag();
            ChatMessageAdapter2.toggleSelection(adapter,message);
            adapter.scrollToMessage(message);
        }
    }
}
