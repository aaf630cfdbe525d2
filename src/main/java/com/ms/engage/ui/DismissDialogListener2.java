/*
 * The OK-button listener for the empty-file alert; it dismisses the alertDialog stored on
 * AttachmentListDialog, so that field must be set first.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final AttachmentListDialog dialog;

	DismissDialogListener2(final AttachmentListDialog attachmentlistdialog) {
		dialog = attachmentlistdialog;
	}

	@Override
	public final void onClick(final DialogInterface dialoginterface, final int i) {
		dialog.alertDialog.dismiss();
	}
}
