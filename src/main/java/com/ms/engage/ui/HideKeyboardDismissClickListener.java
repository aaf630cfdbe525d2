/*
 * Click handler for a comment dialog in AdvancedTaskDetails. It hides the soft keyboard for the
 * given EditText's window, then closes commentDialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardDismissClickListener implements View.OnClickListener {
	final EditText text;
	final AdvancedTaskDetails details;

	HideKeyboardDismissClickListener(AdvancedTaskDetails activity, EditText text) {
		this.details = activity;
		this.text = text;
	}

	@Override
	public final void onClick(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager)details.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
		details.commentDialog.dismiss();
		// commentDialog is dismissed without a check, but dialog may be null and is tested before
		// it is dismissed.
		if (details.dialog != null)
			details.dialog.dismiss();
	}
}
