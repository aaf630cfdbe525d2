/*
 * On confirmation, closes the dialog first and then asks FeedFragment to send its delete request.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ConfirmDialogClickListener2 implements DialogInterface.OnClickListener {
	final FeedFragment owner;

	ConfirmDialogClickListener2(FeedFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.doDeleteRequest();
	}
}
