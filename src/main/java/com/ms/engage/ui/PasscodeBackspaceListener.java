/*
 * Backspace handler for the passcode keypad that removes the last entered digit, clears its field
 * and moves focus back to it.
 */
package com.ms.engage.ui;

import android.view.View;

final class PasscodeBackspaceListener implements View.OnClickListener
{
    final PasscodeScreen screen;

    PasscodeBackspaceListener(PasscodeScreen passcodeScreen)
    {
        this.screen = passcodeScreen;
    }

    public final void onClick(View view)
    {
        // Does nothing when nothing is entered or more than four characters are held.
        if ((screen.enteredPasscode.length() > 0) && (screen.enteredPasscode.length() <= 4))
        {
            PasscodeScreen passcodescreen = screen;
            // After trimming, the new length is the index of the removed digit: with "123" it
            // becomes 2, so passcodeFields[2] is cleared and focused.
            passcodescreen.enteredPasscode = passcodescreen.enteredPasscode.substring(0, screen.enteredPasscode.length() - 1);
            screen.passcodeFields[screen.enteredPasscode.length()].setText("");
            screen.passcodeFields[screen.enteredPasscode.length()].requestFocus();
        }
    }
}
