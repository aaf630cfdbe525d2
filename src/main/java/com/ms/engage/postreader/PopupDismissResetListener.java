package com.ms.engage.postreader;

import android.widget.PopupWindow;

import com.ms.engage.ViewIds;

/**
 * On popup dismissal, dismisses the screen's popup, puts the header icon back to its default
 * image, and clears the reference.
 */
final class PopupDismissResetListener implements PopupWindow.OnDismissListener {
   final ReaderPostDetailActivity activity;

   PopupDismissResetListener(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss() {
      if (this.activity.popupWindow != null) {
         this.activity.popupWindow.dismiss();
         if (this.activity.headerIcon != null) {
            this.activity.headerIcon.setImageResource(ViewIds.headerIconDefault);
         }

         // Clearing the field lets code that checks popupWindow for null see that no popup is
         // open.
         this.activity.popupWindow = null;
      }

   }
}
