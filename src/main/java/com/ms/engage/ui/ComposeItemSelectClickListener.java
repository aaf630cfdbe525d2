/*
 * Popup item handler that enters selection mode like ComposeItemAttachClickListener, but does all
 * adapter work inside one null check and hides the attach sheet before refreshing the drawer.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ComposeItemSelectClickListener implements View.OnClickListener {
    final ChatMessage item;
    final MAComposeScreen screen;

    ComposeItemSelectClickListener(MAComposeScreen composeScreen, ChatMessage chatMessage) {
        screen = composeScreen;
        item = chatMessage;
    }

    public final void onClick(View view) {
        screen.attachmentPopup.dismiss();
        Utility.hideKeyboard((Activity) screen.activityRef.get());
        // actionModeActive is set even when there is no adapter.
        screen.actionModeActive = true;
        if (screen.messageAdapter != null) {
            screen.messageAdapter.setSelectionMode(true);
            // Clearing before selecting leaves the tapped message as the only selected one.
            screen.messageAdapter.clearItems();
            screen.messageAdapter.selectMessage(item);
            screen.updateMemberCount();
        }
        screen.hideAttachSheet();
        screen.updateDrawerState();
        screen.updateHeaderButtons();
    }
}
