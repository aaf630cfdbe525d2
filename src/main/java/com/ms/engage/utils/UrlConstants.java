package com.ms.engage.utils;

/**
 * URL pieces of the task screens: the API base of the current domain, set by
 * Utility.initTaskUrls(), and the path of the task status list.
 */
public final class UrlConstants {

    private UrlConstants() {
    }

    public static String baseUrl = "";
    public static final String urlSuffix = PrefKeys.statusListPath;
}
