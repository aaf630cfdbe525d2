/*
 * Closes the dialog whichever button is pressed and changes nothing in FeedListFragment2.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final FeedListFragment2 owner;

	CancelDialogClickListener(FeedListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
