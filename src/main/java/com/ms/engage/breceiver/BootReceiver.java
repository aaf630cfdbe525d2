/*
 * Restarts the push service after boot and, in one case, schedules a notification alarm. onReceive
 * reacts only to the boot-completed action. It first starts PushService with a deviceReboot extra.
 * It then reads the login and push preference files to decide whether DateTimeUtils.scheduleAlarm
 * also runs. Any error on this path is caught and logged.
 */
package com.ms.engage.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ms.engage.EngageApp;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;

import unnamed.ErrorLogger;

/*
 * Starts PushService when the device finishes booting.
**/

public class BootReceiver extends BroadcastReceiver
{
    public void onReceive(final Context context, final Intent intent)
    {
        new StringBuilder("got a broadcast :: ").append(intent).append(" intent.getAction() :: ").append(intent.getAction());
        
        // A null action or any other action is ignored; the null test comes first so equals is
        // never called on null.
        if(intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            try
            {
            	final Intent pushServiceIntent = createPushServiceIntent(context);
            	pushServiceIntent.putExtra("deviceReboot", true);

                final SharedPreferences credential = context.getSharedPreferences(PrefKeys.LOGIN_PREFS, Context.MODE_PRIVATE);
                
                // The flag under last_logged_in defaults to true, so with no stored value the
                // alarm branch is skipped.
                final boolean signedOut = credential.getBoolean("last_logged_in", true);

                // The service is started before the preference checks, so it starts whatever they
                // find.
                context.startService(pushServiceIntent);
            	
               
                // Given the second test, this branch runs only when loadAppType returns 7 and the
                // stored flag is false.
                if(!signedOut && EngageApp.loadAppType() != 6 && EngageApp.loadAppType() == 7)
                {
                	final SharedPreferences mangoSettings = context.getSharedPreferences(PrefKeys.PUSH_PREFS, Context.MODE_PRIVATE);
                    final boolean push_notification_pref = mangoSettings.getBoolean("push_notification_pref", true);
                    
                    // A missing push_notification_pref counts as true and schedules nothing.
                    if(!push_notification_pref)
                    	DateTimeUtils.scheduleAlarm(context,System.currentTimeMillis());
                }
            } catch (final Throwable e)
            {
                // Catching Throwable keeps any failure, including from startService, inside the
                // receiver.
                ErrorLogger.logError(e);
            }
        }
    }
    private static void doNothing()
    {
    }

    static private Intent createPushServiceIntent(final Context context)
    {
        return new Intent(context, PushService.class);
    }
}
