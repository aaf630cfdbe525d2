/*
 * When a popup window closes, restores the activity's popup state first and then toggles its
 * portfolio mode, in that order.
 */
package com.ms.engage.ui;

import android.widget.PopupWindow;

final class ActivityPopupDismissListener implements PopupWindow.OnDismissListener {
	private final EngageBaseActivity activity;

	ActivityPopupDismissListener(EngageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.restorePopupState();
		activity.togglePortfolioMode();
	}
}
