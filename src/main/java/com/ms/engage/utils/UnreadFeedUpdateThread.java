/*
 * Sets the unread flag to "N" for specific feed ids, given as one id or a comma-separated list,
 * under the shared chat lock. The flags choose the tables: group feeds first, then personal feeds,
 * then direct message feeds when the task flag is set. Mention feeds are updated along with the
 * group or personal feeds when the notification flag is set. It uses the push service's
 * application context and, when no service instance exists, only writes its begin and end log
 * lines.
 */
package com.ms.engage.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ms.engage.communication.PushService;

import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.DirectMessageFeedTable;
import unnamed.ErrorLogger;
import unnamed.MentionFeedTable;
import unnamed.PrimaryFeedTable;
import unnamed.PulseDatabaseHelper;
import unnamed.SecondaryFeedTable;

final class UnreadFeedUpdateThread extends Thread {

    final String feedIds;
    final boolean isGroup;
    final boolean isNotification;
    final boolean isPersonal;
    final boolean isTask;

    UnreadFeedUpdateThread(String feedIds, boolean isGroup, boolean isNotification, boolean isPersonal, boolean isTask) {
        this.feedIds = feedIds;
        this.isGroup = isGroup;
        this.isNotification = isNotification;
        this.isPersonal = isPersonal;
        this.isTask = isTask;
    }

    @Override
    public final void run() {
        synchronized (ChatDataManager.lockS) {
            SQLiteDatabase database;
            Log.w("U", "updateUnreadFeedInDB() : BEGIN");

            if (PushService.getInstance() != null) {

                // Opened before the try, so a failure to open the database is not caught by the
                // handler below.
                database = new PulseDatabaseHelper(PushService.getInstance().getApplicationContext()).getWritableDatabase();
                try {
                    // A null feedIds throws here, and the exception is caught and logged. Only a
                    // string containing a comma is split, so "12,34" updates each piece the
                    // splitter returns, in turn.
                    if (feedIds.contains(",")) {
                        Vector<String> vector = Utility.splitBy(feedIds, ",");
                        for (int i = 0; i < vector.size(); i++) {
                            String strVal = vector.get(i);
                            // The same flag precedence is applied to every id: group wins over
                            // personal, and personal wins over task.
                            if (isGroup) {
                                PrimaryFeedTable.updateUnreadFlagDefault(database, strVal, "N");
                                // The mention table follows the group or personal update for the
                                // same id.
                                if (isNotification) {
                                    MentionFeedTable.updateUnreadFlagDefault(database, strVal, "N");
                                }
                            } else if (isPersonal) {
                                SecondaryFeedTable.updateUnreadFlagDefault(database, strVal, "N");
                                if (isNotification) {
                                    MentionFeedTable.updateUnreadFlagDefault(database, strVal, "N");
                                }
                            } else if (isTask) {
                                // Task ids reach the direct message table only when neither group
                                // nor personal is set, and the notification flag has no effect
                                // here.
                                DirectMessageFeedTable.updateUnreadFlagDefault(database, strVal, "N");
                            }
                        }
                    } else {
                        // A single id without a comma is passed through unsplit, with the same
                        // table choice as the loop.
                        if (isGroup) {
                            PrimaryFeedTable.updateUnreadFlagDefault(database, feedIds, "N");
                            if (isNotification) {
                                MentionFeedTable.updateUnreadFlagDefault(database, feedIds, "N");
                            }
                        } else if (isPersonal) {
                            SecondaryFeedTable.updateUnreadFlagDefault(database, feedIds, "N");
                            if (isNotification) {
                                MentionFeedTable.updateUnreadFlagDefault(database, feedIds, "N");
                            }
                        } else if (isTask) {
                            DirectMessageFeedTable.updateUnreadFlagDefault(database, feedIds, "N");
                        }
                    }
                    // Closed on success; the finally block closes it only if it is still open,
                    // which covers the exception path.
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
