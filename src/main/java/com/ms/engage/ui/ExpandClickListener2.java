package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageItem;

/**
 * View-results button of a quiz row in FeedAdapter: opens the quiz with its results shown.
 */
final class ExpandClickListener2 implements View.OnClickListener {
    final FeedAdapter adapter;
    final MessageItem feed;

    ExpandClickListener2(FeedAdapter adapter, MessageItem feed) {
        this.adapter = adapter;
        this.feed = feed;
    }

    @Override
    public final void onClick(View v) {
        adapter.openQuizOrSurvey(v, true, feed.typeIndex);
    }
}
