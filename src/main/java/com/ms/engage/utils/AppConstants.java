package com.ms.engage.utils;

/**
 * The pieces of the request URLs RequestUtility builds, and the names of the settings it reads.
 * The full URLs are set from the domain by Utility.initTaskUrls() ("https://" + domain + "." +
 * serverUrl + "/api/" and what follows it); the paths below are appended to apiBaseUrl.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static final String prefsName = PrefKeys.PREFS_NAME;
    public static final String settingsPrefsName = PrefKeys.SETTINGS_PREFS_NAME;
    public static final String serverPrefKey = PrefKeys.SERVER_TYPE;

    // Set from the domain by Utility.initTaskUrls()
    public static String apiBaseUrl = "";
    public static String feedsUrl = "";
    public static String filesUrl = "";
    public static String feedSettingsUrl = "";
    public static String tasksUrl = "";
    public static String taskBaseUrl = "";
    public static String taskDetailUrl = "";
    public static String lifecycleBaseUrl = "";

    // Paths below apiBaseUrl
    public static final String pathPrefix = "";
    public static final String feedsPath = PrefKeys.feedsPath;
    public static final String commentsPath = PrefKeys.commentsPath;
    public static final String commentsSuffix = PrefKeys.COMMENT_SUFFIX;
    public static final String likeSuffix = "/like.json";
    public static final String unlikeSuffix = "/unlike.json";
    public static final String watchSuffix = "/watch.json";
    public static final String unwatchSuffix = "/unwatch.json";
    public static final String feedsTagUrl = "feeds/tag.json";
    public static final String pollPostPath = "feeds/poll.json";
    public static final String conversationFeedPath = "feeds/conversation_feed.json";
    public static final String projectJsonSuffix = PrefKeys.statusListPath;

    // Values the server reads
    public static final String modeAll = "all";
    public static final String modeConversation = "conversation";
    public static final String resourceProject = "project";
    public static final String resourceSite = "site";

    // Page sizes
    public static final int pageLimit = PrefKeys.PAGE_SIZE;
    public static final int officeLocationLimit = PrefKeys.LOCATION_PAGE_SIZE;
    public static final int officeSearchLimit = PrefKeys.LOCATION_PAGE_SIZE;
    public static final int associatedOfficeLimit = PrefKeys.LOCATION_PAGE_SIZE;
}
