/*
 * Saves one chat message into the local message table for a conversation key, on a background
 * thread, under the shared chat lock and inside one transaction. The message's send state decides
 * the write: state 0 inserts a new row and state 2 rewrites an existing one. A result other than
 * -1 marks the message's in-memory send state as 1. Temporary messages, messages with flags2 equal
 * to 1 and messages of type 10 are never written, but the empty transaction still commits.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.AesCipher;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class MessageInsertThread extends Thread {

    final Context context;
    final ChatMessage params;
    final String key;

    MessageInsertThread(Context context, ChatMessage params, String key) {
        this.context = context;
        this.params = params;
        this.key = key;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        synchronized (ChatDataManager.lockS) {
            long resultId;
            PulseDatabaseHelper helper = null;
            SQLiteDatabase database = null;

            try {
                helper = new PulseDatabaseHelper(context);
                database = helper.getWritableDatabase();
                // Starting the transaction here means the finally block must always end it before
                // closing.
                database.beginTransaction();

                // Besides the three excluded kinds, a send state other than 0 or 2 also writes
                // nothing.
                if (!params.isTemporary && params.flags2 != 1 && params.messageType != 10) {
                    if (params.sendState == 0) {
                        // Type and priority are cast to int and stored as decimal strings, so a
                        // type of 3 becomes "3". The two empty strings fill the slots that the
                        // save thread fills from a quote.
                        resultId = MessageTable.insertMessage(database, key, params.path, params.id, params.toString(), "" + (int) params.type, "" + (int) params.priority, params.title, params.modifiedAt, params.category,
                                params.flags2, params.attachmentUrl, params.attachmentType, new AesCipher(context), "", "", String.valueOf(params.messageType), params.replyToId);

                        // A result of -1 leaves the send state at 0; any other result sets it to
                        // 1.
                        if (resultId != -1) {
                            params.sendState = 1;
                        }
                    } else if (params.sendState == 2) {
                        // State 2 takes the update path with exactly the same arguments as the
                        // insert.
                        resultId = MessageTable.updateMessage(database, key, params.path, params.id, params.toString(), "" + (int) params.type, "" + (int) params.priority, params.title, params.modifiedAt, params.category,
                                params.flags2, params.attachmentUrl, params.attachmentType, new AesCipher(context), "", "", String.valueOf(params.messageType), params.replyToId);

                        if (resultId != -1) {
                            params.sendState = 1;
                        }
                    }
                }
                // Reached only if no call above threw; otherwise endTransaction ends the
                // transaction without committing it.
                database.setTransactionSuccessful();

            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                if (database != null) {
                    // The transaction is ended while the connection is still open, before close.
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }
}
