/*
 * Shared, stateless touch listener whose onTouch returns true for every event, marking it handled
 * so that the view's own touch handling doesn't run.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    static final View.OnTouchListener instance = new ConsumeTouchListener();

    private ConsumeTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
