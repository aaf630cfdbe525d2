package com.ms.engage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The OK button of the confirm dialog: closes the dialog and the screen it was asked on.
 */
final class ConfirmOkClickListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    ConfirmOkClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
