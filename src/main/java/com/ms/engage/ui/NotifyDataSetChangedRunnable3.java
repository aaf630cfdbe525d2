package com.ms.engage.ui;

/**
 * Wraps notifyDataSetChanged in a Runnable so the refresh can be posted to a Handler.
 */
final class NotifyDataSetChangedRunnable3 implements Runnable {
   final SearchableListAdapter adapter;

   NotifyDataSetChangedRunnable3(SearchableListAdapter adapter) {
      this.adapter = adapter;
   }

   public final void run() {
      this.adapter.notifyDataSetChanged();
   }
}
