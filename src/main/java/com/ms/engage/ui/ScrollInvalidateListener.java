/*
 * Scroll listener that redraws the activity's scroll overlay view on every onScroll callback, so
 * the overlay follows the list; changes of scroll state are ignored.
 */
package com.ms.engage.ui;

import android.widget.AbsListView;

final class ScrollInvalidateListener implements AbsListView.OnScrollListener {
   final BaseActivity activity;

   ScrollInvalidateListener(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onScroll(AbsListView view, int position, int count, int totalCount) {
      activity.scrollOverlayView.invalidate();
   }

   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
   }
}
