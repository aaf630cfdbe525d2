/*
 * Builds the app's settings screen from a preference XML resource: onCreate reads the stored
 * values from the settings SharedPreferences, fills in each preference, makes this fragment the
 * click or change listener of each, and removes entries according to the stored server version,
 * the package name, resource flags and wiki support. Toggles are saved at once in
 * onPreferenceChange, and the file, wiki, sound, vibrate and passcode flags are written again in
 * onPause. onStart queues a notification-settings request unless
 * ChatDataManager.settingsSyncStarted is already set. onSettingsResponse stores the returned data,
 * applies a language change by restarting the app, and re-syncs the push switch with the system
 * notification state. Screens opened for a result (passcode, password change, notification
 * settings) report back through onActivityResult, keyed by request code.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.EngageResourceIdsSecondary;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.tour.AppIntroAnimation;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomCheckBoxPreference;
import com.ms.engage.widget.CustomPreference;
import com.ms.engage.widget.CustomPreferenceCategory;
import com.ms.engage.widget.CustomSwitchPreference;
import com.ms.engage.widget.IconCheckBoxPreference;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * One object serves as the preference click and change listener, as the click listener for the
 * clear-files dialog buttons and as a CompoundButton listener, so each callback first works out
 * which preference or view fired it.
 */
public final class AppPreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Keys of the preferences used in the preferences layout
     */
    private static final String SHARE_FEEDBACK_PREFERENCE_KEY = "share_feedback_preference";
    private static final String CACHE_VIEWED_FILES_PREFERENCE_KEY = "cache_viewed_files_checkbox_preference";
    private static final String PASSCODE_PREFERENCE_KEY = "passcode_checkbox_preference";
    private final static String HYPER_REAL_TIME_PREFERENCE_KEY = "hyper_real_time_preference";
    private static final String CHANGE_PASSWORD_PREFERENCE_KEY = "change_password_preference";
    private static final String CLEAR_CACHE_FILES_PREFERENCE_KEY = "clear_cache_files_preference";
    private static final String AUTO_PLAY_VIDEO_KEY = "auto_play_video";
    private static final String LANGUAGE_CHANGE_KEY = "language_change";

    private static final String REPORT_PROBLEM_PREFERENCE_KEY = "report_problem_preference";
    private static final String TOUR_PREFERENCE_KEY = "tour_preference";
    private static final String ABOUT_PREFERENCE_KEY = "about_preference";
    private static final String LOGOUT_PREFERENCE_KEY = "logout_preference";
    private final static String HYPER_REAL_TIME_CATEGORY_KEY = "hyper_real_time_category";
    private final static String PREF_INFO_CATEGORY_KEY = "pref_info_category";
    private final static String PREF_WIKI_CATEGORY_KEY = "pref_wiki_category";
    private static final String CACHE_WIKIS_PREFERENCE_KEY = "cache_wikis_checkbox_preference";
    private static final String CLEAR_CACHE_WIKIS_PREFERENCE_KEY = "clear_cache_wikis_preference";
    private static final String EXTERNAL_BROWSER_PREFERENCE_KEY = "open_in_external_browser";
    /**
     * Passed to startActivityForResult for ChangePasswordScreen; onActivityResult forces a
     * re-login when that screen returns result code 1020.
     */
    private static final int REQUEST_CHANGE_PASSWORD = 1003;

    /**
     * The key contains spaces and must match the XML key exactly; on a mismatch findPreference
     * returns null and the next call made on the result in onCreate throws.
     */
    private final static  String NOTIF_PRF_KEY= "Notif prf key";
    private final static String IN_APP_NOTIF_PRF_KEY="in_app notif_prf key";

    private static final String NOTIFY_VIBRATE_PREFERENCE_KEY = "notify_vibrate_checkbox_preference";
    private static final String NOTIFY_PLAYSOUND_PREFERENCE_KEY = "notify_playsound_checkbox_preference";

    /**
     * Takes the host activity's class name, so log lines from this fragment carry the Preferences
     * tag.
     */
    protected static final String LOG_TAG = Preferences.class.getSimpleName();
    /**
     * Loaded in onCreate with a default of true and written back in onPause from the checkboxes'
     * checked state.
     */
    private boolean notifyVibrate;
    private boolean notifyPlaySound;
    /**
     * Re-read from "push_notification_pref" in onResume, after a settings response and after the
     * notification screen returns; it only sets the switch's checked state, which
     * updateNotificationSwitch may then force to true.
     */
    private boolean pushNotificationEnabled ;
    private boolean cacheViewedFiles;
    /**
     * Mirrors "passcode_lock"; updatePasscodeTitle and onPause refresh it from prefs, and
     * onPreferenceClick uses it to choose which passcode screen to open.
     */
    private boolean passcodeLock;

    private boolean cacheViewedWikis;
    private boolean openInAppBrowser;

    /**
     * Assigned in onCreate; every other method that reads or edits it assumes onCreate has already
     * run.
     */
    SharedPreferences prefs;

    /**
     * Created in onCreate from the host activity; its areNotificationsEnabled() result decides
     * whether the in-app notification entry is enabled and how the push switch is drawn.
     */
    private NotificationManagerCompat notificationManager;

    /**
     * Kept as a field because onClick cancels it for either of its buttons; onClick relies on
     * showClearFilesDialog having set it.
     */
    private AppCompatDialog clearFilesDialog;

    AppCompatDialog clearWikisDialog;

    Dialog pinDialog;

    private Resources resources;

    /**
     * Set once in onCreate; it picks the v2 settings endpoint over SETTINGS_URL in onStart and
     * fetchSettings, and decides whether the in-app notification entry stays on screen.
     */
    private boolean isVersion12OrLater;

    /**
     * True whenever the connectivity service returns a NetworkInfo for the mobile type, whether or
     * not that network is connected; it switches the autoplay list between three entries and two.
     */
    private boolean hasNetwork;

    /**
     * Weak reference to this fragment; get() is what every preference receives as its listener,
     * and onSettingsResponse checks it before applying a language change.
     */
    private WeakReference<AppPreferencesFragment> activityRef;

    /**
     * Host activity, cached by getPreferencesActivity; it is cast to Preferences, so the fragment
     * can only be hosted by that activity.
     */
    Preferences activity;


    private CustomSwitchPreference notificationSwitch;

    private IconCheckBoxPreference vibrateCheckBox;
    private IconCheckBoxPreference playSoundCheckBox;

    private IconCheckBoxPreference cacheFilesCheckBox;

    private IconCheckBoxPreference cacheWikisCheckBox;

    private IconCheckBoxPreference externalBrowserCheckBox;

    private CustomPreference inAppNotifPreference;

    private CustomPreference passcodePreference;

    private CustomPreference changePasswordPreference;
    private CustomPreference clearFilesPreference;

    private CustomPreference clearWikisPreference;
    
    private CustomPreference reportProblemPreference;
    private CustomPreference tourPreference;
    private CustomPreference shareFeedbackPreference;
    private CustomPreference aboutPreference;
    private CustomPreference logoutPreference;
    CustomPreference autoPlayPreference;

    private CustomPreference languagePreference;

    private CustomCheckBoxPreference hyperRealTimePreference;


    /**
     * Index of the checked autoplay row, read from "is_auto_play_video"; its default depends on
     * hasNetwork and a resource flag, as worked out in onCreate.
     */
    int autoPlayMode = 1;

    /**
     * Locale code from "user_locale"; its exact value picks the summary text and its prefix picks
     * the checked row of the language dialog.
     */
    private String userLocale = PrefKeys.DEFAULT_LOCALE;

    /**
     * Bound to the thread that creates the fragment; onSettingsResponse posts its toast runnables
     * here rather than showing toasts directly.
     */
    private final Handler handler = new Handler();

    /**
     * Tag handed to DialogFragmentHelper.removeDialogFragment when a language-change response
     * (request code 425) arrives.
     */
    String syncFlag ="1";

    /**
     * addPreferencesFromResource must run before the findPreference calls below; otherwise each
     * lookup returns null and the first method called on a result throws.
     */
    @Override

    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Cached first because the resources, system service and string lookups below all go
        // through it.
        activity =getPreferencesActivity();

        activityRef = new WeakReference<AppPreferencesFragment>(this);
        resources = activity.getResources();
        addPreferencesFromResource(EngageResourceIdsSecondary.PREFERENCES_XML);

        prefs = getPreferencesActivity().getSharedPreferences(PrefKeys.SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);

        // Each flag defaults to true, so on a fresh install these checkboxes start checked.
        notifyVibrate = prefs.getBoolean("notify_vibrate", true);
        notifyPlaySound = prefs.getBoolean("notify_play_sound", true);
        pushNotificationEnabled = prefs.getBoolean("push_notification_pref", true);
        cacheViewedFiles = prefs.getBoolean("cache_viewed_files", true);
        cacheViewedWikis = prefs.getBoolean("cache_viewed_wikis", true);

        // Only the mobile network type is queried; the result feeds hasNetwork and the autoplay
        // defaults.
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;

        if(conMgr != null)
            info = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean autoPlayDefault = getResources().getBoolean(EngageResourceIds.BOOL_AUTO_PLAY_DEFAULT);

        // With a mobile network the list has three rows: autoPlayDefault true gives default 1,
        // false gives 2.
        int defValue = 2;
        if(autoPlayDefault)
            defValue = 1;

        if(info != null)
        {
            hasNetwork = true;
            autoPlayMode = prefs.getInt("is_auto_play_video", defValue);
        }
        else
        {

            // Without mobile info the list has two rows, so each default drops by one: true gives
            // 0 and false gives 1. getAutoPlaySummaryRes maps these to the same labels as the
            // three-row defaults, so the summary reads the same either way.
            defValue = 1;
            if(autoPlayDefault)
                defValue = 0;

            hasNetwork = false;
            autoPlayMode = prefs.getInt("is_auto_play_video", defValue);
        }

        // The default comes from a string resource, not from PrefKeys.DEFAULT_LOCALE used by the
        // field initializer.
        userLocale = prefs.getString("user_locale", activity.getString(StringIds.STRING_DEFAULT_LOCALE));

        SharedPreferences prefsApp = activity.getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE);

        // Read from the app prefs rather than the settings prefs; the default "0.0" counts as
        // older than both thresholds below.
        String serverVersion = prefsApp.getString("mangoapps_current_version", "0.0");
        // The parts are compared as numbers, so 9.x sorts below 12.0.
        // The "0.0" default sorts below "12.0", so an unknown server version keeps the v12-only
        // items off.
        if(Utility.compareVersions(serverVersion, "12.0") >= 0)
        {
            isVersion12OrLater = true;
        }

        boolean hyperRealTime = prefs.getBoolean("hyper_real_time",false);

        // The checked state is stored under "open_in_app_browser", with its default taken from a
        // resource flag.
        openInAppBrowser = prefs.getBoolean("open_in_app_browser", getResources().getBoolean(EngageResourceIds.BOOL_OPEN_IN_APP_DEFAULT));

        notificationSwitch=(CustomSwitchPreference) this.getPreferenceScreen().findPreference(NOTIF_PRF_KEY);

        notificationSwitch.hideIcon();

        inAppNotifPreference=(CustomPreference) this.getPreferenceScreen().findPreference(IN_APP_NOTIF_PRF_KEY);

        inAppNotifPreference.showIcon();
        // activityRef.get() is this fragment, so taps on this entry land in onPreferenceClick.
        inAppNotifPreference.setOnPreferenceClickListener(activityRef.get());


        vibrateCheckBox = (IconCheckBoxPreference) this.getPreferenceScreen().findPreference(NOTIFY_VIBRATE_PREFERENCE_KEY);
        setupIconCheckBox(vibrateCheckBox);
        vibrateCheckBox.setOnPreferenceChangeListener(activityRef.get());
        // setChecked does not call the change listener, so this only shows the stored value and
        // writes nothing back.
        vibrateCheckBox.setChecked(notifyVibrate);

        playSoundCheckBox = (IconCheckBoxPreference) this.getPreferenceScreen().findPreference(NOTIFY_PLAYSOUND_PREFERENCE_KEY);
        setupIconCheckBox(playSoundCheckBox);
        playSoundCheckBox.setOnPreferenceChangeListener(activityRef.get());
        playSoundCheckBox.setChecked(notifyPlaySound);

        // The sound and vibrate checkboxes leave the screen but keep their fields, so onPause
        // still reads and saves the checked state set just above.
        if(Utility.shouldHideSoundSettings(getPreferencesActivity())) {

            CustomPreferenceCategory notifCategory = (CustomPreferenceCategory)
                    this.getPreferenceScreen().findPreference("notif_key");

            notifCategory.removePreference(vibrateCheckBox);
            notifCategory.removePreference(playSoundCheckBox);
        }

        passcodePreference = (CustomPreference) this.getPreferenceScreen().findPreference(PASSCODE_PREFERENCE_KEY);
        passcodePreference.setOnPreferenceClickListener(activityRef.get());

        changePasswordPreference = (CustomPreference) this.getPreferenceScreen().findPreference(CHANGE_PASSWORD_PREFERENCE_KEY);
        changePasswordPreference.setOnPreferenceClickListener(activityRef.get());

        // Looked up here so it can be removed further down; its checkbox is still configured in
        // between.
        CustomPreferenceCategory hyperRealTimeCategory = (CustomPreferenceCategory) this.getPreferenceScreen().findPreference(HYPER_REAL_TIME_CATEGORY_KEY);
        hyperRealTimePreference = (CustomCheckBoxPreference) this.getPreferenceScreen().findPreference(HYPER_REAL_TIME_PREFERENCE_KEY);
        hyperRealTimePreference.hideIcon();
        hyperRealTimePreference.setSummaryText(resources.getString(StringIds.STRING_HYPER_REAL_TIME_SUMMARY));
        hyperRealTimePreference.setOnPreferenceChangeListener(activityRef.get());
        hyperRealTimePreference.setChecked(hyperRealTime);

        cacheFilesCheckBox = (IconCheckBoxPreference) this.getPreferenceScreen().findPreference(CACHE_VIEWED_FILES_PREFERENCE_KEY);
        setupIconCheckBox(cacheFilesCheckBox);
        cacheFilesCheckBox.setOnPreferenceChangeListener(activityRef.get());
        cacheFilesCheckBox.setChecked(cacheViewedFiles);

        clearFilesPreference = (CustomPreference) this.getPreferenceScreen().findPreference(CLEAR_CACHE_FILES_PREFERENCE_KEY);
        clearFilesPreference.setOnPreferenceClickListener(activityRef.get());

        autoPlayPreference = (CustomPreference) this.getPreferenceScreen().findPreference(AUTO_PLAY_VIDEO_KEY);
        autoPlayPreference.setOnPreferenceClickListener(activityRef.get());
        // hasNetwork must already be set at this point, because the label for a given mode depends
        // on it.
        autoPlayPreference.setSummary(getAutoPlaySummaryRes(autoPlayMode));

        languagePreference = (CustomPreference) this.getPreferenceScreen().findPreference(LANGUAGE_CHANGE_KEY);
        languagePreference.setOnPreferenceClickListener(activityRef.get());
        // The summary needs an exact code match, while the language dialog matches by prefix.
        languagePreference.setSummary(getLocaleNameRes(userLocale));

        CustomPreferenceCategory securityCategory = (CustomPreferenceCategory) getPreferenceScreen().findPreference("security");

        externalBrowserCheckBox = (IconCheckBoxPreference) this.getPreferenceScreen().findPreference(EXTERNAL_BROWSER_PREFERENCE_KEY);
        externalBrowserCheckBox.setOnPreferenceChangeListener(activityRef.get());
        externalBrowserCheckBox.setChecked(openInAppBrowser);

        // The language category is dropped below "12.3" using the same comparison. This
        // removes the whole category, not just the preference inside it.
        if(Utility.compareVersions(serverVersion, "12.3") < 0) {
            getPreferenceScreen().removePreference(getPreferenceScreen().findPreference("language_change_category"));
        }

        cacheWikisCheckBox = (IconCheckBoxPreference) this.getPreferenceScreen().findPreference(CACHE_WIKIS_PREFERENCE_KEY);
        setupIconCheckBox(cacheWikisCheckBox);
        cacheWikisCheckBox.setOnPreferenceChangeListener(activityRef.get());
        cacheWikisCheckBox.setChecked(cacheViewedWikis);

        clearWikisPreference = (CustomPreference) this.getPreferenceScreen().findPreference(CLEAR_CACHE_WIKIS_PREFERENCE_KEY);
        clearWikisPreference.setOnPreferenceClickListener(activityRef.get());

        reportProblemPreference = (CustomPreference) this.getPreferenceScreen().findPreference(REPORT_PROBLEM_PREFERENCE_KEY);
        reportProblemPreference.setOnPreferenceClickListener(activityRef.get());
        
        tourPreference = (CustomPreference) this.getPreferenceScreen().findPreference(TOUR_PREFERENCE_KEY);
        tourPreference.setOnPreferenceClickListener(activityRef.get());

        // This info category holds share feedback and tour, which may be removed below.
        CustomPreferenceCategory passcodeCategory = (CustomPreferenceCategory) this.getPreferenceScreen().findPreference(PREF_INFO_CATEGORY_KEY);
        shareFeedbackPreference = (CustomPreference) this.getPreferenceScreen().findPreference(SHARE_FEEDBACK_PREFERENCE_KEY);
        shareFeedbackPreference.setOnPreferenceClickListener(activityRef.get());
     
        aboutPreference = (CustomPreference) this.getPreferenceScreen().findPreference(ABOUT_PREFERENCE_KEY);
        aboutPreference.setOnPreferenceClickListener(activityRef.get());

        logoutPreference = (CustomPreference) this.getPreferenceScreen().findPreference(LOGOUT_PREFERENCE_KEY);
        logoutPreference.setOnPreferenceClickListener(activityRef.get());

        // Removed on every path, so the hyper real-time checkbox never appears even though its
        // state and listener are set above.
        this.getPreferenceScreen().removePreference(hyperRealTimeCategory);

        // Example: a package other than the base one, with the hide-extra-items flag false, loses
        // share feedback and tour; the base package keeps them whatever the flag.
        if (!getPreferencesActivity().getPackageName().equals("com.ms.engage") &&
                !getResources().getBoolean(EngageResourceIds.BOOL_HIDE_EXTRA_ITEMS)) {
            passcodeCategory.removePreference(shareFeedbackPreference);
            passcodeCategory.removePreference(tourPreference);
        }

        // The external-browser checkbox is dropped when the hide-extra-items flag is true, or for
        // one other specific package name.
        if(getResources().getBoolean(EngageResourceIds.BOOL_HIDE_EXTRA_ITEMS) || getPreferencesActivity().getPackageName().equals("com.asiawatson.watsup")) {
            securityCategory.removePreference(externalBrowserCheckBox);
        }

        notificationManager = NotificationManagerCompat.from(getPreferencesActivity());

        // On API 19 and later the switch widget itself is disabled; its look there is driven by
        // updateNotificationSwitch from the system notification state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            notificationSwitch.setSwitchEnabled(false);
        } else {

            notificationSwitch.setSwitchEnabled(true);
        }
        // activityRef.get().activity is this fragment's own activity field.
        if(!Utility.isWikiEnabled(activityRef.get().activity)) {

            CustomPreferenceCategory pref_wiki_category = (CustomPreferenceCategory)
                    this.getPreferenceScreen().findPreference(PREF_WIKI_CATEGORY_KEY);

            pref_wiki_category.removePreference(cacheWikisCheckBox);
            pref_wiki_category.removePreference(clearWikisPreference);
        }

        // Below server version 12.0 the in-app notification entry is removed; from 12.0 on it
        // stays and the switch icon is disabled instead.
        if (!isVersion12OrLater){
            CustomPreferenceCategory notifCategory = (CustomPreferenceCategory)
                    this.getPreferenceScreen().findPreference("notif_key");

            notifCategory.removePreference(inAppNotifPreference);

        }else{
            notificationSwitch.disableIcon();

        }
    }

    /**
     * Matches the stored code case-insensitively against five known codes and returns the matching
     * name resource; any other value, including a known code with an extra suffix, falls back to
     * the default name. The argument must be non-null.
     */
    private static int getLocaleNameRes(String locale) {

        if(locale.equalsIgnoreCase(PrefKeys.LOCALE_CODE_1))
            return StringIds.STRING_LOCALE_NAME_1;

        if(locale.equalsIgnoreCase(PrefKeys.LOCALE_CODE_2))
            return StringIds.STRING_LOCALE_NAME_2;

        if(locale.equalsIgnoreCase(PrefKeys.LOCALE_CODE_3))
            return StringIds.STRING_LOCALE_NAME_3;

        if(locale.equalsIgnoreCase(PrefKeys.LOCALE_CODE_4))
            return StringIds.STRING_LOCALE_NAME_4;

        if(locale.equalsIgnoreCase(PrefKeys.LOCALE_CODE_5))
            return StringIds.STRING_LOCALE_NAME_5;

        return StringIds.STRING_LOCALE_NAME_DEFAULT;
    }

    /**
     * Maps a mode to its label. With a network, 0, 1 and anything else give options 0, 1 and 2;
     * without one the list has no option 0, so 0 gives option 1 and any other value gives option
     * 2.
     */
    int getAutoPlaySummaryRes(int mode) {

        if(hasNetwork)
        {
            if(mode == 0)
                return StringIds.STRING_AUTO_PLAY_OPTION_0;

            if(mode == 1)
                return StringIds.STRING_AUTO_PLAY_OPTION_1;

            return StringIds.STRING_AUTO_PLAY_OPTION_2;
        }
        else
        {
            if(mode == 0)
                return StringIds.STRING_AUTO_PLAY_OPTION_1;

            return StringIds.STRING_AUTO_PLAY_OPTION_2;
        }
    }

    /**
     * Sets the bell drawable and hides it straight away, so the checkbox holds an icon but none
     * shows.
     */
    private void setupIconCheckBox(final IconCheckBoxPreference chkPref) {

        chkPref.setIcon(ContextCompat.getDrawable(getPreferencesActivity(), ViewIds.ICON_BELL));
        chkPref.hideIcon();
    }

    /**
     * Refreshes passcodeLock from "passcode_lock" and picks the passcode title by
     * EngageApp.lastAppType: 1 gets the alternate title, any other value the default one.
     */
    private void updatePasscodeTitle() {

        SharedPreferences prefsApp = getPreferencesActivity().getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE);
        boolean currentPinStatus = prefsApp.getBoolean("pin_required",false);

        passcodeLock = prefs.getBoolean("passcode_lock", false);
        if (EngageApp.lastAppType != 1)
            passcodePreference.setTitle(StringIds.STRING_PASSCODE_TITLE_DEFAULT);
        else
            passcodePreference.setTitle(StringIds.STRING_PASSCODE_TITLE_ALT);
    }

    /**
     * The custom layout replaces the default one, so it must contain the ListView with id
     * android.R.id.list that PreferenceFragment fills.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(ResourceIds.PREFERENCES_LAYOUT, container, false);
    }

    /**
     * Runs again after the passcode or notification screens close, so the title and push flag are
     * re-read here.
     */
    @Override
    public final void onResume() {

        super.onResume();
        updatePasscodeTitle();
        pushNotificationEnabled = prefs.getBoolean("push_notification_pref", true);
    }

    /**
     * Acts only when Engage.notifSwitchHidden is set; otherwise the switch's extra view is left as
     * it is.
     */
    private void hideNotificationAlert() {

        if (Engage.notifSwitchHidden){
            notificationSwitch.setExtraVisibility(View.GONE);
        }
    }

    private void showNotificationAlert() {
        if (Engage.notifSwitchHidden){
            notificationSwitch.setExtraVisibility(View.VISIBLE);
        }
    }

    /**
     * ChatDataManager.settingsSyncStarted is static, so while it is set no instance's onStart
     * sends a request, and offline none is sent either; the push switch is refreshed on every
     * start regardless.
     */
    @Override
    public final void onStart() {

        super.onStart();
        if (Utility.isNetworkAvailable(getPreferencesActivity()) && !ChatDataManager.settingsSyncStarted){

            ChatDataManager.settingsSyncStarted = true;

            if ( getPreferencesActivity().toolbarHelper != null)
                getPreferencesActivity().toolbarHelper.showProgress();

            notificationSwitch.setEnabled (false);
            updateInAppNotifEnabled();

            // An empty Engage.customPackage means the external id comes from
            // Utility.getExternalId().
            String external_id = Engage.customPackage.equals("") ? Utility.getExternalId() : Engage.customPackage;

            // Positional request parameters: client id, external id and device id, in that order.
            String[] str = new String[3];
            str[0] = Engage.clientId;
            str[1] = external_id;
            str[2] = Utility.getDeviceId(getPreferencesActivity().getApplicationContext());

            // From server 12.0 the v2 get_settings endpoint is used with code 417, otherwise
            // SETTINGS_URL with code 133; both go on the secondary transaction queue and complete
            // asynchronously.
            if(isVersion12OrLater)
            {
                HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.API_BASE_URL + "v2/users/notifications/get_settings.json", Utility.getRequestHeaders(), 417,
                        str, ChatDataManager.engageComm, getPreferencesActivity(),null,1);
                TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
            }
            else
            {
                HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.SETTINGS_URL, Utility.getRequestHeaders(), 133,
                        str, ChatDataManager.engageComm, getPreferencesActivity(),null,1);
                TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
            }
        }

        // The switch first shows the stored push flag, then updateNotificationSwitch applies the
        // system notification state over it.
        notificationSwitch.setChecked(pushNotificationEnabled);
        notificationSwitch.setSummaryVisibility(View.GONE);

        hideNotificationAlert();
        notificationSwitch.setEnabled (true);

        updateNotificationSwitch();
        updateInAppNotifEnabled();

      
    }

    /**
     * The in-app notification entry is usable only while the system allows notifications for this
     * app.
     */
    private void updateInAppNotifEnabled() {

        inAppNotifPreference.setEnabled(notificationManager.areNotificationsEnabled());
    }

    /**
     * Sends the same request as onStart, but sets the sync flag and sends without first checking
     * the network or the flag.
     */
    private void fetchSettings() {

        ChatDataManager.settingsSyncStarted = true;

        if ( getPreferencesActivity().toolbarHelper != null)
            getPreferencesActivity().toolbarHelper.showProgress();

        notificationSwitch.setEnabled (false);
        updateInAppNotifEnabled();


        String external_id = Engage.customPackage.equals("") ? Utility.getExternalId() : Engage.customPackage;

        String[] str = new String[3];
        str[0] = Engage.clientId;
        str[1] = external_id;
        str[2] = Utility.getDeviceId(getPreferencesActivity().getApplicationContext());

        if(isVersion12OrLater)
        {
            HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.API_BASE_URL + "v2/users/notifications/get_settings.json", Utility.getRequestHeaders(), 417,
                    str, ChatDataManager.engageComm, getPreferencesActivity(),null,1);
            TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
        }
        else
        {
            HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.SETTINGS_URL, Utility.getRequestHeaders(), 133,
                    str, ChatDataManager.engageComm, getPreferencesActivity(),null,1);
            TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Collects the checkbox states and writes them with one asynchronous apply().
     */
    @Override
    public final void onPause() {

        super.onPause();

        notifyVibrate = vibrateCheckBox.isChecked();
        notifyPlaySound = playSoundCheckBox.isChecked();

        cacheViewedFiles = cacheFilesCheckBox.isChecked();
        cacheViewedWikis = cacheWikisCheckBox.isChecked();

        // Re-read so the write below keeps whatever the passcode screens stored rather than an
        // older field value.
        passcodeLock = prefs.getBoolean("passcode_lock", false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("notify_vibrate", notifyVibrate);
        editor.putBoolean("notify_play_sound", notifyPlaySound);
        editor.putBoolean("cache_viewed_files", cacheViewedFiles);
        editor.putBoolean("cache_viewed_wikis", cacheViewedWikis);
        editor.putBoolean("passcode_lock", passcodeLock);
        editor.apply();
    }

    /**
     * Each branch identifies the clicked preference with Preference.compareTo, which compares
     * order and then title, so entries must differ in one of those to be told apart. Branches that
     * start another screen set skipLockCheck on the host first, and the method always returns
     * false.
     */
    @Override
    public final boolean onPreferenceClick(final Preference preference) {

        if(preference.compareTo(aboutPreference) == 0) {
            getPreferencesActivity().skipLockCheck = true;
            startActivity(new Intent(getPreferencesActivity(), About.class));
        }


        else if(preference.compareTo(logoutPreference) ==0)
        {
            // Logout is left entirely to UiUtils.handleLogout.
            UiUtils.handleLogout(getPreferencesActivity());
        }

        //For clear cache file
        else if (preference.compareTo(clearFilesPreference) == 0)
        {
           showClearFilesDialog();
        }

        else if (preference.compareTo(clearWikisPreference) == 0)
        {

            showClearWikisDialog();
        }

        else if(preference.compareTo(notificationSwitch) == 0){


            if (EngageApp.loadAppType() == 7 && preference.compareTo(inAppNotifPreference)!=0)
                return false;

            getPreferencesActivity().skipLockCheck = true;

            // Only when the system blocks notifications does the tap open the system settings;
            // otherwise it does nothing.
            boolean isNotifEnabled= notificationManager.areNotificationsEnabled();

            if (!isNotifEnabled){

                openNotificationSettings(getPreferencesActivity());
            }

        }


        else if(preference.compareTo(shareFeedbackPreference) == 0) {

            getPreferencesActivity().skipLockCheck = true;
            startActivity(new Intent(getPreferencesActivity(), ShareFeedbackPreferences.class));
        }

        else if(preference.compareTo(passcodePreference) == 0)
        {

            // pin_required comes from the app prefs, while passcodeLock reflects the settings
            // prefs.
            SharedPreferences prefsApp = getPreferencesActivity().getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE);
            boolean currentPinStatus = prefsApp.getBoolean("pin_required",false);

            Intent intent;


            // Three cases: PIN required with a local lock set opens TouchIDPreferences for result
            // 300; no local lock opens SetPasscodeScreen for result 200, handled in
            // onActivityResult; a local lock without the PIN requirement opens TouchIDPreferences
            // without asking for a result.
            if(currentPinStatus && passcodeLock)
            {
                intent = new Intent(getPreferencesActivity(), TouchIDPreferences.class);
                getPreferencesActivity().skipLockCheck = true;
                intent.putExtra("extraInfo", 1);
                startActivityForResult(intent, 300);
            }

            else if(!passcodeLock)
            {

                intent = new Intent(getPreferencesActivity(),SetPasscodeScreen.class);
                getPreferencesActivity().skipLockCheck = true;
                intent.putExtra("extraInfo", 1);
                startActivityForResult(intent, 200);

            }

            else
            {
                intent = new Intent(getPreferencesActivity(), TouchIDPreferences.class);
                getPreferencesActivity().skipLockCheck = true;
                startActivity(intent);
            }
        }

        else if (preference.compareTo(tourPreference) == 0) {

            getPreferencesActivity().skipLockCheck = true;
            startActivity(new Intent(getPreferencesActivity(), AppIntroAnimation.class));
        }

        else if (preference.compareTo(changePasswordPreference) == 0) {

            getPreferencesActivity().skipLockCheck = true;
            startActivityForResult(new Intent(getPreferencesActivity(), ChangePasswordScreen.class), REQUEST_CHANGE_PASSWORD);
        }

        else if (preference.compareTo(reportProblemPreference) == 0) {

            // Without storage permission it only requests it; onRequestPermissionsResult sends the
            // report once request code 1000 comes back with the permission held.
            if (PermissionUtils.checkStoragePermission((Context) getPreferencesActivity()))
            {
                getPreferencesActivity().skipLockCheck = true;
                Utility.reportProblem(getPreferencesActivity(), Utility.getSupportEmail(getPreferencesActivity()), Utility.getReportSubject(getPreferencesActivity()), Utility.getReportBody(getPreferencesActivity()) ,Utility.getLogFilePath(getPreferencesActivity()));
            }
            else
                PermissionUtils.requestStoragePermission(getPreferencesActivity());
        }

        else if(preference.compareTo(autoPlayPreference) == 0) {

            // The row count follows hasNetwork, matching the mapping in getAutoPlaySummaryRes.
            String[] entries;
            if(hasNetwork)
                entries = new String[] {getString(StringIds.STRING_AUTO_PLAY_OPTION_0), getString(StringIds.STRING_AUTO_PLAY_OPTION_1), getString(StringIds.STRING_AUTO_PLAY_OPTION_2)};
            else
                entries = new String[] {getString(StringIds.STRING_AUTO_PLAY_OPTION_1), getString(StringIds.STRING_AUTO_PLAY_OPTION_2)};

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, EngageResourceIdsPrimary.DIALOG_THEME);
            builder.setIcon(0);
            builder.setTitle(getString(StringIds.STRING_AUTO_PLAY_TITLE));
            // autoPlayMode is the checked row, and both listener objects receive this fragment.
            builder.setSingleChoiceItems(entries, autoPlayMode, new AutoPlayClickListener(this));

            final AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new AutoPlayDismissListener(this));

        }

        else if(preference.compareTo(languagePreference) == 0)
        {
            // Without a network the tap does nothing.
            if(Utility.isNetworkAvailable(activity)) {

                String[] entries = getResources().getStringArray(LayoutIds.LOCALE_NAMES);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, EngageResourceIdsPrimary.DIALOG_THEME);

                int selected;

                // Prefixes are tried in order and the first match wins, so row i of LOCALE_NAMES
                // must be the name for LOCALE_CODE_i and row 0 the default. Example: a stored code
                // starting with LOCALE_CODE_3 checks row 3.
                if(userLocale.startsWith(PrefKeys.LOCALE_CODE_1))
                    selected = 1;
                else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_2))
                    selected = 2;
                else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_3))
                    selected = 3;
                else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_4))
                    selected = 4;
                else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_5))
                    selected = 5;
                else
                    selected = 0;

                builder.setIcon(0);
                builder.setTitle(getString(StringIds.STRING_LANGUAGE_TITLE));
                // The current index goes to the listener as well as to the dialog.
                builder.setSingleChoiceItems(entries, selected, new LocaleSelectListener(this, selected));

                final AlertDialog dialog = builder.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(new PasscodeDismissListener(this));
            }
        }

        else if (preference.compareTo(inAppNotifPreference) == 0) {

            if (EngageApp.loadAppType() == 7 && preference.compareTo(inAppNotifPreference)!=0)
                return false;

            getPreferencesActivity().skipLockCheck = true;

            // Request code 102 makes onActivityResult refresh the push switch when that screen
            // closes.
            startActivityForResult(new Intent(getPreferencesActivity(), NotificationsPreferences.class), 102);
        }

        return false;
    }

    /**
     * The buttons are routed to onClick here, unlike the wiki dialog, whose buttons get their own
     * listener objects.
     */
    private void showClearFilesDialog() {

        clearFilesDialog = UiUtils.createConfirmDialog(activity, null, StringIds.STRING_CLEAR_FILES_MESSAGE, StringIds.STRING_CONFIRM);
        // onClick tells the buttons apart by BUTTON_CONFIRM and BUTTON_CANCEL
        clearFilesDialog.findViewById(ViewIds2.BUTTON_CONFIRM).setOnClickListener(activityRef.get());
        clearFilesDialog.findViewById(ViewIds2.BUTTON_CANCEL).setOnClickListener(activityRef.get());
        clearFilesDialog.show();
    }

    private void showClearWikisDialog() {
        clearWikisDialog = UiUtils.createConfirmDialog(activity,
                null, StringIds.STRING_CLEAR_WIKIS_MESSAGE, StringIds.STRING_BUTTON_LABEL_ALT);

        // Shown before its buttons are wired; taps go to ClearDataClickListener and
        // DismissClickListener, never to onClick.
        clearWikisDialog.show();
        clearWikisDialog.findViewById(ViewIds2.BUTTON_CONFIRM).setOnClickListener(new ClearDataClickListener(this));

        clearWikisDialog.findViewById(ViewIds2.BUTTON_CANCEL).setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Caches the host on first call; before the fragment is attached getActivity() returns null,
     * and a host that is not a Preferences makes the cast throw.
     */
    final Preferences getPreferencesActivity() {
        if(activity == null)
            activity = (Preferences) getActivity();

        return activity;
    }

    /**
     * The new checked value is ignored: it sends the stored push flag through
     * RequestUtility.fetchUserSettings and disables the switch until a settings response enables
     * it again. Offline nothing happens.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (Utility.isNetworkAvailable(getPreferencesActivity())) {

            if (getPreferencesActivity().toolbarHelper != null)
                getPreferencesActivity().toolbarHelper.showProgress();



            boolean pushNotification = prefs.getBoolean("push_notification_pref",true);

            RequestUtility.fetchUserSettings(getPreferencesActivity().getApplicationContext(), getPreferencesActivity(), pushNotification, ChatDataManager.engageComm);

            notificationSwitch.setEnabled(false);

            updateInAppNotifEnabled();
        }
    }

    /**
     * Sends the stored push flag the same way as onCheckedChanged, without touching progress or
     * the switch.
     */
    private void updatePushSettings() {

        boolean pushNotification = prefs.getBoolean("push_notification_pref",true);
        RequestUtility.fetchUserSettings(getPreferencesActivity().getApplicationContext(), getPreferencesActivity(), pushNotification, ChatDataManager.engageComm);

    }

    /**
     * Saves the new value as soon as it changes and returns true so the checkbox accepts it.
     * Example: turning vibrate on stores true under "notify_vibrate" and vibrates once as a
     * preview. The cache-files and cache-wikis checkboxes have no branch, so for them only the
     * manual-change flag is written and their values wait for onPause.
     */
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {

        SharedPreferences.Editor editor = prefs.edit();

        if (preference.compareTo(vibrateCheckBox) == 0) {

            // newValue comes from a checkbox preference, so it is a Boolean; unboxing it in the
            // test below assumes it is non-null.
            Boolean value = (Boolean) newValue;

            editor.putBoolean("notify_vibrate", value);
            editor.apply();

            if(value)
                Utility.vibrate(getPreferencesActivity());

        } else if (preference.compareTo(playSoundCheckBox) == 0) {

            Boolean value = (Boolean) newValue;

            editor.putBoolean("notify_play_sound", value);
            editor.apply();

            if(value)
                Utility.playNotificationSound(getPreferencesActivity());

        }
        else if(preference.compareTo(hyperRealTimePreference) == 0) {

            editor.putBoolean("hyper_real_time", (Boolean) newValue);
            editor.apply();
        }else if(preference.compareTo(externalBrowserCheckBox) == 0){
            editor.putBoolean("open_in_app_browser", (Boolean) newValue);
            editor.apply();
        }

        // Set on every accepted change, including those with no branch above.
        editor.putBoolean("isManualPreferenceChange", true);
        editor.apply();
        return true;
    }

    /**
     * Handles a settings response and always returns null. Everything here, including hiding
     * progress and re-enabling the switch, runs only when the response headers are non-null.
     * Request code 425 marks a language change; any other code is treated as settings data.
     */
    public final Response2 onSettingsResponse(final HttpRequest2 pReq)
    {

                new StringBuilder("GET Settings Response ").append(pReq.response.headers);


            if (pReq.response.headers != null) {
               if (pReq.response.headers.containsKey("error_code")) {

                    // The error_code header must hold a String; any other type makes this cast
                    // throw.
                    String errorCOde = (String) pReq.response.headers.get("error_code");


                    if(errorCOde.equals("200")) {
                        // An error_code of "200" with an "error" header still counts as a failure:
                        // for 425 the dialog tagged syncFlag is removed, otherwise the body is
                        // toasted when it is not blank.
                        if (pReq.response.headers.containsKey("error")) {
                            if (pReq.requestCode==425){
                                if ( activityRef != null && activityRef.get() != null) {
                                    if (this.activity != null) {
                                        DialogFragmentHelper.removeDialogFragment(this.activity, syncFlag);
                                    }
                                }
                            }else{
                                String errorMsg = pReq.response.body;
                                if (errorMsg != null && errorMsg.trim().length() > 0)
                                    handler.post(new ToastRunnableOne(this,errorMsg));
                            }

                        } else {

                            // With no "error" header, code 425 applies the language change and any
                            // other code stores the returned settings.
                            if (pReq.requestCode == 425) {

                                if (activityRef != null && activityRef.get() != null) {

                                    Utility.onLanguageChanged(getPreferencesActivity());

                                    // The request's tag carries the chosen locale code, so the
                                    // summary and userLocale change only after a successful
                                    // response, not when the dialog row is tapped.
                                    String locale = (String) pReq.tag;
                                    languagePreference.setSummary(getLocaleNameRes(locale));
                                    userLocale = locale;


                                    if(this.activity != null) {

                                        DialogFragmentHelper.removeDialogFragment(getPreferencesActivity(), syncFlag);

                                        // Restart the app so the new language takes effect
                                        Intent mStartActivity = this.activity.getPackageManager().getLaunchIntentForPackage( this.activity.getPackageName() );
                                        if (mStartActivity!=null) {

                                            // CLEAR_TOP plus NEW_TASK relaunches the package's
                                            // launch activity, and finishing the host below leaves
                                            // no old settings screen behind.
                                            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            this.activity.startActivity(mStartActivity);
                                        }

                                        this.activity.finish();
                                    }
                                }

                            } else {
                                // The "data" header must be a map; when it is null nothing is
                                // stored.
                                HashMap<String, Object> data = (HashMap<String, Object>) pReq.response.headers.get("data");

                                if (data != null) {
                                    SharedPreferences.Editor editor = prefs.edit();

                                    try {

                                        // apply() follows saveSettings inside the try, so if
                                        // saveSettings throws, the error is logged and none of its
                                        // edits are written.
                                        Utility.saveSettings(data, prefs, editor, getPreferencesActivity());
                                        editor.apply();
                                    } catch (Exception ex) {
                                        ErrorLogger.log(ex);
                                    }

                                }
                            }

                        }



                    } else {

                        // Any error_code other than "200" shows the generic error text, provided
                        // that resource is not blank.
                        String sError = resources.getString(StringIds.STRING_ERROR_DEFAULT);

                        if (sError.trim().length() > 0)
                            handler.post(new ToastRunnableTwo(this, sError));
                    }

                }

                // Reached for every non-null header set whatever the outcome, so progress and the
                // switch recover after each such response.
                if ( getPreferencesActivity().toolbarHelper != null)
                    getPreferencesActivity().toolbarHelper.hideProgress();

                pushNotificationEnabled = prefs.getBoolean("push_notification_pref", true);

                if (notificationSwitch != null) {

                    notificationSwitch.setChecked(pushNotificationEnabled);
                    notificationSwitch.setEnabled(true);
                    notificationSwitch.setSummaryVisibility(View.GONE);
                    hideNotificationAlert();

                }

                // The system notification state is applied last so it overrides the stored flag
                // set just above.
                updateNotificationSwitch();
                updateInAppNotifEnabled();

            }
            return null;

    }

    /**
     * Results are matched by request code. Code 102 only refreshes the push switch and returns;
     * codes 200, REQUEST_CHANGE_PASSWORD, 400 and 500 each have their own branch below, and any
     * other code is ignored.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 102) {

            pushNotificationEnabled = prefs.getBoolean("push_notification_pref", true);
            if (notificationSwitch != null) {
                notificationSwitch.setChecked(pushNotificationEnabled);
                notificationSwitch.setSummaryVisibility(View.GONE);
                hideNotificationAlert();
                notificationSwitch.setEnabled(true);
            }

            updateNotificationSwitch();
            updateInAppNotifEnabled();
            return;
        }
        
        // For SetPasscodeScreen, results 200, 100 and 400 all mark the PIN as set locally and
        // write PIN_SET_VALUE with commit(), which writes synchronously. 200 and 100 then toast
        // according to Utility.hasFingerprintSetup, while 400 opens the system settings for result
        // 500.
        if ( requestCode == 200 )
        {
            if(resultCode == 200)
            {
                passcodeLock = true;
                updatePasscodeTitle();

                prefs.edit().putBoolean("isLocalPINSet", true).apply();
                getPreferencesActivity().getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("pin_value", PrefKeys.PIN_SET_VALUE).commit();

                activity.skipLockCheck = true;

                if(Utility.hasFingerprintSetup(activity))
                    Toast.makeText(activity, getString(StringIds.STRING_SAVED), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, getString(StringIds.STRING_NOT_SAVED), Toast.LENGTH_LONG).show();
            }
            else if(resultCode == 100)
            {
                passcodeLock = true;
                updatePasscodeTitle();
                prefs.edit().putBoolean("isLocalPINSet", true).apply();
                getPreferencesActivity().getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("pin_value", PrefKeys.PIN_SET_VALUE).commit();

                if(Utility.hasFingerprintSetup(activity))
                    Toast.makeText(activity, getString(StringIds.STRING_SAVED), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, getString(StringIds.STRING_NOT_SAVED), Toast.LENGTH_LONG).show();
            }
            else if(resultCode == 400)
            {
                passcodeLock = true;
                updatePasscodeTitle();
                prefs.edit().putBoolean("isLocalPINSet", true).apply();
                getPreferencesActivity().getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("pin_value",PrefKeys.PIN_SET_VALUE).commit();

                activity.skipLockCheck = true;
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 500);
            }
        }
        else if (requestCode == REQUEST_CHANGE_PASSWORD) {
            // Result 1020 forces a re-login; an exception thrown by it is logged and the screen
            // stays.
            if(resultCode == 1020)
            {
                try
                {
                    Utility.forceRelogin(getPreferencesActivity().getApplicationContext());
                }
                catch(Exception ex)
                {
                    ErrorLogger.log(ex);
            	}
            }
        }
        else if (requestCode == 400)
        {
            if ( resultCode == Activity.RESULT_OK )
            {
                passcodeLock = false;
                pinDialog.dismiss();
                // Clears the stored lock string, the lock flag and the local PIN flag, each
                // through its own apply(), then resets ENTER_PIN_SHOWN in the app prefs.
                prefs.edit().putString("passcode_lock_string", "").apply();
                prefs.edit().putBoolean("passcode_lock", passcodeLock).apply();
                prefs.edit().putBoolean("isLocalPINSet", false).apply();
                updatePasscodeTitle();
                final SharedPreferences.Editor editor =getPreferencesActivity().getSharedPreferences(PrefKeys.APP_PREFS_NAME, Context.MODE_PRIVATE).edit();
                editor.putBoolean("ENTER_PIN_SHOWN", false);
                editor.apply();
            }
        }
        else if(requestCode == 500)
        {
            // On return from the system settings, isTouchIDSet records whether touch ID is now
            // available, written with commit() before the toast.
            if(Utility.isTouchIdAvailable(activity))
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isTouchIDSet",true);
                editor.commit();

                Toast.makeText(activity, getString(StringIds.STRING_SAVED), Toast.LENGTH_LONG).show();
            }
            else
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isTouchIDSet",false);
                editor.commit();

                Toast.makeText(activity, getString(StringIds.STRING_NOT_SAVED), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only the clear-files dialog sends clicks here, since the wiki dialog's buttons have their
     * own listeners; the view id tells which button was tapped.
     */
    @Override
    public final void onClick(final View view) {

        int iViewId = view.getId();

        if (iViewId == ViewIds2.BUTTON_CONFIRM) {


            // The dialog closes before any deletion, so it is gone even when permission is missing
            // or deletion fails.
            clearFilesDialog.cancel();

            // Without storage permission it only requests it, and nothing is deleted on this tap.
            if (PermissionUtils.checkStoragePermission((Context) getPreferencesActivity())) {
                try
                {

                    // The directory path comes from a string resource; deleteDirectory runs first,
                    // clearCachedFiles then gets the same path, and an exception from either is
                    // logged.
                    Utility.deleteDirectory(new File(resources.getString(StringIds.STRING_CACHE_DIR)));

                    Utility.clearCachedFiles(resources.getString(StringIds.STRING_CACHE_DIR));

                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }

            }
            else {
                PermissionUtils.requestStoragePermission(getPreferencesActivity());
            }

        } else if (iViewId == ViewIds2.BUTTON_CANCEL) {
            clearFilesDialog.cancel();
        }
    }

    /**
     * Replaces the cached Resources with the host's current ones.
     */
    private void reloadResources() {
        resources = activity.getResources();
    }

    /**
     * Builds the same dialog as the autoplay branch of onPreferenceClick.
     */
    private void showAutoPlayDialog() {

        String[] entries;
        if(hasNetwork)
            entries = new String[] {getString(StringIds.STRING_AUTO_PLAY_OPTION_0), getString(StringIds.STRING_AUTO_PLAY_OPTION_1), getString(StringIds.STRING_AUTO_PLAY_OPTION_2)};
        else
            entries = new String[] {getString(StringIds.STRING_AUTO_PLAY_OPTION_1), getString(StringIds.STRING_AUTO_PLAY_OPTION_2)};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, EngageResourceIdsPrimary.DIALOG_THEME);
        builder.setIcon(0);
        builder.setTitle(getString(StringIds.STRING_AUTO_PLAY_TITLE));
        builder.setSingleChoiceItems(entries, autoPlayMode, new AutoPlayClickListener(this));

        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new AutoPlayDismissListener(this));
    }

    /**
     * Builds the same language dialog as onPreferenceClick, without its network check.
     */
    private void showLanguageDialog() {

        String[] entries = getResources().getStringArray(LayoutIds.LOCALE_NAMES);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, EngageResourceIdsPrimary.DIALOG_THEME);

        int selected;

        if(userLocale.startsWith(PrefKeys.LOCALE_CODE_1))
            selected = 1;
        else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_2))
            selected = 2;
        else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_3))
            selected = 3;
        else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_4))
            selected = 4;
        else if(userLocale.startsWith(PrefKeys.LOCALE_CODE_5))
            selected = 5;
        else
            selected = 0;

        builder.setIcon(0);
        builder.setTitle(getString(StringIds.STRING_LANGUAGE_TITLE));
        builder.setSingleChoiceItems(entries, selected, new LocaleSelectListener(this, selected));

        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new PasscodeDismissListener(this));
    }

    /**
     * Picks the notification settings intent by API level and starts it for result 901. Above API
     * 25 it uses EXTRA_APP_PACKAGE; API 21 to 25 pass the package and uid as "app_package" and
     * "app_uid"; older versions open the app's details page through a package: URI.
     */
    private void openNotificationSettings(final Context context){

        Intent localIntent = new Intent();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

                localIntent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                localIntent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);

        } else {

                localIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.setData(Uri.parse("package:" + context.getPackageName()));

        }
        startActivityForResult(localIntent,901);
    }

    /**
     * Only on API 19 and later. If the system blocks notifications, the summary (and the extra
     * view when notifSwitchHidden is set) shows and the switch gets this fragment as its click
     * listener, so a tap reaches onPreferenceClick and opens the system settings; if notifications
     * are allowed, the switch is forced checked and enabled with the alert hidden.
     */
    private void updateNotificationSwitch() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            boolean isNotifEnabled = notificationManager.areNotificationsEnabled();

            if (!isNotifEnabled) {
                notificationSwitch.setSummaryVisibility(View.VISIBLE);
                if (Engage.notifSwitchHidden){
                    notificationSwitch.setExtraVisibility(View.VISIBLE);
                }

                notificationSwitch.setOnPreferenceClickListener(activityRef.get());

            } else {
                notificationSwitch.setChecked(true);

                notificationSwitch.setSummaryVisibility(View.GONE);
                notificationSwitch.setEnabled (true);
                hideNotificationAlert();
            }
        }
    }

    /**
     * Only request code 1000 is examined, and the state is read with checkSelfPermission rather
     * than from grantResults; isPermissionSuccess ends up as the outcome for the last permission
     * checked, and an empty array leaves it false.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        boolean isPermissionSuccess = false;

        switch (requestCode) {

            case 1000: {

                for (int i = 0; i < permissions.length; i++) {


                    // Example: with two permissions where the first is granted and the second may
                    // still be asked, the result is false and no report is sent.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])){

                        isPermissionSuccess=false;
                        //Permission denied but it can still be asked again
                    }else{
                        //NEVER ASK AGAIN selected (or device policy prohibits the app from having that permission).
                        if(ActivityCompat.checkSelfPermission(activity,permissions[i])!= PackageManager.PERMISSION_GRANTED){

                            // A denied permission with no rationale is passed to
                            // PermissionUtils.requestPermission and the loop stops there.
                            PermissionUtils.requestPermission(activity,permissions[i],false);
                            isPermissionSuccess=false;
                            break;
                        }

                        isPermissionSuccess=true;
                    }
                }

                break;

            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a true result sends the problem report, with the same arguments as the report
        // branch of onPreferenceClick.
        if (isPermissionSuccess) {
            getPreferencesActivity().skipLockCheck = true;
            Utility.reportProblem(getPreferencesActivity(), Utility.getSupportEmail(getPreferencesActivity()), Utility.getReportSubject(getPreferencesActivity()), Utility.getReportBody(getPreferencesActivity()) ,Utility.getLogFilePath(getPreferencesActivity()));

        }


    }

}
