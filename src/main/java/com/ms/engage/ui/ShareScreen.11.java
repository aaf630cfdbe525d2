package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.ChatDataManager;
import unnamed.ChildNode;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ColleagueList;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.FilterSelectionListener;
import unnamed.PushListener;
import unnamed.TeamConversation;
import unnamed.UpdateCallback;

/**
 * Screen for composing a share: it gathers attachments, recipients, a project and capture options
 * from the screens it launches, then reacts to the server's replies to those requests.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, PushListener, FilterSelectionListener {

    private int launchRequestCode;
    private String draftSubject;
    private File cameraFile = null;                            // In case of camera, need temp variable

    private ArrayList<String> pendingPaths;
    private String description;
    private String category;
    private String draftFile;
    private final ArrayList<FeedItem> attachments2 = new ArrayList<>();
    private String pendingDocPath;
    String projectId;
    private Intent pendingIntent;
    private String recipientId;
    private File tempFile;
    EditText titleInput;
    private boolean allowAttach;
    private boolean allowComments;
    private String captureStringOne;
    private boolean allowReshare;
    private String captureOption;
    private String captureMode;
    String contactName;

    private final ArrayList<FeedItem> selectedGroups = new ArrayList<>();
    private ArrayList<FeedItem> addedRecipients = new ArrayList<>();
    private ArrayList<FeedItem> attachments = new ArrayList<>();
    private final ArrayList<FeedItem> selectedItems = new ArrayList<>();

    private String feedId = "";
    private String tempId = "";
    Bundle savedState = null;
    private String docFolderPath = "";
    private String currentPageId = "";
    boolean hasItems = false;
    boolean dirty = false;
    String pendingText = null;
    ToolbarManager loader;
    WeakReference<ShareScreen> activityRef;
    boolean canMention = false;
    boolean isUpdated = false;
    ArrayList<String> selectedIds = new ArrayList<>();
    MentionMultiAutoCompleteTextView mentionTextView;
    LinearLayout rootLayout;
    private Dialog dialog;
    private static final int ITEM_LIMIT = 9;
    private ArrayList<Colleague> selectedRecipients;

    @Override
    public final ApiResponse handleServerResponse(ApiCall entity) {
        HashMap<String, Object> response = entity.response.headers;
        ApiResponse serverResponse = super.handleServerResponse(entity);
        serverResponse.toString();
        if(!serverResponse.isHandled) {
            int requestID = entity.requestType;
            if(serverResponse.isError) {
                AlertUtils.hideProgressDialog(activityRef.get(), "1");
                String alert = serverResponse.errorMessage;
                // Blank or whitespace-only error texts are dropped, so the handler gets message -1
                // only when there is text to show.
                if(alert != null && alert.trim().length() > 0)
                {
                    Message message = handler.obtainMessage(-1, 0, 0,alert);
                    handler.sendMessage(message);
                }
            }
            else {
                // Request 290 is a mention search. Its result is posted only if the search string
                // still equals (ignoring case) the adapter's current filter constraint, so a reply
                // for an older query changes nothing. It returns before the switch.
                if (requestID == 290) {
                    String searchString = (String) ((HashMap<String, Object>) entity.extraData).get("searchString");
                    if (mentionTextView != null && mentionTextView.getAdapter() != null) {
                        if (((MentionListAdapter) mentionTextView.getAdapter()).filter != null) {
                            CharSequence arg = ((MentionListAdapter) mentionTextView.getAdapter()).filter.constraint;
                            if (arg != null && searchString.equalsIgnoreCase(arg.toString())) {

                                    Message message = handler.obtainMessage(1, requestID, 3);
                                    handler.sendMessage(message);
                            }
                        }
                    }
                    return serverResponse;
                }

                switch (requestID) {
                    case 406:
                    case 407:
                        hasItems = true;
                        loader.stopLoading();

                        // Replies 406 and 407 stop the loader and refill the suggestion bar from
                        // the active teams list.
                        ColleagueList<TeamConversation> received = ChatDataManager.getActiveTeams();

                        if (requestID == 405) {
                            ChatDataManager.currentTeamId = projectId;
                            received.clear();
                            received.addAll(ChildNode.teams);
                        }

                        updateSuggestionBar(received, true);

                        break;
                    case 422:
                        {
                            // The feed id from the reply's data map goes to pendingText, or null
                            // when the map or the key is absent. It is then posted to the handler
                            // as what=1, arg1=request id, arg2=3.
                            HashMap<String, Object> shareResponse = (HashMap<String, Object>) response.get("data");
                            if (shareResponse != null && shareResponse.get("feed_id") != null) {
                                pendingText = (String) shareResponse.get("feed_id");
                            } else
                                pendingText = null;
                            Message message = handler.obtainMessage(1, requestID, 3, pendingText);
                            handler.sendMessage(message);
                        }
                        break;
                    case 352:
                        {
                            AlertUtils.hideProgressDialog(activityRef.get(), "1");
                            HashMap<String, Object> msgResponse = (HashMap<String, Object>) response.get("data");
                            String messageStr = msgResponse.get("status_message") + "";
                            // The default success text is used only when the server's
                            // status_message comes back as an empty string.
                            if (messageStr.isEmpty())
                                messageStr = getString(StringIds.share_success_message);
                            Toast.makeText(activityRef.get(), messageStr, Toast.LENGTH_SHORT).show();

                            Intent i = new Intent();
                            i.putExtra("folderId", currentPageId);
                            // The caller receives result 102 with the chosen folder id.
                            // finishRequested is set before finish().
                            ChatDataManager.lastPresenceId = currentPageId;
                            setResult(102, i);

                            finishRequested = true;
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return serverResponse;
    }

    /**
     * Result 102 is set only when pendingDocPath is set. Otherwise the activity finishes with
     * whatever result was set earlier.
     */
    private void finishWithResult() {
        if(pendingDocPath != null)
            setResult(102);
        finishRequested = true;
        finish();
    }

    /**
     * Copies the colleagues held in the shared sessionProperties map that containsRecipient does
     * not already report. The map is then cleared and set to null so it is read only once. Callers
     * must check that it is non-null first.
     */
    private void collectSelectedItems() {
        Iterator mIterator = ChatDataManager.sessionProperties.values().iterator();
        selectedRecipients = new ArrayList<>();
        while (mIterator.hasNext()) {
            Colleague recipient = (Colleague) mIterator.next();

            if(!containsRecipient(recipient))
                selectedRecipients.add(recipient);
        }
        ChatDataManager.sessionProperties.clear();
        ChatDataManager.sessionProperties = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result. Only request 8, when launched with 230, stores it again.
        pendingIntent = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {


                case 6:
                    if (data != null) {
                        ArrayList<FeedItem> currentList = new ArrayList<>();
                        currentList.addAll((ArrayList<FeedItem>) data.getSerializableExtra("updated_list"));

                        findViewById(ViewIds.attachment_layout).setVisibility(View.VISIBLE);
                        // Only the first entry of updated_list is queued, so an empty list would
                        // throw here.
                        queueAttachment(currentList.get(0));
                    }
                    break;
                case 10: {

                    if (data != null) {

                        final ArrayList<FeedItem> existingList = new ArrayList<>();
                        existingList.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));

                        // Only the first captured file is passed to the media scanner. The whole
                        // list then replaces attachments before the gallery refresh.
                        Utility.scanFile(activityRef.get(), existingList.get(0).path, existingList.get(0).mimeType);

                        attachments = existingList;
                        refreshGallery();

                        existingList.toString();
                    }

                    break;
                }
                case 8:

                    if(resultCode == Activity.RESULT_OK) {
                        // When this screen was launched with 230, the picker's intent is kept in
                        // pendingIntent and not processed here.
                        if (launchRequestCode == 230) {
                            pendingIntent = data;
                        } else {
                            if (data != null) {
                                // A single captured item is queued on its own. Otherwise the full
                                // updated list is merged by handleUpdatedAttachments.
                                if(data.hasExtra("captured_item"))
                                {

                                    queueAttachment((FeedItem) data.getSerializableExtra("captured_item"));
                                }
                                else
                                    handleUpdatedAttachments(data);

                                return;
                            }
                        }
                    }
                    break;


                case 9:

                    if(data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        savedState = bundle;
                        allowAttach= bundle.getBoolean(PrefKeys.ALLOW_ATTACH);
                        allowComments = bundle.getBoolean(PrefKeys.ALLOW_COMMENTS);
                        captureStringOne = bundle.getString(PrefKeys.CAPTURE_STRING);
                        allowReshare = bundle.getBoolean(PrefKeys.ALLOW_RESHARE);
                        captureOption = bundle.getString(PrefKeys.CAPTURE_OPTION);
                        // Capture mode is "C" for any non-empty capture option other than "NEVER"
                        // (ignoring case), and "N" otherwise, including when the option is
                        // missing.
                        if(captureOption != null && captureOption.length() > 0 && !captureOption.equalsIgnoreCase("NEVER"))
                            captureMode = "C";
                        else
                            captureMode = "N";
                    }
                    break;
                case 203: {
                		// Expects data with extras. Only the first returned id is used as the
                		// recipient, and an empty or missing list gives null.
                		ArrayList<String> ids = data.getExtras().getStringArrayList("data");
                		if(ids != null && ids.size() >0)
                		recipientId = ids.get(0);
                    	else
                    	recipientId = null;

                        loadRecipient(recipientId);

                    	if(ChatDataManager.sessionProperties != null)
                            collectSelectedItems();
                    break;
                }

                case 42: {
                    final ArrayList<String> selectedOptions = data.getExtras().getStringArrayList("data");
                    // The previous recipients are dropped first, so a null id list leaves the
                    // selection empty.
                    selectedRecipients.clear();
                    if (selectedOptions == null) {
                        break;
                    }

                    for (String colleagueID : selectedOptions) {
                        ColleagueCache.getInstance();
                        Colleague colleagueInfo = ColleagueCache.getColleague(colleagueID);
                        selectedRecipients.add(colleagueInfo);

                    }

                    // keep the pending entries when the screen was opened for request 229
                    if (launchRequestCode == 229) {
                        if (pendingPaths != null && pendingPaths.size() > 0) {
                            selectedOptions.addAll(pendingPaths);
                        }
                    }

                    updateRecipientLabel(selectedOptions);
                    break;
                }

                case 225: {
                    selectedIds = data.getExtras().getStringArrayList("data");
                    String selectedProject = "";
                    if (selectedIds != null && selectedIds.size() > 0) {
                        selectedProject = selectedIds.get(0);
                        // projectId survives only when exactly one project comes back and it
                        // equals the current one, ignoring case. For current "p1", ["P1"] keeps
                        // it, while ["p1","p2"] or an empty list clears it.
                        if (!selectedProject.equalsIgnoreCase(projectId) || selectedIds.size() > 1) {
                            projectId = null;
                        }
                    } else {
                        projectId = null;
                    }

                    updateProjectLabel(selectedProject);

                    // Choosing projects always resets contactName and blanks the header title.
                    contactName = null;
                    updateHeaderTitle("");
                    break;
                }

                case 231:

                    if (data != null && data.getExtras() != null) {
                        Bundle bundle1 = data.getExtras();
                        if (bundle1.get("ideaCampId") != null) {
                            contactName = (String) bundle1.get("ideaCampId");
                        }

                        // The header is refreshed even if ideaCampId was missing, and then it
                        // shows the previous contactName.
                        updateHeaderTitle(contactName);
                    }
                    break;

                case 206:

                    if (resultCode == Activity.RESULT_OK) {
                        if (tempFile != null) {
                            // the camera app may have saved the video elsewhere; copy it into the temp file
                            if (tempFile.length() == 0) {

                                try {
                                    String videoPath = MediaFileUtils.getLastVideoPath(activityRef.get());
                                    if (videoPath.length() != 0) {
                                        // Above API 23 the URI comes from Utility.getFileUri, and
                                        // on older versions it is a plain file URI.
                                        Uri videoUri    =  Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(activityRef.get(), new File(videoPath)) : Uri.fromFile(new File(videoPath));
                                        AssetFileDescriptor videoAsset  = getContentResolver().openAssetFileDescriptor(videoUri, "r");
                                        if(videoAsset != null)
                                        {
                                            FileInputStream in              = videoAsset.createInputStream();
                                            FileOutputStream out            = new FileOutputStream(tempFile);

                                            FileChannel inChannel = in.getChannel();
                                            FileChannel outChannel = out.getChannel();
                                            inChannel.transferTo(0, inChannel.size(), outChannel);

                                            in.close();
                                            out.close();
                                            videoAsset.close();
                                        }

                                        Uri videoUri1    =  Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(activityRef.get(), new File(videoPath)) : Uri.fromFile(new File(videoPath));
                                        getContentResolver().delete(videoUri1, null, null);



                                    }
                                } catch (Exception e) {
                                    // Failures are only logged. The item below is still queued
                                    // with whatever length the temp file has.
                                    ErrorLogger.log(e);
                                }
                            }
                            draftSubject = tempFile.getName();
                            description = tempFile.getPath();
                            // Both timestamp ids come from System.currentTimeMillis() at the
                            // moment of capture.
                            draftFile = "" + System.currentTimeMillis();
                            category = tempFile.length() + "";

                            findViewById(ViewIds.attachment_layout).setVisibility(View.VISIBLE);

                            FeedItem feedItem = new FeedItem();
                            feedItem.id = System.currentTimeMillis() + "";
                            feedItem.name = tempFile.getName();
                            feedItem.size = tempFile.length() + "";
                            feedItem.path = tempFile.getPath();
                            feedItem.type = "video";
                            feedItem.timestamp = System.currentTimeMillis();
                            feedItem.isCaptured = true;

                            queueAttachment(feedItem);
                        }
                    }
                    // Returns straight away, unlike the other cases that break.
                    return;
                case 205:

                    if (cameraFile != null) {

                        // Only the first decoded bitmap is used. If decoding yields nothing, no
                        // attachment is queued.
                        ArrayList<Bitmap> bitmaps = MediaFileUtils.decodeBitmaps(cameraFile.getAbsolutePath());

                        if (bitmaps.size() > 0) {
                            Bitmap compressedBitmap = bitmaps.get(0);

                            try {
                                // The original photo file is overwritten with a JPEG at quality
                                // 100. Name, path and size are read only after this, so they
                                // describe the re-encoded file.
                                FileOutputStream fOut = new FileOutputStream(cameraFile);
                                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();
                                fOut.close();
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                            draftSubject = cameraFile.getName();
                            description = cameraFile.getPath();
                            draftFile = "" + System.currentTimeMillis();
                            category = cameraFile.length() + "";

                            findViewById(ViewIds.attachment_layout).setVisibility(View.VISIBLE);

                            FeedItem feedItem = new FeedItem();
                            feedItem.id = System.currentTimeMillis() + "";
                            feedItem.name = cameraFile.getName();
                            feedItem.size = cameraFile.length() + "";
                            feedItem.path = cameraFile.getPath();
                            feedItem.type = "image";
                            feedItem.timestamp = System.currentTimeMillis();
                            feedItem.isCaptured = true;
                            queueAttachment(feedItem);
                        }

                    }
                    break;

                default:
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result closes the screen only when it was opened with an "action" extra.
            if (getIntent().hasExtra("action"))
                finish();
        }
        else if (resultCode == 501) {
            // Result 501 counts only for request 100. It takes the chosen folder path and id and
            // then refreshes the description and item statuses.
            if (requestCode == 100) {
                if(data != null) {
                    docFolderPath = data.getStringExtra("docFolderPath");
                    currentPageId = data.getStringExtra("folderId");
                    updateDescriptionView();
                    syncItemStatuses();
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {

            setResult(Activity.RESULT_CANCELED);
            finishRequested = true;
            finish();
        }
    }

    /**
     * Merges a picker result into the current attachments. The new picks replace the existing
     * items of the same kind, picks over the size limits are reported instead of added, and items
     * no longer picked are removed.
     */
    private void handleUpdatedAttachments(final Intent data) {

        final ArrayList<FeedItem> audioList = new ArrayList<>();
        final ArrayList<FeedItem> videoList = new ArrayList<>();
        final ArrayList<FeedItem> photoList = new ArrayList<>();
        final ArrayList<FeedItem> imageVideoList = new ArrayList<>();
        final ArrayList<FeedItem> fileList = new ArrayList<>();


        final ArrayList<FeedItem> previousList = new ArrayList<>();
        final ArrayList<FeedItem> finalList = new ArrayList<>();

        ArrayList<FeedItem> currentList = (ArrayList<FeedItem>) data.getSerializableExtra("updated_list");
        // A missing mimetype becomes the text "null", which matches none of the type branches.
        String type = data.getStringExtra("mimetype") + "";

        // For single-type picks, the existing attachments are first split into per-type buckets.
        // Items over the size limit are left out of every bucket and named in an alert.
        if (!type.equalsIgnoreCase("image/video") &&  attachments2.size() > 0) {

            boolean showAlert = false;String fileNames = "";

            for (FeedItem item : attachments2) {

                if (MediaFileUtils.exceedsSizeLimit(item.size, 50)) {
                    fileNames = fileNames + item.name + ",";
                    showAlert = true;
                }
                else if (item.type.startsWith("video")) {
                    videoList.add(item);
                }
                else if (item.type.startsWith("image")) {
                    photoList.add(item);
                }
                else if (item.type.startsWith("audio") || item.type.startsWith("application")){
                    audioList.add(item);
                }
                else if (item.type.startsWith("file") || item.type.startsWith("text")) {
                    fileList.add(item);
                }
            }
            if (showAlert) {
                // Strips the trailing comma. For example, "a.mp4,b.mp4," becomes "a.mp4,b.mp4"
                // followed by the limit message.
                fileNames = fileNames.substring(0, fileNames.length() - 1);
                fileNames = fileNames + " " + getString(StringIds.file_size_limit_message);
                Message message = handler.obtainMessage(-1, 1, 1, fileNames);
                handler.sendMessage(message);

            }
        }


        // Mixed image and video picks are added to selectedGroups. No previous items are diffed or
        // removed for them.
        if (type.equalsIgnoreCase("image/video")) {
            boolean showAlert = false;String fileNames = "";
            for (FeedItem feedItem : currentList) {
                if (MediaFileUtils.exceedsSizeLimit(feedItem.size, 50)) {
                    fileNames = fileNames + feedItem.name + ",";
                    showAlert = true;
                }
                else {
                    feedItem.uploadKey = Utility.buildUploadKey(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    imageVideoList.add(feedItem);
                    try {
                        // The 2 ms pause makes each System.currentTimeMillis() differ, so upload
                        // keys built from it are not repeated within one batch.
                        Thread.sleep(2);
                    }
                    catch (Exception ignored)
                    {

                    }
                }
            }
            if (showAlert) {
                fileNames = fileNames.substring(0, fileNames.length() - 1);
                fileNames = fileNames + " " + getString(StringIds.file_size_limit_message);
                Message message = handler.obtainMessage(-1, 1, 1, fileNames);
                handler.sendMessage(message);

            }
        }
        else if (type.startsWith("video")) {

            // The old videos go to previousList, and the bucket is refilled with only the new
            // picks that fit.
            previousList.addAll(videoList);

            videoList.clear();
            boolean showAlert = false;String fileNames = "";
            for (FeedItem feedItem : currentList) {
                if (MediaFileUtils.exceedsSizeLimit(feedItem.size, 50)) {
                    fileNames = fileNames + feedItem.name + ",";
                    showAlert = true;
                }
                else {
                    feedItem.uploadKey = Utility.buildUploadKey(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    videoList.add(feedItem);
                    try {
                        Thread.sleep(2);
                    }
                    catch (Exception ignored)
                    {

                    }
                }
            }
            if (showAlert) {
                fileNames = fileNames.substring(0, fileNames.length() - 1);
                fileNames = fileNames + " " + getString(StringIds.file_size_limit_message);
                Message message = handler.obtainMessage(-1, 1, 1, fileNames);
                handler.sendMessage(message);

            }
            // If every picked video was over the limit, nothing changes and the existing
            // attachments stay as they were.
            if (videoList.isEmpty())
                return;

            }

        else if (type.startsWith("image")) {

            previousList.addAll(photoList);

            photoList.clear();
            for (FeedItem feedItem : currentList) {
                feedItem.uploadKey = Utility.buildUploadKey(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                // Picked images have no size check. Items flagged isMediaItem go to selectedGroups
                // instead of the photo bucket.
                if (feedItem.isMediaItem)
                    selectedGroups.add(feedItem);
                else
                    photoList.add(feedItem);
                try {
                    Thread.sleep(2);
                }
                catch (Exception ignored)
                {

                }
            }

        }
        else if (type.startsWith("audio") || type.startsWith("application")){
            previousList.addAll(audioList);

            audioList.clear();
            for (FeedItem feedItem : currentList) {
                feedItem.uploadKey = Utility.buildUploadKey(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                audioList.add(feedItem);
                try {
                    Thread.sleep(2);
                }
                catch (Exception ignored)
                {

                }
            }

        }
        else if (type.startsWith("file") || type.startsWith("text")) {
            previousList.addAll(fileList);

            fileList.clear();
            boolean showAlert = false;String fileNames = "";
            boolean showAlert1 = false;String fileNames1 = "";
            for (FeedItem feedItem : currentList) {
                // Files with a media extension are checked against the 50 limit, and all others
                // against the document size limit. Each kind gets its own alert text, and the
                // first one ends with a newline.
                if (MediaFileUtils.isMediaExtension(MediaFileUtils.getFileExtension(feedItem.path))) {
                    if (MediaFileUtils.exceedsSizeLimit(feedItem.size, 50)) {
                        fileNames = fileNames + feedItem.name + ",";
                        showAlert = true;
                    }
                    else {
                    feedItem.uploadKey = Utility.buildUploadKey(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    fileList.add(feedItem);
                    try {
                        Thread.sleep(2);
                    }
                    catch (Exception ignored)
                    {

                    }
                }
                }
                else {
                    if (MediaFileUtils.exceedsDocumentSize(feedItem.size)) {
                        fileNames1 = fileNames1 + feedItem.name + ",";
                        showAlert1 = true;
                    }
                    else {

                    feedItem.uploadKey = Utility.buildUploadKey(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    fileList.add(feedItem);
                    try {
                        Thread.sleep(2);
                    } catch (Exception ignored) {

                    }
                }
                }
            }
            if (showAlert || showAlert1) {

                if (showAlert) {
                    fileNames = fileNames.substring(0, fileNames.length() - 1);
                    fileNames = fileNames + " " + getString(StringIds.file_size_limit_message) + "\n";
                }

                 if (showAlert1) {
                    fileNames1 = fileNames1.substring(0, fileNames1.length() - 1);
                    fileNames1 = fileNames1 + " " + getString(StringIds.document_size_limit_message);
                }
                Message message = handler.obtainMessage(-1, 1, 1, fileNames + fileNames1);
                handler.sendMessage(message);


            }
            // Nothing changes when every picked file was rejected.
            if (fileList.isEmpty())
                return;


        }

        if (type.equalsIgnoreCase("image/video")) {
            if (imageVideoList.size() > 0) {
                selectedGroups.addAll(imageVideoList);
            }
        }
        else {

            // items picked again keep their upload key; the others are collected for removal
            if (type.startsWith("video")) {

                // A previous item that was picked again (same id) passes its upload key to the new
                // entry, so its key stays the same. Previous items not picked again are collected
                // in finalList for removal.
                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < videoList.size(); j++) {

                        if (previousList.get(i).id.equals(videoList.get(j).id)) {
                            matchFound = true;
                            videoList.get(j).uploadKey = previousList.get(i).uploadKey;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }

            } else if (type.startsWith("image")) {

                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < photoList.size(); j++) {
                        if (previousList.get(i).id.equals(photoList.get(j).id)) {
                            matchFound = true;
                            photoList.get(j).uploadKey = previousList.get(i).uploadKey;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }
            } else if (type.startsWith("audio") || type.startsWith("application")){

                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < audioList.size(); j++) {
                        if (previousList.get(i).id.equals(audioList.get(j).id)) {
                            matchFound = true;
                            audioList.get(j).uploadKey = previousList.get(i).uploadKey;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }
            } else if (type.startsWith("file") || type.startsWith("text")) {

                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < fileList.size(); j++) {
                        if (previousList.get(i).id.equals(fileList.get(j).id)) {
                            matchFound = true;
                            fileList.get(j).uploadKey = previousList.get(i).uploadKey;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }

            }

            // Rebuilt in a fixed order: videos, photos, audio and application files, then other
            // files.
            attachments2.clear();

            if (videoList.size() > 0)
                attachments2.addAll(videoList);

            if (photoList.size() > 0)
                attachments2.addAll(photoList);

            if (audioList.size() > 0)
                attachments2.addAll(audioList);

            if (fileList.size() > 0)
                attachments2.addAll(fileList);
        }

        // selectedItems is the sorted union of group items, added recipients and attachments, and
        // attachmentCount is set from its size.
        ArrayList<FeedItem> storeRecipientList = new ArrayList<>();

        if (selectedGroups.size() > 0)
            storeRecipientList.addAll(selectedGroups);

        if (addedRecipients.size() > 0)
            storeRecipientList.addAll(addedRecipients);

        storeRecipientList.addAll(attachments2);
        ChatDataManager.getInstance().sortItemList(storeRecipientList);

        selectedItems.clear();
        selectedItems.addAll(storeRecipientList);

        // Only the bucket of the picked type is passed to addAttachments.
        if (type.equalsIgnoreCase("image/video")) {

           addAttachments(selectedGroups);
        }
        else if (type.startsWith("video")) {

            addAttachments(videoList);
        }
        else if (type.startsWith("image")) {

            addAttachments(photoList);
        }
        else if (type.startsWith("audio") || type.startsWith("application")){

            addAttachments(audioList);
        }
        else if (type.startsWith("file")) {

            addAttachments(fileList);
        }

        ChatDataManager.attachmentCount = selectedItems.size();


        // Items that were dropped are removed last, after the new ones are added.
        if (finalList.size() > 0) {
            removeAttachments(finalList);

        }

    }

}
