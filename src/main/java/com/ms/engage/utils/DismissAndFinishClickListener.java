/*
 * Permission-dialog button handler that always dismisses the dialog. When built with
 * finishActivity true, it also flags the activity as finish-requested and finishes it.
 */
package com.ms.engage.utils;

import android.view.View;

import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.PermissionAlertDialog;

final class DismissAndFinishClickListener implements View.OnClickListener {
    final PermissionAlertDialog dialog;
    final boolean finishActivity;
    final BaseActivity activity;

    DismissAndFinishClickListener(
            PermissionAlertDialog dialog,
            boolean finishActivity,
            BaseActivity activity) {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (finishActivity) {
            // The flag is set before finish() so that it already reads true while the activity is
            // finishing.
            activity.finishRequested = true;
            activity.finish();
        }
    }
}
