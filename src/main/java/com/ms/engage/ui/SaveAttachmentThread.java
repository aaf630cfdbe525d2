/*
 * Runs on a background thread to delete the given attachment message from the cached copy of the
 * activity's current conversation.
 */
package com.ms.engage.ui;

import unnamed.ChatMessage;
import unnamed.ConversationCache;

final class SaveAttachmentThread extends Thread {

    final AttachmentPreviewActivity activity;

    @Override
    public final void run() {
        ConversationCache.getInstance();
        // The conversation id is read when the thread runs, so it follows whatever conversation
        // the activity holds at that moment.
        ConversationCache.deleteMessage(this.activity.currentConversation.id, attachment.id);
    }

    SaveAttachmentThread(final AttachmentPreviewActivity activity, final ChatMessage attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    final ChatMessage attachment;
}
