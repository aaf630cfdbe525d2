package com.ms.engage.utils;

import unnamed.ChatMessage;
import unnamed.RequestProcessor;

/**
 * The action a chat message asks for (an acknowledgement).
 */
public final class MessageActionUtils {

    private MessageActionUtils() {
    }

    /** Acknowledges the message in its conversation, with an optional comment. */
    public static void performAction(String conversationId, ChatMessage message, String comment, RequestProcessor processor) {
        RequestUtility.acknowledgeMessage(conversationId, message, comment, processor);
    }
}
