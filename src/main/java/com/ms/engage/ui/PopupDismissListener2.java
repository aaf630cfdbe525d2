/*
 * When a popup closes, dismisses and then nulls BaseFeedListActivity.popupWindow, just as
 * AltPopupDismissListener does; the null check makes a second callback a no-op.
 */
package com.ms.engage.ui;

import android.widget.PopupWindow;

final class PopupDismissListener2 implements
PopupWindow.OnDismissListener {
	private final BaseFeedListActivity activity;

	@Override
	public final void onDismiss() {
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
	}

	PopupDismissListener2(
			BaseFeedListActivity baseFeedListActivity) {
		this.activity = baseFeedListActivity;
	}
}
