/*
 * Reloads the colleague list in the background. The task asks the list view to refresh from the
 * server and load the list, then waits until a response has arrived, and its result is always
 * null.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

import unnamed.ErrorLogger;

final class RefreshColleaguesTask extends AsyncTask<Void, Void, String[]> {

    private RefreshColleaguesTask(ColleaguesListView listview) {
        listView = listview;
    }

    RefreshColleaguesTask(ColleaguesListView listview, byte marker) {
        this(listview);
    }

    @Override
    protected final String[] doInBackground(Void... params) {
        return loadData();
    }

    private String[] loadData() {
        try {
            listView.refreshFromServer();
            listView.loadColleagueList();
            // Checks every 100 ms; cancelling stops the wait, and an interrupt of the sleep is
            // logged like any other failure.
            while (!listView.responseReceived) {
                if (isCancelled()) break;
                else Thread.sleep(100L);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    final ColleaguesListView listView;

}
