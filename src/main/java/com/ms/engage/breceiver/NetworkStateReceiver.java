/*
 * Forwards connectivity-change broadcasts to the live PushService, together with the network info
 * carried in the intent, unless airplane mode is on.
 */
package com.ms.engage.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Utility;

public class NetworkStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		new StringBuilder("onReceive() BEGIN : intent ").append(intent);

		// The extra may be absent, in which case null is passed on as is.
		final NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		final boolean isAirplaneModeOn=Utility.isAirplaneModeOn(context);

		// All three guards must hold: the service flag set, an instance present, and airplane mode
		// off.
		if (PushService.running && PushService.getInstance() != null&&!isAirplaneModeOn)
		{
			PushService.getInstance().onNetworkStateChanged2(info);
		}
	}
}
