/*
 * Listener placed on a multi-line row's more button; it behaves like the expand-text listener,
 * toggling selection in selection mode and otherwise opening the message view with the
 * HTML-unescaped text and the attachment file name.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class MultiLineShareListener implements View.OnClickListener {
    final ChatMessage item;
    final DelayedLayoutRunnable parent;

    MultiLineShareListener(DelayedLayoutRunnable delayedLayoutRunnable, ChatMessage chatMessage) {
        this.parent = delayedLayoutRunnable;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        if(parent.adapter.selectionMode) {
            parent.adapter.toggleSelection(item);
            parent.adapter.notifyDataSetChanged();
        } else {
            final String s = Utility.unescapeHtml2(item.toString());

            parent.adapter.openMessageView(s,item.attachment.fileName);
        }
    }
}
