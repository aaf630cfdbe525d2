/*
 * Receives camera auto-focus results for a CameraPreview; the callback ignores both the focus
 * outcome and the camera.
 */
package com.ms.engage.widget;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {

    final CameraPreview preview;

    AutoFocusListener(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onAutoFocus(boolean focused, Camera camera) {
    }

}
