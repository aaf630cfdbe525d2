/*
 * Runs off the main thread to record a conversation folder's last animated message id in the local
 * database. It holds the shared chat lock so it never overlaps other writers that synchronise on
 * the same object. It raises its own priority, opens a writable database from the application
 * context, and lets the conversation table update the folder's row. The database is closed whether
 * the update succeeds or fails.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.PulseDatabaseHelper;

final class AnimatedMessageUpdateThread extends Thread {

    final Folder message;
    final Context context;

    AnimatedMessageUpdateThread(Folder message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

        synchronized (ChatDataManager.lockS) {
            // A folder without an id is skipped entirely, so no database is opened.
            if (message.id != null) {
                SQLiteDatabase database = null;
                try {
                    new StringBuilder("Animated Message ID Before: ").append(message.mediaType);
                    database = new PulseDatabaseHelper(context.getApplicationContext()).getWritableDatabase();
                    ConversationTable.updateLastAnimatedId(database, message);
                    Utility.getLastAnimatedId(message, context);
                    new StringBuilder("Animated Message ID After ").append(Utility.getLastAnimatedId(message, context));
                } catch (Exception e) {
                    // Any failure is logged and swallowed, and the thread simply ends.
                    ErrorLogger.log(e);
                } finally {
                    // Database is still null if opening it threw, so only an opened connection is
                    // closed.
                    if (database != null) {
                        database.close();
                    }
                }
            }
        }
    }
}
