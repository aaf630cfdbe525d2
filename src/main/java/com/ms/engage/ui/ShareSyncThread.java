package com.ms.engage.ui;

import unnamed.ChatMessage;
import unnamed.ConversationCache;

/**
 * Runs ConversationCache.deleteMessage on its own thread for the current conversation and this
 * contact's name.
 */
final class ShareSyncThread extends Thread {
   final MAColleagueListForShare share;
   final ChatMessage contact;

   @Override
   public final void run() {
      ConversationCache.getInstance();
      ConversationCache.deleteMessage(this.share.currentConversation.name, this.contact.name);
   }

   ShareSyncThread(MAColleagueListForShare share, ChatMessage contact) {
      this.share = share;
      this.contact = contact;
   }
}
