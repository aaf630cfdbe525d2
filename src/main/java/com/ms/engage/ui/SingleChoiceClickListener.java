/*
 * Opens a single-choice dialog listing the keys of the field's attributes map in title case,
 * preselecting the key that matches the current text. Picks go to SingleChoicePickListener with
 * the displayed labels, and the clear button uses ClearTextClickListener.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuNode;

final class SingleChoiceClickListener implements View.OnClickListener {
	private final MenuNode field;
	final TextInputLayout layout;
	private final ProfileFormFragment owner;

	SingleChoiceClickListener(final ProfileFormFragment owner, final MenuNode field, final TextInputLayout layout) {
		this.owner = owner;
		this.field = field;
		this.layout = layout;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getContext(), EngageResourceIdsPrimary.alertDialogTheme);
		dialog.setTitle(field.subtitle);
		dialog.setIcon(0);

		dialog.setCancelable(true);
		List<String> attributes = new ArrayList<>(field.attributes.keySet());
		// Stays -1, meaning nothing is preselected, when no key matches.
		int index = -1;
		for (int i = 0; i < attributes.size(); i++) {
			// The comparison ignores case and happens before the label is title-cased, so the text
			// "Blue" selects key "blue"; with duplicates the last match wins.
			if (layout.getEditText().getText().toString().toLowerCase().equalsIgnoreCase((attributes.get(i)).toString())) {
				index = i;
			}
			// Title-cased labels replace the raw keys in the list, so the picker receives display
			// text.
			attributes.set(i, Utility.toTitleCase(attributes.get(i)));
		}
		dialog.setPositiveButton(StringIds.clear, new ClearTextClickListener(SingleChoiceClickListener.this));
		String[] toArray = attributes.toArray(new String[attributes.size()]);
		dialog.setSingleChoiceItems(toArray, index, new SingleChoicePickListener(SingleChoiceClickListener.this, toArray)).create().show();
	}
}
