/*
 * A timer task that, while PushService has an instance, reads the "last_logged_in" preference.
 * When it is false, the task marks the background job as triggered, reconnects the push listener
 * and clears two ChatDataManager flags. Otherwise it stops the background job and cancels itself.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;

import java.util.TimerTask;

public final class BackgroundJobTask extends TimerTask {
	@Override
	public final void run() {
		if (PushService.getInstance() != null) {
			SharedPreferences prefs = PushService.getInstance().getApplicationContext().getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
			// A missing key defaults to true, so the task takes the stop-and-cancel branch.
			boolean signedOut = prefs.getBoolean("last_logged_in", true);
			if (!signedOut) {
				Log.w("RIT","Timer Triggered..!!!");
				boolean minimized = prefs.getBoolean("isMinimized",false);
				Log.w("RIT", "min:"+minimized);
				prefs.edit().putBoolean("isBGJobTriggered", true).commit();
				PushService.getInstance().reconnectPushListener();
				ChatDataManager.backgroundMode = false;
				ChatDataManager.restartRequested = false;
				PushService.getInstance();
			} else {
				PushService.getInstance().stopBackgroundJob();
				cancel();
				prefs.edit().putBoolean("isBGJobTriggered", false).commit();
			}
		}
	}
}
