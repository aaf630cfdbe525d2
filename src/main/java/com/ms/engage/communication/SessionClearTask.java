/*
 * Handles a session error for an HttpRequest2. If the session has not expired, or the owner marks
 * the response as from background, it only alerts the error message. Request codes 275, 263 or 61
 * from a Service get a service alert, plus a session refresh or background job. Otherwise it stops
 * the push listener and, for a FragmentActivity interceptor, expires the login.
 */
package com.ms.engage.communication;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.ms.engage.Engage;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.HttpRequest2;

final class SessionClearTask implements Runnable {
    final ResponseHandler owner;
    final HttpRequest2 response;
    final SharedPreferences preferences;

    SessionClearTask(ResponseHandler parent, HttpRequest2 response,
                     SharedPreferences preferences) {
        this.owner = parent;
        this.response = response;
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        if (!owner.sessionExpired || owner.fromBackground) {
            try {
                // A non-Activity interceptor makes the cast fail; the exception is logged and no
                // alert appears.
                Utility.showAlert((Activity) response.interceptor, ResponseHandler.getErrorMessage());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return;
        }
        if ((response.requestCode == 275 || response.requestCode == 263 || response.requestCode == 61)
                && response.interceptor instanceof Service) {
            try {
                Utility.showServiceAlert((Context) response.interceptor, ResponseHandler.getErrorMessage(), "");
                boolean minimized = preferences.getBoolean("isMinimized", false);
                // The current activity's session is refreshed only when the app is not minimized
                // and that activity still exists.
                if (!minimized && BaseActivity.currentActivity != null && BaseActivity.currentActivity.get() != null) {
                    BaseActivity.currentActivity.get().refreshSession();
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // Read again outside the try, so the background job still starts if the alert or
            // refresh threw.
            boolean minimized = preferences.getBoolean("isMinimized", false);
            if (minimized) {
                PushService service = PushService.getInstance();
                if (service != null) {
                    service.startBackgroundJob();
                }
            }
            return;
        }
        PushService service = PushService.getInstance();
        if (service != null) {
            service.stopPushListener();
        }
        new StringBuilder("gotResponse() :clear login session--2").append(response.interceptor);
        if (response.interceptor != null
                && response.interceptor instanceof FragmentActivity) {
            // Only an activeIndex of -1 wipes the stored session. Any other value keeps
            // preferences and sessionInfo but still calls handleSessionExpired.
            boolean chatNotMinimized = ChatDataManager.activeIndex == -1;
            if (chatNotMinimized) {
                Engage.sessionInfo = null;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("session_id", "");
                editor.putBoolean("isMinimized", false);
                // Two commits: the cleared session id and isMinimized go first, then
                // last_logged_in is set and committed.
                editor.commit();
                editor.putBoolean("last_logged_in", true);
                editor.commit();
                ChatDataManager.sessionActive = false;
            }
            ResponseHandler.handleSessionExpired(((Activity) response.interceptor).getApplicationContext(),
                    response.interceptor, (FragmentActivity) response.interceptor);
        }
    }
}
