/*
 * Calls the screen's populateMessageList when the keyboard sends the Done action.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class PasswordEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final SetPasswordScreen screen;

    PasswordEditorActionListener(SetPasswordScreen screen)
    {
        this.screen = screen;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Action code 6 is EditorInfo.IME_ACTION_DONE. Returning false leaves the action
        // unconsumed, so the default handling also runs.
        if (i == 6)
            screen.populateMessageList();
        return false;
    }
}
