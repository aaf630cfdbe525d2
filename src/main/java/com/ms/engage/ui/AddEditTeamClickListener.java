/*
 * Click handler that closes the given dialog, marks isActivityPerformed on the screen, then
 * finishes that screen, in that order, on every click.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class AddEditTeamClickListener implements View.OnClickListener {
    final AddEditTeamScreen screen;
    final AppCompatDialog   dialog;

    AddEditTeamClickListener(AddEditTeamScreen screen, AppCompatDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        screen.isActivityPerformed = true;
        screen.finish();
    }
}
