/*
 * Thread that deletes one conversation, identified by key, from the message table while holding
 * ChatDataManager.dbLock, opening and closing its own writable database.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class DbClearThread extends Thread {
    final Context context;
    final String key;

    DbClearThread(final String key, final Context context) {
        this.key = key;
        this.context = context;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        synchronized (ChatDataManager.dbLock) {
            // A null key makes the run a no-op, though the lock is still taken briefly.
            if (key != null) {
                SQLiteDatabase localSqLiteDatabase = null;
                try {
                    localSqLiteDatabase = (new PulseDatabaseHelper(context)).getWritableDatabase();
                    MessageTable.deleteConversation(localSqLiteDatabase, key);
                } catch (Exception localException) {
                    ErrorLogger.log(localException);
                } finally {
                    // If getWritableDatabase threw, the reference stays null and there is nothing
                    // to close; exceptions are logged, not rethrown.
                    if (localSqLiteDatabase != null) {
                        localSqLiteDatabase.close();
                    }
                }
            }
        }
    }
}
