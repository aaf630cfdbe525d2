/*
 * Holds one option row's label, icon and container views, so getView can rebind a recycled row
 * without looking them up again.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OptionViewHolder2
{
	TextView label;

	ImageView icon;


	RelativeLayout container;

	final com.ms.engage.ui.OptionListAdapter owner;


	OptionViewHolder2(com.ms.engage.ui.OptionListAdapter paramOptionListAdapter)
	{
		owner = paramOptionListAdapter;
	}

}
