/*
 * Dismiss listener for the auto-play dialog, bound to its settings fragment; onDismiss takes no
 * action.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class AutoPlayDismissListener implements DialogInterface.OnDismissListener {
	final AppPreferencesFragment settings;
	AutoPlayDismissListener(final AppPreferencesFragment settings) { this.settings = settings; }

	@Override
	public final void onDismiss(DialogInterface dialog) {

	}
}
