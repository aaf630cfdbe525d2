/*
 * Saves the edited profile name through saveEditedName when the keyboard sends the Done action.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class ProfileEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final SelfProfileView profile;

    ProfileEditorActionListener(SelfProfileView profile)
    {
        this.profile = profile;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning false lets the default Done handling run as
        // well.
        if (i == 6)
            profile.saveEditedName();
        return false;
    }
}
