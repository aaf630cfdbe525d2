/*
 * Runnable posted by DocsScrollListener to turn swipe refresh off once the list leaves its top.
 */
package com.ms.engage.ui;

final class ScrollDisableTask implements Runnable {
  final DocsScrollListener scrollListener;

  ScrollDisableTask(DocsScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  @Override
  public void run() {
    scrollListener.activity.swipeRefresh.setEnabled(false);
  }
}
