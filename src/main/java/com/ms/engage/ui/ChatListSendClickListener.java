/*
 * On click, it requests conversations with offset 0 and id "0" through the processor in
 * MAChatListView.activityRef, then switches the screen to the secondary list.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.RequestUtility;

import unnamed.ChatDataManager;
import unnamed.RequestProcessor;

final class ChatListSendClickListener implements View.OnClickListener {
   final MAChatListView owner;

   @Override
   public final void onClick(View view) {
      RequestProcessor processor = (RequestProcessor)MAChatListView.activityRef.get();
      this.owner.getApplicationContext();
      // The request is issued before the view switches, so the secondary list opens while the
      // fetch is pending.
      RequestUtility.fetchConversations(processor, 0, "0", ChatDataManager.engageComm);
      this.owner.showSecondaryList();
   }

   ChatListSendClickListener(MAChatListView owner) {
      this.owner = owner;
   }
}
