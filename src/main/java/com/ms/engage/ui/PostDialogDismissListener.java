/*
 * When the post screen's dialog is dismissed, this listener calls dismiss on that same dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PostDialogDismissListener implements DialogInterface.OnDismissListener {
    final PostView owner;

    PostDialogDismissListener(PostView activity) {
        owner = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
