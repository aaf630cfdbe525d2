/*
 * Runs when a button on the chat list is clicked. It requests unread conversations through the
 * processor held by MAChatListView.activityRef, sets the shared list mode to 1 and shows the
 * primary list.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.RequestUtility;

import unnamed.ChatDataManager;
import unnamed.RequestProcessor;

final class ChatListMessageClickListener implements View.OnClickListener {
   final MAChatListView owner;

   @Override
   public final void onClick(View view) {
      RequestProcessor processor = (RequestProcessor)MAChatListView.activityRef.get();
      this.owner.getApplicationContext();
      RequestUtility.fetchUnreadConversations(processor, 0, "0", false, ChatDataManager.engageComm);
      // The mode is set before showPrimaryList, so that call sees mode 1.
      ChatDataManager.listMode = 1;
      this.owner.showPrimaryList();
   }

   ChatListMessageClickListener(MAChatListView owner) {
      this.owner = owner;
   }
}
