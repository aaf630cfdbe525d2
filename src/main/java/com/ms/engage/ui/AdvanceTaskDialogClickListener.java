/*
 * Handles a pick in a list dialog on an AdvanceTaskView: it flags the change as made by the user,
 * passes the chosen index on, then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class AdvanceTaskDialogClickListener implements DialogInterface.OnClickListener {
    final AdvanceTaskView view;

    AdvanceTaskDialogClickListener(AdvanceTaskView advanceTaskView) {
        view = advanceTaskView;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag is set before onIndexChanged runs, so it is already true during that call.
        view.selectionChangedByUser = true;
        view.onIndexChanged(i);
        dialogInterface.dismiss();
    }
}
