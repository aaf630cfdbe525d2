/*
 * Applies a choice from the pinned popup list. It closes the popup and records the position on the
 * activity. If a WatchedFeedFragment is on screen, it refilters and reloads that fragment and
 * saves the position to preferences.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

final class PinnedItemClickListener implements AdapterView.OnItemClickListener
{
	final BaseFeedListActivity activity;

	PinnedItemClickListener(BaseFeedListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
			activity.popupWindow = null;

		}

		// Rows without a tag only close the popup; pinnedPosition is stored even when the current
		// page is not a WatchedFeedFragment.
		if(view.getTag()!=null)
		{
			activity.pinnedPosition=position;

			Fragment fragment
					= activity.getCurrentFragment();

			if(fragment instanceof WatchedFeedFragment)
			{
				WatchedFeedFragment watched_feeds
						= (WatchedFeedFragment)fragment;

				watched_feeds.markedFilter = Utility.getTypeCode(position);
				watched_feeds.pinnedPos = position;

				watched_feeds.reloadFeeds();
				// commit writes synchronously, so the saved position is on disk before this
				// handler returns.
				SharedPreferences prefs2 = activity.getSharedPreferences(PrefKeys.PREFS_PRESENCE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs2.edit();
				editor.putInt("PINNED_SELECTED_POS", position);
				editor.commit();
			}
		}
	}
}
