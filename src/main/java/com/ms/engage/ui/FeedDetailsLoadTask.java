/*
 * Background task that starts a feed details load, then waits on a worker thread until the view
 * sets hasPendingComment or the task is cancelled.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

import unnamed.ErrorLogger;

final class FeedDetailsLoadTask extends AsyncTask<Void, Void, String[]> {
    FeedDetailsLoadTask(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
    }

    /**
     * The byte argument is ignored; this behaves like the one-argument constructor.
     */
    FeedDetailsLoadTask(FeedDetailsView feedDetailsView, byte marker) {
        this(feedDetailsView);
    }

    @Override
    protected final String[] doInBackground(Void[] voids) {
        return waitForLoad();
    }

    // Starts loading and blocks until the view reports completion or the task is cancelled
    private String[] waitForLoad() {
        try {
            this.view.swipeRefreshLayout();
            this.view.loadFeedData();
            // Polls every 100 ms. Any exception, including an interrupt during sleep, is logged
            // and ends the wait.
            while (!this.view.hasPendingComment && !isCancelled())
                Thread.sleep(100L);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The result is always null, and onPostExecute does no more than the base class.
        return null;
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
    }

    private final FeedDetailsView view;
}
