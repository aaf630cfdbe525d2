/*
 * Closes whichever dialog it is registered on again when that dialog reports it was dismissed.
 */
package com.ms.engage.postreader;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
   final ReaderPostDetailActivity activity;

   /**
    * Keeps the owning screen so that it can be passed in where this listener is created.
    */
   DialogDismissListener(ReaderPostDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      dialog.dismiss();
   }
}
