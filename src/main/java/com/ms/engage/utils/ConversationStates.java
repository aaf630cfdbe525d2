package com.ms.engage.utils;

/**
 * The states of a conversation (Conversation.status) as the server and the push messages send
 * them.
 */
public final class ConversationStates {

    private ConversationStates() {
    }

    public static final String STATE_INACTIVE = PrefKeys.STATE_INACTIVE;
    public static final String STATE_DELETED = "D";
}
