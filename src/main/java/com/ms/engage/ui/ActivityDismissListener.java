/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever that button was.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnClickListener {
   final BaseActivity activity;

   ActivityDismissListener(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
