/*
 * Focus callback on the password screen that stops the confirm field from holding focus while it
 * is empty and disabled.
 */
package com.ms.engage.ui;

import android.view.View;

final class PasswordFocusListener
    implements android.view.View.OnFocusChangeListener
{
    final SetPasswordScreen screen;

    PasswordFocusListener(SetPasswordScreen screen)
    {
        this.screen = screen;
    }

    public final void onFocusChange(View view, boolean hasFocus)
    {
        // The check looks only at the confirm field, not at which view gained focus. Losing focus
        // does nothing.
        if (hasFocus && screen.confirmPasswordField.getText().toString().length() == 0 && !screen.confirmPasswordField.isEnabled())
        {
            screen.confirmPasswordField.clearFocus();
            return;
        }
    }
}
