/*
 * Builds outgoing Message2 objects that start unsent and unfailed, with state 0 and displayText
 * copied from text. createRequest returns the new message itself. createMergedRequest adds it as a
 * reply to parent, shares the parent's attachment collection and thread id, and returns parent.
 */
package com.ms.engage.communication;

import com.ms.engage.utils.Utility;

import unnamed.Message2;

public final class RequestFactory {

    public static Message2 createRequest(String sender, String receiver, String entityTag,
                                             String chatId, String msg, String action, String uuid) {
        Message2 doc = new Message2(sender, receiver, entityTag, chatId, msg, action);
        doc.uuid = uuid;
        doc.sent = false;
        doc.state = 0;
        doc.failed = false;
        doc.displayText = doc.text;
        return doc;
    }

    public static Message2 createMergedRequest(String sender, String receiver, String entityTag,
                                                   String chatId, String msg, String action, String uuid,
                                                   Message2 parent) {
        Message2 doc = new Message2(sender, receiver, entityTag, chatId, msg, action);

        doc.uuid = uuid;
        doc.sent = false;
        doc.state = 0;
        doc.failed = false;
        // This assigns the same collection object, not a copy, so changes through either message
        // show in both.
        doc.attachments = parent.attachments;
        doc.threadId = parent.threadId;
        doc.displayText = doc.text;
        parent.addReply(doc);

        // Attachments are reclassified only when parent has any.
        if (!parent.attachments.isEmpty()) Utility.classifyCommentAttachments(parent);
        return parent;
    }
}
