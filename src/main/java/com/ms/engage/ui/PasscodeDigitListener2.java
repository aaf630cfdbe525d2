/*
 * Handles the digit keys of the PIN screen. It maps the pressed key's view id to a digit, appends
 * it to the screen's entered PIN and shows it in the matching field. Once four characters are
 * reached, it posts PasscodeSubmitRunnable so that handlePinEntry runs after this click returns.
 */
package com.ms.engage.ui;

import android.os.Handler;
import android.view.View;

import com.ms.engage.ViewIds2;

final class PasscodeDigitListener2
    implements android.view.View.OnClickListener
{
    final SetPasscodeScreen screen;

    PasscodeDigitListener2(SetPasscodeScreen screen)
    {
        this.screen = screen;
    }

    public final void onClick(View view)
    {
        String s;
        int i = view.getId();
        if (i == ViewIds2.passcodeKey0)
            s = "0";
        else 
        if (i == ViewIds2.passcodeKey1)
            s = "1";
        else 
        if (i == ViewIds2.passcodeKey2)
            s = "2";
        else 
        if (i == ViewIds2.passcodeKey3)
            s = "3";
        else 
        if (i == ViewIds2.passcodeKey4)
            s = "4";
        else 
        if (i == ViewIds2.passcodeKey5)
            s = "5";
        else 
        if (i == ViewIds2.passcodeKey6)
            s = "6";
        else 
        if (i == ViewIds2.passcodeKey7)
            s = "7";
        else 
        if (i == ViewIds2.passcodeKey8)
            s = "8";
        else 
        if (i == ViewIds2.passcodeKey9)
            s = "9";
        else
            s = "-1";

        // Example: with "12" entered, pressing key 3 gives "123", so pinFields[2] shows "3" and
        // focus moves to pinFields[3].
        screen.enteredPin = (new StringBuilder()).append(screen.enteredPin).append(s).toString();
        if (screen.enteredPin.length() <= 4)
            screen.pinFields[screen.enteredPin.length() - 1].setText(s);
        (new StringBuilder("User entered=")).append(screen.enteredPin);
        // At length 4 there is no next field to focus, so submission is posted instead, through a
        // Handler bound to the current thread's looper.
        if (screen.enteredPin.length() >= 4)
            (new Handler()).post(new PasscodeSubmitRunnable(this));
        else
            screen.pinFields[screen.enteredPin.length()].requestFocus();
    }
}
