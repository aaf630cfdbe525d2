/*
 * Runnable that RoosterReactActivity posts one second after onCreate on drawer screens. It reloads
 * stored credentials by passing the app's private preferences to applyStoredPreferences.
 */
package com.ms.engage.reactactivity;

import android.content.Context;
import com.ms.engage.utils.PrefKeys;

final class DelayedSetupTask implements Runnable {

    final RoosterReactActivity activity;

    DelayedSetupTask(RoosterReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.applyStoredPreferences(activity.getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE));
    }
}
