/*
 * Dialog button handler that only dismisses the dialog; the click never reads the stored activity.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DocsDialogCancelListener implements DialogInterface.OnClickListener {
    final DocsBaseActivity activity;

    DocsDialogCancelListener(DocsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
