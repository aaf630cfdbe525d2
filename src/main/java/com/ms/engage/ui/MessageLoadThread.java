/*
 * Loads a conversation's stored messages from SQLite on a background thread and merges them into
 * the in-memory conversation. While holding AppState.LOCK, it opens the database and decrypts rows
 * through MessageTable.loadMessages with an AesCipher. It then adds the rows to
 * conversation.messages, sorts that list and, when anything was loaded, posts message 2 to the
 * screen's handler. Exceptions are logged, and the database is closed in every case.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.AppState;
import unnamed.ChatMessage;
import unnamed.DatabaseHelper;
import unnamed.ErrorLogger;
import unnamed.MessageTable;
import unnamed.AesCipher;
import unnamed.ConversationCache;

final class MessageLoadThread extends Thread {

    final MAComposeScreen composeScreen;

    MessageLoadThread(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        // Holding AppState.LOCK serializes this load with any other code that synchronizes on the
        // same lock. Nothing at all happens when conversationId is null.
        synchronized (AppState.LOCK) {
            if (composeScreen.conversationId != null) {
                String str = MAComposeScreen.TAG;
                SQLiteDatabase sqliteDatabase = null;
                try {
                    DatabaseHelper dbHelper = new DatabaseHelper(composeScreen.getApplicationContext());
                    sqliteDatabase = dbHelper.getWritableDatabase();
                    if(composeScreen.conversation != null)
                    {
                        ArrayList<ChatMessage> messagesList = MessageTable.loadMessages(sqliteDatabase,composeScreen.conversationId, new AesCipher(composeScreen.activityRef.get()), composeScreen.activityRef.get());
                        // An empty message list takes the whole batch in one call. Otherwise each
                        // message goes through addMessage, which decides how it joins the existing
                        // ones.
                        if(composeScreen.conversation.messages.size() == 0)
                        {
                            composeScreen.conversation.messages.addAll(0, messagesList);

                        }
                        else {
                            for(int i=0;i<messagesList.size();i++)
                            {
                                composeScreen.conversation.addMessage(messagesList.get(i));
                            }
                        }
                        ConversationCache.getInstance();
                        // The cast requires messages to be a Vector at run time. Any other list
                        // type throws ClassCastException, which the catch below logs.
                        ConversationCache.sortMessages((Vector) composeScreen.conversation.messages);
                        if(messagesList.size() != 0)
                        {
                            // The message's what is 2 and both arguments are -212. Nothing is sent
                            // when no rows were loaded.
                            Message message = composeScreen.handler.obtainMessage(2, -212, -212);
                            composeScreen.handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                finally {
                    if (sqliteDatabase != null)
                    {
                        sqliteDatabase.close();
                    }
                }
                String str1 = MAComposeScreen.TAG;
            }
        }
    }
}
