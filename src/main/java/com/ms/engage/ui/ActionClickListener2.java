package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageItem;

/**
 * Click on the "taken by" row of a quiz or survey in FeedAdapter: opens the list of members who took it.
 */
final class ActionClickListener2 implements View.OnClickListener {
    final FeedAdapter adapter;
    final MessageItem feed;

    ActionClickListener2(FeedAdapter adapter, MessageItem feed) {
        this.adapter = adapter;
        this.feed = feed;
    }

    @Override
    public final void onClick(View v) {
        // the players list reads the kind as the feed's type (QZ a quiz, SU a survey), as the details pass it
        adapter.openQuizPlayer(v, feed.viewType);
    }
}
