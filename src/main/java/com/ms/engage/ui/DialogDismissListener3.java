/*
 * Listens for a dialog's dismissal and responds by calling dismiss on that same dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DialogDismissListener3 implements DialogInterface.OnDismissListener {

    final /* synthetic */ AdvancedTaskDetails details;

    DialogDismissListener3(AdvancedTaskDetails advancedTaskDetails) {
        this.details = advancedTaskDetails;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The dialog passed in is the one that reported the dismissal.
        dialogInterface.dismiss();
    }
}
