/*
 * Posted to a handler to show the "opening file" toast with the dialog's activity and strings; the
 * dialog must still be attached when it runs.
 */
package com.ms.engage.ui;

import android.widget.Toast;

import com.ms.engage.StringIds;

final class ShowToastRunnable implements Runnable {
	final AttachmentListDialog dialog;

	ShowToastRunnable(final AttachmentListDialog attachmentlistdialog) {
		dialog = attachmentlistdialog;
	}

	@Override
	public final void run() {
		Toast.makeText(dialog.getActivity(), dialog.getString(StringIds.opening_file), Toast.LENGTH_SHORT).show();
	}
}
