/*
 * Dialog click handler for a two-option list: picking row 0 or 1 copies that option's text into
 * the target view and records the row in the screen's checkState.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.TextView;

final class TextOptionClickListener implements DialogInterface.OnClickListener {
	final ShareScreen screen;
	final TextView textView;
	final String[] items;

	TextOptionClickListener(ShareScreen activity, TextView textView2,
			String[] strarray) {
        this.screen = activity;
        this.textView = textView2;
        this.items = strarray;
    }

	@Override
	public final void onClick(final DialogInterface dialog, int item) {
		// Any other row changes neither the view nor checkState, and the dialog is dismissed in
		// every case.
		switch (item) {
		case 0:
			textView.setText(this.items[0]);
			screen.checkState = 0;
			dialog.dismiss();
			break;
		case 1:
			textView.setText(this.items[1]);
			screen.checkState = 1;
			dialog.dismiss();
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
