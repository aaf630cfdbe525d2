package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Writes the tapped year into the start-year field of a loaded card, which fires the fragment's
 * textWatcher, then closes the dialog. The index comes from the same array the dialog lists.
 */
final class YearPickerStartSelectListener implements DialogInterface.OnClickListener
{
    final String[] years;
    final YearPickerStartListener parent;

    YearPickerStartSelectListener(YearPickerStartListener yearPickerStartListener, String[] list)
    {
        parent = yearPickerStartListener;
        years = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        String selectedYear = years[index];
        parent.inputLayout.getEditText().setText(selectedYear);
        dialog.dismiss();
    }
}
