package com.ms.engage.utils;

import android.app.Activity;

import com.ms.engage.StringIds;

/**
 * The alert a screen shows when what it opened is no longer there.
 */
public final class AlertUtility {

    private AlertUtility() {
    }

    public static void show(Activity activity) {
        if (UiUtils.isActivityAlive(activity)) {
            UiUtils.showAlertDialog(activity, activity.getString(StringIds.error_message), activity.getString(StringIds.generic_error));
        }
    }
}
