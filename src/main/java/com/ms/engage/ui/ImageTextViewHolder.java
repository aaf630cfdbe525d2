/*
 * RecyclerView holder for LoadMoreAdapter rows that show an avatar image, a title and a subtitle.
 * It looks up each view once so it can be reused on every bind.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;

final class ImageTextViewHolder extends RecyclerView.ViewHolder
{
    final LoadMoreAdapter   adapter;
    SimpleDraweeView        avatar;
    TextView                primaryText;
    TextView                secondaryText;
    View                    divider;

    public ImageTextViewHolder( LoadMoreAdapter loadmoreadapter, View view)
    {
		super(view);
		adapter = loadmoreadapter;
		avatar = (SimpleDraweeView)view.findViewById(R.id.item_image);
		primaryText = (TextView)view.findViewById(R.id.item_title);
		secondaryText = (TextView)view.findViewById(R.id.item_subtitle);
		divider = view.findViewById(R.id.item_divider);
		// Titles may wrap to at most four lines.
		primaryText.setMaxLines(4);
		
		// The extra layout and the divider are made visible when the holder is created, so every
		// new holder starts with them showing.
		view.findViewById(R.id.item_extra_layout).setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
	}
}
