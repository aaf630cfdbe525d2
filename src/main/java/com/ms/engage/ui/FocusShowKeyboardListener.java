/*
 * Requests the soft keyboard for the status input whenever it gains focus; losing focus takes no
 * action here.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Subclass of View.OnFocusChangeListener that shows the device keyboard for the status input on focus
 */
final class FocusShowKeyboardListener implements View.OnFocusChangeListener {
	private final AddCustomStatusScreen activity;

	FocusShowKeyboardListener(AddCustomStatusScreen activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getSystemService can return null, in which case the keyboard is simply not
			// requested.
			if (inputManager != null) {
				// SHOW_IMPLICIT marks the request as not explicitly made by the user, so the
				// system may decline it.
				inputManager.showSoftInput(activity.statusInput, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
}
