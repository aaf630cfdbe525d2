/*
 * Backs the share screen's ViewPager with fragments and tab titles kept in two parallel lists.
 * addFragment appends to both at once, so a fragment and its title share an index. getItem and
 * getPageTitle read that index, and getCount uses the fragment list's size.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ViewPager
 */
final class TeamSharePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();
    final MAColleagueTeamShare share;
    
	TeamSharePagerAdapter(MAColleagueTeamShare teamshare, FragmentManager fragmentmanager) {
	    super(fragmentmanager);
	    share = teamshare;
	}

	@Override
	public final Fragment getItem(int i) {
	    return fragments.get(i);
	}

	@Override
	public final int getCount() {
	    return fragments.size();
	}

	final void addFragment(Fragment f, String title) {
		fragments.add(f);
		titles.add(title);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
	    return (CharSequence)titles.get(position);
	}
}
