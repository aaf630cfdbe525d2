/*
 * Finishes the held ReminderRowActivity when the dialog it listens to is cancelled, so the
 * activity closes together with its dialog.
 */
package com.ms.engage.reminderwidget;

import android.content.DialogInterface;

final class ReminderCancelListener implements DialogInterface.OnCancelListener {

	final ReminderRowActivity activity;
	ReminderCancelListener(ReminderRowActivity activity) {
		this.activity = activity;
	}

   @Override
   public final void onCancel(DialogInterface dialog) {
	   activity.finish();
   }
}
