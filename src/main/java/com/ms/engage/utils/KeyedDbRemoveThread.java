/*
 * Thread that removes a message by passing key and value to MessageTable.deleteMessage under
 * ChatDataManager.dbLock, at urgent display priority.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class KeyedDbRemoveThread extends Thread {
    final Context context;
    final String key;
    final String value;

    KeyedDbRemoveThread(final String key, final Context context, final String value) {
        this.key = key;
        this.context = context;
        this.value = value;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        SQLiteDatabase localSqLiteDatabase;
        synchronized (ChatDataManager.dbLock) {
            // A null key skips the database entirely; a null value is passed through unchecked to
            // deleteMessage.
            if (key != null) {
                localSqLiteDatabase = null;
                try {
                    localSqLiteDatabase = (new PulseDatabaseHelper(context)).getWritableDatabase();
                    MessageTable.deleteMessage(localSqLiteDatabase, key, value);
                } catch (Exception localException) {
                    ErrorLogger.log(localException);
                } finally {
                    // The database is opened per run and closed here whether the delete succeeded
                    // or threw; the exception itself is only logged.
                    if (localSqLiteDatabase != null) {
                        localSqLiteDatabase.close();
                    }
                }
            }
        }
    }
}
