/*
 * Turns the activity's swipe-to-refresh control on or off as its document list scrolls.
 */
package com.ms.engage.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 
 * This scroll listener is responsible for handling swipe-refresh wrapper when
 * scrolled.
 */
final class DocsScrollListener extends RecyclerView.OnScrollListener {
  final DocsBaseActivity activity;

  DocsScrollListener(DocsBaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    LinearLayoutManager layoutManager =
        (LinearLayoutManager) activity.recyclerView.getLayoutManager();
    // Scrolling up or idle with the first row fully shown, or an empty list, defers enabling by
    // 500 ms through ScrollEnableTask, which applies further checks. Any other scroll posts a
    // ScrollDisableTask.
    if ((dy <= 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
        || activity.recyclerView.getChildCount() == 0) {
      activity.swipeRefresh.postDelayed(new ScrollEnableTask(this), 500L);
    } else {
      activity.swipeRefresh.post(new ScrollDisableTask(this));
    }
  }
}
