package com.ms.engage.utils;

import com.ms.engage.R;

/**
 * Names the app's preference files and keys, the values that travel in extras and server fields,
 * and the server URL pieces that requests are built from.
 *
 * Every preference file name below names the one file the app keeps its state in, so a value
 * written under one of these names is read back under any other; only the request throttle keeps
 * its own file. The URL pieces are set from Engage.domain and Engage.serverUrl
 * ("https://" + domain + "." + serverUrl + "/api/") by Utility.initTaskUrls().
 */
public final class PrefKeys {

    private PrefKeys() {
    }

    // Preference files
    public static final String PREFS_NAME = "engage_prefs";
    public static final String PREF_NAME = PREFS_NAME;
    public static final String PREF_FILE = PREFS_NAME;
    public static final String PREF_FILE_NAME = PREFS_NAME;
    public static final String PREF_USER = PREFS_NAME;
    public static final String PREFERENCES_NAME = PREFS_NAME;
    public static final String SHARED_PREFS_NAME = PREFS_NAME;
    public static final String SHARED_PREF_NAME = PREFS_NAME;
    public static final String APP_PREFS = PREFS_NAME;
    public static final String APP_PREFS_NAME = PREFS_NAME;
    public static final String DEFAULT_PREFS = PREFS_NAME;
    public static final String SESSION_PREFS = PREFS_NAME;
    public static final String LOGIN_PREFS = PREFS_NAME;
    public static final String USER_PREFS = PREFS_NAME;
    public static final String USER_SETTINGS_PREFS = PREFS_NAME;
    public static final String SETTINGS_PREFS = PREFS_NAME;
    public static final String SETTINGS_PREFS_NAME = PREFS_NAME;
    public static final String PASSCODE_PREFS = PREFS_NAME;
    public static final String PASSCODE_PREFS_NAME = PREFS_NAME;
    public static final String PIN_PREFS_NAME = PREFS_NAME;
    public static final String PUSH_PREFS = PREFS_NAME;
    public static final String PREFS_PUSH = PREFS_NAME;
    public static final String PRESENCE_PREFS = PREFS_NAME;
    public static final String PREFS_PRESENCE = PREFS_NAME;
    public static final String DOMAIN_PREFS = PREFS_NAME;
    public static final String LAUNCH_PREFS = PREFS_NAME;
    public static final String FEED_PREFS = PREFS_NAME;
    public static final String POLL_PREFS = PREFS_NAME;
    public static final String PLANS_PREFS = PREFS_NAME;
    public static final String SYNC_PREFS = PREFS_NAME;
    public static final String LINKEDIN_PREFS = PREFS_NAME;
    public static final String prefsName = PREFS_NAME;
    public static final String preferencesName = PREFS_NAME;
    public static final String prefsFileName = PREFS_NAME;
    public static final String lastLoginPrefs = PREFS_NAME;
    public static final String THROTTLE_PREFS_NAME = "engage_request_throttle";

    // Preference keys
    public static final String SERVER_TYPE = "server_type";
    public static final String BANNER_URL = "banner_url";
    public static final String KEY_CHECKED_ITEM = "checked_item";
    public static final String SELECTED_POSITION = KEY_CHECKED_ITEM;
    public static final String LAST_UNLOCK_TIME = "last_unlock_time";
    public static final String EXTRA_INT_SETTING_KEY = "extra_int_setting";
    public static final String FIRST_EXTRA_FLAG_KEY = "first_extra_flag";
    public static final String SECOND_EXTRA_FLAG_KEY = "second_extra_flag";
    public static final String THIRD_EXTRA_FLAG_KEY = "third_extra_flag";
    public static final String FIRST_SUB_OPTION_KEY = "first_sub_option";
    public static final String SECOND_SUB_OPTION_KEY = "second_sub_option";
    public static final String THIRD_SUB_OPTION_KEY = "third_sub_option";
    public static final String FOURTH_SUB_OPTION_KEY = "fourth_sub_option";
    public static final String FRAGMENT_FIRST_OPTION_KEY = "fragment_first_option";
    public static final String FRAGMENT_SECOND_OPTION_KEY = "fragment_second_option";
    public static final String firstFeedOptionKey = "first_feed_option";
    public static final String secondFeedOptionKey = "second_feed_option";
    public static final String PIN_SET_VALUE = "Y";
    public static final String PIN_VALUE_SET = PIN_SET_VALUE;
    public static final String PIN_VALUE_CLEARED = "N";

    // Landing page and tour
    public static final int DEFAULT_LANDING_PAGE_INDEX = 0;
    public static final int DEFAULT_LANDING_INDEX = DEFAULT_LANDING_PAGE_INDEX;
    public static final int LANDING_PAGE_INDEX_DEFAULT = DEFAULT_LANDING_PAGE_INDEX;
    public static final int defaultLandingPageIndex = DEFAULT_LANDING_PAGE_INDEX;
    public static final int TAG_UPDATES = DEFAULT_LANDING_PAGE_INDEX;
    public static final String DEFAULT_PACKAGE_NAME = "com.ms.engage";
    public static final int TOUR_PENDING = 0;
    public static final int TOUR_SHOWN = 1;
    public static final int TOUR_VERSION = 1;
    public static final int APP_TOUR_VERSION = TOUR_VERSION;

    // Extras
    public static final String ACK_MODE = "ack_mode";
    public static final String EXPIRE_IN = "expire_in";
    public static final String TOGGLE_EXPIRY = "toggle_expiry";
    public static final String TOGGLE_FLAG = "toggle_flag";
    public static final String TOGGLE_VISIBILITY = "toggle_visibility";
    public static final String ALLOW_ATTACH = "allow_attach";
    public static final String ALLOW_COMMENTS = "allow_comments";
    public static final String ALLOW_RESHARE = "allow_reshare";
    public static final String CAPTURE_OPTION = "capture_option";
    public static final String CAPTURE_STRING = "capture_string";
    public static final String EXTRA_LOCATION_LIST = "location_list";
    public static final String EXTRA_SHOW_FOOTER = "show_footer";
    public static final String EXTRA_SHOW_PHOTO = "show_photo";
    public static final int REQUEST_LOCATION_SELECTION = 1101;

    // Reminder actions
    public static final String ACTION_OPEN_REMINDER = "com.ms.engage.reminder.OPEN";
    public static final String ACTION_CANCEL_REMINDER = "com.ms.engage.reminder.CANCEL";
    // the reminder notification's buttons (dismiss, then the two later alarms), which NotificationService handles as cancel, snooze and next day
    public static final String ACTION_DISMISS_REMINDER = ACTION_CANCEL_REMINDER;
    public static final String ACTION_EDIT_REMINDER = "com.ms.engage.reminder.SNOOZE";
    public static final String ACTION_SAVE_REMINDER = "com.ms.engage.reminder.NEXT_DAY";
    public static final String ACTION_SNOOZE_REMINDER = "com.ms.engage.reminder.SNOOZE";
    public static final String ACTION_NEXT_DAY_REMINDER = "com.ms.engage.reminder.NEXT_DAY";

    // Access, posting and permission values sent by the server
    public static final String ACCESS_OPEN = "O";
    public static final String ACCESS_RESTRICTED = "R";
    public static final String PERMISSION_EVERYONE = "E";
    public static final String PERMISSION_ALL = "A";
    public static final String PERMISSION_ADMINS = "AD";
    public static final String PERMISSION_MODERATORS = "M";
    public static final String POST_PERMISSION_ALL = PERMISSION_ALL;
    public static final String POST_PERMISSION_ADMIN = PERMISSION_ADMINS;
    public static final String POST_PERMISSION_MODERATOR = PERMISSION_MODERATORS;
    public static final String POSTING_MODE_OPEN = "open";
    public static final String POSTING_MODE_ADMINS = "admins";
    public static final String POSTING_MODE_MODERATORS = "moderators";
    public static final String ROLE_USER = "U";
    public static final String ROLE_POSTER = "P";
    public static final String FOURTH_PERMISSION_VALUE = "N";
    public static final String DEFAULT_STATE = "A";
    public static final String FINAL_STATE = "C";
    public static final String STATE_ACTIVE = "A";
    public static final String STATE_INACTIVE = "I";
    public static final String NOTIFY_MODE_DEFAULT = "A";
    public static final String NOTIFY_MODE_ALTERNATE = "M";
    public static final String NOTIFY_MODE_NONE = "N";
    public static final String TEMPLATE_PRIMARY = "P";
    public static final String TEMPLATE_SECONDARY = "S";
    public static final String TYPE_ACTION = "action";
    public static final String CONFIRMATION_NOTIFICATION_TYPE = "confirmation";
    public static final String TAB_FEEDS = "feeds";
    public static final String TAB_FILES = "files";
    public static final String TAB_WIKI = "wiki";
    public static final String REQUEST_GET = "GET";
    public static final String REQUEST_POST = "POST";
    public static final String AUTHN_REQUEST = REQUEST_POST;
    public static final String DIRECT_CHAT_PACKAGE = "com.ms.engage.directchat";
    public static final String GROUP_CHAT_PACKAGE = "com.ms.engage.groupchat";

    // Types of the fields of an office location
    public static final String TEXT_FIELD_TYPE = "text";
    public static final String HTML_FIELD_TYPE = "html";
    public static final String FIELD_TYPE_LINK = "link";
    public static final String FIELD_TYPE_RICH_TEXT = "rich_text";

    // Attachment type tags
    public static final String XA = "A";
    public static final String XC = "C";
    public static final String XD = "D";
    public static final String XE = "E";
    public static final String XF = "F";
    public static final String XG = "G";
    public static final String Xx = "X";
    public static final String Xy = "Y";
    public static final String Xz = "Z";

    // Document types
    public static final String DOC_TYPE_PDF = "pdf";
    public static final String DOC_TYPE_WORD = "word";
    public static final String DOC_TYPE_EXCEL = "excel";
    public static final String DOC_TYPE_POWERPOINT = "powerpoint";
    public static final String DOC_TYPE_TEXT = "text";
    public static final String DOC_TYPE_CSV = "csv";
    public static final String DOC_TYPE_HTML = "html";
    public static final String DOC_TYPE_CODE = "code";
    public static final String DOC_TYPE_ARCHIVE = "archive";
    public static final String DOC_TYPE_AUDIO = "audio";
    public static final String DOC_TYPE_VIDEO = "video";
    public static final String DOC_TYPE_IMAGE = "image";
    public static final String DOC_TYPE_LINK = "link";
    public static final String DOC_TYPE_FOLDER = "folder";
    public static final String DOC_TYPE_OTHER = "other";

    // Feed kinds stored in the feed tables
    public static final int FEED_KIND_REGULAR = 0;
    public static final int FEED_KIND_CHAT_THREAD = 1;
    public static final int FEED_KIND_ALL_TYPE = 2;
    public static final int DIRECT_MESSAGE_FEED_TYPE = FEED_KIND_CHAT_THREAD;

    // Profile sections and fields
    public static final String BASIC_INFO_SECTION = "basic_info";
    public static final String CONTACT_SECTION = "contact_info";
    public static final String SECONDARY_CONTACT_SECTION = "secondary_contact_info";
    public static final String ADDITIONAL_INFO_SECTION = "additional_info";
    public static final String CUSTOM_INFO_SECTION = "custom_info";
    public static final String OTHER_INFO_SECTION = "other_info";
    public static final String THREE_FIELD_SECTION = "three_field";
    public static final String FOUR_FIELD_SECTION = "four_field";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_CONTACT_ALT = "contact_info";
    public static final String KEY_PERSONAL = "personal";
    public static final String KEY_PROFESSIONAL = "professional";
    public static final String KEY_EDUCATION = "education";
    public static final String KEY_EXPERIENCE = "experience";
    public static final String KEY_BIO = "bio";
    public static final String KEY_ADDITIONAL_INFO = ADDITIONAL_INFO_SECTION;
    public static final String SECTION_NAME = "name";
    public static final String SECTION_CONTACT_INFO = "contact_info";
    public static final String SECTION_ADDRESSES = "addresses";
    public static final String PRIMARY_ADDRESS = "is_primary";
    public static final String MOBILE_FIELD = "mobile";
    public static final String FIELD_FIRST_NAME = "first_name";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_PRIMARY_VALUE = "primary_value";
    public static final String FIELD_SECONDARY_VALUE = "secondary_value";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_ALT_EMAIL = "alternate_email";
    public static final String FIELD_MOBILE = "mobile";
    public static final String FIELD_WORK_PHONE = "work_phone";
    public static final String FIELD_WORK_PHONE_2 = "work_phone2";
    public static final String FIELD_FAX = "fax";
    public static final String FIELD_SKYPE = "skype";
    public static final String FIELD_LINKEDIN = "linkedin";
    public static final String FIELD_ALSO_KNOWN_AS = "also_known_as";
    public static final String FIELD_ADDRESS_KNOWN = "address";
    public static final String FIELD_BIO = "about_me";
    public static final String FIELD_DEPARTMENTS = "departments";
    public static final String FIELD_DOB = "dob";
    public static final String FIELD_EXPERTISE = "expertise";
    public static final String FIELD_SKILLS = "skills";
    public static final String FIELD_LANGUAGES = "languages";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_KIDS = "kids";
    public static final String FIELD_MANAGER = "manager";
    public static final String FIELD_RELATIONSHIP = "relationship_status";
    public static final String FIELD_SIGNIFICANT_OTHER = "significant_other";
    public static final String FIELD_SIGNIFICANT_OTHER_DOB = "significant_other_dob";
    public static final String FIELD_SEPARATOR = ", ";
    public static final String LINE_BREAK = "\n";

    // Wiki ids
    public static final String ROOT_WIKI_ID = "-1";
    public static final String rootWikiKey = ROOT_WIKI_ID;
    public static final String TOP_WIKI_ID = "-2";
    public static final String VIRTUAL_WIKI_ID = "-3";
    public static final String ALL_WIKIS_ID = "-4";
    public static final String RELOADABLE_WIKI_ID = "-5";
    public static final String RECENT_WIKI_ID = "-6";
    public static final String MY_WIKI_ID = "-7";
    public static final String PINNED_WIKI_ID = "-8";
    public static final String COMPANY_ROOT_WIKI_ID = "-9";
    public static final String DEPARTMENT_ROOT_WIKI_ID = "-10";
    public static final String PROJECT_ROOT_WIKI_ID = "-11";
    public static final String TEAM_ROOT_WIKI_ID = "-12";
    public static final String FOLDER_ID_PRIMARY = "-13";
    public static final String FOLDER_ID_SECONDARY = "-14";
    public static final String FOLDER_ID_TERTIARY = "-15";
    public static final String FOLDER_ID_QUATERNARY = "-16";

    // Survey and quiz question types
    public static final int QUESTION_TYPE_TEXT = 1;
    public static final int QUESTION_TYPE_OPTIONS = 2;
    public static final int QUESTION_TYPE_RATING = 3;
    public static final int QUESTION_TYPE_SCALE = 4;
    public static final int QUESTION_TYPE_SLIDER = 5;
    public static final int QUESTION_TYPE_DATE = 6;
    public static final int QUESTION_TYPE_PICKER = 7;
    public static final int QUESTION_TYPE_COLLEAGUE = 8;
    public static final int QUESTION_TYPE_TEAM = 9;
    public static final int TYPE_TEXT_ANSWER = QUESTION_TYPE_TEXT;

    // Page sizes and limits
    public static final int PAGE_SIZE = 20;
    public static final int POST_PAGE_SIZE = 20;
    public static final int NEWS_PAGE_SIZE = 20;
    public static final int SEARCH_PAGE_SIZE = 20;
    public static final int LOCATION_PAGE_SIZE = 25;
    public static final int LOCATION_FETCH_LIMIT = LOCATION_PAGE_SIZE;
    public static final int MAX_VIDEO_DURATION = 10000;
    public static final int VIDEO_DURATION_UNIT = MAX_VIDEO_DURATION;
    public static final long MAX_VIDEO_FILE_SIZE = 50L * 1024 * 1024;

    // Locales
    public static final String DEFAULT_LOCALE = "en";
    public static final String ENGLISH_LOCALE = DEFAULT_LOCALE;
    public static final String LOCALE_OPTION_0 = DEFAULT_LOCALE;
    public static final String LOCALE_OPTION_1 = "fr";
    public static final String LOCALE_OPTION_2 = "de";
    public static final String LOCALE_OPTION_3 = "es";
    public static final String LOCALE_OPTION_4 = "pt";
    public static final String LOCALE_OPTION_5 = "ja";
    public static final String LOCALE_CODE_1 = LOCALE_OPTION_1;
    public static final String LOCALE_CODE_2 = LOCALE_OPTION_2;
    public static final String LOCALE_CODE_3 = LOCALE_OPTION_3;
    public static final String LOCALE_CODE_4 = LOCALE_OPTION_4;
    public static final String LOCALE_CODE_5 = LOCALE_OPTION_5;
    public static final String LOCALE_FR = LOCALE_OPTION_1;
    public static final String LOWERCASE_LABEL_LOCALE = LOCALE_OPTION_1;
    public static final String LOCALE_WITH_LOWERCASE_LABELS = LOWERCASE_LABEL_LOCALE;

    // Labels
    public static final String PENDING_FILTER_LABEL = "Pending";
    public static final String CREATED_FILTER_LABEL = "Created";
    public static final String COMPLETED_FILTER_LABEL = "Completed";
    public static final String TASK_FILTER_ALL = "All ";
    public static final String TASK_FILTER_MINE = "My ";
    public static final String TASK_FILTER_ASSIGNED = "Assigned ";

    // Message effect keywords, separated by commas
    public static final String BALLOON_KEYWORDS = "happy birthday,congratulations,congrats";
    public static final String CONFETTI_KEYWORDS = "well done,great job,hurray";
    public static final String CELEBRATION_KEYWORDS = "happy new year,cheers,celebrate";
    public static final String EFFECT_BALLOONS = BALLOON_KEYWORDS;
    public static final String EFFECT_CONFETTI = CONFETTI_KEYWORDS;
    public static final String EFFECT_CONFETTI_ALT = CELEBRATION_KEYWORDS;

    // Team menu items and modules (string resources, shown as the item titles)
    public static final int ITEM_FEEDS = R.string.item_feeds;
    public static final int ITEM_POST = R.string.item_post;
    public static final int ITEM_CHAT = R.string.item_chat;
    public static final int ITEM_FILES = R.string.item_files;
    public static final int ITEM_TASKS = R.string.item_tasks;
    public static final int ITEM_IDEAS = R.string.item_ideas;
    public static final int ITEM_POLLS = R.string.item_polls;
    public static final int ITEM_EVENTS = R.string.item_events;
    public static final int ITEM_WIKI = R.string.item_wiki;
    public static final int ITEM_EDIT = R.string.item_edit;
    public static final int ITEM_SHARE = R.string.item_share;
    public static final int ITEM_INVITE = R.string.item_invite;
    public static final int ITEM_JOIN = R.string.item_join;
    public static final int ITEM_SETTINGS = R.string.item_settings;
    public static final int MODULE_WALL = R.string.module_wall;
    public static final int MODULE_INFO = R.string.module_info;
    public static final int MODULE_MEMBERS = R.string.module_members;
    public static final int MODULE_DOCS = R.string.module_docs;
    public static final int MODULE_TASKS = R.string.module_tasks;
    public static final int MODULE_CALENDAR = R.string.module_calendar;
    public static final int MODULE_CHAT = R.string.module_chat;
    public static final int MODULE_IDEAS = R.string.module_ideas;
    public static final int MODULE_POSTS = R.string.module_posts;
    public static final int MODULE_WIKIS = R.string.module_wikis;
    public static final int MODULE_SUMMARY = R.string.module_summary;
    // the team menu's Manage row (ProjectDetailsView), which opens the team's settings
    public static final int MODULE_SETTINGS = R.string.manage;

    public static final int[] DEFAULT_MENU_ORDER = {ITEM_FEEDS, ITEM_POST, ITEM_CHAT, ITEM_FILES,
            ITEM_TASKS, ITEM_IDEAS, ITEM_POLLS, ITEM_EVENTS, ITEM_WIKI, ITEM_SHARE, ITEM_INVITE,
            ITEM_JOIN, ITEM_EDIT, ITEM_SETTINGS};
    public static final int[] MENU_OWNER_GROUP = {ITEM_FEEDS, ITEM_POST, ITEM_CHAT, ITEM_FILES,
            ITEM_TASKS, ITEM_IDEAS, ITEM_POLLS, ITEM_EVENTS, ITEM_WIKI, ITEM_SHARE, ITEM_INVITE,
            ITEM_EDIT, ITEM_SETTINGS};
    public static final int[] MENU_OWNER_SINGLE = {ITEM_FEEDS, ITEM_POST, ITEM_FILES, ITEM_TASKS,
            ITEM_IDEAS, ITEM_POLLS, ITEM_EVENTS, ITEM_WIKI, ITEM_SHARE, ITEM_EDIT, ITEM_SETTINGS};
    public static final int[] MENU_MEMBER = {ITEM_FEEDS, ITEM_POST, ITEM_CHAT, ITEM_FILES,
            ITEM_TASKS, ITEM_IDEAS, ITEM_POLLS, ITEM_EVENTS, ITEM_WIKI, ITEM_SHARE, ITEM_INVITE,
            ITEM_JOIN, ITEM_SETTINGS};
    public static final int[] MENU_MEMBER_PROJECT = {ITEM_FEEDS, ITEM_POST, ITEM_FILES, ITEM_TASKS,
            ITEM_IDEAS, ITEM_POLLS, ITEM_EVENTS, ITEM_WIKI, ITEM_SHARE, ITEM_JOIN, ITEM_SETTINGS};
    public static final int[] MENU_GUEST_PROJECT = {ITEM_FEEDS, ITEM_FILES, ITEM_TASKS, ITEM_WIKI};
    public static final int[] MENU_LIMITED_OWNER = {ITEM_FEEDS, ITEM_POST, ITEM_FILES, ITEM_EDIT,
            ITEM_SETTINGS};
    public static final int[] MENU_LIMITED_MEMBER = {ITEM_FEEDS, ITEM_FILES, ITEM_JOIN};
    public static final int[] LEGACY_MENU_ORDER = {ITEM_FEEDS, ITEM_POST, ITEM_FILES, ITEM_TASKS,
            ITEM_WIKI, ITEM_INVITE, ITEM_JOIN, ITEM_EDIT, ITEM_SETTINGS};
    public static final int[] LEGACY_MENU_OWNER_GROUP = {ITEM_FEEDS, ITEM_POST, ITEM_FILES,
            ITEM_TASKS, ITEM_WIKI, ITEM_INVITE, ITEM_EDIT, ITEM_SETTINGS};
    public static final int[] LEGACY_MENU_OWNER_SINGLE = {ITEM_FEEDS, ITEM_POST, ITEM_FILES,
            ITEM_TASKS, ITEM_WIKI, ITEM_EDIT, ITEM_SETTINGS};
    public static final int[] LEGACY_MENU_MEMBER = {ITEM_FEEDS, ITEM_POST, ITEM_FILES, ITEM_TASKS,
            ITEM_WIKI, ITEM_INVITE, ITEM_JOIN, ITEM_SETTINGS};
    public static final int[] LEGACY_MENU_MEMBER_PROJECT = {ITEM_FEEDS, ITEM_POST, ITEM_FILES,
            ITEM_TASKS, ITEM_WIKI, ITEM_JOIN, ITEM_SETTINGS};
    public static final int[] LEGACY_MENU_GUEST_PROJECT = {ITEM_FEEDS, ITEM_FILES, ITEM_TASKS,
            ITEM_WIKI};

    // Server paths appended to the API base
    public static final String API_PATH = "feeds/";
    public static final String COMMENT_SUFFIX = "/comments.json";
    public static final String COMMENT_PATH = "comments/";
    public static final String commentsPath = COMMENT_PATH;
    public static final String feedsPath = API_PATH;
    public static final String deleteFeedPath = API_PATH;
    public static final String statusListPath = "/task_status_list.json";
    public static final String URL_SEGMENT = COMMENT_PATH;
    public static final String URL_SUFFIX = "/likes.json";
    public static final String AUTHN_PATH = "/api/v1/authn";
    public static final String OKTA_LOGIN_PATH = "/login/login.htm";
    public static final String OKTA_SESSION_REDIRECT_PATH = "/login/sessionCookieRedirect?token=";

    // Server URL pieces, set from the domain by Utility.initTaskUrls()
    public static String API_BASE_URL = "";
    public static String BASE_URL = API_BASE_URL;
    public static String SERVER_URL = API_BASE_URL;
    public static String URL_BASE = API_BASE_URL;
    public static String apiBaseUrl = API_BASE_URL;
    public static String apiUrl = API_BASE_URL;
    public static String baseApiUrl = API_BASE_URL;
    public static String baseUrl = API_BASE_URL;
    public static String serverUrl = API_BASE_URL;
    public static String PROJECTS_URL = API_BASE_URL;
    public static String SETTINGS_URL = API_BASE_URL + "users/settings.json";
    public static String LEGACY_SAVE_SETTINGS_URL = API_BASE_URL + "users/save_settings.json";
    public static String TASK_ACTION_URL = API_BASE_URL + "tasks/";
    public static String TASK_URL_PREFIX = TASK_ACTION_URL;
    public static String tasksUrl = TASK_ACTION_URL;
    public static String deleteTaskUrl = TASK_ACTION_URL;
    public static String updateTaskUrl = TASK_ACTION_URL;
    public static String serverBaseUrl = "";

    // Counters for local ids of items not yet on the server; each counts down from -1
    public static int dummyCommentId = -1;
    public static int tempCommentId = -1;
    public static int localIdCounter = -1;
    public static int nextOfflineId = -1;
    public static int nextTempId = -1;
    public static int offlineIdCounter = -1;
    public static int tempIdCounter = -1;

}
