/*
 * Background thread that writes the cached recent and unread conversation lists into the database
 * inside one transaction. It runs at background priority and holds ChatDataManager.lockS for the
 * whole write, so other code synchronizing on that object waits until it ends. Recent
 * conversations are inserted before unread ones.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;

final class DatabaseSyncTask extends Thread {
    final BaseActivity activity;

    DatabaseSyncTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.lockS) {
            SQLiteDatabase database = null;

            // Writes both cached conversation lists in a single transaction.
            try {
                PulseDatabaseHelper helper = new PulseDatabaseHelper(activity.getApplicationContext());
                database = helper.getWritableDatabase();
                database.beginTransaction();
                ConversationCache.getInstance();
                // Both sizes are read before any insert, so the loops cover the lists as they
                // stood at that moment.
                int size = ConversationCache.recentList.size();
                ConversationCache.getInstance();
                int sizeU = ConversationCache.unreadList.size();

                int i = 0;
                for (; i < size; ++i) {
                    ConversationCache.getInstance();
                    ConversationTable.insertConversation(database, ConversationCache.recentList.get(i));
                }

                for (i = 0; i < sizeU; ++i) {
                    ConversationCache.getInstance();
                    ConversationTable.insertConversation(database, ConversationCache.unreadList.get(i));
                }

                // Reached only if every insert succeeded. Any exception skips it, so
                // endTransaction rolls back all the inserts, including those from the first loop.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            } finally {
                // database stays null if opening failed, in which case there is no transaction to
                // end or database to close.
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }
}
