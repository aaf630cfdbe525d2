package com.ms.engage.tour;

import android.view.View;

/**
 * Next: moves to the following slide and tells the tour.
 */
final class NextClickListener implements View.OnClickListener {

    private final AppIntro intro;

    NextClickListener(AppIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(View view) {
        intro.pager.setCurrentItem(intro.pager.getCurrentItem() + 1);
        intro.resetModes();
    }
}
