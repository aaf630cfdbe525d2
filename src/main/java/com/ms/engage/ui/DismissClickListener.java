/*
 * Closes the clear-data confirmation dialog without clearing anything; it is the cancel path
 * beside ClearDataClickListener.
 */
package com.ms.engage.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
final AppPreferencesFragment settings;
	DismissClickListener(final AppPreferencesFragment settings) { this.settings = settings; }

	@Override
	public final void onClick(final View v) {
		settings.clearWikisDialog.dismiss();
	}
}
