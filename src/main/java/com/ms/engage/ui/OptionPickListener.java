/*
 * Handles a pick in the select-option dialog: stores the chosen index as the clicked view's tag,
 * shows that option's text in the holder's field, then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;

final class OptionPickListener implements DialogInterface.OnClickListener {
	private final View view;
	private final SelectOptionClickListener holder;
	private final String[] options;

	OptionPickListener(final SelectOptionClickListener holder, final String[] options, final View view) {
		this.holder = holder;
		this.options = options;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String selectedOption = options[which];
		view.setTag(which);
		holder.layout.getEditText().setText(selectedOption);
		dialog.dismiss();
	}
}
