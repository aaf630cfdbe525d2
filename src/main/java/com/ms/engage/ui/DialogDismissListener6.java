/*
 * Dialog button handler whose only action, for any button, is to dismiss the dialog that was
 * clicked.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DialogDismissListener6 implements DialogInterface.OnClickListener {
   final BaseActivity activity;

   DialogDismissListener6(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
