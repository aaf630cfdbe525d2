/*
 * Posted Runnable that refreshes the whole adapter after the current bind pass.
 */
package com.ms.engage.ui;

final class NotifyDataSetChangedTask implements Runnable {
  final DirectMessagesAdapter adapter;

  NotifyDataSetChangedTask(DirectMessagesAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.notifyDataSetChanged();
  }
}
