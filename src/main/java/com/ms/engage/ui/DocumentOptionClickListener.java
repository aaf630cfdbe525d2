/*
 * Handles a choice in the upload activity's option dialog. It records the chosen index, shows that
 * option's label and closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class DocumentOptionClickListener implements DialogInterface.OnClickListener {

	DocumentOptionClickListener(UploadImportedDocument uploadImportedDocument, TextView textview) {
		activity = uploadImportedDocument;
		textView = textview;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.setRequestTypeFromIndex(which);
		// which must be a valid index into folderOptions.
		textView.setText(activity.folderOptions[which]);
		dialog.dismiss();
		// Index 1 opens the coworker picker. Any other index hides the folder selection row and
		// its divider.
		if (which == 1) {
			activity.openAddCoworkerScreen();
		} else {
			activity.findViewById(ViewIds2.folder_selection_layout).setVisibility(View.GONE);
			activity.findViewById(ViewIds2.folder_selection_divider).setVisibility(View.GONE);
		}
	}

	final UploadImportedDocument activity;

	final TextView textView;
}
