/*
 * Text view that hands itself to a TextStyler after every layout pass, when its lines have been
 * computed for the current size.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineCountTextView extends TextView
{
	private TextStyler	layoutListener;

	public LineCountTextView(Context context)
	{
		super(context);
	}

	public LineCountTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LineCountTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnLayoutListener(TextStyler listener)
	{
		layoutListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Called on every layout, not only on size changes, so the styler may run repeatedly.
		if (null != layoutListener)
		{
            layoutListener.style(this);
		}
	}

	@Override
	public void setMaxLines(int maxLines)
	{
		super.setMaxLines(maxLines);
	}
}
