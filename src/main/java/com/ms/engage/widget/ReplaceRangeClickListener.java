/*
 * Dialog button handler that dismisses the dialog and then clears the stored start-to-end range in
 * the text view, whichever button was pressed.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;

final class ReplaceRangeClickListener implements DialogInterface.OnClickListener
{
	final int start;
	final int end;
	final MACustomMultiAutoCompleteTextView textView;

	ReplaceRangeClickListener(MACustomMultiAutoCompleteTextView view, int start, int end)
	{
		textView = view;
		this.start = start;
		this.end = end;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		textView.clearRange(start, end);
	}
}
