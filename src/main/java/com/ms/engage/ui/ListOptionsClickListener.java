/*
 * Opens a single-choice dialog whose options come from the field's comma-separated url and
 * preselects the option matching the current text, wiring ListItemPickListener for picks and
 * ClearTextOnConfirmListener for the clear button.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import unnamed.MenuNode;

final class ListOptionsClickListener implements View.OnClickListener {
	final MenuNode field;
	final TextInputLayout layout;
	private final ProfileFormFragment owner;

	ListOptionsClickListener(final ProfileFormFragment owner, final MenuNode field, final TextInputLayout layout) {
		this.owner = owner;
		this.field = field;
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getContext(), EngageResourceIdsPrimary.alertDialogTheme);
		dialog.setTitle(Utility.toTitleCase(field.subtitle));
		dialog.setIcon(0);
		dialog.setCancelable(true);
		String[] options = field.url.split(",");
		// Stays -1, meaning nothing is checked, when no option matches.
		int index = -1;
		for (int i = 0; i < options.length; i++) {
			// Matching ignores case and runs before title-casing, so "RED" selects option "red";
			// with duplicates the last match wins.
			if (layout.getEditText().getText().toString().equalsIgnoreCase(options[i])) {
				index = i;
			}
			// Display labels are title-cased in place; the pick listener re-splits the raw url
			// rather than reading this array.
			options[i] = Utility.toTitleCase(options[i]);
		}
		dialog.setPositiveButton(StringIds.clear, new ClearTextOnConfirmListener(ListOptionsClickListener.this));
		dialog.setSingleChoiceItems(options, index, new ListItemPickListener(ListOptionsClickListener.this)).create().show();
	}
}
