/*
 * Dismiss callback that calls dismiss on the dialog that reported the dismissal; it never reads
 * the stored activity.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DocsDialogDismissListener2 implements DialogInterface.OnDismissListener {
    final DocsBaseActivity activity;

    DocsDialogDismissListener2(DocsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
