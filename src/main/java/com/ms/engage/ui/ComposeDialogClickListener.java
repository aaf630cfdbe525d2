/*
 * Dialog button listener for the compose screen that always dismisses the dialog, then closes the
 * conversation unless it was built with request code 279.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ComposeDialogClickListener implements DialogInterface.OnClickListener {
    final int requestCode;
    final MAComposeScreen screen;

    ComposeDialogClickListener(MAComposeScreen composeScreen, int i) {
        screen = composeScreen;
        requestCode = i;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // With request code 279 the click only closes the dialog and the conversation stays open.
        if (requestCode != 279) {
            MAComposeScreen.closeConversation(screen);
        }
    }
}
