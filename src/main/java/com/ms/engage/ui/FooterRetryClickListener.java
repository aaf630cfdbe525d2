/*
 * A tap on the list footer asks the activity to load more messages, handing over the footer view.
 */
package com.ms.engage.ui;

import android.view.View;

final class FooterRetryClickListener implements View.OnClickListener {
	private final EngageBaseActivity activity;

	FooterRetryClickListener(EngageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadMoreMessages(activity.footerView);
	}
}
