/*
 * When a dialog is dismissed, this also dismisses the activity's filterDialog if one is open.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Custom Listener for Popup Dismissal
 *
 */
final class DialogDismissListener5 implements DialogInterface.OnDismissListener {

	final ToDoListActivity activity;

	DialogDismissListener5(ToDoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (activity.filterDialog != null) {
			activity.filterDialog.dismiss();
			// The field is set to null so that a later dismissal finds nothing and skips this
			// step.
			activity.filterDialog = null;
		}
	}
}
