/*
 * Turns swipe-to-refresh back on; WebViewScrollListener posts it one second after the web view
 * returns to the origin.
 */
package com.ms.engage.ui;

final class ScrollEnableRefreshRunnable implements Runnable {
	final WebViewScrollListener listener;

	ScrollEnableRefreshRunnable(WebViewScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.view.swipeRefreshLayout.setEnabled(true);
	}
}
