package com.ms.engage.ui;

import android.view.View;

import unnamed.LabelStrings;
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
        adapter.openQuizPlayer(v, (feed.typeIndex == 19) ? LabelStrings.quizSingular : LabelStrings.surveySingular);
    }
}
