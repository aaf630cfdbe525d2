/*
 * Handles taps in NotificationFeedList's overflow popup. The string resource id stored in the
 * row's tag selects search, refresh or mark-all-read. Each of these closes filterPopup first, and
 * refresh and mark-all-read also close the action bar popup.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class NotificationFeedItemClickListener implements AdapterView.OnItemClickListener {
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		if (adapterView.getId() == ViewIds2.popup_list) {
			// Each row's tag must hold an Integer, since a missing tag fails on unboxing. Ids
			// other than the three handled here do nothing.
			int index = (Integer) view.getTag();

			if (index == StringIds.search) {
				list.filterPopup.dismiss();
				list.isNavigating = true;
				list.onSearchRequested();
			} else if (index == StringIds.refresh) {
				list.filterPopup.dismiss();
				list.actionBarHelper.dismissPopup();
				// Passes true to refreshFeeds.
				list.refreshFeeds(true);
			} else if (index == StringIds.mark_all_read) {
				list.filterPopup.dismiss();
				list.actionBarHelper.dismissPopup();
				// The mark_all_read entry here calls openWebView, which marks the new items read.
				list.openWebView();
			}

		}

	}

	private final NotificationFeedList list;

	private NotificationFeedItemClickListener(NotificationFeedList notificationFeedList) {
		super();
		this.list = notificationFeedList;
	}

	NotificationFeedItemClickListener(NotificationFeedList notificationFeedList,
			byte ignored) {
		this(notificationFeedList);
	}
}
