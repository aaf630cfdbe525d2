package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Writes the tapped year into the end-year field of a loaded card, which fires the fragment's
 * textWatcher, then closes the dialog. The index comes from the same array the dialog lists.
 */
final class YearPickerEndSelectListener implements DialogInterface.OnClickListener {
    final String[] years;
    final YearPickerEndListener parent;

    YearPickerEndSelectListener(YearPickerEndListener yearPickerEndListener, String[] list) {
        super();
        this.parent = yearPickerEndListener;
        this.years = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        String selectedYear=this.years[index];
        parent.inputLayout.getEditText().setText(selectedYear);
        dialog.dismiss();

    }
}
