/*
 * Closes FeedFragment's comment dialog without posting: hides the soft keyboard for the input
 * field's window, then dismisses commentDialog. Unlike EditTextConfirmClickListener, it drops the
 * typed text.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardDismissClickListener implements View.OnClickListener {
	final FeedFragment owner;
	final EditText input;

	KeyboardDismissClickListener(FeedFragment owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public final void onClick(View v) {
		((InputMethodManager) owner.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(input.getWindowToken(), 0);

		owner.commentDialog.dismiss();
	}
}
