/*
 * Shows the DirectMessagesListView's refresh spinner, then reloads its feed from the server.
 */
package com.ms.engage.ui;

import com.ms.engage.utils.RequestUtility;

final class DirectMessagesRefreshRunnable implements Runnable {
	final DirectMessagesListView listView;
	DirectMessagesRefreshRunnable(DirectMessagesListView listView) {
		this.listView = listView;
	}
	@Override
	public final void run() {
		this.listView.swipeRefresh.setRefreshing(true);
		// A non-zero feedFilter also fetches direct messages before the feed refresh.
		if (this.listView.feedFilter != 0) {
			RequestUtility.fetchDirectMessages(this.listView.activityRef.get());
		}
		this.listView.refreshFeedFromServer();
	}
}
