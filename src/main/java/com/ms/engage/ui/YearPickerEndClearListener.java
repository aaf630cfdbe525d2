/*
 * Handles the Clear button of the end-year dialog for a loaded card by emptying the field, which
 * also fires the fragment's textWatcher.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class YearPickerEndClearListener implements DialogInterface.OnClickListener {
    final YearPickerEndListener parent;

    YearPickerEndClearListener(YearPickerEndListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.parent.inputLayout.getEditText().setText("");
    }
}
