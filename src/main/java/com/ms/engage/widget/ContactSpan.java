/*
 * Marks a contact inside the text of MACustomMultiAutoCompleteTextView. SuggestionTextWatcher
 * finds these spans in user mode and matches deleted text against the contact's name.
 */
package com.ms.engage.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import unnamed.PageItem;

public class ContactSpan extends ClickableSpan
{
	final MACustomMultiAutoCompleteTextView textView;
	PageItem contact;

	public ContactSpan(MACustomMultiAutoCompleteTextView view, PageItem contact)
	{
		textView = view;
		this.contact = contact;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		// Color 0 is fully transparent, so the span does not show its text in a color of its own,
		// and there is no underline.
		ds.setColor(0);
		ds.setUnderlineText(false);
	}

	public void onClick(View view)
	{
	}

}
