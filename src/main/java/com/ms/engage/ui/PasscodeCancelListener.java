/*
 * Handles the cancel button of the fingerprint dialog. It turns the touch-ID setting off, sets a
 * result that depends on the screen's request mode, then closes the dialog and finishes the
 * screen.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds2;
import com.ms.engage.utils.Utility;

final class PasscodeCancelListener
    implements android.view.View.OnClickListener
{
    final SetPasscodeScreen screen;
    final Dialog dialog;

    PasscodeCancelListener(SetPasscodeScreen screen, Dialog dialog)
    {
        this.screen = screen;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        Utility.setTouchIdEnabled(false, screen.getApplicationContext());
        // Mode 0 reports RESULT_OK and shows a toast saying touch ID is now off. Any other mode
        // returns the custom code 100 without a toast.
        if (screen.requestMode == 0)
        {
            screen.setResult(Activity.RESULT_OK);
            Toast.makeText(SetPasscodeScreen.currentInstance.get(), screen.getString(StringIds2.touchIdDisabledMessage), Toast.LENGTH_LONG).show();
        } else
        {
            screen.setResult(100);
        }
        dialog.dismiss();
        screen.finish();
    }
}
