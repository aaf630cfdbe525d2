/*
 * Serves the feed pager's pages from two parallel lists filled by addFragment, one of fragments
 * and one of tab titles. Because addFragment appends to both at once, index n in each list
 * describes the same page. getCount follows the fragment list.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class FeedPagerAdapter extends FragmentPagerAdapter
	{

		final BaseFeedListActivity activity;
		private final List<Fragment> fragments;
		private final List<String> titles;

		FeedPagerAdapter(BaseFeedListActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;

			fragments = new ArrayList<Fragment>();
			titles = new ArrayList<String>();
		}

		@Override
		public final Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public final int getCount() {
			return fragments.size();
		}

		void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
