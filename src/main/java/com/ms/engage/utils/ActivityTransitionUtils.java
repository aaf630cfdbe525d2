package com.ms.engage.utils;

import android.app.Activity;

/**
 * The screen transition of the chat screens, as UiUtils.applyOpenTransition.
 */
public final class ActivityTransitionUtils {

    private ActivityTransitionUtils() {
    }

    public static void applyOpenTransition(Activity activity) {
        UiUtils.applyOpenTransition(activity);
    }
}
