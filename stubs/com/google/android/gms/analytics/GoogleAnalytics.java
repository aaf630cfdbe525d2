// Stand-in for Google Play services analytics (com.google.android.gms.analytics.GoogleAnalytics),
// which is not served: hands out trackers that keep what they are sent, nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /**
     * The configuration is an xml resource; its name stands for the tracking id. A missing
     * resource gives a tracker without an id, as the library does.
     */
    public Tracker newTracker(int configResId) {
        try {
            return new Tracker(context.getResources().getResourceEntryName(configResId));
        } catch (android.content.res.Resources.NotFoundException e) {
            return new Tracker(null);
        }
    }
}
