package com.ms.engage.ui;

import android.view.View;

final class FeedDetailsMoreClickListener implements View.OnClickListener {
    FeedDetailsMoreClickListener(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
    }

    @Override
    public final void onClick(View v) {
        // Opens the list of members who took the quiz or survey; the clicked footer carries the feed id.
        view.openQuizPlayer(v, view.feed.viewType);
    }

    private final FeedDetailsView view;
}
