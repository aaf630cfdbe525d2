package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the soft keyboard for the reply dialog of ChatMessageAdapter once its input takes focus.
 */
final class DialogFocusListener implements View.OnFocusChangeListener {
    final ChatMessageAdapter adapter;
    final Dialog dialog;

    DialogFocusListener(ChatMessageAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
