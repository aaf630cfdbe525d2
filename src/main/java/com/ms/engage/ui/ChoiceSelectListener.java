/*
 * Copies the tapped option of ChoiceDialogOpener's list into its text field, indexing the same
 * array the dialog displays.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {
    final com.ms.engage.ui.ChoiceDialogOpener parent;
    final String[] choices;
    ChoiceSelectListener(com.ms.engage.ui.ChoiceDialogOpener p, String[] opts) {
        parent = p;
        choices = opts;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String sel = choices[which];
        parent.inputLayout.getEditText().setText(sel);
        // Tapping a list item does not close an AlertDialog by itself, so it is dismissed here.
        dialog.dismiss();
    }
}
