package com.ms.engage.widget;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import unnamed.PlaybackListener;

/**
 * Passes the fingerprint reader's results to the passcode screen: a recognized finger unlocks
 * (onResume2), an unrecognized one (onStop2) or a hint from the reader (onPause2) makes the
 * screen blink its message, and an error goes on with its code (onProgress; 7 means too many
 * tries, so the PIN is asked instead). cancel stops the listening it was given.
 */
public class TouchIdListener extends FingerprintManager.AuthenticationCallback {

    private final PlaybackListener screen;
    private CancellationSignal listening;

    public TouchIdListener(Context context, PlaybackListener screen) {
        this.screen = screen;
    }

    /** The signal that stops the listening these results come from. */
    public void setCancellationSignal(CancellationSignal signal) {
        listening = signal;
    }

    public void cancel() {
        if (listening != null) {
            listening.cancel();
            listening = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        screen.onResume2();
    }

    @Override
    public void onAuthenticationFailed() {
        screen.onStop2();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        screen.onPause2();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        screen.onProgress(errorCode);
    }
}
