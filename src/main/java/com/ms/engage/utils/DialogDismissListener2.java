/*
 * Click listener that dismisses the dialog passed at construction whenever the view it is attached
 * to is clicked.
 */
package com.ms.engage.utils;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener2 implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener2(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }
}
