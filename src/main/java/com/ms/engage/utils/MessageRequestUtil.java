package com.ms.engage.utils;

import unnamed.ActivityContext;
import unnamed.ChatDataManager;
import unnamed.RequestMode;

/**
 * Requests of a conversation's messages.
 */
public final class MessageRequestUtil {

    private MessageRequestUtil() {
    }

    /** The count messages of the conversation before lastMessageId (the chat history, code 258). */
    public static void requestMessages(ActivityContext listener, String conversationId, String lastMessageId, int count, RequestMode mode) {
        RequestUtility.fetchChatHistory(listener, conversationId, lastMessageId != null ? lastMessageId : "", count, ChatDataManager.engageComm);
    }
}
