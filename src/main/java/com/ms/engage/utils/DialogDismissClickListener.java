/*
 * On a click, dismisses the dialog passed at construction, and skips the call when that dialog is
 * null.
 */
package com.ms.engage.utils;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

 final class DialogDismissClickListener implements View.OnClickListener {
    final AppCompatDialog dialog;

    DialogDismissClickListener(AppCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if(dialog!=null)
            dialog.dismiss();
    }

}
