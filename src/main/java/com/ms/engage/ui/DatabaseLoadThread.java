/*
 * Reads the recent GIF list from the local database off the main thread and hands it to the GIF
 * list screen through the screen's handler. It holds ChatDataManager.dbLock for the whole read.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;
import unnamed.RecentGifTable;

final class DatabaseLoadThread extends Thread {
    final GifListActivity activity;

    DatabaseLoadThread(GifListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        synchronized (ChatDataManager.dbLock) {
            // Loading happens only when the screen was opened from a share or for a conversation.
            // Otherwise the thread ends without touching the database.
            if (this.activity.fromShare || this.activity.conversationId != null) {
                String str = GifListActivity.TAG;
                SQLiteDatabase db = null;
                try {
                    db = new PulseDatabaseHelper(this.activity.getApplicationContext()).getWritableDatabase();
                    this.activity.trendingResults = RecentGifTable.loadRecentGifs(db);
                    // trendingResults is assigned before the message is sent, so the handler can
                    // read the loaded list. Any failure is logged and no message is sent.
                    Message msg = this.activity.handler.obtainMessage(2, -212, -10000);
                    this.activity.handler.sendMessage(msg);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
                String str2 = GifListActivity.TAG;
            }
        }
    }
}
