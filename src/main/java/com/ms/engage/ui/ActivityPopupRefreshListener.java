/*
 * On popup dismissal, toggles the owning activity's portfolio mode without restoring any popup
 * state beforehand.
 */
package com.ms.engage.ui;

import android.widget.PopupWindow;

final class ActivityPopupRefreshListener implements PopupWindow.OnDismissListener {
	private final EngageBaseActivity activity;

	ActivityPopupRefreshListener(EngageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.togglePortfolioMode();
	}
}
