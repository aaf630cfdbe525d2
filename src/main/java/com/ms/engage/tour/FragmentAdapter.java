package com.ms.engage.tour;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tour's slides, as pages of its pager.
 */
class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    FragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    List<Fragment> getFragments() {
        return fragments;
    }
}
