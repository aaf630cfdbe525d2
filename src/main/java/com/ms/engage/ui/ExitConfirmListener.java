package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * Confirm in ManageTodoActivity's unsaved-changes dialog: the changes are dropped. With the section
 * editor open (discardPending) the editor closes back to the list; otherwise the screen closes.
 */
final class ExitConfirmListener implements View.OnClickListener {
    final ManageTodoActivity activity;
    final AppCompatDialog dialog;

    ExitConfirmListener(ManageTodoActivity activity, AppCompatDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (activity.discardPending) {
            activity.discardPending = false;
            activity.populateMessageList();
        } else {
            activity.leavingScreen = true;
            activity.finish();
        }
    }
}
