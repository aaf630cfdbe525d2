/*
 * Click handler that passes its stored message to the owning ChatMessageAdapter2's openAttachment,
 * whatever view was clicked.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemFourthActionListener implements View.OnClickListener {
    private final ChatMessageAdapter2 owner;
    private final ChatMessage item;

    ItemFourthActionListener(ChatMessageAdapter2 owner, ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.openAttachment(item);
    }
}
