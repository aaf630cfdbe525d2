/*
 * Dismiss callback for a dialog on the PIN screen. When the dialog is dismissed, it calls dismiss
 * on it once more and does nothing else.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PasscodeDismissListener2
    implements android.content.DialogInterface.OnDismissListener
{
    final SetPasscodeScreen screen;

    PasscodeDismissListener2(SetPasscodeScreen screen)
    {
        this.screen = screen;
    }

    public final void onDismiss(DialogInterface dialog)
    {
        dialog.dismiss();
    }
}
