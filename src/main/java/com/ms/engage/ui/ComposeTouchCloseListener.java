/*
 * Touch listener that closes attachPopup when a touch lands outside it and consumes that event.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ComposeTouchCloseListener implements View.OnTouchListener {
    final MAComposeScreen screen;

    ComposeTouchCloseListener(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 4 is MotionEvent.ACTION_OUTSIDE; any other action returns false and is not
        // consumed.
        if (motionEvent.getAction() != 4) {
            return false;
        }
        screen.attachPopup.dismiss();
        return true;
    }
}
