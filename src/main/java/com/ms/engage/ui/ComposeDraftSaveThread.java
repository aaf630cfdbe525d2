/*
 * Rewrites the locally cached messages of the compose screen's conversation on a
 * background-priority thread. Under ChatDataManager.lockS, which the draft delete thread also
 * takes, it deletes the conversation's stored messages and re-adds qualifying ones, newest first,
 * in one transaction. After the transaction ends it flags the inserted messages in memory. A null
 * conversation makes the run do nothing.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import java.util.ArrayList;

import unnamed.ErrorLogger;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.AesCipher;
import unnamed.PulseDatabaseHelper;
import unnamed.MessageTable;

final class ComposeDraftSaveThread extends Thread {
    final MAComposeScreen screen;

    ComposeDraftSaveThread(MAComposeScreen composeActivity) {
        screen = composeActivity;
    }

    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.lockS) {
            SQLiteDatabase writableDatabase = null;
            if (screen.conversation != null) {
                ArrayList<ChatMessage> stored = new ArrayList<>();
                try {
                    writableDatabase = new PulseDatabaseHelper(screen.getApplicationContext()).getWritableDatabase();
                    writableDatabase.beginTransaction();
                    // The delete runs in the same transaction as the inserts, so a later failure
                    // rolls it back and the old cached rows survive.
                    MessageTable.deleteConversation(writableDatabase, screen.conversation.id);
                    // size is one more than the number of qualifying messages seen so far; after
                    // the tenth, size is 11 and the loop stops. Example: with 20 messages whose
                    // newest 3 are hidden, indexes 19 to 17 are skipped and 16 down to 7 fill the
                    // ten slots.
                    int size = 1;
                    // Store at most the ten newest messages that qualify for caching
                    for (int i = screen.conversation.messages.size() - 1; 0 <= i && size <= 10; i--) {
                        ChatMessage match = screen.conversation.messages.elementAt(i);
                        // Hidden messages, status codes 0, 1 and 4, and message types 10, 12, 15
                        // and 16 are never cached and do not use a slot.
                        if (!(match.isHidden || match.status == 1 || match.status == 4 || match.status == 0 || match.messageType == 10 || match.messageType == 12 || match.messageType == 15 || match.messageType == 16)) {
                            // Without externalInfo, empty strings take the place of its fourth and
                            // first fields in the insert.
                            if (match.externalInfo != null) {
                                if (MessageTable.addMessage(writableDatabase, screen.conversation.id, match.data, match.id, match.senderId, (int) match.type + "", (int) match.priority + "", match.sentTime, match.title, match.document, match.status, match.flags, match.isFlagged, new AesCipher(screen.activityRef.get()), match.externalInfo.fourth, match.externalInfo.first, match.messageType + "", match.priority) != -1) {
                                    // syncState becomes 1 only when the insert returns a row id
                                    // other than -1 and the transaction commits.
                                    stored.add(match);
                                }
                            } else if (MessageTable.addMessage(writableDatabase, screen.conversation.id, match.data, match.id, match.senderId, (int) match.type + "", (int) match.priority + "", match.sentTime, match.title, match.document, match.status, match.flags, match.isFlagged, new AesCipher(screen.activityRef.get()), "", "", match.messageType + "", match.priority) != -1) {
                                stored.add(match);
                            }
                            // Counted even when addMessage returned -1, so a failed insert still
                            // uses one of the ten slots.
                            size++;
                        }
                    }
                    // Reached only if no insert threw; the commit itself happens at endTransaction
                    // further down.
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    try {
                        ErrorLogger.log(e);
                    } finally {
                        if (writableDatabase != null) {
                            // Ending the transaction without setTransactionSuccessful rolls back
                            // the delete and the inserts, and the return skips marking any
                            // message.
                            writableDatabase.endTransaction();
                            writableDatabase.close();
                        }
                    }
                    return;
                } catch (Throwable th) {
                    if (writableDatabase != null) {
                        writableDatabase.endTransaction();
                        writableDatabase.close();
                    }
                    throw th;
                }
                if (writableDatabase != null) {
                    writableDatabase.endTransaction();
                    writableDatabase.close();
                }
                // Marking comes after close, so no message is flagged if ending the transaction
                // throws.
                for (ChatMessage match : stored) {
                    match.syncState = 1;
                }
            }
        }
    }
}
