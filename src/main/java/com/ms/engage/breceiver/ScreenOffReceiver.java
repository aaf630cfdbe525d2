/*
 * Refreshes the push connection each time this receiver gets a broadcast, with no activity,
 * handler or listener attached.
 */
package com.ms.engage.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.Utility;

import unnamed.NavigationListener;

public class ScreenOffReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		new StringBuilder("onReceive(): is network available ").append(Utility.isNetworkConnected2(context));
		// The casts give each null argument a fixed static type so the call resolves to one method
		// signature.
		Utility.refreshPushConnection(context,(BaseActivity)null,(Handler)null,(NavigationListener)null);
	}
}
