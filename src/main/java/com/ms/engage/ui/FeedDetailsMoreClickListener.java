package com.ms.engage.ui;

import android.view.View;

final class FeedDetailsMoreClickListener implements View.OnClickListener {
    FeedDetailsMoreClickListener(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
    }

    @Override
    public final void onClick(View v) {
        // Shows the feed popup anchored at the clicked view, using the feed's view type.
        view.showFeedPopup(v, view.feed.viewType);
    }

    private final FeedDetailsView view;
}
