package com.ms.engage.tour;

import android.view.View;

/**
 * Skip: the tour ends early.
 */
final class DoneClickListener implements View.OnClickListener {

    private final AppIntro intro;

    DoneClickListener(AppIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(View view) {
        intro.setupPopup();
    }
}
