package com.ms.engage.tour;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.utils.PrefKeys;

/**
 * Remembers how far the user got with a named tour (PrefKeys.TOUR_PENDING until shown, then
 * PrefKeys.TOUR_SHOWN) and the tour version that was shown.
 */
public class TourTracker {

    private final SharedPreferences prefs;
    private final String name;

    public TourTracker(Context context, String name) {
        this.prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        this.name = name;
    }

    /** Records the tour's state, with the current tour version. */
    public void track(int state) {
        prefs.edit().putInt(name + "_state", state).putInt(name + "_version", PrefKeys.TOUR_VERSION).apply();
    }

    public int getState() {
        return prefs.getInt(name + "_state", PrefKeys.TOUR_PENDING);
    }

    /** The tour version last tracked; 0 when the tour was never tracked. */
    public int getVersion() {
        return prefs.getInt(name + "_version", 0);
    }
}
