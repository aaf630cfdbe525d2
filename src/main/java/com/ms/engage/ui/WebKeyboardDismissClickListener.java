/*
 * Closes FeedListFragment2's comment dialog without submitting anything. It hides the soft
 * keyboard for the input's window through wallScreen's input service, then dismisses
 * commentDialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class WebKeyboardDismissClickListener implements View.OnClickListener {
	final FeedListFragment2 owner;
	final EditText input;

	WebKeyboardDismissClickListener(FeedListFragment2 owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public final void onClick(View v) {
		((InputMethodManager) owner.wallScreen
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(), 0);

		owner.commentDialog.dismiss();
	}
}
