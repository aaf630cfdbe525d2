package com.ms.engage.postreader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the screen's popup on any touch of the view it is attached to.
 */
final class PopupTouchListener implements View.OnTouchListener {
   final ReaderPostDetailActivity activity;

   PopupTouchListener(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      this.activity.popupWindow.dismiss();
      this.activity.popupWindow = null;
      // Returning false leaves the touch unconsumed, so the view's normal handling still runs
      // after the popup closes.
      return false;
   }
}
