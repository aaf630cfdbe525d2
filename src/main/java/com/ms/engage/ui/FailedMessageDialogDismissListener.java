package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Runs however the options dialog of a failed message closes (an option, a touch outside or
 * back); the message stays as it is until an option acts on it.
 */
final class FailedMessageDialogDismissListener implements DialogInterface.OnDismissListener {
    final MAComposeScreen screen;

    FailedMessageDialogDismissListener(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
