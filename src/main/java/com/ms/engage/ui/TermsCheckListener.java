/*
 * Keeps the accept button's enabled state equal to the checkbox, so the terms can be accepted only
 * while the box is ticked.
 */
package com.ms.engage.ui;

import android.widget.CompoundButton;

final class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final TermsDialogFragment dialog;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.acceptButton.setEnabled(isChecked);
	}

	TermsCheckListener(TermsDialogFragment fragment) {
		this.dialog = fragment;
	}

}
