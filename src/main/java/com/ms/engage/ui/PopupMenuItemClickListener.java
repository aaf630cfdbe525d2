/*
 * Handles taps in a DirectMessagesListView's options popup. The tapped row's tag is a string
 * resource id that selects search, refresh or mark-all-read.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.R;

import unnamed.FeedManager;
import unnamed.MessageItem;

final class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
	final DirectMessagesListView listView;
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int n, long n2) {
		// Clicks from any adapter view other than the popup list are ignored.
		if (adapterView.getId() == R.id.popup_list) {
			// The position argument is replaced by the row's tag, which must be an Integer; a tag
			// matching none of the three menu ids does nothing.
			n = (Integer)view.getTag();
			if (n == R.string.menu_search) {
				this.listView.optionsPopup.dismiss();
				this.listView.isNavigatingInternally = true;
				this.listView.onSearchRequested();
			} else if (n == R.string.menu_refresh) {
				this.listView.optionsPopup.dismiss();
				this.listView.actionBarHelper.dismissPopup();
				this.listView.refreshFeeds(true);
			} else if (n == R.string.menu_mark_all_read) {
				this.listView.optionsPopup.dismiss();
				this.listView.actionBarHelper.dismissPopup();
				// A null or empty feed list skips both the loop and the view refresh.
				if (this.listView.feeds != null && !this.listView.feeds.isEmpty()) {
					for(n=0;n<this.listView.feeds.size();++n) {
						MessageItem item = this.listView.feeds.get(n);
						// Items already read are skipped, so a tap adds each id to readFeedIds at
						// most once. Each newly read item is also cached in FeedManager.extras,
						// keyed by its id as a string.
						if (!item.markedNew) continue;
						item.markedNew = false;
						this.listView.readFeedIds.add(item.itemId);
						FeedManager.extras.put("" + item.itemId, item);
					}
					this.listView.refreshFeedView(false);
				}
			}
		}
	}

	private PopupMenuItemClickListener(DirectMessagesListView listView) {
		this.listView = listView;
	}

	PopupMenuItemClickListener(DirectMessagesListView listView, byte b) {
		this(listView);
	}

}
