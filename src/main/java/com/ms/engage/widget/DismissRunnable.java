/*
 * Runs the delayed part of an item click: it sets the popup's clicked flag first, then dismisses
 * the popup.
 */
package com.ms.engage.widget;

final class DismissRunnable implements Runnable {
   final QuickActionClickListener clickListener;

   DismissRunnable(QuickActionClickListener clickListener) {
      this.clickListener = clickListener;
   }

   @Override
   public final void run() {
      this.clickListener.popup.clicked = true;
      this.clickListener.popup.dismiss();
   }
}
