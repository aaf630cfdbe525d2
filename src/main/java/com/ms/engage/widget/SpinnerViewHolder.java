/*
 * Keeps the label TextView of a HeaderSpinnerAdapter row in that row's tag, so recycled rows skip
 * the lookup.
 */
package com.ms.engage.widget;

import android.widget.TextView;

final class SpinnerViewHolder
{

	TextView label;

	final HeaderSpinnerAdapter adapter;

	SpinnerViewHolder(HeaderSpinnerAdapter adapter1)
	{
		adapter = adapter1;
	}
}
