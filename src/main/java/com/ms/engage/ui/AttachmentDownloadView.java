/*
 * Shows one file attachment's details and downloads it, or opens a shared document link in a video
 * player or web viewer. onCreate reads the launch extras and picks one of these paths. For an
 * attachment, it finds the owning list in a feed, a comment, a chat message, a conversation or a
 * task, then starts the download. For a link, it uses the cached document, or first fetches it
 * with a request whose answer arrives in handleServerResponse. resetModes queues a VcardRequest
 * with RequestManager, and the callbacks onResult, onStart2, onCancel2, onFinish and
 * onPlaybackAction drive the progress view and the downloading flag. That flag decides whether
 * back and home end the screen or ask to cancel.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.exoplyer2.StreamingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.HttpRequest2;
import unnamed.ApiRequest;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.Attachment;
import unnamed.DocumentCache;
import unnamed.Conversation;
import unnamed.CoworkerConversation;
import unnamed.DatabaseHelper2;
import unnamed.DocumentItem;
import unnamed.DownloadCallback;
import unnamed.DownloadedAttachmentTable;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.Message2;
import unnamed.PushListener;
import unnamed.RequestManager;
import unnamed.Task;
import unnamed.AppConstants;
import unnamed.TeamConversation;
import unnamed.VcardRequest;

public class AttachmentDownloadView extends EngageBaseActivity implements View.OnClickListener, DownloadCallback, PushListener {
    /**
     * Cancel-download prompt built by populateChatList. Either dialog button dismisses it, and
     * onDestroy dismisses it too.
     */
    private Dialog menuDialog;
    /**
     * Request last handed to RequestManager by resetModes. The dialog's yes button cancels it.
     */
    private VcardRequest downloadTask;
    private ToolbarManager toolbarHelper;
    /**
     * Weak reference to this activity. Nearly every call below uses it as the Context or the
     * listener.
     */
    private WeakReference<AttachmentDownloadView> activityRef;
    /**
     * List that holds the requested attachment, found in onCreate. getAttachmentById searches it.
     */
    private ArrayList<Attachment> attachmentList;
    /**
     * Entry of attachmentList whose id matches the "attachmentId" extra. It is set only on the
     * attachment path, and onStart2 records it.
     */
    private Attachment selectedAttachment;
    /**
     * True from the moment resetModes starts a download until populateMessageList runs. While it
     * is true, back and home show the cancel prompt instead of closing.
     */
    private boolean downloading;
    /**
     * Value of the "doc_id" extra. On the link path it keys DocumentCache and the files request.
     */
    private String docId;
    private boolean fromLink;
    /**
     * Attachment currently shown and downloaded. It is built from the extras or converted from the
     * cached document.
     */
    private Attachment attachment;
    /**
     * Passed to VcardRequest as the fifth boolean option.
     */
    private boolean isNewVersion;
    /**
     * Substring that the second element of a version entry must contain for that version to be
     * downloaded.
     */
    private String versionUrl;
    /**
     * When true, resetModes downloads a matching older version, and the large title text is left
     * unset.
     */
    private boolean fromUpdatedVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View titleBarTv;
        // Created first because the permission check, the toolbar, the dialogs and the listeners
        // all use it.
        activityRef=new WeakReference<>( this);

        setContentView(ResourceIds.attachment_download_view);

        // The app folder is created only when storage permission is already granted. Without it,
        // resetModes asks for the permission later.
        if(PermissionUtils.hasStoragePermission(activityRef.get())) {
            Utility.createDirectory(getString(StringIds.app_folder_name));
        }

        titleBarTv = findViewById(ViewIds2.title_bar_text);
        titleBarTv.setVisibility(View.GONE);

        Bundle ex = getIntent().getExtras();

        Toolbar toolbar = findViewById(ViewIds2.toolbar);
        toolbarHelper= new ToolbarManager(activityRef.get(),toolbar);
        toolbarHelper.setTitleWithBack("", (AppCompatActivity) activityRef.get(),true);
        // The toolbar is set up before this check, so even a launch without extras shows a titled
        // back bar until finish takes effect.
        if(ex == null) {
            finishRequested = true;
            finish();
            return;
        }

        String feedID = (String) ex.get("feedID");
        // Bundle.getLong returns 0 when the key is absent, so a missing commentID is 0 rather than
        // -1 and never takes the feed-only branches.
        Long commentID = ex.getLong("commentID");

        if (ex.containsKey("FROM_LINK"))
            fromLink = ex.getBoolean("FROM_LINK");

        if (ex.containsKey("doc_id"))
            docId = ex.getString("doc_id");

        if (ex.containsKey("from_updated_version"))
            fromUpdatedVersion = ex.getBoolean("from_updated_version",false);

        // version_url is read only when from_updated_version is true.
        if (fromUpdatedVersion && ex.containsKey("from_updated_version"))
            versionUrl = ex.getString("version_url");

        if (ex.containsKey("isNewVersion"))
            isNewVersion  = ex.getBoolean("isNewVersion");

        if (!fromLink) {

            // A commentID of -1 together with a feedID of "-1" means there is no owning item. The
            // screen is built from the extras alone and the download starts at once, leaving
            // selectedAttachment null.
            if (commentID == -1 && feedID != null && feedID.equals("-1")) {
                Attachment attachment = buildAttachment(ex);
                showAttachmentInfo(attachment);
                resetModes();
                return;
            }

            MessageItem feed = FeedManager.getInstance().findFeed(feedID);
            // A commentID of -1 with a known feed takes the feed's own attachments. Otherwise the
            // comment with that id is tried, and then the chat message whose id is the commentID
            // as a string.
            if (commentID == -1 && feed != null) {
                attachmentList = FeedManager.getInstance().findFeed(feedID).attachments;
            } else {
                if (feed != null
                        && feed.findCommentById(String.valueOf(commentID)) != null) {
                    if (feed.findCommentById(String.valueOf(commentID)) != null)
                        attachmentList = feed.findCommentById(String.valueOf(commentID)).attachments;
                } else if (!ChatDataManager.chatSorter.isEmpty()) {
                    Message2 message = (Message2) ChatDataManager.chatSorter.find(String.valueOf(commentID));
                    if (message != null)
                        attachmentList = message.attachments;
                }

                // Fall back to conversations, tasks and other lists that may hold the feed
                if (attachmentList == null) {
                    // Lookups run in this order: group conversation, direct conversation,
                    // conversation in the current chat, active task, archived task, coworker
                    // conversation, team conversation. The first non-null result supplies the
                    // list.
                    if (feedID != null) {
                        Conversation conversation = ChatDataManager.getGroupConversation(feedID);
                        if (conversation == null)
                            conversation = ChatDataManager.getDirectConversation(feedID);

                        if (conversation == null && ChatDataManager.currentChatId != null) {
                            conversation = ChatDataManager.getConversationInChat(feedID, ChatDataManager.currentChatId);
                        }
                        if (conversation != null) {
                            attachmentList = conversation.attachments;
                        } else {

                            Task task = AppConstants.taskMap.get(feedID);
                            if (task == null)
                                task = (Task) AppConstants.archivedTasks.find(feedID);

                            if (task != null) {
                                attachmentList = task.attachments;
                            } else {

                                CoworkerConversation coconversation = ChatDataManager.getCoworkerConversation(feedID);
                                if (coconversation != null) {
                                    attachmentList = coconversation.attachments;
                                } else {
                                    TeamConversation conv = ChatDataManager.getTeamConversation(feedID);
                                    if (conv != null)
                                        attachmentList = conv.attachments;

                                }
                            }
                        }

                    }
                }
            }
            // The displayed and downloaded attachment is rebuilt from the extras. The list only
            // supplies selectedAttachment, which onStart2 later records.
            if (attachmentList != null) {
                selectedAttachment = getAttachmentById(ex.getString("attachmentId"));
                Attachment attachment = buildAttachment(ex);
                showAttachmentInfo(attachment);
                resetModes();
                return;
            } else {
                // No list was found anywhere, so there is nothing to download and the screen
                // closes.
                finishRequested = true;
                finish();
                return;
            }
        } else {

            // A cached document is used directly only when it is not outdated and no specific
            // version was asked for. Otherwise the document is fetched by checkTermsOfService, and
            // handleServerResponse continues under code 124.
            if (docId != null) {
                DocumentItem att = (DocumentItem) DocumentCache.itemsById.get(docId);
                if (att != null && !att.isOutdated && !fromUpdatedVersion) {
                    attachment = att.toAttachment();
                    if (attachment.mimeType == null) {
                        attachment.mimeType = MediaFileUtils.getMimeType(attachment.name);
                    }
                    // Videos go straight to the streaming player, which finishes this screen.
                    // Other files show their details, then open the web viewer, or the no-network
                    // dialog when offline.
                    if (isVideoAttachment(attachment)) {
                        setupPopup();
                    } else {
                        showAttachmentInfo(attachment);
                        if (!Utility.isNetworkAvailable(activityRef.get())) {
                            showErrorDialog();
                        } else {
                            openInWebView();
                        }
                    }
                    return;
                } else {
                    if (!Utility.isNetworkAvailable(activityRef.get())) {
                        showErrorDialog();
                    } else {
                        checkTermsOfService();
                    }
                    return;
                }
            }
            // A link without doc_id cannot be resolved, so the screen closes.
            finishRequested = true;
            finish();
            return;
        }
    }


    /**
     * Hands the attachment to StreamingView and closes this screen. description is sent as "url",
     * region as "videoURL" and timeZone as "streamingUrl". description is also mapped to timeZone
     * in ChatDataManager.streamingUrlMap.
     */
    private void setupPopup() {

        Intent intent = new Intent(activityRef.get(), StreamingView.class);
        ChatDataManager.streamingUrlMap.put(attachment.description, attachment.timeZone);
        intent.putExtra("url", attachment.description);
        intent.putExtra("videoURL", attachment.region);
        intent.putExtra("streamingUrl", attachment.timeZone);
        intent.putExtra("content_type", "video/mp4");
        intent.putExtra("file_name", attachment.name);
        // NEW_TASK is added only below API 22 (LOLLIPOP_MR1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // finish only marks the activity to close, so startActivity on the next line still
        // launches the player.
        finishRequested = true;
        AttachmentDownloadView.this.finish();
        startActivity(intent);
    }

    /**
     * A mime type starting with "video" matches first. Failing that, the extension decides, and a
     * match then sets mimeType to "video", so later checks pass on the prefix alone.
     */
    private static boolean isVideoAttachment(Attachment attachment) {
        if (attachment.mimeType != null && attachment.mimeType.startsWith("video")) {
            return true;
        }
        String ext = MediaFileUtils.getFileExtension(attachment.name);
        if (MediaFileUtils.isVideoExtension(ext)) {
            attachment.mimeType = "video";
            return true;
        }
        return false;
    }

    private Attachment buildAttachment(Bundle ex) {
        // Assigns the attachment field as well as returning it. "updatedAt" defaults to an empty
        // string, which showDate treats as the current time.
        attachment = new Attachment(ex.getString("attachmentId"), ex.getString("filename"), "",
                ex.getString("downloadUrl"), "", ex.getString("updatedAt",""), ex.getString("fileSize"), "", ex.getString("fromUserId"),
                "", ex.getString("ownerName"), ex.getString("feedID"),"", "", "N", "N", "N", "", "");

        return attachment;
    }

    /**
     * Starts the download when storage permission is held; otherwise it only requests the
     * permission. onRequestPermissionsResult calls this again once the permission is granted.
     */
    private void resetModes() {
        if(PermissionUtils.hasStoragePermission(activityRef.get())) {
            // The progress view replaces the download button and hint, and downloading turns true
            // before the request is queued, so back already prompts to cancel.
            findViewById(ViewIds2.download_progress).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.download_progress).setBackgroundResource(0);
            findViewById(ViewIds2.download_button).setVisibility(View.GONE);
            findViewById(ViewIds2.download_hint)
                    .setVisibility(View.GONE);
            downloading = true;

            if (attachment != null) {
                if (MediaFileUtils.fileExistsInDir(this, attachment.name))
                    attachment.isDownloaded = true;
                else
                    attachment.isDownloaded = false;
            }

            // attachments is the same object as the attachment field, so the resets below change
            // the field's attachment.
            Attachment attachments = attachment;
            String listener[] = new String[2];
            boolean boolopts[] = new boolean[5];

            listener[0] = null;
            listener[1] = null;

            // Both listener slots stay null. Only index 4 of the options varies, carrying
            // isNewVersion.
            boolopts[0] = true;
            boolopts[1] = false;
            boolopts[2] = false;
            boolopts[3] = false;
            boolopts[4] = isNewVersion;

            // Download the requested version when opened from an updated version
            if (fromUpdatedVersion && attachments.versions != null && !attachments.versions.isEmpty()) {
                Attachment attchemnt = new Attachment(attachments);
                for (String[] version : attachments.versions) {
                    if (version.length == 3 && !version[1].isEmpty() && version[1].contains(versionUrl)) {
                        attchemnt.description = attachments.description + "?versionId=" + version[0];
                        if (!version[2].isEmpty())
                            toolbarHelper.setTitleWithBack(version[2], (AppCompatActivity) activityRef.get(),true);
                        downloadTask = new VcardRequest(listener, AttachmentDownloadView.this, attchemnt, boolopts);
                        RequestManager.getInstance().startDownload(downloadTask, attachment);
                        return;
                    }
                }
            }
            // If no version matches, or none was asked for, the saved-file state is cleared and
            // the plain attachment is downloaded.
            attachments.savedFileName = "";
            attachments.savedFilePath = "";
            attachments.isDownloaded = false;
            attachments.downloadProgress = -1;
            downloadTask = new VcardRequest(listener, AttachmentDownloadView.this, attachments, boolopts);
            RequestManager.getInstance().startDownload(downloadTask, attachment);
        }else{
            PermissionUtils.requestStoragePermission(activityRef.get());
        }

    }

    private VcardRequest createDownloadRequest(Attachment source) {
        String listener[] = {null, null};
        boolean boolopts[] = {true, false, false, false, isNewVersion};
        if (fromUpdatedVersion && source.versions != null && !source.versions.isEmpty()) {
            Attachment versionCopy = new Attachment(source);
            for (String[] version : source.versions) {
                if (version.length == 3 && !version[1].isEmpty() && version[1].contains(versionUrl)) {
                    versionCopy.description = source.description + "?versionId=" + version[0];
                    if (!version[2].isEmpty())
                        toolbarHelper.setTitleWithBack(version[2], (AppCompatActivity) activityRef.get(),true);
                    return new VcardRequest(listener, this, versionCopy, boolopts);
                }
            }
        }
        source.savedFileName = "";
        source.savedFilePath = "";
        source.isDownloaded = false;
        source.downloadProgress = -1;
        return new VcardRequest(listener, this, source, boolopts);
    }

    private void showTitle(String title){
        ((TextView)findViewById(ViewIds2.attachment_title)).setText(title);
    }

    /**
     * lastModified must be epoch milliseconds as text. Null or blank falls back to the current
     * time, and non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    private void showDate(String lastModified){
        String time;
        long timeStamp = System.currentTimeMillis();
        TextView content = (TextView)findViewById(ViewIds2.attachment_date);
        if(lastModified != null && lastModified.trim().length() >0){
            time = lastModified;
            timeStamp = Long.parseLong(time);
        }
        content.setText(getString(StringIds.last_modified_label) + " "+ DateTimeUtils.formatDayMonthYear(timeStamp));

    }

    private void showSize(String length){
        // The label and value rows are hidden together when the subtitle is null or empty.
        if(length == null || length.length() <=0){
            findViewById(ViewIds2.attachment_detail_label).setVisibility(View.GONE);
            findViewById(ViewIds2.attachment_detail_value).setVisibility(View.GONE);
        }else{
            TextView title = (TextView)findViewById(ViewIds2.attachment_detail_label);
            title.setText(String.format(getString(StringIds.detail_label_format), " "));
            TextView content = (TextView)findViewById(ViewIds2.attachment_detail_value);
            content.setText(length);
        }
    }

    private void showFileSize(String fileSize){
        TextView tv = (TextView)findViewById(ViewIds2.attachment_size);
        String size = MediaFileUtils.formatFileSize(fileSize);
        tv.setText(size);
    }

    private void showFileType(String name){
        TextView tv = (TextView)findViewById(ViewIds2.attachment_type);
        String ext =  MediaFileUtils.getFileExtension(name);
        // The first character of the extension is dropped and the rest upper-cased, so ".pdf"
        // would show as "PDF". An empty extension leaves the text unchanged.
        if(ext.length() >0){
            tv.setText(ext.substring(1).toUpperCase());
        }
    }

    /**
     * Hides the info and type rows of the details layout. Only showAttachmentInfo calls it.
     */
    private void populateNotificationList() {
        findViewById(ViewIds2.attachment_divider).setVisibility(View.INVISIBLE);
        findViewById(ViewIds2.attachment_info_row).setVisibility(View.GONE);
        findViewById(ViewIds2.attachment_type_row).setVisibility(View.GONE);
    }

    /**
     * Leaves download mode: progress, button and hint are hidden and downloading is cleared. Every
     * download callback and the cancel button call it.
     */
    private void populateMessageList() {
        findViewById(ViewIds2.download_progress).setVisibility(View.GONE);
        findViewById(ViewIds2.attachment_divider).setVisibility(View.INVISIBLE);
        findViewById(ViewIds2.attachment_info_row).setVisibility(View.GONE);
        findViewById(ViewIds2.attachment_type_row).setVisibility(View.GONE);
        findViewById(ViewIds2.download_button).setVisibility(View.GONE);
        findViewById(ViewIds2.download_hint).setVisibility(View.GONE);
        this.downloading = false;
    }

    @Override
    public final void onPlaybackAction(String errCode) {
        // Only codes "1003" and "3" post a message (what 1, arg1 4), which handleMessage shows as
        // a toast. Every code, known or not, ends download mode.
        if (errCode.equals("1003")) {
            Message msg = uiHandler.obtainMessage(1, 4, 0, getString(StringIds.file_not_available_message));
            uiHandler.sendMessage(msg);
        } else if (errCode.equalsIgnoreCase("3")) {
            Message msg = uiHandler.obtainMessage(1, 4, 0, getString(StringIds.download_failed_message));
            uiHandler.sendMessage(msg);
        }
        populateMessageList();
    }

    @Override
    public final void onResult(Object obj, Object result) {
        // The Attachment travels as the tag of the transaction's HttpRequest. The Integer result
        // is stored as its rank and as the progress view's tag, then RequestManager redraws that
        // view. A result that is not an Integer makes the cast throw ClassCastException.
        ImageRequest2 item = (ImageRequest2) obj;
        Attachment att = (Attachment) item.transaction.getHttpRequest().tag;
        att.rank = (Integer) result;
        att.owner = item;
        findViewById(ViewIds2.download_progress).setTag(att.rank);
        RequestManager.getInstance();
        RequestManager.updateDownloadView(att, att.owner, findViewById(ViewIds2.download_progress));

    }

    @Override
    public final void onStart2() {
        populateMessageList();
        // Only the attachment path sets selectedAttachment. Without it, the download UI is hidden
        // and the screen stays open.
        if(selectedAttachment !=null){
            selectedAttachment.isDownloaded = true;
            selectedAttachment.isDownloading = false;
            // The in-memory add and the database insert run under ChatDataManager.downloadLock. A
            // fresh helper is opened and its database closed on each call.
            synchronized (ChatDataManager.downloadLock) {
                ChatDataManager.getInstance();
                ChatDataManager.addAttachments(selectedAttachment);
                DatabaseHelper2 dbHelper = new DatabaseHelper2(activityRef.get());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                DownloadedAttachmentTable.insertAttachment(db, selectedAttachment.id, selectedAttachment.feedId, selectedAttachment.commentId, selectedAttachment.name, selectedAttachment.size, selectedAttachment.url, System.currentTimeMillis());
                db.close();
            }
            finishRequested = true;
            finish();
        }
    }

    @Override
    public final void onCancel2() {
        populateMessageList();
    }

    @Override
    public final void onFinish() {
        populateMessageList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Yes ends download mode, cancels the queued request if there is one, and closes the
        // screen. No only closes the prompt, so the download continues.
        if (id == ViewIds2.dialog_yes_button) {
            populateMessageList();

            if(downloadTask != null){
                RequestManager.getInstance();
                RequestManager.cancelDownload(downloadTask);
            }
            menuDialog.dismiss();
            finishRequested = true;
            finish();

        } else if (id == ViewIds2.dialog_no_button) {
            menuDialog.dismiss();

        } else if (id == ViewIds2.back_button) {
            finishRequested = true;
            finish();
        }else if(id==ViewIds2.download_button){
            // The download restarts only when external storage reports MEDIA_MOUNTED. Otherwise a
            // toast explains why nothing happens.
            String state = Environment.getExternalStorageState();
            boolean check = state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
            if(check){
                resetModes();
            }else{
               Toast.makeText(activityRef.get(), getString(StringIds.storage_unavailable_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onParams(HashMap params) {

    }

    @Override
    public void onError(Object moduleID, String errorCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if(menuDialog !=null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    /**
     * While downloading, back is always consumed. The cancel prompt only appears when
     * UiUtils.isActivityAlive returns true, and otherwise the key does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(downloading) {
                    boolean result = UiUtils.isActivityAlive(activityRef.get());
                    if (result) {
                        populateChatList();
                        return true;
                    }
                    return true;
                }else{
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void populateChatList() {
        // A new prompt is built on each back or home press during a download. menuDialog keeps
        // only the newest one.
        menuDialog = UiUtils.createTextDialog(activityRef.get(), null, "Cancel",getString(StringIds.cancel_download_prompt));
        // onClick tells the buttons apart by dialog_yes_button and dialog_no_button
        menuDialog.findViewById(ViewIds2.dialog_yes_button).setOnClickListener(activityRef.get());
        menuDialog.findViewById(ViewIds2.dialog_no_button).setOnClickListener(activityRef.get());
        menuDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // During a download, home is always consumed and the prompt opens only while the
                // activity is alive. Otherwise the screen closes, and the break reaches the super
                // call at the end.
                if(downloading){
                        boolean result = UiUtils.isActivityAlive(activityRef.get());
                        if (result) {
                            populateChatList();
                        }
                        return true;
                }else {
                    finishRequested = true;
                    finish();
                }
                break;

            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Compares ids ignoring case and returns the first match. With no match the loop leaves the
     * list's last element in the variable and returns it, and an empty list gives null.
     */
    private Attachment getAttachmentById(String id) {
        Attachment attachment = null;
        for (int i = 0; i < attachmentList.size(); i++) {
            attachment = attachmentList.get(i);
            if (attachment.id.equalsIgnoreCase(id))
                return attachment;
        }
        return attachment;
    }

    @Override
    protected void onResume() {
        // While the screen is visible it is the PushService IM listener. onStop removes it again.
        super.onResume();
        PushService service = PushService.getInstance();
        if(service != null && activityRef != null)
            service.imListener = activityRef.get();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        PushService service = PushService.getInstance();
        if(service != null)
            service.removeImListener((PushListener) activityRef.get());
    }

    private void checkTermsOfService() {
        // Fetches the document's JSON with request code 124, which is the case
        // handleServerResponse switches on. The session id, docId and "Y" travel as the request's
        // action values.
        String [] actions = {Engage.sessionId,docId,"Y"};
        ApiRequest request = new ApiRequest(1, "GET", PrefKeys.BASE_URL + "files/" + docId + ".json", Utility.getRequestHeaders(), 124, actions, ChatDataManager.engageComm,activityRef.get() ,docId,1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The headers are read before calling super. Nothing is handled unless the reply has at least
     * one header. The module ID comes from call.requestCode.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 call) {
        HashMap<String, Object> headerFields = call.response.headers;
        Response2 response = super.handleServerResponse(call);
        if (headerFields != null && headerFields.size() > 0) {
            int moduleID = call.requestCode;
            switch (moduleID) {
                // Code 10 is returned as soon as the base class has processed it.
                case 10:
                    return response;
                default:
                    if (response.failed) {
                        String callResponse = response.body;
                        switch (moduleID) {
                            case 124:
                                if (callResponse != null && callResponse.trim().length() > 0) {
                                    Message msg = uiHandler.obtainMessage(-1, 0, 0, callResponse);
                                    uiHandler.sendMessage(msg);
                                }
                                // For module 124, any failed reply ends this screen. A
                                // non-blank body is first posted to the UI handler.
                                finishRequested = true;
                                finish();
                                break;
                        }
                    } else {
                        switch (moduleID) {
                            case 124:
                                // On success the document is read back from DocumentCache by
                                // docId. If it is still absent, nothing is shown and the screen
                                // stays as it is.
                                DocumentItem cachedItem = (DocumentItem) DocumentCache.itemsById.get(docId);
                                attachment = cachedItem != null ? cachedItem.toAttachment() : null;
                                if(attachment != null) {
                                    if (attachment.mimeType == null) {
                                        attachment.mimeType = MediaFileUtils.getMimeType(attachment.name);
                                    }
                                    showAttachmentInfo(attachment);
                                    // No network check is needed here because the request has just
                                    // succeeded.
                                    if (isVideoAttachment(attachment)) {
                                        setupPopup();
                                    } else {
                                        openInWebView();
                                    }
                                }
                                break;

                        }
                    }
                    break;


            }
        }
        return response;
    }

    private void showAttachmentInfo(Attachment att){
        // The toolbar title is always the file name. The large title is skipped for versions
        // because resetModes sets the version title on the toolbar.
        toolbarHelper.setTitleWithBack(att.fileName,(AppCompatActivity) this.activityRef.get(),true);
        if(!fromUpdatedVersion)
        showTitle(att.fileName);
        showFileType(att.fileName);
        showFileSize(att.size + "");
        populateNotificationList();
        showSize(att.subtitle);
        showDate(att.updatedAt);
        ((TextView) findViewById(ViewIds2.download_hint)).setText(getString(StringIds.downloadDescription) + " " + Utility.getAppName(this));
        findViewById(ViewIds2.download_button).setOnClickListener(activityRef.get());
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only what 1 with arg1 4 becomes a toast, and only for non-blank text. what 1 with arg1
        // 3, and what 2, go to the base class, and every other message is dropped.
        if (msg.what == 1) {
            if (msg.arg1 == 4) {
                String message = (String) msg.obj;
                if(message != null && message.trim().length() >0)
                    Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
                return;
            } else if (msg.arg1 == 3) {
              super.handleMessage(msg);
            }
        } else if (msg.what == 2) {
           super.handleMessage(msg);
        }
    }

    private void openInWebView(){

        if(Utility.isViewerEnabled(activityRef.get())) {
            Intent intent = new Intent(activityRef.get().getApplicationContext(), MAWebView.class);
            StringBuilder viewerUrl = new StringBuilder();
            viewerUrl.append("https://");
            viewerUrl.append(Engage.domain);
            viewerUrl.append(".");
            viewerUrl.append( Engage.baseDomain);
            viewerUrl.append("/mobile/files/box_viewer?file_id=");
            viewerUrl.append(attachment.id);
            intent.putExtra("url", viewerUrl.toString());
            intent.putExtra("title", attachment.name);
            finishRequested = true;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AttachmentDownloadView.this.finish();
            return;
        }
        resetModes();
    }

    private void showErrorDialog(){
        AlertDialog alertDialog = UiUtils.showAlertDialog(activityRef.get(),getString(StringIds.no_network_title),
                getString(StringIds.no_network_message));
        // A DownloadDismissListener holding this activity is attached only when the dialog was
        // actually created.
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(new DownloadDismissListener(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case 1000:
                boolean isPermissionForeverDenied = false;

                // Checking the request code of our request
                if (requestCode == 1000) {

                    // shouldShowRequestPermissionRationale returns false both after a grant and
                    // after a permanent denial, so the flag is true in both cases. The grant check
                    // below tells them apart: a grant restarts the download, and a denial goes to
                    // handleDeniedPermission.
                    if (permissions.length > 0) {
                        // Getting the permission name
                        String permission = permissions[0];
                        isPermissionForeverDenied = true;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            isPermissionForeverDenied = false;
                        }
                    }
                }
                if (isPermissionForeverDenied) {
                    if (ActivityCompat.checkSelfPermission(this,permissions[0])== PackageManager.PERMISSION_GRANTED) {
                        resetModes();
                    } else {
                        PermissionUtils.handleDeniedPermission(activityRef.get(), permissions[0], true);
                    }
                }
                break;
            default:
                break;
        }
        // The base class sees every result, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
