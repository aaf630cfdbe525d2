/*
 * Thread that persists feed state under ChatDataManager.dbLock: it saves the what's-new count to
 * shared preferences, rewrites the primary feed table from a snapshot of FeedManager.typeOneFeeds,
 * then adds a dummy feed record. Without a push service instance or its application context it
 * only logs its begin and end markers.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ms.engage.communication.PushService;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.FeedTable;
import unnamed.MessageItem;
import unnamed.PrimaryFeedTable;
import unnamed.PulseDatabaseHelper;

final class FeedStoreThread extends Thread {
    @Override
    public final void run() {
        synchronized (ChatDataManager.dbLock) {
            Log.w("U", "storeFeedToDB() : BEGIN");
            Context localContext = null;
            if (PushService.getInstance() != null) {
                localContext = PushService.getInstance().getApplicationContext();
                if (localContext != null) {
                    SQLiteDatabase feedDB = new PulseDatabaseHelper(localContext).getWritableDatabase();
                    try {
                        SharedPreferences.Editor localEditor = localContext.getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
                        localEditor.putInt("whats_new_count", ChatDataManager.whatsNewCount);
                        // commit writes synchronously, so the count is stored before the table
                        // rewrite starts.
                        localEditor.commit();
                        ArrayList<MessageItem> localArrayList = new ArrayList<>();
                        // Copying into a local list fixes the size and contents the loop below
                        // works from.
                        localArrayList.addAll(FeedManager.typeOneFeeds);
                        int i = localArrayList.size();
                        // Existing rows are deleted only when the snapshot is non-empty, so an
                        // empty feed list leaves the previously stored feeds in place while the
                        // dummy record is still added.
                        if (i > 0) {
                            PrimaryFeedTable.deleteAll3(feedDB);
                        }
                        for (int index = 0; index < i; index++) {
                            MessageItem localMessageItem = localArrayList.get(index);
                            PrimaryFeedTable.insertIntoFeedTable(feedDB, localMessageItem);
                        }
                        FeedTable.insertDummyRecord(feedDB);
                        feedDB.close();
                        // Nulling the reference after a normal close keeps the finally block from
                        // closing it again; after an exception the finally block closes it if it
                        // is still open.
                        feedDB = null;
                    } catch (Exception localException) {
                        ErrorLogger.log(localException);
                    } finally {
                        if (feedDB != null && feedDB.isOpen()) {
                            feedDB.close();
                        }
                    }
                }
            }
            Log.w("U", "storeFeedToDB() : END");
        }
    }
}
