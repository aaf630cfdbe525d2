/*
 * Calls UiUtils.refreshLists each time a profile tab is selected. Scroll progress and scroll state
 * changes do nothing.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.ms.engage.utils.UiUtils;

final class ProfilePageChangeListener implements OnPageChangeListener {
    final ColleagueProfileView owner;

    ProfilePageChangeListener(ColleagueProfileView view) {
        owner = view;
    }

    @Override
    public final void onPageScrollStateChanged(int n) {
    }

    @Override
    public final void onPageScrolled(int n, float f, int n2) {
    }

    @Override
    public final void onPageSelected(int n) {
        UiUtils.refreshLists();
    }
}
