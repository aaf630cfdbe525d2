/*
 * A tap on the list footer asks the activity to load more notifications, handing it the shared
 * footer view.
 */
package com.ms.engage.ui;

import android.view.View;

final class FooterLoadClickListener implements View.OnClickListener {
	private final EngageBaseActivity activity;

	FooterLoadClickListener(EngageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadMoreNotifications(activity.footerView);
	}
}
