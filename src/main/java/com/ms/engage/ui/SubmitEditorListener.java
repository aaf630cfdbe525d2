/*
 * Handles keyboard editor actions: action code 6 starts the screen's terms-of-service check.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class SubmitEditorListener
    implements TextView.OnEditorActionListener
{

    SubmitEditorListener(ChangePasswordScreen changepasswordscreen)
    {
        super();
        screen = changepasswordscreen;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        if(i == 6)
            screen.checkTermsOfService();
        // Always false, so the action is not reported as consumed and the default editor handling
        // still runs.
        return false;
    }

    final ChangePasswordScreen screen;
}
