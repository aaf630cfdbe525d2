/*
 * Keeps a label showing how many of the allowed characters remain while the user edits a text
 * field.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ms.engage.StringIds;

final class CharCounterTextWatcher implements TextWatcher {
	final TextView view;
	final Context context;

    CharCounterTextWatcher(TextView view, Context context) {
        this.view = view;
        this.context = context;
    }
    /**
     * The count is taken from the whole current text each time, so pastes and deletions update it
     * too; for example, 30 characters shows 220.
     */
    @Override
	public final void onTextChanged(CharSequence s, int units, int _units, int _charCount) {
		// 250 is the maximum number of characters allowed
		view.setText(String.format(context.getString(StringIds.chars_remaining_format), String.valueOf(250 - s.length())));
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable editable) {

    }
}
