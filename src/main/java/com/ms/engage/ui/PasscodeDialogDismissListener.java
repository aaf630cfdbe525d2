/*
 * Dismiss listener for the set-passcode prompt. It only calls dismiss again on the dialog that is
 * already closing.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PasscodeDialogDismissListener implements DialogInterface.OnDismissListener {

	PasscodeDialogDismissListener(PasscodeSettingsFragment fragment) {
		this.fragment = fragment;
	}

	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}

	final PasscodeSettingsFragment fragment;
}
