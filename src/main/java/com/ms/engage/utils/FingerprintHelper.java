package com.ms.engage.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.ms.engage.widget.TouchIdListener;

/**
 * Unlocks the app with a fingerprint on the passcode screen: checks that the device can read
 * fingerprints and has some enrolled, then listens for one.
 */
public class FingerprintHelper {

    private final Context context;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context) {
        this.context = context;
    }

    /**
     * True when a fingerprint can unlock: the sensor is there, the screen lock is secure and at
     * least one fingerprint is enrolled.
     */
    public boolean initFingerprint() {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && keyguardManager != null && keyguardManager.isKeyguardSecure()
                    && fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Listens for a fingerprint; the listener hears the result. A earlier listening stops. */
    public void authenticate(TouchIdListener listener) {
        if (fingerprintManager == null) {
            return;
        }
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        listener.setCancellationSignal(cancellationSignal);
        try {
            fingerprintManager.authenticate(null, cancellationSignal, 0, listener, null);
        } catch (SecurityException e) {
        }
    }
}
