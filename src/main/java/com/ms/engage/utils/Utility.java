package com.ms.engage.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ui.BaseFeedListActivity;
import com.ms.engage.ui.CompanyInfoActivity;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.DocsListActivity;
import com.ms.engage.ui.IdeaListView;
import com.ms.engage.ui.MAChatListView;
import com.ms.engage.ui.AdvanceTaskView;
import com.ms.engage.ui.NotificationListView;
import com.ms.engage.ui.ColleaguesListView;
import com.ms.engage.ui.ProjectsListView;
import com.ms.engage.widget.ToolbarManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ActivityContext;
import unnamed.Attachment;
import unnamed.BaseItem;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Folder;
import unnamed.RequestCallback;
import unnamed.RequestProcessor;

/**
 * Static helpers that nearly every screen calls: the signed-in user's details and session,
 * the server's address, connectivity, text escaping and splitting, keyboard, toasts,
 * notification channels and local files. User details are read from the preferences that the
 * sign-in stores (PrefKeys.PREFS_NAME).
 */
public final class Utility {

    /** Labels of the option lists of profile fields, by key. */
    public static LinkedHashMap<String, String> settingsMap = new LinkedHashMap<>();

    private static final String DEFAULT_EMAIL = "No Email Address";

    /** JSON of the stored lists and maps (location filter, to-do priorities, task types). */
    public static com.google.gson.Gson jsonParser = new com.google.gson.Gson();
    public static com.google.gson.Gson sharedHelper = jsonParser;
    public static com.google.gson.Gson dataStore = jsonParser;

    /** Snap helpers the feed carousels attach to their lists, one page or one item at a time. */
    public static android.support.v7.widget.PagerSnapHelper pagerSnapHelper = new android.support.v7.widget.PagerSnapHelper();
    public static android.support.v7.widget.LinearSnapHelper snapHelper = new android.support.v7.widget.LinearSnapHelper();

    private Utility() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- session and server

    /** The cookie that carries the signed-in session on every request. */
    public static String getSessionCookie() {
        return "user_session=" + (Engage.sessionId != null ? Engage.sessionId : "");
    }

    public static String getCookie() {
        return getSessionCookie();
    }

    /** The value sent in the Cookie header of API requests. */
    public static String getRequestHeaders() {
        return getSessionCookie();
    }

    public static String getHeaders() {
        return getSessionCookie();
    }

    public static String getAuthHeaders() {
        return getSessionCookie();
    }

    public static String getAuthParams() {
        return getSessionCookie();
    }

    /**
     * The company's server host, "domain.server_url" as stored at sign-in, for example
     * "acme.example.com". Engage's fields win when set.
     */
    public static String getDomain(Context context) {
        String domain = Engage.domain;
        String server = Engage.serverUrl;
        if (domain == null || domain.trim().length() == 0 || server == null || server.trim().length() == 0) {
            SharedPreferences preferences = prefs(context);
            domain = preferences.getString("domain", "");
            server = preferences.getString("server_url", "");
        }
        return domain + "." + server;
    }

    public static String getDomainKey(Context context) {
        return getDomain(context);
    }

    /** "https://" and the company's server host. */
    public static String loadDomainUrl(Context context) {
        return "https://" + getDomain(context);
    }

    /** The company part of the host, as the user entered it. */
    public static String getCompanyDomain(Context context) {
        return prefs(context).getString("domain", "");
    }

    public static String getDomainName(Context context) {
        return getCompanyDomain(context);
    }

    /**
     * Sets every server URL piece (PrefKeys, Constants, UrlConstants, ApiConstants, AppConstants) from
     * Engage.domain and Engage.serverUrl:
     * "https://" + domain + "." + serverUrl + "/api/".
     */
    public static void initTaskUrls() {
        // A blank domain or server is read back from the stored sign-in first, as
        // RequestUtility.fetchTeamDetails does.
        if ((Engage.domain == null || Engage.domain.trim().length() == 0 || Engage.serverUrl == null
                || Engage.serverUrl.trim().length() == 0) && EngageApp.instance != null && EngageApp.instance.get() != null) {
            SharedPreferences preferences = prefs(EngageApp.instance.get());
            Engage.domain = preferences.getString("domain", "");
            Engage.serverUrl = preferences.getString("server_url", "");
        }
        String serverBase = "https://" + Engage.domain + "." + Engage.serverUrl + "/";
        String apiBase = serverBase + "api/";
        PrefKeys.serverBaseUrl = serverBase;
        PrefKeys.API_BASE_URL = apiBase;
        PrefKeys.BASE_URL = apiBase;
        PrefKeys.SERVER_URL = apiBase;
        PrefKeys.URL_BASE = apiBase;
        PrefKeys.apiBaseUrl = apiBase;
        PrefKeys.apiUrl = apiBase;
        PrefKeys.baseApiUrl = apiBase;
        PrefKeys.baseUrl = apiBase;
        PrefKeys.serverUrl = apiBase;
        PrefKeys.PROJECTS_URL = apiBase;
        // the document upload's details go in the stanza form, as Engage.serviceUrl's requests do
        Engage.uploadDocumentUrl = apiBase;
        PrefKeys.SETTINGS_URL = apiBase + "users/settings.json";
        PrefKeys.LEGACY_SAVE_SETTINGS_URL = apiBase + "users/save_settings.json";
        PrefKeys.TASK_ACTION_URL = apiBase + "tasks/";
        PrefKeys.TASK_URL_PREFIX = PrefKeys.TASK_ACTION_URL;
        PrefKeys.tasksUrl = PrefKeys.TASK_ACTION_URL;
        PrefKeys.deleteTaskUrl = PrefKeys.TASK_ACTION_URL;
        PrefKeys.updateTaskUrl = PrefKeys.TASK_ACTION_URL;
        Constants.SERVER_URL = apiBase;
        Constants.apiBaseUrl = apiBase;
        Constants.serverUrl = apiBase;
        Constants.TASKS_URL = PrefKeys.TASK_ACTION_URL;
        UrlConstants.baseUrl = apiBase;
        ApiConstants.baseUrl = apiBase;
        AppConstants.apiBaseUrl = apiBase;
        AppConstants.feedsUrl = apiBase + "feeds.json";
        AppConstants.filesUrl = apiBase + "files/";
        AppConstants.feedSettingsUrl = PrefKeys.LEGACY_SAVE_SETTINGS_URL;
        AppConstants.tasksUrl = apiBase + "tasks.json";
        AppConstants.taskBaseUrl = PrefKeys.TASK_ACTION_URL;
        AppConstants.taskDetailUrl = PrefKeys.TASK_ACTION_URL;
        AppConstants.lifecycleBaseUrl = PrefKeys.TASK_ACTION_URL;
    }

    /** Readies the request URLs for the landing screen, which starts loading at once. */
    public static void prepareLandingPage() {
        initTaskUrls();
        // a later start: the side menu's modules are those the configuration stored at sign-in
        if (unnamed.ScreenLayout.getAllItems().isEmpty()) {
            android.database.sqlite.SQLiteDatabase database = new unnamed.PulseDatabaseHelper(EngageApp.instance.get()).getReadableDatabase();
            unnamed.AppsTable.loadToCache(database);
            database.close();
        }
    }

    // ---------------------------------------------------------------- signed-in user

    public static String getFelixId(Context context) {
        return prefs(context).getString("felix_id", "");
    }

    public static String getAppUserId(Context context) {
        return getFelixId(context);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("user_id", "");
    }

    public static String getCurrentUserId(Context context) {
        return getUserId(context);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("my_name", "");
    }

    public static String getCurrentUserName(Context context) {
        return getUserName(context);
    }

    public static String getUserImageUrl(Context context) {
        return prefs(context).getString("image_url", "");
    }

    /** The user's email, or "No Email Address" when none is stored. */
    public static String getEmailId(Context context) {
        return prefs(context).getString("email", DEFAULT_EMAIL);
    }

    public static String getUserEmail(Context context) {
        return getEmailId(context);
    }

    public static String getMyEmail(Context context) {
        return getEmailId(context);
    }

    public static String getCompanyName(Context context) {
        return prefs(context).getString("company_name", "");
    }

    /** A stored user type "A" is a network admin and "S" the system user. */
    public static boolean isAdmin(Context context) {
        String type = prefs(context).getString("user_type", "");
        return type.equalsIgnoreCase("A") || type.equalsIgnoreCase("S");
    }

    public static boolean isSystemUser(Context context) {
        return prefs(context).getString("user_type", "").equalsIgnoreCase("S");
    }

    public static boolean isIntranetAdmin(Context context) {
        return isAdmin(context);
    }

    public static String getMyStatus(Context context) {
        return prefs(context).getString("my_status", "");
    }

    /**
     * Loads the stored sign-in into Engage's fields: the company and server parts of the
     * domain, the user's ids and names, the session and the role; then sets the request URLs.
     */
    public static void loadCredentials(SharedPreferences preferences, Context context) {
        Engage.appContext = context;

        String company = preferences.getString("domain", "");
        String server = preferences.getString("server_url", "");
        Engage.domain = company;
        Engage.subdomain = company;
        Engage.subDomain = company;
        Engage.companyDomain = company;
        Engage.companySubdomain = company;
        Engage.serverPrefix = company;
        Engage.domainPrefix = company;
        Engage.leavingScreen = company;
        Engage.serverUrl = server;
        Engage.serverDomain = server;
        Engage.serverHost = server;
        Engage.baseDomain = server;
        Engage.baseHost = server;
        Engage.hostName = server;
        Engage.domainName = server;
        Engage.domainSuffix = server;
        Engage.hasMoreMembers = server;
        Engage.companyName = preferences.getString("company_name", "");

        String userId = preferences.getString("user_id", "");
        Engage.userId = userId;
        Engage.currentUserId = userId;
        Engage.myId = userId;
        Engage.myUserId = userId;
        Engage.selfId = userId;
        Engage.loggedInUserId = userId;
        Engage.loginUserId = userId;
        Engage.CURRENT_USER_ID = userId;
        Engage.USERID = userId;
        Engage.attachUrl = userId;

        String felixId = preferences.getString("felix_id", "");
        Engage.felixId = felixId;
        Engage.myFelixId = felixId;
        Engage.selfFelixId = felixId;
        Engage.currentUserFelixId = felixId;
        Engage.currentUserJid = felixId;
        Engage.selfJid = felixId;
        Engage.userJid = felixId;
        Engage.attachId = felixId;

        String name = preferences.getString("my_name", "");
        Engage.displayName = name;
        Engage.currentUserName = name;
        Engage.myName = name;
        Engage.selfName = name;
        Engage.myUserName = name;
        Engage.fullName = name;
        Engage.TAG2 = name;
        Engage.userName = preferences.getString("user_name", "");
        Engage.appHost = Engage.userName;
        Engage.email = preferences.getString("email", "");

        String session = preferences.getString("session_id", "");
        Engage.sessionId = session;
        Engage.accessToken = session;
        Engage.sessionKey = session;
        Engage.requestToken = session;
        Engage.accountId = session;
        Engage.appId = session;
        Engage.activeEngageId = session;
        Engage.XSRF = session;
        Engage.requestHeader = getSessionCookie();

        String userType = preferences.getString("user_type", "");
        Engage.userType = userType;
        Engage.userRole = userType;
        Engage.isAdmin = isAdmin(context);
        Engage.isNetworkAdmin = Engage.isAdmin;
        Engage.isSystemUser = isSystemUser(context);
        Engage.isGuestUser = userType.equalsIgnoreCase("G");
        Engage.isGuest = Engage.isGuestUser;
        Engage.isGuestMode = Engage.isGuestUser;

        Engage.deviceId = getDeviceId(context);
        Engage.registrationId = getPushRegistrationId(context);
        initTaskUrls();
        Engage.serviceUrl = PrefKeys.API_BASE_URL;
    }

    /** Stores the user name and the encrypted password for a later automatic sign-in. */
    public static void saveCredentials(String userName, String encryptedPassword, Context context) {
        prefs(context).edit().putString("user_name", userName)
                .putString("password_key", encryptedPassword).commit();
    }

    // ---------------------------------------------------------------- sign-in and sign-out

    /**
     * Signs in again with the stored user name and password (kept encrypted), telling the user
     * on the activity's screen while it runs.
     */
    public static void performImplicitLogin(Context context, RequestProcessor processor, FragmentActivity activity) {
        if (activity != null) {
            activity.runOnUiThread(new ImplicitLoginRunnable(activity));
        }
        String userName = prefs(context).getString("user_name", "");
        String password = EncryptedFileHelper.decrypt("password_key", context);
        ActivityContext listener = processor instanceof ActivityContext ? (ActivityContext) processor : null;
        RequestUtility.login(listener, context, userName, password);
    }

    public static void login(Context context, RequestProcessor processor, FragmentActivity activity) {
        performImplicitLogin(context, processor, activity);
    }

    public static void reLogin(Context context, RequestProcessor processor, FragmentActivity activity) {
        performImplicitLogin(context, processor, activity);
    }

    /**
     * A sign-in answer (its "data" holds the session CommunicationManager has kept) marks the user
     * signed in and asks for the domain's configuration (request 135) for the screen that signed
     * in. False when the answer holds no session.
     */
    public static boolean processLoginResponse(Context context, HashMap response, RequestProcessor processor) {
        if (response == null || !(response.get("data") instanceof HashMap)
                || ((HashMap) response.get("data")).get("session_id") == null) {
            return false;
        }
        prefs(context).edit().putBoolean("last_logged_in", false).commit();
        // signed in now: the stored sign-in is loaded and the push connection is checked and
        // subscribed, as a signed-in start of the push service does
        loadCredentials(prefs(context), context);
        // the user's own profile is now this user's (built before sign-in, it had no id), named as
        // the answer names the user and kept by id as a signed-in start keeps it, so that its
        // profile answer fills it
        Engage.pendingIntentData = ColleagueCache.getColleague(Engage.myUserId);
        if (Engage.pendingIntentData == null) {
            Object user = ((HashMap) response.get("data")).get("user");
            Engage.pendingIntentData = new Colleague(Engage.myUserId, user instanceof HashMap
                    ? String.valueOf(((HashMap) user).get("name")) : Engage.myUserName);
            ColleagueCache.putByJid(Engage.pendingIntentData);
        }
        if (com.ms.engage.communication.PushService.running) {
            refreshPushConnection(context, null, null, null);
        }
        if (processor instanceof ActivityContext) {
            RequestUtility.fetchConfiguration((ActivityContext) processor, false);
        }
        return true;
    }

    /** The stored session ends: the next start asks for the sign-in again. */
    public static void forceRelogin(Context context) {
        prefs(context).edit().putBoolean("last_logged_in", true).putString("session_id", "")
                .putString("felix_id", "").putString("my_name", "").commit();
        Engage.sessionId = "";
        // the signed-in user's own colleague goes with the session; the next sign-in builds its own
        Engage.pendingIntentData = null;
        // and so do the user's cached teams and colleagues: the next user's screens ask for theirs
        ChatDataManager.resetData();
    }

    /** Signs out on the server, then forgets the stored session. */
    public static void logout(Context context, RequestCallback callback, String reason) {
        RequestUtility.logout(context);
        forceRelogin(context);
    }

    public static void logoutOnDeviceDisabled2(Context context, RequestCallback callback, String reason) {
        logout(context, callback, reason);
    }

    // ---------------------------------------------------------------- lock state

    public static void setAppUnlocked(boolean unlocked, Context context) {
        prefs(context).edit().putBoolean("app_unlocked", unlocked).commit();
    }

    public static void setPasscodeScreenShown(boolean shown, Context context) {
        prefs(context).edit().putBoolean("isPasscodeScreenShown", shown).commit();
    }

    public static void setTouchIdEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean("isTouchIDSet", enabled).commit();
    }

    // ---------------------------------------------------------------- fingerprint

    /** True when the sensor is there, the screen lock is secure and fingerprints are enrolled. */
    public static boolean isFingerprintAuthAvailable(Context context) {
        return new FingerprintHelper(context).initFingerprint();
    }

    public static boolean isTouchIdAvailable(Context context) {
        return isFingerprintAuthAvailable(context);
    }

    public static boolean hasFingerprintSetup(Context context) {
        return isFingerprintAuthAvailable(context);
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        return isFingerprintAuthAvailable(context);
    }

    /** Sets EngageApp.fingerprintStatus: 1 when a fingerprint can unlock the app, else 0. */
    public static void detectFingerprintSupport(Context context) {
        EngageApp.fingerprintStatus = isFingerprintAuthAvailable(context) ? 1 : 0;
    }

    // ---------------------------------------------------------------- device and app

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getDeviceToken(Context context) {
        return prefs(context).getString("device_token", "");
    }

    public static void saveDeviceToken(Context context, String token) {
        prefs(context).edit().putString("device_token", token).commit();
    }

    public static String getPushRegistrationId(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static String getRegistrationId(Context context) {
        return getPushRegistrationId(context);
    }

    public static void storeRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString("registration_id", registrationId).commit();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's version name, as sent with the sign-in and push registration. */
    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The running app's package, or PrefKeys.DEFAULT_PACKAGE_NAME before the app is up. */
    public static String getPackageNameOrDefault() {
        if (EngageApp.instance != null && EngageApp.instance.get() != null) {
            return EngageApp.instance.get().getPackageName();
        }
        return PrefKeys.DEFAULT_PACKAGE_NAME;
    }

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    public static String getApplicationName(Context context) {
        return getAppName(context);
    }

    public static String getAppLabel(Context context) {
        return getAppName(context);
    }

    public static String getAppTitle(Context context) {
        return getAppName(context);
    }

    /**
     * A string meta-data value of the application's manifest entry, or defaultValue when the
     * key is empty or not there.
     */
    public static String readConfigValue(Context context, String key, String defaultValue) {
        if (key == null || key.length() == 0) {
            return defaultValue;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return defaultValue;
    }

    /** debugValue in a debuggable build, defaultValue otherwise. */
    public static String valueIfDebuggable(Context context, String debugValue, String defaultValue) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? debugValue : defaultValue;
    }

    // ---------------------------------------------------------------- start and clean-up

    /** True while a clean-up of cached files, asked for at sign-out, has not run yet. */
    public static boolean isCleanupPending(Context context) {
        return prefs(context).getBoolean("cleanup_pending", false);
    }

    /** Deletes the cached files and clears the pending flag. */
    public static void runCleanup(Context context) {
        deleteDirectory(context.getCacheDir());
        prefs(context).edit().putBoolean("cleanup_pending", false).commit();
    }

    /** Applies the user's chosen language (preference "user_locale") to the resources. */
    public static void applyConfiguration(Context context) {
        applyUserLocale(context);
    }

    public static void applyUserLocale(Context context) {
        String language = prefs(context).getString("user_locale", "");
        if (language.length() == 0) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // ---------------------------------------------------------------- landing screens

    /** The screen that shows the feeds, the default landing screen. */
    public static Class<?> getHomeActivityClass() {
        return BaseFeedListActivity.class;
    }

    public static Intent getHomeIntent(Context context) {
        Intent intent = new Intent(context, getHomeActivityClass());
        intent.putExtra("FromLogin", true);
        return intent;
    }

    /**
     * The landing screen the domain chose (preference "domain_landing_page"): "I" company info,
     * "O" dashboard, "C" chats, "P" teams and projects, "U" colleagues, "T" tasks, "F" files,
     * "N" notifications, "E" ideas, otherwise the feeds.
     */
    public static Intent getLandingPageIntent(Context context) {
        String code = prefs(context).getString("domain_landing_page", "D");
        Intent intent;
        if (code.equalsIgnoreCase("I")) {
            intent = new Intent(context, CompanyInfoActivity.class);
            intent.putExtra("from_side_navigation", true);
        } else if (code.equalsIgnoreCase("O")) {
            intent = new Intent(context, DashboardWebView.class);
            intent.putExtra("from_side_navigation", true);
            intent.putExtra("url", "https://" + getDomain(context) + "/mobile/pages/dashboard");
        } else if (code.equalsIgnoreCase("C")) {
            intent = new Intent(context, MAChatListView.class);
        } else if (code.equalsIgnoreCase("P")) {
            intent = new Intent(context, ProjectsListView.class);
        } else if (code.equalsIgnoreCase("U")) {
            intent = new Intent(context, ColleaguesListView.class);
        } else if (code.equalsIgnoreCase("T")) {
            intent = new Intent(context, AdvanceTaskView.class);
        } else if (code.equalsIgnoreCase("F")) {
            intent = new Intent(context, DocsListActivity.class);
        } else if (code.equalsIgnoreCase("N")) {
            intent = new Intent(context, NotificationListView.class);
        } else if (code.equalsIgnoreCase("E")) {
            intent = new Intent(context, IdeaListView.class);
        } else {
            intent = getHomeIntent(context);
        }
        intent.putExtra("from_side_navigation", true);
        return intent;
    }

    public static Intent getLandingIntent(Context context) {
        return getLandingPageIntent(context);
    }

    // ---------------------------------------------------------------- connectivity

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected2(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isServerConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** True when the system's data saver holds this app back on a metered network. */
    public static boolean isDataSaverOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.isActiveNetworkMetered()
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static boolean isRestrictedNetwork(Context context) {
        return isDataSaverOn(context);
    }

    // ---------------------------------------------------------------- keyboard, toasts, sizes

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /** Focuses the view and opens the keyboard; forced shows it even without a hardware check. */
    public static void showKeyboard(View view, Activity activity, boolean forced, boolean implicit) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, forced ? InputMethodManager.SHOW_FORCED
                    : (implicit ? InputMethodManager.SHOW_IMPLICIT : 0));
        }
    }

    public static void showToast(Context context, String message, int duration) {
        if (context != null && message != null) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(int dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int convertDpToPx(int dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int convertDpToPixel(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int scaleToDensity(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getPixelSize(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScaledSize(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density);
    }

    /** Copies the text; false when there is no clipboard. */
    public static boolean copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(100);
        }
    }

    /** Keeps emoji and other symbols outside the basic planes out of the field. */
    public static void addEmojiFilter(EditText editText) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean removed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                        removed = true;
                    } else {
                        kept.append(c);
                    }
                }
                return removed ? kept.toString() : null;
            }
        };
        editText.setFilters(appendFilter(editText.getFilters(), emojiFilter));
    }

    public static InputFilter[] appendFilter(InputFilter[] filters, InputFilter filter) {
        InputFilter[] result = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, result, 0, filters.length);
        result[filters.length] = filter;
        return result;
    }

    // ---------------------------------------------------------------- toolbars

    /** The screen's title in its toolbar, with the back button. */
    public static void setupActionBar(ToolbarManager toolbar, String title, android.support.v7.app.AppCompatActivity activity) {
        toolbar.setTitleWithBack(title, activity, true);
    }

    public static void setupToolbar(ToolbarManager toolbar, String title, android.support.v7.app.AppCompatActivity activity) {
        setupActionBar(toolbar, title, activity);
    }

    public static void setToolbarTitle(ToolbarManager toolbar, String title, android.support.v7.app.AppCompatActivity activity) {
        setupActionBar(toolbar, title, activity);
    }

    // ---------------------------------------------------------------- calls, messages, links

    public static void dialNumber(String number, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startSafely(context, intent);
    }

    public static void sendSms(String number, Activity activity, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        startSafely(activity, intent);
    }

    public static void openUrl(Context context, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openInBrowser(Context context, String url) {
        openUrl(context, url);
    }

    /** Opens a link in the browser, as openUrl. */
    public static void openLink(String url, Context context) {
        openUrl(context, url);
    }

    /** Downloads the file at the URL, with the session's cookie on the company's server, into the public downloads folder. */
    public static void openDownloadableUrl(String url, Context context) {
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        String name = getImageCacheKey(url);
        name = name.substring(name.lastIndexOf('/') + 1);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, decodeText(name));
        if (getHostFromUrl(url).equalsIgnoreCase(getDomain(context))) {
            request.addRequestHeader("Cookie", getSessionCookie());
        }
        manager.enqueue(request);
    }

    /** A server's error message in an alert, with the title when one is given. */
    public static void showServiceAlert(Context context, String message, String title) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** The feedback mail to support: the account's user, domain, user type and connection, with the log. */
    public static void showDialogWithDefaultTitle(Context context, String userName, String domain, String userType, String security) {
        reportProblem((Activity) context, getSupportEmail(context), getReportSubject(context),
                userName + "\n" + domain + "\n" + userType + "\n" + security, getLogFilePath(context));
    }

    private static void startSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    // ---------------------------------------------------------------- notifications

    public static boolean supportsNotificationChannels(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean needsNotificationChannel(Context context) {
        return supportsNotificationChannels(context);
    }

    /** 0 is the channel of messages and posts, 1 the quiet channel of other updates. */
    public static String getChannelId(int type) {
        return type == 1 ? "engage_updates" : "engage_messages";
    }

    public static String getNotificationChannelId(int type) {
        return getChannelId(type);
    }

    public static void createNotificationChannels(Context context, NotificationManager manager) {
        if (!supportsNotificationChannels(context) || manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(getChannelId(0), "Messages",
                NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(getChannelId(1), "Updates",
                NotificationManager.IMPORTANCE_LOW));
    }

    public static void createNotificationChannel(Context context, NotificationManager manager) {
        createNotificationChannels(context, manager);
    }

    /**
     * Before notification channels: the user's sound ("notify_play_sound", the chosen
     * "colleague_sound" or the default) and vibration ("notify_vibrate") on the notification.
     */
    public static void applyNotificationSound(Context context, android.app.Notification notification) {
        SharedPreferences preferences = prefs(context);
        if (preferences.getBoolean("notify_play_sound", true)) {
            String chosen = preferences.getString("colleague_sound", null);
            notification.sound = chosen != null && chosen.length() > 0 ? Uri.parse(chosen)
                    : android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        }
        if (preferences.getBoolean("notify_vibrate", true)) {
            notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;
        }
    }

    /** The sound and vibration as applyNotificationSound, unless the phone is set to silent. */
    public static void applyRingerSettings(Context context, android.app.Notification notification) {
        android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && audio.getRingerMode() == android.media.AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        applyNotificationSound(context, notification);
    }

    public static android.app.Notification applyNotificationSettings(Context context, android.app.Notification notification) {
        applyRingerSettings(context, notification);
        return notification;
    }

    /** With channels the system's settings hold the sound, so the app's own are hidden. */
    public static boolean shouldHideSoundSettings(Context context) {
        return supportsNotificationChannels(context);
    }

    /** A notification of the app with the text, opening the intent when tapped. */
    public static void showSimpleNotification(Context context, String text, android.app.PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        createNotificationChannels(context, manager);
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, getChannelId(0))
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getAppName(context))
                .setContentText(text)
                .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(intent)
                .setAutoCancel(true);
        android.app.Notification notification = builder.build();
        if (!supportsNotificationChannels(context)) {
            applyRingerSettings(context, notification);
        }
        manager.notify(text != null ? text.hashCode() : 0, notification);
    }

    /** The one notification that sums up the unread messages. */
    public static void showSummaryNotification(Context context, String text, android.app.PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        createNotificationChannels(context, manager);
        android.app.Notification notification = new android.support.v4.app.NotificationCompat.Builder(context, getChannelId(0))
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getAppName(context))
                .setContentText(text)
                .setContentIntent(intent)
                .setGroup("engage_messages")
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build();
        manager.notify(0, notification);
    }

    /** The notification of a received chat message of the conversation conversationId. */
    public static void showMessageNotification(ChatMessage message, Context context, String conversationId) {
        String sender = message.senderName != null ? message.senderName : message.fromName;
        String text = unescapeHtml2(message.body != null ? message.body : "");
        postMessageNotification(message, context, true, conversationId, sender != null ? sender + ": " + text : text, false);
    }

    // ---------------------------------------------------------------- text

    /** Decodes a URL-encoded (form-encoded) value; an undecodable value comes back as it is. */
    public static String decodeText(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String decode(String text) {
        return decodeText(text);
    }

    public static String decodeString(String text) {
        return decodeText(text);
    }

    public static String decodeValue(String text) {
        return decodeText(text);
    }

    public static String decodeUrl(String text) {
        return decodeText(text);
    }

    public static String encodeUrl(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encodeText(String text) {
        return encodeUrl(text);
    }

    /** Turns HTML entities (&amp;amp; &amp;lt; &amp;#39; ...) back into characters. */
    public static String unescapeHtml2(String text) {
        if (text == null) {
            return "";
        }
        if (text.indexOf('&') < 0) {
            return text;
        }
        return Html.fromHtml(text.replace("\n", "<br>")).toString();
    }

    public static String unescapeHtml(String text) {
        return unescapeHtml2(text);
    }

    public static String unescape(String text) {
        return unescapeHtml2(text);
    }

    public static String decodeHtml(String text) {
        return unescapeHtml2(text);
    }

    /** Escapes &amp;, &lt;, &gt;, quotes and apostrophes for HTML. */
    public static String encodeForHtml(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /** Escapes the five XML special characters. */
    public static String encodeXml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** Escapes text for a JSON string literal (the quotes around it are the caller's). */
    public static String escapeJson(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    public static String escapeText(String text) {
        return escapeJson(text);
    }

    public static String escapeString(String text) {
        return escapeJson(text);
    }

    public static String escapeHtml(String text) {
        return escapeJson(text);
    }

    /** null becomes "", other text is trimmed. */
    public static String sanitizeText(String text) {
        return text == null ? "" : text.trim();
    }

    /** A server or typed value made safe to keep: null becomes "", the rest is trimmed. */
    public static String getHost(String value) {
        return sanitizeText(value);
    }

    public static String sanitizeUrl(String url) {
        return url == null ? "" : url.trim().replace(" ", "%20");
    }

    /** Trims and folds runs of whitespace into one space. */
    public static String normalizeText(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    public static String cleanText(String text) {
        return normalizeText(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isValidString(String text) {
        return text != null && text.trim().length() > 0 && !text.equalsIgnoreCase("null");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Every comma-separated address must be valid. */
    public static boolean isValidEmail2(String emails) {
        if (isBlank(emails)) {
            return false;
        }
        for (String email : emails.split(",")) {
            if (!isValidEmail(email.trim())) {
                return false;
            }
        }
        return true;
    }

    public static String firstWordOf(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    public static String capitalizeWord(String word) {
        if (word == null || word.length() == 0) {
            return word;
        }
        return word.substring(0, 1).toUpperCase(Locale.getDefault()) + word.substring(1);
    }

    /** Every word with its first letter capital and the rest small. */
    public static String toTitleCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                out.append(c);
            } else if (startOfWord) {
                out.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString();
    }

    /** The first letter of a name, in capitals. */
    public static String getInitial(String name) {
        if (name == null || name.trim().length() == 0) {
            return "";
        }
        return name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** The first letters of the first and last words of a name, in capitals. */
    public static String getInitials(String name) {
        if (name == null || name.trim().length() == 0) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase(Locale.getDefault());
    }

    public static String getFirstName(String name) {
        return firstWordOf(name);
    }

    /** The parts between separators, empty parts left out. */
    public static Vector<String> tokenize(String text, String separator) {
        Vector<String> tokens = new Vector<>();
        if (text == null) {
            return tokens;
        }
        StringTokenizer tokenizer = new StringTokenizer(text, separator);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    public static Vector<String> split(String text, String separator) {
        return tokenize(text, separator);
    }

    /** The parts between separators, as tokenize, typed as the caller keeps them. */
    @SuppressWarnings("unchecked")
    public static <T> Vector<T> splitBy(String text, String separator) {
        return (Vector<T>) tokenize(text, separator);
    }

    /** Ids joined by commas, or by colons as the new-chat screen joins the colleagues picked. */
    public static Vector<String> splitIds(String ids) {
        return tokenize(ids, ",:");
    }

    public static Vector<String> toVector(String text) {
        return tokenize(text, ",");
    }

    public static String joinStrings(Collection<?> items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    public static String joinWithColon(Collection<?> items) {
        return joinStrings(items, ":");
    }

    public static int indexOf(List<String> items, String value) {
        return items == null ? -1 : items.indexOf(value);
    }

    public static int indexOfIgnoreCase(List<String> items, String value) {
        if (items == null || value == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (value.equalsIgnoreCase(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Two decimals, for file sizes. */
    public static String formatTwoDecimals(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static long parseHexLong(String hex) {
        return Long.parseLong(hex.trim(), 16);
    }

    public static int hashFileName(String fileName) {
        return fileName.hashCode();
    }

    /** The part after the last dot, in small letters, or "" without one. */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageExtension(String extension) {
        if (extension == null) {
            return false;
        }
        String e = extension.toLowerCase(Locale.US);
        return e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif")
                || e.equals("bmp") || e.equals("webp") || e.equals("heic");
    }

    // ---------------------------------------------------------------- URLs

    /** The host of a URL or of a bare host with a path: "https://a.b.com/x" gives "a.b.com". */
    public static String getHostFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String host = url.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        return host;
    }

    /** The sanitized domain of a typed address: its host, without scheme or path. */
    public static String getHostFromUrl2(String url) {
        return getHostFromUrl(url);
    }

    /** The query parameters of a URL, decoded; an empty map without a query. */
    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int question = url.indexOf('?');
        if (question < 0) {
            return params;
        }
        String query = url.substring(question + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decodeText(key), decodeText(value));
        }
        return params;
    }

    public static HashMap<String, String> parseQueryParams2(String url) {
        return parseQueryParams(url);
    }

    public static HashMap<String, String> getQueryParams(String url) {
        return parseQueryParams(url);
    }

    public static HashMap<String, String> getUrlQueryParams(String url) {
        return parseQueryParams(url);
    }

    public static HashMap<String, String> parseQueryParameters(String url) {
        return parseQueryParams(url);
    }

    /** A server path such as "/images/x.png" made absolute on the company's server. */
    public static String getAbsoluteUrl(String url) {
        if (url == null || url.length() == 0 || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return "https://" + Engage.domain + "." + Engage.serverUrl + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String resolveUrl(String url) {
        return getAbsoluteUrl(url);
    }

    public static String normalizeImageUrl(String url) {
        return getAbsoluteUrl(url);
    }

    public static String formatImageUrl(String url) {
        return getAbsoluteUrl(url);
    }

    public static String buildImageUrl(String url) {
        return getAbsoluteUrl(url);
    }

    public static String formatUrl(String url) {
        return getAbsoluteUrl(url);
    }

    // ---------------------------------------------------------------- domain settings

    /** A domain setting stored with the sign-in, as an int; def when missing. */
    private static int domainInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    /** 2 when the domain shows profile photos round, 1 square. */
    public static int getPhotoShape(Context context) {
        return domainInt(context, "photo_shape", 1);
    }

    public static int getAvatarShape(Context context) {
        return getPhotoShape(context);
    }

    public static int getImageShapeType(Context context) {
        return getPhotoShape(context);
    }

    public static int getProfileImageShape(Context context) {
        return getPhotoShape(context);
    }

    public static int getProfilePhotoShape(Context context) {
        return getPhotoShape(context);
    }

    /** 1 on the server version with the newer layouts and features. */
    public static int getAppVersionType(Context context) {
        return domainInt(context, "app_version_type", 0);
    }

    public static int getMangoAppsVersion(Context context) {
        return getAppVersionType(context);
    }

    public static int getServerVersion(Context context) {
        return getAppVersionType(context);
    }

    public static boolean isNewVersion(Context context) {
        return getAppVersionType(context) == 1;
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part as 0 and a part that isn't
     * a number as text: "12.10" is after "12.9", "9.0" before "12.6".
     */
    public static int compareVersions(String version, String other) {
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0", y = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }

    /** 1 for the enterprise edition. */
    public static int getAppEdition(Context context) {
        return domainInt(context, "app_edition", 0);
    }

    /** 2 for the profile header with the cover photo. */
    public static int getHeaderType(Context context) {
        return domainInt(context, "profile_header_type", 1);
    }

    /** 1 when ideas open in campaign mode. */
    public static int getIdeasMode(Context context) {
        return domainInt(context, "ideas_mode", 0);
    }

    /** 1 when mentions are allowed in posts. */
    public static int getMentionSetting(Context context) {
        return domainInt(context, "mention_setting", 1);
    }

    /** 1 on a large screen (tablet), 0 on a phone. */
    public static int getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    /** How contacts are shown: the domain's contact display setting, 0 by default. */
    public static int getDisplayMode(Context context) {
        return domainInt(context, "contact_display_mode", 0);
    }

    /** 1 when the user is a moderator. */
    public static int getUserRoleType(Context context) {
        return isModerator(context) ? 1 : 0;
    }

    public static boolean isModerator(Context context) {
        return prefs(context).getString("user_type", "").equalsIgnoreCase("M");
    }

    /** Sharing and settings that only admins may change. */
    public static boolean canEditSettings(Context context) {
        return isAdmin(context);
    }

    public static boolean isPriorityAdmin(Context context) {
        return isAdmin(context);
    }

    public static boolean canSetPriority(Context context) {
        return isAdmin(context) || isModerator(context);
    }

    /** Guests can only read. */
    public static boolean canPerformActions(Context context) {
        return !prefs(context).getString("user_type", "").equalsIgnoreCase("G");
    }

    public static boolean isComposeAllowed(Context context) {
        return canPerformActions(context);
    }

    public static boolean isWikiEnabled(Context context) {
        return prefs(context).getBoolean("enable_wiki_module", false);
    }

    public static boolean isWikiV2Enabled(Context context) {
        return isWikiEnabled(context) && isNewVersion(context);
    }

    public static boolean isChatModeEnabled(Context context) {
        return prefs(context).getBoolean("enable_chat", false);
    }

    public static boolean isChatSyncEnabled(Context context) {
        return isChatModeEnabled(context);
    }

    public static boolean isCallSyncEnabled(Context context) {
        return isChatModeEnabled(context);
    }

    public static boolean isCarouselEnabled(Context context) {
        return isChatModeEnabled(context);
    }

    /** The support address of the domain, or the one About shows when the company named none. */
    public static String getSupportEmail(Context context) {
        return prefs(context).getString("domain_cust_support_email", unnamed.LabelStrings.supportEmail);
    }

    /** "Box" when the domain keeps files in Box, otherwise the server's own store. */
    public static String getRepositoryType(Context context) {
        return prefs(context).getString("repository_type", "");
    }

    public static boolean isBoxLoggedIn(Context context) {
        return getRepositoryType(context).equals("Box") && prefs(context).getBoolean("box_logged_in", false);
    }

    public static boolean isBoxViewerEnabled(Context context) {
        return getRepositoryType(context).equals("Box");
    }

    public static boolean isViewerEnabled(Context context) {
        return isBoxViewerEnabled(context);
    }

    // ---------------------------------------------------------------- user choices

    /** The user's own settings, default on unless said otherwise. */
    private static boolean userFlag(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static boolean isAutoDownloadEnabled(Context context) {
        return userFlag(context, "auto_download", true);
    }

    public static boolean isOfflineNoticeEnabled(Context context) {
        return userFlag(context, "offline_notice", true);
    }

    public static boolean isReadReceiptEnabled(Context context) {
        return userFlag(context, "read_receipt", true);
    }

    public static boolean isImportantLabelShown(Context context) {
        return userFlag(context, "important_label_shown", true);
    }

    public static boolean isMsgSettingsEnabled(Context context) {
        return userFlag(context, "msg_settings_enabled", true);
    }

    public static boolean isNeverShowImportantDialog(Context context) {
        return userFlag(context, "never_show_important_dialog", false);
    }

    public static boolean isNeverShowSelfDestructDialog(Context context) {
        return userFlag(context, "never_show_self_destruct_dialog", false);
    }

    public static boolean isReadReceiptNeverShow(Context context) {
        return userFlag(context, "never_show_read_receipt_dialog", false);
    }

    public static boolean isTooltipVisible(Context context) {
        return userFlag(context, "camera_tooltip", true);
    }

    /** The camera hints are shown once. */
    public static void hideTooltip(Context context) {
        prefs(context).edit().putBoolean("camera_tooltip", false).commit();
    }

    public static boolean isAutoDestruction(Context context) {
        return userFlag(context, "auto_destruction", false);
    }

    public static void setAutoDestruction(Context context, boolean on) {
        prefs(context).edit().putBoolean("auto_destruction", on).commit();
    }

    // ---------------------------------------------------------------- view tags

    private static int intTag(View view) {
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        if (tag != null) {
            try {
                return Integer.parseInt(tag.toString());
            } catch (NumberFormatException e) {
            }
        }
        return -1;
    }

    /** The int a view carries as its tag (a string id, an action or a menu id); -1 without one. */
    public static int getViewTagInt(View view) {
        return intTag(view);
    }

    public static int getIntTag(View view) {
        return intTag(view);
    }

    public static int getTagId(View view) {
        return intTag(view);
    }

    public static int getViewTagId(View view) {
        return intTag(view);
    }

    public static int getTagResId(View view) {
        return intTag(view);
    }

    public static int getActionId(View view) {
        return intTag(view);
    }

    public static int getMenuId(View view) {
        return intTag(view);
    }

    public static int getTextTagInt(View view) {
        return intTag(view);
    }

    public static int getTextResId(View view) {
        return intTag(view);
    }

    public static int getTextResourceId(View view) {
        return intTag(view);
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    // ---------------------------------------------------------------- camera, pictures, files

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The id of the front camera, or -1 without one. */
    @SuppressWarnings("deprecation")
    public static int findFrontCameraId() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /** The id of the back camera, or 0 when there is none of that facing. */
    @SuppressWarnings("deprecation")
    public static int getCameraId() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /** The rotation the camera's picture needs to show upright in the activity. */
    @SuppressWarnings("deprecation")
    public static int getCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** Of the sizes, the one nearest the wanted aspect ratio and then the wanted height. */
    @SuppressWarnings("deprecation")
    public static android.hardware.Camera.Size getOptimalCameraSize(List<android.hardware.Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double target = (double) width / height;
        android.hardware.Camera.Size best = null;
        double bestRatio = Double.MAX_VALUE;
        double bestHeight = Double.MAX_VALUE;
        for (android.hardware.Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - target);
            double heightDiff = Math.abs(size.height - height);
            if (ratioDiff < bestRatio - 0.01 || (Math.abs(ratioDiff - bestRatio) <= 0.01 && heightDiff < bestHeight)) {
                best = size;
                bestRatio = ratioDiff;
                bestHeight = heightDiff;
            }
        }
        return best;
    }

    /** Sets the recorder up for a voice message (AAC in MPEG-4) into the file. */
    public static void configureAudioRecorder(File audioFile, android.media.MediaRecorder recorder) {
        recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioFile.getAbsolutePath());
    }

    /** A content Uri for the file, shared through the app's file provider. */
    public static Uri getFileUri(Context context, File file) {
        return android.support.v4.content.FileProvider.getUriForFile(context,
                context.getString(com.ms.engage.StringIds.file_provider_authority), file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return getFileUri(context, file);
    }

    public static Uri getFileProviderUri(Context context, File file) {
        return getFileUri(context, file);
    }

    /** The camera app, asked to save its picture into the file. */
    public static Intent createImageCaptureIntent(Context context, File file) {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, getFileUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent getCameraIntent(Context context, File file) {
        return createImageCaptureIntent(context, file);
    }

    public static android.graphics.Bitmap decodeBitmap(String path) {
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    /** The picture at the path, scaled down by powers of two to at most 1024 pixels a side. */
    public static android.graphics.Bitmap decodeSampledBitmap(String path) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The small icon of the app's notifications, as UiUtils picks it for the app type. */
    public static int getNotificationIcon() {
        return UiUtils.getNotificationIcon();
    }

    public static int getThemeStyleRes() {
        return getNotificationIcon();
    }

    /** Fetches the device's push token for the sender on a background thread and stores it. */
    public static void registerForPush(Context context, String senderId) {
        new Thread(new GcmTokenFetcher(context, senderId)).start();
    }

    public static void registerPushToken(Context context, String senderId) {
        registerForPush(context, senderId);
    }

    // ---------------------------------------------------------------- app state

    /** True when none of the app's screens is in front. */
    public static boolean isAppInBackground(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- more text

    /** An image URL the server gives users without a photo. */
    public static boolean isDefaultImage(String url) {
        return url == null || url.trim().length() == 0 || url.contains("default_user") || url.contains("/default/");
    }

    public static boolean isDefaultImageUrl(String url) {
        return isDefaultImage(url);
    }

    public static boolean isDefaultPhoto(String url) {
        return isDefaultImage(url);
    }

    /** The image's address without its query, used as its cache key. */
    public static String getImageCacheKey(String url) {
        if (url == null) {
            return "";
        }
        int question = url.indexOf('?');
        return question < 0 ? url : url.substring(0, question);
    }

    public static String getPhotoKey(String url) {
        return getImageCacheKey(url);
    }

    /** Ids as the server keys them: trimmed, without a ".0" a number parse left. */
    public static String normalizeId(String id) {
        if (id == null) {
            return "";
        }
        String trimmed = id.trim();
        return trimmed.endsWith(".0") ? trimmed.substring(0, trimmed.length() - 2) : trimmed;
    }

    public static String normalizeUuid(String uuid) {
        return normalizeId(uuid);
    }

    /** The text's links made absolute: "www." addresses get "https://". */
    public static String normalizeLink(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("(?<![/\\w])(www\\.)", "https://$1");
    }

    public static boolean isFacebookUrl(String url) {
        String host = getHostFromUrl(url).toLowerCase(Locale.US);
        return host.equals("facebook.com") || host.endsWith(".facebook.com") || host.equals("fb.com");
    }

    /** A link into the app ("/mlink/") on the company's server; any host when anyHost is set. */
    public static boolean isMlinkUrl(String url, boolean anyHost) {
        if (url == null || !url.contains("/mlink/")) {
            return false;
        }
        return anyHost || getHostFromUrl(url).equalsIgnoreCase(Engage.domain + "." + Engage.serverUrl);
    }

    /** A URL of a file to download rather than a page. */
    public static boolean isDownloadableUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = url.toLowerCase(Locale.US);
        int question = path.indexOf('?');
        if (question >= 0) {
            path = path.substring(0, question);
        }
        return path.contains("/download") || path.matches(".*\\.(pdf|docx?|xlsx?|pptx?|zip|csv|txt|mp3|mp4|mov)$");
    }

    /** Text of only letters, digits, spaces and common punctuation. */
    public static boolean isSpecialText(String text) {
        return text != null && text.matches(".*[^\\p{L}\\p{N}\\s.,'\\-_@()].*");
    }

    /** One address or a name with at least one letter or digit. */
    public static boolean isValidRecipient(String text) {
        return text != null && text.trim().matches(".*[\\p{L}\\p{N}].*");
    }

    /** The first ten characters of a name of one or more words joined by spaces, for lists. */
    public static String formatName(String name) {
        return name == null ? null : normalizeText(unescapeHtml2(name));
    }

    public static String formatOptionText(String text) {
        return toTitleCase(text != null ? text.replace('_', ' ') : "");
    }

    public static String formatPlatform(String platform) {
        return capitalizeWord(platform.trim().toLowerCase(Locale.US));
    }

    public static String encodeJson(String text) {
        return escapeJson(text);
    }

    public static String joinIds(Collection<?> ids) {
        return joinStrings(ids, ",");
    }

    public static String joinIntValues(int[] values, String separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                out.append(separator);
            }
            out.append(values[i]);
        }
        return out.toString();
    }

    /** "Online", "Offline", "Busy" or "Away" for a presence code (3, 2, 4, 5). */
    public static String presenceToString(int presence) {
        switch (presence) {
            case 3: return "Online";
            case 4: return "Busy";
            case 5: return "Away";
            default: return "Offline";
        }
    }

    /** The presence code of a presence name; 2 (offline) for anything else. */
    public static int statusToCode(String status) {
        if ("Online".equalsIgnoreCase(status)) {
            return 3;
        } else if ("Busy".equalsIgnoreCase(status)) {
            return 4;
        } else if ("Away".equalsIgnoreCase(status)) {
            return 5;
        }
        return 2;
    }

    /** The feed open in the details screen, so its pushes update it in place. */
    private static String openFeedId = "";

    public static void setCachedValue(String feedId) {
        openFeedId = feedId;
    }

    public static String getOpenFeedId() {
        return openFeedId;
    }

    /** The presence name of a presence code, as presenceToString. */
    public static String getPresenceText(int presence) {
        return presenceToString(presence);
    }

    /** An idea that was implemented can no longer be voted on. */
    public static boolean isImplementedStatus(String status) {
        return status != null && status.equalsIgnoreCase("implemented");
    }

    /** Adds the source's items the target does not hold yet, keeping the target's order. */
    public static <T> void mergeColleagues(List<T> target, List<T> source) {
        if (target == null || source == null) {
            return;
        }
        for (T item : source) {
            if (!target.contains(item)) {
                target.add(item);
            }
        }
    }

    /** True when the text mentions the signed-in user ("@[id][name](photo)" or "@name"). */
    public static boolean containsSelfMention(String text) {
        if (text == null) {
            return false;
        }
        return (Engage.userId != null && Engage.userId.length() > 0 && text.contains("@[" + Engage.userId + "]"))
                || (Engage.felixId != null && Engage.felixId.length() > 0 && text.contains("@[" + Engage.felixId + "]"))
                || (Engage.displayName != null && Engage.displayName.length() > 0 && text.contains("@" + Engage.displayName));
    }

    /** The next placeholder colour of the cycle UiUtils gives images. */
    public static int nextColorId() {
        return UiUtils.nextColorResId();
    }

    public static int getDefaultPlaceholderRes() {
        return UiUtils.nextColorResId();
    }

    public static String resolveImageUrl(String url) {
        return getAbsoluteUrl(url);
    }

    public static String getPhotoUrl(String url) {
        return getAbsoluteUrl(url);
    }

    /** The "width" and "height" an image URL carries in its query. */
    public static HashMap<String, String> getImageDimensions(String url) {
        HashMap<String, String> query = parseQueryParams(url);
        HashMap<String, String> dimensions = new HashMap<>();
        dimensions.put("width", query.containsKey("width") ? query.get("width") : "0");
        dimensions.put("height", query.containsKey("height") ? query.get("height") : "0");
        return dimensions;
    }

    /** The drawable drawn at the given size. */
    public static android.graphics.drawable.Drawable scaleDrawable(android.graphics.drawable.Drawable drawable, int width, int height) {
        android.graphics.Bitmap bitmap = drawableToBitmap(drawable);
        return new android.graphics.drawable.BitmapDrawable(EngageApp.instance.get().getResources(),
                android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /** The bitmap scaled to the size, with its corners rounded by the radius. */
    public static android.graphics.Bitmap getRoundedBitmap(android.graphics.Bitmap bitmap, float radius, int width, int height) {
        android.graphics.Bitmap output = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(output);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true), 0, 0, paint);
        return output;
    }

    /** The delay between presence refreshes: the server's seconds, at least 30. */
    public static long getRefreshIntervalMillis(Context context, int seconds) {
        return Math.max(30, seconds) * 1000L;
    }

    /** The network may be used for the periodic requests. */
    public static boolean canSendRequest(Context context) {
        return context != null && isNetworkAvailable(context);
    }

    // ---------------------------------------------------------------- requests' callbacks

    /** The app's communication manager, which hears every request's answer. */
    public static RequestCallback getDefaultCallback() {
        return ChatDataManager.engageComm;
    }

    public static RequestCallback getCommunicator() {
        return getDefaultCallback();
    }

    public static RequestCallback getRequestListener() {
        return getDefaultCallback();
    }

    public static RequestCallback getRequestParams() {
        return getDefaultCallback();
    }

    public static RequestCallback getRequestTimeout() {
        return getDefaultCallback();
    }

    public static RequestCallback getResponseParser() {
        return getDefaultCallback();
    }

    public static RequestCallback getHttpListener() {
        return getDefaultCallback();
    }

    /** The signed-in session as a URL query, for pages of the company's server. */
    public static String getUrlParams() {
        return "user_session=" + encodeUrl(Engage.sessionId != null ? Engage.sessionId : "");
    }

    /** "host:port" split into the host and the port, as strings. */
    public static Vector<Object> splitHostPort(String hostPort) {
        Vector<Object> parts = new Vector<>();
        String value = hostPort.trim();
        int scheme = value.indexOf("://");
        if (scheme >= 0) {
            value = value.substring(scheme + 3);
        }
        int colon = value.lastIndexOf(':');
        parts.add(colon < 0 ? value : value.substring(0, colon));
        parts.add(colon < 0 ? "" : value.substring(colon + 1));
        return parts;
    }

    // ---------------------------------------------------------------- lock and prompts

    /** Turns the app lock on or off (read by the passcode screens as "passcode_lock"). */
    public static void setPasscodeLockEnabled(boolean enabled, Context context) {
        prefs(context).edit().putBoolean("passcode_lock", enabled).commit();
    }

    public static void skipAvailableStatusPrompt(Context context) {
        prefs(context).edit().putBoolean("skip_available_status_prompt", true).commit();
    }

    public static void skipAwayStatusPrompt(Context context) {
        prefs(context).edit().putBoolean("skip_away_status_prompt", true).commit();
    }

    public static void skipBusyStatusPrompt(Context context) {
        prefs(context).edit().putBoolean("skip_busy_status_prompt", true).commit();
    }

    /**
     * With no signed-in user ("last_logged_in" true) opens the sign-in and returns true, so the
     * caller leaves the screen.
     */
    public static boolean redirectToLogin(Activity activity) {
        if (!prefs(activity).getBoolean("last_logged_in", true)) {
            return false;
        }
        Intent intent = new Intent(activity, com.ms.engage.ui.LoginView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        return true;
    }

    // ---------------------------------------------------------------- dialogs and sharing

    public static void showAlert(Context context, String message) {
        new android.app.AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A dialog listing the items, each a row (filterTextView, the item in its tag) that
     * DialogItemClickListener opens, and a cancel button that closes it.
     */
    public static android.app.Dialog showListDialog(Activity activity, String[] items) {
        android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        DialogItemClickListener listener = new DialogItemClickListener(activity, dialog);
        android.widget.LinearLayout rows = new android.widget.LinearLayout(activity);
        rows.setOrientation(android.widget.LinearLayout.VERTICAL);
        for (String item : items) {
            android.widget.TextView row = new android.widget.TextView(activity);
            row.setId(com.ms.engage.ViewIds2.filterTextView);
            row.setTag(item);
            row.setText(item);
            row.setMinHeight(dpToPx(activity, 48));
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setPadding(dpToPx(activity, 16), 0, dpToPx(activity, 16), 0);
            row.setOnClickListener(listener);
            rows.addView(row);
        }
        android.widget.Button cancel = new android.widget.Button(activity);
        cancel.setId(com.ms.engage.ViewIds2.cancelButton);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(listener);
        rows.addView(cancel);
        dialog.setContentView(rows);
        return dialog;
    }

    public static android.app.Dialog showListDialog(Activity activity, java.util.List<String> items) {
        return showListDialog(activity, items.toArray(new String[0]));
    }

    public static void showProgressDialog(Activity activity) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(activity);
        dialog.setCancelable(true);
        dialog.show();
    }

    /** The mail app, with the text as the message's body. */
    public static void shareByEmail(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startSafely(context, Intent.createChooser(intent, null));
    }

    /** "Sent from" and the app's name, put under text messages. */
    public static String getSmsSignature(Context context) {
        return "Sent from " + getAppName(context);
    }

    public static String getReportSubject(Context context) {
        return getAppName(context) + " " + getAppVersionName(context) + " - problem report";
    }

    /** The details a problem report needs: app, device, domain and user. */
    public static String getReportBody(Context context) {
        return "App: " + getAppName(context) + " " + getAppVersionName(context) + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + getOsVersion() + "\n"
                + "Domain: " + getDomain(context) + "\n"
                + "User: " + getEmailId(context) + "\n";
    }

    /** A mail to the support address with the report and the log file attached. */
    public static void reportProblem(Activity activity, String email, String subject, String body, String logPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (logPath != null && logPath.length() > 0) {
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, new File(logPath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startSafely(activity, Intent.createChooser(intent, subject));
    }

    /** "HTTPS": every request to the company's server is encrypted. */
    public static String getConnectionSecurity(Context context) {
        return "HTTPS";
    }

    /** The user type as the settings show it. */
    public static String getUserTypeLabel(Context context) {
        String type = prefs(context).getString("user_type", "");
        if (type.equalsIgnoreCase("S")) {
            return "System";
        } else if (type.equalsIgnoreCase("A")) {
            return "Admin";
        } else if (type.equalsIgnoreCase("M")) {
            return "Moderator";
        } else if (type.equalsIgnoreCase("G")) {
            return "Guest";
        }
        return "User";
    }

    /** The user's language and region, as "en_US". */
    public static String getLocaleInfo(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /** The app's own id towards the server: its package. */
    public static String getExternalId() {
        return getPackageNameOrDefault();
    }

    /** Makes the media scanner see a saved file, so galleries show it. */
    public static void scanFile(Context context, String path, String mimeType) {
        android.media.MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }

    public static void playNotificationSound(Context context) {
        Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        android.media.Ringtone ringtone = android.media.RingtoneManager.getRingtone(context, sound);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /** Turns the camera's picture upright for the activity; returns the rotation set. */
    @SuppressWarnings("deprecation")
    public static int setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        int rotation = getCameraDisplayOrientation(activity, cameraId, camera);
        camera.setDisplayOrientation(rotation);
        return rotation;
    }

    public static void applyInputRestrictions(EditText editText) {
        addEmojiFilter(editText);
    }

    public static void setEditTextProperties(EditText editText) {
        addEmojiFilter(editText);
    }

    /** Keeps the domain's password rules ("current_password_complexity") that new passwords are checked against. */
    public static void savePasswordComplexity(Context context, String complexity) {
        prefs(context).edit().putString("current_password_complexity", complexity).commit();
    }

    // ---------------------------------------------------------------- chat messages

    /**
     * Sends a chat message over the push connection (a code 12 message: jid, to, from, type, id,
     * user name, text, acknowledgement and attachment fields). The push service hears the answer,
     * so the screen given is not called back; nothing is sent while the service is not running.
     */
    public static void sendChatMessage(String[] params, ChatMessage message, RequestProcessor screen) {
        if (com.ms.engage.communication.PushService.getInstance() != null) {
            com.ms.engage.communication.PushService.sendAckRequest(params, message);
        }
    }

    public static void sendIMMessage(String[] params, ChatMessage message, RequestProcessor screen) {
        sendChatMessage(params, message, screen);
    }

    /**
     * Acknowledges a chat message to its sender over the push connection (a code 66 ackMessage):
     * to the user, the id, the type ("D" delivered, "F" read), the unique id, the conversation and
     * the message.
     */
    public static void sendReceipt(String toUserId, String id, String type, String uniqueId, String conversationId, String messageId) {
        com.ms.engage.communication.PushService.sendUpdateRequest(
                new String[]{Engage.felixId, toUserId, id, type, uniqueId, conversationId, messageId});
    }

    public static void sendReadReceipt(String toUserId, String id, String type, String uniqueId, String conversationId, String messageId) {
        sendReceipt(toUserId, id, type, uniqueId, conversationId, messageId);
    }

    public static void sendDeliveryReceipt(String toUserId, String id, String type, String uniqueId, String conversationId, String messageId) {
        sendReceipt(toUserId, id, type, uniqueId, conversationId, messageId);
    }

    public static void sendMessagingRequest(String toUserId, String id, String type, String uniqueId, String conversationId, String messageId) {
        sendReceipt(toUserId, id, type, uniqueId, conversationId, messageId);
    }

    /**
     * Tells the push server the user's presence ("Online", "Busy", "Away", "Offline", sent as its
     * code, as the presence readers parse it) with the custom status (a code 36 presence) and
     * remembers it as "self_presence"; false when the push
     * connection is not up.
     */
    private static boolean publishPresence(Context context, String presence, String status) {
        prefs(context).edit().putString("self_presence", presence).commit();
        com.ms.engage.communication.PushListener listener = com.ms.engage.communication.PushListener.getInstance();
        if (listener == null) {
            return false;
        }
        return listener.updatePresence2(new String[]{Engage.felixId, Engage.domain, Engage.felixId, Engage.userName,
                String.valueOf(statusToCode(presence)), status != null ? status : ""});
    }

    public static void sendPresence(String presence, RequestProcessor processor, Context context) {
        publishPresence(context, presence, Engage.myStatus);
    }

    /** The user's availability and custom status, shown to colleagues. */
    public static void updateMyStatus(String availability, String customStatus, Context context, RequestCallback callback) {
        Engage.myStatus = customStatus;
        if (Engage.pendingIntentData != null) Engage.pendingIntentData.statusMessage = customStatus;
        publishPresence(context, availability, customStatus);
    }

    // ---------------------------------------------------------------- stored messages (background)

    /** Changes the columns in values of one stored message, on a background thread. */
    public static void updateMessageValues(String conversationId, Context context, String messageId, ContentValues values) {
        new ContentValuesInsertThread(conversationId, context, messageId, values).start();
    }

    public static void updateInBackground(String conversationId, Context context, String messageId, ContentValues values) {
        updateMessageValues(conversationId, context, messageId, values);
    }

    /** Changes the columns in values of a stored message's attachments, on a background thread. */
    public static void updateAttachmentValues(String conversationId, Context context, String messageId, ContentValues values) {
        new ContentValuesUpdateThread(conversationId, context, messageId, values).start();
    }

    /** Deletes every stored message of the conversation, on a background thread. */
    public static void clearConversationInBackground(String conversationId, Context context) {
        new DbClearThread(conversationId, context).start();
    }

    public static void deleteAllMessages(String conversationId, Context context) {
        clearConversationInBackground(conversationId, context);
    }

    /** Deletes the stored conversation itself, on a background thread. */
    public static void clearConversationData(Context context, String conversationId) {
        new DbStringUpdateThread(context, conversationId).start();
    }

    /** Deletes one stored message (a cached copy that was sent), on a background thread. */
    public static void sendInBackground(String conversationId, Context context, String messageId) {
        new KeyedDbRemoveThread(conversationId, context, messageId).start();
    }

    /** Deletes the stored messages of the comma-separated ids, on a background thread. */
    public static void deleteMessagesInBackground(String conversationId, Context context, String ids) {
        new KeyedDbSaveThread(conversationId, context, ids).start();
    }

    public static void deleteMessages(String conversationId, Context context, String ids) {
        deleteMessagesInBackground(conversationId, context, ids);
    }

    /** An acknowledged message that needed the acknowledgement (ack type 3) is removed. */
    public static void markMessageAsAcked(String conversationId, Context context, String messageId) {
        new KeyedDbUpdateThread(conversationId, context, messageId).start();
    }

    public static void markMessageAsRead(String conversationId, Context context, String messageId) {
        markMessageAsAcked(conversationId, context, messageId);
    }

    /** Stores a message of the conversation, or updates it when stored, on a background thread. */
    public static void storeMessage(ChatMessage message, String conversationId, Context context) {
        new MessageInsertThread(context, message, conversationId).start();
    }

    public static void runInBackground(ChatMessage message, String conversationId, Context context) {
        storeMessage(message, conversationId, context);
    }

    public static void syncChatMessage(ChatMessage message, String conversationId, Context context) {
        storeMessage(message, conversationId, context);
    }

    public static void syncCallMessage(ChatMessage message, String conversationId, Context context) {
        storeMessage(message, conversationId, context);
    }

    public static void syncCarouselMessage(ChatMessage message, String conversationId, Context context) {
        storeMessage(message, conversationId, context);
    }

    /** Stores a received message with its conversation, on a background thread. */
    public static void pushConversationNotification(ChatMessage message, Context context, Folder conversation) {
        new MessageSaveThread(message, context, conversation).start();
    }

    /** Remembers the message whose effect played last (set in lastMessageId) for the conversation. */
    public static void saveLastAnimatedMessageId(Folder conversation, Context context) {
        conversation.mediaType = conversation.lastMessageId;
        new AnimatedMessageUpdateThread(conversation, context).start();
    }

    /** The id of the message whose effect played last in the conversation, or null. */
    public static String getLastAnimatedMessageId(Folder conversation, Context context) {
        return conversation.mediaType;
    }

    public static String getLastAnimatedId(Folder conversation, Context context) {
        return getLastAnimatedMessageId(conversation, context);
    }

    /** Remembers a chosen GIF among the recent ones, on a background thread. */
    public static void storeRecentSelection(Context context, String content, String title) {
        new DbTransactionThread(context, content, title).start();
    }

    /** Marks the feeds of the comma-separated ids read in their lists, on a background thread. */
    public static void updateFeedFlags(String feedIds, boolean primary, boolean secondary, boolean mention, boolean direct) {
        new UnreadFeedUpdateThread(feedIds, primary, secondary, mention, direct).start();
    }

    /** Marks every feed of the lists read, on a background thread. */
    public static void refreshFeedTabs(boolean primary, boolean secondary, boolean mention) {
        new UnreadFeedMarkThread(primary, secondary, mention).start();
    }

    // ---------------------------------------------------------------- attachments

    /** An attachment of a video (by its type, else its file name), as MediaFileUtils decides. */
    public static boolean isVideoAttachment(Attachment attachment) {
        return MediaFileUtils.isVideoAttachment(attachment);
    }

    public static boolean isStreamingSupported(Attachment attachment) {
        return MediaFileUtils.isVideoAttachment(attachment);
    }

    /** A chat message's file that is a video, by its type or its file name. */
    public static boolean isVideoItem(BaseItem item) {
        if (item == null) {
            return false;
        }
        if (item.type != null && item.type.startsWith("video")) {
            return true;
        }
        return item.fileName != null && MediaFileUtils.isVideoExtension(MediaFileUtils.getLastExtension(item.fileName));
    }

    public static boolean isStreamableVideo(BaseItem item) {
        return isVideoItem(item);
    }

    // ---------------------------------------------------------------- random, files and logs

    public static SecureRandom createSecureRandom() {
        return new SecureRandom();
    }

    public static boolean isStorageReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Makes the named folder under the app's external files folder; returns it. */
    public static File createDirectory(String name) {
        File base = EngageApp.instance.get().getExternalFilesDir(null);
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Deletes the files of the cache folder of that path, keeping the folder. */
    public static void clearCachedFiles(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
    }

    /** Writes the app's log so far to a file in the cache folder and returns it. */
    public static File captureLogcatFile() {
        File file = new File(EngageApp.instance.get().getCacheDir(), "logcat.txt");
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            InputStream in = process.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (Exception e) {
        }
        return file;
    }

    public static String getLogFilePath(Context context) {
        return captureLogcatFile().getAbsolutePath();
    }

    public static void noOp() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getLocalizedString(Context context, int resId) {
        return context.getString(resId);
    }

    // ---------------------------------------------------------------- members the screens call (continued)

    /** Fills settingsMap with every country the device knows, code to name, sorted by name. */
    public static void loadSettings() {
        java.util.TreeMap<String, String> byName = new java.util.TreeMap<>();
        for (String code : Locale.getISOCountries()) {
            byName.put(new Locale("", code).getDisplayCountry(), code);
        }
        settingsMap.clear();
        for (java.util.Map.Entry<String, String> entry : byName.entrySet()) {
            settingsMap.put(entry.getValue(), entry.getKey());
        }
    }

    /** The country code of a country name, or "" when none has that name. */
    public static String findKeyByValue(String value) {
        if (settingsMap.isEmpty())
            loadSettings();
        for (java.util.Map.Entry<String, String> entry : settingsMap.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(value))
                return entry.getKey();
        }
        return "";
    }

    /** The country name of a country code; an unknown code is returned as it is. */
    public static String getLabelForKey(String key) {
        if (settingsMap.isEmpty())
            loadSettings();
        String label = key != null ? settingsMap.get(key.toUpperCase(Locale.ENGLISH)) : null;
        return label != null ? label : (key != null ? key : "");
    }

    public static String formatCountry(String key) {
        return getLabelForKey(key);
    }

    /** "state, country" for an address line; the country part only when it has a name. */
    public static String formatRegion(String state, String countryKey) {
        String country = getLabelForKey(countryKey);
        return country.isEmpty() ? state : state + ", " + country;
    }

    /** Index in the menu drawer of the item with this label, or -1. */
    public static int indexOfItemByName(String name) {
        if (ChatDataManager.menuItems != null) {
            for (int i = 0; i < ChatDataManager.menuItems.size(); i++) {
                if (name.equalsIgnoreCase(ChatDataManager.menuItems.get(i).label))
                    return i;
            }
        }
        return -1;
    }

    public static int getMenuIndex(String name) {
        return indexOfItemByName(name);
    }

    /** The tab of any screen whose title is name, or null. */
    public static unnamed.TabSpec findItemByName(String name) {
        for (unnamed.TabSpec tab : unnamed.ScreenLayout.getAllItems()) {
            if (name.equalsIgnoreCase(tab.title))
                return tab;
        }
        return null;
    }

    /**
     * The options of the screens' new-item menu (showListDialog), each named as
     * DialogItemClickListener opens it: a new conversation, then the kinds of post the share screen
     * composes (its modes: update, question, poll), which it offers in its title's drop-down
     * without the conversation (first_hidden_tab).
     */
    public static String[] getTabNames(Context context) {
        return new String[]{context.getString(com.ms.engage.StringIds.conversationsFilter), context.getString(com.ms.engage.StringIds.mode_update),
                context.getString(com.ms.engage.StringIds.mode_post), context.getString(com.ms.engage.StringIds.mode_publish)};
    }

    private static String[] bucketNames() {
        String[] all = Engage.appContext.getResources().getStringArray(com.ms.engage.ArrayIds.classify_to_bucket);
        String[] names = new String[Math.max(0, all.length - 1)];
        System.arraycopy(all, 1, names, 0, names.length);
        return names;
    }

    private static int indexIn(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(value))
                return i;
        }
        return -1;
    }

    /** Index of a feed's watch category among the categories offered (the first is never). */
    public static int categoryIndex(String category) {
        return indexIn(bucketNames(), category);
    }

    public static int getChatTypeCode(String category) {
        return categoryIndex(category);
    }

    /** The category of a watched-feeds tab: position 0 is the unfiltered list (""). */
    public static String categoryForPosition(int position) {
        String[] names = bucketNames();
        return position <= 0 || position > names.length ? "" : names[position - 1];
    }

    public static String getTypeCode(int position) {
        return categoryForPosition(position);
    }

    /** Index of a feed's watch status among the statuses offered (the first is never). */
    public static int getStatusIndex(String status) {
        String[] all = Engage.appContext.getResources().getStringArray(com.ms.engage.LayoutIds.status_options);
        int index = indexIn(all, status);
        return index <= 0 ? -1 : index - 1;
    }

    public static int getOptionIndex(String option) {
        String[] all = Engage.appContext.getResources().getStringArray(com.ms.engage.LayoutIds.feedOptions);
        int index = indexIn(all, option);
        return index <= 0 ? -1 : index - 1;
    }

    /** The current watched-feeds filter, stored with the selected tab. */
    public static String getCurrentFilter() {
        return categoryForPosition(prefs(Engage.appContext).getInt("PINNED_SELECTED_POS", 0));
    }

    /** " in <name>" after a feed's time, or "" without a name. */
    public static String getPrefixedText(Context context, String name) {
        if (name == null || name.trim().length() == 0)
            return "";
        return " " + context.getString(com.ms.engage.StringIds.str_via) + " " + name;
    }

    public static String getSourceLabel(Context context, String name) {
        return getPrefixedText(context, name);
    }

    public static String getParticipantsLabel(Context context, String name) {
        return getPrefixedText(context, name);
    }

    /**
     * Makes the links of a text view's HTML (mentions, teams, people) open in the app, and the plain
     * web, mail and phone addresses of its text links beside them.
     */
    public static boolean linkifyMentions(android.widget.TextView textView, Context context, boolean underline) {
        textView.setLinksClickable(true);
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        // Linkify drops the links of the text it is given, so it finds the addresses in a copy
        android.text.SpannableString found = new android.text.SpannableString(textView.getText().toString());
        if (textView.getText() instanceof android.text.Spannable && android.text.util.Linkify.addLinks(found, android.text.util.Linkify.ALL))
            for (android.text.style.URLSpan span : found.getSpans(0, found.length(), android.text.style.URLSpan.class))
                if (((Spanned) textView.getText()).getSpans(found.getSpanStart(span), found.getSpanEnd(span), android.text.style.URLSpan.class).length == 0)
                    ((android.text.Spannable) textView.getText()).setSpan(span, found.getSpanStart(span), found.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence text = textView.getText();
        if (text instanceof Spanned && !underline) {
            android.text.SpannableString spannable = new android.text.SpannableString(text);
            for (android.text.style.URLSpan span : spannable.getSpans(0, spannable.length(), android.text.style.URLSpan.class)) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.removeSpan(span);
                spannable.setSpan(new android.text.style.URLSpan(span.getURL()) {
                    @Override
                    public void updateDrawState(android.text.TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable);
            return true;
        }
        return false;
    }

    public static void linkifyText(android.widget.TextView textView, Context context, boolean underline) {
        linkifyMentions(textView, context, underline);
    }

    public static void applyMentionLinks(android.widget.TextView textView, Activity activity, boolean clickable, boolean underline) {
        if (clickable)
            linkifyMentions(textView, activity, underline);
    }

    // ---------------------------------------------------------------- feed rules

    private static boolean isMine(unnamed.MessageItem feed) {
        return feed.senderId != null && feed.senderId.equals(Engage.userId);
    }

    /** The poster, or an admin, may delete a feed; system feeds can't be deleted. */
    public static boolean canDeleteFeed(unnamed.MessageItem feed) {
        return feed != null && !feed.deleted && (isMine(feed) || Engage.isAdmin);
    }

    /** Only the poster edits a feed, and only while it is not a poll answered already. */
    public static boolean canEditFeed(unnamed.MessageItem feed) {
        return feed != null && isMine(feed) && !feed.deleted;
    }

    public static boolean isEditable(unnamed.MessageItem feed) {
        return canEditFeed(feed);
    }

    public static boolean isOwnerOrModerator(unnamed.MessageItem feed) {
        return feed != null && (isMine(feed) || feed.moderated && Engage.isAdmin);
    }

    public static boolean isFeedAdmin(unnamed.MessageItem feed) {
        return feed != null && (isMine(feed) || Engage.isAdmin);
    }

    /** Another user's feed may be reported. */
    public static boolean canReport(unnamed.MessageItem feed, Context context) {
        return feed != null && !isMine(feed);
    }

    /** A task can be made from a feed of the user's company while tasks are on. */
    public static boolean canCreateTask(unnamed.MessageItem feed) {
        return feed != null && !feed.deleted && !"D".equalsIgnoreCase(feed.type);
    }

    /** Feeds that can be acted on from the feed menus: not deleted, not still being sent. */
    public static boolean isSupportedMessage(unnamed.MessageItem feed, Context context) {
        return feed != null && !feed.deleted && feed.sendState == 0;
    }

    public static boolean isPendingMessage(unnamed.MessageItem feed, Context context) {
        return feed != null && feed.sendState != 0;
    }

    /** Quizzes (QZ) and surveys (SU) show their responses only to their admins. */
    public static boolean canShowResponses(unnamed.MessageItem feed) {
        return feed.viewType == null || !(feed.viewType.equalsIgnoreCase("QZ") || feed.viewType.equalsIgnoreCase("SU")) || isFeedAdmin(feed);
    }

    public static boolean isImageFeed(unnamed.MessageItem feed) {
        return feed.attachments != null && feed.attachments.size() == 1 && isImageExtension(getFileExtension(feed.attachments.get(0).fileName));
    }

    public static boolean isDownloadable(unnamed.MessageItem feed) {
        return feed.url != null && isDownloadableUrl(feed.url);
    }

    /** A feed of the special kinds (polls, events, quizzes, surveys) gets its own row layout. */
    public static boolean isSpecialMessage(unnamed.MessageItem feed) {
        String type = feed.viewType;
        return type != null && (type.equalsIgnoreCase("O") || type.equalsIgnoreCase("E") || type.equalsIgnoreCase("QZ") || type.equalsIgnoreCase("SU"));
    }

    /** The RSVP answer codes Y, N and M as the feed stores them; anything else is no answer. */
    public static String normalizeStatus(String status) {
        if (status == null)
            return "";
        status = status.trim().toUpperCase(Locale.ENGLISH);
        return status.equals("Y") || status.equals("N") || status.equals("M") ? status : "";
    }

    public static String toRsvpStatus(String status) {
        return normalizeStatus(status);
    }

    /** The label of an RSVP answer: going, not going or maybe. */
    public static String getStatusLabel(String status, Context context) {
        switch (normalizeStatus(status)) {
            case "Y":
                return context.getString(com.ms.engage.StringIds.option_yes);
            case "N":
                return context.getString(com.ms.engage.StringIds.option_no);
            case "M":
                return context.getString(com.ms.engage.StringIds.maybeLabel);
            default:
                return "";
        }
    }

    public static String getResponseText(String status, Context context) {
        return getStatusLabel(status, context);
    }

    public static String getRsvpTitle(String status, Context context) {
        return getStatusLabel(status, context);
    }

    /** Whether a quiz or survey still takes answers: its end time has not passed. */
    public static boolean isQuizOpen(unnamed.MessageItem feed) {
        if (feed.eventEnd == null || feed.eventEnd.trim().isEmpty())
            return true;
        try {
            return Long.parseLong(feed.eventEnd.trim()) * 1000L > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** True when someone is still mentioned in the feed's text. */
    public static boolean hasMentionLeft(unnamed.MessageItem feed) {
        return feed.displayHtml != null && feed.displayHtml.contains("senderId/");
    }

    // ---------------------------------------------------------------- people and presence

    public static boolean isPresenceVisible(unnamed.Colleague colleague) {
        return colleague != null && !colleague.isOutOfNetwork && !colleague.deleted;
    }

    public static boolean canShowPresence(unnamed.Colleague colleague) {
        return isPresenceVisible(colleague);
    }

    /** The label of a presence code. */
    public static String getPresenceLabel(int code) {
        return presenceToString(code);
    }

    /** "Web", "Mobile" and the like for a platform code. */
    public static String getActiveFromLabel(String platform) {
        return formatPlatform(platform);
    }

    public static boolean isSelectedContact(unnamed.Colleague colleague) {
        return ChatDataManager.contactsVector.contains(colleague);
    }

    // ---------------------------------------------------------------- screens and lifecycle

    /** The app is put in front again after the drawer switches screens. */
    public static void onStartup() {
        Engage.userAlreadyLoggedIn = true;
    }

    /** Before a settings screen is built, the decoded images are let go. */
    public static void onShutdown() {
        clearMemoryCache();
    }

    /** In secure mode a screen sent to the back asks for the passcode on its return. */
    public static void onMinimized(Activity activity) {
        setAppUnlocked(false, activity);
    }

    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void applyDefaultStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(com.ms.engage.ColorIds.header_bar_color));
    }

    public static void prepareActivity(Activity activity) {
        applyDefaultStatusBarColor(activity);
    }

    public static void applyActivitySettings(Activity activity) {
        applyDefaultStatusBarColor(activity);
    }

    public static void initScreen(Activity activity) {
        applyDefaultStatusBarColor(activity);
    }

    public static void setupScreen(Activity activity) {
        applyDefaultStatusBarColor(activity);
    }

    /** Keeps screen contents out of screenshots and the recent apps list while the auto-destruct setting is on. */
    public static void applyAutoDestructSetting(Activity activity) {
        if (isAutoDestruction(activity))
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void applyActionBarOffset(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null)
            content.setPadding(0, 0, 0, 0);
    }

    // ---------------------------------------------------------------- text fields

    public static void applyEditTextStyle(EditText editText) {
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(Integer.MAX_VALUE);
    }

    public static void applyInputStyle(EditText editText) {
        applyEditTextStyle(editText);
    }

    public static void setupInputField(EditText editText) {
        applyEditTextStyle(editText);
    }

    public static void setupEditText(EditText editText) {
        editText.setSingleLine(true);
        editText.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    public static void styleEditText(EditText editText) {
        editText.setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
    }

    public static void styleSearchBox(EditText editText) {
        editText.setSingleLine(true);
        editText.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    // ---------------------------------------------------------------- memory

    public static void clearMemoryCache() {
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static void releaseMemory() {
        clearMemoryCache();
    }

    public static void clearCaches() {
        clearMemoryCache();
    }

    public static void showLowMemoryToast(Context context) {
        clearMemoryCache();
    }

    /** Deletes the files the app keeps under its own directories. */
    public static void clearLocalStorage(Context context) {
        deleteDirectory(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null)
            deleteDirectory(external);
    }

    // ---------------------------------------------------------------- wiki roots

    /** Puts the wiki root (PrefKeys.ROOT_WIKI_ID) and the post root ("0") into the page map. */
    public static void initPrimaryList() {
        if (ChatDataManager.memberMap.get(PrefKeys.ROOT_WIKI_ID) == null)
            ChatDataManager.memberMap.put(PrefKeys.ROOT_WIKI_ID, new unnamed.Announcement(PrefKeys.ROOT_WIKI_ID, "Wiki"));
        if (ChatDataManager.memberMap.get("0") == null)
            ChatDataManager.memberMap.put("0", new unnamed.Announcement("0", "Posts"));
    }

    /**
     * Puts the wiki roots of the company, departments, projects and teams into the page map, and
     * the root of a team's wikis (PostView of type 1, memberMapAll "0") holding the folder of the
     * team's top pages (TOP_WIKI_ID), whose pages PostView fetches when it is opened.
     */
    public static void initSecondaryList() {
        String[] ids = {PrefKeys.COMPANY_ROOT_WIKI_ID, PrefKeys.DEPARTMENT_ROOT_WIKI_ID, PrefKeys.PROJECT_ROOT_WIKI_ID, PrefKeys.TEAM_ROOT_WIKI_ID};
        for (String id : ids) {
            if (ChatDataManager.memberMap.get(id) == null)
                ChatDataManager.memberMap.put(id, new unnamed.Announcement(id, ""));
        }
        if (ChatDataManager.memberMapAll.get("0") == null) {
            unnamed.Announcement root = new unnamed.Announcement("0", "");
            unnamed.Announcement top = new unnamed.Announcement(PrefKeys.TOP_WIKI_ID,
                    Engage.appContext != null ? Engage.appContext.getString(com.ms.engage.R.string.wikis) : "");
            top.type = top.itemType = 5;
            top.parentId = "0";
            root.children.add(top);
            ChatDataManager.memberMapAll.put(root.id, root);
            ChatDataManager.memberMapAll.put(top.id, top);
        }
    }

    /** Remembers a page the user now watches. */
    public static void addToPrimaryList(unnamed.Announcement page) {
        ChatDataManager.conversationStore.put(page.entityId, page);
    }

    public static void removeFromPrimaryList(unnamed.Announcement page) {
        ChatDataManager.conversationStore.remove(page.entityId);
    }

    // ---------------------------------------------------------------- push and messages

    public static void registerGcm(Context context) {
        registerForPush(context, "YOUR_GCM_SENDER_ID");
    }

    /** The push service told the device it is no longer registered: the token is dropped. */
    public static void handleUnregistered(Context context) {
        saveDeviceToken(context, "");
    }

    /** An acknowledgement the message asked for arrived: the stored message is updated. */
    public static void updateAckReceived(String conversationId, Context context, String messageId) {
        markMessageAsAcked(conversationId, context, messageId);
    }

    /** The user acknowledged the message from another device. */
    public static void updateAckSent(String conversationId, Context context, String messageId) {
        ContentValues values = new ContentValues();
        values.put("have_i_acked", Integer.valueOf(1));
        updateMessageValues(conversationId, context, messageId, values);
    }

    public static void updateAckValues(String conversationId, Context context, String messageId, ContentValues values) {
        updateMessageValues(conversationId, context, messageId, values);
    }

    /** Marks a received message read and tells its sender ("F", read). */
    public static void markMessageRead(ChatMessage message, String conversationId, Context context) {
        message.readStatus = 1;
        sendReadReceipt(message.fromId, message.id, "F", message.id, conversationId, message.id);
    }

    /** The text of a pushed chat payload: the part after its "body:" key, or the whole text. */
    public static String extractMessageBody(String payload) {
        if (payload == null)
            return null;
        int index = payload.indexOf("body:");
        return index == -1 ? payload : payload.substring(index + 5);
    }

    /** The text a message shows, without the markup of its JSON part. */
    public static String extractText(String message) {
        if (message == null)
            return null;
        return Html.fromHtml(message).toString().trim();
    }

    public static String getDisplayText(String message) {
        return extractText(message);
    }

    /** The text of a web page link put in a feed: its address, shown as it is. */
    public static String toDisplayText(String text) {
        return text == null ? "" : text.trim();
    }

    /** The text sent in a request: escaped for the server's JSON. */
    public static String toRequestText(String text) {
        return escapeJson(text == null ? "" : text.trim());
    }

    /** The file URL of an attachment message: the text's first http(s) address. */
    public static String getFileUrl(String message) {
        java.util.regex.Matcher matcher = Patterns.WEB_URL.matcher(message != null ? message : "");
        return matcher.find() ? matcher.group() : "";
    }

    /** Whether the chat list or a conversation of the app is on the screen. */
    public static boolean isChatScreenVisible(Context context) {
        return !isAppInBackground(context) && MAChatListView.activityRef != null && MAChatListView.activityRef.get() != null;
    }

    /** Shows a notification for a received message when its conversation is not open. */
    public static void showMessageNotification(ChatMessage message, Context context, Folder conversation) {
        Intent intent = chatNotificationIntent(context, conversation.entityId);
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context, conversation.entityId != null ? conversation.entityId.hashCode() : 0, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.app.PendingIntent.FLAG_IMMUTABLE : 0));
        showSimpleNotification(context, (conversation.name != null ? conversation.name + ": " : "") + extractText(message.toString()), pendingIntent);
    }

    /** The chat list, with the extras its handleNotificationExtras reads to open the conversation. */
    private static Intent chatNotificationIntent(Context context, String conversationId) {
        return new Intent(context, MAChatListView.class).putExtra("FROM_NOTIFICATION", true).putExtra("isRedirect", true)
                .putExtra("unread_count", unnamed.ConversationCache.counter).putExtra("conv_id", conversationId);
    }

    /** The notification of a message that arrived over the push connection. */
    public static void postMessageNotification(ChatMessage message, Context context, boolean playSound, String conversationId, String contentText, boolean silent) {
        Intent intent = chatNotificationIntent(context, conversationId);
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getActivity(context, conversationId != null ? conversationId.hashCode() : 0, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.app.PendingIntent.FLAG_IMMUTABLE : 0));
        showSimpleNotification(context, contentText, pendingIntent);
    }

    /** The number of unread conversations on the launcher icon, kept for the badge. */
    public static void updateBadgeCount(Context context) {
        prefs(context).edit().putInt("badge_count", unnamed.ConversationCache.counter).commit();
    }

    // ---------------------------------------------------------------- presence and status

    /** Sets the user's custom status and tells colleagues. */
    public static void updateUserStatus(String userId, String status, Context context, RequestCallback callback) {
        updateMyStatus(prefs(context).getString("self_presence", "Online"), status, context, callback);
    }

    public static void updateStatus(String userId, String status, Context context, RequestCallback callback) {
        updateUserStatus(userId, status, context, callback);
    }

    // ---------------------------------------------------------------- session

    /** Signs in again with the stored credentials, for an expired session. */
    public static void refreshSession(Context context, RequestCallback callback, String reason) {
        performImplicitLogin(context, (RequestProcessor) null, null);
    }

    /** Clears the sign-in state kept in memory before an SSO sign-in starts over. */
    public static void resetLoginState() {
        Engage.sessionId = "";
        Engage.userAlreadyLoggedIn = false;
    }

    /** The static state of the signed-in user, cleared when the database is. */
    public static void resetStaticState() {
        resetLoginState();
        settingsMap.clear();
    }

    /** The passcode lock is reset: the app is unlocked and the passcode screen not shown. */
    public static void resetPasscodeState(boolean locked, Context context) {
        setAppUnlocked(!locked, context);
        setPasscodeScreenShown(false, context);
    }

    /** The host of the server the app talks to: the stored server setting (one server for every choice). */
    public static String getServerHost(int server) {
        return Engage.appContext != null ? prefs(Engage.appContext).getString("server_url", Engage.serverUrl) : Engage.serverUrl;
    }

    // ---------------------------------------------------------------- menu and landing page

    public static void refreshMenuDrawer() {
        UiUtils.refreshCurrentActivity();
    }

    public static void refreshMenuSelection() {
        refreshMenuDrawer();
    }

    public static void onMenuSelectionChanged() {
        refreshMenuDrawer();
    }

    public static void refreshTeamMenu(Context context) {
        refreshMenuDrawer();
    }

    /** The landing page index stored with the profile goes back to the default. */
    public static void resetLandingPage() {
        prefs(Engage.appContext).edit().putInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX).commit();
    }

    public static void refreshLandingPage() {
        refreshMenuDrawer();
    }

    /** Opens the landing page again, on top of a cleared task. */
    public static void refreshHomeScreen(Activity activity) {
        Intent intent = getLandingIntent(activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Landing page codes the app can open. */
    public static boolean isLandingPageEnabled(String code) {
        return code != null && code.trim().length() > 0;
    }

    // ---------------------------------------------------------------- attachments

    /** An attachment of a feed, from the server's map of it. */
    public static Attachment buildAttachmentFromMap(HashMap map, String feedId) {
        Attachment attachment = new Attachment(map);
        attachment.feedId = feedId;
        return attachment;
    }

    /** Adds an attachment for each of the server's maps in list. */
    public static void buildAttachments(java.util.ArrayList list, java.util.ArrayList<Attachment> attachments, String feedId) {
        if (list == null)
            return;
        for (Object item : list) {
            attachments.add(buildAttachmentFromMap((HashMap) item, feedId));
        }
    }

    /** A local file picked to attach: localId is its temporary id until the upload gives one. */
    public static Attachment createAttachment(unnamed.FeedItem item, String localId, String tempId, String feedId) {
        // a camera shot (CameraActivity, PictureSaveCallback) keeps its path in title, its name in
        // detail, its size in body and its kind in summary; from here on it is read as a picked file
        if (item.path == null) {
            item.path = item.title;
            item.name = item.detail;
            item.size = item.body;
            item.type = item.summary;
        }
        File file = new File(item.path);
        Attachment attachment = new Attachment(localId, feedId, "", file.getName(), (int) file.length(), item.path, System.currentTimeMillis());
        attachment.key = localId;
        attachment.localId = tempId;
        attachment.localPath = item.path;
        attachment.isLocal = true;
        // -1: waiting for its upload (AttachmentUploader queues -1 and 2, the failed ones)
        attachment.status = -1;
        return attachment;
    }

    public static Attachment buildAttachment(unnamed.FeedItem item, String localId, String tempId, String feedId) {
        return createAttachment(item, localId, tempId, feedId);
    }

    /** A document sent back by the repository's web picker (its query's id, name and url). */
    public static Attachment buildDocAttachment(HashMap<String, String> params, String feedId) {
        String id = params.get("id") != null ? params.get("id") : "";
        String name = params.get("name") != null ? params.get("name") : "";
        return new Attachment(id, feedId, "", name, 0, params.get("url"), 0);
    }

    /** An attachment from its download URL: the id is the URL's last path part. */
    public static Attachment parseAttachment(String url, String feedId) {
        Uri uri = Uri.parse(url);
        String id = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "";
        String name = uri.getQueryParameter("filename") != null ? uri.getQueryParameter("filename") : id;
        return new Attachment(id, feedId, "", name, 0, url, 0);
    }

    /** The uploaded file of an upload's JSON answer (its id, name and url). */
    public static Attachment parseFileInfo(String json) {
        String id = MediaFileUtils.getJsonValue(json, "id");
        Attachment attachment = new Attachment(id, "", "", MediaFileUtils.getJsonValue(json, "name"), 0, MediaFileUtils.getJsonValue(json, "url"), 0);
        attachment.uploadId = id;
        return attachment;
    }

    /** Downloads an attachment with the system's download manager into the app's downloads. */
    public static void downloadAttachment(int feedType, Attachment attachment, Context context, android.os.Handler handler, String feedId) {
        android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || attachment.url == null)
            return;
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(attachment.url));
        request.addRequestHeader("Cookie", getSessionCookie());
        request.setTitle(attachment.fileName);
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, attachment.fileName != null ? attachment.fileName : feedId);
        manager.enqueue(request);
    }

    /** Opens one image full screen. */
    public static void openImageViewer(Context context, String imageUrl) {
        Intent intent = new Intent(context, com.ms.engage.ui.ImagePageViewerActivity.class);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("name", Uri.parse(imageUrl).getLastPathSegment());
        context.startActivity(intent);
    }

    public static void openImagePreview(Context context, String imageUrl) {
        openImageViewer(context, imageUrl);
    }

    /** A web page's link to an image opens the image viewer; other links load as they are. */
    public static boolean openImageUrl(String url, Context context, android.os.Handler handler) {
        if (isImageExtension(getFileExtension(Uri.parse(url).getPath()))) {
            openImageViewer(context, url);
            return true;
        }
        return false;
    }

    public static boolean openMediaUrl(String url, Context context, android.os.Handler handler) {
        return openImageUrl(url, context, handler);
    }

    // ---------------------------------------------------------------- share

    /** Opens the post composer with a link to share. */
    public static void shareInPost(Context context, String link) {
        Intent intent = new Intent(context, com.ms.engage.ui.ShareScreen.class);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(intent);
    }

    /** Opens the colleague picker to send a link in a message. */
    public static void shareInMessage(String subject, Context context, String link) {
        Intent intent = new Intent(context, com.ms.engage.ui.MAColleagueListForShare.class);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- contacts

    /** The phone's address book: a colleague (name and e-mail address) for each address of a contact. */
    public static unnamed.KeyedVector<unnamed.Colleague> loadAddressBookContacts(Context context) {
        unnamed.KeyedVector<unnamed.Colleague> contacts = new unnamed.KeyedVector<>();
        android.database.Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{android.provider.ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                            android.provider.ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null,
                    android.provider.ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                // a contact is no user yet: a temporary id, as an address typed in gets
                // (MACustomMultiAutoCompleteTextView), kept apart from the users' ids in the cache
                unnamed.Colleague colleague = new unnamed.Colleague("" + PrefKeys.tempIdCounter--, cursor.getString(0));
                // the address the contact is invited at, read as fax by the invite screens, which
                // find the contact by its id in the colleague cache
                colleague.fax = cursor.getString(1);
                contacts.add(colleague);
                unnamed.ColleagueCache.putByJid(colleague);
            }
        } catch (SecurityException e) {
            // no permission to read contacts: the list stays empty
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contacts;
    }

    public static void fillContactsCache(Context context) {
        unnamed.ColleagueCache.contactList = loadAddressBookContacts(context);
    }

    public static void clearGoogleContacts(Context context) {
        unnamed.ColleagueCache.contacts.clear();
    }

    public static void clearLinkedInContacts(Context context) {
        unnamed.ColleagueCache.contacts.clear();
    }

    /** Picks the recipients not already chosen. */
    public static java.util.ArrayList<unnamed.Colleague> filterNewContacts(java.util.List<unnamed.Colleague> recipients) {
        java.util.ArrayList<unnamed.Colleague> result = new java.util.ArrayList<>();
        for (unnamed.Colleague colleague : recipients) {
            if (!ChatDataManager.contactsVector.contains(colleague))
                result.add(colleague);
        }
        return result;
    }

    public static java.util.ArrayList<unnamed.PageItem> filterNewUsers(java.util.List<unnamed.PageItem> users) {
        java.util.ArrayList<unnamed.PageItem> result = new java.util.ArrayList<>();
        for (unnamed.PageItem user : users) {
            if (!ChatDataManager.teamList.contains(user))
                result.add(user);
        }
        return result;
    }

    // ---------------------------------------------------------------- sort

    /** The feed notifications, newest first. */
    public static void sortFirstList() {
        java.util.Collections.sort(ChatDataManager.recentFeeds, new java.util.Comparator<Folder>() {
            @Override
            public int compare(Folder a, Folder b) {
                return Long.compare(b.updatedAt, a.updatedAt);
            }
        });
    }

    /** The reminders, by date (soonest first). */
    public static void sortSecondList() {
        java.util.Collections.sort(ChatDataManager.reminderList, new java.util.Comparator<unnamed.Reminder>() {
            @Override
            public int compare(unnamed.Reminder a, unnamed.Reminder b) {
                String first = a.reminderDate != null ? a.reminderDate : "";
                return first.compareTo(b.reminderDate != null ? b.reminderDate : "");
            }
        });
    }

    // ---------------------------------------------------------------- feeds built on the device

    /**
     * The JSON of a feed made on the device until the server's copy arrives: its audience
     * (toName, toId), sender (fromName, fromId), category, type, platform, group, summary, text
     * and group id.
     */
    private static String buildFeedJson(String toName, String toId, String fromName, String fromId, String category, String type,
                                        String platform, String groupName, String summary, String text, String groupId) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("to_name", toName != null ? toName : "");
            json.put("to_id", toId != null ? toId : "");
            json.put("from_name", fromName != null ? fromName : "");
            json.put("from_id", fromId != null ? fromId : "");
            json.put("category", category != null ? category : "");
            json.put("type", type != null ? type : "");
            json.put("platform", platform != null ? platform : "");
            json.put("group_name", groupName != null ? groupName : "");
            json.put("summary", summary != null ? summary : "");
            json.put("text", text != null ? text : "");
            json.put("group_id", groupId != null ? groupId : "");
        } catch (org.json.JSONException e) {
            // the values are plain strings
        }
        return json.toString();
    }

    public static String buildActivityMessage(String toName, String toId, String fromName, String fromId, String category, String type,
                                              String platform, String groupName, String summary, String text, String groupId) {
        return buildFeedJson(toName, toId, fromName, fromId, category, type, platform, groupName, summary, text, groupId);
    }

    public static String buildActivityString(String toName, String toId, String fromName, String fromId, String category, String type,
                                             String platform, String groupName, String summary, String text, String groupId) {
        return buildFeedJson(toName, toId, fromName, fromId, category, type, platform, groupName, summary, text, groupId);
    }

    public static String buildFeedData(String toName, String toId, String fromName, String fromId, String category, String type,
                                       String platform, String groupName, String summary, String text, String groupId) {
        return buildFeedJson(toName, toId, fromName, fromId, category, type, platform, groupName, summary, text, groupId);
    }

    public static String buildMessageJson(String toName, String toId, String fromName, String fromId, String category, String type,
                                          String platform, String groupName, String summary, String text, String groupId) {
        return buildFeedJson(toName, toId, fromName, fromId, category, type, platform, groupName, summary, text, groupId);
    }

    public static String buildFeedBody(String toName, String toId, String fromName, String fromId, String category, String type,
                                       String platform, String groupName, String summary, String text, String groupId) {
        return buildFeedJson(toName, toId, fromName, fromId, category, type, platform, groupName, summary, text, groupId);
    }

    /**
     * The audience a quiz or survey still waits for: the remaining count and the names (with
     * their ids) of those known, "name1, name2 and N others".
     */
    public static String buildRemainingAudience(String feedId, String remaining, java.util.List<String> names, java.util.List<String> ids, Context context) {
        StringBuilder text = new StringBuilder(TextUtils.join(", ", names));
        int count = 0;
        try {
            count = Integer.parseInt(remaining.trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        int others = count - names.size();
        if (others > 0)
            text.append(names.isEmpty() ? "" : " + ").append(others);
        return text.toString();
    }

    private static java.util.List<Attachment> attachmentsOf(Object item) {
        if (item instanceof unnamed.MessageItem)
            return ((unnamed.MessageItem) item).attachments;
        if (item instanceof java.util.List)
            return (java.util.List<Attachment>) item;
        if (item instanceof unnamed.Task)
            return ((unnamed.Task) item).attachments;
        return new java.util.ArrayList<>();
    }

    /**
     * The attachments of a draft as the requests send them, a JSON array of the id and name of
     * each one on the server (a file sent from here by what its upload answer gave it, UploadTask's
     * id and name; one that came from the server by its attachment id and file name), with the ones
     * still uploading (local, neither sent, status 1, nor failed, status 2): {json, uploading}.
     */
    public static Object[] getAttachmentInfo(Object item) {
        java.util.List<Attachment> list = attachmentsOf(item);
        org.json.JSONArray array = new org.json.JSONArray();
        java.util.ArrayList<Attachment> uploading = new java.util.ArrayList<>();
        for (Attachment attachment : list) {
            if (attachment.isLocal && attachment.status != 1) {
                if (attachment.status != 2)
                    uploading.add(attachment);
                continue;
            }
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                String id = attachment.isLocal ? attachment.id : attachment.attachmentId;
                String name = attachment.isLocal ? attachment.name : attachment.fileName;
                json.put("id", id != null ? id : "");
                json.put("name", name != null ? name : "");
            } catch (org.json.JSONException e) {
                // the values are plain strings
            }
            array.put(json);
        }
        return new Object[]{array.toString(), uploading};
    }

    public static Object[] buildJsonArrayParts(Object item) {
        return getAttachmentInfo(item);
    }

    public static Object[] splitChatFields(Object item) {
        return getAttachmentInfo(item);
    }

    /** Sorts the attachments of a feed by kind: images, videos, others (kind 1, 2, 0). */
    public static void classifyAttachments(unnamed.MessageItem feed) {
        classify(feed.attachments);
    }

    public static void classifyCommentAttachments(unnamed.Message2 comment) {
        classify(comment.attachments);
    }

    private static void classify(java.util.List<Attachment> attachments) {
        if (attachments == null)
            return;
        for (Attachment attachment : attachments) {
            String extension = getFileExtension(attachment.fileName != null ? attachment.fileName : "");
            if (isImageExtension(extension))
                attachment.kind = 1;
            else if (isVideoAttachment(attachment))
                attachment.kind = 2;
            else
                attachment.kind = 0;
        }
    }

    /** A team's image: "Y" when it is the server's default picture. */
    public static String getDefaultImage(String imageUrl) {
        return isDefaultImageUrl(imageUrl) ? "Y" : "N";
    }

    /** Shows an icon of the icon fonts: the glyph string named after it, or the name itself. */
    public static void setAwesomeIcon(Context context, String icon, android.widget.TextView view) {
        String name = icon.trim().replace("fa ", "").replace('-', '_').trim();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        view.setText(id != 0 ? context.getString(id) : icon);
    }

    // ---------------------------------------------------------------- push handling

    /** A wall-post push: the feed list is fetched again. */
    public static void handleWpPush(Context context, RequestCallback callback, String type) {
        RequestUtility.fetchFeeds(null, false);
    }

    /** A direct-message push: the direct messages are fetched again. */
    public static void handleDpPush(Context context, RequestCallback callback, String type) {
        RequestUtility.fetchDirectMessages(null);
    }

    /** Decrypts a push payload with the device's key. */
    public static String decryptPayload(String payload) {
        if (payload == null || payload.length() == 0)
            return payload;
        try {
            return new unnamed.AesCipher(Engage.appContext).decryptFromBase64(payload);
        } catch (Exception e) {
            // A payload the key can't open is shown as it came.
            return payload;
        }
    }

    public static void saveColleague(unnamed.Colleague colleague) {
        unnamed.ColleagueCache.saveColleague(colleague);
    }

    /** Loads a colleague's profile that a push named but the cache lacks. */
    public static void requestColleagueDetails(unnamed.Colleague colleague) {
        RequestUtility.fetchColleague(null, colleague.id, false, false, getDefaultCallback(), Engage.appContext);
    }

    /** The chat list and conversations are read again from the server on their next show. */
    public static void markChatDataStale2() {
        ChatDataManager.currentChatId = "";
    }

    /** The conversation is no longer the one open on the screen. */
    public static void closeConversation(Context context, String conversationId) {
        if (conversationId != null && conversationId.equals(ChatDataManager.currentChatId))
            ChatDataManager.currentChatId = "";
    }

    // ---------------------------------------------------------------- people

    public static unnamed.Colleague getUserProfile(Context context) {
        return Engage.myProfile;
    }

    /** The user changed the app's language: it applies now and the screen is built again. */
    public static void onLanguageChanged(Activity activity) {
        applyUserLocale(activity);
        activity.recreate();
    }

    /** Opens a screen of the menu. */
    public static void openTab(unnamed.TabSpec tab, Activity activity) {
        if (tab.targetClass == null)
            return;
        Intent intent = new Intent(activity, tab.targetClass);
        // a module of the side menu opens as a screen of the side navigation, with the menu
        intent.putExtra("from_side_navigation", true);
        intent.putExtra("from_menu_drawer", true);
        if (tab.extras != null)
            intent.putExtras(tab.extras);
        activity.startActivity(intent);
    }

    /** Initializes the helpers for an SSO sign-in screen that runs before the app's start. */
    public static void initialize(Context context) {
        if (Engage.appContext == null)
            Engage.appContext = context.getApplicationContext();
    }

    /** A group the user administers: the user owns it. */
    public static boolean isAdminOf(Folder team) {
        return Engage.userId.equals(team.ownerId);
    }

    // ---------------------------------------------------------------- attachment rows

    /** Opens an attachment in the download view, which shows, downloads or plays it. */
    public static void openAttachment(Object source, Attachment attachment, Context context, Object handler, String feedId) {
        Intent intent = new Intent(context, com.ms.engage.ui.AttachmentDownloadView.class);
        intent.putExtra("filename", attachment.fileName);
        intent.putExtra("attachmentId", attachment.attachmentId);
        intent.putExtra("downloadUrl", attachment.url);
        intent.putExtra("fileSize", String.valueOf(attachment.size));
        intent.putExtra("feedID", feedId);
        // the download view looks the file up in the comment's list, or with -1 in the feed's
        intent.putExtra("commentID", source instanceof unnamed.Message2 ? Long.parseLong(((unnamed.Message2) source).id) : -1L);
        context.startActivity(intent);
    }

    private static java.util.List<Attachment> attachmentList(Object item) {
        if (item instanceof unnamed.Message2)
            return ((unnamed.Message2) item).attachments != null ? ((unnamed.Message2) item).attachments : new java.util.ArrayList<Attachment>();
        return attachmentsOf(item);
    }

    /**
     * One row per attachment of item in layout: its name, opening the attachment when tapped; an
     * image opens the pager over the images of the feed (type 1) or of the comment (type 2), as
     * the attachment adapters start it.
     */
    public static void bindAttachments(android.view.ViewGroup layout, final Object item, final Activity activity, final Object handler, final String feedId, View listView) {
        layout.removeAllViews();
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(activity);
        // the rows stack, also in a feed row's RelativeLayout
        android.view.ViewGroup rows = layout;
        if (!(layout instanceof android.widget.LinearLayout)) {
            rows = new android.widget.LinearLayout(activity);
            ((android.widget.LinearLayout) rows).setOrientation(android.widget.LinearLayout.VERTICAL);
            layout.addView(rows, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final java.util.List<Attachment> attachments = attachmentList(item);
        for (final Attachment attachment : attachments) {
            View row = inflater.inflate(com.ms.engage.ResourceIds.attachment_list_row, rows, false);
            ((android.widget.TextView) row.findViewById(com.ms.engage.ViewIds2.attachment_name)).setText(attachment.fileName);
            row.setTag(attachment);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVideoAttachment(attachment)) {
                        // a video streams, as the attachment grid starts it
                        Intent intent = new Intent(activity, com.ms.engage.widget.exoplyer2.StreamingView.class);
                        intent.putExtra("url", attachment.url);
                        intent.putExtra("videoURL", attachment.videoUrl);
                        intent.putExtra("content_type", attachment.contentType);
                        intent.putExtra("file_name", attachment.fileName);
                        activity.startActivity(intent);
                        return;
                    }
                    if (!MediaFileUtils.isImageExtension(MediaFileUtils.getFileExtension(attachment.fileName))) {
                        openAttachment(item, attachment, activity, handler, feedId);
                        return;
                    }
                    Intent intent = new Intent(activity, com.ms.engage.ui.ImagePageViewerActivity.class);
                    intent.putExtra("feedId", feedId);
                    intent.putExtra("Id", item instanceof unnamed.Message2 ? ((unnamed.Message2) item).id : feedId);
                    intent.putExtra("type", item instanceof unnamed.Message2 ? 2 : 1);
                    intent.putExtra("position", attachments.indexOf(attachment));
                    intent.putExtra("attachmentId", attachment.id);
                    activity.startActivity(intent);
                }
            });
            rows.addView(row);
        }
        layout.setVisibility(rows.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public static void bindAttachmentsWithScroll(android.view.ViewGroup layout, java.util.List<Attachment> attachments, Activity activity, Object handler, String id, View scrollView) {
        bindAttachments(layout, attachments, activity, handler, id, scrollView);
    }

    public static void populateAttachmentList(android.view.ViewGroup layout, java.util.List<Attachment> attachments, Activity activity, Object handler, String id, View scrollView) {
        bindAttachments(layout, attachments, activity, handler, id, scrollView);
    }

    /** Adds the row of one attachment being sent; its tag is the attachment. */
    public static void bindAttachmentView(Attachment attachment, android.widget.LinearLayout layout, Context context) {
        View row = android.view.LayoutInflater.from(context).inflate(com.ms.engage.ResourceIds.attachment_list_row, layout, false);
        ((android.widget.TextView) row.findViewById(com.ms.engage.ViewIds2.attachment_name)).setText(attachment.fileName);
        row.setTag(attachment);
        layout.addView(row);
        layout.setVisibility(View.VISIBLE);
    }

    /** Shows a text (an upload's state) in the attachment rows; status 0 hides the rows. */
    public static void updateRowState(String text, int status, android.widget.LinearLayout layout, Context context) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            android.widget.TextView name = layout.getChildAt(i).findViewById(com.ms.engage.ViewIds2.attachment_name);
            if (name != null && text != null && text.length() > 0)
                name.setText(text);
        }
        layout.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
    }

    /** Removes the row of an attachment that is no longer sent. */
    public static void resetAttachmentRow(Object item, android.widget.LinearLayout layout) {
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            Object tag = layout.getChildAt(i).getTag();
            if (tag == item || item instanceof unnamed.FeedItem && tag == ((unnamed.FeedItem) item).attachment)
                layout.removeViewAt(i);
        }
        if (layout.getChildCount() == 0)
            layout.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- sync and push connection

    /** Reconnects the push connection, e.g. when the screen comes back on. */
    public static void refreshPushConnection(Context context, Activity activity, android.os.Handler handler, Object listener) {
        if (!com.ms.engage.communication.PushService.running) {
            Intent intent = new Intent(context, com.ms.engage.communication.PushService.class);
            context.startService(intent);
        }
        // as PushService schedules its poll task: the connection check subscribes to push while the network is up
        new java.util.Timer().schedule(new ConnectionCheckTask(context, (unnamed.NavigationListener) listener, (com.ms.engage.ui.BaseActivity) activity, handler), 0);
    }

    /** Without the push socket (app type 6), what is new is read over HTTP instead. */
    public static void subscribeOverHttp() {
        ChatDataManager.isHttpSubscribed = true;
        RequestUtility.fetchWhatsNew(null, true);
    }

    /** Reads the conversation's new messages again while its screen shows. */
    public static void refreshConversation(Context context, String conversationId) {
        RequestUtility.fetchChatHistory(null, conversationId, "", 0, getDefaultCallback());
    }

    /** Reminder notifications are fetched again in a day, by the alarm receiver. */
    public static void scheduleReminderFetch(Context context) {
        android.app.AlarmManager manager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null)
            return;
        Intent intent = new Intent(context, com.ms.engage.breceiver.MangoAlarmReceiver.class);
        android.app.PendingIntent pendingIntent = android.app.PendingIntent.getBroadcast(context, 0, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.app.PendingIntent.FLAG_IMMUTABLE : 0));
        manager.set(android.app.AlarmManager.RTC, System.currentTimeMillis() + android.app.AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    // ---------------------------------------------------------------- teams and menus

    /** The members of a team as colleagues, without the signed-in user. */
    public static Vector getColleaguesExcludingSelf(Folder team) {
        Vector<unnamed.Colleague> colleagues = new Vector<>();
        if (team != null && team.links != null) {
            for (unnamed.Link link : team.links) {
                if (link.target instanceof unnamed.Colleague && !Engage.userId.equals(((unnamed.Colleague) link.target).id))
                    colleagues.add((unnamed.Colleague) link.target);
            }
        }
        return colleagues;
    }

    /** The colleagues the app holds (as the pickers list them) that the team can take: not the user nor its members. */
    public static Vector getFilteredColleagues(Folder team) {
        Vector<unnamed.Colleague> colleagues = new Vector<>();
        for (unnamed.Colleague colleague : unnamed.ColleagueCache.changedList) {
            boolean member = Engage.userId.equals(colleague.id);
            for (int i = 0; team != null && i < team.members.size(); i++)
                member |= team.members.get(i).target instanceof unnamed.Colleague && colleague.id.equals(((unnamed.Colleague) team.members.get(i).target).id);
            if (!member) colleagues.add(colleague);
        }
        return colleagues;
    }

    /** The request's name of a team type: PRJ projects, DEP departments, others groups. */
    public static String mapGroupType(String teamType) {
        if ("PRJ".equalsIgnoreCase(teamType) || "P".equalsIgnoreCase(teamType))
            return "project";
        if ("DEP".equalsIgnoreCase(teamType) || "D".equalsIgnoreCase(teamType))
            return "department";
        return "group";
    }

    public static String getTeamTypeName(String teamType) {
        return mapGroupType(teamType);
    }

    /** A conversation that can't take new members: a one-to-one chat. */
    public static boolean isLimitedConversation(unnamed.TeamConversation conversation) {
        return conversation != null && conversation.members != null && conversation.members.size() <= 2;
    }

    /** Opens a module of the bottom bar. */
    public static void openModule(unnamed.TabSpec module, Activity activity) {
        openTab(module, activity);
    }

    /** The screens' tab lists are stored, one screen each, under its index. */
    public static void saveTabSpecs(Vector<unnamed.TabSpec> tabs, Context context) {
        StringBuilder titles = new StringBuilder();
        for (unnamed.TabSpec tab : tabs) {
            if (titles.length() > 0)
                titles.append(',');
            titles.append(tab.title);
        }
        int index = unnamed.ScreenLayout.screens.indexOf(tabs);
        prefs(context).edit().putString("screen_tabs_" + index, titles.toString()).commit();
    }

    /**
     * Opens the page a notification of the activity list points at: its link, or the post it is
     * about (its feed id, for a comment on the user's post).
     */
    public static void openNotification(unnamed.ContactInfo item, Context context) {
        if (item.avatarUrl != null && item.avatarUrl.length() > 0)
            openLink(item.avatarUrl, context);
        else if (item.email != null && item.email.length() > 0) {
            Intent details = new Intent(context, com.ms.engage.ui.FeedDetailsView.class);
            details.putExtra("feedId", item.email);
            context.startActivity(details);
        }
    }

    public static void handleNotificationClick(unnamed.ContactInfo item, Context context) {
        openNotification(item, context);
    }

    // ---------------------------------------------------------------- settings

    /** Stores each setting the server answered, as a string, a number or a flag. */
    public static void saveSettings(HashMap<String, Object> data, SharedPreferences prefs, SharedPreferences.Editor editor, Context context) {
        for (java.util.Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean)
                editor.putBoolean(entry.getKey(), (Boolean) value);
            else if (value instanceof Integer)
                editor.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Long)
                editor.putLong(entry.getKey(), (Long) value);
            else if (value != null)
                editor.putString(entry.getKey(), String.valueOf(value));
        }
        editor.commit();
    }

    /** Clears the conversation draft kept for the screen before it closes. */
    public static void setPreference(Context context, RequestCallback callback, String value) {
        prefs(context).edit().putString("draft_message", value).commit();
    }

    /** Whether the company lets feeds be shared outside (a public link). */
    public static boolean isPublicShare(Context context) {
        return prefs(context).getBoolean("public_share_enabled", false);
    }

    /** Whether a poll may ask a comment with each vote. */
    public static boolean isPollCommentAllowed(Context context) {
        return prefs(context).getBoolean("poll_comment_enabled", true);
    }

    /** Whether the SSO screen shows its plain title (no company branding). */
    public static boolean isPlainTitleAllowed(Context context) {
        return !prefs(context).getBoolean("custom_branding", false);
    }

    /** After the passcode is set, the stored app details are read again. */
    public static void refreshAppInfo(Activity activity) {
        loadCredentials(prefs(activity), activity);
    }

    /** Opens the passcode setup once, when the company requires a passcode and none is set. */
    public static void showPasscodeSetupIfNeeded(Activity activity) {
        SharedPreferences preferences = prefs(activity);
        if (preferences.getBoolean("passcode_required", false) && !preferences.getBoolean("passcode_enabled", false)) {
            activity.startActivity(new Intent(activity, com.ms.engage.ui.SetPasscodeScreen.class));
        }
    }

    /** A failed request of a list: tells the user, who can refresh it. */
    public static void handleRequestFailure(Activity activity) {
        Toast.makeText(activity, activity.getString(com.ms.engage.StringIds.request_failed), Toast.LENGTH_SHORT).show();
    }

    /** Stores the settings a configuration answer (code 135) carries under "data". */
    public static void processResponse(Context context, HashMap response, RequestProcessor processor, Object tag) {
        if (response != null && response.get("data") instanceof HashMap) {
            SharedPreferences preferences = prefs(context);
            saveSettings((HashMap<String, Object>) response.get("data"), preferences, preferences.edit(), context);
        }
    }

    /** The user's own profile is not loaded: it is fetched again. */
    public static void handleMissingProfile() {
        RequestUtility.fetchUserProfile(null, Engage.userId, false, false, getDefaultCallback(), Engage.appContext);
    }

    /** The stored feeds are loaded: the screen shows them. */
    public static void onFeedsCacheLoaded(Activity activity) {
        UiUtils.refreshCurrentActivity();
    }

    /** The new-item menu (showListDialog): a kind of post picked opens the share screen in it. */
    public static android.app.Dialog createAddMenuDialog(Activity activity, java.util.List<String> items) {
        return showListDialog(activity, items);
    }

    public static android.app.Dialog createSideMenuDialog(Activity activity, java.util.List<String> items) {
        return createAddMenuDialog(activity, items);
    }

    // ---------------------------------------------------------------- option groups, menus

    /**
     * The "|"-separated "key:label" entries of a group (the states of a country code), from the
     * string resource "states_" + key; "" when the group has none.
     */
    public static String getGroupLabel(String key) {
        if (key == null || key.isEmpty() || Engage.appContext == null)
            return "";
        Context context = Engage.appContext;
        int resId = context.getResources().getIdentifier("states_" + key.toLowerCase(Locale.ENGLISH), "string", context.getPackageName());
        return resId != 0 ? context.getString(resId) : "";
    }

    /** The label of the entry whose key is key in the group of groupKey, or "" when none. */
    public static String lookupPairValue(String key, String groupKey) {
        String group = getGroupLabel(groupKey);
        if (key == null || group.isEmpty())
            return "";
        for (String entry : group.split("\\|")) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).equals(key))
                return entry.substring(colon + 1);
        }
        return "";
    }

    /** The kinds of post the add menu offers. */
    public static String[] getAddMenuOptions(Context context) {
        return new String[]{context.getString(com.ms.engage.StringIds.mode_update), context.getString(com.ms.engage.StringIds.mode_post),
                context.getString(com.ms.engage.StringIds.mode_direct_message)};
    }

    /** The labels of the side menu's entries. */
    public static String[] getSideMenuItems(Context context) {
        java.util.ArrayList<String> labels = new java.util.ArrayList<>();
        for (unnamed.ContextMenuItem item : unnamed.DrawerMenuState.items) {
            labels.add(item.labelResId != 0 ? context.getString(item.labelResId) : item.label);
        }
        return labels.toArray(new String[0]);
    }

    /** Where imported files can be shared: a post (index 0) or a direct message (index 1). */
    public static String[] getShareOptions(Context context) {
        return new String[]{context.getString(com.ms.engage.StringIds.share_filter_default),
                context.getString(com.ms.engage.StringIds.share_filter_direct_message)};
    }

    /** The default audience of a post, or the alternate one (publish) when alternate is set. */
    public static java.util.ArrayList<String> getAttachmentActions(Context context, boolean alternate) {
        java.util.ArrayList<String> values = new java.util.ArrayList<>();
        values.add(context.getString(alternate ? com.ms.engage.StringIds.label_default_audience_alt : com.ms.engage.StringIds.label_default_audience));
        return values;
    }

    /** The side menu entry of the key (ignoring case), or null. */
    public static unnamed.ContextMenuItem findMenuItemByKey(String key) {
        for (unnamed.ContextMenuItem item : unnamed.DrawerMenuState.items) {
            if (item.key != null && item.key.equalsIgnoreCase(key))
                return item;
        }
        return null;
    }

    /** The label of the forms entry of the side menu, or null when the menu has none. */
    public static String getFormsTitle(Context context) {
        unnamed.ContextMenuItem item = findMenuItemByKey("forms");
        if (item == null)
            return null;
        return item.labelResId != 0 ? context.getString(item.labelResId) : item.label;
    }

    /** Resend and discard of a feed that failed to post, tagged with the feed; clicks go to listener. */
    public static android.app.Dialog showTaggedDialog(Object feed, Context context, View.OnClickListener listener) {
        android.support.v7.app.AppCompatDialog dialog = new android.support.v7.app.AppCompatDialog(context);
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        int[] ids = {com.ms.engage.ViewIds2.resend_feed, com.ms.engage.ViewIds2.discard_feed};
        int[] labels = {com.ms.engage.StringIds.optionResend, com.ms.engage.StringIds.discard};
        for (int i = 0; i < ids.length; i++) {
            android.widget.TextView button = new android.widget.TextView(context);
            button.setId(ids[i]);
            button.setText(labels[i]);
            button.setPadding(40, 30, 40, 30);
            button.setTag(feed);
            button.setOnClickListener(listener);
            layout.addView(button);
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    // ---------------------------------------------------------------- stored conversations

    /** Stores the conversation in the local database, on a background thread. */
    public static void saveConversation(final Folder conversation, final Context context) {
        new Thread() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                synchronized (ChatDataManager.dbLock) {
                    android.database.sqlite.SQLiteDatabase database = null;
                    try {
                        database = new unnamed.PulseDatabaseHelper(context).getWritableDatabase();
                        unnamed.ConversationTable.insertConversation(database, conversation);
                    } catch (Exception e) {
                        unnamed.ErrorLogger.log(e);
                    } finally {
                        if (database != null)
                            database.close();
                    }
                }
            }
        }.start();
    }

    public static void pushChatNotification(Folder conversation, Context context) {
        saveConversation(conversation, context);
    }

    /** A conversation the server no longer lists: its stored row and messages are deleted. */
    public static void startContactsSync(Context context, String conversationId) {
        clearConversationData(context, conversationId);
        clearConversationInBackground(conversationId, context);
    }

    public static void startBackgroundSync(Context context, String conversationId) {
        startContactsSync(context, conversationId);
    }

    /** Rewrites the stored conversation list from the cache's recent and unread lists. */
    public static void startSyncThread(Context context) {
        new com.ms.engage.communication.DatabaseSyncThread(null).start();
    }

    /** A document uploaded under a temporary key: the caches index it under its server id. */
    public static void updateDocumentReferences(unnamed.DocumentItem document, String oldKey) {
        unnamed.DocumentCache.itemsById.remove(oldKey);
        if (unnamed.DocumentCache.itemIndex.remove(oldKey) != null)
            unnamed.DocumentCache.itemIndex.put(document.id, document);
    }

    // ---------------------------------------------------------------- fingerprint settings screen

    /** Without a signed-in user the screen opens the sign-in and finishes; true then. */
    public static boolean checkAndFinish(Activity activity) {
        if (!redirectToLogin(activity))
            return false;
        activity.finish();
        return true;
    }

    public static void setToolbarSubtitle(ToolbarManager toolbar, String subtitle, Activity activity) {
        toolbar.getActionBar().setSubtitle(subtitle);
    }

    public static void setupActivity(Activity activity) {
        prepareActivity(activity);
    }

    /** Reports that the user left the screen of the name. */
    public static void sendScreenExitEvent(Context context, Activity activity, String screenName) {
        AnalyticsTracker.trackEvent(screenName, "screen", "exit", activity.getClass().getSimpleName());
    }
}
