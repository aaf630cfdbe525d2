/*
 * Dismiss listener for the passcode dialog, bound to its settings fragment; onDismiss takes no
 * action.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PasscodeDismissListener implements DialogInterface.OnDismissListener {
	final AppPreferencesFragment settings;
	PasscodeDismissListener(final AppPreferencesFragment settings) { this.settings = settings; }

	@Override
	public final void onDismiss(DialogInterface dialog) {

	}
}
