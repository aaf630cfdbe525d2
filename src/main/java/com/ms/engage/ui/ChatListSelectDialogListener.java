/*
 * Handles a choice in the chat list's single-choice dialog. It reports a new index to the owner
 * and then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ChatListSelectDialogListener implements DialogInterface.OnClickListener {
   final MAChatListView owner;
   final int selectedIndex;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Picking the entry that was already selected skips onIndexChanged. For example, with
      // selectedIndex 2, tapping 2 only dismisses the dialog.
      if(which != this.selectedIndex) {
         this.owner.onIndexChanged(which);
      }

      dialog.dismiss();
   }

   ChatListSelectDialogListener(MAChatListView owner, int selectedIndex) {
      this.owner = owner;
      this.selectedIndex = selectedIndex;
   }
}
