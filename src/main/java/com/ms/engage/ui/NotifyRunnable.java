/*
 * PostFeedAdapter posts this with a delay so that the full refresh runs after the current bind
 * pass.
 */
package com.ms.engage.ui;

final class NotifyRunnable implements Runnable
{
    final PostFeedAdapter adapter;
    
    NotifyRunnable(final PostFeedAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
