/*
 * Handles the done button of the fingerprint dialog. It sets the screen's result by request mode,
 * closes the dialog, turns the touch-ID setting off and finishes the screen.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds2;
import com.ms.engage.utils.Utility;

final class PasscodeDoneListener
    implements android.view.View.OnClickListener
{
    final SetPasscodeScreen screen;
    final Dialog dialog;

    PasscodeDoneListener(SetPasscodeScreen screen, Dialog dialog)
    {
        this.screen = screen;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        // Mode 0 returns RESULT_OK and shows a toast saying touch ID is disabled. Other modes
        // return 100 without a toast.
        if (screen.requestMode == 0)
        {
            screen.setResult(Activity.RESULT_OK);
            Toast.makeText(SetPasscodeScreen.currentInstance.get(), screen.getString(StringIds2.touchIdDisabledMessage), Toast.LENGTH_LONG).show();
        } else
        {
            screen.setResult(100);
        }
        dialog.dismiss();
        Utility.setTouchIdEnabled(false, screen.getApplicationContext());
        screen.finish();
    }
}
