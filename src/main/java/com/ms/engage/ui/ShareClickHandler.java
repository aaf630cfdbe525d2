/*
 * Click listener that opens a message's HTML-unescaped text together with its details. Selection
 * mode toggles the tagged message and scrolls to it, and enabled actions go to handleActionClick.
 * Only with neither on is openMessageView called.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ShareClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    ShareClickHandler(ChatMessageAdapter2 outerClass) {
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

        ChatMessageAdapter2.openMessageView(adapter,Utility.unescapeHtml2(message.toString()),message.details);
    }
}
