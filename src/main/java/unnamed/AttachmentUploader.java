/*
 * Queues file uploads for the items of a media group, then applies the progress and final-status
 * callbacks to each attachment, the visible screen and several shared caches. uploadAttachments
 * builds one ListRequest per qualifying item and passes this instance to it as the callback;
 * onUpdate then records progress, and onChange parses the final status and routes the item.
 * Document uploads are counted per batch in sendRorForAttachments. Once every file in the batch
 * has settled, it adds the files to a folder or queues a replace request, then drops the batch
 * from UploadQueueManager and ChatDataManager.crbMap. Attachments that belong to a comment, feed
 * or task go through handleAttachmentUpdate, which merges the new status into the cached parent
 * and sends that parent once all its attachments have settled. All coordination goes through
 * static registries such as DocumentCache, FeedManager, AppConstants.taskMap, UploadQueueManager
 * and BaseActivity.processorRef.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.ui.AdvancedTaskDetails;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DocsBaseActivity;
import com.ms.engage.ui.ShareScreen;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Each ListRequest built in uploadAttachments gets the referent of selfRef as its callback, so
 * progress and completion for every queued upload come back to the UpdateCallback methods below.
 */
public class AttachmentUploader implements UpdateCallback{

    /**
     * Fallback tag that the constructor hands to Utility.valueIfDebuggable together with
     * className.
     */
    private static final String defaultTag = "MAUPLIST";
    /**
     * Static, so it is shared by every instance and by the static methods that log with it; each
     * constructor call overwrites it.
     */
    private static String logTag = defaultTag;
    private static final String className = "cux";
    /**
     * Set in the constructor; uploadAttachments passes selfRef.get() to each request it builds.
     */
    private WeakReference<AttachmentUploader> selfRef;

    /**
     * Reads the application context through EngageApp.instance, so that holder must already be set
     * before any uploader is created.
     */
    public AttachmentUploader() {
        if (selfRef == null){
            selfRef = new WeakReference<>(this);
            logTag = Utility.valueIfDebuggable(EngageApp.instance.get().getApplicationContext(),
                    className,defaultTag);
        }
    }
    /**
     * Walks group.items from the last index down to 0, so for three items requests are queued in
     * the order 2, 1, 0. A null group, a null list, an empty list or items without an attachment
     * add nothing. Only attachments with status 2 or -1 are queued; every other status is skipped.
     */
    public final void uploadAttachments(MediaItemGroup group) {
        if(group != null && group.items != null){
            if(group.items.size()>0){
                for (int i = group.items.size()-1; i > -1; i--) {
                    FeedItem item = group.items.get(i);
                    if (item.attachment != null ){
                        if (item.attachment.status == 2 || item.attachment.status == -1) {
                            // With a document, the URL carries its folder: folderId "f1" gives
                            // getUploadUrl() + "&is_visible=Y&folder_id=f1". Without a document,
                            // the default upload URL is used.
                            String url = (item.document != null)
                                    ? MediaFileUtils.getUploadUrl()
                                        + "&is_visible=Y&folder_id=" + item.document.folderId
                                    : MediaFileUtils.getDefaultUploadUrl();
                            // When document.unread is true, the folder URL above is thrown away
                            // and replaced by a new-version URL that names document.vendor as
                            // replace_attachment_id. The same unread flag later sends onChange
                            // down the new-version path of sendRorForAttachments.
                            if (item.document != null && item.document.unread){
                                url = MediaFileUtils.getUploadUrl()
                                        + "&is_visible=Y&fileAction=upload_new_version&replace_attachment_id=" + item.document.vendor;
                            }

                            // Parameter order is URL, local file path, a fixed literal, display
                            // name.
                            String[] paramsDA = new String[]{url, item.path, "DEADBEEF", item.name};

                            // The FeedItem travels with the request. onUpdate later reads a
                            // FeedItem back from the transaction's HTTP request tag, and onChange
                            // receives one directly.
                            ListRequest request = new ListRequest(paramsDA, selfRef.get(), item);
                            TransactionQManager.getInstance().addUploadAttachment(request);
                        }
                    }

                }
            }
        }
    }

    /**
     * Cancels every item listed in model.retiredItems by handing each item's attachment to
     * TransactionQManager.cancelAttachmentUpload. The model must be non-null; an empty retired
     * list cancels nothing.
     */
    public static void removeAttachmentsFromModel(MediaItemGroup model){
        new StringBuilder("removeAttachmentFromPickedModel() model.removedList.size(): ").append(model.retiredItems.size());
        for (FeedItem feedItem: model.retiredItems) {
            TransactionQManager.getInstance();
            TransactionQManager.cancelAttachmentUpload(feedItem.attachment);
        }

    }

    /**
     * Single-item form of the cancellation above; model must be non-null.
     */
    public static void removeAttachment(FeedItem model){
        TransactionQManager.getInstance();
        TransactionQManager.cancelAttachmentUpload(model.attachment);

    }

    /**
     * Progress callback. The handler must be an ImageRequest2 whose transaction's HTTP request tag
     * is a FeedItem, otherwise the casts throw ClassCastException. progress must be a non-null
     * Integer, because it is unboxed into the attachment's progress.
     */
    @Override
    public final void onUpdate(Object captureRequestHandler, Object progress) {
        ImageRequest2 request = (ImageRequest2) captureRequestHandler;
        FeedItem newFeedItem = (FeedItem) request.transaction.getHttpRequest().tag;
        Attachment newAttachment = newFeedItem.attachment;

        // Every progress tick resets the attachment status to 0 and keeps the live request on the
        // attachment.
        newAttachment.progress = (Integer) progress;
        newAttachment.imageRequest = request;
        newAttachment.status = 0;
        // Mirrors progress onto the document. Setting pageIndex to 0 keeps a file in flight out of
        // both counts in sendRorForAttachments, which counts only 2 and 3, so its batch cannot
        // complete yet.
        if(newFeedItem.document != null){
            newFeedItem.document.pageIndex = 0;
            newFeedItem.document.owner = request;
            newFeedItem.document.rank = newAttachment.progress;
        }

        // Only the first matching screen type is notified: ShareScreen, then AdvancedTaskDetails,
        // then DocsBaseActivity. Any other current screen gets nothing.
        if(BaseActivity.getCurrentRef() != null && BaseActivity.getCurrentRef().get() != null){
            if(BaseActivity.getCurrentRef().get() instanceof ShareScreen){
                ((ShareScreen) BaseActivity.getCurrentRef().get()).showNoticeItem(
                        newAttachment);
            }else if(BaseActivity.getCurrentRef().get() instanceof AdvancedTaskDetails)
            {
                ((AdvancedTaskDetails) BaseActivity.getCurrentRef().get()).addAttachmentView(
                        newAttachment);
            }else if(BaseActivity.getCurrentRef().get() instanceof DocsBaseActivity)
            {
                ((DocsBaseActivity) BaseActivity.getCurrentRef().get()).refreshIfCurrent(
                        newFeedItem.document);
            }
        }

        // An attachment with no comment, feed or task id (null and empty both count as absent)
        // also has the raw progress forwarded to ShareScreen.onUpdate. A ShareScreen therefore
        // gets both showNoticeItem and onUpdate for the same tick.
        if ((newAttachment.commentId == null || newAttachment.commentId.isEmpty())
                && (newAttachment.feedId == null || newAttachment.feedId.isEmpty())
                && (newAttachment.taskId == null || newAttachment.taskId.isEmpty())) {
            if(BaseActivity.getCurrentRef() != null && BaseActivity.getCurrentRef().get() != null) {
                if (BaseActivity.getCurrentRef().get() instanceof ShareScreen){
                    ((ShareScreen) BaseActivity.getCurrentRef().get()).onUpdate(captureRequestHandler,
                            progress);
                }
            }
        }

    }

    /**
     * Completion callback. It decides whether a document is cached, lets document batches check
     * for completion, and then routes the item either to the current screen or to
     * handleAttachmentUpdate.
     */
    @Override
    public final void onChange(Object fileItem, Object status) {

        int i_status;
        // Text that is empty after trimming counts as status 3. A null status becomes "null"
        // through String.valueOf and makes parseInt throw NumberFormatException. parseInt receives
        // the untrimmed text, so the value must be plain digits such as "2".
        if (!String.valueOf(status).trim().isEmpty()) {
            i_status = Integer.parseInt(String.valueOf(status));
        }else {
            i_status = 3;
        }

        Attachment newAttachment = null;
        // fileItem must be a FeedItem or null. With null, no attachment is taken, no document work
        // happens and nothing is dispatched.
        FeedItem newFeedItem = (FeedItem) fileItem;

        if (newFeedItem != null) {
            newAttachment = newFeedItem.attachment;
        }
        new StringBuilder("onUploadFileHandled() att: ").append(newAttachment)
                .append(", att_status ").append(i_status);

        // A document is cached by name only for status 2 on an ordinary upload. For example,
        // status "2" with unread false is cached, while status "2" with unread true (a new
        // version) is not.
        if (newFeedItem!= null && newFeedItem.document != null && i_status == 2 &&
                !newFeedItem.document.unread) {
            DocumentCache.itemsById.put(newFeedItem.document.name, newFeedItem.document);

        }

        // Runs for every document item whatever its status; the batch check itself waits until all
        // files in the batch are counted.
        if(newFeedItem!=null && newFeedItem.document != null){
            sendRorForAttachments(newFeedItem, newFeedItem.document.unread);
        }

        // Attachments without a comment, feed or task id pass the original arguments on to
        // ShareScreen or DocsBaseActivity. Any attachment with at least one of those ids goes to
        // handleAttachmentUpdate instead.
        if (newAttachment != null &&
                (newAttachment.commentId == null || newAttachment.commentId.isEmpty())
                && (newAttachment.feedId == null || newAttachment.feedId.isEmpty())
                && (newAttachment.taskId == null || newAttachment.taskId.isEmpty())) {
            if(BaseActivity.getCurrentRef() != null && BaseActivity.getCurrentRef().get() != null) {
                if (BaseActivity.getCurrentRef().get() instanceof ShareScreen){
                    ((ShareScreen) BaseActivity.getCurrentRef().get()).onChange(fileItem,status);
                }else if(BaseActivity.getCurrentRef().get() instanceof DocsBaseActivity){
                    ((DocsBaseActivity) BaseActivity.getCurrentRef().get()).onChange(fileItem,status);
                }
            }
        } else if(newAttachment!=null){
            handleAttachmentUpdate(newAttachment);
        }
    }

    /**
     * This callback and the two below have no work to do for uploads here.
     */
    @Override
    public final void onStatus(String statusMessage) {

    }

    @Override
    public final void setupPopup() {

    }

    @Override
    public final void resetModes() {

    }

    /**
     * The batch is found through ChatDataManager.crbMap under updateModel.position, and that
     * request's tag must hold the batch's DocumentItems. The method returns without doing anything
     * when there is no request or no tag.
     */
    private static void sendRorForAttachments(FeedItem updateModel, boolean isFileVersion){
        int position = updateModel.position;
        String folderId = updateModel.document.folderId;
        HttpRequest request = ChatDataManager.crbMap.get(position);

        if(request == null || request.tag ==null){return;}

        ArrayList<DocumentItem> currentFiles = new ArrayList<>();

        // request.tag must be an ArrayList of DocumentItem, or the cast throws.
        currentFiles = (ArrayList<DocumentItem>) request.tag;
        // pageIndex 2 adds to successCount and 3 adds to failureCount; any other value adds to
        // neither. For example, three files at 2, 3 and 0 give 1 + 1 = 2, which is less than 3, so
        // nothing below runs yet.
        int successCount = 0, failureCount = 0;

        for (int i = 0; i < currentFiles.size(); i++) {
            if (currentFiles.get(i).pageIndex == 2) {
                successCount++;
            }else if (currentFiles.get(i).pageIndex == 3){
                failureCount ++;
            }
        }
        Log.w(logTag, "File : successCount: " + successCount);
        Log.w(logTag, "File : failureCount: " + failureCount);

        UploadQueueManager.getInstance();
        // The queue model is looked up by the same position, turned into a string tag.
        MediaItemGroup removableModel = UploadQueueManager.findModelByTag(String.valueOf(position));
        // The third clause includes the first two, so this passes once every file is at pageIndex
        // 2 or 3. For example, 2 successes and 1 failure out of 3 passes. An empty file list also
        // passes, because 0 equals 0.
        if (removableModel != null && (successCount == currentFiles.size() || failureCount == currentFiles.size() ||
                (successCount + failureCount == currentFiles.size()))) {
            // New-version batches (document.unread true) take this branch, and the return below
            // skips the folder handling entirely.
            if(isFileVersion){
                // request.params must have at least three entries: index 1 is compared
                // case-insensitively with "true", and index 2 is read as the file path.
                if (request.params[1].equalsIgnoreCase("true")) {
                    // splitChatFields gives the vendor string at index 0 and a list at index 1.
                    Object[] msgParams = Utility.splitChatFields((Object) currentFiles);
                    String newCurDocVendor = (String) msgParams[0]; //  vendor

                    // The replace request goes out only when that list does not hold exactly one
                    // entry and a vendor string is present.
                    if (((ArrayList<String>) msgParams[1]).size() != 1) {
                        if(newCurDocVendor != null) {
                            Log.w(logTag, "File : Send ROR request for upload new version of file" + currentFiles);
                            String filePath = request.params[2];

                            RequestProcessor processor = BaseActivity.processorRef.get();
                            String[] params;
                            String url1 = (PrefKeys.BASE_URL
                                    + "v2/files/" + newCurDocVendor + "/replace.json");
                            params = new String[1];
                            params[0] = filePath;

                            // POSTs to BASE_URL + "v2/files/" + vendor + "/replace.json" with the
                            // session cookie, sends the file path as the only parameter and tags
                            // the request with the vendor. For example, vendor "abc" gives
                            // ".../v2/files/abc/replace.json".
                            HttpRequest urlRequest = new HttpRequest(1, "POST",
                                    url1, Utility.getSessionCookie(), 421, params,
                                    ChatDataManager.engageComm, processor, newCurDocVendor, 1);

                            TransactionQManager.getInstance().addToSecondaryQueue(urlRequest);
                        }
                    }
                }

                // Cleanup on this path happens whether or not a replace request was queued.
                UploadQueueManager.getInstance();
                UploadQueueManager.removeModel(removableModel);
                ChatDataManager.crbMap.remove(removableModel.type);
                return;
            }

            // Ordinary uploads: index 0 is the vendor string, index 1 the vendor list and index 2
            // the file names.
            Object[] msgParams = Utility.splitChatFields((Object) currentFiles);
            String newCurDocVendor = (String) msgParams[0]; //  vendor
            ArrayList<String> currentDocVendorList = (ArrayList<String>) msgParams[1]; // file list
            ArrayList<String> currentDocNameList = (ArrayList<String>) msgParams[2]; // name list

            // With a vendor string present the files are added to the folder. The "sending files"
            // message is posted only when the vendor list is non-empty.
            if (currentDocVendorList.size() >= 0 && newCurDocVendor != null) {
                if(currentDocVendorList.size() > 0) {
                    Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SENDING_FILES));
                    BaseActivity.processorRef.get().uiHandler.sendMessage(log);
                }
                Log.w(logTag, "File : Send ROR request for current files" + currentFiles);
                // The folder comes from DocumentCache under folderId; an entry found there must be
                // a FolderItem, or the cast throws.
                FolderItem folderItem = (FolderItem) DocumentCache.itemsById.get(folderId);
                boolean versionEnable = Utility.isNewVersion(BaseActivity.processorRef.get());

                // There are four cases. A cached folder with a non-empty folderType puts the names
                // in the second name slot, and any other case puts them in the first.
                // versionEnable chooses addFilesToFolder with the whole list; otherwise
                // addFileToFolder gets only the first name, so in those branches the name list
                // must be non-empty or get(0) throws IndexOutOfBoundsException.
                if(folderItem != null && versionEnable && folderItem.folderType != null && !folderItem.folderType.isEmpty()){
                    RequestUtility.addFilesToFolder(folderId, newCurDocVendor, new ArrayList<String>(), currentDocNameList);
                }else if(folderItem != null && !versionEnable && folderItem.folderType != null && !folderItem.folderType.isEmpty()){
                    RequestUtility.addFileToFolder(folderId, newCurDocVendor, "", "" + currentDocNameList.get(0), BaseActivity.processorRef.get());
                } else if (versionEnable){
                    RequestUtility.addFilesToFolder(folderId, newCurDocVendor, currentDocNameList, new ArrayList<String>());
                }else{
                    RequestUtility.addFileToFolder(folderId, newCurDocVendor, currentDocNameList.get(0), "", BaseActivity.processorRef.get());
                }

            } else if (currentDocVendorList.size() > 0 && newCurDocVendor==null) {
                Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_UPLOAD_FAILED));
                BaseActivity.processorRef.get().uiHandler.sendMessage(log);
            }

            // Once the batch is complete, it is always removed from the upload queue and from
            // crbMap, keyed by the model's type field.
            UploadQueueManager.getInstance();
            UploadQueueManager.removeModel(removableModel);
            ChatDataManager.crbMap.remove(removableModel.type);
        }
    }

    private static void sendRorForNewVersion(MediaItemGroup updateModel,ArrayList<DocumentItem> currentFiles,HttpRequest request){
        if (request.params[1].equalsIgnoreCase("true")) {
            Object[] msgParams = Utility.splitChatFields((Object) currentFiles);
            String newCurDocVendor = (String) msgParams[0]; //  vendor

            if (((ArrayList<String>) msgParams[1]).size() != 1) {
                if(newCurDocVendor != null) {
                    Log.w(logTag, "File : Send ROR request for upload new version of file" + currentFiles);
                    String filePath = request.params[2];

                    RequestProcessor processor = BaseActivity.processorRef.get();
                    String[] params;
                    String url1 = (PrefKeys.BASE_URL
                            + "v2/files/" + newCurDocVendor + "/replace.json");
                    params = new String[1];
                    params[0] = filePath;

                    HttpRequest urlRequest = new HttpRequest(1, "POST",
                            url1, Utility.getSessionCookie(), 421, params,
                            ChatDataManager.engageComm, processor, newCurDocVendor, 1);

                    TransactionQManager.getInstance().addToSecondaryQueue(urlRequest);
                }
            }
        }

        UploadQueueManager.getInstance();
        UploadQueueManager.removeModel(updateModel);
        ChatDataManager.crbMap.remove(updateModel.type);
    }

    private static void sendRorForCurrentFiles(MediaItemGroup updateModel,ArrayList<DocumentItem> currentFiles,String folderId){
        Object[] msgParams = Utility.splitChatFields((Object) currentFiles);
        String newCurDocVendor = (String) msgParams[0]; //  vendor
        ArrayList<String> currentDocVendorList = (ArrayList<String>) msgParams[1]; // file list
        ArrayList<String> currentDocNameList = (ArrayList<String>) msgParams[2]; // name list

        if (currentDocVendorList.size() >= 0 && newCurDocVendor != null) {
            if(currentDocVendorList.size() > 0) {
                Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SENDING_FILES));
                BaseActivity.processorRef.get().uiHandler.sendMessage(log);
            }
            Log.w(logTag, "File : Send ROR request for current files" + currentFiles);
            FolderItem folderItem = (FolderItem) DocumentCache.itemsById.get(folderId);
            boolean versionEnable = Utility.isNewVersion(BaseActivity.processorRef.get());

            if(folderItem != null && versionEnable && folderItem.folderType != null && !folderItem.folderType.isEmpty()){
                RequestUtility.addFilesToFolder(folderId, newCurDocVendor, new ArrayList<String>(), currentDocNameList);
            }else if(folderItem != null && !versionEnable && folderItem.folderType != null && !folderItem.folderType.isEmpty()){
                RequestUtility.addFileToFolder(folderId, newCurDocVendor, "", "" + currentDocNameList.get(0), BaseActivity.processorRef.get());
            } else if (versionEnable){
                RequestUtility.addFilesToFolder(folderId, newCurDocVendor, currentDocNameList, new ArrayList<String>());
            }else{
                RequestUtility.addFileToFolder(folderId, newCurDocVendor, currentDocNameList.get(0), "", BaseActivity.processorRef.get());
            }

        } else if (currentDocVendorList.size() > 0 && newCurDocVendor==null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_UPLOAD_FAILED));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
        }

        UploadQueueManager.getInstance();
        UploadQueueManager.removeModel(updateModel);
        ChatDataManager.crbMap.remove(updateModel.type);
    }

    /**
     * Handles the attachment under the first non-empty id in the order comment, feed, task. Each
     * branch finds the cached parent, copies the attachment's name and status onto the entry with
     * the same key, and counts status 1 and status 2 across the parent. It then finds the parent's
     * queue model: an expanded model sends the parent once every attachment is at 1 or 2, and a
     * collapsed one only shows the matched attachment's message on screen.
     */
    private void handleAttachmentUpdate(Attachment attachment) {
        if (attachment.commentId != null && !attachment.commentId.equals("")) {
            String commentId = attachment.commentId;
            Message2 curUpdateComment = null;
            FeedManager.getInstance();
            // The comment's feed is looked up by the attachment's feedId and is used as a fallback
            // source for the comment.
            MessageItem curMessageItem = FeedManager.findFeed(attachment.feedId);

            if (curMessageItem != null) {
                curUpdateComment = (Message2) curMessageItem.comments.getByKey(commentId);
            }
            // When chatSorter holds this comment, its entry replaces the one from the feed.
            // curMessageItem still comes from the feed and may be null.
            if(!ChatDataManager.chatSorter.isEmpty() && ChatDataManager.chatSorter.getByKey(commentId) != null){
                curUpdateComment = (Message2) ChatDataManager.chatSorter.getByKey(commentId);
            }

            // A parent that is not found, or has no attachments, ends the handling here without
            // sending anything.
            if (curUpdateComment != null && curUpdateComment.attachments != null && curUpdateComment.attachments.size() > 0) {
                Attachment newAttachment = null;
                // Only the first entry whose key equals the updated key is changed. Each listed
                // attachment must have a non-null key, because equals is called on it.
                for (int i = 0; i < curUpdateComment.attachments.size(); i++) {
                    if (curUpdateComment.attachments.get(i).key.equals(attachment.key)) {
                        newAttachment = curUpdateComment.attachments.get(i);
                        newAttachment.name = attachment.name;
                        newAttachment.status = attachment.status;
                        break;
                    }
                }

                // Counting happens after the merge, so the new status is included. Statuses 1, 2
                // and 0 across three attachments give 1 + 1 = 2 of 3, so the comment is not sent
                // yet.
                int successCount = 0, failureCount = 0;

                for (int i = 0; i < curUpdateComment.attachments.size(); i++) {
                    if (curUpdateComment.attachments.get(i).status == 1) {
                        successCount++;
                    } else if (curUpdateComment.attachments.get(i).status == 2) {
                        failureCount++;
                    }
                }

                Log.w(logTag, "Comment : successCount: " + successCount);
                Log.w(logTag, "Comment : failureCount: " + failureCount);

                UploadQueueManager.getInstance();
                // The queue model for a comment is registered under the comment id.
                MediaItemGroup removableModel = UploadQueueManager.findModelByTag(attachment.commentId);

                if (removableModel != null) {
                    if(removableModel.expanded) {
                        // As in sendRorForAttachments, this passes once every attachment is at
                        // status 1 or 2.
                        if (successCount == curUpdateComment.attachments.size() || failureCount == curUpdateComment.attachments.size() ||
                                (successCount + failureCount == curUpdateComment.attachments.size())) {
                            // A non-empty mimeType on the queue model picks the coworker variant
                            // and is passed through to it unchanged.
                            if (removableModel.mimeType != null && removableModel.mimeType.length() > 0) {
                                Log.w(logTag, "Comment : send request for add coworker");
                                sendCommentWithCoworker(removableModel.mimeType, curUpdateComment, curMessageItem);
                            } else {
                                Log.w(logTag, "Comment : send request for current comment");
                                // The feed's itemId is used when the feed was found; otherwise the
                                // attachment's feedId is used.
                                sendCommentRequest(curUpdateComment, (curMessageItem != null) ? curMessageItem.itemId : attachment.feedId);
                            }
                        }
                    }else{
                        // For a collapsed model, ShareScreen shows the matched attachment's
                        // message and status; this is skipped when no key matched.
                        if(newAttachment != null
                                && BaseActivity.getCurrentRef() != null
                                && BaseActivity.getCurrentRef().get() != null && BaseActivity.getCurrentRef().get() instanceof ShareScreen) {
                            ((ShareScreen) BaseActivity.getCurrentRef().get()).setEmptyText(newAttachment.message, newAttachment.status);
                        }
                    }
                }
            }

        } else if (attachment.feedId != null && !attachment.feedId.equals("")) {
            // Feed branch: same steps as the comment branch, with the queue model registered under
            // the feed id.
            String feedId = attachment.feedId;
            FeedManager.getInstance();
            MessageItem curUpdateMessageItem = FeedManager.findFeed(feedId);

            if (curUpdateMessageItem != null && curUpdateMessageItem.attachments != null && curUpdateMessageItem.attachments.size() > 0) {
                Attachment newAttachment = null;
                for (int i = 0; i < curUpdateMessageItem.attachments.size(); i++) {
                    if (curUpdateMessageItem.attachments.get(i).key.equals(attachment.key)) {
                        newAttachment = curUpdateMessageItem.attachments.get(i);
                        newAttachment.name = attachment.name;
                        newAttachment.status = attachment.status;
                        break;
                    }
                }

                int successCount = 0, failureCount = 0;

                for (int i = 0; i < curUpdateMessageItem.attachments.size(); i++) {
                    if (curUpdateMessageItem.attachments.get(i).status == 1) {
                        successCount++;
                    } else if (curUpdateMessageItem.attachments.get(i).status == 2) {
                        failureCount++;
                    }
                }

                Log.w(logTag, "Feed : successCount: " + successCount);
                Log.w(logTag, "Feed : failureCount: " + failureCount);
                UploadQueueManager.getInstance();
                MediaItemGroup removableModel = UploadQueueManager.findModelByTag(feedId);

                if (removableModel != null) {
                    if(removableModel.expanded) {
                        if (successCount == curUpdateMessageItem.attachments.size() || failureCount == curUpdateMessageItem.attachments.size() ||
                                (successCount + failureCount == curUpdateMessageItem.attachments.size())) {
                            Log.w(logTag, "Feed : Send request for current feed");
                            // sendFeedRequest also removes the queue model that is registered
                            // under the feed's name.
                            sendFeedRequest(curUpdateMessageItem);
                        }
                    }else{
                        if(newAttachment != null && BaseActivity.getCurrentRef() != null)
                        {
                            if(BaseActivity.getCurrentRef().get() != null
                                    && BaseActivity.getCurrentRef().get() instanceof ShareScreen)
                            {
                                ((ShareScreen) BaseActivity.getCurrentRef().get()).setEmptyText(newAttachment.message, newAttachment.status);
                            }
                        }
                    }
                }
            }

        } else if (attachment.taskId != null && !attachment.taskId.equals("")) {
            // Task branch: the task comes from AppConstants.taskMap. A collapsed model updates
            // AdvancedTaskDetails instead of ShareScreen.
            String taskId = attachment.taskId;
            Task task = AppConstants.taskMap.get(taskId);

            if (task != null && task.attachments != null && task.attachments.size() > 0) {
                Attachment newAttachment = null;
                for (int i = 0; i < task.attachments.size(); i++) {
                    if (task.attachments.get(i).key.equals(attachment.key)) {
                        newAttachment = task.attachments.get(i);
                        newAttachment.name = attachment.name;
                        newAttachment.status = attachment.status;
                        break;
                    }
                }

                int successCount = 0, failureCount = 0;

                for (int i = 0; i < task.attachments.size(); i++) {
                    if (task.attachments.get(i).status == 1) {
                        successCount++;
                    } else if (task.attachments.get(i).status == 2) {
                        failureCount++;
                    }
                }

                Log.w(logTag, "Task : successCount: " + successCount);
                Log.w(logTag, "Task : failureCount: " + failureCount);
                UploadQueueManager.getInstance();
                MediaItemGroup removableModel = UploadQueueManager.findModelByTag(taskId);

                if (removableModel != null) {
                    if(removableModel.expanded) {
                        if (successCount == task.attachments.size() || failureCount == task.attachments.size() ||
                                (successCount + failureCount == task.attachments.size())) {

                            Log.w(logTag, "Task : send request for current task");
                            // sendTaskRequest creates the task whether or not any attachment was
                            // uploaded, and removes the queue model registered under task.name.
                            sendTaskRequest(task);

                        }
                    }else{
                        if(newAttachment != null && BaseActivity.getCurrentRef() != null)
                        {
                            if(BaseActivity.getCurrentRef().get() != null
                                    && BaseActivity.getCurrentRef().get() instanceof AdvancedTaskDetails)
                            {
                                ((AdvancedTaskDetails) BaseActivity.getCurrentRef().get()).setEmptyText(newAttachment.message, newAttachment.status);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * buildJsonArrayParts must return the file-info string at index 0 (which may be null) and a
     * list at index 1.
     */
    public static void sendFeedRequest(final MessageItem newFeedItem) {

        Object[] msgParams = Utility.buildJsonArrayParts((Object) newFeedItem);
        String fileInfo = (String) msgParams[0];
        ArrayList<String> fileInfo1 = (ArrayList<String>) msgParams[1];

        // A post goes out whenever the first part is non-null. A non-empty second part also posts
        // UI messages and sets layoutMode 3. When the first part is null, nothing is sent. The
        // queue model is removed in every case.
        if (fileInfo1.size() > 0 && fileInfo!=null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 1, 1, BaseActivity.processorRef.get().getString(StringIds.STR_SENDING));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
            // The actual post is sent by sendFeedRequestWithId, which uses the same type routing
            // as the third branch below.
            sendFeedRequestWithId(newFeedItem, fileInfo);
            newFeedItem.layoutMode = 3;
            // After the post, a message with what 2 and the feed's name as obj is sent to
            // uiHandler.
            log = BaseActivity.processorRef.get().uiHandler.obtainMessage(2, -203, -203, newFeedItem.name);
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);

        } else if (fileInfo1.size() > 0 && fileInfo == null) {
            // Failure path: no post is sent, but layoutMode and the what-2 message are set exactly
            // as in the success path.
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 1, 1, BaseActivity.processorRef.get().getString(StringIds.STR_SEND_FAILED));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
            newFeedItem.layoutMode = 3;
            log = BaseActivity.processorRef.get().uiHandler.obtainMessage(2, -203, -203, newFeedItem.name);
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
        } else if(fileInfo!=null){
            // attachId is the first entry of tags2, or empty when tags2 is empty; tags2 must be
            // non-null.
            String attachId = "";
            if (newFeedItem.tags2.isEmpty()){
                attachId = "";
            }else {
                attachId =  newFeedItem.tags2.get(0);
            }

            // Routing by type is case-insensitive: FAV, WAL and GRP each have their own request.
            // Any other type is treated as a ChatThread, and the cast throws if it is not one.
            if (newFeedItem.type.equalsIgnoreCase("FAV")) {
                RequestUtility.sendFavoritePost(fileInfo, newFeedItem.displayName, newFeedItem.itemId, attachId, null);
            }else if (newFeedItem.type.equalsIgnoreCase("WAL")) {
                RequestUtility.sendWallPost(fileInfo, newFeedItem.displayName, newFeedItem.profileId, newFeedItem.itemId, attachId, null);
            } else if (newFeedItem.type.equalsIgnoreCase("GRP")) {

                // GRP posts branch on viewType "", "Q", "I", "O" and "P". A null or any other
                // viewType sends nothing, but the queue model is still removed below.
                if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("")) {
                    RequestUtility.sendGroupShare(fileInfo, newFeedItem.displayName, newFeedItem.sortMode,
                            newFeedItem.groupIds, newFeedItem.itemId, newFeedItem.visibility, attachId, null);
                } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("Q")) {
                    // Posts on a non-empty channel use the group-post string id; all others use
                    // the plain post id.
                    int i_questToAsk = StringIds.STR_POST;
                    if (newFeedItem.channelId!= null && !newFeedItem.channelId.equalsIgnoreCase("")) {
                        i_questToAsk = StringIds.STR_GROUP_POST;
                    }
                    RequestUtility.sendQuestionPost(fileInfo, newFeedItem.displayName,
                            i_questToAsk,
                            newFeedItem.groupIds,
                            newFeedItem.visibility,
                            newFeedItem.itemId, attachId, null);
                } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("I")) {
                    RequestUtility.sendIdeaPost(fileInfo, newFeedItem.displayName,
                            newFeedItem.senderName,
                            "false",
                            newFeedItem.itemId, null,newFeedItem.recipientName,newFeedItem.channelId);

                } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("O")) {

                    int i_questToAsk = StringIds.STR_POST;
                    if (newFeedItem.channelId!= null && !newFeedItem.channelId.equalsIgnoreCase("")) {
                        i_questToAsk = StringIds.STR_GROUP_POST;
                    }

                    // Mentions are joined with commas only when synced is true; otherwise an empty
                    // string is sent.
                    String mentionIds = "";
                    if (newFeedItem.synced) {
                        mentionIds = Utility.joinStrings(newFeedItem.mentions, ",");
                    }

                    RequestUtility.sendOptionPost(newFeedItem.displayName,
                            newFeedItem.groupIds,
                            newFeedItem.visibility,
                            (newFeedItem.shared ? "YES" : "NO"),
                            newFeedItem.forwardedFrom,
                            mentionIds,
                            (newFeedItem.synced ? "YES" : "NO"),
                            (newFeedItem.cached ? "YES" : "NO"), fileInfo,
                            i_questToAsk,
                            newFeedItem.itemId, null,
                            newFeedItem.priority);
                } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("P")) {

                    // With a channel, the conversation is looked up in ConversationCache2 and the
                    // group-post id is used. Without one, the conversation stays null and the
                    // new-post id is used.
                    int i_questToAsk;
                    PageItem curConversation = null;
                    if(newFeedItem.channelId!= null && !newFeedItem.channelId.equalsIgnoreCase("")){
                        ConversationCache2.getInstance();
                        curConversation = ConversationCache2.findConversation(newFeedItem.channelId);
                        i_questToAsk = StringIds.STR_GROUP_POST;
                    }else {
                        i_questToAsk = StringIds.STR_POST_NEW;
                    }

                    RequestUtility.sendPagePost(fileInfo, newFeedItem.displayName,
                            i_questToAsk,
                            curConversation,
                            newFeedItem.visibility,
                            newFeedItem.itemId,
                            newFeedItem.senderName,
                            (newFeedItem.isArchived ? "Y" : "N"),
                            (newFeedItem.archived ? "Y" : "N"),
                            newFeedItem.mailboxId,
                            (newFeedItem.locked ? "Y" : "N"),
                            newFeedItem.groupName,
                            newFeedItem.sourceId,
                            null);
                }

            } else {
                ChatThread chatModel = (ChatThread) newFeedItem;
                RequestUtility.sendChatPost(fileInfo, chatModel.displayName, chatModel.contacts, chatModel.name, attachId, chatModel.label, chatModel.archived2, null);
            }
        }

        UploadQueueManager.getInstance();
        // The queue model is found by the item's name and removed on every path through this
        // method, including the failure and no-send paths.
        MediaItemGroup removableModel = UploadQueueManager.findModelByTag(newFeedItem.name);
        UploadQueueManager.getInstance();
        UploadQueueManager.removeModel(removableModel);
    }

    /**
     * Three cases: a non-empty list with file info posts "sending" and sends; a non-empty list
     * without file info posts "send failed"; an empty list with file info sends with no message.
     * An empty list with no file info does nothing. Unlike sendFeedRequest, no queue model is
     * removed here.
     */
    public static void sendCommentRequest(Message2 comment, String itemId) {

        Object[] msgParams = Utility.buildJsonArrayParts(comment);
        String fileInfo = (String) msgParams[0];
        ArrayList<String> fileInfo1 = (ArrayList<String>) msgParams[1];

        if (fileInfo1.size() > 0 && fileInfo!=null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SENDING));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
            RequestUtility.sendComment(fileInfo, comment.formattedText, itemId, comment, null);

        } else if (fileInfo1.size() > 0 && fileInfo == null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SEND_FAILED));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);

        } else if(fileInfo!=null){
            RequestUtility.sendComment(fileInfo, comment.formattedText, itemId, comment, null);
        }
    }

    /**
     * Same three-way choice as sendCommentRequest; mimeType and the parent feed are passed through
     * to sendCommentWithCoworkers.
     */
    public static void sendCommentWithCoworker(String mimeType, Message2 comment, MessageItem feed) {
        Object[] msgParams = Utility.buildJsonArrayParts(comment);
        String fileInfo = (String) msgParams[0];
        ArrayList<String> fileInfo1 = (ArrayList<String>) msgParams[1];

        if (fileInfo1.size() > 0 && fileInfo!=null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SENDING));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
            RequestUtility.sendCommentWithCoworkers(fileInfo, mimeType, comment.formattedText, feed, comment, null);
        } else if (fileInfo1.size() > 0 && fileInfo == null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SEND_FAILED));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
        } else if(fileInfo!=null){
            RequestUtility.sendCommentWithCoworkers(fileInfo, mimeType, comment.formattedText, feed, comment, null);
        }
    }

    /**
     * Repeats the type and viewType routing of the third branch of sendFeedRequest, with imgAttId
     * as the file info, so changes to either routing should be made to both.
     */
    private static void sendFeedRequestWithId(MessageItem newFeedItem, String imgAttId) {
        String attachId = "";
        if (newFeedItem.tags2.isEmpty()){
            attachId = "";
        }else {
            attachId =  newFeedItem.tags2.get(0);
        }

        if (newFeedItem.type.equalsIgnoreCase("FAV")) {
            RequestUtility.sendFavoritePost(imgAttId,
                    newFeedItem.displayName, newFeedItem.itemId, attachId, null);

        }else if (newFeedItem.type.equalsIgnoreCase("WAL")) {
            RequestUtility.sendWallPost(imgAttId,
                    newFeedItem.displayName,
                    newFeedItem.profileId,
                    newFeedItem.itemId, attachId, null);
        } else if (newFeedItem.type.equalsIgnoreCase("GRP")) {

            if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("")) {
                RequestUtility.sendGroupShare(imgAttId,
                        newFeedItem.displayName, newFeedItem.sortMode,
                        newFeedItem.groupIds, newFeedItem.itemId, newFeedItem.visibility, attachId, null);
            } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("Q")) {
                int i_questToAsk = StringIds.STR_POST;
                if (newFeedItem.channelId!= null && !newFeedItem.channelId.equalsIgnoreCase("")) {
                    i_questToAsk = StringIds.STR_GROUP_POST;
                }
                RequestUtility.sendQuestionPost(imgAttId, newFeedItem.displayName,
                        i_questToAsk,
                        newFeedItem.groupIds,
                        newFeedItem.visibility,
                        newFeedItem.itemId, attachId, null);
            } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("I")) {
                RequestUtility.sendIdeaPost(imgAttId, newFeedItem.displayName,
                        newFeedItem.senderName,
                        "false",
                        newFeedItem.itemId, null,newFeedItem.recipientName,newFeedItem.channelId);

            } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("O")) {

                int i_questToAsk = StringIds.STR_POST;
                if (newFeedItem.channelId!= null && !newFeedItem.channelId.equalsIgnoreCase("")) {
                    i_questToAsk = StringIds.STR_GROUP_POST;
                }

                String mentionIds = "";
                if (newFeedItem.synced) {
                    mentionIds = Utility.joinStrings(newFeedItem.mentions, ",");
                }

                RequestUtility.sendOptionPost(newFeedItem.displayName,
                        newFeedItem.groupIds,
                        newFeedItem.visibility,
                        (newFeedItem.shared ? "YES" : "NO"),
                        newFeedItem.forwardedFrom,
                        mentionIds,
                        (newFeedItem.synced ? "YES" : "NO"),
                        (newFeedItem.cached ? "YES" : "NO"), imgAttId,
                        i_questToAsk,
                        newFeedItem.itemId, null,
                        newFeedItem.priority);
            } else if (newFeedItem.viewType != null && newFeedItem.viewType.equalsIgnoreCase("P")) {

                int i_questToAsk;
                PageItem curConversation = null;
                if (newFeedItem.channelId!=null && !newFeedItem.channelId.equalsIgnoreCase("")) {
                    ConversationCache2.getInstance();
                    curConversation = ConversationCache2.findConversation(newFeedItem.channelId);
                    i_questToAsk = StringIds.STR_GROUP_POST;
                } else {
                    i_questToAsk = StringIds.STR_POST_NEW;
                }
                RequestUtility.sendPagePost(imgAttId, newFeedItem.displayName,
                        i_questToAsk,
                        curConversation,
                        newFeedItem.visibility,
                        newFeedItem.itemId,
                        newFeedItem.senderName,
                        (newFeedItem.isArchived ? "Y" : "N"),
                        (newFeedItem.archived ? "Y" : "N"),
                        newFeedItem.mailboxId,
                        (newFeedItem.locked ? "Y" : "N"),
                        newFeedItem.groupName,
                        newFeedItem.sourceId,
                        null);
            }
        } else {
            ChatThread chatModel = (ChatThread) newFeedItem;
            RequestUtility.sendChatPost(imgAttId, chatModel.displayName, chatModel.contacts, chatModel.name, attachId, chatModel.label, chatModel.archived2, null);
        }
    }

    /**
     * Unlike the feed and comment senders, the task is always created. A null file-info string is
     * sent as "[]", and the status messages are posted only when the list is non-empty.
     */
    public static void sendTaskRequest(Task task) {

        Object[] msgParams = Utility.buildJsonArrayParts(task);
        String imgAttPath = (String) msgParams[0];
        ArrayList<String> fileInfo1 = (ArrayList<String>) msgParams[1];

        if (fileInfo1.size() > 0 && imgAttPath!=null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SENDING));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);

        } else if (fileInfo1.size() > 0 && imgAttPath == null) {
            Message log = BaseActivity.processorRef.get().uiHandler.obtainMessage(-1, 0, 0, BaseActivity.processorRef.get().getString(StringIds.STR_SEND_FAILED));
            BaseActivity.processorRef.get().uiHandler.sendMessage(log);
        }

        RequestUtility.createTask(task, null, imgAttPath == null ? "[]" : imgAttPath);

        UploadQueueManager.getInstance();
        // The task's queue model is found by task.name and removed after the create request.
        MediaItemGroup removableModel = UploadQueueManager.findModelByTag(task.name);
        UploadQueueManager.getInstance();
        UploadQueueManager.removeModel(removableModel);

    }
}
