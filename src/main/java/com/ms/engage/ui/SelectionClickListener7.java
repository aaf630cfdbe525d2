/*
 * While selection mode is on, each click toggles the tagged message in the selection and redraws
 * the list. While it is off, clicks have no effect.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SelectionClickListener7 implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    SelectionClickListener7(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            final ChatMessage m = (ChatMessage) v.getTag();
            ChatMessageAdapter.toggleSelection(adapter, m);
            adapter.notifyDataSetChanged();
        }
    }
}
