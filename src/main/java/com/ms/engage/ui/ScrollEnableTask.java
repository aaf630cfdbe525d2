/*
 * Decides, 500 ms after the list reaches its top or empties, whether swipe refresh may be on.
 */
package com.ms.engage.ui;

import unnamed.DocumentCache;

final class ScrollEnableTask implements Runnable {
  final DocsScrollListener scrollListener;

  ScrollEnableTask(DocsScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  @Override
  public void run() {
    // In search mode, refresh is on only while DocumentCache.pendingFiles has entries. Otherwise
    // it is off while isBusy is set or when the folder id is "0" ignoring case, and on in every
    // other case.
    if (scrollListener.activity.isSearchMode) {
      if (DocumentCache.pendingFiles.isEmpty()) {
        scrollListener.activity.swipeRefresh.setEnabled(false);
      } else {
        scrollListener.activity.swipeRefresh.setEnabled(true);
      }
    } else if (DocsBaseActivity.isBusy) {
      scrollListener.activity.swipeRefresh.setEnabled(false);
    } else if (scrollListener.activity.currentFolderId != null
        && scrollListener.activity.currentFolderId.equalsIgnoreCase("0")) {
      scrollListener.activity.swipeRefresh.setEnabled(false);
    } else {
      scrollListener.activity.swipeRefresh.setEnabled(true);
    }
  }
}
