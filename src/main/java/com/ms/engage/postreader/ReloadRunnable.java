package com.ms.engage.postreader;

/**
 * Rebinds the post on the screen when run, for example when posted to a handler.
 */
final class ReloadRunnable implements Runnable {
   final ReaderPostDetailActivity activity;

   ReloadRunnable(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.bindPost();
   }
}
