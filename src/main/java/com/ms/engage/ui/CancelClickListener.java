package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * Cancel in ManageTodoActivity's unsaved-changes dialog: the dialog closes and the user stays on
 * the screen with the changes.
 */
final class CancelClickListener implements View.OnClickListener {
    final ManageTodoActivity activity;
    final AppCompatDialog dialog;

    CancelClickListener(ManageTodoActivity activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
