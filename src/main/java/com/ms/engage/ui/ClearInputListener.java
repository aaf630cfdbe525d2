/*
 * Clear-button handler for ChoiceDialogOpener that blanks its text field.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearInputListener implements DialogInterface.OnClickListener {
    final com.ms.engage.ui.ChoiceDialogOpener parent;
    ClearInputListener(com.ms.engage.ui.ChoiceDialogOpener p) {
        parent = p;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No dismiss call here, since pressing a dialog button already closes it.
        parent.inputLayout.getEditText().setText("");
    }
}
