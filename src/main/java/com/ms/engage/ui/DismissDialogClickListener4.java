/*
 * Dismiss button of the set-passcode prompt: closes the dialog without changing any passcode or
 * Touch ID setting.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener4 implements View.OnClickListener {

	DismissDialogClickListener4(PasscodeSettingsFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}

	final PasscodeSettingsFragment fragment;

	final Dialog dialog;
}
