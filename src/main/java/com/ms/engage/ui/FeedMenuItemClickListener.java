/*
 * Handles taps in BaseFeedListActivity's popup menu, acting only on the list whose id is
 * popupMenuList. The action is chosen from each row's Integer tag, and every handled tag closes
 * popupMenu first. Search, search screen and filter set searchRequested before opening their
 * screen. Refresh and update both reset feedHelper; refresh then reloads with loadFeeds(true),
 * while update tells the current FeedFragment that its feeds changed.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;

import unnamed.ChatDataManager;
import unnamed.RequestProcessor;

final class FeedMenuItemClickListener implements AdapterView.OnItemClickListener {
	final BaseFeedListActivity activity;

	FeedMenuItemClickListener(BaseFeedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {

		if (parent.getId() == ViewIds2.popupMenuList) {
			int tag;
			tag = (Integer) view.getTag();
			if (tag == StringIds.menuSearch) {
				activity.popupMenu.dismiss();
				activity.searchRequested=true;
				activity.onSearchRequested();
				return;
			} else if (tag == StringIds.menuRefresh) {
				activity.popupMenu.dismiss();
				activity.feedHelper.reset();
				activity.loadFeeds(true);

			} else if (tag == StringIds.menuSearchScreen) {
				activity.popupMenu.dismiss();
				activity.searchRequested = true;
				activity.openSearchScreen();
				return;
			} else if (tag == StringIds.menuUpdateFeeds) {
				activity.popupMenu.dismiss();
				activity.feedHelper.reset();

				FragmentManager fragmentManager
						= activity.getSupportFragmentManager();

				// Update stops here when there is no fragment manager or pager, after feedHelper
				// has already been reset.
				if(fragmentManager==null || activity.pagerView==null)
				{
					return;
				}

				Fragment fragment
						= activity.getCurrentFragment();

				if(fragment!=null)
				{
					// Any other fragment type, or no fragment, gets no notice.
					if(fragment instanceof FeedFragment)
					{
						FeedFragment aff=(FeedFragment)fragment;
						aff.onFeedsChanged();
					}
				return;
			}
		} else if (tag == StringIds.menuMarkAllRead) {
			activity.popupMenu.dismiss();
			// When unreadFeedsCount is zero, the request is sent here with a progress dialog.
			// Otherwise sendMarkAllUnreadRead handles it.
			if (ChatDataManager.unreadFeedsCount == 0) {
				DialogFragmentHelper.showDialogFragment(
						(FragmentActivity) activity.activityRef.get(), activity.getString(StringIds.markingAllRead), true, "3");
				RequestUtility.markAllUnreadRead((RequestProcessor) activity.activityRef.get(),
						(Context) activity.activityRef.get());
				return;
		}

				activity.sendMarkAllUnreadRead();
				return;
	}

else if (tag == StringIds.menuFilter || tag == StringIds.menuFilterOptions) {
	activity.popupMenu.dismiss();
	activity.searchRequested = true;
	activity.openFilterScreen();
				}
			}
		}
	}
