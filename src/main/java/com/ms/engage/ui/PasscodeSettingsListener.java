/*
 * Handles the settings button of the fingerprint dialog. What it does depends on the screen's
 * request mode.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class PasscodeSettingsListener
    implements android.view.View.OnClickListener
{
    final SetPasscodeScreen screen;
    final Dialog dialog;

    PasscodeSettingsListener(SetPasscodeScreen screen, Dialog dialog)
    {
        this.screen = screen;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        // Mode 0 closes the dialog and opens the system settings screen with request code 500,
        // leaving this screen open to receive that result. Other modes return code 400 and finish.
        if (screen.requestMode == 0)
        {
            dialog.dismiss();
            screen.startActivityForResult(new Intent("android.settings.SETTINGS"), 500);
        } else
        {
            dialog.dismiss();
            screen.setResult(400);
            screen.finish();
        }
    }
}
