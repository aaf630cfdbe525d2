/*
 * Listener set on a row's expand text when its text spans two or more lines: in selection mode it
 * toggles the message and redraws the list, otherwise it opens the unescaped message text with its
 * attachment file name.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class MultiLineOpenListener implements View.OnClickListener {
    final ChatMessage item;
    final DelayedLayoutRunnable parent;

    MultiLineOpenListener(DelayedLayoutRunnable delayedLayoutRunnable, ChatMessage chatMessage) {
        this.parent = delayedLayoutRunnable;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        if (parent.adapter.selectionMode) {
            parent.adapter.toggleSelection(item);
            parent.adapter.notifyDataSetChanged();
        } else {
            final String s = Utility.unescapeHtml2(item.toString());
            parent.adapter.openMessageView(s,item.attachment.fileName);
        }
    }
}
