package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.EllipsizeTextView;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.DocumentCache;
import unnamed.FeatureFlags;
import unnamed.FeedItem;
import unnamed.FeedManager;
import unnamed.FolderItem;
import unnamed.HttpRequest;
import unnamed.ItemPickerListener;
import unnamed.KeyedVector;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.MediaItem;
import unnamed.MediaItemGroup;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.ResponseListener;
import unnamed.TeamConversation;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;
import unnamed.UploadQueueManager;

@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener {
    private static final int ITEM_LIMIT = 9;
    static final String SHARE_KEY;
    static String shareTag;
    LinearLayout contentLayout2;
    LinearLayout optionsLayout;
    EditText titleInput;

    private boolean isDirectMessage;
    private boolean isProject;
    private boolean isColleague;
    private int requestCode;
    private MessageItem draft;
    private Message2 pendingComment;

    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    MentionMultiAutoCompleteTextView composeInput;
    ToolbarManager loader;
    private MediaItemGroup attachmentSession;
    WeakReference<ShareScreen> activityRef;

    private final ArrayList<MediaItem> attachments2 = new ArrayList<>();
    private String feedId = "";
    LinearLayout attachmentContainer;
    RelativeLayout bottomBar;
    private final ArrayList<MediaItem> selectedGroups = new ArrayList<>();
    private ArrayList<MediaItem> addedRecipients = new ArrayList<>();
    private ArrayList<MediaItem> attachments = new ArrayList<>();

    private final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    private LinearLayout attachmentLayout;
    private String commentText = "";

    String projectId;
    boolean hasLoadedRecipients = false;
    LinearLayout inviteLayout;
    private String descriptionText = "";
    private String currentPageId = "";
    boolean allowMention;
    String pendingText = null;
    MentionListAdapter adapter;

    private Dialog progressDialog;
    private boolean isMessagingEnabled;
    boolean hasItems = false;
    boolean dirty = false;
    boolean isEditing = false;
    private LinearLayout addButtonLayout;
    private String[] choices;
    private Dialog uploadDialog;

    String contactName;
    Dialog dialog;
    ArrayList<String> selectedIds = new ArrayList<>();
    boolean isForward = false;
    ArrayList<String> lastRecipientIds = new ArrayList<>();

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            // Code 290 replaces the mention suggestions with the pending colleagues. The adapter
            // filter is switched off first so the new list is not filtered by the typed text.
            if (message.arg1 == 290) {
                if (adapter == null) {
                    return;
                }
                if (adapter.filter != null) {
                    adapter.filter.enabled = false;
                }
                ArrayList<Colleague> result = new ArrayList<>();
                result.addAll(ColleagueCache.getInstance().pendingColleagues);
                adapter.updateItems(result);
                return;
            } else if (message.arg1 == 422) {
                if (loader != null) {
                    loader.hideProgress();
                }
                findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
            }
        } else {
            int what = message.what;
        }
    }

    private void openFileChooser() {
        launchingActivity = true;
        Intent intent = new Intent(activityRef.get(), FileChooserView.class);
        ArrayList<MediaItem> files = new ArrayList<>();
        if (this.selectedItems.size() > 0) {
            for (MediaItem item : this.selectedItems) {
                // Only selected items whose summary starts with "file" are passed back to the
                // chooser, so other attachment kinds are not shown as preselected.
                if (item.summary != null && item.summary.startsWith("file")) {
                    files.add(item);
                }
            }
        }
        intent.putExtra("selected_list", files);
        intent.putExtra("isMultipleSelection", true);
        intent.putExtra("fromCompose", true);
        // Request code 8 identifies the file chooser result. Code 10 does the same for the GIF
        // list.
        startActivityForResult(intent, 8);
    }

    private void setSoftInputAdjustResize() {
        // 5 is the platform value SOFT_INPUT_STATE_ALWAYS_VISIBLE. It replaces the window's whole
        // soft-input mode.
        getWindow().setSoftInputMode(5);
    }

    private static MessageItem createFavoriteItem(String favsId, String summary, String url, String userId, String recipientId, String recipientName) {
        MessageItem favData = new MessageItem(favsId, "FAV", summary, "", "", "", url, "", "Android", userId, "", "", "", "", "", recipientId, recipientName, false, "", "", "", "", 0, "false");
        favData.summary = "";
        Colleague userColleague = ColleagueCache.getInstance().getColleague("");
        favData.displayHtml = UiUtils.buildActivityLabel(userColleague != null ? userColleague.userId : "", "", summary, url, "", "", favData.summary, "FAV");
        favData.displayText = UiUtils.formatTextHtml("");
        return favData;
    }

    private void addMessageItem(String msgId, String feedType, String message, String rawText, String actionType, String groupId, String groupType, String fromUserId, String conversationId, String status, String messageType, String deliveredTime, String deliveryStatus, String readTime, String readStatus, int unreadCount, String latestTime) {
        MessageItem newMsg;
        // Messages of type "I" use the longer constructor, which adds the host taken from
        // commentText and the contact name. draft must be non-null because its attachments and
        // tags are copied.
        if (messageType.equals("I")) {
            newMsg = new MessageItem(msgId, feedType, message, rawText, actionType, groupId, groupType, fromUserId, "Android", conversationId, status, messageType, "", "", "", deliveredTime, deliveryStatus, false, "", readTime, readStatus, "", unreadCount, latestTime, Utility.getHost(commentText), contactName);
        } else {
            newMsg = new MessageItem(msgId, feedType, message, rawText, actionType, groupId, groupType, fromUserId, "Android", conversationId, status, messageType, "", "", "", deliveredTime, deliveryStatus, false, "", readTime, readStatus, "", unreadCount, latestTime);
        }
        newMsg.summary = "";
        Colleague userColleague = ColleagueCache.getInstance().getColleague(fromUserId);
        newMsg.displayHtml = UiUtils.buildActivityLabel(userColleague != null ? userColleague.userId : "", fromUserId, message, groupType, messageType, groupId, newMsg.summary, feedType);
        newMsg.displayText = UiUtils.formatTextHtml(rawText);
        newMsg.attachments = this.draft.attachments;
        newMsg.tags2 = this.draft.tags2;
        this.draft.addReply(newMsg);
        if (!this.draft.attachments.isEmpty()) {
            Utility.classifyAttachments(this.draft);
        }
    }

    private void addListEntry(String listId, String channelId, String notificationId, String recipientId, String recipientName, String recipientEmail, String listName, String senderId) {
        FeedItem feedItem = new FeedItem(listId, "LST", channelId, notificationId, "", "", recipientId, "", "Android", recipientName, "", "", "", "", "", recipientEmail, listName, false, "", "", "", "", senderId, 0, "false");
        feedItem.summary = "";
        feedItem.sourceId = feedItem.sourceKey;
        // The archived flag mirrors the screen's dirty state at the time of the call.
        feedItem.archived2 = this.dirty;
        feedItem.displayHtml = UiUtils.buildChatLabel(feedItem, "", false);
        feedItem.displayText = UiUtils.formatTextHtml(notificationId);
        feedItem.attachments = this.draft.attachments;
        if (!feedItem.attachments.isEmpty()) {
            Utility.classifyAttachments(feedItem);
        }
        // Stored under the screen's feedId and then refreshed in the feed list, so an existing
        // entry with that id is replaced.
        FeedManager.getFeedMap().put(this.feedId, feedItem);
        FeedManager.getInstance().updateItemInList(feedItem);
    }

    private static String joinItemNames(ArrayList<Colleague> colleagues) {
        String ids = "";
        for (Colleague colleague : colleagues) {
            // The current user's entry is left out only when there is more than one colleague, so
            // a lone self entry is kept.
            if (colleagues.size() <= 1 || !colleague.jid.equals(Engage.currentUserId)) {
                ids = ids + "," + colleague.userId;
            }
        }
        // Drops the leading comma, for example ",u1,u2" becomes "u1,u2".
        return ids.length() > 2 ? ids.substring(1, ids.length()) : ids;
    }

    private static String joinItemKeys(ArrayList<Colleague> colleagues) {
        String ids = "";
        for (Colleague colleague : colleagues) {
            if (colleagues.size() <= 1 || !colleague.jid.equals(Engage.currentUserId)) {
                ids = ids + "," + colleague.jid;
            }
        }
        return ids.length() > 2 ? ids.substring(1, ids.length()) : ids;
    }

    private boolean checkRecipientsAllowed() {
        // Storage readiness is checked before any recipient, so no per-conversation alert can
        // appear while storage is unavailable.
        if (!Utility.isStorageReady(this.activityRef.get())) {
            UiUtils.showAlertDialog(this.activityRef.get(), getString(StringIds.unavailableTitle), getString(StringIds.unavailableMessage));
            return false;
        }
        Iterator<String> it = this.selectedIds.iterator();
        boolean canSend = true;
        boolean noneRestricted = true;
        while (true) {
            if (!it.hasNext()) {
                // This is reached only when no conversation ended the scan. Sending is then
                // refused if any known conversation was restricted. Ids found in neither cache are
                // skipped, so an empty or all-unknown selection is allowed.
                canSend = noneRestricted;
                break;
            }
            String cid = it.next();
            PageItem pageItem = ConversationCache2.getInstance().findConversation(cid);
            if (pageItem == null) {
                pageItem = ConversationCache2.getInstance().getPendingById(cid);
            }
            if (pageItem == null) {
                continue;
            }
            // The first conversation that is not restricted ends the scan and leaves sending
            // allowed, whatever came before it. A conversation counts as restricted when its
            // status is 1, the user is not its owner or a system user, and it is not flagged.
            if (pageItem.status != 1 || (Engage.currentUserId != null && Engage.currentUserId.equals(pageItem.ownerId)) || Utility.isSystemUser(this.activityRef.get()) || pageItem.isFlagged) {
                break;
            }
            noneRestricted = false;
        }
        if (!canSend) {
            UiUtils.showAlertDialog(this.activityRef.get(), getString(StringIds.sendNotAllowedMessage), "");
        }
        return canSend;
    }

    private static boolean isAnyModeEnabled() {
        return FeatureFlags.optionL || FeatureFlags.optionJ || FeatureFlags.optionE;
    }

    private void setComposeText(String action) {
        if (action != null) {
            this.composeInput.setText(action);
        }
    }

    public final void showNoticeItem(Attachment attachment) {
        Utility.bindAttachmentView(attachment, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer), activityRef.get());
    }

    public final void setEmptyText(String text, int status) {
        Utility.updateRowState(text, status, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer), activityRef.get());
    }

    private void showSelectedItem(MediaItem item) {
        Utility.resetAttachmentRow(item, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer));
    }

    private void removeSelectedItem(MediaItem item) {
        if (this.attachments2.size() > 0 && this.attachments2.contains(item)) {
            this.attachments2.remove(item);
        }
        if (this.selectedGroups.size() > 0 && this.selectedGroups.contains(item)) {
            this.selectedGroups.remove(item);
        }
        if (this.addedRecipients.size() > 0 && this.addedRecipients.contains(item)) {
            this.addedRecipients.remove(item);
        }
        clearImportDocPrefs(item);
        // selectedItems is rebuilt from the three source lists after the removal and then sorted.
        // Any item held only in selectedItems is dropped here.
        ArrayList<MediaItem> merged = new ArrayList<>();
        if (this.selectedGroups.size() > 0) {
            merged.addAll(this.selectedGroups);
        }
        if (this.attachments2.size() > 0) {
            merged.addAll(this.attachments2);
        }
        if (this.addedRecipients.size() > 0) {
            merged.addAll(this.addedRecipients);
        }
        ChatDataManager.getInstance().sortItemList(merged);
        this.selectedItems.clear();
        this.selectedItems.addAll(merged);
        if (this.attachmentSession != null) {
            this.attachmentSession.removeItem(item);
            // The upload queue is notified only when the session's index is back at 0 after the
            // removal.
            if (this.attachmentSession.index == 0) {
                UploadQueueManager.getInstance().notifyEvent(item);
            }
        }
        // A draft takes precedence. The pending comment's attachments are touched only when there
        // is no draft.
        if (this.draft != null) {
            this.draft.attachments.remove(item.attachment);
        } else if (this.pendingComment != null) {
            this.pendingComment.attachments.remove(item.attachment);
        }
        if (merged.size() <= 0) {
            findViewById(ViewIds2.attachmentPanel).setVisibility(View.GONE);
        }
        refreshGallery();
        setPopupMode(false, false);
        // Keeps the shared selection count equal to what remains selected.
        ChatDataManager.selectedCount = selectedItems.size();
    }

    private void showDescriptionMode() {
        setupToolbar(getString(StringIds.descriptionScreenTitle), false);
        this.contentLayout.setVisibility(View.GONE);
        this.inviteLayout.setVisibility(View.GONE);
        this.attachmentContainer.setVisibility(View.GONE);
        this.addButtonLayout.setVisibility(View.GONE);
        this.optionsLayout.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.attachmentLayout.setVisibility(View.GONE);
        this.contentLayout2.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
        findViewById(ViewIds2.descriptionPanel).setVisibility(View.VISIBLE);
        this.composeInput.setHint("Enter description");
        findViewById(ViewIds2.descriptionHeader).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.folderPathView).setOnClickListener(activityRef.get());
        this.composeInput.setTag(StringIds.descriptionInputTag);
        findViewById(ViewIds2.folderPathView).setTag("Description");
        updateDescriptionView();
        if (this.adapter != null) {
            this.adapter.setMentionEnabled(false);
        }
        this.composeInput.setAdapter(null);
    }

    private void updateDescriptionView() {
        FolderItem folder = (FolderItem) DocumentCache.itemsById.get(currentPageId);
        // Folders with no parent always get the description hint and a 10000-character cap. The
        // path view shows the saved description, or the default folder label when it is blank.
        if (folder == null || folder.parentId == null || folder.parentId.isEmpty()) {
            if (this.descriptionText == null || this.descriptionText.trim().length() <= 0) {
                this.composeInput.setHint(StringIds.descriptionHint);
                applyLengthFilter(10000);
                findViewById(ViewIds2.folderPathView).setTag("Description");
                ((EllipsizeTextView) findViewById(ViewIds2.folderPathView)).setText(getString(StringIds.defaultFolderLabel));
                return;
            }
            this.composeInput.setHint(StringIds.descriptionHint);
            applyLengthFilter(10000);
            findViewById(ViewIds2.folderPathView).setTag("Description");
            ((EllipsizeTextView) findViewById(ViewIds2.folderPathView)).setText(this.descriptionText);
            return;
        }
        ArrayList<String> pathParts = buildBreadcrumb(folder, new ArrayList<>());
        ((EllipsizeTextView) findViewById(ViewIds2.folderPathView)).setText(TextUtils.join(" > ", pathParts));
        // A folder with a parent and no folderType stays in description mode unless this is a
        // project. Every other case switches to a comment with a 250-character cap.
        if ((folder.folderType == null || folder.folderType.isEmpty()) && !this.isProject) {
            this.composeInput.setHint(StringIds.descriptionHint);
            applyLengthFilter(10000);
            findViewById(ViewIds2.folderPathView).setTag("Description");
            return;
        }
        this.composeInput.setHint(StringIds.commentHint);
        findViewById(ViewIds2.folderPathView).setTag("Comment");
        applyLengthFilter(250);
    }

    private void applyLengthFilter(int maxLen) {
        // Clearing the filters first means a previous length cap never stacks with the new one.
        // For example, a 250 cap is not kept after a switch to 10000.
        this.composeInput.setFilters(new InputFilter[0]);
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLen);
        InputFilter[] existing = this.composeInput.getFilters();
        if (existing != null && existing.length == 0) {
            this.composeInput.setFilters(new InputFilter[]{filter});
            return;
        }
        this.composeInput.setFilters(Utility.appendFilter(existing, filter));
    }

    private ArrayList<String> buildBreadcrumb(FolderItem folder, ArrayList<String> path) {
        // Names are prepended while walking up the tree, so the list reads from root to leaf, for
        // example "Root > Docs > Q1". A parentId of "0" adds the root label, and a parent missing
        // from the cache ends the walk.
        path.add(0, folder.name);
        if (folder.parentId != null && !folder.parentId.isEmpty()) {
            if (folder.parentId.equals("0")) {
                path.add(0, getString(StringIds.rootFolderName));
            } else {
                FolderItem parentFolder = (FolderItem) DocumentCache.itemsById.get(folder.parentId);
                if (parentFolder != null) {
                    path = buildBreadcrumb(parentFolder, path);
                }
            }
        }
        return path;
    }

    private void showUploadDialog(String title) {
        this.uploadDialog = UiUtils.createTextDialog(this.activityRef.get(), this.activityRef.get(), "Upload", title);
        // Both buttons carry shareTag so the click handler can tell this dialog's buttons apart
        // from the others.
        this.uploadDialog.findViewById(ViewIds2.dialogPositiveButton).setTag(shareTag);
        this.uploadDialog.findViewById(ViewIds2.dialogNegativeButton).setTag(shareTag);
    }

    @Override
    public final void onUpdate(Object source, Object data) {
        // Passing requestStatus disables the done button while an update is in flight.
        setPopupMode(false, true);
    }

    @Override
    public final void onStatus(String status) {
        uiHandler.sendMessage(uiHandler.obtainMessage(-1, 0, 0, status));
    }

    @Override
    public final void onChange(Object arg1, Object arg2) {
        syncItemStatuses();
    }

    private void syncItemStatuses() {
        if (this.selectedItems.size() > 0) {
            int total = this.selectedItems.size();
            int failedCount = 0;
            int doneCount = 0;
            for (int idx = 0; idx < this.selectedItems.size(); idx++) {
                MediaItem fi = this.selectedItems.get(idx);
                if (!(fi == null || fi.attachment == null)) {
                    if (fi.attachment.attachmentType == 1) {
                        failedCount++;
                        setEmptyText(fi.attachment.attachmentName, fi.attachment.attachmentType);
                    } else if (fi.attachment.attachmentType == 2) {
                        doneCount++;
                        setEmptyText(fi.attachment.attachmentName, fi.attachment.attachmentType);
                    }
                }
            }
            // The done button is enabled only when every selected item has reached type 1 or type
            // 2. Items with no attachment still count toward the total but never toward either
            // count.
            if (failedCount == total || doneCount == total || failedCount + doneCount == total) {
                setPopupMode(true, false);
            }
        }
    }

    private void setPopupMode(boolean result, boolean requestStatus) {
        // The done button is managed only when the screen was opened with request code 230.
        // Otherwise every call is a no-op.
        if (this.requestCode == 230) {
            Button doneBtn = this.loader.getActionButton();
            if (doneBtn == null) {
                return;
            }
            // result enables the button if something is selected, and requestStatus disables it
            // outright. With neither flag set, the button is disabled only once the selection is
            // empty.
            if (result) {
                if (!this.selectedItems.isEmpty() && !doneBtn.isEnabled()) {
                    doneBtn.setEnabled(true);
                }
            } else if (requestStatus) {
                if (doneBtn.isEnabled()) {
                    doneBtn.setEnabled(false);
                }
            } else if (this.selectedItems.isEmpty() && doneBtn.isEnabled()) {
                doneBtn.setEnabled(false);
            }
        }
    }

    private void updateRecipientSection() {
        int tag = Utility.getViewTagInt(this.composeInput);
        if (this.allowMention && tag == StringIds.recipientModeTag) {
            findViewById(ViewIds2.recipientSelector).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.recipientSelector).setOnClickListener(this.activityRef.get());
            this.hasItems = true;
            // A known contact fixes the header title and skips loading the conversation list
            // entirely.
            if (this.contactName != null) {
                updateHeaderTitle(this.contactName);
                findViewById(ViewIds2.recipientLabel).setTag(StringIds.recipientModeTag);
                return;
            }
            KeyedVector<TeamConversation> activeRooms = ChatDataManager.getActiveConversations();
            // The conversation list is fetched on the first call, or again while conversations are
            // not yet loaded. After that, the cached rooms feed the suggestion bar.
            if (!this.hasLoadedRecipients || !ChatDataManager.conversationsLoaded) {
                this.hasLoadedRecipients = true;
                if (activeRooms.isEmpty()) {
                    this.hasItems = false;
                } else {
                    this.hasItems = true;
                }
                ((TextView) findViewById(ViewIds2.recipientLabel)).setText(getString(StringIds.recipientLabelPrefix) + " " + getString(StringIds.recipientLabelSuffix));
                findViewById(ViewIds2.recipientLabel).setTag(StringIds.recipientModeTag);
                // Asks for at least 20 campaigns. For example, 7 known channels still fetch 20,
                // and 35 fetch 35.
                int lim = ChatDataManager.channelSet.size();
                if (lim < 20) {
                    lim = 20;
                }
                // The fetch and its progress indicator run only without a projectId. With a
                // project, nothing is requested here.
                if (this.projectId == null || this.projectId.isEmpty()) {
                    this.loader.showProgress();
                    RequestUtility.fetchCampaignsMinimal(this.activityRef.get(), 0, lim, true, this.projectId);
                    return;
                }
                return;
            }
            this.hasItems = true;
            findViewById(ViewIds2.recipientLabel).setTag(StringIds.recipientModeTag);
            updateSuggestionBar(activeRooms, false);
            return;
        }
        findViewById(ViewIds2.recipientSelector).setVisibility(View.GONE);
        findViewById(ViewIds2.recipientSelector).setOnClickListener(null);
    }

    private boolean isVersionSupported() {
        // This is String.compareTo, which compares character by character. A missing preference
        // defaults to "0.0", which compares below "11.5".
        return this.getSharedPreferences(PrefKeys.prefsName, 0).getString("mangoapps_current_version", "0.0").compareTo("11.5") >= 0;
    }

    private void checkAppendMessages(ArrayList<String> messages) {
        boolean hasChanged;
        // Only a change in the recipient set sends the check. Comparing TreeSets ignores order and
        // duplicates, so [b, a, a] equals [a, b]. An empty list never triggers a request and
        // leaves the stored ids unchanged.
        if (lastRecipientIds.size() == 0 && messages.size() != 0) {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(messages);
            hasChanged = true;
        } else if (messages.size() <= 0 || new TreeSet<>(lastRecipientIds).equals(new TreeSet<>(messages))) {
            hasChanged = false;
        } else {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(messages);
            hasChanged = true;
        }
        // pendingText is cleared on every path, whether or not the request goes out.
        if (!hasChanged || LabelStrings.isSuppressed) {
            this.pendingText = null;
            return;
        }
        this.pendingText = null;
        String[] items = new String[messages.size()];
        messages.toArray(items);
        if (this.loader != null) {
            this.loader.showProgress();
        }
        ResponseListener listener = activityRef.get();
        String endUrl = PrefKeys.baseUrl + "feeds/direct_messages/check_append_msg.json";
        // Request code 422 is the value handleMessage waits for to hide the toolbar progress and
        // the loading view shown here.
        TransactionQManager.getInstance().addToSecondaryQueue(new HttpRequest(1, "POST", endUrl, Utility.getSessionCookie(), 422, items, ChatDataManager.engageComm, listener, items, 1));
    }

    private boolean updateUserSet(ArrayList<String> newUsers) {
        // Same change rule as checkAppendMessages. It returns true on the first non-empty set or
        // on an order-insensitive change, and updates lastRecipientIds only in those cases.
        if (lastRecipientIds.size() == 0 && newUsers.size() != 0) {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(newUsers);
            return true;
        } else if (newUsers.size() <= 0 || new TreeSet<>(lastRecipientIds).equals(new TreeSet<>(newUsers))) {
            return false;
        } else {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(newUsers);
            return true;
        }
    }

    private void openGifList() {
        Intent gifIntent = new Intent(activityRef.get(), GifListActivity.class);
        gifIntent.putExtra("fromShare", true);
        launchingActivity = true;
        startActivityForResult(gifIntent, 10);
    }

    private void setSendOptionVisible(boolean isSend) {
        if (Engage.appFeatureEnabled && this.isMessagingEnabled) {
            findViewById(ViewIds2.sendOptionButton).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.sendOptionButton).setOnClickListener(this.activityRef.get());
            findViewById(ViewIds2.sendOptionSeparator).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(ViewIds2.sendOptionButton).setVisibility(View.GONE);
        // The separator is hidden only when isSend is true. Otherwise it keeps its current
        // visibility.
        if (isSend) {
            findViewById(ViewIds2.sendOptionSeparator).setVisibility(View.GONE);
        }
    }

    private void clearPendingSelections() {
        findViewById(ViewIds2.sendOptionButton).setVisibility(View.GONE);
        this.attachments.clear();
        refreshGallery();
    }

    // Shows the soft keyboard for the compose field while the screen is still alive.
    static void showSoftKeyboard(ShareScreen screen) {
        if (screen.activityRef != null && screen.activityRef.get() != null) {
            InputMethodManager inputManager = (InputMethodManager) screen.getSystemService("input_method");
            if (inputManager != null) {
                // Flag 1 is SHOW_IMPLICIT, a request the input method may decline.
                inputManager.showSoftInput(screen.composeInput, 1);
                screen.composeInput.setCursorVisible(true);
            }
        }
    }

}
