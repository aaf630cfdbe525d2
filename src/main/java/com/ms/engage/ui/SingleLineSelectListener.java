/*
 * Listener placed on the more button of single-line rows while in selection mode; a click toggles
 * the message's selection and redraws the list, and does nothing if selection mode has since
 * ended.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SingleLineSelectListener implements View.OnClickListener {
    final ChatMessage item;
    final DelayedLayoutRunnable parent;

    SingleLineSelectListener(DelayedLayoutRunnable delayedLayoutRunnable, ChatMessage chatMessage) {
        this.parent = delayedLayoutRunnable;
        this.item = chatMessage;
    }

    @Override
    public void onClick(View v) {
        if (parent.adapter.selectionMode) {
            parent.adapter.toggleSelection(item);
            parent.adapter.notifyDataSetChanged();
        }
    }
}
