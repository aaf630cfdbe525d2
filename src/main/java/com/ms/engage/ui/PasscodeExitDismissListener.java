/*
 * Dismiss callback for a dialog on the PIN screen. When the dialog is dismissed, it calls dismiss
 * on it again and does nothing more.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PasscodeExitDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    final SetPasscodeScreen screen;

    PasscodeExitDismissListener(SetPasscodeScreen screen)
    {
        this.screen = screen;
    }

    public final void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();
    }
}
