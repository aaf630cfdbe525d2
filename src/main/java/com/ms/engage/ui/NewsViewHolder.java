/*
 * Looks up every child view of one news row once, when the row is inflated, so onBindViewHolder
 * can fill them without searching the view tree again. The adapter reads these fields directly.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.DontPressWithParentTextView;

final class NewsViewHolder extends RecyclerView.ViewHolder {
	TextView dateText;
	TextView authorText;
	TextView headlineText;
	SimpleDraweeView bannerImage;
	/**
	 * Shown when the item is muted or locked, hidden otherwise.
	 */
	View badgeView1;
	/**
	 * Shown when the item is archived or blocked, hidden otherwise.
	 */
	View badgeView2;
	TextView titleText;
	SimpleDraweeView photoImage;
	LinearLayout footerLayout;

	/**
	 * Shares the adapter's action listener and carries the bound item as its tag.
	 */
	DontPressWithParentTextView actionTextView;
	/**
	 * Six layout and text pairs, one per counter slot; bindCounters fills them in order and hides
	 * a pair whose count isn't positive.
	 */
	LinearLayout countLayout1;
	TextView countText1;
	LinearLayout countLayout2;
	TextView countText2;
	LinearLayout countLayout3;
	TextView countText3;
	LinearLayout countLayout4;
	TextView countText4;
	LinearLayout countLayout5;
	TextView countText5;
	LinearLayout countLayout6;
	TextView countText6;

	LinearLayout spareLayout1;
	LinearLayout spareLayout2;

	RelativeLayout contentLayout;
	/**
	 * Opens the viewer list for the bound item.
	 */
	View moreView;
	/**
	 * Shows the item's maxLength value.
	 */
	TextView viewCountText;

	public NewsViewHolder(CompanyNewsAdapter newsAdapter,
			View view) {
		super(view);
		this.adapter = newsAdapter;
		badgeView1 = view.findViewById(ViewIds2.badge_view_1);
		badgeView2 = view.findViewById(ViewIds2.badge_view_2);
		titleText = (TextView) view.findViewById(ViewIds2.title_text);
		dateText = (TextView) view.findViewById(ViewIds2.date_text);
		authorText = (TextView) view.findViewById(ViewIds2.author_text);
		headlineText = (TextView) view.findViewById(ViewIds2.headline_text);
		bannerImage = (SimpleDraweeView) view.findViewById(ViewIds2.banner_image);
		photoImage = (SimpleDraweeView) view.findViewById(ViewIds2.photo_image);
		footerLayout = (LinearLayout) view.findViewById(ViewIds2.footer_layout);
		contentLayout = (RelativeLayout) view.findViewById(ViewIds2.content_layout);
		actionTextView = (DontPressWithParentTextView) view.findViewById(ViewIds2.action_text);
		countLayout1 = (LinearLayout) view.findViewById(ViewIds2.count_layout_1);
		countText1 = (TextView) view.findViewById(ViewIds2.count_text_1);
		countLayout2 = (LinearLayout) view.findViewById(ViewIds2.count_layout_2);
		countText2 = (TextView) view.findViewById(ViewIds2.count_text_2);
		countLayout3 = (LinearLayout) view.findViewById(ViewIds2.count_layout_3);
		countText3 = (TextView) view.findViewById(ViewIds2.count_text_3);
		countLayout4 = (LinearLayout) view.findViewById(ViewIds2.count_layout_4);
		countText4 = (TextView) view.findViewById(ViewIds2.count_text_4);
		countLayout5 = (LinearLayout) view.findViewById(ViewIds2.count_layout_5);
		countText5 = (TextView) view.findViewById(ViewIds2.count_text_5);
		countLayout6 = (LinearLayout) view.findViewById(ViewIds2.count_layout_6);
		countText6 = (TextView) view.findViewById(ViewIds2.count_text_6);
		moreView = view.findViewById(ViewIds2.more_view);
		viewCountText = (TextView) view.findViewById(ViewIds2.view_count_text);
	}

	 /**
	  * Kept so the holder is tied to the adapter that created it.
	  */
	 final CompanyNewsAdapter adapter;
}
