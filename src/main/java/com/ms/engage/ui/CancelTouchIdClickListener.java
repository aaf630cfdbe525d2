/*
 * Cancel button of the Touch ID settings prompt: stores Touch ID as disabled through Utility, then
 * closes the dialog.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

import com.ms.engage.utils.Utility;

final class CancelTouchIdClickListener implements View.OnClickListener {

	CancelTouchIdClickListener(PasscodeSettingsFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The application context is passed, not the activity itself.
		Utility.setTouchIdEnabled(false, fragment.activity.getApplicationContext());
		dialog.dismiss();
	}

	final PasscodeSettingsFragment fragment;

	final Dialog dialog;
}
