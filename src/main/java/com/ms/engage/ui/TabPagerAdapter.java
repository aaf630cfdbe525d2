/*
 * Serves a fixed set of fragments to a ViewPager, with titles kept in a parallel list so that each
 * index maps to one fragment and its title.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class TabPagerAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    final IdeaCampaignDetailActivity activity;

    public TabPagerAdapter(IdeaCampaignDetailActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public final int getCount()
    {
        return fragments.size();
    }

    /**
     * Adding both together keeps the lists aligned; pages added after the adapter is attached need
     * notifyDataSetChanged, since ViewPager checks the count.
     */
    public final void addPage(Fragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }
}
