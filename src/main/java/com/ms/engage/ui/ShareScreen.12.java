package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.FeedItem;
import unnamed.ItemPickerListener;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.MediaItemGroup;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.PageItem;
import unnamed.UpdateCallback;
import unnamed.UploadQueueManager;

/**
 * The Class ShareScreen.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener {

    /** Tag set on the exit dialog buttons when discarding. */
    static String discardTag;

    /** Tag set on the exit dialog buttons when confirming. */
    static String confirmTag;

    /** The feed id. */
    private String feedId = "";
    /**
     * Key for "Comment" sessions and passed to every attachment created here.
     */
    private String tempId = "";

    private String oldFolderId = "";

    /** The requestCode. */
    private int requestCode;

    /**
     * Attachments grouped by kind, in the order queueAttachment rebuilds.
     */
    private final ArrayList<FeedItem> selectedGroups = new ArrayList<>();
    /**
     * Sorted union shown to the user. A non-empty list makes Back ask before leaving.
     */
    private final ArrayList<FeedItem> selectedItems = new ArrayList<>();

    /** The pending comment. */
    private Message2 pendingComment;

    /** The draft. */
    private MessageItem draft;
    private MessageItem feed;
    /**
     * Merged first into selectedItems and released with the session items.
     */
    private final ArrayList<FeedItem> attachments2 =new ArrayList<>();

    /** The attachment container. */
    LinearLayout attachmentContainer;

    private Dialog uploadDialog;

    /** The discard dialog. */
    private Dialog discardDialog;

    /**
     * Created lazily by the first attachment, and its type stays fixed for the life of the screen.
     */
    private MediaItemGroup attachmentSession;

    /** The choices. */
    private String[] choices;

    /** The attachments. */
    private ArrayList<FeedItem> attachments = new ArrayList<>();

    /**
     * Merged into selectedItems alongside the attachments.
     */
    private ArrayList<FeedItem> addedRecipients = new ArrayList<>();

    Bundle savedState = null;

    MentionMultiAutoCompleteTextView commentEditText;

    private boolean isDirectMessage;

    String filterString;

    /**
     * Used as the context for dialogs, the keyboard and PushService listener removal.
     */
    WeakReference<ShareScreen> activityRef;

    PageItem group;

    String pendingText = null;

    boolean dirty = false;

    boolean statusFlag = false;

    boolean modeFlag = false;

    private void addAttachments(final Collection<? extends FeedItem> collection) {
        if (collection == null || collection.size() <= 0) {
            return;
        }

        if (attachmentSession == null) {

            if(requestCode == 207
                    || requestCode == 224
                    || requestCode == 229){
                attachmentSession = new MediaItemGroup(pendingComment, collection, tempId, "Comment", feedId);
            }
            else if(requestCode == 230){
                attachmentSession = new MediaItemGroup(null, collection, "", "File", "");
            }
            else{
                attachmentSession = new MediaItemGroup(draft, collection, feedId, "Feed", feedId);
            }

            UploadQueueManager.getInstance().onSessionCreated(attachmentSession);

            // Reset the attachments before adding them again
            if(attachmentSession.type.equals("Feed")) {
                draft.attachments.clear();
            }
            else if(attachmentSession.type.equals("Comment")){
                pendingComment.attachments.clear();
            }

            for(final FeedItem feedItem : collection){

                final Attachment attachment = feedItem.attachment;

                // An upload status of 2 becomes -1 as the item is attached. Any other status is
                // kept.
                if(feedItem.attachment.uploadStatus == 2){
                    attachment.uploadStatus = -1;
                }
                else{
                    attachment.uploadStatus = feedItem.attachment.uploadStatus;
                }

                if(attachmentSession.type.equals("Feed")) {
                    draft.attachments.add(attachment);
                }
                else if(attachmentSession.type.equals("Comment")){
                    pendingComment.attachments.add(attachment);
                }
            }

            // A new session already holds the whole collection, so addItems is not called again
            // for this batch.
            return;
        }

        attachmentSession.addItems(collection);

        // The upload queue hears about added items only while the session's uploadState is 0.
        if(attachmentSession.uploadState == 0) {
            UploadQueueManager.getInstance().onSessionItemsAdded(attachmentSession);
        }

        if(attachmentSession.type.equals("Feed")) {

            // Duplicates are found by url against a snapshot taken before the loop, so only items
            // already on the draft are skipped. For example, existing urls [a] and incoming [a, b]
            // give [a, b]. Two equal urls inside one incoming batch are both added.
            if(draft.attachments != null && draft.attachments.size() > 0) {
                // Work on a copy of the current attachments
                final ArrayList<Attachment> tempAttachmentCopy = new ArrayList<>();
                tempAttachmentCopy.addAll(draft.attachments);

                new StringBuilder("createNewUploadModel:: before newTempFeed.attachments.size(): ")
                        .append(draft.attachments.size());

                for (final FeedItem feedItem : collection) {
                    boolean alreadyExists = false;
                    for (int index = 0; index < tempAttachmentCopy.size(); index++) {

                        final Attachment tempAttachment = tempAttachmentCopy.get(index);
                        if (tempAttachment.url.equals(feedItem.attachment.url)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                    if (!alreadyExists) {
                        final Attachment attachment = feedItem.attachment;
                        if (feedItem.attachment.uploadStatus == 2) {
                            attachment.uploadStatus = -1;
                        } else {
                            attachment.uploadStatus = feedItem.attachment.uploadStatus;
                        }

                        draft.attachments.add(attachment);
                    }
                }

                new StringBuilder("createNewUploadModel:: after newTempFeed.attachments.size(): ")
                        .append(draft.attachments.size());
                tempAttachmentCopy.clear();
            }
            else{
                if(draft.attachments != null){
                    draft.attachments.clear();
                }

                for (final FeedItem feedItem : collection) {
                    final Attachment attachment = feedItem.attachment;
                    attachment.uploadStatus = feedItem.attachment.uploadStatus;
                    draft.attachments.add(attachment);
                }
            }
        }
        else if(attachmentSession.type.equals("Comment")){

            if(pendingComment.attachments != null && pendingComment.attachments.size() > 0) {

                // Work on a copy of the current attachments
                final ArrayList<Attachment> tempAttachmentCopy2 = new ArrayList<>();
                tempAttachmentCopy2.addAll(pendingComment.attachments);

                new StringBuilder("createNewUploadModel:: before newTempFeed.attachments.size(): ")
                        .append(pendingComment.attachments.size());

                for (final FeedItem feedItem : collection) {
                    boolean alreadyExists2 = false;
                    for (int index = 0; index < tempAttachmentCopy2.size(); index++) {

                        final Attachment tempAttachment = tempAttachmentCopy2.get(index);
                        if (tempAttachment.url.equals(feedItem.attachment.url)) {
                            alreadyExists2 = true;
                            break;
                        }
                    }
                    if (!alreadyExists2) {
                        final Attachment attachment = feedItem.attachment;
                        if (feedItem.attachment.uploadStatus == 2) {
                            attachment.uploadStatus = -1;
                        } else {
                            attachment.uploadStatus = feedItem.attachment.uploadStatus;
                        }

                        pendingComment.attachments.add(attachment);
                    }
                }

                new StringBuilder("createNewUploadModel:: after newTempFeed.attachments.size(): ")
                        .append(pendingComment.attachments.size());
                tempAttachmentCopy2.clear();
            }
            else{
                if(pendingComment != null && pendingComment.attachments != null){
                    pendingComment.attachments.clear();
                }

                for (final FeedItem feedItem : collection) {
                    final Attachment attachment = feedItem.attachment;
                    if(feedItem.attachment.uploadStatus == 2){
                        attachment.uploadStatus = -1;
                    }
                    else{
                        attachment.uploadStatus = feedItem.attachment.uploadStatus;
                    }

                    pendingComment.attachments.add(attachment);
                }
            }
        }
    }

    /**
     * The collection must be non-null because its size is read first. Nothing is removed when no
     * session exists. Attachments are removed from the owner's list by object equality, and the
     * import-doc preferences are cleared for every item.
     */
    private void removeAttachments(final Collection<? extends FeedItem> collection) {
        if (collection.size() > 0) {
            if(attachmentSession != null) {
                attachmentSession.removeItems(collection);

                if (attachmentSession.uploadState == 0) {
                    UploadQueueManager.getInstance().onSessionItemsRemoved(attachmentSession);
                }

                for (final FeedItem feedItem : collection) {

                    if (attachmentSession.type.equals("Feed")) {

                        new StringBuilder("removeAttachmentFromModel() before newTempFeed.attachments.size(): ")
                                .append(draft.attachments.size());

                        draft.attachments.remove(feedItem.attachment);

                        new StringBuilder("removeAttachmentFromModel() after remove newTempFeed.attachments.size(): ")
                                .append(draft.attachments.size());
                    } else if (attachmentSession.type.equals("Comment")) {

                        new StringBuilder("removeAttachmentFromModel() before newTempComment.attachments.size(): ")
                                .append(pendingComment.attachments.size());

                        pendingComment.attachments.remove(feedItem.attachment);

                        new StringBuilder("removeAttachmentFromModel() after remove newTempComment.attachments.size(): ")
                                .append(pendingComment.attachments.size());
                    }
                    clearImportDocPrefs(feedItem);
                }
            }
        }
    }

    /**
     * Rebuilds selectedGroups in the fixed order videos, images, audio/application, then
     * file/text. An existing group item whose mime type matches none of these is dropped by the
     * rebuild.
     */
    private void queueAttachment(final FeedItem feedItem) {

        final ArrayList<FeedItem> videos = new ArrayList<>();

        final ArrayList<FeedItem> images = new ArrayList<>();

        final ArrayList<FeedItem> audios = new ArrayList<>();

        final ArrayList<FeedItem> files = new ArrayList<>();

        if(selectedGroups.size() > 0){

            for (final FeedItem item : selectedGroups) {

                if (item.mimeType.startsWith("video") || item.mimeType.equalsIgnoreCase("video")) {
                    videos.add(item);
                }
                else if (item.mimeType.startsWith("image") || item.mimeType.equalsIgnoreCase("image")) {
                    images.add(item);
                }
                else if (item.mimeType.startsWith("audio") || item.mimeType.equalsIgnoreCase("audio")
                        || item.mimeType.startsWith("application")){
                    audios.add(item);
                }
                else if (item.mimeType.startsWith("file") || item.mimeType.equalsIgnoreCase("file")
                        || item.mimeType.startsWith("text") || item.mimeType.equalsIgnoreCase("text")){
                    files.add(item);
                }
            }
        }

        // Let's sort and add to selectedItems
        if (feedItem.mimeType.startsWith("video")) {
            // The second argument is the current time in milliseconds as a string.
            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            videos.add(feedItem);
        }
        else if (feedItem.mimeType.startsWith("image")) {
            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            images.add(feedItem);
        }
        else if (feedItem.mimeType.startsWith("audio") || feedItem.mimeType.startsWith("application")){

            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            audios.add(feedItem);
        }
        else if (feedItem.mimeType.startsWith("file") || feedItem.mimeType.startsWith("text")){

            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            files.add(feedItem);
        }
        else if (!feedItem.mimeType.equalsIgnoreCase("dummy")) {

            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            files.add(feedItem);
        }

        // We got everything
        selectedGroups.clear();

        if(videos.size() > 0){
            selectedGroups.addAll(videos);
        }

        if(images.size() > 0){
            selectedGroups.addAll(images);
        }

        if(audios.size() > 0){
            selectedGroups.addAll(audios);
        }

        if(files.size() > 0){
            selectedGroups.addAll(files);
        }

        final ArrayList<FeedItem> tempSwipyList = new ArrayList<>();

        // Add the attachments and addedRecipients lists to the selectedItems list
        if(this.attachments2.size() > 0){
            tempSwipyList.addAll(this.attachments2);
        }

        if(addedRecipients.size() > 0){
            tempSwipyList.addAll(addedRecipients);
        }

        // selectedItems is rebuilt from attachments2, addedRecipients and selectedGroups, then
        // sorted. Its size becomes the shared attachmentCount.
        tempSwipyList.addAll(selectedGroups);

        // Sort the combined list
        ChatDataManager.getInstance();
        ChatDataManager.sortItemList(tempSwipyList);

        selectedItems.clear();
        selectedItems.addAll(tempSwipyList);

        ChatDataManager.attachmentCount = selectedItems.size();

        // Attachments whose url starts with "http" are only listed. Only other urls are handed to
        // the upload session.
        if(!feedItem.attachment.url.startsWith("http")) {
            updateAttachmentModel(feedItem);
        }
    }

    /**
     * Chooses the session kind by the same requestCode rule as addAttachments. For "Feed", an
     * attachment with a matching id is overwritten in place through copyFrom, or appended
     * otherwise. For "Comment" it is always appended.
     */
    private void updateAttachmentModel(final FeedItem feedItem){
        if(attachmentSession == null) {

            if (requestCode == 207
                    || requestCode == 224
                    || requestCode == 229) {
                attachmentSession = new MediaItemGroup(pendingComment, feedItem, tempId, "Comment", feedId);
            } else if (requestCode == 230) {
                attachmentSession = new MediaItemGroup(null, feedItem, "", "File", "");
            } else {
                attachmentSession = new MediaItemGroup(draft, feedItem, feedId, "Feed", feedId);
            }
            UploadQueueManager.getInstance().onSessionCreated(attachmentSession);
            // A "File" session has no draft or comment, so no attachment list is updated.
            if(!attachmentSession.type.equals("File"))
            {
                final Attachment attachment = feedItem.attachment;

                if(attachmentSession.type.equals("Feed") && draft != null) {
                    // Before adding the attachment, see whether it replaces an existing one
                    boolean replacedAttachment = false;
                    for (Attachment atch : draft.attachments) {
                        if (atch.id.equals(attachment.id)) {
                            atch.copyFrom(attachment);
                            replacedAttachment = true;
                            break;
                        }
                    }
                    if (!replacedAttachment) {
                        draft.attachments.add(attachment);
                    }
                }
                else if(attachmentSession.type.equals("Comment") && pendingComment != null){
                    pendingComment.attachments.add(attachment);
                }
            }

        }
        else {

            attachmentSession.addItem(feedItem);

            if(attachmentSession.uploadState == 0) {
                UploadQueueManager.getInstance().onSessionItemsAdded(attachmentSession);
            }

            if(!attachmentSession.type.equals("File"))
            {
                final Attachment attachment = feedItem.attachment;

                if(attachmentSession.type.equals("Feed")) {
                    // Before adding the attachment, see whether it replaces an existing one
                    boolean replacedAttachment = false;
                    for (Attachment atch : draft.attachments) {
                        if (atch.id.equals(attachment.id)) {
                            atch.copyFrom(attachment);
                            replacedAttachment = true;
                            break;
                        }
                    }
                    if (!replacedAttachment) {
                        draft.attachments.add(attachment);
                    }
                }
                else if(attachmentSession.type.equals("Comment")){
                    pendingComment.attachments.add(attachment);
                }
            }
        }
    }

    @Override
    protected void onPause() {

        // The keyboard is hidden before the pause proceeds. The IM listener is removed only when a
        // PushService instance exists.
        Utility.hideKeyboard(activityRef.get());

        super.onPause();

        final PushService pushservice = PushService.getInstance();
        if (pushservice == null) {
            return;
        }
        pushservice.removeImListener(activityRef.get());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearPendingData();
        // queueAttachment writes this shared count, so it is reset when the screen goes away.
        ChatDataManager.attachmentCount = 0;

        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(menuDrawer != null){
                final int actionCode = menuDrawer.getDrawerState();
                // Drawer state 8 or 4 makes Back close the menu and nothing else.
                if(actionCode == 8 || actionCode == 4){
                    menuDrawer.closeMenu();
                    return true;
                }
                else{

                    // When the screen was opened from the side navigation, the saved landing page
                    // index is restored before leaving.
                    if(getIntent().hasExtra("from_side_navigation")){
                        final SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCES_NAME, 0);
                        MenuDrawer.setSelectedIndex(prefs.getInt("landing_page_index", Constants.DEFAULT_LANDING_PAGE_INDEX));

                        activityRef.get();
                        Utility.onStartup();
                    }

                    final String commentText = commentEditText.getText().toString();

                    // Any selected item or typed text asks for confirmation. Otherwise the screen
                    // releases its models and closes. The Back key is always consumed here.
                    if(selectedItems.size() > 0 || commentText.length() > 0){
                        showExitDialog();
                    }
                    else {
                        releaseModels();
                        savedState = null;
                        exitRequested = true;
                        finish();
                    }
                    return true;
                }
            }
            else{
                final String commentText = commentEditText.getText().toString();

                if (selectedItems.size() > 0 || commentText.length() > 0) {
                    showExitDialog();
                } else {
                    releaseModels();
                    exitRequested = true;
                    savedState = null;
                    finish();

                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog(){
        boolean showSendToInboxButton = false;

        // The alternative buttons appear only when altExitEnabled or dirty is set, requestCode is
        // 0, and filterString equals the exit filter label. Every other case falls back to the
        // plain discard dialog.
        if (LabelStrings.altExitEnabled || dirty) {
            showSendToInboxButton = true;
        }
        if(showSendToInboxButton && requestCode == 0 && filterString != null && filterString.equals(getString(StringIds.exitFilterLabel))) {
            showSendToInboxButton = true;

        }
        else
        {
            showSendToInboxButton=false;

        }

        int label=StringIds.exitDialogMessage;
        // Requests 217 and 218 always use the request message, and with it the alternative title
        // is never used.
        if(requestCode==217|| requestCode==218)
        {
            label=StringIds.exitDialogRequestMessage;
        }
        else
        {
            if(showSendToInboxButton) {
                label=StringIds.exitDialogAltMessage;

            }
            else {
                label=StringIds.exitDialogMessage;
            }
        }

        uploadDialog = UiUtils.createTextDialogRes(
                activityRef.get(),
                activityRef.get(),
                showSendToInboxButton ? StringIds.exitDialogAltTitle : StringIds.exitDialogTitle,
                label);

        // Both buttons carry the same tag, so the click handler can tell confirm mode from discard
        // mode by the tag alone.
        if (showSendToInboxButton) {
            uploadDialog.findViewById(ViewIds2.exitDialogPrimaryButton).setTag(confirmTag);
            uploadDialog.findViewById(ViewIds2.exitDialogSecondaryButton).setTag(confirmTag);
        } else {
            uploadDialog.findViewById(ViewIds2.exitDialogPrimaryButton).setTag(discardTag);
            uploadDialog.findViewById(ViewIds2.exitDialogSecondaryButton).setTag(discardTag);
        }

        uploadDialog.show();
    }

    /**
     * Undoes what this screen added: session items, the draft in FeedManager and every feed list
     * that may hold it, and the pending comment's id in its feed and in chatSorter.
     */
    private void releaseModels() {

        final ArrayList<FeedItem> tempAttachmentList = new ArrayList<>();

        if(attachments2.size() > 0){
            tempAttachmentList.addAll(attachments2);
        }

        if(selectedGroups.size() > 0){
            tempAttachmentList.addAll(selectedGroups);
        }

        if(tempAttachmentList.size() > 0){
            removeAttachments(tempAttachmentList);
        }

        if(draft != null){

            FeedManager.getInstance();
            final MessageItem tempDraft = FeedManager.findFeed(draft.id);

            // draft is cleared and set to null only when FeedManager still knows its id. Otherwise
            // draft is kept as it is.
            if(tempDraft != null){

                // Remove the newly added draft
                FeedManager.getInstance();
                FeedManager.removeFeed(tempDraft);

                // A direct-message draft is held in itemList. Any other draft may sit in the
                // type-one, type-two, recent, group-page and group feed lists, so each is checked.
                if(isDirectMessage){
                    if(FeedManager.itemList.contains(tempDraft)){
                        FeedManager.itemList.remove(tempDraft);
                    }
                }
                else{
                    if(FeedManager.typeOneFeeds.contains(tempDraft)){
                        FeedManager.typeOneFeeds.remove(tempDraft);
                    }
                    if(FeedManager.typeTwoFeeds.contains(tempDraft)){
                        FeedManager.typeTwoFeeds.remove(tempDraft);
                    }
                    if(FeedManager.recentFeeds.contains(tempDraft)){
                        FeedManager.recentFeeds.remove(tempDraft);
                    }

                    if(group != null){
                        if(PageItem.entryCache != null) {
                            if (PageItem.entryCache.contains(tempDraft)) {
                                PageItem.entryCache.remove(tempDraft);
                            }
                        }
                    }
                    if(FeedManager.groupFeeds != null) {
                        if (FeedManager.groupFeeds.contains(tempDraft)) {
                            FeedManager.groupFeeds.remove(tempDraft);
                        }
                    }
                }
                if(draft.attachments != null && draft.attachments.size() > 0){
                    draft.attachments.clear();
                }
                draft = null;
            }
        }

        if(pendingComment != null){

            if(feed != null) {
                feed.commentIds.remove(pendingComment.id);

                feed.isLocked();
            }

            if(!ChatDataManager.chatSorter.isEmpty())
            {ChatDataManager.chatSorter.remove(pendingComment.id);}

            if(pendingComment.attachments != null && pendingComment.attachments.size() > 0){
                pendingComment.attachments.clear();
            }

            pendingComment = null;
        }

        // For request 230 the caller gets RESULT_CANCELED together with the old folder id.
        if(requestCode==230)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("oldFolderId",oldFolderId);
            setResult(RESULT_CANCELED,returnIntent);
        }
    }

    /**
     * Shows choices as a single-choice list with text preselected. When text is not among them,
     * indexOf gives -1 and no item is checked. choices must be non-null.
     */
    public final void onTextEntered(final String text) {

        final AlertDialog.Builder builder=new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setIcon(0);
        // Terms of service are checked before the choice dialog is built.
        checkTermsOfService();

        final int selectionIndex = new ArrayList<>(Arrays.asList(choices)).indexOf(text);
        final AlertDialog dialog1 = builder.setSingleChoiceItems(choices, selectionIndex, new ShareChoiceClickListener(this, selectionIndex, text)).create();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog1.show();
    }
}
