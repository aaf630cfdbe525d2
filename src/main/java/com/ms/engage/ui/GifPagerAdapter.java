/*
 * Pager adapter for the GIF list screen. It creates a list fragment for each page index and takes
 * its page count from the activity according to the current tab mode.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class GifPagerAdapter extends FragmentStatePagerAdapter {
    int currentPosition = 0;
    final GifListActivity activity;

    public GifPagerAdapter(GifListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int i) {
        return GifListFragment.newInstance(i);
    }

    @Override
    public final int getCount() {
        // Search mode uses minIndex, trending mode uses pageCount, and every other mode uses
        // savedPage. Search code holds minIndex at Integer.MAX_VALUE until the end of the results
        // is known.
        if (this.activity.tabMode == this.activity.searchMode) {
            return this.activity.minIndex;
        }
        if (this.activity.tabMode == this.activity.trendingMode) {
            return this.activity.pageCount;
        }
        return this.activity.savedPage;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
