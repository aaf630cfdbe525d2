/*
 * Passes the position of a tapped list row to the text view's onSuggestionClicked; the clicked
 * view and the row id are ignored.
 */
package com.ms.engage.widget;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener
{
	final MACustomMultiAutoCompleteTextView textView;

	SuggestionItemClickListener(
			MACustomMultiAutoCompleteTextView view)
	{
		textView = view;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		textView.onSuggestionClicked(position);
	}
}
