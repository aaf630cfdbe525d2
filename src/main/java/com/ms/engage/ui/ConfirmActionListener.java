/*
 * Dialog button handler that closes the dialog first, then passes the chat message it was built
 * with to the activity's confirmAction.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import unnamed.ChatMessage;

final class ConfirmActionListener implements DialogInterface.OnClickListener {
   final BaseActivity activity;
   final ChatMessage item;

   ConfirmActionListener(BaseActivity activity, ChatMessage item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      activity.confirmAction(this.item);
   }
}
