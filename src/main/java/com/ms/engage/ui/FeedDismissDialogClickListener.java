/*
 * Closes a BaseFeedListActivity dialog on any button press, sending no request and changing no
 * state.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class FeedDismissDialogClickListener implements DialogInterface.OnClickListener {
	final BaseFeedListActivity activity;

	FeedDismissDialogClickListener(BaseFeedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}}
