/*
 * Touch listener that closes attachmentPopup when a touch lands outside it and consumes that
 * event.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ComposeTouchDismissListener implements View.OnTouchListener {
    final MAComposeScreen screen;

    ComposeTouchDismissListener(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 4 is MotionEvent.ACTION_OUTSIDE; any other action returns false, so the touch
        // passes on.
        if (motionEvent.getAction() != 4) {
            return false;
        }
        screen.attachmentPopup.dismiss();
        return true;
    }
}
