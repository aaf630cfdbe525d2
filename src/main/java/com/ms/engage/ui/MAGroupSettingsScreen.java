/*
 * Shows and edits the settings of one conversation or team, found in ConversationCache2 by the
 * "projectId" intent extra; the screen closes at once when no such group exists. onCreate decides
 * which rows are visible from creator status, Utility.isAdminOf, editability, read-only state, the
 * per-team-type delete flags and the server version stored in preferences. Pin, mute, leave,
 * delete and settings actions queue HttpRequests on TransactionQManager's secondary queue, each
 * tagged with a request code (269 leave, 272 settings, 283 delete team, 286 mute, 430 pin).
 * handleServerResponse routes replies by that code, mostly into uiHandler messages whose arg1
 * carries the code and which handleMessage turns into UI updates. Leave and delete success close
 * the screen with result 1015, which onActivityResult also forwards when a child screen returns
 * it.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ModelCallback;
import unnamed.ConversationCache2;
import unnamed.RequestCallback;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.PageItem;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class MAGroupSettingsScreen extends EngageBaseActivity implements View.OnClickListener, ModelCallback {
    public static final String screenName = "GroupSettingsScreen";
    /**
     * confirmDialog holds the current leave or delete confirmation, and the negative button's
     * onClick path cancels it; optionsDialog is the mute or unmute chooser built by setupPopup.
     */
    Dialog confirmDialog, optionsDialog;
    /**
     * Looked up once in onCreate and then read and changed in place (isMuted, mutedUntil,
     * isExpanded), so the rest of the screen sees local changes before the server confirms them.
     */
    PageItem group;
    private String projectId = null;
    /**
     * True when the group's creatorId equals the current user or is empty; a null creatorId gives
     * false.
     */
    boolean isCreator;
    protected SoftReference<MAGroupSettingsScreen> activityRef;
    private ToolbarManager toolbarHelper;
    SwitchCompat canInviteSwitch, muteSwitch;
    /**
     * Notification level shown in the notification row; updateMuteLabels rewrites it, storing 4
     * when given level 3.
     */
    private int muteOption;
    boolean canInvite;
    /**
     * "Y" or "N" mirror of the invite setting; stays null when the intent has no "canInvite"
     * extra.
     */
    String canInviteValue;
    private TextView pinText;
    private TextView muteStatusText;
    /**
     * True when the stored server version compares at or above "12.91"; gates the notification
     * row.
     */
    private boolean isNotificationSettingAvailable;
    private TextView titleText;
    private TextView subtitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because nearly every listener and request below is given activityRef.get()
        // as its context or callback.
        activityRef = new SoftReference<>(this);

        setContentView(LayoutIds.ma_layout_conv_settings_two);

        final Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        String title = getString(StringIds.group_settings_title);
        toolbarHelper.setTitleWithBack(title, activityRef.get(), true);

        Intent intent = getIntent();
        // Without extras, group stays null and the screen finishes at the end of onCreate.
        if (null != intent && null != intent.getExtras()) {
            projectId = intent.getStringExtra("projectId");
            // When the extra is missing, canInvite keeps its default false and canInviteValue
            // stays null.
            if (intent.getExtras().containsKey("canInvite")) {
                canInvite = intent.getBooleanExtra("canInvite", false);
                canInviteValue = canInvite ? "Y" : "N";
            }

            // getInstance is called before the static getConversation lookup; its return value is
            // not used.
            ConversationCache2.getInstance();
            group = ConversationCache2.getConversation(projectId);

            // In community type 7 the mute row is hidden and muteSwitch and muteStatusText are
            // never assigned, while updateMuteState dereferences both.
            if (EngageApp.getCommunityType() == 7) {
                findViewById(ViewIds2.mute_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.mute_divider).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds2.mute_layout).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.mute_divider).setVisibility(View.VISIBLE);
                muteStatusText = (TextView) findViewById(ViewIds2.mute_status_text);
                muteSwitch = (SwitchCompat) findViewById(ViewIds2.mute_switch);
                muteSwitch.setVisibility(View.VISIBLE);
                // The switch state is set before its listener is attached, so this initial
                // setChecked does not reach muteCheckedListener.
                updateMuteState();
                muteSwitch.setOnCheckedChangeListener(muteCheckedListener);

                // Even after the switch is set up, the row is hidden for a non-editable group
                // unless the user is admin of it.
                if (group != null && !group.isEditable && !Utility.isAdminOf(group)) {
                    findViewById(ViewIds2.mute_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.mute_divider).setVisibility(View.GONE);
                }
            }
        }

        if (group != null) {
            isCreator = group.creatorId != null
                    && (group.creatorId.equals(Engage.currentUserId) || group.creatorId.isEmpty());

            // Four layouts follow: creator and admin-of, creator only, admin-of only, and neither,
            // where the last one depends on isEditable and isSelected.
            if (isCreator) {
                // Creator and admin-of: untagged edit row (opens MAEditConvDetailsActivity),
                // delete row, invite switch, and a fetch of the server settings.
                if (Utility.isAdminOf(group)) {
                    findViewById(ViewIds2.edit_details_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.edit_details_layout).setOnClickListener(activityRef.get());
                    findViewById(ViewIds2.leave_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.delete_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.delete_button).setOnClickListener(activityRef.get());
                    findViewById(ViewIds2.section_header_text).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(ViewIds2.section_header_text)).setText(getString(StringIds.delete_label).toUpperCase());
                    ((TextView) findViewById(ViewIds2.delete_info_text)).setText(Html.fromHtml(getString(StringIds.delete_info_html)));
                    findViewById(ViewIds2.invite_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.invite_divider).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.options_divider).setVisibility(View.GONE);
                    findViewById(ViewIds2.leave_or_delete_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.team_info_layout).setVisibility(View.GONE);
                    // The switch first shows the intent's canInvite; the 272 reply later resets it
                    // from group.membersCanInvite in handleMessage.
                    checkTermsOfService();
                    // settings are not cached, so they are fetched each time
                    if (PrefKeys.baseUrl != null) {
                        // Request code 272 ties this GET to the case in handleServerResponse that
                        // posts a message with arg1 272, handled only when isCreator.
                        String[] params = new String[0];
                        String url = PrefKeys.baseUrl + "conversations/" + group.id + "/settings.json";
                        HttpRequest request = new HttpRequest(1, "GET", url, Utility.getRequestHeaders(), 272, params,
                                Utility.getCommunicator(), activityRef.get(), group, 1);
                        TransactionQManager.getInstance().addToSecondaryQueue(request);
                    }
                } else {
                    findViewById(ViewIds2.edit_details_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.invite_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.section_header_text).setVisibility(View.GONE);
                    findViewById(ViewIds2.delete_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.leave_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.invite_divider).setVisibility(View.GONE);
                    findViewById(ViewIds2.options_divider).setVisibility(View.GONE);
                    findViewById(ViewIds2.leave_or_delete_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.team_info_layout).setVisibility(View.GONE);

                    // The label is the edit label and the team label joined by one space.
                    String buttonText = getString(StringIds.edit_label) + " " + getString(StringIds.team_label);
                    ((TextView) findViewById(ViewIds2.edit_details_text)).setText(buttonText);

                    findViewById(ViewIds2.edit_details_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.edit_details_layout).setOnClickListener(activityRef.get());
                    // The "teamEdit" tag makes onClick open AddEditTeamScreen instead of
                    // MAEditConvDetailsActivity.
                    findViewById(ViewIds2.edit_details_layout).setTag("teamEdit");
                    findViewById(ViewIds2.team_info_layout).setOnClickListener(activityRef.get());
                }
            } else {
                // Admin-of but not creator: untagged edit row plus a leave row; pinning is hidden.
                if (Utility.isAdminOf(group)) {
                    findViewById(ViewIds2.edit_details_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.edit_details_layout).setOnClickListener(activityRef.get());
                    findViewById(ViewIds2.invite_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.invite_divider).setVisibility(View.GONE);
                    findViewById(ViewIds2.delete_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.section_header_text).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(ViewIds2.section_header_text)).setText(
                            getString(StringIds.leave_label).toUpperCase());
                    findViewById(ViewIds2.leave_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.leave_button).setOnClickListener(activityRef.get());
                    findViewById(ViewIds2.pin_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.options_divider).setVisibility(View.GONE);
                    findViewById(ViewIds2.leave_or_delete_layout).setVisibility(View.GONE);
                    findViewById(ViewIds2.team_info_layout).setVisibility(View.GONE);
                } else {
                    // Neither creator nor admin-of: a non-editable group shows no edit, leave,
                    // delete or invite row.
                    if (!group.isEditable) {
                        findViewById(ViewIds2.edit_details_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.delete_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.section_header_text).setVisibility(View.GONE);
                        findViewById(ViewIds2.leave_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.options_divider).setVisibility(View.GONE);
                        findViewById(ViewIds2.leave_or_delete_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.invite_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.invite_divider).setVisibility(View.GONE);
                        findViewById(ViewIds2.options_divider).setVisibility(View.GONE);
                        findViewById(ViewIds2.team_info_layout).setVisibility(View.GONE);
                    } else {
                        // An editable group gets the combined leave-or-delete row labelled as
                        // leave; since isCreator is false here, onClick routes it to
                        // showLeaveDialog.
                        findViewById(ViewIds2.edit_details_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.invite_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.invite_divider).setVisibility(View.GONE);
                        findViewById(ViewIds2.delete_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.leave_or_delete_layout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(ViewIds2.leave_or_delete_text)).setText(getString(StringIds.leave_label));
                        findViewById(ViewIds2.leave_layout).setVisibility(View.GONE);
                        findViewById(ViewIds2.leave_or_delete_layout).setOnClickListener(activityRef.get());
                        findViewById(ViewIds2.leave_button).setOnClickListener(activityRef.get());
                        findViewById(ViewIds2.options_divider).setVisibility(View.GONE);
                        findViewById(ViewIds2.team_info_layout).setVisibility(View.GONE);
                    }
                    // isSelected brings the "teamEdit" row back regardless of the isEditable
                    // branch above.
                    if (group.isSelected) {
                        findViewById(ViewIds2.edit_details_layout).setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.edit_details_layout).setOnClickListener(activityRef.get());
                        findViewById(ViewIds2.edit_details_layout).setTag("teamEdit");
                    }
                }
            }

            // Same rule as isDeleteAllowed: never in read-only mode or for an admin-of group; the
            // team type's delete flag must be on; then the user must be creator, network admin or
            // team owner, and the group editable, or the user a network admin on a non-special
            // group. Example: teamType 2 with groupDeleteEnabled, a network admin who is not
            // creator, isEditable false, isSpecial false gives true.
            boolean isDeletable = false;
            if (!Engage.isReadOnlyMode && !Utility.isAdminOf(group)) {
                if ((group.teamType == 1 && LabelStrings.projectDeleteEnabled) ||
                        (group.teamType == 2 && LabelStrings.groupDeleteEnabled) ||
                        (group.teamType == 3 && LabelStrings.departmentDeleteEnabled)) {

                    isDeletable = true;
                }

                if (isDeletable) {
                    if (isCreator || Engage.isNetworkAdmin || group.isTeamOwner) {
                        if (group.isEditable || (Engage.isNetworkAdmin && !group.isSpecial)) {
                            isDeletable = true;
                        } else {
                            isDeletable = false;
                        }
                    } else {
                        isDeletable = false;
                    }
                }
            } else {
                isDeletable = false;
            }

            if (isDeletable) {
                findViewById(ViewIds2.delete_team_button).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.delete_team_button).setOnClickListener(activityRef.get());
                findViewById(ViewIds2.delete_team_button).setTag("DELETE_TEAM");
            } else {
                findViewById(ViewIds2.delete_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.delete_team_button).setVisibility(View.GONE);
            }


            // Shown only for a non-empty sourceUrl; the version check below can hide it again.
            if (group.sourceUrl != null && !group.sourceUrl.isEmpty()) {
                findViewById(ViewIds2.copy_link_layout).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.copy_link_layout).setOnClickListener(activityRef.get());
                findViewById(ViewIds2.options_divider).setVisibility(View.VISIBLE);
            }

            // Runs after the role branches, so a read-only group loses every leave and delete
            // control whatever the branches above chose.
            if (group.isReadOnly) {
                findViewById(ViewIds2.delete_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.leave_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.leave_or_delete_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.delete_team_button).setVisibility(View.GONE);
            }

            // When no version is stored, "0.0" is compared against both thresholds.
            String currentVersion = getSharedPreferences(
                    PrefKeys.prefsName,
                    Context.MODE_PRIVATE
            ).getString(
                    "mangoapps_current_version",
                    "0.0"
            );

            boolean isVersion124OrLater = (Utility.compareVersions(currentVersion, "12.4") >= 0);

            pinText = findViewById(ViewIds2.pin_text);


            // The pin row needs version 12.4 or later and a non-admin-of group; otherwise the pin
            // row and the copy-link row are hidden together.
            if (isVersion124OrLater && !Utility.isAdminOf(group)) {
                populateMessageList();
                findViewById(ViewIds2.options_divider).setVisibility(View.VISIBLE);
            } else {
                pinText.setVisibility(View.GONE);
                findViewById(ViewIds2.pin_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.options_divider).setVisibility(View.GONE);
                findViewById(ViewIds2.copy_link_layout).setVisibility(View.GONE);
            }

            // Copied before updateMuteLabels, which may overwrite it.
            muteOption = group.notificationLevel;
            isNotificationSettingAvailable = (Utility.compareVersions(currentVersion, "12.91") >= 0);
            // titleText and subtitleText are assigned only on this branch, and updateMuteLabels
            // writes to both.
            if (isNotificationSettingAvailable && !Utility.isAdminOf(group) && group.isEditable && !group.isReadOnly) {

                findViewById(ViewIds2.notification_header).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.notification_layout).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.notification_layout).setOnClickListener(activityRef.get());
                titleText = findViewById(ViewIds2.notification_title_text);
                subtitleText = findViewById(ViewIds2.notification_subtitle_text);
                updateMuteLabels(muteOption);


            } else {

                findViewById(ViewIds2.notification_header).setVisibility(View.GONE);
                findViewById(ViewIds2.notification_layout).setVisibility(View.GONE);
            }
        } else {
            // No group for projectId: close the screen without showing anything.
            isNavigatingAway = true;
            finish();
        }
    }

    /**
     * Repeats the notification-row visibility rule from onCreate, including assigning titleText
     * and subtitleText before updateMuteLabels uses them.
     */
    private void populateNotificationList() {
        if (isNotificationSettingAvailable && !Utility.isAdminOf(group) && group.isEditable && !group.isReadOnly) {

            findViewById(ViewIds2.notification_header).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.notification_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.notification_layout).setOnClickListener(activityRef.get());
            titleText = findViewById(ViewIds2.notification_title_text);
            subtitleText = findViewById(ViewIds2.notification_subtitle_text);
            updateMuteLabels(muteOption);
        } else {

            findViewById(ViewIds2.notification_header).setVisibility(View.GONE);
            findViewById(ViewIds2.notification_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Maps a notification level to the row's title and subtitle. -1 hides the title and shows the
     * "off" text in the muted color; 0 to 2 fill the title format with that level's label and the
     * summary with group.name; 3 does the same but stores 4 in the field. Any other value leaves
     * both texts as the unformatted title format string in the default color. Example: level 1
     * sets the title to the format filled with the level-1 label and the field to 1.
     */
    private void updateMuteLabels(int muteOption) {
        String titleString = "";
        String subtitleString = "";
        titleString = getString(StringIds.notification_title_format);
        int color = getResources().getColor(ColorIds.default_text);
        subtitleString = getString(StringIds.notification_title_format);
        switch (muteOption) {
            case -1:
                titleString = "";
                subtitleString = getString(StringIds.notifications_off_label);
                color = getResources().getColor(ColorIds.muted_text);
                break;
            case 0:
                titleString = String.format(getString(StringIds.notification_title_format), getString(StringIds.notify_level0_label));
                subtitleString = String.format(getString(StringIds.notify_level0_summary),
                        group.name);
                // The parameter shadows the field, so this.muteOption is needed to store the
                // level.
                this.muteOption = 0;
                break;
            case 1:
                titleString = String.format(getString(StringIds.notification_title_format), getString(StringIds.notify_level1_label));
                subtitleString = String.format(getString(StringIds.notify_level1_summary),
                        group.name);
                this.muteOption = 1;
                break;
            case 2:
                titleString = String.format(getString(StringIds.notification_title_format), getString(StringIds.notify_level2_label));
                subtitleString = String.format(getString(StringIds.notify_level2_summary),
                        group.name);
                this.muteOption = 2;
                break;
            case 3:
                titleString = String.format(getString(StringIds.notification_title_format), getString(StringIds.notify_level3_label));
                subtitleString = String.format(getString(StringIds.notify_level3_summary),
                        group.name);
                this.muteOption = 4;
                break;
        }

        // Only level -1 leaves the title empty, which collapses the title view instead of showing
        // blank text.
        if (titleString.isEmpty()) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(titleString);
            titleText.setVisibility(View.VISIBLE);
        }
        subtitleText.setText(subtitleString);
        subtitleText.setTextColor(color);
    }

    /**
     * group.isExpanded is treated as "pinned": when true the row offers unpinning, otherwise
     * pinning.
     */
    private void populateMessageList() {
        pinText.setOnClickListener(activityRef.get());

        if (group.isExpanded) {
            String buttonText = getString(StringIds.unpin_label) + " " + getString(StringIds.team_label);
            pinText.setText(buttonText);
        } else {
            String buttonText = getString(StringIds.pin_label) + " " + getString(StringIds.team_label);
            pinText.setText(buttonText);
        }
    }

    /**
     * Builds a fresh ToolbarManager with the same title and back setup as onCreate.
     */
    private void populateChatList() {
        final Toolbar toolbar = findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        String title = getString(StringIds.group_settings_title);
        toolbarHelper.setTitleWithBack(title, activityRef.get(), true);
    }

    /**
     * Shows the invite switch with the current canInvite value.
     */
    private void checkTermsOfService() {

        canInviteSwitch = findViewById(ViewIds2.can_invite_switch);

        canInviteSwitch.setVisibility(View.VISIBLE);
        // The listener is detached while setChecked runs, so a value set from code does not reach
        // canInviteCheckedListener as a user toggle.
        canInviteSwitch.setOnCheckedChangeListener(null);
        canInviteSwitch.setChecked(canInvite);
        canInviteSwitch.setOnCheckedChangeListener(canInviteCheckedListener);

    }

    /**
     * Same mute-row setup as in onCreate, including skipping the switch entirely for community
     * type 7.
     */
    private void initMuteSwitch() {
        if (EngageApp.getCommunityType() == 7) {
            findViewById(ViewIds2.mute_layout).setVisibility(View.GONE);
            findViewById(ViewIds2.mute_divider).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.mute_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.mute_divider).setVisibility(View.VISIBLE);
            muteStatusText = (TextView) findViewById(ViewIds2.mute_status_text);
            muteSwitch = (SwitchCompat) findViewById(ViewIds2.mute_switch);
            muteSwitch.setVisibility(View.VISIBLE);
            updateMuteState();
            muteSwitch.setOnCheckedChangeListener(muteCheckedListener);

            if (group != null && !group.isEditable && !Utility.isAdminOf(
                    group)) {
                findViewById(ViewIds2.mute_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.mute_divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reflects group.isMuted on the switch and status text. mutedUntil is read as epoch
     * milliseconds, "0" as muted forever, and an empty string as muted with no end; a null or
     * non-numeric value other than these throws. Example: after muteConversation(1) at time T it
     * holds T + 86,400,000, which is formatted as UTC and converted to local time.
     */
    final void updateMuteState() {
        if (group != null && group.isMuted) {
            muteStatusText.setVisibility(View.VISIBLE);
            if (group.mutedUntil.length() != 0 && !group.mutedUntil.equals("0")) {
                String statusMessage = getString(StringIds.muted_until_label) + " " +
                        DateTimeUtils
                                .convertToLocal(DateTimeUtils.
                                                formatUtc(
                                                        Long.
                                                                parseLong(
                                                                        group.mutedUntil)
                                                ),
                                        "" + DateTimeUtils.getTimeZoneOffset()
                                );
                muteStatusText.setText(statusMessage);
            } else if (group.mutedUntil.equals("0")) {
                String statusMessage = getString(StringIds.muted_until_label) + " " + getString(StringIds.forever_label);
                muteStatusText.setText(statusMessage);
            } else {
                muteStatusText.setText(getString(StringIds.muted_label));
            }
            // When called after onCreate the listener is attached, so a change of checked state
            // here reaches muteCheckedListener.
            muteSwitch.setChecked(true);
        } else {
            muteSwitch.setChecked(false);
            muteStatusText.setVisibility(View.GONE);
        }
    }

    CompoundButton.OnCheckedChangeListener muteCheckedListener = new GroupCheckedChangeListener(this);

    CompoundButton.OnCheckedChangeListener canInviteCheckedListener =
            new GroupNotificationToggleListener(this);

    /**
     * Builds the dialog for the current mute state: an unmute confirmation with two buttons, or a
     * list of mute durations with the buttons hidden.
     */
    protected final void setupPopup() {
        optionsDialog =
                UiUtils.createTextDialogRes(activityRef.get(), null, 0, 0);
        TextView muteStateText = optionsDialog.findViewById(ViewIds2.dialog_message_text);
        if (group.isMuted) {
            optionsDialog.findViewById(ViewIds2.dialog_message_layout).setVisibility(View.VISIBLE);
            ((TextView) optionsDialog.findViewById(ViewIds2.dialog_title_text)).setText(StringIds.unmute_title);
            muteStateText.setText(StringIds.unmute_message);
        } else {
            muteStateText.setVisibility(View.GONE);
            ((TextView) optionsDialog.findViewById(ViewIds2.dialog_title_text)).setText(StringIds.mute_title);
            ((TextView) optionsDialog.findViewById(ViewIds2.dialog_title_text)).setPadding(
                    Utility.dpToPx(0, activityRef.get()),
                    Utility.dpToPx(15, activityRef.get()),
                    0,
                    Utility.dpToPx(15, activityRef.get())
            );
        }

        if (!group.isMuted) {
            // List positions 0 to 3 are eight hours, one day, one week and indefinitely;
            // muteConversation's muteIn values 0, 1 and 2 give the same three durations in the
            // same order.
            ResourceStringAdapter dataAdapter = new ResourceStringAdapter(activityRef.get(), new int[]{
                    StringIds.mute_eight_hours, StringIds.mute_one_day, StringIds.mute_one_week, StringIds.mute_indefinitely
            });
            ListView lv1 = new ListView(activityRef.get());
            lv1.setBackgroundColor(0xf5f5f5);
            lv1.setAdapter(dataAdapter);
            lv1.setClickable(true);
            lv1.setItemsCanFocus(false);
            lv1.setOnItemClickListener(new GroupItemClickListener(this));

            ((ViewGroup) optionsDialog.findViewById(ViewIds2.dialog_content_layout)).addView(lv1, 2);
            optionsDialog.findViewById(ViewIds2.dialog_buttons_layout).setVisibility(View.GONE);
            optionsDialog.findViewById(ViewIds2.dialog_list_footer).setVisibility(View.VISIBLE);
        } else {
            optionsDialog.findViewById(ViewIds2.dialog_buttons_layout).setVisibility(View.VISIBLE);
            optionsDialog.findViewById(ViewIds2.dialog_list_footer).setVisibility(View.GONE);
            ((Button) optionsDialog.findViewById(ViewIds2.dialog_positive_button)).setText(StringIds.unmute_label);
            ((Button) optionsDialog.findViewById(ViewIds2.dialog_negative_button)).setText(StringIds.cancel_label);
            optionsDialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(activityRef.get());
            optionsDialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(activityRef.get());
            // These listeners replace the activity listeners set just above, because a View keeps
            // only one click listener.
            optionsDialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new GroupSaveClickListener(
                    this));
            optionsDialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(new GroupDismissClickListener(this));
        }

        optionsDialog.setOnDismissListener(new GroupDismissListener(this));
        optionsDialog.show();
    }

    /**
     * Computes the mute window from muteIn: 0 is 8 hours, 1 is one day, 2 is seven days. Any other
     * value leaves value 0 and empty dates, so mutedUntil becomes "0", which updateMuteState shows
     * as muted forever. Example: muteIn 0 at time T gives value T + 28,800,000.
     */
    protected final void muteConversation(int muteIn) {
        long value = 0;
        String startDate = "";
        String endDate = "";
        int timeOffset = DateTimeUtils.getTimeZoneOffset();

        if (muteIn == 0) {
            // currentTimeMillis is read separately for the start, end and stored value, so they
            // can differ by a few milliseconds.
            startDate = DateTimeUtils.formatUtc(System.currentTimeMillis());
            endDate = DateTimeUtils
                    .formatUtc(System.currentTimeMillis() + (8 * DateUtils.HOUR_IN_MILLIS));
            value = System.currentTimeMillis() + (8 * DateUtils.HOUR_IN_MILLIS);
        } else if (muteIn == 1) {
            startDate = DateTimeUtils.formatUtc(System.currentTimeMillis());
            endDate = DateTimeUtils
                    .formatUtc(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
            value = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
        } else if (muteIn == 2) {
            startDate = DateTimeUtils.formatUtc(System.currentTimeMillis());
            endDate = DateTimeUtils
                    .formatUtc(System.currentTimeMillis() + (7 * DateUtils.DAY_IN_MILLIS));
            value = System.currentTimeMillis() + (7 * DateUtils.DAY_IN_MILLIS);
        }

        // Offline, nothing changes: no local state update and no request.
        if (Utility.isNetworkConnected2(activityRef.get())) {
            // Local state is updated and shown before the request is queued; a successful 286
            // reply only adds a confirmation toast through handleMessage.
            group.isMuted = true;
            group.mutedUntil = String.valueOf(value);
            updateMuteState();
            String conversationId = group.id;
            String offset = String.valueOf(timeOffset);
            if (PrefKeys.baseUrl != null) {
                String[] params = {startDate, endDate, offset};
                String url = PrefKeys.baseUrl + "conversations/" + conversationId + "/mute.json";
                HttpRequest request = new HttpRequest(1, "POST", url, Utility.getRequestHeaders(), 286, params,
                        ChatDataManager.engageComm, activityRef.get(), conversationId, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
            }
        }
    }

    /**
     * Routes replies by request code; replies served from cache are ignored here.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // The progress dialog shown by leave and delete is closed for any reply, success or
        // failure.
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        // Headers are read before the base handler runs; the error map inside them is used for
        // failed leave and delete requests.
        HashMap<String, Object> headers = request.response.headers;

        // The base handler runs here to decide success or failure, and again at the end to produce
        // the returned Response2.
        Response2 resp = super.handleServerResponse(request);

        int curRequest = request.requestCode;

        if (!resp.fromCache) {
            if (resp.failed) {
                if (resp.body != null && resp.body.trim().length() > 0) {
                    // A non-blank failure body is posted with what -1 and arg1 -162, the same
                    // shape used below for the header error message.
                    Message msg = uiHandler.obtainMessage(-1, -162, 0, resp.body);
                    uiHandler.sendMessage(msg);
                }

                // 269: leave conversation, 283: delete team
                if (curRequest == 269 || curRequest == 283) {
                    HashMap errorMap = (HashMap) headers.get("error");
                    if (errorMap != null) {
                        String errorMsg = (String) errorMap.get("message");
                        Message msg = uiHandler.obtainMessage(-1, -162, 0, errorMsg);
                        uiHandler.sendMessage(msg);
                    }
                }

                // 430: pin or unpin team
                if (curRequest == 430) {
                    // A failed pin request posts the same message as a successful one, so
                    // handleMessage redraws the pin text from the current group.isExpanded either
                    // way.
                    Message msg = uiHandler.obtainMessage(1, curRequest, 3);
                    uiHandler.sendMessage(msg);
                }
            } else {
                // On this path, leave and delete close the screen with result 1015, the same
                // result finishIfConversationMatches uses.
                switch (curRequest) {
                    case 269:
                    case 283:
                        finishWithResult(true);
                        break;
                    case 271: {
                        // params[0] carries the "Y" or "N" sent with the request; the switch
                        // follows it, and canInvite itself is not changed here.
                        String canInviteValue = request.params[0];
                        canInviteSwitch.setChecked(canInviteValue.equalsIgnoreCase("Y"));
                        this.canInviteValue = request.params[0];
                        break;
                    }
                    case 272: {
                        // arg2 3 is the value handleMessage treats as success for 286 and 287; for
                        // 272 it only checks arg1.
                        Message msg = uiHandler.obtainMessage(1, curRequest, 3);
                        uiHandler.sendMessage(msg);
                        break;
                    }
                    case 286: {
                        Message msg = uiHandler.obtainMessage(1, curRequest, 3);
                        uiHandler.sendMessage(msg);
                        break;
                    }
                    case 287: {
                        Message msg = uiHandler.obtainMessage(1, curRequest, 3);
                        uiHandler.sendMessage(msg);
                        break;
                    }
                    case 430: {
                        Message msg = uiHandler.obtainMessage(1, curRequest, 3);
                        uiHandler.sendMessage(msg);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return super.handleServerResponse(request);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == ViewIds2.back_button || id == ViewIds2.close_button) {
            finishWithResult(false);
        } else if (id == ViewIds2.leave_button) {
            showLeaveDialog();
        } else if (id == ViewIds2.delete_button || id == ViewIds2.delete_team_button) {
            showDeleteDialog();
        } else if (id == ViewIds2.leave_or_delete_layout) {
            // For a non-creator this row is labelled as leave in onCreate, so the creator check
            // picks the matching dialog.
            if (isCreator) {
                showDeleteDialog();
            } else {
                showLeaveDialog();
            }
        } else if (id == ViewIds2.dialog_negative_button) {
            if (confirmDialog != null) {
                confirmDialog.cancel();
            }
            return;
        } else if (id == ViewIds2.edit_details_layout) {
            // The "teamEdit" tag is set only in the role branches that edit the team; untagged
            // rows open conversation details.
            if (view.getTag() != null && view.getTag().equals("teamEdit")) {
                Intent intent = new Intent(activityRef.get(), AddEditTeamScreen.class);

                // teamType 1 maps to "PRJ", 2 to "GRP", and anything else to "DEP".
                String displayName = group.teamType == 1 ? "PRJ" : group.teamType == 2 ? "GRP" : "DEP";

                intent.putExtra("whichTeam", displayName);
                intent.putExtra("projectID", group.id);

                isNavigatingAway = true;
                startActivityForResult(intent, 100);
            } else {
                isNavigatingAway = true;
                Intent intent = new Intent(getApplicationContext(), MAEditConvDetailsActivity.class);
                intent.putExtra("convId", projectId);
                startActivity(intent);
                UiUtils.applyEnterTransition(activityRef.get());
            }
        } else if (id == ViewIds2.copy_link_layout) {
            if (group != null && group.sourceUrl != null) {
                Utility.copyToClipboard(group.sourceUrl, activityRef.get());
                Toast.makeText(activityRef.get(), getString(StringIds.link_copied_message), Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (id == ViewIds2.pin_text) {

            // Offline, no request is sent, but the pin text is still redrawn from the unchanged
            // flag.
            if (Utility.isNetworkConnected2(activityRef.get())) {
                String pinned = "Y";
                if (group.isExpanded) {
                    pinned = "N";
                    ConversationCache2.unpinTeam(group);
                } else {
                    ConversationCache2.pinTeam(group);
                }
                // isExpanded is reassigned only after the request is built, so the URL and HTTP
                // method read its value as left by the ConversationCache2 call above.
                String url = new StringBuilder().append(PrefKeys.baseUrl).append("teams/")
                        .append(group.id).append(!group.isExpanded ? "/pin.json" : "/unpin.json").toString();
                HttpRequest request = new HttpRequest(1, group.isExpanded ? "DELETE" : "PUT", url,
                        Utility.getRequestHeaders(), 430, null, ChatDataManager.engageComm, activityRef.get(), group, 1);
                TransactionQManager.getInstance().addToSecondaryQueue(request);
                group.isExpanded = pinned.equals("Y");
            }
            populateMessageList();


        } else if (id == ViewIds2.notification_layout) {

            // Request code 102 lets onActivityResult refresh the notification labels when this
            // screen returns data.
            Intent in = new Intent(activityRef.get(), NotificationSetting.class);


            in.putExtra("teamID", group.id);
            activityRef.get().isNavigatingAway = true;
            activityRef.get().startActivityForResult(in, 102);

        }
    }

    /**
     * The positive button goes to GroupClickListener; the negative button comes back to onClick,
     * which cancels confirmDialog.
     */
    private void showLeaveDialog() {
        confirmDialog = UiUtils
                .createTextDialogRes(activityRef.get(), null, StringIds.leave_label, StringIds.leave_confirm_message);
        confirmDialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new GroupClickListener(this));
        confirmDialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(activityRef.get());
        confirmDialog.show();
    }

    /** The callback that the screen's requests report to. */
    final RequestCallback createRequestCallback() {
        return ChatDataManager.engageComm;
    }

    /** Sets the stored can-invite value back to the one the switch shows (canInvite). */
    final void restoreCanInvite() {
        canInviteValue = canInvite ? "Y" : "N";
    }

    /**
     * Needs confirmDialog set by showLeaveDialog. On success, code 269 makes handleServerResponse
     * finish the screen with result 1015.
     */
    final void leaveConversation() {
        confirmDialog.cancel();
        showProgressDialog();
        if (PrefKeys.baseUrl != null) {
            String[] params = new String[0];
            // DELETE on the conversation's leave endpoint, with the group id as the request's
            // extra object.
            String url = PrefKeys.baseUrl + "conversations/" + group.id + "/leave.json";
            HttpRequest request = new HttpRequest(1, "DELETE", url, Utility.getRequestHeaders(), 269, params,
                    ChatDataManager.engageComm, activityRef.get(), group.id, 1);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
        }
    }

    private void showDeleteDialog() {
        // Each call builds a new confirmation whose positive button goes to
        // GroupRefreshClickListener.
        confirmDialog = null;
        confirmDialog =
                UiUtils.createTextDialog(activityRef.get(), null,
                        getString(StringIds.delete_title), getString(StringIds.delete_confirm_prefix) + " " + getString(StringIds.team_label).toLowerCase() + " ?"
                );

        confirmDialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new GroupRefreshClickListener(this));
        confirmDialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(activityRef.get());
        confirmDialog.show();
    }

    /**
     * Cancels the delete confirmation and sends DELETE for the whole team with code 283; success
     * finishes with result 1015, and failure shows the server's error message.
     */
    protected final void resetModes() {
        confirmDialog.cancel();
        showProgressDialog();
        String teamId = group.id;
        String url = PrefKeys.baseUrl + "teams/" + teamId + ".json";
        HttpRequest request = new HttpRequest(1, "DELETE", url, Utility.getRequestHeaders(), 283, new String[0],
                ChatDataManager.engageComm, activityRef.get(), teamId, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishWithResult(false), so no result is set but the exit
        // transition still plays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelled and cleared so no dialog outlives the activity.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Handles what 1 messages by arg1 request code; everything else goes to the base class.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            // A 286 message does not return after this block, so it also reaches the final else-if
            // chain and super.handleMessage, since 286 is neither 430, 287 nor 272.
            if (msg.arg1 == 286) {
                if (msg.arg2 == 4) {
                    updateMuteState();
                } else if (msg.arg2 == 3) {
                    String message = getResources().getString(StringIds.muted_message);

                    // The end time is added only for a timed mute with a real timestamp; "0" or an
                    // empty value gives the plain muted text.
                    if (group != null && group.isMuteTimed && group.mutedUntil.length() != 0 && !group.mutedUntil.equals("0")) {
                        message = getResources().getString(StringIds.muted_message) + " " + getString(StringIds.until_label) + " " + DateTimeUtils
                                .convertToLocal(DateTimeUtils.formatUtc(Long.parseLong(group.mutedUntil)),
                                        "" + DateTimeUtils.getTimeZoneOffset());
                    }
                    Utility
                            .showToast(activityRef.get(),
                                    message,
                                    Toast.LENGTH_SHORT
                            );
                }
            }

            if (msg.arg1 == 430) {
                populateMessageList();
                return;
            }

            if (msg.arg1 == 287) {
                if (msg.arg2 == 4) {
                    updateMuteState();
                } else if (msg.arg2 == 3) {
                    Utility
                            .showToast(activityRef.get(),
                                    getResources().getString(StringIds.unmuted_message),
                                    Toast.LENGTH_SHORT
                            );
                }
            } else if (msg.arg1 != 272) {
                super.handleMessage(msg);
            } else if (isCreator) {
                // group.membersCanInvite is expected to hold the fetched setting by the time this
                // message arrives; the switch is then re-applied with its listener detached.
                canInvite = group.membersCanInvite;
                checkTermsOfService();
            }
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes without setting a result or playing the exit
        // transition.
        if (item.getItemId() == android.R.id.home) {
            isNavigatingAway = true;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only true sets result 1015 (left or deleted); false finishes with whatever result is already
     * set.
     */
    private void finishWithResult(boolean action) {
        isNavigatingAway = true;
        if (action) {
            setResult(1015);
        }
        finish();
        UiUtils.applyExitTransition(activityRef.get());
    }

    /**
     * Opens conversation details the same way as the untagged edit row in onClick.
     */
    private void openEditDetails() {
        isNavigatingAway = true;
        Intent intent = new Intent(getApplicationContext(), MAEditConvDetailsActivity.class);
        intent.putExtra("convId", projectId);
        startActivity(intent);
        UiUtils.applyEnterTransition(activityRef.get());
    }

    @Override
    public final void handleEvent(ChatMessage msg) {
        // The conversation's jid is removed for every incoming event; only type 5 events reach the
        // base handler.
        ChatDataManager.removeJid(projectId);

        if (msg.type == 5) {
            super.handleEvent(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* Register a listener for further updates */
        if (PushService.running && PushService.getInstance() != null) {
            PushService.getInstance().setGotImListener(activityRef.get());
        }
    }

    @Override
    protected final void finishIfConversationMatches(ChatMessage chatMsg) {
        super.finishIfConversationMatches(chatMsg);
        if (projectId != null) {
            if (chatMsg.conversation.id.equalsIgnoreCase(
                    projectId)) {
                setResult(1015);
                isNavigatingAway = true;
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /* Unregister listener for further updates */
        if (PushService.getInstance() != null) {
            PushService.getInstance().setGotImListener(null);
        }
    }



    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // A 1015 from a child screen is passed up with convId so the caller knows which
        // conversation went away; 1016 is passed up without data.
        if (result == 1015) {
            isNavigatingAway = true;
            Intent intent = new Intent();
            intent.putExtra("convId", projectId);
            setResult(1015, intent);
            finish();

            UiUtils.applyExitTransition(activityRef.get());
        } else if (result == 1016) {
            isNavigatingAway = true;
            setResult(1016);
            finish();

            UiUtils.applyExitTransition(activityRef.get());
        } else if (request == 102 && data != null) {
            // Labels are read from group.notificationLevel, which the notification screen is
            // expected to have updated.
            updateMuteLabels(group.notificationLevel);

        }


        super.onActivityResult(request, result, data);
    }

    /**
     * Same decision as the inline block in onCreate. Example: a read-only network or an admin-of
     * group gives false at once; teamType 1 with projectDeleteEnabled, a team owner and an
     * editable group gives true.
     */
    private boolean isDeleteAllowed() {
        boolean isDeletable = false;
        if (!Engage.isReadOnlyMode && !Utility.isAdminOf(group)) {
            if ((group.teamType == 1 && LabelStrings.projectDeleteEnabled) ||
                    (group.teamType == 2 && LabelStrings.groupDeleteEnabled) ||
                    (group.teamType == 3 && LabelStrings.departmentDeleteEnabled)) {

                isDeletable = true;
            }

            if (isDeletable) {
                if (isCreator || Engage.isNetworkAdmin || group.isTeamOwner) {
                    if (group.isEditable || (Engage.isNetworkAdmin && !group.isSpecial)) {
                        isDeletable = true;
                    } else {
                        isDeletable = false;
                    }
                } else {
                    isDeletable = false;
                }
            }
        } else {
            isDeletable = false;
        }
        return isDeletable;
    }
}
