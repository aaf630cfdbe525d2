/*
 * A tap on the list footer asks the activity to load more chats, passing the footer view along.
 */
package com.ms.engage.ui;

import android.view.View;

final class FooterHideClickListener implements View.OnClickListener {
	private final EngageBaseActivity activity;

	FooterHideClickListener(EngageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadMoreChats(activity.footerView);
	}
}
