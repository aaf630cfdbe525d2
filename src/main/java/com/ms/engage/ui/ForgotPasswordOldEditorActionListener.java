/*
 * Sends the old screen's reset request when the keyboard reports action id 6; other actions are
 * ignored, and returning false leaves the event unconsumed.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class ForgotPasswordOldEditorActionListener implements TextView.OnEditorActionListener {
    final ForgotPasswordScreenOld screen;

    ForgotPasswordOldEditorActionListener(ForgotPasswordScreenOld forgotPasswordScreenOld) {
        this.screen = forgotPasswordScreenOld;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        if (i == 6) {
            screen.sendResetRequest();
        }
        return false;
    }
}
