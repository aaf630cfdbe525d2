/*
 * When the dialog it is attached to is cancelled, makes the text view's cursor visible again and
 * places it after the last character of its content.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

final class SuggestionCancelListener implements DialogInterface.OnCancelListener
{

	final MACustomMultiAutoCompleteTextView textView;

	SuggestionCancelListener(MACustomMultiAutoCompleteTextView view)
	{
		textView = view;
	}

	public final void onCancel(DialogInterface dialogInterface)
	{
		textView.setCursorVisible(true);
		MACustomMultiAutoCompleteTextView customMultiAutoCompleteTextView = textView;
		customMultiAutoCompleteTextView.setSelection(customMultiAutoCompleteTextView
				.getText().length());
	}
}
