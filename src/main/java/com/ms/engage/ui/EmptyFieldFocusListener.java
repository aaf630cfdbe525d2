/*
 * Drops focus from the confirm-password field when it gains focus while disabled and empty; the
 * view passed in is not consulted.
 */
package com.ms.engage.ui;

import android.view.View;

final class EmptyFieldFocusListener
    implements View.OnFocusChangeListener
{

    EmptyFieldFocusListener(ChangePasswordScreen changepasswordscreen)
    {
        super();
        screen = changepasswordscreen;
    }

    public final void onFocusChange(View view, boolean flag)
    {
        if(flag && screen.confirmPasswordField.getText().toString().length() == 0 && !screen.confirmPasswordField.isEnabled())
            screen.confirmPasswordField.clearFocus();
    }

    final ChangePasswordScreen screen;
}
