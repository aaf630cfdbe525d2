package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ExpandAnimation;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import unnamed.AppCache;
import unnamed.ChildNode;
import unnamed.ColleagueList;
import unnamed.Contact;
import unnamed.ConversationStore;
import unnamed.Feed;
import unnamed.FeedCache;
import unnamed.FeedDocument;
import unnamed.FeedItem;
import unnamed.ImageLoader2;
import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.TeamConversation;
import unnamed.UpdateCallback;

/**
 *  Class to Create Conversation in Message Stream or to share feed...
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener {
    static final String TAG = "ShareScreen";
    private static final int LOAD_USERS = 10;
    /**
     * Camera and audio use different request codes so their results can be told apart.
     */
    private static final int REQUEST_CAMERA = 8;

    private static final int REQUEST_AUDIO = 6;

    private static final int REQCODE_ADD_ATTACHMENT = 230;

    Dialog previewDialog;
    private ArrayList<Contact> selectedRecipients;
    private String pendingDocPath;
    private Feed feed;
    private FeedDocument comment;
    String projectId;
    private LinearLayout addButtonLayout;
    MentionMultiAutoCompleteTextView composeInput;
    LinearLayout optionsLayout;
    private LinearLayout attachmentRow;
    LinearLayout contentLayout2;
    EditText titleInput;
    private LinearLayout bottomLayout;
    private boolean isDirectMessage;
    private boolean isProject;
    private boolean isColleague;
    private int requestCode;
    private Feed draft;
    private ImageView iconView;
    private AlertDialog alertDialog;
    TextView actionLabel;
    private Dialog uploadDialog;
    private ImageLoader2 presenter;
    String filterString;
    ShareAdapter adapter;
    private Intent pendingIntent;
    RelativeLayout bottomBar;
    boolean allowMention;
    Dialog dialog;
    ToolbarManager loader;
    WeakReference<ShareScreen> activityRef;
    TextView audienceText;
    LinearLayout inviteLayout;
    private LinearLayout content;
    LinearLayout leadTeam;
    ChildNode group;
    private String description;
    private String draftSubject;
    private String draftFile;
    private String category;
    /**
     * -1 means no selection has been made yet.
     */
    int selectedIndex = -1;
    private final ArrayList<FeedItem> attachments2 = new ArrayList<FeedItem>();
    private ArrayList<FeedItem> attachments = new ArrayList<FeedItem>();
    private ArrayList<FeedItem> addedRecipients = new ArrayList<FeedItem>();
    private final ArrayList<FeedItem> selectedItems = new ArrayList<FeedItem>();
    Bundle savedState = null;
    boolean hasItems = false;
    boolean hasLoadedRecipients = false;
    private boolean isAtLeast115 = true;
    String pendingText = null;
    boolean dirty = false;
    boolean isEditing = false;
    boolean canMention = false;
    ArrayList<String> selectedIds = new ArrayList<String>();


    private void showPrimaryPanel() {
        findViewById(ViewIds2.primary_action_bar).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.attach_camera_option).setVisibility(View.GONE);
        findViewById(ViewIds2.attach_audio_option).setVisibility(View.GONE);
        findViewById(ViewIds2.attach_gallery_option).setVisibility(View.GONE);
        findViewById(ViewIds2.attach_file_option).setVisibility(View.GONE);
        // The send option comes back, and the attachment options are hidden.
        setSendOptionVisible(true);
    }

    /**
     * Shows or hides the team selector row based on available teams.
     */
    private void updateSuggestionBar(ColleagueList<TeamConversation> teams,
                                     boolean requestFocus) {
        // This only acts while the team label is tagged as new message. In any other mode the row
        // is left as it is.
        if (Utility.getViewTagInt(findViewById(ViewIds2.team_selector_label)) == StringIds.new_message) {
            if (teams.isEmpty()) {
                // With no teams, the row is collapsed by an animation of the platform's long
                // duration when requested. Otherwise it is hidden at once.
                if (requestFocus) {
                    ExpandAnimation expandAnimation = new ExpandAnimation(
                            findViewById(ViewIds2.team_selector_row), getResources().getInteger(
                            android.R.integer.config_longAnimTime), 1, activityRef.get());
                    findViewById(ViewIds2.team_selector_row).startAnimation(expandAnimation);
                } else
                    findViewById(ViewIds2.team_selector_row).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds2.team_selector_row).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds2.team_selector_label)).setText(getString(StringIds.select_prefix) + " " + getString(StringIds.team_label));
                audienceText.setTag(Integer.valueOf(StringIds.new_message));
            }
        }
    }

    /**
     * Prepares the compose screen for a new message and sets up the audience
     * and team rows when required.
     */
    private void setupComposeView(String string) {
        setupToolbar(getString(StringIds.new_message), true);

        content.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentRow.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        leadTeam.setVisibility(View.VISIBLE);
        addButtonLayout.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        findViewById(ViewIds2.shared_content_container).setVisibility(View.GONE);
        findViewById(ViewIds2.subject_container).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.feed_options_row).setVisibility(View.GONE);
        composeInput.setHint(StringIds.message_hint);
        composeInput.setTag(Integer.valueOf(StringIds.new_message));
        EditText sub = (EditText) findViewById(ViewIds2.subject_input);
        findViewById(ViewIds2.title_options_row).setVisibility(View.GONE);
        sub.setHint(StringIds.subject_hint);
        Utility.addEmojiFilter(sub);
        Utility.addEmojiFilter(composeInput);
        sub.requestFocus();

        updateAttachmentViews();

        if (isAtLeast115) {
            if (projectId != null) {
                // "-1" is handled as no concrete project. The recipient row then depends on
                // whether a selection index has already been set.
                if (projectId.equals("-1")) {
                    // selectedIndex starts at -1, so the invite row appears only after an earlier
                    // selection.
                    if (selectedIndex > 0) {
                        inviteLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);
                        audienceText.setTag(Integer.valueOf(StringIds.recipients_mode));
                        actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                        actionLabel.setText(getString(StringIds.add_prefix) + " "
                                + getString(StringIds.recipients_label));
                        audienceText.setText(getString(StringIds.select_prefix) + " "
                                + getString(StringIds.recipients_label));
                    } else {
                        actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                        actionLabel.setText(getString(StringIds.add_prefix) + " "
                                + getString(StringIds.recipients_label));
                        inviteLayout.setVisibility(View.GONE);
                    }

                } else {
                    // A concrete project id forces the recipients mode and fills the audience
                    // label from that id.
                    selectedIndex = 1;
                    actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                    actionLabel.setText(getString(StringIds.add_prefix) + " "
                            + getString(StringIds.recipients_label));
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.select_prefix) + " "
                            + getString(StringIds.recipients_label));
                    updateRecipientLabel(projectId);
                    audienceText.setTag(Integer.valueOf(StringIds.recipients_mode));
                    if (Engage.isSingleTeamMode) {
                        leadTeam.setVisibility(View.GONE);
                    }
                }
            } else {
                if (Engage.isSingleTeamMode) {
                    selectedIndex = 1;
                    actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                    actionLabel.setText(getString(StringIds.add_prefix) + " "
                            + getString(StringIds.recipients_label));
                    inviteLayout.setVisibility(View.VISIBLE);
                    leadTeam.setVisibility(View.GONE);
                    audienceText.setText(getString(StringIds.select_prefix) + " "
                            + getString(StringIds.recipients_label));
                    // projectId is always null in this branch, so an empty id is passed instead.
                    updateRecipientLabel(projectId == null ? "" : projectId);
                    audienceText.setTag(Integer.valueOf(StringIds.recipients_mode));
                    // With a single team and no project given, the picker opens straight away to
                    // load users.
                    openProjectPicker(LOAD_USERS);
                } else {
                    actionLabel.setTag(Integer.valueOf(StringIds.everyone_label));
                    actionLabel.setText(StringIds.everyone_label);

                    inviteLayout.setVisibility(View.GONE);

                    if (adapter != null)
                        adapter.setExpanded(false);

                }
            }
        } else {
            leadTeam.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);

        }

        if (allowMention) {
            findViewById(ViewIds2.team_selector_row).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.team_selector_row).setOnClickListener(activityRef.get());

            hasItems = true;
            if (!Engage.isSingleTeamMode) {
                if (string != null) {
                    updateHeaderTitle(string);
                    findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));

                } else {
                    ColleagueList<TeamConversation> teams = AppCache.getTeams();

                    // Once recipients have loaded and teams are cached, the cached list is reused
                    // without a new request.
                    if (hasLoadedRecipients && AppCache.teamsLoaded) {
                        hasItems = true;
                        findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));
                        findViewById(ViewIds2.team_selector_row).setVisibility(View.VISIBLE);

                        // The suggestion bar is refreshed only while the audience is not in
                        // recipients mode.
                        if (!findViewById(ViewIds2.audience_label).getTag().equals(StringIds.recipients_mode))
                            updateSuggestionBar(teams, false);
                    } else {
                        // Setting this first sends the next call down the cached path above.
                        hasLoadedRecipients = true;
                        if (teams.isEmpty())
                            hasItems = false;
                        else
                            hasItems = true;
                        ((TextView) findViewById(ViewIds2.team_selector_label)).setText(getString(StringIds.select_prefix) + " " + getString(StringIds.team_label));
                        findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));
                        // The page size is at least 20, or the number of teams already cached if
                        // that is larger, so a reload covers every cached team. For example, 35
                        // cached teams request 35, while 5 cached teams request 20.
                        int l = Math.max(20, AppCache.teamList.size());
                        if (projectId == null || projectId.isEmpty()) {
                            loader.showProgress();
                            // The request starts at offset 0, and the progress indicator is shown
                            // before it.
                            RequestUtility.requestTeams(activityRef.get(), 0, l, true, projectId);
                        } else
                            hasItems = true;
                    }
                }

            } else {
                updateHeaderTitle(string == null ? "" : string);
                hasItems = true;
                findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));
            }
        } else {
            findViewById(ViewIds2.team_selector_row).setVisibility(View.GONE);
            findViewById(ViewIds2.team_selector_row).setOnClickListener(null);
        }

        if (draft != null && draft.displayName != null
                && draft.displayName.length() > 0) {
            composeInput.setText(draft.displayName);

        }

        // The subject is cleared when the draft has none, so text from an earlier state does not
        // remain.
        if (draft != null && draft.senderName != null
                && draft.senderName.length() > 0) {
            sub.setText(draft.senderName);
        } else {
            sub.setText("");
        }
        if (adapter != null)
            adapter.setExpanded(false);

        // No suggestion list is attached to the message field in this mode.
        composeInput.setAdapter(null);


    }

    /**
     * Updates audience information for the selected team id.
     */
    final void updateRecipientLabel(String teamId) {
        String _recipientsReadOnly = "";
        String recipients = "";

        // isEditing is reset on every call, so it only reflects the groups resolved in this call.
        isEditing = false;
        group = ConversationStore.teamMap.get(teamId);

        if (group != null) {
            recipients = group.name;

            if (group.isReadOnly && !Engage.isSingleTeamMode && allowMention) {
                _recipientsReadOnly = String.format(getString(StringIds.read_only_format), group.name);
            }
            if (group.isGroupEditable) {
                isEditing = true;
            }
        }
        // With more than one selected id, the label lists all of them and replaces the single
        // group name. Ids that are neither a team nor a project are skipped. Any editable entry
        // turns isEditing on.
        if (selectedIds != null && selectedIds.size() > 1) {
            ArrayList<String> recipientNames = new ArrayList<>();
            ArrayList<String> recipientNamesReadOnly = new ArrayList<>();
            ChildNode colleague;
            for (String id : selectedIds) {
                ConversationStore.getInstance();
                colleague = ConversationStore.findTeam(id);
                if (colleague == null) {
                    ConversationStore.getInstance();
                    colleague = ConversationStore.findProject(id);
                }

                if (colleague != null) {
                    recipientNames.add(colleague.name);
                    if (colleague.isReadOnly && !Engage.isSingleTeamMode && allowMention) {
                        recipientNamesReadOnly.add(colleague.name);
                    }
                    if (colleague.isGroupEditable) {
                        isEditing = true;
                    }
                }
            }
            // Names are joined in selection order. For example, "Design" and "Sales" give "Design,
            // Sales".
            recipients = TextUtils.join(", ", recipientNames);
            if (!(recipientNamesReadOnly.size() == 0))
                _recipientsReadOnly = String.format(getString(StringIds.read_only_format), TextUtils.join(", ", recipientNamesReadOnly));
        }

        // Only a resolved teamId shows names here. If teamId is unknown, even a multi-selection
        // falls to the else branch and shows the select prompt.
        if (group != null) {
            audienceText.setText(recipients);
            int type = Utility.getViewTagInt(composeInput);
            // In direct-message and new-message mode, the resolved group becomes the target
            // project. In single-team mode, savedState is also dropped.
            if (type == StringIds.direct_message_mode || type == StringIds.new_message) {
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                updateHeaderTitle("");

                projectId = group.id;
                if (Engage.isSingleTeamMode)
                    savedState = null;
            } else if (type == StringIds.poll_mode) {
                refreshCommentVisibility();
            } else {
                if (isEditing && !Engage.isSingleTeamMode) {
                    optionsLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setTag(Integer.valueOf(StringIds.recipients_label));
                } else {
                    optionsLayout.setVisibility(View.GONE);
                }
            }
            // The read-only notice shows only when the option type label reads exactly the prefix
            // and suffix strings joined by a space. Any other label hides the bar.
            if (!_recipientsReadOnly.isEmpty() && !Engage.isSingleTeamMode && allowMention) {
                CharSequence typeName = ((TextView) optionsLayout.findViewById(ViewIds2.option_type_label)).getText();
                if (typeName.equals(getString(StringIds.option_type_prefix) + " " + getString(StringIds.option_type_suffix))) {
                    ((TextView) bottomBar.findViewById(ViewIds2.read_only_message)).setText(_recipientsReadOnly);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                bottomBar.setVisibility(View.GONE);
            }

        } else {
            audienceText.setText(getString(StringIds.select_prefix) + " " + getString(StringIds.recipients_label));
            bottomBar.setVisibility(View.GONE);
        }

        // This runs last on purpose. With no selected ids, both the read-only bar and the options
        // row end hidden, whatever the branches above decided.
        if (selectedIds == null || selectedIds.size() == 0) {
            bottomBar.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates whether the comment option should be displayed based on
     * selected team members.
     */
    final boolean refreshCommentVisibility() {
        canMention = false;
        // When poll comments are allowed, the option shows without checking teams. Otherwise every
        // selected team or project must allow it; the first one that does not stops the loop. An
        // empty selection leaves canMention false.
        if (!Utility.isPollCommentAllowed(activityRef.get())) {
            for (String id : selectedIds) {
                ConversationStore.getInstance();
                ChildNode c = ConversationStore.findTeam(id);
                if (c == null) {
                    ConversationStore.getInstance();
                    c = ConversationStore.findProject(id);
                }

                if (c.showCommentOptionInPoll) {
                    canMention = true;
                } else {
                    canMention = false;
                    break;
                }
            }
        } else {
            canMention = true;
        }
        Log.e(TAG, "createTeamObj:  isShowCommentOptionInPoll " + canMention);
        if (canMention) {
            findViewById(ViewIds2.poll_comment_option).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds2.poll_comment_option).setVisibility(View.GONE);
        }

        return canMention;
    }

    /**
     * Update header title with receiver name
     */
    final void updateHeaderTitle(String viewName) {
        // Lookup order is teams, projects, the project cache, then the group cache, and the first
        // match wins. "-1" always shows the select prompt, even if something matches it.
        TeamConversation group =  AppCache.findTeam(viewName);
        if (group == null)
            group = AppCache.findProject(viewName);
        if (group == null)
            group = (TeamConversation) AppCache.projectCache.findById(viewName);
        if (group == null)
            group = (TeamConversation) ChildNode.groupCache.findById(viewName);
        if (group != null && !viewName.equals("-1")) {
            ((TextView) findViewById(ViewIds2.team_selector_label)).setText(group.teamId);
        } else {
            ((TextView) findViewById(ViewIds2.team_selector_label)).setText(getString(StringIds.select_prefix) + " " + getString(StringIds.team_label));
        }
    }



    private void showFilePreview(final FeedItem attachment) {

        previewDialog = new Dialog(activityRef.get());
        previewDialog.setTitle(getString(StringIds.file_preview_title));
        previewDialog.setContentView(ResourceIds.file_preview_dialog);
        // This strips only the last extension. For example, "report.final.pdf" gives
        // "report.final", a name with no dot stays whole, and ".bashrc" gives an empty caption.
        String caption = attachment.detail.substring(0,
                attachment.detail.lastIndexOf(".") == -1 ? attachment.detail.length() : attachment.detail.lastIndexOf("."));
        ((TextView) previewDialog.findViewById(ViewIds2.file_name_input)).setText(caption);

        previewDialog.findViewById(ViewIds2.file_detail_row).setVisibility(View.GONE);
        ((TextView) previewDialog.findViewById(ViewIds2.file_info_text)).setText(MediaFileUtils.getFileUrl(attachment.body));
        ((ImageView) previewDialog.findViewById(ViewIds2.file_icon)).setImageResource(MediaFileUtils.getFileIconRes(attachment.title));
        previewDialog.findViewById(ViewIds2.save_button).setOnClickListener(new ExternalStorageSaveListener(this,attachment));
        previewDialog.findViewById(ViewIds2.open_button).setOnClickListener(new ExternalStorageOpenListener(this,attachment));
        previewDialog.findViewById(ViewIds2.rename_button).setOnClickListener(new FileRenameListener(this,attachment));
        previewDialog.show();

        previewDialog.findViewById(ViewIds2.file_name_input).setOnFocusChangeListener(
                new ShareScreenFocusListener(this));
    }

    /**
     * Shows the keyboard for the preview dialog when its name field gains focus.
     */
    final void setInputModeResize(boolean hasFocus) {

        // Only gaining focus changes the input mode. Losing focus leaves the mode as it was.
        if (hasFocus)
            previewDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }


    /**
     * This pairs with showPrimaryPanel: attachment options become clickable and the send option is
     * hidden.
     */
    private void initClickListeners() {
        findViewById(ViewIds2.attach_camera_option).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attach_audio_option).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attach_gallery_option).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attach_file_option).setOnClickListener(activityRef.get());
        setSendOptionVisible(false);
    }

    private void openCamera() {

        Intent intent = new Intent(activityRef.get(), CameraActivity.class);
        intent.putExtra("fromCompose", true);
        finishing = true;
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    private void openAudioRecorder() {
        Intent intent = new Intent(activityRef.get(), AudioRecordingForAttachment.class);
        intent.putExtra("convId", "");
        intent.putExtra("isChat", false);
        intent.putExtra("defaultMessage", "");
        intent.putExtra("fromCompose", true);
        finishing = true;
        startActivityForResult(intent, REQUEST_AUDIO);
    }

    private void clearPendingData() {
        description = null;
        draftSubject = null;
        draftFile = null;
        category = null;
    }

    @Override
    public final void onServiceStartCompleted2() {

        super.onServiceStartCompleted2();

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle result = intent.getExtras();
            if (result == null) {
                finishing = true;
                finish();
                return;
            }
            isDirectMessage = result.getBoolean("isDirectMessage");
            isProject = result.getBoolean("isProject");
            isColleague = result.getBoolean("isColleague");
            // The request code is read with a key taken from a string resource. A missing key
            // gives 0.
            requestCode = result.getInt(getString(StringIds.request_code_key));

            if (result.containsKey("FILTER_STRING")) {
                // A filter request skips incoming-intent handling completely.
                filterString = result.getString("FILTER_STRING");
            } else {
                handleIncomingIntent(result);
            }
            // The filter is applied only when it is non-empty.
            if (filterString != null && !filterString.isEmpty()) {
                applyFilter(filterString);
            }

        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // A pending result is handled only for the add-attachment request. It is either one
        // captured item or a list update.
        if (requestCode == REQCODE_ADD_ATTACHMENT) {
            if (pendingIntent != null) {
                if (pendingIntent.hasExtra("captured_item")) {
                    queueAttachment((FeedItem) pendingIntent.getSerializableExtra("captured_item"));


                } else {
                    handleUpdatedAttachments(pendingIntent);
                }
            }
        }
        // This is cleared on every start, so a pending result is handled at most once.
        pendingIntent = null;
    }

    @Override
    protected void onResume() {

        super.onResume();
        PushService service = PushService.getInstance();
        // This screen receives message events only while the push service exists.
        if (service != null)
            service.imListener = activityRef.get();

        refreshGallery();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Import captured items that originate from capture or gallery flows.
     */
    private void importCapturedItems() {
        if (getIntent() != null && getIntent().getSerializableExtra("capturedList") != null) {
            ArrayList<FeedItem> list = (ArrayList<FeedItem>) getIntent().getSerializableExtra("capturedList");
            // Items are queued in the order of the captured list.
            for (FeedItem item : list)
                queueAttachment(item);
        }
    }

    /**
     * Clears import document metadata from shared preferences after handling an attachment item.
     */
    private void clearImportDocPrefs(FeedItem item) {
        // Preferences are cleared only when the handled item is the pending imported document,
        // matched by its title.
        if (pendingDocPath != null && pendingDocPath.trim().length() > 0 && pendingDocPath.equals(item.title)) {
            SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit();
            // A null value removes the key from the preferences. commit() writes the change
            // synchronously.
            editor.putString("temp_import_doc_path", null);
            editor.putBoolean("isImportDocumentFlow", false);
            editor.putString("temp_import_doc_mime_type", null);
            editor.commit();
        }
    }

    /**
     * Looks up the feed with the given id, falling back to the current feed.
     */
    private boolean loadFeed(String id) {
        FeedCache.getInstance();
        feed = FeedCache.getFeed(id);

        new StringBuilder("storeFeedFromId()").append(feed);
        // If the feed is not cached, the current feed is used instead. The result reports whether
        // either was found.
        if (feed == null) {
            FeedCache.getInstance();
            feed = FeedCache.currentFeed;
        }
        return feed != null;
    }

    /**
     * Loads a {@link FeedDocument} of the given feed, falling back to the
     * cached comments.
     *
     * @param id       the feed identifier
     * @param parentId the comment identifier
     * @return {@code true} if a comment could be resolved and stored
     */
    private boolean loadComment(String id, String parentId) {
        FeedCache.getInstance();
        feed = FeedCache.getFeed(id);
        if (feed == null) {
            FeedCache.getInstance();
            feed = FeedCache.currentFeed;
        }
        if (feed != null)
            comment = feed.getComment(parentId);

        // The shared comment cache is consulted only when the feed gave no match and the cache has
        // entries.
        if (comment == null && AppCache.commentCache.isEmpty() == false) {
            comment = (FeedDocument) AppCache.commentCache.findById(parentId);
        }

        new StringBuilder("storeCommentFromId()").append(feed).append(" , ").append(comment);
        return comment != null;
    }

    /**
     * Loads a nested {@link FeedDocument} contained within another comment.
     *
     * @param id              the parent feed identifier
     * @param commentId       the comment id to load
     * @param parentCommentId optional parent comment id containing the nested comment
     * @return {@code true} if the comment could be resolved and stored
     */
    private boolean loadCommentInFeed(String id, String commentId, String parentCommentId) {
        FeedCache.getInstance();
        feed = FeedCache.getFeed(id);
        if (feed == null) {
            FeedCache.getInstance();
            feed = FeedCache.currentFeed;
        }
        FeedDocument parentComment = null;
        // The parent comment comes from the resolved feed if there is one, otherwise from the
        // comment cache. The nested comment is then looked up in the parent's replies.
        if (feed != null) {
            if (parentCommentId != null)
                parentComment = feed.getComment(parentCommentId);
        } else {
            if (parentCommentId != null)
                parentComment = (FeedDocument) AppCache.commentCache.findById(parentCommentId);
        }

        if (parentComment != null)
            comment = (FeedDocument) parentComment.replies.findById(commentId);

        new StringBuilder("storeCommentFromId()").append(feed).append(" , ").append(comment);
        return comment != null;
    }

    /**
     * Return Id's of selected team
     */
    private ArrayList<String> getSelectedIds() {

        ArrayList<String> selected = new ArrayList<String>();
        // Ids keep the order of the selected recipients, which must not be null here.
        for (int i = 0; i < selectedRecipients.size(); i++) {
            selected.add(selectedRecipients.get(i).id);
        }
        return selected;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Utility.hideKeyboard(activityRef.get());
            // This applies only when no search is active. Any other case falls through to the
            // default handling.
            if (searchState == null) {
                String text = composeInput.getText().toString();
                // Pending attachments, non-blank text or a dirty flag ask for confirmation first.
                // Text that is only whitespace counts as empty.
                if (selectedItems.size() > 0 || !text.trim().isEmpty() || dirty) {
                    showExitDialog();
                    return true;
                } else {
                    releaseModels();
                    finishing = true;
                    savedState = null;
                    finish();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
