/*
 * On Done, builds the text box value from the ticked entries of the field's comma-separated url
 * and closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.utils.Utility;

final class MultiChoiceTextConfirmListener implements DialogInterface.OnClickListener {
	private final MultiChoiceTextListener owner;

	MultiChoiceTextConfirmListener(MultiChoiceTextListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean[] isChecked = (boolean[]) owner.layout.getTag();
		String text = "";
		for (int i = 0; i < isChecked.length; i++) {
			if (isChecked[i])
				text += " " + Utility.toTitleCase(owner.field.url.split(",")[i]) + ",";
		}

		if (text.length() > 0) {
			text = text.substring(0, text.length() - 1);
		}

		owner.layout.getEditText().setText(text);
		dialog.dismiss();
	}
}
