/*
 * Lets the user choose notification settings in one of two modes picked from the launching intent.
 * In team mode it shows up to four rows for a team, each meaning a notification level indexed 0 to
 * 3, and posts the chosen index to the server. In feed mode it shows an enable switch, and on
 * newer servers four sub switches plus a NotificationSettingsFragment, and saves them through
 * RequestUtility or a queued POST. Server replies arrive in handleServerResponse, which turns them
 * into Messages that handleMessage uses to update static flags, shared preferences and the cached
 * PageItem before leaving. Every exit path, whether back, home, a row tap outside team mode or a
 * finished save, runs through checkTermsOfService.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.PageItem;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class NotificationSetting extends EngageBaseActivity implements View.OnClickListener {
	/**
	 * onCreate binds these only in the feed-settings branch, and the four sub switches only when
	 * the server is 12.92 or later; in team mode all of them stay null.
	 */
	SwitchCompat enableSwitch, firstSubSwitch, secondSubSwitch, thirdSubSwitch, fourthSubSwitch;

    protected ToolbarManager toolbarManager;
    /**
     * Index of the checked row: 0 first, 1 second, 2 third, 3 fourth. It is sent to the server as
     * a decimal string and returned to the caller under the same "selectedOpt" key it was read
     * from.
     */
    int selectedOption = 0;
    /**
     * Value loaded from the cached PageItem. A selectedOption that differs from it shows the Save
     * button and makes back ask before discarding.
     */
    int originalOption = 0;
    String teamName, teamId;
    /**
     * teamMode is true only when a cached team with a non-empty name was found. noTeamSelected is
     * set outside team mode so that the synthetic click at the end of setup is absorbed by
     * checkTermsOfService instead of closing the screen.
     */
    boolean teamMode, noTeamSelected = false;
    /**
     * Weak self reference, used as the context, click listener and request callback throughout.
     */
    private WeakReference<NotificationSetting> activityRef;
    SharedPreferences preferences;
    private boolean isVersion1291OrLater;
    private boolean isVersion1292OrLater = false;
    boolean fromFeedSettings = false;
    /**
     * Tag of the saving progress dialog. handleServerResponse removes it by this tag, so any
     * dialog shown with a different tag would stay open.
     */
    String progressTag = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);

        // The static layout flag chooses between the base class's setContentLayout and the plain
        // setContentView for the same layout.
        if(Engage.useAlternateLayout)
			setContentLayout(ResourceIds.notification_setting);
		else
			setContentView(ResourceIds.notification_setting);

        selectedOption=0;
        Bundle bn=getIntent().getExtras();
        if(bn!=null){
            // "selectedOpt" takes precedence. Because of the else-if, "teamID" is read only when
            // it is absent, so a caller that passes a bare option index never enters team mode.
            if(bn.containsKey("selectedOpt")){
                selectedOption=bn.getInt("selectedOpt", 0);
            }
            else if(bn.containsKey("teamID")){
                teamId=bn.getString("teamID", "");
                // If the team is not cached, teamName stays null, both option fields stay 0 and
                // the screen falls back to non-team mode.
                PageItem pageItem = ConversationCache2.getConversation(teamId);
                if(pageItem!=null){
                    teamName=pageItem.name2;
                    selectedOption = pageItem.notificationOption;
                    originalOption = pageItem.notificationOption;
                }
                if(teamName!=null && teamName.length()>0){
                    teamMode=true;
                }
            }
            // Read on its own, so feed mode can be combined with either of the keys above.
            if(bn.containsKey("fromFeedSettings")){
                fromFeedSettings = bn.getBoolean("fromFeedSettings",false);
            }
        }

        preferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        String version = preferences.getString("mangoapps_current_version","0.0");
        // The parts are compared as numbers, so "13.0" and "12.100" pass. A missing key gives
        // "0.0", so both flags are false.
        isVersion1291OrLater = Utility.compareVersions(version, "12.91") >= 0;
        isVersion1292OrLater = Utility.compareVersions(version, "12.92") >= 0;

        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarManager = new ToolbarManager(activityRef.get(), toolbar);

        // Team-option rows are used unless the screen was opened from feed settings. In feed mode
        // the row layout is hidden and switches are shown instead.
        if(!fromFeedSettings){
            toolbarManager.setTitleWithBack(getString(StringIds.team_notification_title), (AppCompatActivity) activityRef.get(), true);

            findViewById(ViewIds2.option_first_row).setOnClickListener(activityRef.get());
            findViewById(ViewIds2.option_second_row).setOnClickListener(activityRef.get());
            findViewById(ViewIds2.option_third_row).setOnClickListener(activityRef.get());

            if(teamMode){
                ((TextView)findViewById(ViewIds2.option_second_text)).setText(String.format(getString(StringIds.option_second_format), teamName));
                ((TextView)findViewById(ViewIds2.option_first_text)).setText(String.format(getString(StringIds.option_first_format), teamName));
                ((TextView)findViewById(ViewIds2.option_third_text)).setText(String.format(getString(StringIds.option_third_format), teamName));
                ((TextView)findViewById(ViewIds2.option_fourth_text)).setText(String.format(getString(StringIds.option_fourth_format), teamName));

                // The fourth level is offered only on servers at 12.91 or later. On older servers
                // its row is hidden and gets no listener, so index 3 cannot be picked.
                if (isVersion1291OrLater) {
                    findViewById(ViewIds2.option_fourth_row).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.option_fourth_row).setOnClickListener(activityRef.get());
                }
                else
                    findViewById(ViewIds2.option_fourth_row).setVisibility(View.GONE);

                // At this point selectedOption equals originalOption, so this only clears left
                // toolbar actions and adds no Save button.
                populateNotificationList();
            }
            else {
                findViewById(ViewIds2.option_fourth_row).setVisibility(View.GONE);
                noTeamSelected = true;
            }

            // Simulate a click on the stored option so its check mark is shown
            View view =new View(this);
            // A value outside 0 to 3 leaves the view without a matching id, so onClick passes it
            // to super.onClick and no row is checked.
            if(selectedOption==0){
                view.setId(ViewIds2.option_first_row);
            }
            else if(selectedOption==1){
                view.setId(ViewIds2.option_second_row);
            }
            else if(selectedOption==2){
                view.setId(ViewIds2.option_third_row);
            }
            else if(selectedOption==3){
                view.setId(ViewIds2.option_fourth_row);
            }
            // In team mode this refreshes the Save button. Otherwise it reaches
            // checkTermsOfService while noTeamSelected is true, which just clears the flag. As a
            // result the first real row tap finishes the screen with that row's index: passed 2,
            // the third row shows checked, and tapping the first row returns 0.
            onClick(view);
        }else{

            toolbarManager.setTitleWithBack(getString(StringIds.feed_notification_title), (AppCompatActivity) activityRef.get(), true);
            // In feed mode the Save button is always present, whether or not anything changed.
            toolbarManager.addStyledButton(StringIds.save, getString(StringIds.save), activityRef.get(), UiUtils.getActionButtonStyle(), getResources().getColor(ColorIds.action_text));
            findViewById(ViewIds2.team_options_layout).setVisibility(View.GONE);

            enableSwitch = (SwitchCompat) findViewById(ViewIds2.enable_switch);
            findViewById(ViewIds2.enable_switch_layout).setVisibility(View.VISIBLE);
            // The switch starts from the static recentSelectedTeamEnabled flag, which
            // handleMessage and storeSwitchSettings write back after a successful save.
            enableSwitch.setChecked(Engage.recentSelectedTeamEnabled);
            enableSwitch.setEnabled(true);

            if (isVersion1292OrLater) {
                // Replaces the title set just above with the formatted one that includes the inbox
                // label.
                toolbarManager.setTitleWithBack(String.format(getString(StringIds.feed_notification_title_format), LabelStrings.inboxLabel), (AppCompatActivity) activityRef.get(), true);

                findViewById(ViewIds2.sub_options_layout).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.more_settings_row).setOnClickListener(activityRef.get());
                firstSubSwitch = (SwitchCompat) findViewById(ViewIds2.first_sub_switch);
                secondSubSwitch = (SwitchCompat) findViewById(ViewIds2.second_sub_switch);
                thirdSubSwitch = (SwitchCompat) findViewById(ViewIds2.third_sub_switch);
                fourthSubSwitch = (SwitchCompat) findViewById(ViewIds2.fourth_sub_switch);

                // Sub switches mirror the static LabelStrings flags, which are updated only after
                // the server confirms a save.
                firstSubSwitch.setChecked(LabelStrings.firstSubOption);
                secondSubSwitch.setChecked(LabelStrings.secondSubOption);
                thirdSubSwitch.setChecked(LabelStrings.thirdSubOption);
                fourthSubSwitch.setChecked(LabelStrings.fourthSubOption);
            }
        }
	}

    /**
     * Rebuilds the toolbar, rows and switches from the current fields in the same way onCreate
     * does, including the synthetic click on the stored option, with a new ToolbarManager
     * instance.
     */
    private void setupPopup(){

        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarManager = new ToolbarManager(activityRef.get(), toolbar);

        if(!fromFeedSettings){
            toolbarManager.setTitleWithBack(getString(StringIds.team_notification_title),(AppCompatActivity) activityRef.get(),true);

            findViewById(ViewIds2.option_first_row).setOnClickListener(activityRef.get());
            findViewById(ViewIds2.option_second_row).setOnClickListener(activityRef.get());
            findViewById(ViewIds2.option_third_row).setOnClickListener(activityRef.get());

            if(teamMode){
                ((TextView)findViewById(ViewIds2.option_second_text)).setText(String.format(getString(StringIds.option_second_format), teamName));
                ((TextView)findViewById(ViewIds2.option_first_text)).setText(String.format(getString(StringIds.option_first_format), teamName));
                ((TextView)findViewById(ViewIds2.option_third_text)).setText(String.format(getString(StringIds.option_third_format), teamName));
                ((TextView)findViewById(ViewIds2.option_fourth_text)).setText(String.format(getString(StringIds.option_fourth_format), teamName));

                if (isVersion1291OrLater) {
                    findViewById(ViewIds2.option_fourth_row).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.option_fourth_row).setOnClickListener(activityRef.get());
                }
                else
                    findViewById(ViewIds2.option_fourth_row).setVisibility(View.GONE);

                populateNotificationList();
            }
            else {
                findViewById(ViewIds2.option_fourth_row).setVisibility(View.GONE);
                noTeamSelected = true;
            }

            View view =new View(this);
            if(selectedOption==0){
                view.setId(ViewIds2.option_first_row);
            }
            else if(selectedOption==1){
                view.setId(ViewIds2.option_second_row);
            }
            else if(selectedOption==2){
                view.setId(ViewIds2.option_third_row);
            }
            else if(selectedOption==3){
                view.setId(ViewIds2.option_fourth_row);
            }
            onClick(view);

        }
        else {
            toolbarManager.setTitleWithBack(getString(StringIds.feed_notification_title),(AppCompatActivity) activityRef.get(),true);
            toolbarManager.addStyledButton(StringIds.save,getString(StringIds.save),activityRef.get(), UiUtils.getActionButtonStyle(),getResources().getColor( ColorIds.action_text ));

            findViewById(ViewIds2.team_options_layout).setVisibility(View.GONE);

            enableSwitch = (SwitchCompat) findViewById(ViewIds2.enable_switch);
            findViewById(ViewIds2.enable_switch_layout).setVisibility(View.VISIBLE);
            enableSwitch.setChecked(Engage.recentSelectedTeamEnabled);
            enableSwitch.setEnabled(true);

            if (isVersion1292OrLater) {
                toolbarManager.setTitleWithBack(String.format(getString(StringIds.feed_notification_title_format), LabelStrings.inboxLabel),(AppCompatActivity) activityRef.get(),true);

                findViewById(ViewIds2.sub_options_layout).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.more_settings_row).setOnClickListener(activityRef.get());
                firstSubSwitch = (SwitchCompat) findViewById(ViewIds2.first_sub_switch);
                secondSubSwitch = (SwitchCompat) findViewById(ViewIds2.second_sub_switch);
                thirdSubSwitch = (SwitchCompat) findViewById(ViewIds2.third_sub_switch);
                fourthSubSwitch = (SwitchCompat) findViewById(ViewIds2.fourth_sub_switch);

                firstSubSwitch.setChecked(LabelStrings.firstSubOption);
                secondSubSwitch.setChecked(LabelStrings.secondSubOption);
                thirdSubSwitch.setChecked(LabelStrings.thirdSubOption);
                fourthSubSwitch.setChecked(LabelStrings.fourthSubOption);
            }
        }
    }

    /**
     * Rebinds the four sub switches and the more-settings listener, resetting each switch to its
     * stored static flag and dropping any unsaved toggles.
     */
    private void resetModes() {

        findViewById(ViewIds2.more_settings_row).setOnClickListener(activityRef.get());
        firstSubSwitch = (SwitchCompat) findViewById(ViewIds2.first_sub_switch);
        secondSubSwitch = (SwitchCompat) findViewById(ViewIds2.second_sub_switch);
        thirdSubSwitch = (SwitchCompat) findViewById(ViewIds2.third_sub_switch);
        fourthSubSwitch = (SwitchCompat) findViewById(ViewIds2.fourth_sub_switch);

        firstSubSwitch.setChecked(LabelStrings.firstSubOption);
        secondSubSwitch.setChecked(LabelStrings.secondSubOption);
        thirdSubSwitch.setChecked(LabelStrings.thirdSubOption);
        fourthSubSwitch.setChecked(LabelStrings.fourthSubOption);

    }

    /**
     * Clears the left toolbar actions first so the button never appears twice, then adds Save only
     * if the choice differs. For example, with originalOption 1, tapping the fourth row shows
     * Save, and tapping the second row again hides it.
     */
    private void populateNotificationList() {
        toolbarManager.clearLeftActions();
        if(originalOption != selectedOption)
            toolbarManager.addStyledButton(StringIds.save,getString(StringIds.save),activityRef.get(), UiUtils.getActionButtonStyle(),getResources().getColor( ColorIds.action_text ));
    }

    @Override
    public void onClick(View v) {
        // Each row branch shows its own check mark, hides the other three so exactly one stays
        // visible, and records its index.
        if(v.getId() == ViewIds2.option_first_row){
            findViewById(ViewIds2.option_first_check).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.option_second_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_third_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_fourth_check).setVisibility(View.INVISIBLE);

            selectedOption = 0;

            // In team mode a tap only updates the pending choice. Otherwise a tap leaves through
            // checkTermsOfService, which returns the index unless noTeamSelected absorbs the call.
            if(teamMode)
                populateNotificationList();
            else
                checkTermsOfService();
        }
        else if(v.getId() == ViewIds2.option_second_row){
            findViewById(ViewIds2.option_first_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_second_check).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.option_third_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_fourth_check).setVisibility(View.INVISIBLE);

            selectedOption = 1;

            if(teamMode)
                populateNotificationList();
            else
                checkTermsOfService();
        }
        else if(v.getId() == ViewIds2.option_third_row){
            findViewById(ViewIds2.option_first_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_second_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_third_check).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.option_fourth_check).setVisibility(View.INVISIBLE);

            selectedOption = 2;

            if(teamMode)
                populateNotificationList();
            else
                checkTermsOfService();
        }
        else if(v.getId() == ViewIds2.option_fourth_row){
            findViewById(ViewIds2.option_first_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_second_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_third_check).setVisibility(View.INVISIBLE);
            findViewById(ViewIds2.option_fourth_check).setVisibility(View.VISIBLE);

            selectedOption = 3;

            if(teamMode)
                populateNotificationList();
            else
                checkTermsOfService();
        }
        else if (v.getId() == ViewIds2.action_button || v.getId() == ViewIds2.action_button_secondary) {
            // Both toolbar action buttons carry an integer tag. Save is recognised either by its
            // string id or by the save icon id.
            int ip = Utility.getViewTagInt(v);
            if (ip == StringIds.save || ip == ViewIds.save_icon) {
                if (!teamMode) {
                    if (isVersion1292OrLater) {
                        // When the more-settings fragment is attached, its two switches are sent
                        // live alongside the stored sub-option flags. Otherwise the activity's
                        // switches are sent live alongside the stored fragment flags, so each save
                        // carries both groups.
                        if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG) != null) {
                            NotificationSettingsFragment notificationSettingsFragment = (NotificationSettingsFragment) getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG);

                            NotificationSetting activity = (NotificationSetting) notificationSettingsFragment.getActivity();
                            if (activity != null) {
                                DialogFragmentHelper.showDialogFragment(activity, notificationSettingsFragment.getString(StringIds.progress_saving), true, "1");
                                RequestUtility.saveFeedSettingsAll(activity, Engage.recentSelectedTeamEnabled, notificationSettingsFragment.firstSwitch.isChecked(), notificationSettingsFragment.secondSwitch.isChecked(), LabelStrings.firstSubOption, LabelStrings.secondSubOption, LabelStrings.thirdSubOption, LabelStrings.fourthSubOption);
                            }
                        } else {

                            boolean enabled = enableSwitch.isChecked();
                            DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.progress_saving), true, progressTag);
                            RequestUtility.saveFeedSettingsAll(activityRef.get(), enabled, LabelStrings.fragmentFirstOption, LabelStrings.fragmentSecondOption, firstSubSwitch.isChecked(), secondSubSwitch.isChecked(), thirdSubSwitch.isChecked(),fourthSubSwitch.isChecked());

                        }
                    }else {

                        // Before 12.92 only the enable state is saved, and only when it changed.
                        // An unchanged value skips the request and leaves through
                        // checkTermsOfService.
                        boolean newEnabled = enableSwitch.isChecked();
                        if (newEnabled != Engage.recentSelectedTeamEnabled) {

                            DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.progress_saving), true, progressTag);

                            // Queued as request type 439 with the new state as its only parameter.
                            // The reply comes back through handleServerResponse, which removes the
                            // progress dialog.
                            HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.BASE_URL + "v2/feeds/save_settings.json", Utility.getSessionCookie(), 439, new String[]{String.valueOf(newEnabled)}, ChatDataManager.engageComm, activityRef.get(), newEnabled, 1);
                            TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
                        } else {
                            checkTermsOfService();
                        }

                    }
                }else {

                    // Team mode: an unchanged choice returns at once without a request. Otherwise
                    // type 455 posts the index for this team.
                    if (originalOption == selectedOption) {
                        finishWithResult();
                    } else {

                        HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.BASE_URL + "teams/" + teamId + "/create_notification_setting_for_user.json", Utility.getSessionCookie(), 455, new String[]{"" + selectedOption}, ChatDataManager.engageComm, activityRef.get(), null, 1);
                        TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
                        DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.progress_saving), true, progressTag);
                    }
                }
            }
        }else if (v.getId() == ViewIds2.more_settings_row) {
            // Hides the main settings container and swaps the fragment in under its TAG. The save,
            // back and reply handlers later find it by that TAG.
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                findViewById(ViewIds2.settings_container).setVisibility(View.GONE);
                findViewById(ViewIds2.fragment_container).setVisibility(View.VISIBLE);
                NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();
                fm.beginTransaction().replace(ViewIds2.fragment_container, notificationSettingsFragment, NotificationSettingsFragment.TAG).commitAllowingStateLoss();
            }
        }
        else{
			// Any other view id, including toolbar controls the base class adds, goes to the base
			// handler.
			super.onClick(v);
		}
    }

    /**
     * Copies the switches into the static flags and persists them with commit, which writes
     * synchronously. The same keys are written by the success path in handleMessage.
     */
    private void storeSwitchSettings() {

        LabelStrings.firstSubOption = firstSubSwitch.isChecked();
        LabelStrings.secondSubOption = secondSubSwitch.isChecked();
        LabelStrings.thirdSubOption = thirdSubSwitch.isChecked();
        LabelStrings.fourthSubOption = fourthSubSwitch.isChecked();
        Engage.recentSelectedTeamEnabled = enableSwitch.isChecked();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PrefKeys.FIRST_SUB_OPTION_KEY,LabelStrings.firstSubOption);
        editor.putBoolean(PrefKeys.SECOND_SUB_OPTION_KEY,LabelStrings.secondSubOption);
        editor.putBoolean(PrefKeys.THIRD_SUB_OPTION_KEY,LabelStrings.thirdSubOption);
        editor.putBoolean(PrefKeys.FOURTH_SUB_OPTION_KEY,LabelStrings.fourthSubOption);
        editor.putBoolean("recentSelectedTeam_enable", Engage.recentSelectedTeamEnabled);
        editor.commit();
    }

    /**
     * Repeats the Save-button branches of onClick for feed mode: the combined save on 12.92 and
     * later, and the single enable-state request before that.
     */
    private void saveSettings() {
        if (isVersion1292OrLater) {
            if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG) != null) {
                NotificationSettingsFragment notificationSettingsFragment = (NotificationSettingsFragment) getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG);

                NotificationSetting activity = (NotificationSetting) notificationSettingsFragment.getActivity();
                if (activity != null) {
                    DialogFragmentHelper.showDialogFragment(activity, notificationSettingsFragment.getString(StringIds.progress_saving), true, "1");
                    RequestUtility.saveFeedSettingsAll(activity, Engage.recentSelectedTeamEnabled, notificationSettingsFragment.firstSwitch.isChecked(), notificationSettingsFragment.secondSwitch.isChecked(), LabelStrings.firstSubOption, LabelStrings.secondSubOption, LabelStrings.thirdSubOption, LabelStrings.fourthSubOption);
                }
            } else {

                boolean enabled = enableSwitch.isChecked();
                DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.progress_saving), true, progressTag);
                RequestUtility.saveFeedSettingsAll(activityRef.get(), enabled, LabelStrings.fragmentFirstOption, LabelStrings.fragmentSecondOption, firstSubSwitch.isChecked(), secondSubSwitch.isChecked(), thirdSubSwitch.isChecked(),fourthSubSwitch.isChecked());

            }
        }else {

            boolean newEnabled = enableSwitch.isChecked();
            if (newEnabled != Engage.recentSelectedTeamEnabled) {

                DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.progress_saving), true, progressTag);

                HttpRequest httpRequest = new HttpRequest(1, "POST", PrefKeys.BASE_URL + "v2/feeds/save_settings.json", Utility.getSessionCookie(), 439, new String[]{String.valueOf(newEnabled)}, ChatDataManager.engageComm, activityRef.get(), newEnabled, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
            } else {
                checkTermsOfService();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home-up is consumed and routed like back. Other menu items return false and are left
        // unhandled.
        if (id == android.R.id.home) {
            checkTermsOfService();
            return true;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through checkTermsOfService. Other keys return false without
        // reaching the base implementation.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            checkTermsOfService();
            return true;
        }
        return false;
    }

    private void checkTermsOfService() {
        // In feed mode, back first closes an open fragment and restores the main container. Only
        // when no fragment is shown does the activity finish, without setting a result here. The
        // result is set in handleMessage after a successful save.
        if(noTeamSelected || fromFeedSettings){
           if(fromFeedSettings){
               if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG) != null) {
                   findViewById(ViewIds2.settings_container).setVisibility(View.VISIBLE);
                   findViewById(ViewIds2.fragment_container).setVisibility(View.GONE);
                   FragmentManager fm = getSupportFragmentManager();
                   if (fm != null)
                       fm.beginTransaction()
                               .remove(getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG)).commit();
               } else {
                   finishRequested = true;
                   finish();
               }
           }else{
               // Non-feed, non-team mode: the first call only clears the flag and the screen stays
               // open.
               noTeamSelected = false;
           }
        }
        else {
            if(teamMode){
                // A pending team change asks the user first. The positive button uses
                // DismissAndFinishListener and the negative button uses DismissDialogListener.
                if(originalOption != selectedOption){
                    AppCompatDialog actDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(), null,StringIds.discard_title, StringIds.discard_message);
                    actDialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new DismissAndFinishListener(NotificationSetting.this, actDialog));
                    actDialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(new DismissDialogListener(NotificationSetting.this, actDialog));
                    actDialog.show();
                }
                else{
                    finishWithResult();
                }
            }
            else{
                finishWithResult();
            }
        }
    }

    /**
     * Sets finishRequested on the base class before finishing and returns the current index under
     * the same "selectedOpt" key the intent used.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("selectedOpt", selectedOption);
        setResult(RESULT_OK, intent);

        finishRequested = true;
        finish();
    }

    /**
     * Builds the same discard dialog that checkTermsOfService shows for an unsaved team change.
     */
    private void showDiscardDialog()
    {
        AppCompatDialog actDialog=UiUtils.createTextDialogRes((Activity) activityRef.get(), null,StringIds.discard_title, StringIds.discard_message);
        actDialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new DismissAndFinishListener(NotificationSetting.this, actDialog));
        actDialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(new DismissDialogListener(NotificationSetting.this, actDialog));
        actDialog.show();
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // The progress dialog is removed for every reply, whether it failed, succeeded or came
        // from cache.
        DialogFragmentHelper.removeDialogFragment(activityRef.get(), progressTag);
        HashMap<String, Object> headers = request.response.headers;

        new StringBuilder("cacheModified() ").append(headers);

        // The base class parses the reply into Response2. Cached replies fall through without
        // posting any message.
        Response2 response2 = super.handleServerResponse(request);

        int requestCode = request.requestType;
        if (!response2.fromCache) {
            if (response2.failed) {
                String data = response2.errorMessage;
                // For types 439 and 440, a failure with a non-empty error text posts the text as a
                // what -1 message. Type 439 also posts arg2 4 so the enable switch is reverted. An
                // empty error posts nothing.
                if (requestCode == 439 || requestCode == 440) {

                    if (data != null && !data.isEmpty()) {
                        Message message = messageHandler.obtainMessage(-1, 0, 0, data);
                        messageHandler.sendMessage(message);

                        if (requestCode == 439)  {
                            message = messageHandler.obtainMessage(2, requestCode, 4);
                            messageHandler.sendMessage(message);
                        }
                    }
                }else if (requestCode == 455) {
                    // A failed team save posts its error text even when it is null.
                    Message message = messageHandler.obtainMessage(-1, 0, 0, data);
                    messageHandler.sendMessage(message);
                }
            } else {

                // Every successful reply posts what 2, with the request type in arg1 and 3 in
                // arg2, which handleMessage treats as success.
                Message message = messageHandler.obtainMessage(2, requestCode, 3);
                messageHandler.sendMessage(message);
            }
        }
        return super.handleServerResponse(request);
    }

    @Override
    public final void handleMessage(Message message) {
        // arg1 carries the request type. The what -1 error messages have arg1 0, so they fall to
        // super.handleMessage.
        if (message.arg1 == 439 || message.arg1 == 440) {
            toolbarManager.hideProgress();
            enableSwitch.setEnabled(true);
            // arg2 4 marks a failed save and arg2 3 marks success, as posted by
            // handleServerResponse.
            if (message.arg2 == 4) {

                if (message.obj != null) {
                    String temp = "" + message.obj;
                    if (temp.trim().length() > 0)
                        Toast.makeText(activityRef.get(), temp, Toast.LENGTH_SHORT).show();
                }

                // The save failed, so undo the switch change
                if (message.arg1 == 439)  {
                    enableSwitch.setChecked(!enableSwitch.isChecked());
                }
            }else if (message.arg2 == 3) {
                if (message.arg1 == 440) {
                    // Type 440 is not queued in this class. Its success resets the switch from the
                    // static flag.
                    enableSwitch.setChecked(Engage.recentSelectedTeamEnabled);
                } else if (message.arg1 == 439) {

                    // On success, the flags of whichever view was saved are stored. The fragment's
                    // two switches are stored if it is attached, otherwise the sub switches and
                    // enable switch.
                    if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG) != null) {
                        NotificationSettingsFragment notificationSettingsFragment = (NotificationSettingsFragment) getSupportFragmentManager().findFragmentByTag(NotificationSettingsFragment.TAG);

                        LabelStrings.fragmentFirstOption = notificationSettingsFragment.firstSwitch.isChecked();
                        LabelStrings.fragmentSecondOption = notificationSettingsFragment.secondSwitch.isChecked();

                        NotificationSetting activity = (NotificationSetting) notificationSettingsFragment.getActivity();
                        if (activity != null) {
                            SharedPreferences.Editor editor = activity.preferences.edit();
                            editor.putBoolean(PrefKeys.FRAGMENT_FIRST_OPTION_KEY, LabelStrings.fragmentFirstOption);
                            editor.putBoolean(PrefKeys.FRAGMENT_SECOND_OPTION_KEY, LabelStrings.fragmentSecondOption);
                            editor.commit();
                        }
                    } else {
                        LabelStrings.firstSubOption = firstSubSwitch.isChecked();
                        LabelStrings.secondSubOption = secondSubSwitch.isChecked();
                        LabelStrings.thirdSubOption = thirdSubSwitch.isChecked();
                        LabelStrings.fourthSubOption = fourthSubSwitch.isChecked();
                        Engage.recentSelectedTeamEnabled = enableSwitch.isChecked();

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean(PrefKeys.FIRST_SUB_OPTION_KEY, LabelStrings.firstSubOption);
                        editor.putBoolean(PrefKeys.SECOND_SUB_OPTION_KEY, LabelStrings.secondSubOption);
                        editor.putBoolean(PrefKeys.THIRD_SUB_OPTION_KEY, LabelStrings.thirdSubOption);
                        editor.putBoolean(PrefKeys.FOURTH_SUB_OPTION_KEY, LabelStrings.fourthSubOption);
                        editor.putBoolean("recentSelectedTeam_enable", Engage.recentSelectedTeamEnabled);
                        editor.commit();


                        // Clears both ChatDataManager caches after the enable state changes, and
                        // marks the result OK for the caller.
                        ChatDataManager.recentSelectedTeams.clear();
                        ChatDataManager.cachedItems.clear();

                        setResult(RESULT_OK);
                    }
                    // Closes the fragment if one is open, or otherwise finishes the feed screen.
                    checkTermsOfService();
                }
            }
            toolbarManager.hideProgress();
            enableSwitch.setEnabled(true);
        }  else if (message.arg1 == 455){
            if (message.arg2 == 3) {
                // Writes the saved index into the cached team so the next visit opens with the new
                // value as originalOption.
                PageItem pageItem =ConversationCache2.getConversation(teamId);
                pageItem.notificationOption = selectedOption;

                finishWithResult();
            }
        }
        else
            super.handleMessage(message);
    }

}
