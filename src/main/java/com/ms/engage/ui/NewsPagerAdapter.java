/*
 * Supplies the company-news pager with one NewsItemFragment per page. It reads
 * FeedManager.commentFeeds on each call, so the page count and width follow the current list.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.RelativeLayout;

import unnamed.FeedManager;

final class NewsPagerAdapter extends FragmentStatePagerAdapter {
	public final int getCount() {
		// Allows at most four pages: seven items give 4, two give 2, and none gives 0.
		return FeedManager.commentFeeds.size() > 4 ? 4 : FeedManager.commentFeeds.size();
	}

	public final float getPageWidth(int position) {
		// A single item fills the whole width. With more items each page takes 94 percent, so the
		// next page shows at the edge.
		return FeedManager.commentFeeds.size() == 1 ? 1.0F : 0.94F;
	}

	public final Fragment getItem(int position) {
		Activity activity = this.owner.activity;
		CompanyInfoActivity activity2 = this.owner.activity2;
		RelativeLayout container = this.owner.container;
		// Each call builds a new fragment; the fragment uses the position to index commentFeeds
		// itself.
		return new NewsItemFragment(position, container);
	}

	private final CompanyNewsViewHolder owner;

	private NewsPagerAdapter(CompanyNewsViewHolder companyNewsViewHolder, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.owner = companyNewsViewHolder;
	}

	NewsPagerAdapter(CompanyNewsViewHolder companyNewsViewHolder,
			FragmentManager fragmentManager, byte ignored) {
		this(companyNewsViewHolder, fragmentManager);
	}
}
