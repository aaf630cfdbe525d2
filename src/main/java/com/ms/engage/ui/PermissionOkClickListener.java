package com.ms.engage.ui;

import android.view.View;

/**
 * OK in PermissionAlertDialog: the dialog closes and the app's settings page opens, where the user
 * can grant the permission that was refused.
 */
final class PermissionOkClickListener implements View.OnClickListener {
    final PermissionAlertDialog dialog;

    PermissionOkClickListener(PermissionAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        PermissionAlertDialog.startInstalledAppDetailsActivity(dialog.getActivity());
    }
}
