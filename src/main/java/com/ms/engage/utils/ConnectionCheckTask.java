/*
 * Timer task that, when the network is connected and a push service instance exists, subscribes
 * for push updates and may refetch teams. App type 6 subscribes over HTTP, guarded by
 * ChatDataManager.isHttpSubscribed; other app types use the push service's async subscribe. A
 * false subscribe result is reported to a non-null activity, and a stored reconnect flag triggers
 * a team fetch.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ms.engage.EngageApp;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.BaseActivity;

import java.util.TimerTask;

import unnamed.ChatDataManager;
import unnamed.NavigationListener;
import unnamed.RequestListener;

final class ConnectionCheckTask extends TimerTask {
    final Context context;
    final NavigationListener pushRequest;
    final BaseActivity activity;
    final Handler handler;

    ConnectionCheckTask(Context context, NavigationListener pushRequest, BaseActivity activity, Handler handler) {
        this.context = context;
        this.pushRequest = pushRequest;
        this.activity = activity;
        this.handler = handler;
    }

        @Override
        public final void run() {
            if(Utility.isNetworkConnected2(context)){
                if(PushService.getInstance() != null){
                    boolean isSubscribe = false ;
                    // For app type 6 the HTTP subscribe is skipped while isHttpSubscribed is true;
                    // isSubscribe becomes true only when subscribeOverHttp is actually called.
                    if(EngageApp.loadAppType() == 6) {
                        if(!ChatDataManager.isHttpSubscribed) {
                            Utility.subscribeOverHttp();
                            isSubscribe = true;
                        }
                    }else
                        isSubscribe = PushService.getInstance().subscribePushAsync(pushRequest);
                    if(!isSubscribe && activity != null)
                        activity.onPushSubscribeFailed();

                    SharedPreferences sharedPreferences = context.getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                    // isReconnect reads as false when the key has never been written to these
                    // shared preferences.
                    boolean hasReconnected = sharedPreferences.getBoolean("isReconnect", false);

                    if(activity != null && hasReconnected) {
                        PushService.getInstance();
                        // The activity must implement RequestListener, or this cast throws
                        // ClassCastException inside the timer task.
                        RequestUtility.fetchTeamsByType((RequestListener) activity, PushService.getCache());
                    }
                }


            } else if(activity!=null)
                UiUtils.isActivityAlive(activity);
        }
}
