/*
 * Set-passcode button of the prompt shown when Touch ID is turned on without a passcode lock.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class SetPasscodeClickListener implements View.OnClickListener {

	SetPasscodeClickListener(PasscodeSettingsFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		Intent intent = new Intent(fragment.getHostActivity(), SetPasscodeScreen.class);
		fragment.getHostActivity().navigatingAway = true;
		intent.putExtra("extraInfo", 2);
		// The fragment's onActivityResult handles request 200 and stores the lock. extraInfo is 2
		// here, but 1 when the checkbox starts the same screen.
		fragment.startActivityForResult(intent, 200);
		dialog.dismiss();
	}

	final PasscodeSettingsFragment fragment;

	final Dialog dialog;
}
