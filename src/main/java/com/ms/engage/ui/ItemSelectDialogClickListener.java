/*
 * Handler for a single-choice dialog. Any pick closes the dialog, and a pick other than the
 * current index is reported to the activity.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ItemSelectDialogClickListener implements DialogInterface.OnClickListener {
	final int position;
	final ToDoListActivity activity;

	ItemSelectDialogClickListener(ToDoListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Picking the current index again, for example 2 when position is 2, does not call
		// onIndexChanged.
		if (which != position)
			activity.onIndexChanged(which);
		dialog.dismiss();
	}
}
