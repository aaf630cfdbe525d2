/*
 * Click listener without an actions check. Selection mode toggles the tagged message and scrolls
 * to it, and in any other mode the HTML-unescaped message text opens with its details, even while
 * actions are enabled.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ShareOnlyClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    ShareOnlyClickHandler(ChatMessageAdapter2 outerClass) {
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

        ChatMessageAdapter2.openMessageView(adapter,Utility.unescapeHtml2(message.toString()),message.details);
    }
}
