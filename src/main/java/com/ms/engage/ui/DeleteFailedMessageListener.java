package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

import unnamed.ChatMessage;

/**
 * "Delete" of a failed message: the dialog closes and the unsent message leaves the conversation
 * and the list.
 */
final class DeleteFailedMessageListener implements View.OnClickListener {
    final MAComposeScreen screen;
    final ChatMessage message;
    final Dialog dialog;

    DeleteFailedMessageListener(MAComposeScreen composeScreen, ChatMessage chatMessage, Dialog dialog) {
        screen = composeScreen;
        message = chatMessage;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        screen.conversation.messages.remove(message);
        if (screen.messageAdapter != null) {
            screen.messageAdapter.items.remove(message);
            screen.messageAdapter.notifyDataSetChanged();
        }
    }
}
