/*
 * Click listener that cancels the dialog it was built with, so any cancel handling runs before the
 * dialog closes.
 */
package com.ms.engage.utils;

import android.app.Dialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

    final Dialog dialog;

    DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
