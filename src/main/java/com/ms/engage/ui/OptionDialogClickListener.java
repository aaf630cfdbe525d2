/*
 * Forwards the index of the chosen dialog entry to FeedListFragment2.openLink; the dialog is not
 * dismissed here.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class OptionDialogClickListener implements DialogInterface.OnClickListener{
	final FeedListFragment2 owner;

	OptionDialogClickListener(FeedListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.openLink(which);
	}
}
