/*
 * Binds a company-news header row in CompanyInfoActivity's list. It shows the post's name as the
 * title, makes a tap open the full news screen, and fills a sideways pager with up to four pages
 * taken from FeedManager.commentFeeds. The post name passes through the static
 * LabelStrings.companyNewsLabel, which NewsItemClickListener also rewrites on tap, so the row and
 * the opened screen share that one global label.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;

import unnamed.BaseViewHolder;
import unnamed.FeedManager;
import unnamed.LabelStrings;
import unnamed.MenuItem3;

public final class CompanyNewsViewHolder extends BaseViewHolder {
	RelativeLayout container;
	static final int MAX_PAGES = 4;
	CompanyInfoActivity activity2;
	private ViewPager pager;
	private TextView subtitleView;
	private TextView titleView;

	@Override public final void bind(Object entity, int position) {
		MenuItem3 post = (MenuItem3) entity;

		// The title is read back from this static just below, so the shown text is whatever the
		// label holds at that moment.
		LabelStrings.companyNewsLabel = post.name;

		container.setOnClickListener(new NewsItemClickListener(this, post));

		titleView.setText(LabelStrings.companyNewsLabel);

		// Setup pager
		if (FeedManager.commentFeeds.size() > 0) {
			pager.setAdapter(new NewsPagerAdapter(this, activity2.getSupportFragmentManager(), (byte) 0));
			// With padding clipping off, a 20-pixel page gap and the adapter's 0.94 page width,
			// the edge of the neighbouring page stays visible.
			pager.setClipToPadding(false);
			pager.setPageMargin(20);
			pager.setVisibility(View.VISIBLE);
		} else {
			pager.setVisibility(View.GONE);
		}
	}

	static int LAYOUT_ID = ResourceIds.company_news_header;

	CompanyNewsViewHolder(View itemView, CompanyInfoActivity activity) {
		super(itemView);

		this.activity2 = activity;

		titleView = (TextView) itemView.findViewById(ViewIds2.news_title);
		pager = (ViewPager) itemView.findViewById(ViewIds2.news_pager);
		container = (RelativeLayout) itemView.findViewById(ViewIds2.news_header);
		subtitleView = (TextView) itemView.findViewById(ViewIds2.news_subtitle);
	}

	private void setupPager() {
		// Setup pager
		if (FeedManager.commentFeeds.size() > 0) {
			pager.setAdapter(new NewsPagerAdapter(this, activity2.getSupportFragmentManager(), (byte) 0));
			pager.setClipToPadding(false);
			pager.setPageMargin(20);
			pager.setVisibility(View.VISIBLE);
		} else {
			pager.setVisibility(View.GONE);
		}
	}
}
