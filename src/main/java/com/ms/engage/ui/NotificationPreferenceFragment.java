/*
 * Loads notification choices from the SETTINGS_PREFS store into a preference screen, then removes
 * categories based on the host's versionAtLeast12 flag, the app type and whether chat is enabled.
 * Clicks on the sound rows open either the system channel page or a ringtone picker, and
 * onActivityResult writes the chosen sound back to the store and to the row summary. applyMode
 * keeps the mode row's title and the mode string in step with selectedOption. saveSettings shows a
 * progress dialog and queues a POST of the current choices; onSettingsResponse removes that
 * dialog, and on success it stores the returned data, shows a toast and finishes the host.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsQuaternary;
import com.ms.engage.EngageResourceIdsSecondary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.reminderwidget.WidgetProvider;
import com.ms.engage.tour.AppIntroAnimation;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomPreference;
import com.ms.engage.widget.CustomPreferenceCategory;
import com.ms.engage.widget.IconCheckBoxPreference;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.FeatureFlags;
import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.TransactionQManager;
import unnamed.HttpRequest;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * Fragment showing global notification preferences such as sound and notify type.
 */
public final class NotificationPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    private IconCheckBoxPreference primaryUpdatesPref;
    private IconCheckBoxPreference secondaryUpdatesPref;
    private IconCheckBoxPreference mentionUpdatesPref;
    private IconCheckBoxPreference directMessagesPref;
    private IconCheckBoxPreference teamImPref;
    private IconCheckBoxPreference oneOnOnePref;
    private IconCheckBoxPreference reminderNotifPref;
    private CustomPreference oneOnOneImSoundPref;
    private CustomPreference teamImSoundPref;
    private CustomPreference nonTeamNotifPref;
    private CustomPreference reminderInfoPref;

    /**
     * Bound to the looper of the thread that constructs the fragment. The toast runnables are
     * posted here, so they run on that looper whichever thread calls onSettingsResponse.
     */
    private final Handler handler = new Handler();
    /**
     * Assigned in onCreate and read again in onStart and onSettingsResponse, so those calls depend
     * on onCreate having run first.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Last stored sound URIs, read again from the store before each picker launch; the value
     * "NONE" marks a silent choice made in the picker.
     */
    private String teamSoundUri="";
    private String colleagueSoundUri="";
    /**
     * Host activity cache, filled lazily by getSettingsActivity rather than read directly.
     */
    private NotificationsPreferences activity;
    public static String TAG = "NotificationPreferenceFragment";
    /**
     * Keys must match the preference keys in the notification_preferences resource. For a
     * mismatch, findPreference returns null and the first listener call in onCreate throws a
     * NullPointerException.
     */
    private static final String primaryUpdatesKey = "primary_updates_preference";
    private static final String secondaryUpdatesKey = "secondary_updates_preference";
    private static final String mentionUpdatesKey = "mention_updates_preference";
    private static final String directMessagesUpdateKey = "direct_messages_update_preference";
    private static final String teamImUpdateKey = "team_im_update_preference";
    private static final String oneOnOneUpdateKey = "one_o_one_update_preference";
    private static final String oneOnOneImSoundKey = "one_o_one_im_sound_preference";
    private static final String teamImSoundKey = "team_im_sound_preference";
    private static final String nonTeamNotifKey = "non_team_notif_pref";
    private static final String teamNotifKey = "team_notif_pref";
    private static final String reminderNotifKey = "reminder_notif_pref";
    private static final String reminderInfoKey = "reminder_info_pref";
    /**
     * Fragment tag of the saving dialog; saveSettings shows it under this tag and
     * onSettingsResponse removes it by the same tag.
     */
    private static final String progressTag = "1";
    /**
     * Mode string that saveSettings sends on the newer path; only applyMode assigns it.
     */
    private String notifyOnMobileValue;

    /**
     * 0 means none, 1 default and 2 alternate, matching the cases in applyMode; the value is
     * passed to NotificationSetting as the "selectedOpt" extra.
     */
    int selectedOption = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getSettingsActivity();

        // Listeners are registered through this reference. get() returns this fragment here
        // because the fragment is still strongly reachable while onCreate runs.
        WeakReference<NotificationPreferenceFragment> pref = new WeakReference<NotificationPreferenceFragment>(this);

        // The resource must be inflated before any findPreference call below, or every lookup
        // returns null.
        addPreferencesFromResource(EngageResourceIdsSecondary.notification_preferences);
        prefs = getSettingsActivity().getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Checkbox states read as off when they were never stored, while the reminder toggle below
        // defaults to on.
        boolean primaryUpdates = prefs.getBoolean("primary_updates_val_pref", false);
        boolean secondaryUpdates = prefs.getBoolean("secondary_updates_val_pref", false);
        boolean mentionUpdates = prefs.getBoolean("mention_updates_val_pref", false);
        boolean directMessages = prefs.getBoolean("send_direct_messages", false);
        boolean teamChats= prefs.getBoolean("team_chats_val_pref", false);
        boolean oneOnOne= prefs.getBoolean("one_o_one_val_pref", false);

        boolean reminderOnMobile = prefs.getBoolean("reminder_notify_on_mobile", true);

        // A missing mode falls back to NOTIFY_MODE_DEFAULT, which maps to option 1 below.
        String notifyOnMobile = prefs.getString("notify_on_mobile",PrefKeys.NOTIFY_MODE_DEFAULT);


        primaryUpdatesPref = (IconCheckBoxPreference) findPreference(primaryUpdatesKey);
        primaryUpdatesPref.setOnPreferenceChangeListener(pref.get());
        primaryUpdatesPref.setChecked(primaryUpdates);
        styleCheckBox(primaryUpdatesPref);

        secondaryUpdatesPref = (IconCheckBoxPreference) findPreference(secondaryUpdatesKey);
        secondaryUpdatesPref.setOnPreferenceChangeListener(pref.get());
        secondaryUpdatesPref.setChecked(secondaryUpdates);
        styleCheckBox(secondaryUpdatesPref);



        mentionUpdatesPref = (IconCheckBoxPreference) findPreference(mentionUpdatesKey);
        mentionUpdatesPref.setOnPreferenceChangeListener(pref.get());
        mentionUpdatesPref.setChecked(mentionUpdates);
        styleCheckBox(mentionUpdatesPref);


        directMessagesPref = (IconCheckBoxPreference) findPreference(directMessagesUpdateKey);
        directMessagesPref.setOnPreferenceChangeListener(pref.get());
        directMessagesPref.setChecked(directMessages);
        // The direct-messages row takes its title from LabelStrings rather than from the resource.
        directMessagesPref.setTitle(LabelStrings.messagesLabel);
        styleCheckBox(directMessagesPref);


        nonTeamNotifPref = (CustomPreference) findPreference(nonTeamNotifKey);
        nonTeamNotifPref.setOnPreferenceClickListener(pref.get());
        // Unlike the checkboxes, whose icon styleCheckBox hides, the mode row shows its icon.
        nonTeamNotifPref.showIcon();

        // Comparison ignores case, so a stored "Default"-style variant of NOTIFY_MODE_DEFAULT
        // still gives 1. Any value other than the default or alternate mode, NOTIFY_MODE_NONE
        // included, leaves 0.
        selectedOption = 0;

        if (notifyOnMobile.equalsIgnoreCase(PrefKeys.NOTIFY_MODE_DEFAULT))
            selectedOption = 1;
        else if (notifyOnMobile.equalsIgnoreCase(PrefKeys.NOTIFY_MODE_ALTERNATE))
            selectedOption = 2;


        // Applies the option so the title and notifyOnMobileValue match it. An unrecognized stored
        // mode is therefore sent back as NOTIFY_MODE_NONE on the next save.
        applyMode(selectedOption);


        reminderNotifPref = (IconCheckBoxPreference) findPreference(reminderNotifKey);
        reminderNotifPref.setOnPreferenceChangeListener(pref.get());
        reminderNotifPref.setChecked(reminderOnMobile);
        styleCheckBox(reminderNotifPref);

        reminderInfoPref = (CustomPreference)findPreference(reminderInfoKey);
        reminderInfoPref.setOnPreferenceClickListener(pref.get());


        teamImPref = (IconCheckBoxPreference) findPreference(teamImUpdateKey);
        teamImPref.setOnPreferenceChangeListener(pref.get());
        teamImPref.setChecked(teamChats);
        styleCheckBox(teamImPref);

        oneOnOnePref = (IconCheckBoxPreference) findPreference(oneOnOneUpdateKey);
        oneOnOnePref.setOnPreferenceChangeListener(pref.get());
        oneOnOnePref.setChecked(oneOnOne);
        styleCheckBox(oneOnOnePref);

        oneOnOneImSoundPref = (CustomPreference) findPreference(oneOnOneImSoundKey);
        oneOnOneImSoundPref.setOnPreferenceClickListener(pref.get());
        // Only a real URI is resolved to a ringtone title. Null or "NONE" (in any case) leaves the
        // summary as the resource gives it, for example after a silent pick.
        colleagueSoundUri = prefs.getString("colleague_sound", null);

        if (colleagueSoundUri != null && !colleagueSoundUri.equalsIgnoreCase("NONE"))
        {
            Ringtone rt = RingtoneManager.getRingtone(getSettingsActivity(), Uri.parse(colleagueSoundUri));
            String title = rt.getTitle(getSettingsActivity());
            oneOnOneImSoundPref.setSummary(title);
        }

        teamImSoundPref = (CustomPreference) findPreference(teamImSoundKey);
        teamImSoundPref.setOnPreferenceClickListener(pref.get());
        teamSoundUri = prefs.getString("team_sound", null);
        if (teamSoundUri != null && !teamSoundUri.equalsIgnoreCase("NONE"))
        {
            Ringtone rt = RingtoneManager.getRingtone(getSettingsActivity(), Uri.parse(teamSoundUri));
            String title = rt.getTitle(getSettingsActivity());
            teamImSoundPref.setSummary(title);
        }

        PreferenceScreen root = (PreferenceScreen)findPreference("root_preferences");

        // Newer settings path: the four per-update checkboxes are dropped from the type category,
        // while their objects stay alive for onPreferenceChange.
        if (getSettingsActivity().versionAtLeast12)
        {
            // Remove the preferences which are not to be used.
            CustomPreferenceCategory cat = (CustomPreferenceCategory) getPreferenceScreen().findPreference("type_of_notification_category");

            cat.removePreference(primaryUpdatesPref);
            cat.removePreference(secondaryUpdatesPref);
            cat.removePreference(mentionUpdatesPref);
            cat.removePreference(directMessagesPref);
            // App type 7 also drops the whole type category and the reminder and sound categories,
            // and shows the remaining non-team category under an upper-case notifications title.
            if (EngageApp.loadAppType() == 7){
                root.removePreference(cat);
                root.removePreference(getPreferenceScreen().findPreference("REMINDER_NOTIFITIONS"));
                root.removePreference((CustomPreferenceCategory)getPreferenceScreen().findPreference("NOTIF_IM_SOUND_SETTINGS"));
                CustomPreferenceCategory nonTeamNotifitionss = (CustomPreferenceCategory)getPreferenceScreen().findPreference("NON_TEAM_NOTIFITIONS");
                nonTeamNotifitionss.setTitle(getString(StringIds.notifications).toUpperCase());
            }
            // With chat disabled, the type category is removed along with the sound category. The
            // null check skips the removal when that category is not found.
            if (!FeatureFlags.isChatEnabled){
                root.removePreference(cat);
                CustomPreferenceCategory resetcat = (CustomPreferenceCategory) getPreferenceScreen().findPreference("NOTIF_IM_SOUND_SETTINGS");
                if(resetcat != null){
                    root.removePreference(resetcat);
                }
            }
        }
        else
        {
            // Remove the preferences which are not to be used.
            root.removePreference((CustomPreferenceCategory)getPreferenceScreen().findPreference("NON_TEAM_NOTIFITIONS"));
            // The legacy path has no mode row or reminder row, and legacy saveSettings reads only
            // checkboxes that are still on screen.
            root.removePreference(getPreferenceScreen().findPreference("REMINDER_NOTIFITIONS"));
        }
    }

    /**
     * Records the option and sets the mode row's title, its summary and the value saveSettings
     * sends. For example, option 2 formats the title with the alternate-mode label and sets
     * notifyOnMobileValue to NOTIFY_MODE_ALTERNATE. An option outside 0–2 only updates
     * selectedOption and leaves the title and value as they were. nonTeamNotifPref must already be
     * found, which is why onCreate calls this after the lookup.
     */
    protected void applyMode(int option)
    {
        selectedOption = option;
        switch(option)
        {
            case 0:
                nonTeamNotifPref.setTitle(String.format(getString(StringIds.notify_title_format),getString(StringIds.notify_mode_none)));
                nonTeamNotifPref.setSummary(StringIds.notify_mode_none_summary);
                notifyOnMobileValue = PrefKeys.NOTIFY_MODE_NONE;
                break;
            case 1:
                nonTeamNotifPref.setTitle(String.format(getString(StringIds.notify_title_format),getString(StringIds.notify_mode_default)));
                nonTeamNotifPref.setSummary(StringIds.notify_mode_default_summary);
                notifyOnMobileValue = PrefKeys.NOTIFY_MODE_DEFAULT;
                break;
            case 2:
                nonTeamNotifPref.setTitle(String.format(getString(StringIds.notify_title_format),getString(StringIds.notify_mode_alternate)));
                nonTeamNotifPref.setSummary(StringIds.notify_mode_alternate_summary);
                notifyOnMobileValue = PrefKeys.NOTIFY_MODE_ALTERNATE;
                break;
        }
    }

    /**
     * Inflates the fragment's own layout; attachToRoot is false because the framework attaches the
     * returned view itself.
     */
    @Override
    public View  onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(ResourceIds.notification_preference_fragment, container, false);
    }

    /**
     * Sets the check drawable on the checkbox and then hides the icon.
     */
    private void styleCheckBox(IconCheckBoxPreference p)
    {
        p.setIcon(ContextCompat.getDrawable(getSettingsActivity(), ViewIds.preference_check_icon));
        p.hideIcon();
    }

    /**
     * Dispatches on the clicked key, compared without regard to case. Sound rows open the system
     * channel page when notification channels are supported (requests 501 and 502), and otherwise
     * a notification ringtone picker (requests 100 and 101). The mode row is started from the host
     * activity with request 102, so its result reaches the host instead of this fragment's
     * onActivityResult. Returning false reports the click as not consumed.
     */
    @Override
    public boolean onPreferenceClick(Preference pref)
    {
        new StringBuilder().append("Preference Clicked ").append(pref);
        // A fresh read of the store, so that the picker is seeded with the latest saved sound
        // rather than the value cached at onCreate.
        SharedPreferences prefs = getSettingsActivity().getSharedPreferences(PrefKeys.SETTINGS_PREFS,Context.MODE_PRIVATE);
        if (pref.getKey().equalsIgnoreCase(teamImSoundKey))
        {
            if (Utility.supportsNotificationChannels(getSettingsActivity())) {
                openChannelSettings("team_chat_2", pref.getTitle(), prefs);
            } else {
                // The picker is preloaded with the stored team sound when one exists. A stored
                // "NONE" is passed as a URI string as well.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, pref.getTitle());
                teamSoundUri = prefs.getString("team_sound", null);
                if (teamSoundUri != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(teamSoundUri));
                }
                startActivityForResult(intent, 100);
            }
            // The host is flagged after either launch, on both the channel path and the picker
            // path.
            getSettingsActivity().navigatingWithinApp = true;
        }
        else if (pref.getKey().equalsIgnoreCase(oneOnOneImSoundKey))
        {
            if (Utility.supportsNotificationChannels(getSettingsActivity())) {
                openChannelSettings("private_chat_2", pref.getTitle(), prefs);
            } else {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, pref.getTitle());
                colleagueSoundUri = prefs.getString("colleague_sound", null);
                if (colleagueSoundUri != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(colleagueSoundUri));
                }
                startActivityForResult(intent, 101);
            }
            getSettingsActivity().navigatingWithinApp = true;
        }
        else if (pref.getKey().equalsIgnoreCase(nonTeamNotifKey))
        {
            Intent nonTeamNotifAct = new Intent(getSettingsActivity(),NotificationSetting.class);
            // The current option is passed along so NotificationSetting can preselect it.
            nonTeamNotifAct.putExtra("selectedOpt",selectedOption);
            getSettingsActivity().navigatingWithinApp = true;
            getSettingsActivity().startActivityForResult(nonTeamNotifAct, 102);
        }else if (pref.getKey().equalsIgnoreCase(reminderInfoKey)){
            getSettingsActivity().navigatingWithinApp = true;
            // Opens the intro animation with "fromReminder" set to true, without waiting for a
            // result.
            Intent intent = new Intent(getSettingsActivity(), AppIntroAnimation.class);
            intent.putExtra("fromReminder",true);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Mirrors the new value onto the matching checkbox; the cast assumes each listed preference
     * delivers a Boolean. The team-chats row is set to unchecked whatever the value. Returning
     * true accepts the change, so the framework also applies it and, for a persistent preference,
     * stores it under the preference's own key.
     */
    @Override
    public boolean onPreferenceChange(Preference pref, Object newVal)
    {
        new StringBuilder().append("PREF ").append(pref).append(" NEW VAL ");

        if (pref.getKey().equalsIgnoreCase(primaryUpdatesKey))
        {
            Boolean b = (Boolean)newVal;
            primaryUpdatesPref.setChecked(b);
        }
        else if (pref.getKey().equalsIgnoreCase(secondaryUpdatesKey))
        {
            Boolean b = (Boolean)newVal;
            secondaryUpdatesPref.setChecked(b);
        }
        else if (pref.getKey().equalsIgnoreCase(mentionUpdatesKey))
        {
            Boolean b = (Boolean)newVal;
            mentionUpdatesPref.setChecked(b);
        }
        else if (pref.getKey().equalsIgnoreCase(directMessagesUpdateKey))
        {
            Boolean b = (Boolean)newVal;
            directMessagesPref.setChecked(b);
        }

        else if (pref.getKey().equalsIgnoreCase(teamImUpdateKey))
        {
            teamImPref.setChecked(false);
        }

        else if (pref.getKey().equalsIgnoreCase(oneOnOneUpdateKey))
        {
            Boolean b = (Boolean)newVal;
            oneOnOnePref.setChecked(b);
        }
        return true;
    }

    /**
     * Runs on each return to the screen, so the reminder row reflects widgets added or removed
     * elsewhere. The summary warns when no widget instance exists and is cleared otherwise, and
     * the checkbox is reloaded from the store, defaulting to on.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        if (reminderNotifPref != null)
        {
            boolean reminderOnMobile = prefs.getBoolean("reminder_notify_on_mobile", true);
            if(!WidgetProvider.hasWidgetInstances(getSettingsActivity())){
                reminderNotifPref.setSummary(StringIds.reminder_widget_missing);
            }else{
                reminderNotifPref.setSummary("");
            }
            reminderNotifPref.setChecked(reminderOnMobile);
        }
    }










    /**
     * Shows the saving dialog under progressTag, builds a string array from the current choices
     * and queues a POST on the secondary queue. The dialog stays up until onSettingsResponse
     * removes it. Booleans are sent as "true" or "false" through string concatenation.
     */
    protected void saveSettings()
    {
        DialogFragmentHelper.showDialogFragment(getSettingsActivity(), getString(StringIds.saving_settings),true,progressTag);
        if (getSettingsActivity().versionAtLeast12)
        {
            // Newer path: the array holds the credentials and device id, then the mode string, the
            // reminder, one-on-one and team-chat states, and a fixed "true".
            String[] args = new String[]{Engage.XSRF,
                    Engage.USERID,
                    Utility.getDeviceId(getSettingsActivity().getApplicationContext()),

                    "" + notifyOnMobileValue,
                    "" + reminderNotifPref.isChecked(),
                    "" + oneOnOnePref.isChecked(),
                    "" + teamImPref.isChecked(),
                    "true"
            };


            NotificationsPreferences notifications = getSettingsActivity();
            HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.API_BASE_URL+"v2/users/notifications/save_settings.json", Utility.getSessionCookie(), 418,args, ChatDataManager.engageComm, notifications, null, 1);
            TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);

        }
        else
        {
            // Legacy path: live checkbox states are mixed with values read from the store (each
            // defaulting to true when absent) and with fixed "true", "false" and empty slots. Each
            // value's position must be kept when the array is edited.
            String[] args = new String[]{Engage.XSRF,
                    Engage.USERID,
                    Utility.getDeviceId(getSettingsActivity().getApplicationContext()),
                    "true",
                    "" + prefs.getBoolean("status_updates_val_pref", true),
                    "" + prefs.getBoolean("colleague_wall_updates_val_pref", true),
                    "" + directMessagesPref.isChecked(),
                    "" + prefs.getBoolean("team_wall_updates_val_pref", true),
                    "false",
                    "" + prefs.getBoolean("task_updates_val_pref", true),
                    "" + prefs.getBoolean("app_feeds_val_pref", true),
                    "" + prefs.getBoolean("file_updates_val_pref", true),
                    "" + teamImPref.isChecked(),
                    "" + oneOnOnePref.isChecked(),
                    "false",
                    "",
                    "",
                    "",
                    "" +  primaryUpdatesPref.isChecked(),
                    "" + secondaryUpdatesPref.isChecked(),
                    "" + mentionUpdatesPref.isChecked()
            };

            HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.LEGACY_SAVE_SETTINGS_URL, Utility.getSessionCookie(), 132,args, ChatDataManager.engageComm, getSettingsActivity(), null, 1);
            TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
        }
    }

    /**
     * Handles the save reply carried in response.response.headers. An error_code of "200" that
     * comes with an "error" entry shows the server's message and keeps the screen open. Without
     * that entry, it stores the returned data, shows settings_saved and finishes the host. Both of
     * those branches remove the dialog. Any other code removes the dialog and shows
     * settings_save_failed, but only when that string is non-blank. Missing headers or a missing
     * error_code leave the dialog showing. The method always returns null.
     */
    public Response2 onSettingsResponse(HttpRequest2 response)
    {
        new StringBuilder().append("Settings Response ").append(response.response.headers);
        if (response.response.headers != null)
            if (response.response.headers.containsKey("error_code"))
            {
                // The stored code is compared with equals, so it must be the String "200"; an
                // Integer 200 would not match and would take the failure branch.
                if (response.response.headers.get("error_code").equals("200"))
                {
                    String msg = getString(StringIds.settings_saved);
                    if (response.response.headers.containsKey("error"))
                    {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> errorData = (HashMap<String, String>) response.response.headers.get("error");
                        msg = errorData.get("message");
                        // The toast is posted through the handler, so it runs on the handler's
                        // looper.
                        handler.post(new MessageErrorToast(this,msg));
                    }
                    else
                    {

                        // the saved settings are kept on the device, where this screen and the push service read them
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> data = (HashMap<String, Object>) response.response.headers.get("data");
                        // A null data entry skips the local store update, but the branch still
                        // reports success and finishes the host.
                        if (data != null)
                            Utility.saveSettings(data, prefs, prefsEditor, getSettingsActivity());




                        handler.post(new MessageToast(this,msg));


                        // The host is flagged before it finishes.
                        getSettingsActivity().navigatingWithinApp = true;
                        getSettingsActivity().finish();
                    }
                    DialogFragmentHelper.removeDialogFragment(getSettingsActivity(),progressTag);
                }
                else
                {

                    String msg = getString(StringIds.settings_save_failed);
                    if (msg.trim().length() > 0)
                    {
                        DialogFragmentHelper.removeDialogFragment(getSettingsActivity(),progressTag);
                        handler.post(new MessageNonEmptyToast(this,msg));
                    }
                }
            }
        return null;
    }

    /**
     * Handles two kinds of return. A RESULT_OK picker result with data stores the picked URI under
     * team_sound or colleague_sound and shows the ringtone's title. A return from the system
     * channel page with no data, on a device that supports channels, reads the channel's current
     * sound instead. super is called last in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SharedPreferences.Editor editor = getSettingsActivity().getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE).edit();
        String title = "";
        // Sound bundled with the app; a channel using it counts as no custom sound
        Uri uri = Uri.parse("android.resource://" + getSettingsActivity().getPackageName() + "/" + EngageResourceIdsQuaternary.default_notification_sound);
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // The picker returns no URI when "silent" is chosen, so "NONE" is stored with an empty
            // title; onCreate then skips resolving it.
            String toSave = "NONE";
            if (pickedUri != null)
            {
                Ringtone rt = RingtoneManager.getRingtone(getSettingsActivity(), pickedUri);
                title = rt.getTitle(getSettingsActivity());
                toSave = pickedUri.toString();
            }

            // Codes 100 and 501 write the team sound. 502 and every other code, such as 101, fall
            // through to the colleague sound.
            if (requestCode == 100)
            {
                editor.putString("team_sound", toSave);
                teamImSoundPref.setSummary(title);
            }else if (requestCode == 501) {
                editor.putString("team_sound", toSave);
                teamImSoundPref.setSummary(title);
            } else if (requestCode == 502) {
                editor.putString("colleague_sound", toSave);
                oneOnOneImSoundPref.setSummary(title);
            }
            else
            {
                editor.putString("colleague_sound", toSave);
                oneOnOneImSoundPref.setSummary(title);
            }
            // apply() writes to memory at once and to disk in the background.
            editor.apply();
        }
        // This branch runs only when no data came back, which is the case the channel page gives.
        // It relies on the channel's stored sound rather than on any intent extra.
        if(data==null&&Utility.supportsNotificationChannels(getSettingsActivity())) {
            NotificationManager notificationManager = (NotificationManager) getSettingsActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (requestCode == 501 && notificationManager != null) {
                NotificationChannel channel=null;
                if(notificationManager!=null)
                    channel = notificationManager.getNotificationChannel("team_chat_2");
                Uri pickedUri=null;
                if(channel!=null)
                    pickedUri =channel.getSound();
                // A null sound, or the bundled default from the line above, counts as no custom
                // sound. putString with null removes the key, so onCreate later finds nothing
                // stored and leaves the summary alone.
                if (pickedUri != null && !pickedUri.equals(uri)) {
                    Ringtone rt = RingtoneManager.getRingtone(getSettingsActivity(), pickedUri);
                    title = rt.getTitle(getSettingsActivity());
                    editor.putString("team_sound", pickedUri.toString());
                    editor.apply();
                    teamImSoundPref.setSummary(title);
                }else{
                    editor.putString("team_sound", null);
                    editor.apply();
                    teamImSoundPref.setSummary("");
                }
            } else if (requestCode == 502 && notificationManager != null) {
                NotificationChannel channel=null;
                if(notificationManager!=null)
                    channel = notificationManager.getNotificationChannel("private_chat_2");
                Uri pickedUri=null;
                if(channel!=null)
                    pickedUri =channel.getSound();
                if (pickedUri != null && !pickedUri.equals(uri)) {
                    Ringtone rt = RingtoneManager.getRingtone(getSettingsActivity(), pickedUri);
                    title = rt.getTitle(getSettingsActivity());
                    editor.putString("colleague_sound", pickedUri.toString());
                    editor.apply();
                    oneOnOneImSoundPref.setSummary(title);
                }else{
                    editor.putString("colleague_sound", null);
                    editor.apply();
                    oneOnOneImSoundPref.setSummary("");
                }
            }
        }

        // Forwards to the framework after the local handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Casts the host to NotificationsPreferences on first use and caches it; any other host type
     * makes the cast throw. Before the fragment is attached, getActivity returns null, so the
     * cache stays empty and the caller gets null.
     */
    final NotificationsPreferences getSettingsActivity()
    {
        if (this.activity == null)
            this.activity = (NotificationsPreferences)getActivity();
        return this.activity;
    }


    private void openChannelSettings(String channelId, CharSequence channelName, SharedPreferences prefs) {

        // team_chat_2 maps to 501 and private_chat_2 to 502; any other id starts with request code
        // 0, which onActivityResult's channel branch does not handle.
        int requestCode = 0;
        if (channelId.equalsIgnoreCase("team_chat_2")) {
            requestCode = 501;
        } else if(channelId.equalsIgnoreCase("private_chat_2")) {
            requestCode = 502;
        }
        colleagueSoundUri = prefs.getString("colleague_sound", null);
        // Opens the system notification page for this package's channel. onActivityResult then
        // reads the channel's sound when the page returns without data.
        final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getSettingsActivity().getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, channelName);
        if (colleagueSoundUri != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(colleagueSoundUri));
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }
}
