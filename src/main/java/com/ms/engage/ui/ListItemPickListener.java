/*
 * Handles a pick in the list-options dialog: re-splits the field's comma-separated url in the same
 * order the dialog used, shows the chosen entry in title case and closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.utils.Utility;

final class ListItemPickListener implements DialogInterface.OnClickListener {
	private final ListOptionsClickListener owner;

	ListItemPickListener(ListOptionsClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String selectedOption = owner.field.url.split(",")[which];
		owner.layout.getEditText().setText(Utility.toTitleCase(selectedOption));
		dialog.dismiss();
	}
}
