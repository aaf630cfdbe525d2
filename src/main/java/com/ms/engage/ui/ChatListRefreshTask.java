/*
 * A background task used by the chat list refresh listeners. It reads the list for the owner's
 * current filter mode and reports its size to the owner. It then polls until the owner's
 * refreshPending flag is set or the task is cancelled.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

import unnamed.ErrorLogger;
import unnamed.KeyedVector;

final class ChatListRefreshTask extends AsyncTask<Void, Void, String[]> {
   final MAChatListView owner;

   /**
    * The result is always null. Any exception, including an interrupt during sleep, is logged and
    * ends the wait early.
    */
   private String[] loadChats() {
      try {
         if(this.owner.filterMode == 0) {
            KeyedVector items = MAChatListView.collectPrimaryItems();
            this.owner.updatePrimaryCount(items.size(), "0");
         } else {
            int size = MAChatListView.collectSecondaryItems().size();
            this.owner.updateUnreadCount(size, "0");
         }

         // Wait until the owner flags the refresh or the task is cancelled.
         while(!this.owner.refreshPending && !this.isCancelled()) {
            Thread.sleep(100L);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      return null;
   }

   @Override
   protected final String[] doInBackground(Void... params) {
      return this.loadChats();
   }

   private ChatListRefreshTask(MAChatListView owner) {
      this.owner = owner;
   }

   ChatListRefreshTask(MAChatListView owner, byte marker) {
      this(owner);
   }
}
