/*
 * ViewPager page-change listener holding an IdeaListView. All three callbacks are empty, so
 * scrolling or selecting pages does nothing through this listener.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager;

final class IdeaListPageChangeListener implements ViewPager.OnPageChangeListener {
    final IdeaListView listView;

    IdeaListPageChangeListener(IdeaListView activity) {
        listView = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
