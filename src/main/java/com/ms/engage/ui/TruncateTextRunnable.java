package com.ms.engage.ui;

import android.widget.TextView;

import unnamed.Message2;
import unnamed.MessageItem;

/**
 * Retries the comment truncation of a FeedAdapter row once its text view has been laid out.
 */
final class TruncateTextRunnable implements Runnable {
    final FeedAdapter adapter;
    final int position;
    final TextView textView;
    final Message2 comment;

    TruncateTextRunnable(FeedAdapter adapter, int position, TextView textView, Message2 comment) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
        this.comment = comment;
    }

    @Override
    public final void run() {
        if (position >= adapter.items.size()) {
            return;
        }
        MessageItem feed = adapter.items.get(position);
        if (feed.comments.size() > 0) {
            adapter.bindTruncatedText(textView, position, comment);
        }
    }
}
