/*
 * Pager adapter with exactly one page: a preview fragment built from the captured item list given
 * at construction.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import unnamed.FeedItem;

public final class GifCapturedPagerAdapter extends FragmentStatePagerAdapter {
    final GifListActivity activity;
    ArrayList<FeedItem> capturedList;

    public GifCapturedPagerAdapter(GifListActivity activity, FragmentManager fm, ArrayList list) {
        super(fm);
        this.activity = activity;
        this.capturedList = list;
    }

    @Override
    public final Fragment getItem(int i) {
        // Every position gets a fresh preview of the whole list, and getCount keeps the only
        // position at 0.
        return GifPreviewFragment.newInstance(this.capturedList);
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild the page on each notifyDataSetChanged, so a
        // changed list is shown.
        return POSITION_NONE;
    }
}
