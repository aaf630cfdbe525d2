/*
 * Sends the text typed in FeedListFragment2's comment dialog to submitPollVote with the stored key
 * and target item, then hides the soft keyboard and closes the dialog. The text is read before the
 * dialog closes, and empty input goes on as an empty string.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.MessageItem;

final class WebEditTextConfirmClickListener
		implements View.OnClickListener {
	final FeedListFragment2 owner;
	final String key;
	final MessageItem target;
	final EditText input;

	WebEditTextConfirmClickListener(FeedListFragment2 owner, EditText input, String key, MessageItem target) {
		this.owner = owner;
		this.input = input;
		this.key = key;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		String strMessage = input.getText().toString();

		owner.submitPollVote(key, strMessage, target);

		((InputMethodManager) owner.wallScreen
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(), 0);

		owner.commentDialog.dismiss();
	}
}
