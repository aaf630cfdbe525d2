/*
 * Digit-key handler that maps the pressed key's view id to 0–9 and appends it to the screen's
 * enteredPasscode. It then writes the digit into the matching field and either moves focus to the
 * next field or, once four characters are held, posts a PasscodeVerifyRunnable that calls
 * verifyPasscode.
 */
package com.ms.engage.ui;

import android.os.Handler;
import android.view.View;

import com.ms.engage.ViewIds2;

final class PasscodeDigitListener implements View.OnClickListener
{
    final PasscodeScreen screen;

    PasscodeDigitListener(PasscodeScreen passcodeScreen)
    {
        this.screen = passcodeScreen;
    }

    public final void onClick(View view)
    {
        // Stays -1 when the view id matches none of the ten digit keys, and "-1" is then appended.
        int i = -1;
        int j = view.getId();
        if (j == ViewIds2.digit_0)
            i = 0;
        else if (j == ViewIds2.digit_1)
            i = 1;
        else if (j == ViewIds2.digit_2)
            i = 2;
        else if (j == ViewIds2.digit_3)
            i = 3;
        else if (j == ViewIds2.digit_4)
            i = 4;
        else if (j == ViewIds2.digit_5)
            i = 5;
        else if (j == ViewIds2.digit_6)
            i = 6;
        else if (j == ViewIds2.digit_7)
            i = 7;
        else if (j == ViewIds2.digit_8)
            i = 8;
        else if (j == ViewIds2.digit_9)
            i = 9;

        if (screen.enteredPasscode.length() <= 4)
        {
            String s = String.valueOf(i);
            screen.enteredPasscode = (screen.enteredPasscode + s);
            if (screen.enteredPasscode.length() <= 4)
                screen.passcodeFields[-1 + screen.enteredPasscode.length()].setText(s);
            new StringBuilder("User entered=").append(screen.enteredPasscode);
            // Verification is posted to a Handler instead of being called directly, so it runs
            // after this click handler returns.
            if (screen.enteredPasscode.length() >= 4)
                (new Handler()).post(new PasscodeVerifyRunnable(PasscodeDigitListener.this));
            else
                screen.passcodeFields[screen.enteredPasscode.length()].requestFocus();
        }
    }
}
