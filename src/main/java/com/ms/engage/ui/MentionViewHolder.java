/*
 * Caches the child views of one mention row, so a recycled row need not look them up again.
 */
package com.ms.engage.ui;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class MentionViewHolder
{
	public TextView				nameText;
	public TextView				groupLabel;
	public SimpleDraweeView	profileImage;
	public LinearLayout			itemLayout;
	public RelativeLayout		noResultLayout;
}
