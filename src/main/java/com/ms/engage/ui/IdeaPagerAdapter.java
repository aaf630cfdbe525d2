/*
 * Backs a ViewPager with fragments and titles added in pairs through addFragment. Position i maps
 * to the i-th fragment and the i-th title, so the two lists stay the same length. Pages must be
 * added before the pager asks for them, because getItem and getPageTitle index the lists directly.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class IdeaPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    final IdeaListView listView;
    private final List<String> titles;

    IdeaPagerAdapter(IdeaListView activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        listView = activity;
    }

    @Override
    public final Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return titles.get(i);
    }
}
