/*
 * Dialog button handler that dismisses the dialog for whichever button was pressed, with no other
 * effect.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissDialogListener5 implements DialogInterface.OnClickListener {
    final FileChooserView chooser;

    DismissDialogListener5(FileChooserView chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
