/*
 * Popup item handler that copies the message's toString text to the clipboard, shows a short toast
 * only when the copy reports success, and closes the attachment popup either way.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ComposeItemCopyClickListener implements View.OnClickListener {
    final ChatMessage item;
    final MAComposeScreen screen;

    ComposeItemCopyClickListener(MAComposeScreen composeScreen, ChatMessage chatMessage) {
        screen = composeScreen;
        item = chatMessage;
    }

    public final void onClick(View view) {
        if (Utility.copyToClipboard(item.toString(), (Context) screen.activityRef.get())) {
            Toast.makeText(screen.activityRef.get(), screen.getString(StringIds.text_copied), Toast.LENGTH_SHORT).show();
        }
        screen.attachmentPopup.dismiss();
    }
}
