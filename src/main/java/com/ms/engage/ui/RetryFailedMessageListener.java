package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

import unnamed.ChatMessage;

/** "Retry" of a failed message: the dialog closes and the message is sent again. */
final class RetryFailedMessageListener implements View.OnClickListener {
    final MAComposeScreen screen;
    final ChatMessage message;
    final Dialog dialog;

    RetryFailedMessageListener(MAComposeScreen composeScreen, ChatMessage chatMessage, Dialog dialog) {
        screen = composeScreen;
        message = chatMessage;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        screen.resendMessage(message);
    }
}
