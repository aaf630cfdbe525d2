/*
 * Deletes one message from the cached conversation on a separate thread.
 */
package com.ms.engage.ui;

import unnamed.ChatMessage;
import unnamed.ConversationCache;

final class ShareUpdateThread extends Thread {
   final MAColleagueListForShare share;
   final ChatMessage contact;

   @Override
   public final void run() {
      ConversationCache.getInstance();
      // The conversation id is read from share.currentConversation when the thread runs, not when
      // the thread is created.
      ConversationCache.deleteMessage(this.share.currentConversation.id, this.contact.id);
   }

   ShareUpdateThread(MAColleagueListForShare share, ChatMessage contact) {
      this.share = share;
      this.contact = contact;
   }
}
