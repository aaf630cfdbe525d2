/*
 * Holds the views of one announcement row, each found once by id in the constructor, so
 * PostAdapter2.onBindViewHolder can fill them on every bind without looking them up again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class PostViewHolder4 extends RecyclerView.ViewHolder {

	final PostAdapter2 adapter;
	SimpleDraweeView imageView;
	/**
	 * Shown for announcement or company-announcement items.
	 */
	TextView firstIndicator;
	/**
	 * Shown for company or department must-read items.
	 */
	TextView secondIndicator;
	TextView subtitleView;
	TextView timeText;
	TextView countText;
	TextView titleView;
	LinearLayout detailsLayout;
	RelativeLayout actionLayout;
	LinearLayout clickableLayout;

    public PostViewHolder4(PostAdapter2 adapter2, View itemView) {
        super(itemView);
		this.adapter = adapter2;
		
		firstIndicator = itemView.findViewById(ViewIds2.firstIndicator);
		
		secondIndicator = itemView.findViewById(ViewIds2.secondIndicator);
		
		subtitleView = itemView.findViewById(ViewIds2.subtitle);
		timeText = itemView.findViewById(ViewIds2.time);
		countText = itemView.findViewById(ViewIds2.count);
		titleView = itemView.findViewById(ViewIds2.title);
		
		
		imageView = itemView.findViewById(ViewIds2.image);
		detailsLayout = itemView.findViewById(ViewIds2.detailsLayout);
		actionLayout = itemView.findViewById(ViewIds2.actionLayout);
		clickableLayout = itemView.findViewById(ViewIds2.clickableLayout);
		// The adapter attaches a PostClickListener2 to this layout on every bind, so taps on the
		// row go through it.
		clickableLayout.setClickable(true);
    }
}
