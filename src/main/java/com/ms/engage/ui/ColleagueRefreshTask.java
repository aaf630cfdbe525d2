/*
 * Refreshes the colleague wall off the main thread. The background step asks the owner fragment to
 * fetch the wall, clears the shared group feed list and polls until the owner's loading flag is
 * set. The owner's swipe-refresh spinner is then stopped on the main thread.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

import unnamed.ErrorLogger;
import unnamed.FeedManager;

final class ColleagueRefreshTask extends AsyncTask<Void, Void, String[]> {

    private ColleagueRefreshTask(ColleagueWallFragment owner) {
        this.owner = owner;
    }

    ColleagueRefreshTask(ColleagueWallFragment owner, byte marker) {
        this(owner);
    }

    @Override
    protected final String[] doInBackground(Void... params1) {
        return loadData();
    }

    @Override
    protected final void onPostExecute(String[] param) {
        String[] params = param;
        String tag = ColleagueWallFragment.TAG;
        // The spinner is only touched while the owner still has its self reference and its refresh
        // layout.
        if (owner.selfRef != null && owner.refreshLayout != null) {
            owner.refreshLayout.setRefreshing(false);
        }
        super.onPostExecute(params);
        tag = ColleagueWallFragment.TAG;
    }

    private String[] loadData() {

        try {
            owner.fetchColleagueWall();
            // The wall shown so far is dropped; the page requested above fills it again.
            FeedManager.groupFeeds.clear();
            // Polls every 100 ms, and cancelling the task ends the wait early; an interrupt of the
            // sleep lands in the catch below and is logged.
            while (!owner.feedsLoading)
                if (isCancelled()) break;
                else Thread.sleep(100L);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }


    final ColleagueWallFragment owner;

    private void finishRefresh(String[] result) {
        String tag = ColleagueWallFragment.TAG;
        if (owner.selfRef != null && owner.refreshLayout != null) {
            owner.refreshLayout.setRefreshing(false);
        }
        super.onPostExecute(result);
        tag = ColleagueWallFragment.TAG;
    }
}
