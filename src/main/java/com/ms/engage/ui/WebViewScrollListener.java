/*
 * Switches the dashboard's swipe-to-refresh on scroll. It is disabled at once when the web view
 * leaves the origin and re-enabled one second after it returns to scroll (0,0).
 */
package com.ms.engage.ui;

import android.view.ViewTreeObserver;

final class WebViewScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	final DashboardWebView view;

	WebViewScrollListener(DashboardWebView view) {
		this.view = view;
	}

	@Override
	public final void onScrollChanged() {
		// Scroll events are ignored while the web view is null.
		if (view.webView != null) {
			if (view.webView.getScrollY() > 0 || view.webView.getScrollX() != 0) {
				view.swipeRefreshLayout.post(new ScrollDisableRefreshRunnable(this));
			} else {
				// The re-enable is delayed by 1000 ms, while the disable is posted with no delay.
				view.swipeRefreshLayout.postDelayed(new ScrollEnableRefreshRunnable(this), 1000);
			}
		}
	}
}
