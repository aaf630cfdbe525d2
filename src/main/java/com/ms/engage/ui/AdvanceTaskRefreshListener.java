/*
 * Handles pull-to-refresh on the advance task screen. When a network is available, it marks a
 * refresh as pending, empties the search box and starts an AdvanceTaskRunner. Otherwise it only
 * stops the refresh spinner.
 */
package com.ms.engage.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ms.engage.utils.Utility;

final class AdvanceTaskRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   final AdvanceTaskView owner;

   @Override
   public final void onRefresh() {
      if(Utility.isNetworkConnected2(this.owner.getApplicationContext())) {
         this.owner.pendingRefresh = true;
         // The watcher is detached while the text is cleared, so emptying the box does not fire
         // the owner's search handling. It is then attached again for later typing.
         if(this.owner.searchEditText != null) {
            this.owner.searchEditText.removeTextChangedListener(this.owner.searchWatcher);
            this.owner.searchEditText.setText("");
            this.owner.searchEditText.addTextChangedListener(this.owner.searchWatcher);
         }

         new AdvanceTaskRunner(this.owner, (byte)0).execute(new Void[0]);
         return;
      }
      // With no network, no task starts, so the spinner must be stopped here or it would keep
      // turning.
      this.owner.swipeRefresh.setRefreshing(false);
   }

   AdvanceTaskRefreshListener(AdvanceTaskView owner) {
      this.owner = owner;
   }
}
