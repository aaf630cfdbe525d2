/*
 * Turns swipe-to-refresh on only while the visible web content is scrolled to the very top and the
 * header container is shown. Post type 4 is checked against the observable web view, and any other
 * type against the plain web view.
 */
package com.ms.engage.postreader;

import android.view.ViewTreeObserver;

final class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
   final ReaderPostDetailActivity activity;

   ScrollChangeListener(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   // Pull-to-refresh is only allowed while the content is scrolled to the top and the header is shown
   @Override
   public final void onScrollChanged() {
      // Visibility 0 is View.VISIBLE. Scroll 0 means the top of the content.
      if (this.activity.postType != 4) {
         if (this.activity.webView.getScrollY() == 0 && this.activity.headerContainer.getVisibility() == 0) {
            this.activity.swipeRefreshLayout.setEnabled(true);
         } else {
            this.activity.swipeRefreshLayout.setEnabled(false);
         }
      } else if (this.activity.observableWebView != null && this.activity.observableWebView.getScrollY() == 0 && this.activity.headerContainer.getVisibility() == 0) {
         this.activity.swipeRefreshLayout.setEnabled(true);
      } else {
         this.activity.swipeRefreshLayout.setEnabled(false);
      }

   }
}
