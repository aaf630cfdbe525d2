/*
 * Dialog button handler that closes the clicked dialog and does nothing else, whatever button
 * index arrives.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissDialogListener6 implements DialogInterface.OnClickListener {
	final ImportantMessageListScreen screen;
	DismissDialogListener6(ImportantMessageListScreen screen) {
		this.screen = screen;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();	
	}
}
