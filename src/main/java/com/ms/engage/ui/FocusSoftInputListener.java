/*
 * When the watched field gains focus, the activity's alert dialog window is set to keep the soft
 * keyboard visible. Losing focus changes nothing.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.WindowManager;

final class FocusSoftInputListener implements View.OnFocusChangeListener {
    FocusSoftInputListener(AdvancedTaskDetails activity) {
        this.activity = activity;
    }

    final AdvancedTaskDetails activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
