/*
 * Handles the confirm button of the fingerprint dialog. It stores touch ID as enabled, then
 * finishes the screen only if fingerprint authentication is available; otherwise it shows the
 * touch-ID dialog again and the screen stays open. The request mode picks the result code and
 * whether a toast is shown.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds2;
import com.ms.engage.utils.Utility;

final class PasscodeConfirmListener
    implements android.view.View.OnClickListener
{
    final SetPasscodeScreen screen;
    final Dialog dialog;

    PasscodeConfirmListener(SetPasscodeScreen screen, Dialog dialog)
    {
        this.screen = screen;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        // The setting is saved as enabled before availability is checked, so it stays enabled even
        // when the dialog is shown again.
        Utility.setTouchIdEnabled(true, screen.getApplicationContext());
        // Mode 0 returns RESULT_OK with a toast. Other modes return 100 silently.
        if (screen.requestMode == 0)
        {
            if (Utility.isFingerprintAuthAvailable(SetPasscodeScreen.currentInstance.get()))
            {
                screen.setResult(Activity.RESULT_OK);
                Toast.makeText(SetPasscodeScreen.currentInstance.get(), screen.getString(StringIds2.touchIdEnabledMessage), Toast.LENGTH_LONG).show();
                screen.finish();
            } else
            {
                screen.showTouchIdDialog();
            }
        } else
        if (Utility.isFingerprintAuthAvailable(SetPasscodeScreen.currentInstance.get()))
        {
            screen.setResult(100);
            screen.finish();
        } else
        {
            screen.showTouchIdDialog();
        }
    }
}
