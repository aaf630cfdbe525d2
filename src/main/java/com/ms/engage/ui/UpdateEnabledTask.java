/*
 * Recomputes swipe refresh: off in search mode, while isBusy is set or when currentFolderId is
 * "0". Unlike ScrollEnableTask, search mode disables it regardless of pending files.
 */
package com.ms.engage.ui;

final class UpdateEnabledTask implements Runnable {
  final DocsBaseActivity activity;

  UpdateEnabledTask(DocsBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isSearchMode) {
      activity.swipeRefresh.setEnabled(false);
    } else if (DocsBaseActivity.isBusy) {
      activity.swipeRefresh.setEnabled(false);
    } else if (activity.currentFolderId != null
        && activity.currentFolderId.equalsIgnoreCase("0")) {
      activity.swipeRefresh.setEnabled(false);
    } else {
      activity.swipeRefresh.setEnabled(true);
    }
  }
}
