/*
 * Closes the dialog on any button press without calling into FeedFragment.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissClickListener4 implements DialogInterface.OnClickListener {
	final FeedFragment owner;

	DismissClickListener4(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
