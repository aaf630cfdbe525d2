/*
 * Writes the picked option from the dialog's label array into the owner's text box in title case,
 * then closes the dialog; which indexes the same array the dialog displayed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.utils.Utility;

final class SingleChoicePickListener implements DialogInterface.OnClickListener {
	private final String[] options;
	private final SingleChoiceClickListener owner;

	SingleChoicePickListener(SingleChoiceClickListener owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String selectedOption = this.options[which];
		owner.layout.getEditText().setText(Utility.toTitleCase(selectedOption));
		dialog.dismiss();
	}
}
