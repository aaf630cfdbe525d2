/*
 * Inserts a chat message into the message table for a folder's conversation and then updates that
 * conversation's row. Both writes happen in one transaction, under the shared chat lock, on a
 * background thread. If the message carries a quote, two of its fields are stored with the
 * message; otherwise empty strings take their place. A successful insert sets the message's send
 * state to 1 in memory. If either write throws, the transaction is ended without being marked
 * successful and the error is logged.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;

import unnamed.AesCipher;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ConversationTable;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;

final class MessageSaveThread extends Thread {

    final ChatMessage params;
    final Context context;
    final Folder item;

    MessageSaveThread(ChatMessage params, Context context, Folder item) {
        this.params = params;
        this.context = context;
        this.item = item;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.lockS) {
            PulseDatabaseHelper helper = null;
            SQLiteDatabase database = null;
            long resultId;

            // A null message skips all work, while the folder must not be null because its id is
            // read for the insert.
            if (params != null) {
                try {
                    helper = new PulseDatabaseHelper(context);
                    database = helper.getWritableDatabase();
                    database.beginTransaction();

                    // The quote's fourth and first fields go into the two slots that get empty
                    // strings in the other branch.
                    if (params.quote != null) {
                        resultId = MessageTable.insertMessage(database, item.id, params.path, params.id, params.toString(), "" + (int) params.type,
                                "" + (int) params.priority, params.title, params.modifiedAt, params.category, params.flags2, params.attachmentUrl, params.attachmentType, new AesCipher(context),
                                params.quote.fourth, params.quote.first, String.valueOf(params.messageType), params.replyToId);
                    } else {
                        resultId = MessageTable.insertMessage(database, item.id, params.path, params.id, params.toString(), "" + (int) params.type, "" + (int) params.priority,
                                params.title, params.modifiedAt, params.category, params.flags2, params.attachmentUrl, params.attachmentType, new AesCipher(context), "", "", String.valueOf(params.messageType),
                                params.replyToId);
                    }

                    // A result of -1 leaves the send state unchanged; any other result sets it to
                    // 1.
                    if (resultId != -1) {
                        params.sendState = 1;
                    }

                    // Runs even when the insert returned -1, so the conversation row is updated
                    // either way.
                    ConversationTable.updateConversation(database, item);
                    // Commits the insert and the conversation update together; skipping this would
                    // roll both back at endTransaction.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    if (database != null) {
                        // The transaction is ended before the connection is closed.
                        database.endTransaction();
                        database.close();
                    }
                }
            }
        }
    }
}
