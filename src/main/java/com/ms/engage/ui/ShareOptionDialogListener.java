/*
 * Dialog click handler for the share-option picker that shows the chosen label with a drop-down
 * arrow drawable at its end, padded by 7 pixels, and decides whether the screen's bottom bar is
 * visible.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

final class ShareOptionDialogListener implements DialogInterface.OnClickListener {
	final ShareScreen screen;
	final String[] items;

	ShareOptionDialogListener(ShareScreen activity, String[] strarray) {
        this.screen = activity;
        this.items = strarray;
    }

	@Override
	public final void onClick(final DialogInterface dialog, int item) {
		((TextView) screen.optionsLayout.findViewById(ViewIds2.shareOptionLabel)).setText(this.items[item]);
		((TextView) screen.optionsLayout.findViewById(ViewIds2.shareOptionLabel))
				.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable((Context) screen.activityRef.get(), ViewIds.dropDownArrow), null);
		((TextView) screen.optionsLayout.findViewById(ViewIds2.shareOptionLabel)).setCompoundDrawablePadding(7);
		// For option 0 with recipients already chosen, the first selected ID drives the recipient
		// label; with none chosen the bar shows only when a group exists, it allows posting,
		// restricted mode is off and mentions are allowed.
		if (item == 0) {
			if (screen.selectedIds.size() > 0) {
				screen.updateRecipientLabel(screen.selectedIds.get(0));
			}
			else {
				if ((screen.group == null) || !screen.group.canPost || Engage.restrictedMode || !screen.allowMention) {
					screen.bottomBar.setVisibility(View.GONE);
				}
				else {
					screen.bottomBar.setVisibility(View.VISIBLE);
					screen.findViewById(ViewIds2.bottomBarItem).setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			// Every option other than 0 hides the bottom bar.
			screen.bottomBar.setVisibility(View.GONE);
		}
		dialog.dismiss();
	}
}
