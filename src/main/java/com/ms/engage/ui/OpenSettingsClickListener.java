/*
 * Open-settings button of the Touch ID prompt: closes the dialog and launches the system settings
 * screen for a result.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {

	OpenSettingsClickListener(PasscodeSettingsFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		fragment.activity.navigatingAway = true;
		// navigate to settings
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// Request 500 makes the fragment's onActivityResult check fingerprint availability again
		// when the user returns.
		fragment.startActivityForResult(intent, 500);
	}

	final PasscodeSettingsFragment fragment;

	final Dialog dialog;
}
