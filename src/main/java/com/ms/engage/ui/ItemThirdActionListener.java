/*
 * Click handler that calls playAnimation on the owning ChatMessageAdapter2 for its stored message;
 * the clicked view is not consulted.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemThirdActionListener implements View.OnClickListener {
    private final ChatMessageAdapter2 owner;
    private final ChatMessage item;

    ItemThirdActionListener(ChatMessageAdapter2 owner, ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.playAnimation(item);
    }
}
