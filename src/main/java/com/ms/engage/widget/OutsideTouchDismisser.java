/*
 * Touch interceptor for BasePopupWindow that dismisses the popup on an outside touch and consumes
 * that event; any other event returns false and proceeds normally.
 */
package com.ms.engage.widget;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchDismisser implements View.OnTouchListener {
   final BasePopupWindow popup;

   OutsideTouchDismisser(BasePopupWindow popup) {
      this.popup = popup;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
         this.popup.popupWindow.dismiss();
         return true;
      } else {
         return false;
      }
   }
}
