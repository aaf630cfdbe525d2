/*
 * Dialog item handler. Choosing the entry at index 0 removes the stored span from the text view
 * and logs any exception this throws. Every choice then dismisses the dialog.
 */
package com.ms.engage.widget;

import android.content.DialogInterface;
import android.text.style.ClickableSpan;

import unnamed.ErrorLogger;

final class SpanDeleteClickListener implements DialogInterface.OnClickListener
{
	final MACustomMultiAutoCompleteTextView textView;
	final ClickableSpan span;

	SpanDeleteClickListener(MACustomMultiAutoCompleteTextView view, ClickableSpan clickableSpan) 
	{
		textView = view;
		span = clickableSpan;
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		if (i==0)
		{
			try
			{
				this.textView.removeSpan2(span);
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}
		}
		dialogInterface.dismiss();
	}
}
