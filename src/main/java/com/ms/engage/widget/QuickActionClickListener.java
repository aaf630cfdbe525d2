/*
 * Handles a tap on one quick-action item by posting a DismissRunnable to the main thread 60 ms
 * later, which marks the popup as clicked and dismisses it.
 */
package com.ms.engage.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class QuickActionClickListener implements View.OnClickListener {
   final QuickActionPopup popup;
   final int position;

   QuickActionClickListener(QuickActionPopup popup, int position) {
      this.popup = popup;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      (new Handler(Looper.getMainLooper())).postDelayed(new DismissRunnable(this), 60L);
   }
}
