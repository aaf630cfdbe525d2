/*
 * Background thread that adds one key and value pair to the recent GIF table inside a transaction,
 * serialized with other database work through ChatDataManager.dbLock.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;
import unnamed.RecentGifTable;

final class DbTransactionThread extends Thread {
    final Context context;
    final String key;
    final String value;

    DbTransactionThread(Context context, final String key, final String value) {
        this.context = context;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.dbLock) {
            SQLiteDatabase recentGifDB = null;
            try {
                recentGifDB = new PulseDatabaseHelper(context).getWritableDatabase();
                recentGifDB.beginTransaction();
                RecentGifTable.addGif(recentGifDB, key, value);
                // Marking success before the finally block lets endTransaction commit; if addGif
                // throws, this line is skipped and endTransaction rolls the insert back.
                recentGifDB.setTransactionSuccessful();
            } catch (final Exception localException) {
                ErrorLogger.log(localException);
            } finally {
                // A null reference means opening failed, so no transaction was begun and none is
                // ended.
                if (recentGifDB != null) {
                    recentGifDB.endTransaction();
                    recentGifDB.close();
                }
            }
        }
    }
}
