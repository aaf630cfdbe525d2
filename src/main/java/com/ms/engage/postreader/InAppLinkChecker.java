package com.ms.engage.postreader;

import android.net.Uri;

/**
 * Which links in a post leave the app: anything but a web link (for example market:, geo:,
 * intent: or sms:). Web links go through the app's deep link handling.
 */
public final class InAppLinkChecker {

    private InAppLinkChecker() {
    }

    public static boolean shouldOpenExternally(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
    }
}
