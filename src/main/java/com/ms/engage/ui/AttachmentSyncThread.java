/*
 * Runs on a background thread to delete one message, the given attachment, from the cached copy of
 * the conversation that the preview activity shows.
 */
package com.ms.engage.ui;

import unnamed.ChatMessage;
import unnamed.ConversationCache;

final class AttachmentSyncThread extends Thread {

    @Override
    public final void run() {
        ConversationCache.getInstance();
        // The conversation is read from the activity when the thread runs, not when it is
        // constructed.
        ConversationCache.deleteMessage(this.activity.currentConversation.id, attachment.id);
    }

    AttachmentSyncThread(final AttachmentPreviewActivity activity, final ChatMessage attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    final AttachmentPreviewActivity activity;
    final ChatMessage attachment;
}
