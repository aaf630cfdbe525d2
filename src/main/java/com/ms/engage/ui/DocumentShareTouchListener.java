/*
 * Touch handler that calls updateHint on every touch and returns false, so the touched view still
 * processes the event.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class DocumentShareTouchListener implements View.OnTouchListener {
    final DocumentShareScreen screen;

    DocumentShareTouchListener(DocumentShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.screen.updateHint();
        return false;
    }
}
