/*
 * On confirmation, closes the dialog and then asks FeedListFragment2 to delete the feed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ResetDialogClickListener implements DialogInterface.OnClickListener {
	final FeedListFragment2 owner;

	ResetDialogClickListener(FeedListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.deleteFeed();
	}
}
