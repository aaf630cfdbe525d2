/*
 * Runnable that does nothing unless the activity has a background database process notifier. When
 * one is set, it signals the notifier done and then runs the activity's post-processing callback,
 * in that order.
 */
package com.ms.engage.ui;

final class BackgroundDbNotifyTask implements Runnable {
   final BaseActivity activity;

   BackgroundDbNotifyTask(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(activity.backgroundDbProcessNotifier != null) {
         StringBuilder sb = new StringBuilder("onStart()backgroundDBProcessNotifier2:");
         sb.append(activity.backgroundDbProcessNotifier);
         activity.backgroundDbProcessNotifier.onDone();
         activity.onBackgroundDbProcessed();
      }

   }
}
