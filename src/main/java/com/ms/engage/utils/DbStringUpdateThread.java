/*
 * Deletes one conversation, identified by key, from the local database on a background-priority
 * thread. It holds the shared chat lock and logs any failure instead of throwing. Unlike the
 * update threads, it does not check the key for null before calling the delete.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;

final class DbStringUpdateThread extends Thread {

    final Context context;
    final String key;

    DbStringUpdateThread(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public final void run() {
        // Background priority, lower than the urgent display priority the message update threads
        // use.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        synchronized (ChatDataManager.lockS) {
            PulseDatabaseHelper helper = null;
            SQLiteDatabase database = null;

            try {
                helper = new PulseDatabaseHelper(context);
                database = helper.getWritableDatabase();
                ConversationTable.deleteConversation(database, key);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // Only a connection that was actually opened is closed; if creating the helper or
                // opening the database threw, the reference stays null.
                if (database != null) {
                    database.close();
                }
            }
        }
    }
}
