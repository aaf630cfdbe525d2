/*
 * Runs on a background thread to delete the given attachment message from the cached conversation,
 * then points the conversation's last message at the final entry left in its message list.
 */
package com.ms.engage.ui;

import unnamed.ChatMessage;
import unnamed.ConversationCache;

final class SelectLastAttachmentThread extends Thread {

    final AttachmentPreviewActivity activity;

    @Override
    public final void run() {
        ConversationCache.getInstance();
        ConversationCache.deleteMessage(this.activity.currentConversation.id, attachment.id);
        // With no messages left, lastMessage keeps its old value, and get(-1) is never called.
        if (activity.currentConversation.messages.size() > 0)
            this.activity.currentConversation.lastMessage =
                    this.activity.currentConversation.messages.get(this.activity.currentConversation.messages.size() - 1);
    }

    SelectLastAttachmentThread(final AttachmentPreviewActivity activity, final ChatMessage attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    final ChatMessage attachment;
}
