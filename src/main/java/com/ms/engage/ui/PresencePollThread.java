/*
 * Runs one step of a repeating feed poll. Each run either stops polling by clearing the static
 * BaseActivity.presenceRunnable, or fetches feeds and reposts that runnable on activity.handler
 * after the configured interval. Polling continues only while the last known presence is Offline,
 * push notifications are off and the interval is non-zero.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.LayoutIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

public final class PresencePollThread extends Thread {


	final BaseActivity activity;

	@Override
	public final void run()
	{
		// A cleared runnable means polling was stopped earlier, so nothing is scheduled again.
		if(BaseActivity.presenceRunnable==null)
		{
			return;	
		}

		SharedPreferences prefs=activity.getSharedPreferences(PrefKeys.PREFS_PUSH, Context.MODE_PRIVATE);
		SharedPreferences prefs2 = activity.getSharedPreferences(PrefKeys.PREFS_PRESENCE, Context.MODE_PRIVATE);
		String userStatus = prefs2.getString(
				"last_known_presence_status",
				"Offline");
		String refreshInterval = null;
		if (!userStatus.equals("Offline")) {
			BaseActivity.presenceRunnable = null;
		} 
		else if (prefs.getBoolean("push_notification_pref", true) == true) {
			BaseActivity.presenceRunnable = null;
		} else {

			// Defaults to the first refreshIntervalValues entry; the stored string must parse as
			// an int.
			refreshInterval = prefs.getString("refresh_interval", activity
					.getResources().getStringArray(LayoutIds.refreshIntervalValues)[0]);

			long interval = Utility.getRefreshIntervalMillis((Context) BaseActivity.activityContextRef.get(), Integer.parseInt(refreshInterval));

			if (interval == 0) {
				BaseActivity.presenceRunnable = null;
				return;
			}

			if(Utility.canSendRequest(BaseActivity.activityContextRef.get()))
			{
				activity.getApplicationContext();
				RequestUtility.fetchAllFeeds(BaseActivity.activityContextRef.get());
			}

			// Reposted even when no request could be sent, so the poll keeps its schedule.
			activity.handler.postDelayed(BaseActivity.presenceRunnable, interval);
		}
	}

	@Override
	public final void interrupt() {
		super.interrupt();
	}

	public PresencePollThread(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	
	
}
