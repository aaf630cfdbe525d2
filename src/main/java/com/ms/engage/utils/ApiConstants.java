package com.ms.engage.utils;

/**
 * The API base of the current domain ("https://" + domain + "." + serverUrl + "/api/"), set by
 * Utility.initTaskUrls().
 */
public final class ApiConstants {

    private ApiConstants() {
    }

    public static String baseUrl = "";
}
