package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.StringConstants;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.ItemPickerListener;
import unnamed.KeyedVector;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.Recipient;
import unnamed.TeamConversation;
import unnamed.UpdateCallback;

/**
 * Compose and share screen for update, direct message, post, team post, campaign and publish
 * modes. It acts as its own click, update, map-ready and item-picker listener, so views and
 * requests are pointed back at activityRef.get().
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener {
    private ArrayList<Recipient> selectedRecipients;
    String projectId;
    String contactName;
    private String chatUserId;
    private LinearLayout contentLayout;
    MentionMultiAutoCompleteTextView recipientInput;
    LinearLayout optionsLayout;
    private LinearLayout attachmentLayout;
    RelativeLayout headerLayout;
    LinearLayout contentLayout2;
    private LinearLayout bottomLayout;
    LinearLayout campaignLayout;
    private LinearLayout optionsLayout2;
    private boolean isDirectMessage;
    private boolean optionFlag;
    private MessageItem draft;
    LinearLayout footerLayout;
    private RelativeLayout notifyLayout;
    private ImageView iconView;
    TextView actionLabel;
    private boolean isIdeaCamp;
    String filterString;
    MentionListAdapter adapter;
    private Bundle extras;
    private boolean allowAttach;
    private boolean allowComments;
    private String captureStringOne;
    private boolean allowReshare;
    private String captureMode;
    private String captureOption;
    RelativeLayout bottomBar;
    boolean isTeamPickerEnabled;
    Dialog dialog;
    ToolbarManager loader;
    WeakReference<ShareScreen> activityRef;
    TextView audienceText;
    LinearLayout inviteLayout;
    private LinearLayout addButtonLayout;
    LinearLayout attachmentContainer;
    PageItem group;
    /**
     * -1 means nothing chosen. onTextSelected resets it on every mode switch, and the modes set 0
     * or 1 for a preset project or the default audience.
     */
    int selectedIndex = -1;
    private String incomingFeedId = null;
    boolean hasItems = false;
    boolean hasLoadedRecipients = false;
    private boolean hideTeam = false;
    private boolean isLocked = false;
    private boolean isLinkMode = false;
    /**
     * Starts as true; team post takes its project and team branches only while this holds.
     */
    private boolean isAtLeast115 = true;
    String captureString = null;
    /**
     * Rebuilt on each mode switch; it starts with only the preset project, if there is one.
     */
    ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    public final void onTextSelected(String text) {

        // selectedIds is rebuilt on every switch and starts with only the preset project. A
        // non-empty projectId therefore stays selected whichever mode is chosen, and an empty
        // string counts as no project.
        selectedIds.clear();
        if(projectId!=null && !projectId.isEmpty()) {
            selectedIds.add(projectId);
        }
        ArrayList<String> ids = null;
        // These resets run for every label, including one that matches no mode. A branch that
        // never assigns selectedIndex leaves it at -1.
        group = null;
        isLinkMode = false;
        selectedIndex = -1;
        filterString = text;
        if(text.equals(getString(StringIds.mode_update)) || text.equals(getString(StringIds.mode_update_alt))){

            ChatDataManager.textMapB.clear();

            // No target for an incoming feed, otherwise the project or "-1"
            String curUserId = null;
            // The incoming feed only matters when no project is preset; projectId wins otherwise.
            // Post, campaign and publish repeat the same three-way choice.
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(text, true);
            addButtonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            setSendOptionVisible(false);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setTag(StringIds.mode_update);
            recipientInput.setHint(LabelStrings.shareHint);

            // Three cases follow: the "-1" sentinel, a concrete project id, and null for an
            // incoming feed.
            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    recipientInput.setHint(getString(StringIds.hint_update_prefix) + " " + getString(StringIds.label_group).toLowerCase());

                    // Restricted mode and app type 7 hide the attachment options and call
                    // selectItems(100) instead.
                    if (Engage.isRestrictedMode || EngageApp.loadAppType() == 7) {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    // selectedIndex 0 marks a concrete project in update, post and campaign. Team
                    // post and publish use 1 for the same case.
                    selectedIndex = 0;
                    if (!Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    }

                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    recipientInput.setHint(getString(StringIds.hint_update_prefix) + " " + getString(StringIds.label_group).toLowerCase());
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                }
            } else {
                // With an incoming feed, restricted mode still shows the group audience. Otherwise
                // the default audience label is shown and mentions are turned off.
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    recipientInput.setHint(getString(StringIds.hint_update_prefix) + " " + getString(StringIds.label_group).toLowerCase());
                    selectItems(100);
                    inviteLayout.setVisibility(View.VISIBLE);
                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience);
                    actionLabel.setText(StringIds.label_default_audience);
                    inviteLayout.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.setMentionEnabled(false);
                }

            }

            // A draft's recipient text is restored only when it is non-empty; otherwise the field
            // keeps its current content.
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);
            recipientInput.setAdapter(adapter);

            // This runs after the target block and can override its labels. It applies only with
            // no project, outside restricted mode and outside app type 7.
            if (projectId == null && !Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                // isLocked and hideTeam are consulted only in update mode; post and campaign do
                // not check them here.
                if (isAnyModeEnabled() && !isLocked) {
                    if (LabelStrings.useDefaultTeams && !hideTeam) {
                        applyRecipients(
                                Utility.getAttachmentActions((Context) activityRef.get(), false));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }
                } else {
                    // When no mode is enabled, the default audience is forced and selectedIndex
                    // becomes 1. With useDefaultTeams false, nothing changes here.
                    if (LabelStrings.useDefaultTeams) {
                        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        inviteLayout.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.label_default_audience);
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        selectedIndex = 1;

                        // selectedIndex was just set to 1, so the primary update label always gets
                        // shareHint here. The alternate update label keeps the hint set earlier.
                        if(text.equals(getString(StringIds.mode_update))) {
                            if (selectedIndex == 1)
                                recipientInput.setHint(LabelStrings.shareHint);
                            else if (selectedIndex == 0)
                                recipientInput.setHint(getString(StringIds.hint_update_prefix) + " "
                                        + getString(StringIds.label_group).toLowerCase());
                        }
                    }
                }
            }
        }else if(text.equals(getString(StringIds.mode_direct_message))){
            // Clearing projectId lasts beyond this mode. On the next switch, the top of this
            // method no longer seeds selectedIds. The other modes then derive their target as null
            // when incomingFeedId is set, and as "-1" otherwise.
            this.projectId = null;

            this.isDirectMessage = true;
            // Direct messages start from an empty selection and clear the shared text map and
            // session properties. sessionProperties may be null.
            selectedRecipients.clear();
            ChatDataManager.textMapA.clear();
            if (ChatDataManager.sessionProperties != null) {
                ChatDataManager.sessionProperties.clear();
            }
            // extras must be non-null here. The userIDList entry is optional, and ids stays null
            // when it is absent.
            if (extras.containsKey("userIDList")) {
                ids = extras.getStringArrayList("userIDList");
            }

            showSelectedRecipients(chatUserId, ids);
            // With neither a chat user nor an id list there is nothing to show, so the coworker
            // picker opens.
            if(chatUserId==null && ids==null){
                openAddCoworker();
            }
        }else if(text.equals(getString(StringIds.mode_post))){
            ChatDataManager.textMapB.clear();

            String curUserId = null;
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(getString(StringIds.mode_post), true);
            addButtonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            setSendOptionVisible(false);
            bottomLayout.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setHint(getString(StringIds.hint_post));
            recipientInput.setTag(StringIds.mode_post);

            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                    if (Engage.isRestrictedMode || EngageApp.loadAppType() == 7) {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    selectedIndex = 0;
                    if (!Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    }

                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                }
            } else {
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));

                    selectItems(100);
                    inviteLayout.setVisibility(View.VISIBLE);
                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience);
                    actionLabel.setText(StringIds.label_default_audience);
                    inviteLayout.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.setMentionEnabled(false);
                }

            }

            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);
            recipientInput.setAdapter(adapter);

            if (projectId == null && !Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                if (isAnyModeEnabled()) {
                    if (LabelStrings.useDefaultTeams) {
                        applyRecipients(
                                Utility.getAttachmentActions((Context) activityRef.get(), false));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }
                } else {
                    if (LabelStrings.useDefaultTeams) {
                        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        inviteLayout.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.label_default_audience);
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        selectedIndex = 1;
                    }
                }
            }
        }else if(text.equals(getString(StringIds.mode_team_post))){
            // The attachment container hidden here, and in the branches below, is made visible
            // again further down. Only the later restricted-mode and isAtLeast115 branches leave
            // it hidden.
            if(Engage.isRestrictedMode){
                attachmentContainer.setVisibility(View.GONE);
                hasItems=true;
            }
            // isAtLeast115 starts as true and is not assigned anywhere in this method.
            if (isAtLeast115) {
                if (!isIdeaCamp) {
                    if (!Engage.isRestrictedMode) {
                        // A preset project survives team post only when the conversation cache has
                        // it and it is pinned, and a pinned one skips applyRecipients entirely. An
                        // unpinned one is dropped and default recipients are applied. A project
                        // missing from the cache keeps projectId but still gets the default
                        // recipients.
                        if (projectId != null && !projectId.isEmpty()
                                && ConversationCache2.findConversation(projectId) != null) {
                            if (!ConversationCache2.findConversation(projectId).isPinned) {
                                projectId = null;
                                applyRecipients(
                                        Utility.getAttachmentActions(
                                                (Context) activityRef.get(), false));

                            }
                        } else {
                            applyRecipients(
                                    Utility.getAttachmentActions((Context) activityRef.get(), false));
                        }
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        hasItems = true;
                    }
                }
            } else {
                // This path undoes the seeding at the top of the method, so with isAtLeast115
                // false team post never carries a project.
                attachmentContainer.setVisibility(View.GONE);
                projectId = null;
                selectedIds.clear();
            }

            // Only team post sets isLinkMode; every switch resets it to false first.
            isLinkMode = true;

            // Team post builds its header from contactName, not from the project.
            String curUserId = contactName;
            setupToolbar(getString(StringIds.mode_team_post), true);

            addButtonLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setHint(StringIds.hint_team_post);

            recipientInput.setTag(StringIds.mode_team_post);
            // Team post and publish share this title field. Each mode resets its hint and emoji
            // filter and gives it focus in place of the body field.
            EditText textInput = findViewById(ViewIds2.title_input);
            findViewById(ViewIds2.title_hint_panel).setVisibility(View.GONE);
            textInput.setHint(StringIds.hint_title);
            Utility.addEmojiFilter(textInput);
            Utility.addEmojiFilter(recipientInput);
            textInput.requestFocus();

            clearPendingSelections();

            // This reads projectId after the pinned check above may have cleared it, so an
            // unpinned project ends up in the no-project branch.
            if (isAtLeast115) {
                if (projectId != null) {
                    if (projectId.equals("-1")) {
                        if (selectedIndex > 0) {
                            inviteLayout.setVisibility(View.VISIBLE);
                            optionsLayout.setVisibility(View.GONE);
                            audienceText.setTag(StringIds.tag_audience_selected);
                            actionLabel.setTag(StringIds.tag_audience_selected);
                            actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                            audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                        } else {
                            actionLabel.setTag(StringIds.tag_audience_selected);
                            actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                            inviteLayout.setVisibility(View.GONE);
                        }
                    } else {
                        selectedIndex = 1;
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                        inviteLayout.setVisibility(View.VISIBLE);
                        audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                        updateRecipientLabel(projectId);
                        audienceText.setTag(StringIds.tag_audience_selected);

                        if (Engage.isRestrictedMode) {
                            attachmentContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (Engage.isRestrictedMode) {
                        selectedIndex = 1;
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                        inviteLayout.setVisibility(View.VISIBLE);
                        attachmentContainer.setVisibility(View.GONE);
                        audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                        // projectId is null in this branch, so the label is always updated with an
                        // empty string.
                        updateRecipientLabel(projectId == null ? "" : projectId);
                        audienceText.setTag(StringIds.tag_audience_selected);
                        // Team post and publish call selectItems with 10; the other modes use 100.
                        selectItems(10);
                    } else {
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        inviteLayout.setVisibility(View.GONE);
                        if (adapter != null)
                            adapter.setMentionEnabled(false);
                    }

                }
            } else {
                attachmentContainer.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
            }

            // The team selector is shown only when the picker is enabled. Otherwise its click
            // listener is removed as well as the view being hidden.
            if (isTeamPickerEnabled) {
                findViewById(ViewIds2.team_selector).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.team_selector).setOnClickListener(activityRef.get());
                hasItems = true;
                if (!Engage.isRestrictedMode) {
                    // With a contact name, the header uses it and no team list is loaded.
                    if (curUserId != null) {
                        updateHeaderTitle(curUserId);
                        findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                    } else {
                        KeyedVector<TeamConversation> teams = ChatDataManager.getActiveTeams();
                        // Teams already requested from this screen, and reported loaded by the
                        // data manager, are reused. The suggestion bar is refreshed only while no
                        // audience has been chosen.
                        if (hasLoadedRecipients && ChatDataManager.teamsLoaded) {
                            hasItems = true;
                            findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                            findViewById(ViewIds2.team_selector).setVisibility(View.VISIBLE);
                            if(!findViewById(ViewIds2.audience_label).getTag().equals(StringIds.tag_audience_selected))
                                updateSuggestionBar(teams, false);
                        } else {
                            // The flag is set before the request, so a later switch back to team
                            // post takes the cached path once the data manager reports teams
                            // loaded.
                            hasLoadedRecipients = true;
                            // hasItems reflects the teams already in memory. It is set to true
                            // again below when a project is preset.
                            if (teams.isEmpty()) {
                                hasItems = false;
                            } else
                                hasItems = true;
                            ((TextView)findViewById(ViewIds2.team_label)).setText(
                                    getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_team));

                            findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                            // Load at least 20 teams
                            int limit = ChatDataManager.channelSet.size();
                            // For example, 7 known channels request 20 teams and 35 request 35.
                            if (limit < 20)
                                limit = 20;


                            // A preset project skips the fetch. Otherwise progress is shown first
                            // and the teams are requested with the computed limit.
                            if (projectId != null && !projectId.isEmpty()) {
                                hasItems = true;
                            } else {
                                loader.showProgress();
                                RequestUtility.fetchTeams(activityRef.get(), 0, limit, true, projectId);
                            }
                        }
                    }
                } else {
                    // Restricted mode never fetches teams. The header falls back to an empty
                    // string when there is no contact name.
                    updateHeaderTitle(curUserId == null ? "" : curUserId);

                    hasItems = true;
                    findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                }

            } else {
                findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
                findViewById(ViewIds2.team_selector).setOnClickListener(null);

            }
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);

            // The title is cleared when the draft has no body, so text from a previous mode does
            // not carry over.
            if (draft != null && draft.bodyText != null && draft.bodyText.length() > 0)
                textInput.setText(draft.bodyText);
            else
                textInput.setText("");

            // Team post turns mentions off and detaches the adapter. Update, post and campaign
            // attach it again when chosen later.
            if (adapter != null)
                adapter.setMentionEnabled(false);
            recipientInput.setAdapter(null);
        }else if(text.equals(getString(StringIds.mode_campaign))){
            ChatDataManager.textMapB.clear();

            String curUserId = null;
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(getString(StringIds.mode_campaign), true);
            addButtonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.VISIBLE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
            // Campaign points its click listeners at activityRef.get(), so the reference must
            // still hold this activity.
            optionsLayout2.setOnClickListener(activityRef.get());
            footerLayout.setOnClickListener(activityRef.get());
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            clearPendingSelections();

            // The stored version reads as "0.0" when none has been saved.
            SharedPreferences prefs = activityRef.get().getSharedPreferences(
                    StringConstants.PREFS_NAME, Context.MODE_PRIVATE);
            String existingversion = prefs.getString("mangoapps_current_version", "0.0");
            // A new version takes precedence. Otherwise the notify layout shows only for the
            // stored version "11.3.5", compared ignoring case, and the version panel is hidden for
            // any other value.
            if (Utility.isNewVersion(activityRef.get())) {
                findViewById(ViewIds2.version_panel).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.version_button).setVisibility(View.VISIBLE);
                notifyLayout.setVisibility(View.GONE);
                findViewById(ViewIds2.version_button).setOnClickListener(activityRef.get());
                ((TextView) findViewById(ViewIds2.version_text)).setText(StringIds.label_new_version);
            } else {

                if (existingversion.equalsIgnoreCase("11.3.5")) {
                    findViewById(ViewIds2.version_panel).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.version_button).setVisibility(View.GONE);
                    notifyLayout.setVisibility(View.VISIBLE);
                    notifyLayout.setOnClickListener(activityRef.get());
                } else {
                    findViewById(ViewIds2.version_panel).setVisibility(View.GONE);
                    findViewById(ViewIds2.version_button).setVisibility(View.GONE);
                }
            }
            campaignLayout.setOnClickListener(activityRef.get());
            attachmentContainer.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setHint(getString(StringIds.hint_campaign));
            recipientInput.setTag(StringIds.mode_campaign);

            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                    if (Engage.isRestrictedMode || EngageApp.loadAppType() == 7) {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    selectedIndex = 0;

                    if (!Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    }
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    if (adapter != null)
                        adapter.setMentionEnabled(true);

                }
            } else {
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);

                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    selectItems(100);

                    inviteLayout.setVisibility(View.VISIBLE);

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience);
                    actionLabel.setText(StringIds.label_default_audience);
                    inviteLayout.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.setMentionEnabled(false);
                }

            }
            ((TextView)headerLayout.findViewById(ViewIds2.header_title))
                    .setText(getString(StringIds.label_campaign_header));
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);
            recipientInput.setAdapter(adapter);
            if (projectId == null && !Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                if (isAnyModeEnabled()) {
                    if (LabelStrings.useDefaultTeams) {
                        applyRecipients(
                                Utility.getAttachmentActions((Context) activityRef.get(), false));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }
                } else {
                    if (LabelStrings.useDefaultTeams) {
                        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        inviteLayout.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.label_default_audience);
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        selectedIndex = 1;
                    }
                }
            }
        }else if(text.equals(getString(StringIds.mode_publish))){
            ChatDataManager.textMapB.clear();

            String curUserId = null;
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(getString(StringIds.mode_publish), true);

            addButtonLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            // Publish shows the icon that team post hides.
            iconView.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            clearPendingSelections();
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            recipientInput.setHint(StringIds.hint_publish);
            recipientInput.setTag(StringIds.mode_publish);

            EditText et = findViewById(ViewIds2.title_input);
            findViewById(ViewIds2.title_hint_panel).setVisibility(View.GONE);
            et.setHint(StringIds.hint_publish_title);
            Utility.addEmojiFilter(et);
            Utility.addEmojiFilter(recipientInput);
            et.requestFocus();

            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    if (!Engage.isRestrictedMode) {
                        if (selectedIndex > 0) {
                            inviteLayout.setVisibility(View.VISIBLE);
                            optionsLayout.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                            audienceText.setTag(StringIds.tag_audience_selected);
                            actionLabel.setTag(StringIds.tag_audience_selected);
                            actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                            audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                            if (Engage.isRestrictedMode) {
                                attachmentContainer.setVisibility(View.GONE);
                                selectItems(10);
                            }

                        } else {
                            // The tag is always the alternate default label. The text uses the
                            // alternate label for app type 7, or type 9 with full or share access,
                            // and the plain default label otherwise.
                            actionLabel.setTag(StringIds.label_default_audience_alt);
                            if (EngageApp.loadAppType() == 7) {
                                actionLabel.setText(StringIds.label_default_audience_alt);
                            } else if (EngageApp.loadAppType() == 9 &&
                                    (Engage.hasFullAccess || Engage.hasShareAccess)) {
                                actionLabel.setText(StringIds.label_default_audience_alt);
                            } else {
                                actionLabel.setText(StringIds.label_default_audience);
                            }
                            inviteLayout.setVisibility(View.GONE);
                        }
                    } else {
                        inviteLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.tag_audience_selected);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                        audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                        if (Engage.isRestrictedMode) {
                            attachmentContainer.setVisibility(View.GONE);
                            selectItems(10);
                        }
                    }

                } else {
                    // In publish, a concrete project sets selectedIndex to 1 rather than 0.
                    selectedIndex = 1;
                    if (Engage.isRestrictedMode) {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    } else {

                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    }
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);
                }
            } else {
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    selectItems(10);
                    inviteLayout.setVisibility(View.VISIBLE);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience_alt);
                    if (EngageApp.loadAppType() == 7) {
                        actionLabel.setText(StringIds.label_default_audience_alt);
                    } else if (EngageApp.loadAppType() == 9 && (Engage.hasFullAccess || Engage.hasShareAccess)) {
                        actionLabel.setText(StringIds.label_default_audience_alt);
                    } else {
                        actionLabel.setText(StringIds.label_default_audience);
                    }
                    inviteLayout.setVisibility(View.GONE);
                }

            }

            if (draft != null && draft.bodyText != null && draft.bodyText.length() > 0)
                et.setText(draft.bodyText);
            else
                et.setText("");

            // Draft options are restored only together with non-empty recipient text. Otherwise
            // the defaults apply: attach on, comments and reshare off, "STD", "N" and "NEVER".
            // Both paths replace any values left by an earlier publish draft.
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0) {
                recipientInput.setText(draft.recipientText);
                allowAttach = draft.allowAttach;
                allowComments = draft.allowComments;
                captureStringOne = draft.captureType;
                allowReshare = draft.allowReshare;
                captureMode = draft.captureMode;
                captureOption = draft.captureOption;
            } else {
                allowAttach = true;
                allowComments = false;
                captureStringOne = "STD";
                allowReshare = false;
                captureMode = "N";
                captureOption = "NEVER";
            }
            if (adapter != null)
                adapter.setMentionEnabled(false);
            recipientInput.setAdapter(null);
            // Unlike the other modes, publish does not exclude app type 7 or check useDefaultTeams
            // here, and it passes true to getAttachmentActions.
            if (projectId == null && !Engage.isRestrictedMode) {
                if (isAnyModeEnabled()) {
                    applyRecipients(
                            Utility.getAttachmentActions((Context) activityRef.get(), true));
                } else {
                    // With no mode enabled, publish forces the alternate default audience and sets
                    // selectedIndex to 1.
                    actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    inviteLayout.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.label_default_audience_alt);
                    actionLabel.setTag(StringIds.label_default_audience_alt);
                    actionLabel.setText(StringIds.label_default_audience_alt);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    selectedIndex = 1;
                }
            }
        }
    }
}
