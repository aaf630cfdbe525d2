package com.ms.engage.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.ChatDataManager;

final class FooterScrollLoadListener implements android.widget.AbsListView.OnScrollListener {
	private final EngageBaseActivity activity;

	FooterScrollLoadListener(EngageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 1) {
			activity.listSelection = firstVisibleItem;
		}
		// Example: first 10, 5 visible and 15 total give 15, which is the end of the list.
		final int lastInScreen = firstVisibleItem + visibleItemCount;
		// At the end of the list: load more, or drop the footer once nothing is left
		if (totalItemCount > 0 && visibleItemCount != totalItemCount && lastInScreen == totalItemCount) {
			if (activity.footerView != null && !activity.emptyStateShown) {
				activity.loadMoreMessages(activity.footerView);
				// When ChatDataManager.unreadDirectMessageCount is below lastInScreen, the footer is removed
				// and this listener detached, so loading stops.
				if (ChatDataManager.unreadDirectMessageCount < lastInScreen) {
					// A list that is not a ListView fails the cast and keeps its footer and
					// listener.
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
