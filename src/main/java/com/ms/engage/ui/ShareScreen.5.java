package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import unnamed.FeatureFlags;
import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.MessageItem;
import unnamed.ConversationCache2;
import unnamed.PageItem;
import unnamed.UpdateCallback;
import unnamed.MapReadyListener;
import unnamed.ItemPickerListener;
import unnamed.TeamConversation;
import unnamed.KeyedVector;

@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener
{
	private MessageItem feed;
	String projectId;
	String contactName;
	private LinearLayout contentLayout;
	MentionMultiAutoCompleteTextView messageInput;
	LinearLayout optionsLayout;
	private LinearLayout attachmentLayout;
	RelativeLayout headerLayout;
	LinearLayout contentLayout2;
	private LinearLayout bottomLayout;
	LinearLayout campaignLayout;
	private LinearLayout optionsLayout2;
	private MessageItem draft;
	LinearLayout footerLayout;
	private RelativeLayout notifyLayout;
	private ImageView iconView;
	private AlertDialog activeDialog;
	TextView actionLabel;
	String filterString;
	MentionSuggestionAdapter adapter;
	long expiryTime;
	private boolean allowAttach;
	private boolean allowComments;
	private String captureStringOne;
	private boolean dateEnabled;
	private String captureMode;
	private String captureOption;
	RelativeLayout bottomBar;
	boolean allowMention;
	private boolean priorityEnabled;
	ToolbarManager loader;
	/**
	 * Every method dereferences this reference for context and listeners without a null check, so
	 * it must point at this activity while the screen is in use.
	 */
	WeakReference<ShareScreen> activityRef;
	TextView audienceText;
	LinearLayout inviteLayout;
	private LinearLayout addButtonLayout;
	LinearLayout attachmentContainer;
	/**
	 * -1 means no audience chosen. It is passed as the checked item of the choice dialog, where -1
	 * shows nothing checked.
	 */
	int selectedIndex = -1;
	Bundle savedState = null;
	boolean hasItems = false;
	boolean hasLoadedRecipients = false;
	/**
	 * Defaults to 1 until a scheduled post supplies a numeric priority.
	 */
	int checkState = 1;
	String pendingValue = null;
	boolean canMention = false;
	ArrayList<String> selectedIds = new ArrayList<>();

	/**
	 * Configures the share screen. A null argument picks the audience from teams-only mode. "-1"
	 * means a team must still be picked. Any other value is treated as a channel and labels the
	 * recipient.
	 */
	private void setupShareModeUI(String channelDetails) {
		configurePrimaryButton(getString(com.ms.engage.R.string.share_title), true);
		this.addButtonLayout.setVisibility(View.GONE);
		this.contentLayout.setVisibility(View.GONE);
		this.optionsLayout.setVisibility(View.GONE);
		
		bottomBar.setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		this.attachmentLayout.setVisibility(View.VISIBLE);

		this.contentLayout2.setVisibility(View.GONE);
		this.bottomLayout.setVisibility(View.VISIBLE);
		this.footerLayout.setVisibility(View.GONE);
		optionsLayout2.setOnClickListener(activityRef.get());
		footerLayout.setOnClickListener(activityRef.get());
		findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.GONE);

		resetThreadAndMentionTracking();
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences sp = activityRef.get().getSharedPreferences(PrefKeys.SETTINGS_PREFS, 0);

		// Defaults to "0.0" when the key is missing, so the version branch below cannot match on a
		// fresh store.
		String versionCode = sp.getString("mangoapps_current_version", "0.0");
		// The priority permission takes precedence. The notify row is hidden whenever the priority
		// button is shown.
		if(Utility.canSetPriority(activityRef.get())){
			findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.VISIBLE);
			findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.VISIBLE);
			notifyLayout.setVisibility(View.GONE);
			findViewById(com.ms.engage.R.id.priority_button).setOnClickListener(activityRef.get());
			((TextView)findViewById(com.ms.engage.R.id.priority_label)).setText(com.ms.engage.R.string.priority_high);
		}else if(versionCode.equalsIgnoreCase("11.3.5")){
			// Reached only without priority rights and with an exact stored-version match. The
			// notify row replaces the priority button.
			findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.VISIBLE);
			findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.GONE);
			notifyLayout.setVisibility(View.VISIBLE);
			notifyLayout.setOnClickListener(activityRef.get());
		}else{
			// notifyLayout keeps whatever visibility it had before.
			findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.GONE);
			findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.GONE);
		}


		this.campaignLayout.setOnClickListener(activityRef.get());
		attachmentContainer.setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);
		this.messageInput.setHint(getString(com.ms.engage.R.string.share_hint));
		this.messageInput.setTag(com.ms.engage.R.string.share_title);

		if (channelDetails != null) {
			if (channelDetails.equals("-1")) {
				this.inviteLayout.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
				actionLabel.setTag(com.ms.engage.R.string.audience_team);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));

				// When teams are the only possible audience, the picker opens at once instead of
				// waiting for a tap.
				if(Engage.teamsOnlyMode || EngageApp.loadAppType() == 7)
				{
					attachmentContainer.setVisibility(View.GONE);
					openProjectPicker(100);
				}
				if (this.adapter != null)
					adapter.setMentionEnabled(true);
			} else {
				// A preselected channel marks entry 0 in the audience dialog. The compose path
				// uses 1 for the same case.
				this.selectedIndex = 0;

				if (Engage.teamsOnlyMode || EngageApp.loadAppType() == 7) {
					attachmentContainer.setVisibility(View.GONE);
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
				} else {
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " + getString(com.ms.engage.R.string.teams_label));
				}

				this.inviteLayout.setVisibility(View.VISIBLE);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				updateRecipientLabel(channelDetails);
				audienceText.setTag(com.ms.engage.R.string.audience_team);

				if (this.adapter != null)
					adapter.setMentionEnabled(true);
			}
		} else {
			if (Engage.teamsOnlyMode) {
				attachmentContainer.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " "+ getString(com.ms.engage.R.string.teams_label));
				openProjectPicker(100);
				inviteLayout.setVisibility(View.VISIBLE);
				if (this.adapter != null)
					adapter.setMentionEnabled(true);
			} else {
				// Without a channel and outside teams-only mode, the audience is everyone and
				// mentions are off.
				actionLabel.setTag(com.ms.engage.R.string.audience_everyone);
				actionLabel.setText(com.ms.engage.R.string.audience_everyone);
				inviteLayout.setVisibility(View.GONE);
				if (adapter != null) {
					adapter.setMentionEnabled(false);
				}
			}
		}

		((TextView)headerLayout.findViewById(com.ms.engage.R.id.header_title)).setText(getString(com.ms.engage.R.string.share_header));

		// A draft restores only a non-empty body.
		if(draft != null)
			if(draft.displayName != null && draft.displayName.length() > 0)
				messageInput.setText(draft.displayName);

		// The adapter is attached after the mention flag is set, so suggestions follow the chosen
		// audience.
		messageInput.setAdapter(adapter);
	}

	/**
	 * Configures compose and campaign mode. Mentions are always off here and the title field gets
	 * focus.
	 */
	private void setupComposeOrCampaignPickerUI(String channelPickerType) {
		configurePrimaryButton(getString(com.ms.engage.R.string.compose_title), true);

		this.addButtonLayout.setVisibility(View.GONE);
		this.optionsLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		this.attachmentLayout.setVisibility(View.GONE);
		this.contentLayout2.setVisibility(View.GONE);
		this.bottomLayout.setVisibility(View.GONE);
		this.attachmentContainer.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);

		resetThreadAndMentionTracking();

		findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.GONE);
		messageInput.setHint(com.ms.engage.R.string.compose_hint);
		messageInput.setTag(com.ms.engage.R.string.compose_title);
		EditText titleEt = ((EditText) findViewById(com.ms.engage.R.id.title_input));
		findViewById(com.ms.engage.R.id.title_options).setVisibility(View.GONE);
		titleEt.setHint(com.ms.engage.R.string.title_hint);
		Utility.applyInputStyle(titleEt);
		Utility.applyInputStyle(messageInput);
		titleEt.requestFocus();

		if (channelPickerType != null)
		{
			if (channelPickerType.equals("-1"))
			{
				if(!Engage.teamsOnlyMode)
				{
					// selectedIndex of 0 or the initial -1 means no team has been chosen. The
					// label then depends on app type and private-sharing flags.
					if(this.selectedIndex <= 0)
					{
						actionLabel.setTag(com.ms.engage.R.string.audience_limited);
						if(EngageApp.loadAppType() == 7)
							actionLabel.setText(com.ms.engage.R.string.audience_limited);
						else if(EngageApp.loadAppType() == 9 && (Engage.privateSharingEnabled || Engage.privateSharingAllowed))
							actionLabel.setText(com.ms.engage.R.string.audience_limited);
						else
							actionLabel.setText(com.ms.engage.R.string.audience_everyone);
						this.inviteLayout.setVisibility(View.GONE);
					}
					else
					{
						this.inviteLayout.setVisibility(View.VISIBLE);
						optionsLayout.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
						audienceText.setTag(com.ms.engage.R.string.audience_team);
						actionLabel.setTag(com.ms.engage.R.string.audience_team);
						actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
						audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));

						if(Engage.teamsOnlyMode)
						{
							attachmentContainer.setVisibility(View.GONE);
							openProjectPicker(10);
						}
					}
				}
				else
				{
					this.inviteLayout.setVisibility(View.VISIBLE);
					optionsLayout.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					audienceText.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
					audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));

					if(Engage.teamsOnlyMode)
					{
						attachmentContainer.setVisibility(View.GONE);
						openProjectPicker(10);
					}
				}
			}
			else
			{
				this.selectedIndex=1;

				if(Engage.teamsOnlyMode)
				{
					attachmentContainer.setVisibility(View.GONE);
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
				}
				else
				{
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
				}

				this.inviteLayout.setVisibility(View.VISIBLE);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " +getString(com.ms.engage.R.string.teams_label));
				updateRecipientLabel(channelPickerType);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
			}
		} else {
			if (Engage.teamsOnlyMode) {
				attachmentContainer.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.VISIBLE);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setTag(com.ms.engage.R.string.audience_team);
				optionsLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				openProjectPicker(10);
				inviteLayout.setVisibility(View.VISIBLE);
			} else {
				actionLabel.setTag(com.ms.engage.R.string.audience_limited);

				if (EngageApp.loadAppType() == 7)
				{
					actionLabel.setText(com.ms.engage.R.string.audience_limited);
				}
				else if (EngageApp.loadAppType() == 9 && (Engage.privateSharingEnabled || Engage.privateSharingAllowed))
				{
					actionLabel.setText(com.ms.engage.R.string.audience_limited);
				}
				else
				{
					actionLabel.setText(com.ms.engage.R.string.audience_everyone);
				}
				inviteLayout.setVisibility(View.GONE);
			}
		}

		// The title is cleared when there is no draft title, so text from an earlier mode does not
		// carry over.
		if(draft != null)
		{
			if(draft.senderName != null && draft.senderName.length() > 0)
				titleEt.setText(draft.senderName);
			else
				titleEt.setText("");
		}
		else
		{
			titleEt.setText("");
		}

		// Draft options are restored only together with a non-empty body. Otherwise fixed defaults
		// apply: attach allowed, comments off, "STD", "N", "NEVER".
		if(draft != null && draft.displayName != null && draft.displayName.length() > 0)
		{
			messageInput.setText(draft.displayName);
			allowAttach = draft.enabled;
			allowComments = draft.archived;
			captureStringOne = draft.mailboxId;
			dateEnabled = draft.muted;
			captureMode = draft.groupName;
			captureOption = draft.sourceId;
		}
		else
		{
			allowAttach = true;
			allowComments = false;
			captureStringOne = "STD";
			dateEnabled = false;
			captureMode = "N";
			captureOption = "NEVER";
		}

		if (this.adapter != null)
			adapter.setMentionEnabled(false);
		// The adapter is detached so the body shows no mention suggestions.
		messageInput.setAdapter(null);
	}

	/**
	 * Shows the audience choices with the current selectedIndex checked. Tapping applies the
	 * choice through the selection listener.
	 */
	private void showShareChoicePicker(final String[] choices)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), com.ms.engage.R.style.ChoiceDialogTheme);

		builder.setIcon(0);
		builder.setTitle(getString(com.ms.engage.R.string.audience_dialog_title));

		builder.setSingleChoiceItems(choices,selectedIndex, new ShareScreenSelectionListener(this, choices));

		AlertDialog alertDialog = builder.show();
		// Outside taps cancel the dialog. The dismiss handler below runs for cancel as well as
		// selection.
		alertDialog.setCanceledOnTouchOutside(true);

		alertDialog.setOnDismissListener(new ShareScreenDismissHandler(this));
	}

	/**
	 * The choice is matched by its displayed label text, so the choices array must be built from
	 * the same resource strings. An unmatched label changes nothing except selectedIndex.
	 */
	private void applyShareChoiceSelection(final String[] choices, final int which) {
		// Any saved picker state is dropped once the audience changes.
		savedState = null;

		// The specific-teams option is only honoured when at least one team, group or project
		// sharing flag is on. Otherwise it falls through to the label comparisons below.
		if((FeatureFlags.teamSharingEnabled || FeatureFlags.groupSharingEnabled || FeatureFlags.projectSharingEnabled)
				&& choices[which].equals(getString(com.ms.engage.R.string.option_specific) + " " + getString(com.ms.engage.R.string.teams_label)))
		{
			this.inviteLayout.setVisibility(View.VISIBLE);
			audienceText.setTag(com.ms.engage.R.string.audience_team);
			actionLabel.setTag(com.ms.engage.R.string.audience_team);
			optionsLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));
			// Compose and campaign open the picker with 10 and keep mentions off. Every other
			// filter uses 100 with mentions on, matching the setup methods.
			if(filterString != null && (filterString.equals(getString(com.ms.engage.R.string.compose_title)) || filterString.equals(getString(com.ms.engage.R.string.campaign_title))))
			{
				openProjectPicker(10);
				if (this.adapter != null)
				{
					adapter.setMentionEnabled(false);
				}

				if(filterString.equals(getString(com.ms.engage.R.string.campaign_title)))
				{
					findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.VISIBLE);
					((TextView)findViewById(com.ms.engage.R.id.campaign_picker_label)).setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.campaigns_label));
				}
			}
			else
			{
				openProjectPicker(100);
				if (this.adapter != null)
				{
					adapter.setMentionEnabled(true);
				}
			}
		}
		else if (choices[which].equals(getString(com.ms.engage.R.string.audience_everyone)))
		{
			this.inviteLayout.setVisibility(View.GONE);
			audienceText.setTag(com.ms.engage.R.string.audience_everyone);
			actionLabel.setTag(com.ms.engage.R.string.audience_everyone);

			optionsLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);

			// Leaving team mode discards the previous selection, both the shared static textMapB
			// and the local id list.
			ChatDataManager.textMapB.clear();
			selectedIds = new ArrayList<>();

			if(filterString != null && filterString.equals(getString(com.ms.engage.R.string.share_title)))
				refreshCommentVisibility();
			projectId = null;
			if (this.adapter != null)
				adapter.setMentionEnabled(false);
			int currentTag = Utility.getIntTag(messageInput);
			// The campaign picker appears only when mentions are allowed and the message box is
			// tagged as a campaign.
			if(allowMention && currentTag == com.ms.engage.R.string.campaign_title)
			{
				findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.VISIBLE);
				findViewById(com.ms.engage.R.id.campaign_picker).setOnClickListener(activityRef.get());
				hasItems = true;
				if (contactName != null)
				{
					this.updateHeaderTitle(contactName);
					findViewById(com.ms.engage.R.id.campaign_picker_label).setTag(com.ms.engage.R.string.campaign_title);
				}
				else
				{
					final KeyedVector<TeamConversation> conversations = ChatDataManager.getActiveConversations();

					// On the first pass, conversations are not reused. The loaded flag is set and
					// a minimal campaign fetch is started. Later passes fill the suggestion bar
					// from the cached conversations.
					if(hasLoadedRecipients && ChatDataManager.conversationsLoaded)
					{
						hasItems = true;
						findViewById(com.ms.engage.R.id.campaign_picker_label).setTag(com.ms.engage.R.string.campaign_title);
						this.updateSuggestionBar(conversations, false);
					}
					else
					{
						hasLoadedRecipients = true;

						if(conversations.isEmpty())
							hasItems = false;
						else
							hasItems = true;
						((TextView)findViewById(com.ms.engage.R.id.campaign_picker_label)).setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.campaigns_label));
						findViewById(com.ms.engage.R.id.campaign_picker_label).setTag(com.ms.engage.R.string.campaign_title);
						// The page size is at least 20. For example, 5 channels requests 20, while
						// 35 channels requests 35.
						int size = ChatDataManager.channelSet.size();
						if(size < 20)
							size = 20;
						if(projectId == null || projectId.isEmpty())
						{
							loader.showProgress();
							com.ms.engage.utils.RequestUtility.fetchCampaignsMinimal(activityRef.get(), 0, size, true, projectId);
						}
					}
				}
			}
			else
			{
				findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.GONE);
				findViewById(com.ms.engage.R.id.campaign_picker).setOnClickListener(null);
			}
		}
		else if (choices[which].equals(getString(com.ms.engage.R.string.audience_limited)))
		{
			this.inviteLayout.setVisibility(View.GONE);
			attachmentContainer.setVisibility(View.VISIBLE);
			actionLabel.setTag(com.ms.engage.R.string.audience_limited);
			optionsLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);

			selectedIds = new ArrayList<>();
			ChatDataManager.textMapB.clear();
			projectId=null;
			if (this.adapter != null)
			{
				adapter.setMentionEnabled(false);
			}
		}
		// selectedIndex is stored even when no branch above matched, so the dialog reopens on the
		// tapped entry.
		this.selectedIndex = which;
		// On the status screen, index 1 shows statusPrompt and index 0 shows the teams prompt.
		// Other indexes keep the current hint.
		if(filterString != null && filterString.equals(getString(com.ms.engage.R.string.status_title)))
		{
			if(this.selectedIndex == 1)
			{
				messageInput.setHint(LabelStrings.statusPrompt);
			}
			else if(this.selectedIndex == 0)
			{
				messageInput.setHint(getString(com.ms.engage.R.string.status_hint_prefix) + " " + getString(com.ms.engage.R.string.teams_label).toLowerCase());
			}
		}
	}

	/**
	 * Sets up a board document comment. Mentions are enabled and the comment hint doubles as the
	 * tag on both views.
	 */
	private void showBoardCommentComposeState() {
		configurePrimaryButton("Doc Comment", false);
		contentLayout.setVisibility(View.GONE);
		inviteLayout.setVisibility(View.GONE);
		attachmentContainer.setVisibility(View.GONE);
		addButtonLayout.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);

		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);

		messageInput.setTag(com.ms.engage.R.string.comment_hint);
		messageInput.setHint(com.ms.engage.R.string.comment_hint);
		inviteLayout.setTag(com.ms.engage.R.string.comment_hint);
		if (this.adapter != null)
		{
			adapter.setMentionEnabled(true);
		}
		messageInput.setAdapter(adapter);
	}

	private void showComposeMessageUI(final String filter, final Object filterObj) {
		if(filterObj.equals(com.ms.engage.R.string.post_type_update))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_update), false);
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_reply))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_reply), false);
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_forward))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_forward), false);
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_scheduled))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_scheduled), false);
		}
		else
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_default), false);
		}

		contentLayout.setVisibility(View.GONE);
		inviteLayout.setVisibility(View.GONE);
		attachmentContainer.setVisibility(View.GONE);
		addButtonLayout.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		// The read-only notice is never shown in teams-only mode or when mentions are not allowed.
		// A hidden feed with null or "DEFAULT" visibility takes precedence over the channel
		// lookup.
		if(Engage.teamsOnlyMode || !allowMention)
			bottomBar.setVisibility(View.GONE);
		else if(feed != null && feed.hidden && (feed.visibility == null || feed.visibility.equals("DEFAULT")))
		{
			bottomBar.setVisibility(View.VISIBLE);
			findViewById(com.ms.engage.R.id.read_only_icon).setVisibility(View.GONE);
			final String channelname = getString(com.ms.engage.R.string.default_channel_name);
			final String name = feed == null || feed.groupMembers == null || feed.groupMembers.isEmpty() ? channelname : feed.groupMembers;
			((TextView) bottomBar.findViewById(com.ms.engage.R.id.read_only_text)).setText(String.format(getString(com.ms.engage.R.string.read_only_channel_format), name));
		}
		else
		{
			// The live cache is checked first, then pending conversations, so a channel that is
			// not yet confirmed still reports read-only.
			PageItem conversation = ConversationCache2.getInstance().findConversation(projectId);
			if(conversation == null)
				conversation = ConversationCache2.getPendingById(projectId);
			if(conversation != null && conversation.isReadOnly)
			{
				bottomBar.setVisibility(View.VISIBLE);
				findViewById(com.ms.engage.R.id.read_only_icon).setVisibility(View.GONE);
				final String channelname = getString(com.ms.engage.R.string.default_channel_name);
				final String name = conversation.title == null || conversation.title.isEmpty() ? channelname : conversation.title;
				((TextView) bottomBar.findViewById(com.ms.engage.R.id.read_only_text)).setText(String.format(getString(com.ms.engage.R.string.read_only_channel_format), name));
			}
			else
				bottomBar.setVisibility(View.GONE);
		}
		this.attachmentLayout.setVisibility(View.GONE);
		this.contentLayout2.setVisibility(View.GONE);
		this.bottomLayout.setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.GONE);

		findViewById(com.ms.engage.R.id.options_bar).setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.send_bar).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);

		// The same tag is set on inviteLayout below, so both views report the post type.
		messageInput.setTag(filterObj);
		if (filterObj.equals(com.ms.engage.R.string.post_type_update))
		{
			messageInput.setHint(com.ms.engage.R.string.update_hint);
			showPrimaryPanel();
		}
		else if (filterObj.equals(com.ms.engage.R.string.post_type_reply))
		{
			messageInput.setHint(com.ms.engage.R.string.reply_hint);
			showPrimaryPanel();
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_forward))
		{
			messageInput.setHint(com.ms.engage.R.string.forward_hint);
			showPrimaryPanel();
		}
		else
		{
			messageInput.setHint(com.ms.engage.R.string.comment_hint);
			showPrimaryPanel();
		}
		inviteLayout.setTag(filterObj);
		// Stored text uses <br> for line breaks. These become newlines before the text is placed
		// in the box, and the cursor is put at the end.
		if (filter != null && filter.length() > 0)
		{
			String filText = filter;
			if(filText.contains("<br>"))
				filText = filText.replaceAll("<br>", "\n");
			messageInput.setText(filText);
			messageInput.setSelection(filText.length());
			Utility.showKeyboard(messageInput, activityRef.get(), true, false);
		}
		if (filterObj.equals(com.ms.engage.R.string.post_type_scheduled))
		{
			// For scheduled posts, forwardedFrom carries the expiry timestamp. Only a 10-digit
			// value is converted from seconds, e.g. "1700000000" becomes 1700000000000 ms. Any
			// other length leaves expiryTime as it was before formatting. This block also requires
			// feed to be non-null.
			if(feed.forwardedFrom != null && feed.forwardedFrom.length() >0)
			{
				// A 10-digit value is in seconds
				if(feed.forwardedFrom.length() == 10)
					expiryTime = Long.parseLong(feed.forwardedFrom) * 1000;
				((TextView) campaignLayout.findViewById(com.ms.engage.R.id.expiry_date_text)).setText(com.ms.engage.utils.DateTimeUtils.formatDayOfWeekHour(expiryTime));
			}
			else
			{
				expiryTime = 0L;
				((TextView) campaignLayout.findViewById(com.ms.engage.R.id.expiry_date_text)).setText("");
			}

			bottomLayout.setVisibility(View.VISIBLE);

			campaignLayout.setVisibility(View.VISIBLE);
			campaignLayout.setOnClickListener(activityRef.get());
			notifyLayout.setVisibility(View.GONE);

			// Shared items hide the notify option. Otherwise the switch mirrors feed.cached.
			if(feed.shared)
				optionsLayout2.setVisibility(View.GONE);
			else
			{
				optionsLayout2.setVisibility(View.VISIBLE);
				optionsLayout2.setOnClickListener(activityRef.get());
				((SwitchCompat)optionsLayout2.findViewById(com.ms.engage.R.id.notify_switch)).setChecked(feed.cached);
			}

			// canMention is reset here and used as the priority permission. Priority admins always
			// get it. Otherwise the channel's priorityAllowed decides, and a null channelId leaves
			// it false.
			if(priorityEnabled)
			{
				this.canMention = false;
				if(Utility.isPriorityAdmin(activityRef.get()))
					canMention = true;
				else if(feed.channelId != null)
				{
					PageItem conversation = ConversationCache2.getInstance().findConversation(feed.channelId);
					if(conversation == null)
						conversation = ConversationCache2.getInstance().getPendingById(feed.channelId);
					if(conversation != null && conversation.priorityAllowed)
						canMention = true;
					else
						canMention = false;
				}

				if(canMention)
				{
					findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.VISIBLE);
					findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.VISIBLE);
					findViewById(com.ms.engage.R.id.priority_button).setOnClickListener(activityRef.get());
					((TextView)findViewById(com.ms.engage.R.id.priority_label)).setText("1".equals(feed.priority) ? com.ms.engage.R.string.priority_high : com.ms.engage.R.string.priority_normal);
				}

				// The literal string "null" is skipped as well as null and empty. Any other
				// non-numeric priority makes Integer.parseInt throw NumberFormatException.
				if(feed.priority != null && !feed.priority.isEmpty() && !feed.priority.equals("null"))
					checkState = Integer.parseInt(feed.priority);
			}
		}

		// Every post type in this method ends with mentions enabled and the adapter attached.
		if (this.adapter != null)
			adapter.setMentionEnabled(true);

		messageInput.setAdapter(adapter);
	}

}
