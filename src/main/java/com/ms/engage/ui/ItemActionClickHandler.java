/*
 * Click listener that passes the ChatMessage tagged on the clicked view straight to the adapter's
 * handleAction, with no selection-mode or action checks.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemActionClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    ItemActionClickHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();

        ChatMessageAdapter2.handleAction(adapter,message);
    }
}
