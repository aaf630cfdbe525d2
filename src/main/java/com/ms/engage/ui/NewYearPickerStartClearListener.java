/*
 * Handles the Clear button of the start-year dialog for a newly added card by emptying the field
 * that NewYearPickerStartListener holds.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class NewYearPickerStartClearListener implements DialogInterface.OnClickListener
{
	final NewYearPickerStartListener parent;

	NewYearPickerStartClearListener(NewYearPickerStartListener parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.parent.inputLayout.getEditText().setText("");
	}
}
