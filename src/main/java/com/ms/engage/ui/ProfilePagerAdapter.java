/*
 * Backs the profile tabs with two parallel lists, one of fragments and one of titles, which
 * addFragment keeps index-aligned. getItem and getPageTitle read the same index, and the page
 * count is the number of fragments.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class ProfilePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;
    final ColleagueProfileView owner;

    public ProfilePagerAdapter(ColleagueProfileView view,FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<String>();
        owner = view;
    }

    @Override
    public final Fragment getItem(int n) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException, and the same
        // holds for getPageTitle.
        return fragments.get(n);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    /**
     * Add each tab before the ViewPager reads getCount. A tab added later needs
     * notifyDataSetChanged on this adapter.
     */
    public final void addFragment(Fragment fragment, String string) {
        fragments.add(fragment);
        titles.add(string);
    }

    @Override
    public final CharSequence getPageTitle(int n) {
        return titles.get(n);
    }
}
