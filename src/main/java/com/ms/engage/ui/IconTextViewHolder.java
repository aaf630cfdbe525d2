/*
 * Holds the four views of one icon-text row so a reused row skips findViewById; toString gives the
 * label text, or an empty string while labelView is null.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextViewHolder
{
	public IconTextViewHolder(IconTextAdapter icontextadapter)
	{
		adapter = icontextadapter;
	}
	public final String toString()
	{
		String s;
		if(labelView != null)
			s = labelView.getText().toString();
		else
			s = "";
		return s;
	}

	public TextView labelView;
	public ImageView iconView;
	public ImageView arrowView;
	public TextView subtitleView;
	final IconTextAdapter adapter;
}
