package com.ms.engage.ui;

import android.widget.TextView;

/**
 * Retries the body truncation of a FeedAdapter row once its text view has been laid out.
 */
final class PlainTruncateRunnable implements Runnable {
    final FeedAdapter adapter;
    final int position;
    final TextView textView;

    PlainTruncateRunnable(FeedAdapter adapter, int position, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public final void run() {
        if (position < adapter.items.size()) {
            adapter.bindTruncatedText(textView, position, null);
        }
    }
}
