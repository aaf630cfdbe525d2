/*
 * Consumes every long click by returning true and does nothing else, so no further long-press
 * handling follows.
 */
package com.ms.engage.widget;

import android.view.View;

final class SuggestionLongClickListener implements View.OnLongClickListener
{
	final MACustomMultiAutoCompleteTextView textView;

	SuggestionLongClickListener(
			MACustomMultiAutoCompleteTextView view)
	{
		textView = view;
	}

	public final boolean onLongClick(View view)
	{
		return true;
	}
}
