/*
 * Click handler that keeps a string key and a feed item from construction and passes both,
 * unchanged, to FeedAdapter.openProfile on each click.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.MessageItem;

final class AdapterOptionClickListener implements View.OnClickListener {
    AdapterOptionClickListener(FeedAdapter feedAdapter, String str, MessageItem feed) {
        this.adapter = feedAdapter;
        this.optionKey = str;
        this.feed = feed;
    }

    @Override
    public final void onClick(View v) {
        adapter.openProfile(optionKey, feed);
    }

    private final FeedAdapter adapter;
    private final String optionKey;
    private final MessageItem feed;
}
