/*
 * Handles the Clear button of the end-year dialog for a newly added card by emptying the field
 * that NewYearPickerEndListener holds.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class NewYearPickerEndClearListener implements DialogInterface.OnClickListener
{
	final NewYearPickerEndListener parent;

	NewYearPickerEndClearListener(NewYearPickerEndListener parent)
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
