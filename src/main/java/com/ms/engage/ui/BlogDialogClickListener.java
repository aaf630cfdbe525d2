/*
 * Passes the index of the tapped dialog item to the activity's date picker routine, then closes
 * the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class BlogDialogClickListener implements DialogInterface.OnClickListener {
    final BlogSettingActivity activity;

    BlogDialogClickListener(BlogSettingActivity blogSettingActivity) {
        this.activity = blogSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showDatePicker(which);
        dialog.dismiss();
    }
}
