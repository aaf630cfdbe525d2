/*
 * Handles the confirm button of a status-prompt dialog on the compose screen. It closes the dialog
 * and, when the box is ticked, records that the prompt for the current self status should be
 * skipped. It then sends any typed text.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;

final class ComposeCheckBoxClickListener implements View.OnClickListener {
    final CheckBox checkBox;
    final Dialog dialog;
    final MAComposeScreen screen;

    ComposeCheckBoxClickListener(MAComposeScreen composeScreen, Dialog shownDialog, CheckBox confirmBox) {
        screen = composeScreen;
        dialog = shownDialog;
        checkBox = confirmBox;
    }

    public final void onClick(View view) {
        // The dialog closes whether or not the box is ticked.
        dialog.dismiss();
        if (checkBox.isChecked()) {
            // Status 1 skips the available prompt, 3 the busy prompt and 5 the away prompt; any
            // other code records nothing.
            int i = ChatDataManager.selfStatusCode;
            if (i != 1) {
                if (i != 3) {
                    if (i == 5) {
                        Utility.skipAwayStatusPrompt(screen.activityRef.get());
                    }
                } else {
                    Utility.skipBusyStatusPrompt(screen.activityRef.get());
                }
            } else {
                Utility.skipAvailableStatusPrompt(screen.activityRef.get());
            }
        }
        // The text is trimmed before both the check and the send, so input that is only whitespace
        // sends nothing.
        if (screen.messageEditText.getText().toString().trim().length() != 0) {
            MAComposeScreen.sendTextMessage(screen, screen.messageEditText.getText().toString().trim());
        }
    }
}
