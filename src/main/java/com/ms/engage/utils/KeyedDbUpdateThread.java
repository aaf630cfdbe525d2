/*
 * Thread that passes key and value to MessageTable.deleteAckedMessage on a freshly opened writable
 * database while holding ChatDataManager.dbLock.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class KeyedDbUpdateThread extends Thread {
    final Context context;
    final String key;
    final String value;

    KeyedDbUpdateThread(final String key, final Context context, final String value) {
        this.key = key;
        this.context = context;
        this.value = value;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        synchronized (ChatDataManager.dbLock) {
            // The null-key guard sits inside the lock, so even a skipped run waits for any current
            // holder of dbLock.
            if (key != null) {
                SQLiteDatabase localSqLiteDatabase = null;
                try {
                    localSqLiteDatabase = (new PulseDatabaseHelper(context)).getWritableDatabase();
                    MessageTable.deleteAckedMessage(localSqLiteDatabase, key, value);
                } catch (Exception localException) {
                    ErrorLogger.log(localException);
                } finally {
                    // Closing in finally releases the database on both the success path and the
                    // logged-exception path, since each run opens its own.
                    if (localSqLiteDatabase != null) {
                        localSqLiteDatabase.close();
                    }
                }
            }
        }
    }
}
