/*
 * Click handler that asks the owning ChatMessageAdapter2 to request a download of its stored
 * message, whatever view was clicked.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemSecondActionListener implements View.OnClickListener {
    private final ChatMessageAdapter2 owner;
    private final ChatMessage item;

    ItemSecondActionListener(ChatMessageAdapter2 owner, ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.requestDownload(item);
    }
}
