package com.ms.engage.ui;

import android.view.View;
import android.view.WindowManager;

/**
 * The keyboard of AddCustomStatusScreen opens while the status input has focus.
 */
final class StatusFocusListener implements View.OnFocusChangeListener {
    final AddCustomStatusScreen screen;

    StatusFocusListener(AddCustomStatusScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            screen.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
