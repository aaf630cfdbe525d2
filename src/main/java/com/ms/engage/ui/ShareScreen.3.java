package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import unnamed.Attachment;
import unnamed.AppCache;
import unnamed.AttachmentCache;
import unnamed.ChildNode;
import unnamed.ColleagueManager;
import unnamed.ContactInfo;
import unnamed.ConversationStore;
import unnamed.DirectFeed;
import unnamed.Feed;
import unnamed.FeedCache;
import unnamed.FeedDocument;
import unnamed.FeedItem;
import unnamed.FolderDocument;
import unnamed.LabelSettings;
import unnamed.UpdateCallback;
import unnamed.PushListener;
import unnamed.FilterSelectionListener;

/**
 * Compose screen for messages, comments, replies, shares and upload descriptions.
 * handleIncomingIntent picks one layout from the action value in the extras and shows or hides
 * sections to match.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, PushListener, FilterSelectionListener {

    /**
     * Supplies the click listener for the add and description buttons and the Activity for showing
     * the keyboard.
     */
    WeakReference<ShareScreen> activityRef;

    private ArrayList<ContactInfo> selectedRecipients;

    private Dialog progressDialog;
    private ImageView iconView;
    private TextView headerTitle;
    MentionMultiAutoCompleteTextView messageInput;
    LinearLayout attachmentContainer, optionsLayout, campaignLayout,
            inviteLayout, footerLayout;
    private LinearLayout addButtonLayout, attachmentLayout, bottomLayout;
    LinearLayout contentLayout2;
    RelativeLayout bottomBar;

    private Bundle extras;
    private String colleagueId;
    private ContactInfo currentFeed;
    private Feed feed, draft;
    private FeedDocument comment;

    private FeedDocument pendingComment;
    /**
     * feedId starts empty, but incomingFeedId stays null until a comment share reads it from the
     * extras.
     */
    private String feedId = "", incomingFeedId = null;

    private String descriptionText = "";

    private AlertDialog alertDialog;

    boolean allowMention;
    private boolean isProject;
    String contactName, projectId;
    private LinearLayout contentLayout;

    MentionListAdapter adapter;
    private String currentPageId = "";
    private String oldFolderId = "";
    Dialog dialog;
    /**
     * Always replaced as a whole by setAttachmentFromList, so it holds at most one entry built
     * there.
     */
    private ArrayList<FeedItem> attachments = new ArrayList<FeedItem>();

    private boolean isLinkMode = false;
    String pendingText = null;
    /**
     * When false, any subject stored on the draft is ignored by getIdeaId and
     * showSelectedRecipients.
     */
    boolean dirty = false;
    boolean isEditing = false;
    boolean canMention = false;
    ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * Reads the action value stored under the action_key string and sets up that mode. Modes whose
     * target feed or comment cannot be loaded call finish() and return, so nothing after them
     * touches the missing object.
     */
    private void handleIncomingIntent (Bundle source) {
        int mode = source.getInt(getString(StringIds.action_key));
        // The import flow preference takes precedence over any folderId extra. While it is set,
        // the target folder always comes from the cached root.
        boolean importDocumentFlow = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isImportDocumentFlow", false);
        switch (mode) {
            case 230:

                if (importDocumentFlow) {
                    // The root sits under id "0". Its parents are scanned in list order and the
                    // first match wins, so a "My Drive" listed before a CLOUD folder is chosen
                    // over it. If nothing matches, currentPageId and descriptionText keep their
                    // earlier values.
                    FolderDocument av = (FolderDocument)AttachmentCache.itemsById.get("0");
                    if (av != null && av.parents != null && av.parents.size() > 0) {
                        // Use the first root folder that is a cloud folder, My Drive or Network Drive
                        for (FolderDocument doc : av.parents) {
                            if (doc.label.equals("CLOUD")) {
                                descriptionText = doc.folderName;
                                currentPageId = doc.name;
                                break;
                            } else if (doc.folderName.equalsIgnoreCase("My Drive")) {
                                currentPageId = doc.name;
                                descriptionText = "My Drive";
                                break;
                            } else if (doc.folderName.equalsIgnoreCase("Network Drive")) {
                                currentPageId = doc.name;
                                descriptionText = "Network Drive";
                                break;
                            }
                        }
                    }
                } else if (source.get("folderId") != null) {
                    // oldFolderId records the folder the caller started in. The cache-derived
                    // paths below set it to "0" instead.
                    currentPageId = source.getString("folderId", "");
                    oldFolderId = currentPageId;
                    descriptionText = source.getString("docFolderPath", "");
                } else {
                    // A last presence id of "0" is the root itself, so the same root scan as the
                    // import flow runs here.
                    if (AppCache.lastPresenceId.equals("0")) {

                        FolderDocument av = (FolderDocument)AttachmentCache.itemsById.get("0");
                        if (av != null && av.parents != null && av.parents.size() > 0) {
                            // Use the first root folder that is a cloud folder, My Drive or Network Drive
                            for (FolderDocument doc : av.parents) {
                                if (doc.label.equals("CLOUD")) {
                                    descriptionText = doc.folderName;
                                    currentPageId = doc.name;
                                    break;
                                } else if (doc.folderName.equalsIgnoreCase("My Drive")) {
                                    currentPageId = doc.name;
                                    descriptionText = "My Drive";
                                    break;
                                } else if (doc.folderName.equalsIgnoreCase("Network Drive")) {
                                    currentPageId = doc.name;
                                    descriptionText = "Network Drive";
                                    break;
                                }
                            }
                        }
                    } else {
                        currentPageId = AppCache.lastPresenceId;

                        // If the remembered folder is no longer cached, the description stays as
                        // it was and only the id is used.
                        FolderDocument tempFolderDb3 = (FolderDocument)AttachmentCache.itemsById.get(currentPageId);
                        if (tempFolderDb3 != null) {
                            descriptionText = tempFolderDb3.folderName;
                        }
                    }
                    oldFolderId = "0";
                }

                // Only the first captured item is queued; any further items in the list are
                // ignored.
                if (source.get("captured_list") != null) {
                    ArrayList<FeedItem> attachmentList = (ArrayList<FeedItem>)source.get("captured_list");
                    queueAttachment(attachmentList.get(0));
                }

                setupToolbar(getString(StringIds.title_upload), false);
                contentLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                attachmentContainer.setVisibility(View.GONE);
                addButtonLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);

                messageInput.setHint("Enter description");

                findViewById(ViewIds2.description_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_button).setOnClickListener(activityRef.get());
                messageInput.setTag(StringIds.tag_upload_description);
                findViewById(ViewIds2.description_button).setTag("Description");
                updateDescriptionView();

                // Mentions are turned off in the adapter and the adapter is detached, so the
                // description field offers no mention suggestions.
                if (adapter != null) {
                    adapter.setMentionEnabled(false);
                }
                messageInput.setAdapter(null);

                break;
            case 224:
                if (!loadFeed(source.getString("feedId"))) {
                    finish();
                    return;
                }

                String message = source.getString("data");
                if (message != null) {
                    // Only &gt; and &lt; are unescaped; other entities stay as they are. For
                    // example "a &lt;b&gt;" becomes "a <b>". replaceAll takes a regex, but these
                    // patterns have no special characters.
                    if (message.contains("&gt;") || message.contains("&lt;")) {
                        message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                showListSelection(null, message);
                break;
            case 229:
                if (!loadFeed(source.getString("feedId"))) {
                    finish();
                    return;
                }

                ArrayList<String> userIdList = source.getStringArrayList("userIDList");
                String sData = source.getString("data");
                if (sData != null) {
                    if (sData.contains("&gt;") || sData.contains("&lt;")) {
                        sData = sData.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                // The list selection is filled from the given ids before the coworker picker
                // opens, so the picker starts from that selection.
                showListSelection(userIdList, sData);
                openAddCoworkerForFeed();

                break;
            case 203:
                colleagueId = source.getString("felixId");
                currentFeed = null;
                setupToolbar(getString(StringIds.title_message_colleague), false);

                contentLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);

                attachmentContainer.setVisibility(View.GONE);
                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_section).setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                messageInput.setTag(StringIds.tag_message_colleague);

                setSendOptionVisible(false);

                headerTitle.setText(getString(StringIds.label_select) + " " + LabelSettings.colleagueSingular);
                addButtonLayout.setVisibility(View.VISIBLE);
                addButtonLayout.setOnClickListener(activityRef.get());

                if (colleagueId != null) {
                    loadRecipient(colleagueId);
                    // containsRecipient stops the same colleague from being added twice when this
                    // mode is set up again.
                    if (!containsRecipient(currentFeed)) {
                        selectedRecipients.add(currentFeed);
                    }
                } else {
                    messageInput.setHint(String.format(getString(StringIds.hint_message_colleague) + LabelSettings.colleagueSingular));
                }

                // Draft text is restored only when non-empty, so an empty draft leaves the hint
                // visible.
                if (draft != null) {
                    if (draft.displayName != null && draft.displayName.length() > 0) {
                        messageInput.setText(draft.displayName);
                    }
                }

                if (adapter != null) {
                    adapter.setMentionEnabled(true);
                }
                messageInput.setAdapter(adapter);

                break;
            case 213:
                setupToolbar("Doc Comment", false);

                contentLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                attachmentContainer.setVisibility(View.GONE);
                addButtonLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_section).setVisibility(View.GONE);
                messageInput.setTag(StringIds.hint_add_comment);

                messageInput.setHint(StringIds.hint_add_comment);

                inviteLayout.setTag(StringIds.hint_add_comment);
                if (adapter != null) {
                    adapter.setMentionEnabled(true);
                }
                messageInput.setAdapter(adapter);

                break;
            case 207:
                feedId = source.getString("feedId");

                String commentId2 = source.getString("commentId");

                // When the feed fails to load, the screen closes only if isShareable returns true.
                // Otherwise setup continues with feed possibly null, and the feed != null checks
                // below cover that case.
                if (commentId2 == null && !loadFeed(feedId)) {
                    if (isShareable(feedId, source)) {
                        finish();
                        return;
                    }
                }
                // A commentId extra turns this into a reply, so the comment is loaded instead of
                // the feed.
                if (commentId2 != null && !loadComment(feedId, commentId2)) {
                    finish();
                    return;
                }

                String msgData2 = source.getString("data");
                setupToolbar(getString(StringIds.title_add_comment), false);

                contentLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                attachmentContainer.setVisibility(View.GONE);
                addButtonLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                if (extras.getString("docId") != null) {
                    showPrimaryPanel();
                }

                // The group notice bar appears only outside restricted mode and when mentions are
                // allowed. In every other case it stays hidden.
                if (!Engage.restrictedMode && allowMention) {

                    // A hidden feed with DEFAULT or no visibility shows the notice with the feed's
                    // group members, or the default group label when that list is empty.
                    if (feed != null && feed.hidden && (feed.visibility == null || feed.visibility.equals("DEFAULT"))) {
                        bottomBar.setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.group_notice_icon).setVisibility(View.GONE);
                        String groupMembers = getString(StringIds.label_default_group);
                        if (feed != null && feed.groupMembers != null && !feed.groupMembers.isEmpty()) {
                            groupMembers = feed.groupMembers;
                        }
                        TextView mailTxt = (TextView) bottomBar.findViewById(ViewIds2.group_notice_text);
                        mailTxt.setText(String.format(getString(StringIds.format_group_notice), groupMembers));
                    } else {
                        ConversationStore.getInstance();
                        // Pending conversations are searched when no stored one matches projectId.
                        // Only a read-only conversation shows the notice.
                        ChildNode tempNode = ConversationStore.findConversation(projectId);
                        if (tempNode == null) {
                            tempNode = ConversationStore.getPendingById(projectId);
                        }

                        if (tempNode != null && tempNode.isReadOnly) {
                            bottomBar.setVisibility(View.VISIBLE);
                            findViewById(ViewIds2.group_notice_icon).setVisibility(View.GONE);
                            String groupMembers = getString(StringIds.label_default_group);
                            if (tempNode.displayLabel != null && !tempNode.displayLabel.isEmpty()) {
                                groupMembers = tempNode.displayLabel;
                            }
                            TextView mailTxt = (TextView) bottomBar.findViewById(ViewIds2.group_notice_text);
                            mailTxt.setText(String.format(getString(StringIds.format_group_notice), groupMembers));
                        } else {
                            bottomBar.setVisibility(View.GONE);
                        }

                    }
                } else {
                    bottomBar.setVisibility(View.GONE);
                }

                attachmentLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_section).setVisibility(View.GONE);
                messageInput.setTag(StringIds.tag_add_comment);
                inviteLayout.setTag(StringIds.tag_add_comment);
                // Three states follow. With a comment this is a reply; with a feed it is an
                // answer, a direct reply or a comment. Otherwise only the text or hint is set.
                if (feed != null || extras.getBoolean("fromReader") || comment != null) {

                    if (comment != null) {
                        if (msgData2 != null && msgData2.length() > 0) {
                            messageInput.setText(msgData2);
                            messageInput.setSelection(msgData2.length());
                            // The keyboard opens only when prefilled text is present. The caret
                            // goes to the end of that text first.
                            Utility.showKeyboard(messageInput, (Activity) activityRef.get(), true, false);
                        } else {
                            messageInput.setHint(StringIds.hint_reply);
                        }
                        setupToolbar(getString(StringIds.title_reply), false);
                        messageInput.setTag(StringIds.tag_reply);
                        inviteLayout.setTag(StringIds.tag_reply);
                        findViewById(ViewIds2.share_options).setVisibility(View.GONE);
                        showPrimaryPanel();
                        findViewById(ViewIds2.reply_section).setVisibility(View.VISIBLE);
                    } else {
                        // viewType "Q" switches the title, tags and hint to the answer wording.
                        if (feed != null && feed.viewType.equals("Q")) {
                            setupToolbar(getString(StringIds.title_answer), false);
                            messageInput.setTag(StringIds.tag_answer);
                            inviteLayout.setTag(StringIds.tag_answer);

                            if (msgData2 != null && msgData2.length() > 0) {
                                messageInput.setText(msgData2);
                            } else {
                                messageInput.setHint(StringIds.hint_answer);
                            }
                        } else if (feed != null && feed instanceof DirectFeed) {

                            if (msgData2 != null && msgData2.length() > 0) {
                                messageInput.setText(msgData2);
                                messageInput.setSelection(msgData2.length());
                            } else {
                                messageInput.setHint(StringIds.hint_reply);
                            }
                        } else {
                            if (msgData2 != null && msgData2.length() > 0) {
                                messageInput.setText(msgData2);
                                messageInput.setSelection(msgData2.length());
                                Utility.showKeyboard(messageInput, (Activity) activityRef.get(), true, false);
                            } else {
                                messageInput.setHint(StringIds.hint_add_comment);
                            }
                        }

                        // pendingComment is inserted into the feed's own comment list, so it
                        // appears where the list is shown.
                        if (feed != null) {
                            // Under NTO (newest first) the pending comment goes on top, except
                            // that an expanded first comment keeps index 0. For example, [A
                            // expanded, B] becomes [A, pending, B], while [A, B] becomes [pending,
                            // A, B]. Any other order appends at the end.
                            if (Engage.commentSortOrder.equalsIgnoreCase("NTO")) {
                                // Newest first: insert at the top, keeping an expanded first comment in place
                                if (!feed.comments.isEmpty() && feed.comments.get(0).isExpanded) {
                                    feed.comments.add(1, pendingComment);
                                } else {
                                    feed.comments.add(0, pendingComment);
                                }
                            } else {
                                feed.comments.add(pendingComment);
                            }
                            feedId = feed.itemId;
                        }
                    }
                } else {
                    if (msgData2 != null && msgData2.length() > 0) {
                        messageInput.setText(msgData2);
                        messageInput.setSelection(msgData2.length());
                        Utility.showKeyboard(messageInput, (Activity) activityRef.get(), true, false);
                    } else {
                        messageInput.setHint(StringIds.hint_add_comment);
                    }
                }

                // Comments started from the reader are also added to chatSorter, since there may
                // be no feed list to hold them.
                if (extras.getBoolean("fromReader")) {
                    AppCache.chatSorter.add(pendingComment);
                }
                if (adapter != null) {
                    adapter.setMentionEnabled(true);
                }
                messageInput.setAdapter(adapter);

                break;
            case 217:
                if (!loadFeed(source.getString("feedId"))) {
                    finish();
                    return;
                }
                // projectId is read only for project feeds; otherwise it keeps its earlier value.
                if (isProject) {
                    projectId = source.getString("projectId");
                }
                String shareUrl = source.getString("data");
                if (shareUrl != null) {
                    if (shareUrl.contains("&gt;") || shareUrl.contains("&lt;")) {
                        shareUrl = shareUrl.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                // viewType "O" selects the share_update_other label; any other or null type uses
                // share_update.
                if (feed.viewType != null && feed.viewType.equalsIgnoreCase("O")) {
                    showModeState(shareUrl, StringIds.share_update_other);
                } else {
                    showModeState(shareUrl, StringIds.share_update);
                }
                onPlaybackAction(feed.tags2);
                break;
            case 218:
                incomingFeedId = source.getString("feedId");
                final String shareCommentId = source.getString("commentId");
                final String shareParentCommentId = source.getString("parentCommentId");
                // A reply cannot be looked up directly. The parent comment is found first, and the
                // reply is then found in its replies. The feed comes from the cache by id, falling
                // back to FeedCache.currentFeed.
                if (shareParentCommentId != null) {
                    final String sharedFeedId = incomingFeedId;
                    final String repliedCommentId = shareParentCommentId;
                    FeedCache.getInstance();
                    feed = FeedCache.findFeed(sharedFeedId);
                    if (feed == null) {
                        FeedCache.getInstance();
                        feed = FeedCache.currentFeed;
                    }
                    FeedDocument tempFeed = null;
                    if (feed != null) {
                        if (repliedCommentId != null) {
                            tempFeed = feed.findCommentById(repliedCommentId);
                        }
                    } else if (repliedCommentId != null) {
                        tempFeed = (FeedDocument)AppCache.chatSorter.findById(repliedCommentId);
                    }
                    if (tempFeed != null) {
                        comment = (FeedDocument) tempFeed.replies.findById(shareCommentId);
                    }
                    new StringBuilder("storeCommentFromId()").append(feed).append(" , ").append(comment);
                    if (comment == null) {
                        if (isShareable(incomingFeedId, source)) {
                            finish();
                            return;
                        }
                    }
                } else {
                    if (!loadComment(incomingFeedId, shareCommentId)) {
                        if (isShareable(incomingFeedId, source)) {
                            finish();
                            return;
                        }
                    }
                }

                String shareText = source.getString("data");
                if (shareText != null) {
                    if (shareText.contains("&gt;") || shareText.contains("&lt;")) {
                        shareText = shareText.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                if (comment != null) {
                    // A parentId other than null or "-1" marks a reply. Top-level comments choose
                    // their label by typeCode, with 1 selecting share_comment_primary.
                    if (comment.parentId != null && !comment.parentId.equals("-1")) {
                        showModeState(shareText, StringIds.share_reply);
                    } else {
                        if (comment.typeCode == 1) {
                            showModeState(shareText, StringIds.share_comment_primary);
                        } else {
                            showModeState(shareText, StringIds.share_comment);
                        }

                    }
                }

                onPlaybackAction(comment.recipientIds);

                break;
            default:
                break;
        }
    }

    /**
     * Replaces all attachments with at most one item built from the first entry. A null or blank
     * first entry, or an empty list, leaves attachments empty, and later entries are ignored.
     */
    private void setAttachmentFromList(ArrayList<String> selList) {
        attachments.clear();
        if (!selList.isEmpty()) {
            FeedItem at = new FeedItem();

            if (selList.get(0) != null && !selList.get(0).trim().isEmpty()) {
                // The same string serves as key, note and title.
                at.key = selList.get(0) + "";
                at.timestamp = System.currentTimeMillis();
                at.note = selList.get(0);
                at.title = selList.get(0);

                attachments.add(at);
            }
        }

    }

    /**
     * Wraps each Attachment in a new FeedItem marked isNew. It also sets each source item's state
     * to 1 in place, so callers see that change on their own objects. An empty input gives an
     * empty list.
     */
    private static ArrayList<FeedItem> toAttachments (ArrayList<Attachment> items) {
        final ArrayList<FeedItem> validated = new ArrayList<>();
        for (Attachment item : items) {
            FeedItem at = new FeedItem();
            item.state = 1;
            at.attachment = item;
            at.timestamp = item.timestamp;
            at.key = item.name;
            at.detail = item.detail;
            at.title = item.title;
            at.summary = item.summary;
            at.isNew = true;
            validated.add(at);
        }
        return validated;
    }

    /**
     * Returns the draft's label only for a dirty DirectFeed draft with a non-empty label, and ""
     * otherwise.
     */
    private String getIdeaId () {

        String ideaId = "";

        if (dirty && draft instanceof DirectFeed && !(((DirectFeed) draft).label).isEmpty())
            ideaId = ((DirectFeed) draft).label;

        return ideaId;
    }

    /**
     * Sets up the new-message layout. A non-null id selects exactly that colleague and takes
     * precedence over list. From list, the current user and ids with no cached colleague are
     * skipped.
     */
    private void showSelectedRecipients (String id, ArrayList<String> list) {

        currentFeed = null;
        // Selections left from an earlier picker session are dropped before this screen fills its
        // own.
        AppCache.pendingSelections.clear();
        setupToolbar(getString(StringIds.title_new_message), true);

        EditText labelEdt = null;

        String ideaSubject = "";
        if (dirty && draft instanceof DirectFeed && !(((DirectFeed) draft).label).isEmpty())
            ideaSubject = ((DirectFeed) draft).label;

        // The subject field shows when labels are enabled, or when a dirty draft carries a
        // subject, so that subject is never hidden.
        if (LabelSettings.labelEnabled || !ideaSubject.isEmpty()) {
            contentLayout.setVisibility(View.VISIBLE);
            labelEdt = (EditText) findViewById(ViewIds2.subject_input);
            labelEdt.setHint(StringIds.hint_subject);
            labelEdt.setText(ideaSubject);
            findViewById(ViewIds2.subject_label).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds2.subject_label)).setText(getString(StringIds.label_subject) + ":");
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        iconView.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);

        findViewById(ViewIds2.attachment_bar).setVisibility(View.GONE);
        findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);

        String val = getString(StringIds.privacy_notice) + " " + getString(StringIds.privacy_link);
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(Html.fromHtml(val));
        // The span starts after the notice and its separating space and runs to the end. For
        // example, an 8-character notice puts the link at offsets 9 to val.length(). The offsets
        // are measured on the raw val, the same text the SpannableString is built from.
        int start = getString(StringIds.privacy_notice).length() + 1;
        int end = val.length();
        SpannableString spanStr = new SpannableString(val);
        spanStr.setSpan(new FeedLinkSpan(ShareScreen.this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(ViewIds2.privacy_text)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(spanStr);

        attachmentContainer.setVisibility(View.GONE);
        findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.description_section).setVisibility(View.GONE);
        setSendOptionVisible(false);
        messageInput.setHint(StringIds.hint_new_message);
        messageInput.setTag(StringIds.title_new_message);

        headerTitle.setText(getString(StringIds.label_to) + " " + LabelSettings.colleaguePlural);
        addButtonLayout.setVisibility(View.VISIBLE);
        addButtonLayout.setOnClickListener(activityRef.get());

        if (id != null) {
            selectedRecipients.clear();
            ColleagueManager.getInstance();
            ContactInfo selColleague = ColleagueManager.getColleague(id);
            selectedRecipients.add(selColleague);
        } else if (list != null) {
            selectedRecipients.clear();
            for (int s = 0; s < list.size(); s++) {
                if (!list.get(s).equals(Engage.currentUserId)) {
                    ColleagueManager.getInstance();
                    ContactInfo selColleague = ColleagueManager.getColleague(list.get(s));
                    if (selColleague != null)
                        selectedRecipients.add(selColleague);
                }
            }
        }

        // The header is recomputed only when an id or list was given. Otherwise it keeps the "To"
        // label set above.
        if (id != null || list != null) {
            final int size = selectedRecipients.size();

            if (size > 0) {
                // One recipient shows its label, or the unnamed placeholder when the label is
                // empty. Several show a count, e.g. size 3 is formatted into
                // format_recipient_count as "3".
                if (size == 1) {
                    ContactInfo recipient = selectedRecipients.get(0);
                    String subject = recipient.recipientLabel;
                    if (recipient.recipientLabel.isEmpty()) {
                        subject = getString(StringIds.label_unnamed_recipient);
                    }
                    headerTitle.setText(subject);
                } else {
                    headerTitle.setText(String.format(getString(StringIds.format_recipient_count), String.valueOf(size)));
                }
            } else {
                headerTitle.setText(getString(StringIds.label_select) + " " + LabelSettings.colleaguePlural);
            }
        }

        if (draft != null) {
            if (draft.displayName != null && draft.displayName.length() > 0) {
                messageInput.setText(draft.displayName);
            }
        }

        if (adapter != null) {
            adapter.setMentionEnabled(true);
        }
        messageInput.setAdapter(adapter);

    }

    /**
     * Same link setup as in showSelectedRecipients. The span must start one past the notice length
     * to skip the space joining the two strings.
     */
    private void setPrivacyLinkText () {
        String val = getString(StringIds.privacy_notice) + " " + getString(StringIds.privacy_link);
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(Html.fromHtml(val));
        int start = getString(StringIds.privacy_notice).length() + 1;
        int end = val.length();
        SpannableString spanStr = new SpannableString(val);
        spanStr.setSpan(new FeedLinkSpan(ShareScreen.this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(ViewIds2.privacy_text)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(spanStr);

    }

    private void openProjectPicker (int value3) {
        // Flag is set before launching so the base activity can tell the pause comes from its own
        // child screen.
        isChildActivityLaunched = true;
        Intent myIntent = new Intent(this.getApplicationContext(), SelectProjects.class);
        myIntent.putExtra("action", value3);
        myIntent.putExtra("whichTeam", "TEAM");
        // Existing selections are passed only when there are any, so the picker opens empty
        // otherwise.
        if (selectedIds != null && selectedIds.size() > 0) {
            myIntent.putExtra("projectId", selectedIds);
        }
        if (isLinkMode) {
            myIntent.putExtra("shareInIdea", true);
        }
        // The result returns under request code 225, which the result handler must match.
        startActivityForResult(myIntent, 225);
    }

    private void openCampaignPicker () {

        isChildActivityLaunched = true;
        Intent myIntent = new Intent(this.getApplicationContext(), SelectIdeaCampaign.class);
        if (contactName != null && !contactName.isEmpty()) {
            myIntent.putExtra("selected_id", contactName);
        }
        if (projectId != null && !projectId.isEmpty()) {
            myIntent.putExtra("projectID", projectId);
        }
        // textMapC is cleared before the campaign picker opens, so it starts without earlier
        // entries. The result returns under request code 231.
        AppCache.textMapC.clear();
        startActivityForResult(myIntent, 231);
    }

}
