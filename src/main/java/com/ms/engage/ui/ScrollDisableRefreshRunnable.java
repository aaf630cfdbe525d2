/*
 * Turns off the dashboard's swipe-to-refresh; WebViewScrollListener posts it once the web view
 * scrolls away from the origin.
 */
package com.ms.engage.ui;

final class ScrollDisableRefreshRunnable implements Runnable {
	final WebViewScrollListener listener;

	ScrollDisableRefreshRunnable(WebViewScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.view.swipeRefreshLayout.setEnabled(false);
	}
}
