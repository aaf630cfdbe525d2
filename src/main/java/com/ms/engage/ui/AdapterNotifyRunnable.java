/*
 * Runnable wrapper that refreshes the given FeedAdapter by calling notifyDataSetChanged each time
 * it runs.
 */
package com.ms.engage.ui;

final class AdapterNotifyRunnable implements Runnable {
    AdapterNotifyRunnable(FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }

    final FeedAdapter adapter;
}
