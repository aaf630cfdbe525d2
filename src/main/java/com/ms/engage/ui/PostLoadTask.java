/*
 * Background task that resets PostViewOld's paging and reloads its source in the search state. It
 * then blocks its worker thread until the view reports it is navigating away or the task is
 * cancelled.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

import unnamed.ErrorLogger;

final class PostLoadTask extends AsyncTask<Void, Void, String[]>
{
    final PostViewOld oldView;
    
    private PostLoadTask(final PostViewOld oldView) {
        super();
        this.oldView = oldView;
    }
    
    PostLoadTask(final PostViewOld oldView, final byte b) {
        this(oldView);
    }
    
    @Override
    protected final String[] doInBackground(final Void... array) {
        return this.waitUntilLoaded();
    }
    
    private String[] waitUntilLoaded() {
        try {
            this.oldView.resetPaging();
            this.oldView.refreshSource(PostViewOld.STATE_SEARCH);
            // Polls every 100 ms. An interruption or any exception from the reload calls is
            // logged, and the task always returns null.
            while (!this.oldView.navigatingAway && !this.isCancelled()) {
                Thread.sleep(100L);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }
}
