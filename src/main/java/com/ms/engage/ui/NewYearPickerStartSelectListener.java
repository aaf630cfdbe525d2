/*
 * Writes the tapped year into the start-year field of a newly added card and closes the dialog.
 * The index is a position in the same array the dialog was built from.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class NewYearPickerStartSelectListener implements DialogInterface.OnClickListener
{
	final NewYearPickerStartListener parent;
	final String[] years;

	NewYearPickerStartSelectListener(NewYearPickerStartListener yearPickerStartListener, String[] list)
	{
		super();
		this.parent = yearPickerStartListener;
		this.years = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index)
	{
		String selectedYear = this.years[index];
		parent.inputLayout.getEditText().setText(selectedYear);
		dialog.dismiss();

	}
}
