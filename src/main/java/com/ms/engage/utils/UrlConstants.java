package com.ms.engage.utils;

/**
 * URL pieces of the task screens: the API base of the current domain, set by
 * Utility.initTaskUrls(), and the path of the milestone list (of a project after projects/ID, or of
 * the user's projects), whose answer (344, 345) the task details open the milestone picker with.
 */
public final class UrlConstants {

    private UrlConstants() {
    }

    public static String baseUrl = "";
    public static final String urlSuffix = "/milestones.json";
}
