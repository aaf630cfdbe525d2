/*
 * Click handler bound to one message that asks its ChatMessageAdapter2 owner to resend that
 * message; the clicked view is not used.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ItemFirstActionListener implements View.OnClickListener {
    private final ChatMessageAdapter2 owner;
    private final ChatMessage item;

    ItemFirstActionListener(ChatMessageAdapter2 owner, ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.resendMessage(item);
    }
}
