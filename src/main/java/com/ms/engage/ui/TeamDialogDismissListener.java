/*
 * Click listener that closes the dialog passed in, whichever view is clicked. onClick reads only
 * the dialog.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class TeamDialogDismissListener implements android.view.View.OnClickListener {
    final AddEditTeamScreen screen;
    final AppCompatDialog dialog;

    TeamDialogDismissListener(AddEditTeamScreen screen, AppCompatDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
