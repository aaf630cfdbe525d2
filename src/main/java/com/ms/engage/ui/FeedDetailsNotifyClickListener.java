/*
 * Forwards a click to FeedDetailsView.openQuizOrSurvey with the clicked view, the flag true and
 * the current feed's viewType.
 */
package com.ms.engage.ui;

import android.view.View;

final class FeedDetailsNotifyClickListener implements View.OnClickListener {
    FeedDetailsNotifyClickListener(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
    }

    @Override
    public final void onClick(View v) {
        view.openQuizOrSurvey(v, true, view.feed.viewType);
    }

    private final FeedDetailsView view;
}
