package com.ms.engage.tour;

import android.support.v4.view.ViewPager;

/**
 * A new slide is in view: the indicator follows, the buttons are laid out for it, and the tour is
 * told.
 */
final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final AppIntro intro;

    PageChangeListener(AppIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onPageSelected(int position) {
        if (intro.slideCount > 1 && intro.indicator != null) {
            intro.indicator.selectPosition(position);
        }
        intro.updateButtons(intro.progressButtonEnabled);
        intro.populateNotificationList();
    }
}
