package com.ms.engage.ui;

import unnamed.ChatMessage;
import unnamed.ConversationCache;

/**
 * Runs ConversationCache.deleteMessage on its own thread for the current conversation and this
 * message, by their ids.
 */
final class ShareSyncThread extends Thread {
   final MAColleagueListForShare share;
   final ChatMessage contact;

   @Override
   public final void run() {
      ConversationCache.getInstance();
      ConversationCache.deleteMessage(this.share.currentConversation.id, this.contact.id);
   }

   ShareSyncThread(MAColleagueListForShare share, ChatMessage contact) {
      this.share = share;
      this.contact = contact;
   }
}
