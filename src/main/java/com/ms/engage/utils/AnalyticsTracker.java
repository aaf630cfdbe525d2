package com.ms.engage.utils;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.ms.engage.EngageApp;
import com.ms.engage.TrackerType;

import java.util.HashMap;

/**
 * Sends the app's usage events to the app tracker (EngageApp.getTracker). Nothing is sent while
 * no user is signed in, when the app has no tracker.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    private static Tracker appTracker() {
        if (EngageApp.instance == null || EngageApp.instance.get() == null) {
            return null;
        }
        return EngageApp.instance.get().getTracker(TrackerType.APP_TRACKER);
    }

    /** An event hit: the event's name, then its category, action and label when given. */
    public static void trackEvent(String name, String category, String action, String label) {
        Tracker tracker = appTracker();
        if (tracker == null) {
            return;
        }
        HashMap<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&cd", name);
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        tracker.send(hit);
    }

    public static void trackEvent(String name) {
        trackEvent(name, name, name, "");
    }

    public static void logEvent(String name, String category, String action, String label) {
        trackEvent(name, category, action, label);
    }

    public static void logEvent(String name) {
        trackEvent(name);
    }

    public static void track(String name, String category, String action, String label) {
        trackEvent(name, category, action, label);
    }

    /** An app event of the given name, in the "custom" category. */
    public static void trackCustomEvent(String name, Context context) {
        trackEvent(name, "custom", name, context.getPackageName());
    }
}
