/*
 * Dismisses the dialog it was built with on any click; a null dialog makes the click do nothing.
 */
package com.ms.engage.utils;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    final AppCompatDialog dialog;

    CancelDialogClickListener(AppCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if(dialog!=null)
            dialog.dismiss();
    }
}
