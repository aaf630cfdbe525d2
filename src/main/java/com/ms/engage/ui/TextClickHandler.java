package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class TextClickHandler implements View.OnClickListener {

    final BindItemRunnable bindRunnable;

    TextClickHandler(BindItemRunnable bindItemRunnable) {
        bindRunnable = bindItemRunnable;
    }

    @Override
    public final void onClick(View v) {
        // Set by BindItemRunnable on multi-line summaries. Selection, then action mode, then
        // opening the URL, in that order.
        ChatMessage mi = (ChatMessage) v.getTag();

        if(bindRunnable.adapter.selectionMode) {
            ChatMessageAdapter2.toggleSelection(bindRunnable.adapter,mi);
            bindRunnable.adapter.scrollToMessage(mi);
            return;
        }

        if(bindRunnable.adapter.actionsEnabled) {
            ChatMessageAdapter2.handleActionClick(bindRunnable.adapter,mi);
            return;
        }

        // The message text is HTML-unescaped and opened under its attachment's file name (a text
        // message's under its details, as ShareClickHandler opens it).
        ChatMessageAdapter2.openMessageView(bindRunnable.adapter,Utility.unescapeHtml2(mi.toString()),mi.attachment != null ? mi.attachment.fileName : mi.details);
    }
}
