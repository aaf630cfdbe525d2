/*
 * Click handler that rebuilds the screen's chat list by calling populateChatList on every click.
 */
package com.ms.engage.ui;

import android.view.View;

final class ImportantListRefreshListener implements View.OnClickListener {
	final ImportantMessageListScreen screen;

	ImportantListRefreshListener(ImportantMessageListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.populateChatList();
	}
}
