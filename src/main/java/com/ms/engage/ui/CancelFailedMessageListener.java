package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

/** "Cancel" in the options dialog of a failed message: the dialog closes, nothing else changes. */
final class CancelFailedMessageListener implements View.OnClickListener {
    final MAComposeScreen screen;
    final Dialog dialog;

    CancelFailedMessageListener(MAComposeScreen composeScreen, Dialog dialog) {
        screen = composeScreen;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
