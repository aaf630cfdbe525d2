/*
 * Marks a chosen Colleague inside MACustomMultiAutoCompleteTextView's text. SuggestionTextWatcher
 * compares deleted text with this colleague's displayName. The span draws with transparent color 0
 * and no underline, and taps on it do nothing.
 */
package com.ms.engage.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import unnamed.Colleague;

public class SuggestionSpan2 extends ClickableSpan
{
	final MACustomMultiAutoCompleteTextView textView;
	Colleague suggestion;

	public SuggestionSpan2(MACustomMultiAutoCompleteTextView view, Colleague suggestion)
	{
		textView = view;
		this.suggestion = suggestion;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		ds.setColor(0);
		ds.setUnderlineText(false);
	}

	public void onClick(View view)
	{
	}

}
