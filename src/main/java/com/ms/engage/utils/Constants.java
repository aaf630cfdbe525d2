package com.ms.engage.utils;

/**
 * Names some screens read the shared settings and URL pieces by; each is PrefKeys' value.
 */
public final class Constants {

    private Constants() {
    }

    public static final String PREFS_NAME = PrefKeys.PREFS_NAME;
    public static final String PREFERENCES_NAME = PrefKeys.PREFS_NAME;
    public static final String PASSCODE_PREFS = PrefKeys.PASSCODE_PREFS;
    public static final String APP_STATE_PREFS = PrefKeys.PREFS_NAME;
    public static final int DEFAULT_LANDING_PAGE_INDEX = PrefKeys.DEFAULT_LANDING_PAGE_INDEX;
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) Engage";

    /**
     * The view types of feed items (MessageItem.viewType); a type's position is its typeIndex:
     * 0 image, 1 post, 2 page, 3 award, 5 group, 6 poll, 8 and 9 files, 10 message, 11 video,
     * 12 vote, 13 recognition, 14 question, 15 link, 16 event, 18 form, 19 quiz, 20 survey.
     */
    public static final String[] SV = {"I", "B", "W", "A", "S", "G", "O", "T", "D", "C", "M", "V",
            "Z", "K", "Q", "P", "E", "TR", "GM", "QZ", "SU"};

    /** Rows of a page of office locations, as the request asks for them. */
    public static final int PAGE_SIZE = PrefKeys.LOCATION_PAGE_SIZE;

    /** The extra holding the office locations picked. */
    public static final String SELECTED_LOCATION = PrefKeys.EXTRA_LOCATION_LIST;

    /** Counts down the local ids of items not yet on the server. */
    public static int TEMP_ID_COUNTER = -1;

    // Server URL pieces, set with PrefKeys' by Utility.initTaskUrls()
    public static String SERVER_URL = "";
    public static String TASKS_URL = "";
    public static String apiBaseUrl = "";
    public static String serverUrl = "";
}
