/*
 * On Done, joins the ticked options from the layout's boolean[] tag into the text box and closes
 * the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.utils.Utility;

final class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
	private final String[] options;
	private final MultiChoiceClickListener owner;

	MultiChoiceConfirmListener(MultiChoiceClickListener owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean[] isChecked = (boolean[]) owner.layout.getTag();
		String text = "";
		for (int i = 0; i < isChecked.length; i++) {
			if (isChecked[i]) {
				// Each pick adds " Label ,"; e.g. Red and Blue give " Red , Blue ,", and trimming
				// the last character leaves " Red , Blue ".
				text += " " + Utility.toTitleCase(options[i]) + " ,";
			}
		}

		if (text.length() > 0) {
			text = text.substring(0, text.length() - 1);
		}

		owner.layout.getEditText().setText(text);
		dialog.dismiss();
	}
}
