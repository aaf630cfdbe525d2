/*
 * Saves a switch's checked state under the push_notification_pref key in the app's private
 * preferences, logs it when debug logging is on, then passes the change to the owning
 * CustomSwitchPreference. Any Throwable along the way goes to ErrorLogger instead of being thrown.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.ms.engage.utils.PrefKeys;

import unnamed.AppLogger;
import unnamed.DebugFlags;
import unnamed.ErrorLogger;

final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final CustomSwitchPreference owner;

    PushSwitchListener(CustomSwitchPreference preference) {
        owner = preference;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            SharedPreferences push_pref  = owner.context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor push_editor = push_pref.edit();
            push_editor.putBoolean("push_notification_pref", isChecked);
            // commit writes synchronously on the calling thread, so the value is stored before the
            // owner is notified.
            push_editor.commit();
            if (DebugFlags.isDebugEnabled() && AppLogger.getInstance() != null) {
                AppLogger.log("Notification Status ===>" + isChecked);
            }
            owner.dispatchCheckedChange(buttonView, isChecked);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
