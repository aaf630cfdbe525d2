/*
 * Treats a click on any dialog button the same way: it dismisses the dialog first, then finishes
 * the held ReminderRowActivity.
 */
package com.ms.engage.reminderwidget;

import android.content.DialogInterface;

final class ReminderClickListener implements DialogInterface.OnClickListener {
	final ReminderRowActivity activity;

	ReminderClickListener(ReminderRowActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.finish();
	}
}
