/*
 * Handles the backspace key of the PIN entry screen by dropping the last entered digit and moving
 * focus back to the field that showed it.
 */
package com.ms.engage.ui;

import android.view.View;

final class PasscodeBackspaceListener2
    implements android.view.View.OnClickListener
{
    final SetPasscodeScreen screen;

    PasscodeBackspaceListener2(SetPasscodeScreen screen)
    {
        this.screen = screen;
    }

    public final void onClick(View view)
    {
        if (screen.enteredPin.length() > 0)
        {
            // After the cut, the new length equals the index of the field that held the removed
            // digit: "123" becomes "12", so pinFields[2] is cleared and focused. An empty PIN does
            // nothing.
            screen.enteredPin = screen.enteredPin.substring(0, screen.enteredPin.length() - 1);
            screen.pinFields[screen.enteredPin.length()].setText("");
            screen.pinFields[screen.enteredPin.length()].requestFocus();
        }
    }
}
