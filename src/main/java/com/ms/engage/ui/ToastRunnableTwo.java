/*
 * Runnable that shows the given message as a long toast on the preferences activity when it holds
 * any non-blank text; a null message cannot be used, as it is trimmed first.
 */
package com.ms.engage.ui;

import android.widget.Toast;

final class ToastRunnableTwo implements Runnable {
	final String message;
	final AppPreferencesFragment settings;
	ToastRunnableTwo(final AppPreferencesFragment settings, final String message) {
		this.settings = settings;
		this.message = message;
	}

	@Override
	public final void run() {
		if (message.trim().length() > 0) {
			Toast.makeText(settings.getPreferencesActivity(), message, Toast.LENGTH_LONG).show();

		}
	}
}
