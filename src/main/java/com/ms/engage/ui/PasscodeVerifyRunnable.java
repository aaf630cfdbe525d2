/*
 * Runnable posted by PasscodeDigitListener that reaches the passcode screen through that listener
 * and calls its verifyPasscode.
 */
package com.ms.engage.ui;

final class PasscodeVerifyRunnable implements Runnable
{
    final PasscodeDigitListener keypad;

    PasscodeVerifyRunnable(PasscodeDigitListener passcodeDigitListener)
    {
        this.keypad = passcodeDigitListener;
    }

    public final void run() {
		keypad.screen.verifyPasscode();
    }
}
