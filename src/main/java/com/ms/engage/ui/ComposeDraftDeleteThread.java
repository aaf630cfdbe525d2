/*
 * Removes the compose screen's conversation from the local database on a background-priority
 * thread. It holds ChatDataManager.lockS for the whole write, the same lock the draft save thread
 * takes, and closes the database on each exit path: success, logged exception or rethrown
 * throwable.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ErrorLogger;
import unnamed.ChatDataManager;
import unnamed.PulseDatabaseHelper;
import unnamed.ConversationTable;

final class ComposeDraftDeleteThread extends Thread {
    final MAComposeScreen screen;

    ComposeDraftDeleteThread(MAComposeScreen composeActivity) {
        screen = composeActivity;
    }

    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.lockS) {
            SQLiteDatabase writableDatabase = null;
            try {
                // The conversation id is read when the thread runs, not when it is built.
                writableDatabase = new PulseDatabaseHelper(screen.getApplicationContext()).getWritableDatabase();
                ConversationTable.deleteConversation(writableDatabase, screen.conversationId);
            } catch (Exception e) {
                try {
                    ErrorLogger.log(e);
                } finally {
                    if (writableDatabase != null) {
                        writableDatabase.close();
                    }
                }
                // After logging, the thread ends without rethrowing the exception.
                return;
            } catch (Throwable th) {
                if (writableDatabase != null) {
                    writableDatabase.close();
                }
                throw th;
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
    }
}
