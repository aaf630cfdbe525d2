/*
 * Passes the index of the chosen dialog entry to FeedFragment.handleChoice and does not dismiss
 * the dialog here.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
	final FeedFragment owner;

	ChoiceDialogClickListener(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.handleChoice(which);
	}
}
