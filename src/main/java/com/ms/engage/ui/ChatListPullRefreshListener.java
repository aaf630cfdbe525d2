/*
 * Starts a new ChatListRefreshTask on pull-to-refresh and stores it in the owner's refreshTask
 * field, which replaces any earlier one.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;

final class ChatListPullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   final MAChatListView owner;

   @Override
   public final void onRefresh() {
      this.owner.refreshTask = new ChatListRefreshTask(this.owner, (byte)0);
      // On API level 12 and lower, plain execute is used. Later levels use the thread-pool
      // executor, so this waiting task does not hold up other AsyncTasks on the default serial
      // executor.
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
         this.owner.refreshTask.execute(new Void[0]);
         return;
      }
      this.owner.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
   }

   ChatListPullRefreshListener(MAChatListView owner) {
      this.owner = owner;
   }
}
