package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.Engage;

import unnamed.Message2;
import unnamed.MessageItem;

/**
 * Retries the comment truncation of a FeedAdapter row once its text view has been laid out.
 */
final class TruncateTextRunnable implements Runnable {
    final FeedAdapter adapter;
    final int position;
    final TextView textView;

    TruncateTextRunnable(FeedAdapter adapter, int position, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public final void run() {
        if (position >= adapter.items.size()) {
            return;
        }
        MessageItem feed = adapter.items.get(position);
        if (feed.comments.size() > 0) {
            Message2 comment = Engage.commentOrder.equalsIgnoreCase("NTO") ? feed.comments.get(0) : feed.comments.get(feed.comments.size() - 1);
            adapter.bindTruncatedText(textView, position, comment);
        }
    }
}
