/*
 * Thread that calls MessageTable.deleteMessages with the given key and value under
 * ChatDataManager.dbLock, raising its priority to urgent display first.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class KeyedDbSaveThread extends Thread {
    final Context context;
    final String key;
    final String value;

    KeyedDbSaveThread(final String key, final Context context, final String value) {
        this.key = key;
        this.context = context;
        this.value = value;
    }

    @Override
    public final void run() {
        // The priority is set before entering the synchronized block, so it also applies while the
        // thread waits for other database work to release the lock.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        SQLiteDatabase localSqLiteDatabase;
        synchronized (ChatDataManager.dbLock) {
            // Nothing runs for a null key; other failures are logged and the database is still
            // closed.
            if (key != null) {
                localSqLiteDatabase = null;
                try {
                    localSqLiteDatabase = (new PulseDatabaseHelper(context)).getWritableDatabase();
                    MessageTable.deleteMessages(localSqLiteDatabase, key, value);
                } catch (Exception localException) {
                    ErrorLogger.log(localException);
                } finally {
                    if (localSqLiteDatabase != null) {
                        localSqLiteDatabase.close();
                    }
                }
            }
        }
    }
}
