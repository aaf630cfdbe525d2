/*
 * Popup item handler that passes the tapped message's id to openAckMembers, then closes the
 * attachment popup.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ComposeItemDeleteClickListener implements View.OnClickListener {
    final ChatMessage item;
    final MAComposeScreen screen;

    ComposeItemDeleteClickListener(MAComposeScreen composeScreen, ChatMessage chatMessage) {
        screen = composeScreen;
        item = chatMessage;
    }

    public final void onClick(View view) {
        screen.openAckMembers(item.id);
        screen.attachmentPopup.dismiss();
    }
}
