package com.ms.engage.tour;

import android.view.View;

/**
 * Done, on the last slide: the tour is complete.
 */
final class BackClickListener implements View.OnClickListener {

    private final AppIntro intro;

    BackClickListener(AppIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(View view) {
        intro.onDonePressed();
    }
}
