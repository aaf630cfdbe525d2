/*
 * Writes a set of column values into one message row on a worker thread at urgent display
 * priority, while holding the shared chat lock. The row is identified by a key and a column name.
 * The work is handed to the message table's value update, any exception is logged, and the opened
 * database is closed on every path.
 */
package com.ms.engage.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class ContentValuesInsertThread extends Thread {

    final String key;
    final Context context;
    final String column;
    final ContentValues values;

    ContentValuesInsertThread(String key, Context context, String column, ContentValues values) {
        this.key = key;
        this.context = context;
        this.column = column;
        this.values = values;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

        // Holding this lock serialises the write with every other database thread in this package,
        // since each one synchronises on the same object.
        synchronized (ChatDataManager.lockS) {
            // A null key means nothing is written and no database is opened.
            if (key != null) {
                SQLiteDatabase database = null;
                try {
                    database = new PulseDatabaseHelper(context).getWritableDatabase();
                    MessageTable.updateMessageValues(database, key, column, values);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    // If opening the database threw, the reference is still null and there is
                    // nothing to close.
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
    }
}
