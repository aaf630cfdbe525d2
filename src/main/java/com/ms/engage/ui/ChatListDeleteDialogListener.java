/*
 * Runs after the user confirms a delete in the chat list. It dismisses the dialog and cancels the
 * chat notification, then reloads the adapter with the conversations for the current filter mode.
 * If that list comes back empty, it falls back to another view.
 */
package com.ms.engage.ui;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.ms.engage.ResourceIds;

import unnamed.ConversationCache;
import unnamed.KeyedVector;

final class ChatListDeleteDialogListener implements DialogInterface.OnClickListener {
   final MAChatListView owner;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      ((NotificationManager)this.owner.getSystemService("notification")).cancel(ResourceIds.chatNotification);
      // With no adapter yet, only the dialog and notification are handled.
      if(this.owner.chatAdapter != null) {
         if(this.owner.filterMode == 0) {
            KeyedVector list = MAChatListView.loadPrimaryConversations();
            // In mode 0 the adapter's lastPosition is the archived list size. Other modes use the
            // unread list size.
            this.owner.chatAdapter.lastPosition = ConversationCache.archivedList.size();
            this.owner.chatAdapter.setItems(list);
            // An empty primary list moves the screen to the secondary filter instead of showing
            // nothing.
            if(list == null || list.size() == 0) {
               this.owner.switchToSecondaryFilter();
            }
         } else {
            KeyedVector list = MAChatListView.loadSecondaryConversations();
            this.owner.chatAdapter.lastPosition = ConversationCache.unreadList.size();
            this.owner.chatAdapter.setItems(list);
            if(list == null || list.size() == 0) {
               this.owner.showEmptyState();
            }
         }

         // This runs after setItems in both branches, so the list view redraws from the new items.
         this.owner.chatAdapter.notifyDataSetChanged();
      }
   }

   ChatListDeleteDialogListener(MAChatListView owner) {
      this.owner = owner;
   }
}
