package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageItem;

/**
 * Start button of a quiz or survey row in FeedAdapter.
 */
final class PrimaryClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final MessageItem feed;

    PrimaryClickListener(FeedAdapter adapter, MessageItem feed) {
        this.adapter = adapter;
        this.feed = feed;
    }

    @Override
    public final void onClick(View v) {
        adapter.openQuizOrSurvey(v, false, feed.typeIndex);
    }
}
