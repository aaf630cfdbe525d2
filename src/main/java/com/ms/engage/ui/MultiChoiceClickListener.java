/*
 * Opens a multi-choice dialog listing the keys of the field's attributes map, pre-ticking those
 * whose text appears in the current value. The check array is stored as the layout's tag, updated
 * by MultiChoiceCheckListener on each toggle, and read by MultiChoiceConfirmListener when Done is
 * pressed to build the text.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuNode;

final class MultiChoiceClickListener implements View.OnClickListener {
	private final MenuNode field;
	final TextInputLayout layout;
	private final ProfileFormFragment owner;

	MultiChoiceClickListener(final ProfileFormFragment owner, final MenuNode field, final TextInputLayout layout) {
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
		// Option order follows the map's key iteration order, and the same order is used for both
		// checks and labels.
		final List<String> attributes = new ArrayList<>(field.attributes.keySet());
		boolean[] checks = new boolean[attributes.size()];
		final String currentValue = layout.getEditText().getText().toString();
		if (!TextUtils.isEmpty(currentValue)) {
			for (int i = 0; i < attributes.size(); i++) {
				// This is a case-insensitive substring test: the value "Red, Blue" ticks both
				// "red" and "blue", and would also tick "ed".
				if (currentValue.toLowerCase().contains(attributes.get(i).toLowerCase())) {
					checks[i] = true;
				} else {
					checks[i] = false;
				}
			}
		}

		// The tag must be set before the dialog shows, since both child listeners cast it to
		// boolean[].
		layout.setTag(checks);
		final String[] options = attributes.toArray(new String[attributes.size()]);

        dialog.setPositiveButton(owner.getString(StringIds.done), new MultiChoiceConfirmListener(MultiChoiceClickListener.this, options));
		dialog.setMultiChoiceItems(options, checks, new MultiChoiceCheckListener(MultiChoiceClickListener.this)).create().show();
	}
}
