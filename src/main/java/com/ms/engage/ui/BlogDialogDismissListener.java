/*
 * When the dialog closes with no recorded choice, meaning a negative checked index, the activity's
 * view setup runs again with false.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class BlogDialogDismissListener implements DialogInterface.OnDismissListener {
    final BlogSettingActivity activity;

    BlogDialogDismissListener(BlogSettingActivity blogSettingActivity) {
        this.activity = blogSettingActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(activity.checkedIndex < 0)
            activity.setupViews(false);
    }
}
