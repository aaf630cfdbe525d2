/*
 * Thread that has the activity start PushService only when the service's running flag is false, so
 * a running service is not started again.
 */
package com.ms.engage.ui;

import android.content.Intent;

import com.ms.engage.communication.PushService;

final class PushStarterThread extends Thread {
   final BaseActivity activity;

   PushStarterThread(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(!PushService.running) {
         activity.startService(new Intent(activity, PushService.class));
      }

   }
}
