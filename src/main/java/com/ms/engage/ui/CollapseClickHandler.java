/*
 * Container click for message rows whose text fits on one line, attached by BindItemRunnable. In
 * selection mode it toggles the tagged message and scrolls to it; in any other mode the click does
 * nothing.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class CollapseClickHandler implements View.OnClickListener {

    final BindItemRunnable bindRunnable;

    CollapseClickHandler(BindItemRunnable bindItemRunnable) {
        bindRunnable = bindItemRunnable;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage mi = (ChatMessage) v.getTag();

        if(bindRunnable.adapter.selectionMode) {
            ChatMessageAdapter2.toggleSelection(bindRunnable.adapter,mi);
            bindRunnable.adapter.scrollToMessage(mi);
        }
    }
}
