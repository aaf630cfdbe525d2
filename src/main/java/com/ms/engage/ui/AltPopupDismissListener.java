/*
 * When a popup closes, dismisses and then nulls BaseFeedListActivity.popupWindow, the same field
 * PinnedItemClickListener clears.
 */
package com.ms.engage.ui;

import android.widget.PopupWindow;

final class AltPopupDismissListener implements PopupWindow.OnDismissListener {

	private final BaseFeedListActivity activity;

	@Override
	public final void onDismiss() {
		// The null check makes a repeat callback a no-op once the field has been cleared.
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
	}

	AltPopupDismissListener(BaseFeedListActivity activity) {
		this.activity = activity;
	}
}
