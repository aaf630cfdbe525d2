/*
 * Popup item handler that closes the attachment popup and puts the compose screen into selection
 * mode with only the tapped message selected. It then refreshes the drawer, the attach sheet, the
 * member count and the header buttons.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ComposeItemAttachClickListener implements View.OnClickListener {
    final ChatMessage item;
    final MAComposeScreen screen;

    ComposeItemAttachClickListener(MAComposeScreen composeScreen, ChatMessage chatMessage) {
        screen = composeScreen;
        item = chatMessage;
    }

    public final void onClick(View view) {
        screen.attachmentPopup.dismiss();
        Utility.hideKeyboard((Activity) screen.activityRef.get());
        // actionModeActive is set even when there is no adapter; only the adapter steps are
        // skipped.
        screen.actionModeActive = true;
        if (screen.messageAdapter != null) {
            screen.messageAdapter.setSelectionMode(true);
        }
        screen.updateDrawerState();
        screen.hideAttachSheet();
        if (screen.messageAdapter != null) {
            // Clearing first leaves the tapped message as the only selected item.
            screen.messageAdapter.clearItems();
            screen.messageAdapter.selectMessage(item);
            screen.updateMemberCount();
        }
        screen.updateHeaderButtons();
    }
}
