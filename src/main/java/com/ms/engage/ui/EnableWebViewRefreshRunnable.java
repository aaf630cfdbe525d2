/*
 * Turns the DashboardWebView's swipe-to-refresh layout back on when run.
 */
package com.ms.engage.ui;

final class EnableWebViewRefreshRunnable implements Runnable {
	final DashboardWebView view;

	EnableWebViewRefreshRunnable(DashboardWebView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.swipeRefreshLayout.setEnabled(true);
	}
}
