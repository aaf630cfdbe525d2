/*
 * Popup item handler that closes the attachment popup and resets the screen's selection. When an
 * adapter exists, it also collapses the adapter, makes the tapped message the only selected item,
 * resets player and recording state, and refreshes the drawer and member count.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class ComposeItemEditClickListener implements View.OnClickListener {
    final ChatMessage item;
    final MAComposeScreen screen;

    ComposeItemEditClickListener(MAComposeScreen composeScreen, ChatMessage chatMessage) {
        screen = composeScreen;
        item = chatMessage;
    }

    public final void onClick(View view) {
        screen.attachmentPopup.dismiss();
        MAComposeScreen.resetSelection(screen);
        if (screen.messageAdapter != null) {
            screen.messageAdapter.setCollapsed(true);
            screen.messageAdapter.clearItems();
            screen.messageAdapter.selectMessage(item);
            // The player and record resets sit inside the adapter check, so they are skipped when
            // there is no adapter.
            MAComposeScreen.resetPlayer();
            MAComposeScreen.clearRecordState();
            screen.updateDrawerState();
            screen.updateMemberCount();
        }
    }
}
