package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Dismisses the dialog on any button. Only when finishScreen is true does it set finishRequested and
 * finish the screen.
 */
final class ForgotPasswordDialogListener implements DialogInterface.OnClickListener {
    final boolean finishScreen;
    final ForgotPasswordScreen screen;

    ForgotPasswordDialogListener(ForgotPasswordScreen fpScreen, boolean flag) {
        this.screen = fpScreen;
        this.finishScreen = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (finishScreen) {
            this.screen.finishRequested = true;
            this.screen.finish();
        }
    }
}
