/*
 * Deletes one chat message from ConversationCache on its own thread, keyed by the share screen's
 * conversation id and the message id; getInstance runs first and its result is unused.
 */
package com.ms.engage.ui;

import unnamed.ChatMessage;
import unnamed.ConversationCache;

final class ShareSyncThread2 extends Thread {
    final MAColleagueTeamShare share;
    final ChatMessage entry;

    ShareSyncThread2(MAColleagueTeamShare screen, ChatMessage chatmessage) {
        super();
        share = screen;
        entry = chatmessage;
    }

    @Override
    public final void run() {
        ConversationCache.getInstance();
        ConversationCache.deleteMessage(share.conversation.id, entry.id);
    }
}
