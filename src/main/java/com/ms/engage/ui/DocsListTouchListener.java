/*
 * Touch handler that hides the keyboard on every touch and returns false, so the list still
 * receives and handles the touch itself.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class DocsListTouchListener implements View.OnTouchListener {
    final DocsListActivity activity;

    DocsListTouchListener(DocsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.hideKeyboard();
        return false;
    }
}
