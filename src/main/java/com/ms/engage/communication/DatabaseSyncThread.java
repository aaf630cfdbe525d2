/*
 * Rewrites the stored conversation table from the in-memory ConversationCache on a
 * background-priority thread. The whole run holds ChatDataManager.dbLock, so other code
 * synchronizing on that lock cannot touch the database mid-rewrite. It deletes every row, then
 * inserts the recent list followed by the unread list. Exceptions are logged, and the handle is
 * closed in finally.
 */
package com.ms.engage.communication;

import android.database.sqlite.SQLiteDatabase;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;

public final class DatabaseSyncThread extends Thread {
    final ResponseHandler owner;

    public DatabaseSyncThread(ResponseHandler parent) {
        this.owner = parent;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.dbLock) {
            SQLiteDatabase database = null;
            try {
                PushService service = PushService.getInstance();
                // With no PushService there is no context to open the database from, so the table
                // is left as it was.
                if (service == null) return;
                database = new PulseDatabaseHelper(service.getApplicationContext()).getWritableDatabase();
                // Clearing first means the table holds only what the cache holds after this run.
                ConversationTable.deleteAll(database);
                ConversationCache.getInstance();
                int recentCount = ConversationCache.recentList.size();
                for (int i = 0; i < recentCount; i++) {
                    ConversationCache.getInstance();
                    ConversationTable.insertConversation(database, ConversationCache.recentList.get(i));
                }
                // Unread entries are inserted after all recent ones, so table order follows recent
                // then unread.
                ConversationCache.getInstance();
                int unreadCount = ConversationCache.unreadList.size();
                for (int i = 0; i < unreadCount; i++) {
                    ConversationCache.getInstance();
                    ConversationTable.insertConversation(database, ConversationCache.unreadList.get(i));
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }
}
