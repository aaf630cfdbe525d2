/*
 * Toggles a feed's membership in the shared ChatDataManager.selectedFeedIds on a tap. If the
 * activity's current fragment is a FeedFragment, it tells that fragment to refresh for the new
 * filter. It then rebinds the tapped row so its highlight reflects the new state.
 */
package com.ms.engage.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import unnamed.ChatDataManager;
import unnamed.PageItem;

final class FeedItemClickListener2 implements View.OnClickListener {
   final PageItem item;
   final int position;
   final BaseFeedAdapter adapter;

   FeedItemClickListener2(BaseFeedAdapter adapter, PageItem item, int position) {
      this.adapter = adapter;
      this.item = item;
      this.position = position;
   }

   public final void onClick(View view) {
      if(!ChatDataManager.selectedFeedIds.contains(this.item.feedId)) {
         ChatDataManager.selectedFeedIds.add(this.item.feedId);
      } else {
         ChatDataManager.selectedFeedIds.remove(this.item.feedId);
      }

      if(this.adapter.activity != null) {
         BaseFeedListActivity activity = this.adapter.activity;
         // The fragment refresh is skipped when there is no fragment manager or feed container.
         // The toggle and the rebind still happen.
         if(activity.getSupportFragmentManager() != null && activity.feedContainer != null) {
            Fragment fragment = activity.getCurrentFragment();
            if(fragment != null && fragment instanceof FeedFragment) {
               ((FeedFragment)fragment).refreshOnFilterChange();
            }
         }
      }

      this.adapter.notifyItemChanged(this.position);
   }
}
