/*
 * Forwards a click to FeedDetailsView.openQuizOrSurvey with the clicked view, the flag false and
 * the current feed's viewType.
 */
package com.ms.engage.ui;

import android.view.View;

final class FeedDetailsLikeClickListener implements View.OnClickListener {
    FeedDetailsLikeClickListener(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
    }

    @Override
    public final void onClick(View v) {
        view.openQuizOrSurvey(v, false, view.feed.viewType);
    }

    private final FeedDetailsView view;
}
