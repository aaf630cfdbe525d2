/*
 * Container click for message rows whose text spans two or more lines, attached by
 * BindItemRunnable. Selection mode toggles the tagged message and scrolls to it, and enabled
 * actions go to handleActionClick. Only with neither mode on is the full message opened.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ExpandClickHandler implements View.OnClickListener {

    final BindItemRunnable bindRunnable;

    ExpandClickHandler(BindItemRunnable bindItemRunnable) {
        bindRunnable = bindItemRunnable;
    }

    @Override
    public final void onClick(View v) {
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

        // The message text is HTML-unescaped and opened under its attachment's file name.
        ChatMessageAdapter2.openMessageView(bindRunnable.adapter,Utility.unescapeHtml2(mi.toString()),mi.attachment.fileName);
    }
}
