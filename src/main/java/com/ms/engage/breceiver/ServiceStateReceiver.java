/*
 * Refreshes the push connection when a broadcast arrives whose extras carry a true state flag. All
 * other broadcasts are ignored.
 */
package com.ms.engage.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.Utility;

import unnamed.NavigationListener;

public class ServiceStateReceiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		new StringBuilder("intent ").append(intent);
		// A null intent or an intent with no extras falls through and does nothing.
		if(intent!=null){
			Bundle b=intent.getExtras();
			new StringBuilder("intent.getExtras() ").append(b);
			if(b!=null){
				new StringBuilder("b.keySet() ").append(b.keySet());
				// getBoolean returns false when the key is absent or not a boolean, so only an
				// explicit true triggers the refresh.
				if(b.getBoolean("state")){
					Utility.refreshPushConnection(context,(BaseActivity)null,(Handler)null,(NavigationListener)null);
				}
			}
			
		}
		
	}
}
