package com.ms.engage.utils;

import unnamed.ActivityContext;
import unnamed.RequestCallback;

/**
 * Chat requests of the attachment preview: starting a conversation with a colleague, as
 * RequestUtility.createConversation.
 */
public final class ChatRequestHelper {

    private ChatRequestHelper() {
    }

    public static void startConversation(ActivityContext listener, String eArgs, String eArgs3, String eArgs5, String eArgs4,
                                         int g, String eArgs7, String eArgs8, String eArgs9, RequestCallback callback) {
        RequestUtility.createConversation(listener, eArgs, eArgs3, eArgs5, eArgs4, g, eArgs7, eArgs8, eArgs9, callback);
    }

    /** The conversation list again from the first page (code of fetchConversations). */
    public static void updateConversation(ActivityContext listener, int number, String updatedFrom, RequestCallback callback) {
        RequestUtility.fetchConversations(listener, number, updatedFrom, callback);
    }
}
