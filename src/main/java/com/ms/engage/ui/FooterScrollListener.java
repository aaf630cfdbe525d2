package com.ms.engage.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.ChatDataManager;

final class FooterScrollListener implements android.widget.AbsListView.OnScrollListener {
	private final EngageBaseActivity activity;

	FooterScrollListener(final EngageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With one item or none, the saved position keeps its previous value.
		if (totalItemCount > 1)
			activity.listSelection = firstVisibleItem;
		// Example: first 10, 5 visible and 15 total give 15, which is the end of the list.
		final int lastInScreen = firstVisibleItem + visibleItemCount;
		// At the end of the list: load more, or drop the footer once nothing is left
		if ((totalItemCount > 0) && (visibleItemCount != totalItemCount) && (lastInScreen == totalItemCount)) {
			if ((activity.footerView != null) && (!activity.emptyStateShown)) {
				activity.loadMoreNotifications(activity.footerView);
				// When ChatDataManager.unreadFeedsCount is below lastInScreen, the footer is removed
				// and this listener detached, so loading stops.
				if (ChatDataManager.unreadFeedsCount < lastInScreen) {
					try {
						((ListView) absListView).removeFooterView(activity.footerView);
						absListView.setOnScrollListener(null);
					} catch (ClassCastException ignored) {

					}
				}
			} else if (activity.emptyStateShown) {
				try {
					((ListView) absListView).removeFooterView(activity.footerView);
					absListView.setOnScrollListener(null);
				} catch (ClassCastException ignored) {

				}
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
