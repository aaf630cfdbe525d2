/*
 * View click handler that dismisses the AlertDialog it was given at construction and has no other
 * effect on the screen.
 */
package com.ms.engage.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener7 implements View.OnClickListener {
    final AlertDialog dialog;
    final MAComposeScreen screen;

    DismissDialogClickListener7(MAComposeScreen screen, AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
