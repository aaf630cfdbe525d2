/*
 * Dialog click handler for the share-mode picker that writes the chosen label into the header and
 * shows or hides the second content section and the footer according to the choice.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ShareModeDialogListener implements DialogInterface.OnClickListener {
	final ShareScreen screen;
	final String[] items;

	ShareModeDialogListener(ShareScreen activity, String[] strarray) {
        this.screen = activity;
        this.items = strarray;
    }

	@Override
	public final void onClick(final DialogInterface dialog, int item) {
		((TextView) screen.headerLayout.findViewById(ViewIds2.shareModeLabel)).setText(this.items[item]);
		// Index 0 hides the second content section and the footer; any other index shows both and
		// moves focus to the title input.
		if (item == 0) {
			screen.contentLayout2.setVisibility(View.GONE);
			screen.footerLayout.setVisibility(View.GONE);
		} else {
			screen.contentLayout2.setVisibility(View.VISIBLE);
			screen.titleInput.requestFocus();
			screen.footerLayout.setVisibility(View.VISIBLE);
		}
		dialog.dismiss();
	}
}
