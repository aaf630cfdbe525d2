/*
 * Passes the popup's dismissal on to the screen's dismissPopup3 method.
 */
package com.ms.engage.postreader;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
   final ReaderPostDetailActivity activity;

   PopupDismissListener(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss() {
      this.activity.dismissPopup3();
   }
}
