/*
 * Sets the unread flag to "Y" on every row of either the group or the personal feed table. It can
 * also do the same to the mention feed table, all under the shared chat lock. The push service
 * instance supplies the context; if there is none, only the begin and end log lines are written.
 * Group takes precedence over personal, and if neither flag is set the database is opened and
 * closed with no change.
 */
package com.ms.engage.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ms.engage.communication.PushService;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MentionFeedTable;
import unnamed.PrimaryFeedTable;
import unnamed.PulseDatabaseHelper;
import unnamed.SecondaryFeedTable;

final class UnreadFeedMarkThread extends Thread {

    final boolean isGroup;
    final boolean isNotification;
    final boolean isPersonal;

    UnreadFeedMarkThread(boolean isGroup, boolean isNotification, boolean isPersonal) {
        this.isGroup = isGroup;
        this.isNotification = isNotification;
        this.isPersonal = isPersonal;
    }

    @Override
    public final void run() {
        synchronized (ChatDataManager.lockS) {
            SQLiteDatabase database;
            Log.w("U", "updateUnreadFeedInDB() : BEGIN");

            if (PushService.getInstance() != null) {
                // The database is opened outside the try, so an exception while opening it ends
                // the thread without passing through this method's error logging.
                database = new PulseDatabaseHelper(PushService.getInstance().getApplicationContext()).getWritableDatabase();
                try {
                    // When both group and personal are true, only the group table is changed.
                    if (isGroup) {
                        PrimaryFeedTable.updateAllUnreadFlagDefault(database, "Y");
                        // The mention table is changed only alongside the group or personal table,
                        // never on its own.
                        if (isNotification) {
                            MentionFeedTable.updateAllUnreadFlagDefault(database, "Y");
                        }
                    } else if (isPersonal) {
                        SecondaryFeedTable.updateAllUnreadFlagDefault(database, "Y");
                        if (isNotification) {
                            MentionFeedTable.updateAllUnreadFlagDefault(database, "Y");
                        }
                    }
                    // Closed here on success; the finally check on isOpen makes sure the exception
                    // path closes it as well.
                    database.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                }
            }
            Log.w("U", "updateUnreadFeedInDB() : END");
        }
    }
}
