/*
 * Clear-button handler for ChoiceDialogOpenerAlt that empties its text field.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearInputListenerAlt implements DialogInterface.OnClickListener {
    final com.ms.engage.ui.ChoiceDialogOpenerAlt parent;
    ClearInputListenerAlt(com.ms.engage.ui.ChoiceDialogOpenerAlt p) {
        parent = p;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A dialog button press closes the dialog by itself, so it is not dismissed here.
        parent.inputLayout.getEditText().setText("");
    }
}
