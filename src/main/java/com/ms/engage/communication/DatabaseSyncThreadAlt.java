/*
 * Does the same job as DatabaseSyncThread: under ChatDataManager.dbLock and at background
 * priority, it empties the conversation table. It then refills the table from
 * ConversationCache.recentList and then ConversationCache.unreadList. It differs only in fetching
 * PushService.getInstance() once for the null check and again for the context.
 */
package com.ms.engage.communication;

import android.database.sqlite.SQLiteDatabase;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;

final class DatabaseSyncThreadAlt extends Thread {
    final ResponseHandler owner;

    DatabaseSyncThreadAlt(ResponseHandler parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.dbLock) {
            SQLiteDatabase database = null;
            try {
                if (PushService.getInstance() == null) return;
                database = new PulseDatabaseHelper(PushService.getInstance().getApplicationContext())
                        .getWritableDatabase();
                // Deleting first keeps old conversations from surviving next to the reinserted
                // ones.
                ConversationTable.deleteAll(database);
                ConversationCache.getInstance();
                // Each size is read once before its loop, and the loop indexes up to that count.
                int recentCount = ConversationCache.recentList.size();
                for (int i = 0; i < recentCount; i++) {
                    ConversationCache.getInstance();
                    ConversationTable.insertConversation(database, ConversationCache.recentList.get(i));
                }
                ConversationCache.getInstance();
                int unreadCount = ConversationCache.unreadList.size();
                for (int i = 0; i < unreadCount; i++) {
                    ConversationCache.getInstance();
                    ConversationTable.insertConversation(database, ConversationCache.unreadList.get(i));
                }
            } catch (Exception ex) {
                // Any failure, including one mid-insert, is logged. The table may then hold only
                // part of the cache.
                ErrorLogger.log(ex);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }
}
