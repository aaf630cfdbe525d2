/*
 * Runnable that tells the activity's background database notifier it is done, then calls
 * onBackgroundDbProcessed; it skips both when the notifier is null.
 */
package com.ms.engage.ui;

final class BackgroundDbRefreshTask implements Runnable {
   final BaseActivity activity;

   BackgroundDbRefreshTask(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(activity.backgroundDbProcessNotifier != null) {
         activity.backgroundDbProcessNotifier.onDone();
         activity.onBackgroundDbProcessed();
      }

   }
}
