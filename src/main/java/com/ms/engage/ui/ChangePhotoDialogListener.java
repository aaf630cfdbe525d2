/*
 * Closes the dialog it is attached to on any button press and does nothing else with its owner
 * screen.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ChangePhotoDialogListener implements DialogInterface.OnClickListener {
   final MAChangePhotoScreen owner;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }

   ChangePhotoDialogListener(MAChangePhotoScreen owner) {
      this.owner = owner;
   }
}
