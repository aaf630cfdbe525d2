/*
 * Starts a ChatListRefreshTask with plain execute on pull-to-refresh and stores it in the owner's
 * refreshTask field.
 */
package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;

final class ChatListSimpleRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   final MAChatListView owner;

   @Override
   public final void onRefresh() {
      this.owner.refreshTask = new ChatListRefreshTask(this.owner, (byte)0);
      this.owner.refreshTask.execute(new Void[0]);
   }

   ChatListSimpleRefreshListener(MAChatListView owner) {
      this.owner = owner;
   }
}
