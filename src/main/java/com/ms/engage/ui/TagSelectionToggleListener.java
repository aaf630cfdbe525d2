/*
 * Shared click handler that takes the message from the clicked view's tag, adds it to or removes
 * it from the adapter's selected set, and calls sendUpdateMessage, whatever the selection mode.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class TagSelectionToggleListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    TagSelectionToggleListener(ChatMessageAdapter chatMessageAdapter2) {
        this.adapter = chatMessageAdapter2;
    }

    @Override
    public void onClick(View v) {
        ChatMessage tag = (ChatMessage) v.getTag();
        if (adapter.selectedMessages.contains(tag)) {
            adapter.selectedMessages.remove(tag);
        } else {
            adapter.selectedMessages.add(tag);
        }
        adapter.sendUpdateMessage();
    }
}
