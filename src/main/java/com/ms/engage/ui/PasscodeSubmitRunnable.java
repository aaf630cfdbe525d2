/*
 * Deferred step of PIN entry. PasscodeDigitListener2 posts it after the fourth digit, and it calls
 * handlePinEntry on the screen the listener holds.
 */
package com.ms.engage.ui;

final class PasscodeSubmitRunnable
    implements Runnable
{
    final PasscodeDigitListener2 listener;

    PasscodeSubmitRunnable(PasscodeDigitListener2 listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        listener.screen.handlePinEntry();
    }
}
