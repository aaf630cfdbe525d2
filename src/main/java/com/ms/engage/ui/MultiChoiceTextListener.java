/*
 * Opens a multi-choice dialog whose options come from splitting the field's url on commas,
 * pre-ticking options found in the current text. The check array becomes the layout's tag, toggled
 * by MultiChoiceTextCheckListener and turned into text by MultiChoiceTextConfirmListener.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;

import unnamed.MenuNode;

final class MultiChoiceTextListener implements View.OnClickListener {
	final MenuNode field;
	final TextInputLayout layout;
	private final ProfileFormFragment owner;

	MultiChoiceTextListener(final ProfileFormFragment owner, final MenuNode field, final TextInputLayout layout) {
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
		final String[] options = field.url.split(",");
		final boolean[] checks = new boolean[options.length];
		final String currentValue = layout.getEditText().getText().toString();
		for (int i = 0; i < options.length; i++) {
			// This is a case-insensitive substring test, so the text " Red, Blue" ticks both "red"
			// and "blue".
			if (currentValue.toLowerCase().contains(options[i].toLowerCase())) {
				checks[i] = true;
			} else {
				checks[i] = false;
			}
		}

		// The tag must hold the array before the dialog is shown, since both child listeners cast
		// and index it.
		layout.setTag(checks);

		dialog.setPositiveButton(owner.getString(StringIds.done), new MultiChoiceTextConfirmListener(MultiChoiceTextListener.this));
		// Labels are shown exactly as split, without title-casing; the confirm listener
		// title-cases them only when building the text.
		dialog.setMultiChoiceItems(options, checks, new MultiChoiceTextCheckListener(MultiChoiceTextListener.this)).create().show();
	}
}
