/*
 * Click listener that opens a feed item's attachment through the share screen, with no storage
 * check or dialog handling.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.FeedItem;

final class FileItemClickListener implements View.OnClickListener {
	private final ShareScreen screen;
	private final FeedItem item;

	FileItemClickListener(ShareScreen feedAdapter, FeedItem feedItem) {
		this.screen = feedAdapter;
		this.item = feedItem;
	}

	@Override
	public final void onClick(View v) {
		this.screen.openAttachment(this.item);
	}
}
