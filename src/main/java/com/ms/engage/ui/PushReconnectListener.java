/*
 * Click handler that restarts the push connection. It cleans up the current push listener, then
 * starts a new one using the push URL, port, organisation id, email and user id from Engage's
 * static fields. Nothing happens when there is no PushService instance.
 */
package com.ms.engage.ui;

import android.util.Log;
import android.view.View;

import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;

final class PushReconnectListener implements android.view.View.OnClickListener {
    final BaseActivity activity;

    PushReconnectListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Log.w(BaseActivity.TAG, "MSG_SOCKET_CONNECTION::onclick ");
        if (PushService.getInstance() != null) {
            PushService.getInstance().cleanupPush();
            PushService.getInstance().startPushListenerWithParams(Engage.pushUrl, Engage.pushPort, Engage.orgId, Engage.email, Engage.userId);
        }
    }
}
