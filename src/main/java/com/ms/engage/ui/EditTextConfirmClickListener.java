/*
 * Submits a comment typed in FeedFragment's comment dialog. It reads the text and sends it through
 * postComment with the stored key and target item. It then hides the soft keyboard and closes the
 * dialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.MessageItem;

final class EditTextConfirmClickListener
		implements View.OnClickListener {
	final FeedFragment owner;
	final String key;
	final MessageItem target;
	final EditText input;

	EditTextConfirmClickListener(FeedFragment owner, EditText input, String key, MessageItem target) {
		this.owner = owner;
		this.input = input;
		this.key = key;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		// Read before the dialog closes; empty input is passed on as an empty string.
		String strMessage = input.getText().toString();

		owner.postComment(key, strMessage, target);

		((InputMethodManager) owner.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(), 0);

		owner.commentDialog.dismiss();
	}
}
