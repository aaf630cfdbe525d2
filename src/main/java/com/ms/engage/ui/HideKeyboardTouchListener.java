/*
 * Calls setupPopup on the AddCoworkerScreen for every touch event. It returns false, so the touch
 * is not consumed and the view still receives it.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {

    HideKeyboardTouchListener(AddCoworkerScreen addCoworkerScreen) {
        screen = addCoworkerScreen;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        screen.setupPopup();
        return false;
    }

    final AddCoworkerScreen screen;
}
