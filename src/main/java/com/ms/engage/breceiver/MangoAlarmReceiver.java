/*
 * Fetches notifications through the running PushService whenever its alarm fires, but only while
 * the push_notification_pref setting is off.
 */
package com.ms.engage.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;

/*
 * Fetches notifications on alarm while push notifications are turned off.
**/

public class MangoAlarmReceiver extends BroadcastReceiver
{
    @Override
	public void onReceive(final Context context, final Intent intent)
    {
    	final SharedPreferences mangoSettings = context.getSharedPreferences(PrefKeys.PUSH_PREFS, Context.MODE_PRIVATE);
        // The default of true means a missing setting is treated as push on, so nothing is
        // fetched.
        final boolean push_notification_pref = mangoSettings.getBoolean("push_notification_pref", true);

        if(!push_notification_pref)
        {
        	// Pulls notifications with the current PushService instance, passing 0 as the second
        	// argument.
        	RequestUtility.fetchNotifications (PushService.getInstance(), 0);
        }
        
    }
}
