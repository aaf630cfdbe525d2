package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.DisplayOptions;
import unnamed.DisplayOptionsBuilder;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.HttpRequest;
import unnamed.ImageConfig;
import unnamed.ImageConfigBuilder;
import unnamed.ImageLoader2;
import unnamed.ImageRequestOptions;
import unnamed.ImageScaleType;
import unnamed.ImageTransform;
import unnamed.Task;
import unnamed.TransactionQManager;

// Task detail screen: comment dialog, lifecycle updates, icons, image loading
// and the handling of picked attachments.
public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener {
    public static boolean needsRefresh;
    private static final String DEFAULT_ACTION_ID = "1";
    // MARK: Bind data to views
    final void updateAttachmentLayout()
    {
        LinearLayout attachmentLayout = (LinearLayout) findViewById(ViewIds2.attachmentContainer);
        // Title and action bar are hidden before the null check, so they stay hidden even when
        // there is no task.
        findViewById(ViewIds2.attachmentTitleLayout).setVisibility(View.GONE);
        findViewById(ViewIds2.attachmentActionBar).setVisibility(View.GONE);
        if (task == null || task.attachmentList == null) return;
        // The read-only list is shown only outside editing mode. populateAttachments builds the
        // editable version.
        if (task.attachmentList.size() > 0 && !isEditing)
        {
            attachmentLayout.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.attachmentSection).setVisibility(View.VISIBLE);
            Utility.bindAttachmentsWithScroll(attachmentLayout, task.attachmentList, activityRef.get(), uiHandler, task.itemId, this.scrollView);
        }
        else
            attachmentLayout.setVisibility(View.GONE);
    }
    NestedScrollView scrollView;
    Dialog commentDialog;
    private void showInputDialog (final String title, final String taskId, final String bucket)
    {
        commentDialog = new AppCompatDialog(activityRef.get(),EngageResourceIdsPrimary.dialogTheme);
        final String sss = title + " " + AppConstants.taskLabel;
        commentDialog.setContentView(ResourceIds.commentDialogLayout);
        final EditText comment = (EditText) commentDialog.findViewById(ViewIds2.commentEditText);
        Utility.addEmojiFilter(comment);
        commentDialog.findViewById(ViewIds2.dialogExtraLayout).setVisibility(View.GONE);
        commentDialog.findViewById(ViewIds2.dialogOptionLayout).setVisibility(View.VISIBLE);
        commentDialog.findViewById(ViewIds2.dialogCommentLayout).setVisibility(View.VISIBLE);
        commentDialog.setTitle(sss);
        comment.setHint(getString(StringIds.commentHint));
        commentDialog.findViewById(ViewIds2.dialogOptionLayout).setVisibility(View.GONE);
        comment.setFocusable(true);
        // Forces the keyboard open as soon as the dialog appears.
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Button okBut = (Button) commentDialog.findViewById(ViewIds2.okButton);
        okBut.setText(title + " " + AppConstants.taskLabel);
        Button cancelBut = (Button) commentDialog.findViewById(ViewIds2.cancelButton);
        // The OK listener receives the text field plus title, taskId and bucket. Cancel hides the
        // keyboard through the same field.
        okBut.setOnClickListener(new InputDialogClickListener(this, comment,
                title, taskId, bucket));
        cancelBut.setOnClickListener(new HideKeyboardDismissClickListener(this, comment));
        commentDialog.show();
    }
    Dialog dialog;
    // MARK: Update task
    final void sendLifecycleUpdate(String action, String taskId, String comment, String bucket) {
        DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.updatingMessage), true, "1");
        String bu = bucket;
        // A cached task's bucket overrides the bucket argument. The argument is used only when the
        // task is not in taskCache.
        if (AppConstants.taskCache.get(taskId) != null)
            bu = AppConstants.taskCache.get(taskId).bucket;
        HashMap<String, Object> params = new HashMap<>();
        params.put("bucket", bu);
        params.put("action", action);
        // PUT to tasksUrl + taskId + "/lifecycle.json". For example, taskId "42" gives
        // ".../42/lifecycle.json". Only bucket and action go in params. The comment travels in the
        // string array alongside taskId and action.
        HttpRequest updateLifecycle = new HttpRequest("PUT", PrefKeys.tasksUrl + taskId + "/lifecycle.json", Utility.getSessionCookie(), 106, new String[]{taskId, action, comment}, ChatDataManager.engageComm, activityRef.get(), params);
        // The request is only queued, so this method returns before the server answers.
        TransactionQManager.getInstance().addToSecondaryQueue(updateLifecycle);
        // The dialog is closed as soon as the request is queued, not when the response arrives.
        if (dialog != null) dialog.dismiss();
    }
    /**
     * Most methods call activityRef.get() directly, so the reference must be set before they run.
     */
    WeakReference<AdvancedTaskDetails> activityRef;
    Task task;
    private ViewGroup containerView;

    public static final int ACTION_REMOVE = 3;
    public static final int MODE_EDIT = 2;

    private ImageLoader2 controller;

    boolean isEditing = false;

    /**
     * attachments holds the single-type groups and newAttachments the items added by mixed
     * image/video picks and synced images. attachmentList is the sorted union of the two that the
     * views bind to.
     */
    private final ArrayList<FeedItem> attachments = new ArrayList<>();
    private final ArrayList<FeedItem> newAttachments = new ArrayList<>();
    private final ArrayList<FeedItem> attachmentList = new ArrayList<>();

    private String defaultStatus;

    private void applyIconStyles() {
        ImageView commentIcon = (ImageView) findViewById(ViewIds2.commentIconView);
        tintIconStates(commentIcon, DrawableIds.commentPressed, DrawableIds.commentNormal);
        ImageView attachmentIcon = (ImageView) findViewById(ViewIds2.attachmentIconView);
        tintIconStates(attachmentIcon, DrawableIds.attachmentPressed, DrawableIds.attachmentNormal);
        ImageView updateIcon = (ImageView) findViewById(ViewIds2.updateIconView);
        tintIconStates(updateIcon, DrawableIds.updatePressed, DrawableIds.updateNormal);
        ImageView statusIcon = (ImageView) findViewById(ViewIds2.statusIconView);
        tintIconStates(statusIcon, DrawableIds.statusPressed, DrawableIds.statusNormal);
    }

    /**
     * The first resource is drawn while pressed, and the second in every other state.
     */
    private void tintIconStates(ImageView imageView, int normalRes, int selectedRes) {
        Drawable normalDrawable = getResources().getDrawable(normalRes);
        Drawable selectedDrawable = getResources().getDrawable(selectedRes);
        // SRC_IN repaints every opaque pixel in the tint colour and keeps the icon's alpha. Dark
        // themes use the alternate tint.
        if (getResources().getBoolean(EngageResourceIds.isDarkTheme)) {
            normalDrawable.setColorFilter(getResources().getColor(ColorIds.iconTintAlternate), PorterDuff.Mode.SRC_IN);
            normalDrawable.setColorFilter(getResources().getColor(ColorIds.iconTintAlternate), PorterDuff.Mode.SRC_IN);
            selectedDrawable.setColorFilter(getResources().getColor(ColorIds.iconTintAlternate), PorterDuff.Mode.SRC_IN);
        } else {
            normalDrawable.setColorFilter(getResources().getColor(ColorIds.iconTintDefault), PorterDuff.Mode.SRC_IN);
            normalDrawable.setColorFilter(getResources().getColor(ColorIds.iconTintDefault), PorterDuff.Mode.SRC_IN);
            selectedDrawable.setColorFilter(getResources().getColor(ColorIds.iconTintDefault), PorterDuff.Mode.SRC_IN);
        }
        StateListDrawable drawable = new StateListDrawable();
        // Fades over 200 ms when leaving the pressed state.
        drawable.setExitFadeDuration(200);
        // StateListDrawable uses the first matching entry. The empty state set matches anything,
        // so it must be added last.
        drawable.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
        drawable.addState(new int[]{}, selectedDrawable);
        imageView.setImageDrawable(drawable);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The config is installed on the
     * shared ImageLoader2 instance.
     */
    private void initImageLoader() {
        DisplayOptions defaultOptions = new DisplayOptionsBuilder()
                .imageScaleType(ImageScaleType.DEFAULT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .enableCache(true)
                .build();

        MediaThumbnailLoader thumbnailLoader = new MediaThumbnailLoader(activityRef.get(), getContentResolver(), new ImageRequestOptions(false));
        ImageConfig config = new ImageConfigBuilder(this)
                .defaultDisplayOptions(defaultOptions)
                .transform(new ImageTransform())
                .loader(thumbnailLoader)
                .build();

        controller = ImageLoader2.getInstance();
        controller.init(config);
    }
    private void populateAttachments()
    {
        // Only the container hides when the list is empty. The section and action bar stay visible
        // so the user can still add attachments.
        if (attachmentList.isEmpty())
        {
            findViewById(ViewIds2.attachmentContainer).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.attachmentContainer).setVisibility(View.VISIBLE);
        }
        findViewById(ViewIds2.attachmentSection).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.attachmentEmptyView).setVisibility(View.GONE);
        findViewById(ViewIds2.attachmentLoadingView).setVisibility(View.GONE);
        findViewById(ViewIds2.attachmentMoreView).setVisibility(View.GONE);
        findViewById(ViewIds2.attachmentTitleLayout).setVisibility(View.GONE);
        findViewById(ViewIds2.attachmentActionBar).setVisibility(View.VISIBLE);
        // The activity itself is the click listener for the four attach actions.
        findViewById(ViewIds2.attachCameraView).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attachPhotoView).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attachFileView).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attachAudioView).setOnClickListener(activityRef.get());
        LinearLayout attachmentLayout = (LinearLayout) findViewById(ViewIds2.attachmentListLayout);
        attachmentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        // Clears old rows first, so repeated calls do not duplicate them.
        attachmentLayout.removeAllViews();
        for(int i = 0; i < attachmentList.size(); i++) {
            View view = inflater.inflate(ResourceIds.attachmentItemLayout, null);
            view.setPadding(15,15,0,15);
            SimpleDraweeView uploadImage = (SimpleDraweeView) view.findViewById(ViewIds2.uploadImage);
            ImageView playIcon = (ImageView) view.findViewById(ViewIds2.playIcon);
            ImageView cancelUp = (ImageView) view.findViewById(ViewIds2.cancelUpload);
            TextView title = (TextView) view.findViewById(ViewIds2.attachmentTitle);
            ImageView removeIcon = (ImageView) view.findViewById(ViewIds2.removeIcon);
            view.findViewById(ViewIds2.uploadStatusView).setVisibility(View.GONE);
            attachmentLayout.addView(view);
            // Tags hold the position in attachmentList, and the click handlers map back by this
            // index. Any change to attachmentList must be followed by a rebuild, or the tags point
            // at the wrong items.
            uploadImage.setTag(i);
            view.findViewById(ViewIds2.uploadStatusView).setVisibility(View.GONE);
            uploadImage.setOnClickListener(this);
            cancelUp.setTag(i);
            cancelUp.setOnClickListener(this);
            // Each row has its own try block, so one bad item is logged and the remaining rows are
            // still built. The failing row has already been added to the layout above.
            try {
                String content = attachmentList.get(i).summary;
                if (content != null) {
                    if (content.startsWith("video")) {
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                    }

                    if (content.startsWith("video") || content.startsWith("image")) {
                        title.setVisibility(View.GONE);
                    } else {
                        title.setVisibility(View.GONE);
                        title.setText(attachmentList.get(i).detail);
                    }
                }
                Attachment att = attachmentList.get(i).attachment;
                if (att != null)
                {
                    // Only upload states 2 and 3 get a remove button. Every state other than 1, 2
                    // and 3 shows the progress layout instead.
                    if (att.uploadState == 2 ||att.uploadState == 3)
                    {
                        removeIcon.setVisibility(View.VISIBLE);
                        removeIcon.setTag(i);
                        removeIcon.setOnClickListener(this);
                    }
                    else {
                        removeIcon.setVisibility(View.GONE);
                    }
                }
                else
                    removeIcon.setVisibility(View.GONE);

                LinearLayout processLayout = (LinearLayout) view.findViewById(ViewIds2.uploadProgressLayout);
                if (att!= null)
                {
                    if (att.uploadState == 1 ||att.uploadState == 2 || att.uploadState == 3)
                        processLayout.setVisibility(View.GONE);
                    else {
                        // The progress layout is tagged with the upload id, and updateUploadView
                        // draws the current progress into it.
                        processLayout.setTag(att.uploadId);
                        TransactionQManager.getInstance();
                        TransactionQManager.updateUploadView(att,att.progress, processLayout);
                        processLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                    processLayout.setVisibility(View.GONE);

                // Rows without an Attachment are left untagged.
                if (att!= null)
                    view.setTag(att.localId);

                uploadImage.setVisibility(View.VISIBLE);
                cancelUp.setVisibility(View.VISIBLE);

                if (content != null && (content.startsWith("video") || content.startsWith("image"))) {
                        uploadImage.setImageURI(Uri.parse("file://" + attachmentList.get(i).title));
                }
                else
                {
                    String extension = MediaFileUtils.getFileExtension(attachmentList.get(i).detail);
                    uploadImage.getHierarchy().setPlaceholderImage(getResources().getDrawable(MediaFileUtils.getFileIconRes(extension)));
                }
                new StringBuilder().append("File: file://").append(attachmentList.get(i).title).append(":no:").append(i);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }

    private void clearDraft()
    {
        attachmentName = null;
        attachmentPath = null;
        attachmentTime = null;
        attachmentSize = null;
    }
    private String attachmentName, attachmentPath, attachmentTime, attachmentSize;

    private void openCamera()
    {
        // The camera and the file chooser both use request code 8, so their results arrive under
        // the same code. The audio recorder uses 208.
        Intent intent = new Intent(activityRef.get(), CameraActivity.class);
        intent.putExtra("fromCompose",true);
        // The flag is set before the child activity starts.
        isChildActivityLaunched = true;
        startActivityForResult(intent, 8);
    }

    //open audio recorder
    private void openAudioRecorder()
    {
        Intent i=new Intent(activityRef.get(), AudioRecordingForAttachment.class);
        i.putExtra("convId", "");
        i.putExtra("isChat", false);
        i.putExtra("defaultMessage", "");
        i.putExtra("fromCompose",true);
        isChildActivityLaunched = true;
        startActivityForResult(i, 208);
    }

    private void dismissOptions()
    {
        if(optionsDialog!=null && optionsDialog.isShowing())
            optionsDialog.dismiss();
    }

    // MARK: Open file chooser
    private void openFilePicker()
    {
        isChildActivityLaunched = true;
        Intent i = new Intent(activityRef.get(), FileChooserView.class);
        ArrayList<FeedItem> selectedItems = new ArrayList<>();
        if (attachmentList.size() > 0) {
            // Only items whose summary starts with "file" are preselected in the chooser. Every
            // summary must be non-null here.
            for (FeedItem item: attachmentList) {
                if (item.summary.startsWith("file")) {
                    selectedItems.add(item);
                }
            }
        }
        i.putExtra("fromCompose",true);
        i.putExtra("selected_list", selectedItems);
        i.putExtra("isMultipleSelection",true);
        startActivityForResult(i, 8);
    }
    private Dialog optionsDialog;
    // MARK: Process picked items
    private void processPickedItems(Intent intent) {
        ArrayList<FeedItem> imageItems = new ArrayList<>();
        ArrayList<FeedItem> videoItems = new ArrayList<>();
        ArrayList<FeedItem> audioItems = new ArrayList<>();
        ArrayList<FeedItem> fileItems = new ArrayList<>();
        ArrayList<FeedItem> mediaListForCompose = new ArrayList<>();
        ArrayList<FeedItem> tempList = new ArrayList<>();
        ArrayList<FeedItem> listOfItemsNotUsed = new ArrayList<>();
        ArrayList<FeedItem> items = (ArrayList<FeedItem>) intent.getSerializableExtra("updated_list");
        String type = intent.getStringExtra("mimetype");
        // For a single-type pick, existing attachments are bucketed by their summary prefix.
        // "audio" and "application" share one bucket, and "file" and "text" share another. Items
        // matching no prefix are dropped when attachments is rebuilt.
        if (!type.equalsIgnoreCase("image/video") && attachments.size() > 0) {
            String fileName = "";
            boolean isFileUploadSizeLargeVideo = false;
            for (FeedItem item: attachments) {
                if(MediaFileUtils.isFileLargerThanMb(item.body, 50)) {
                    isFileUploadSizeLargeVideo = true;
                    fileName += item.detail + ",";
                }
                if (item.summary.startsWith("video")) {
                    videoItems.add(item);
                } else if (item.summary.startsWith("image")) {
                    imageItems.add(item);
                } else if (item.summary.startsWith("audio") || item.summary.startsWith("application")) {
                    audioItems.add(item);
                } else if (item.summary.startsWith("file") || item.summary.startsWith("text")) {
                    fileItems.add(item);
                }
            }
            if (isFileUploadSizeLargeVideo) {
                // Names are joined with a trailing comma, which is cut off here. For example,
                // "a.mp4,b.mp4," becomes "a.mp4,b.mp4" followed by the limit message. The
                // substring never sees an empty string, because the flag is set only after a name
                // is appended.
                final String str = fileName.substring(0, fileName.length()-1) + " " + getString(StringIds.videoSizeLimitMessage);
                Message m = uiHandler.obtainMessage(-1, 1, 1, str);
                uiHandler.sendMessage(m);
            }
        }

        if (type.equalsIgnoreCase("image/video")) {
            String fileName = "";
            boolean isFileUploadSizeLarge = false;
            for (FeedItem item: items) {
                if(MediaFileUtils.isFileLargerThanMb(item.body, 50)) {
                    isFileUploadSizeLarge = true;
                    fileName += item.detail + ",";
                } else {
                    Attachment atte = Utility.buildAttachment(item, System.currentTimeMillis() + "", "", "");
                    atte.status = defaultStatus;
                    item.attachment = atte;
                    mediaListForCompose.add(item);
                    // The 2 ms pause guarantees the next System.currentTimeMillis() string passed
                    // to buildAttachment differs from this one, so items picked together get
                    // distinct timestamps. The same pause follows every buildAttachment call
                    // below.
                    try {Thread.sleep(2);} catch (Exception e) {}
                }
            }
            if (isFileUploadSizeLarge) {
                final String str = fileName.substring(0, fileName.length()-1) + " " + getString(StringIds.videoSizeLimitMessage);
                Message m = uiHandler.obtainMessage(-1, 1, 1, str);
                uiHandler.sendMessage(m);
            }
        } else {
            if (type.startsWith("video")) {
                // The previous video group moves to tempList and the group is refilled from the
                // new pick, so the pick replaces earlier videos rather than adding to them. The
                // image, audio and file branches follow the same pattern.
                tempList.addAll(videoItems);
                videoItems.clear();
                String fileName = "";
                boolean isFileUploadSizeLarge = false;
                for (FeedItem item: items) {
                    if(MediaFileUtils.isFileLargerThanMb(item.body, 50)) {
                        isFileUploadSizeLarge = true;
                        fileName += item.detail + ",";
                    } else {
                        Attachment atte = Utility.buildAttachment(item, System.currentTimeMillis() + "", "", "");
                        atte.status = defaultStatus;
                        item.attachment = atte;
                        videoItems.add(item);
                        try {Thread.sleep(2);} catch (Exception e) {}
                    }
                }
                if (isFileUploadSizeLarge) {
                    final String str = fileName.substring(0, fileName.length()-1) + " " + getString(StringIds.videoSizeLimitMessage);
                    Message m = uiHandler.obtainMessage(-1, 1, 1, str);
                    uiHandler.sendMessage(m);
                }
                // Returns before attachmentList is touched if every picked video was over 50 MB.
                // The image and audio branches have no such early return.
                if (videoItems.isEmpty()) {
                    return;
                }
            } else if (type.startsWith("image")) {
                tempList.addAll(imageItems);
                imageItems.clear();
                for (FeedItem feed : items) {
                    Attachment attachment = Utility.buildAttachment(feed, System.currentTimeMillis() + "", "", "");
                    attachment.status = defaultStatus;
                    feed.attachment = attachment;
                    // Synced images go straight to newAttachments. Only unsynced ones land in
                    // imageItems, which is the list passed to syncAttachments.
                    if (feed.isSynced) {
                        newAttachments.add(feed);
                    } else {
                        imageItems.add(feed);
                    }
                    try {
                        Thread.sleep(2);
                    } catch (Exception e) {
                    }
                }
            } else if (type.startsWith("audio") || type.startsWith("application")) {
                tempList.addAll(audioItems);
                audioItems.clear();
                for (FeedItem feed : items) {
                    Attachment attachment = Utility.buildAttachment(feed, System.currentTimeMillis() + "", "", "");
                    attachment.status = defaultStatus;
                    feed.attachment = attachment;
                    audioItems.add(feed);
                    try {
                        Thread.sleep(2);
                    } catch (Exception e) {
                    }
                }
            } else if (type.startsWith("file") || type.startsWith("text")) {
                tempList.addAll(fileItems);
                fileItems.clear();
                String fileName = "";
                String fileNameOverLimit = "";
                boolean isFileUploadSizeLarge = false;
                boolean isFileOverLimit = false;
                for (FeedItem feedItem : items) {
                    // Files with a video extension are checked against the 50 MB video limit. All
                    // other files are checked against exceedsUploadLimit and reported with the
                    // file-size message.
                    if (MediaFileUtils.isVideoExtension(MediaFileUtils.getExtensionWithDot(feedItem.title))) {
                        if (MediaFileUtils.isFileLargerThanMb(feedItem.body, 50)) {
                            isFileUploadSizeLarge = true;
                            fileName += feedItem.detail + ",";
                        } else {
                            feedItem.attachment = Utility.buildAttachment(feedItem, System.currentTimeMillis() + "", "", "");
                            fileItems.add(feedItem);
                            try {
                                Thread.sleep(2);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (MediaFileUtils.exceedsUploadLimit(feedItem.body)) {
                            isFileOverLimit = true;
                            fileNameOverLimit += feedItem.detail + ",";
                        } else {
                            Attachment attachment = Utility.buildAttachment(feedItem, System.currentTimeMillis() + "", "", "");
                            attachment.status = defaultStatus;
                            feedItem.attachment = attachment;
                            fileItems.add(feedItem);
                            try {
                                Thread.sleep(2);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                if (isFileOverLimit || isFileUploadSizeLarge) {
                    final String str1 = isFileUploadSizeLarge ? fileName.substring(0, fileName.length()-1) + " " + getString(StringIds.videoSizeLimitMessage) + "\n" : "";
                    final String str2 = isFileOverLimit ? fileNameOverLimit.substring(0, fileNameOverLimit.length() - 1) + " " + getString(StringIds.fileSizeLimitMessage) : "";
                    Message m = uiHandler.obtainMessage(-1, 1, 1, str1+str2);
                    uiHandler.sendMessage(m);
                }
                if (fileItems.isEmpty()) {
                    return;
                }
            }
        }
        if (type.equalsIgnoreCase("image/video")) {
            if (mediaListForCompose.size() > 0) {
                newAttachments.addAll(mediaListForCompose);
            }
        } else {
            if (type.startsWith("video")) {
                // A newly picked item whose key matches a previously attached item takes over that
                // item's Attachment, so its existing upload state carries over. Previous items
                // missing from the new pick are collected in listOfItemsNotUsed and removed after
                // syncing.
                for (int i = 0; i < tempList.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < videoItems.size(); j++) {
                        if (tempList.get(i).key.equals(videoItems.get(j).key)) {
                            isFound = true;
                            videoItems.get(j).attachment = tempList.get(i).attachment;
                            break;
                        }
                    }
                    if (!isFound) {
                        listOfItemsNotUsed.add(tempList.get(i));
                    }
                }
            } else if (type.startsWith("image")) {
                for (int i = 0; i < tempList.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < imageItems.size(); j++) {
                        if (tempList.get(i).key.equals(imageItems.get(j).key)) {
                            isFound = true;
                            imageItems.get(j).attachment = tempList.get(i).attachment;
                            break;
                        }
                    }
                    if (!isFound) {
                        listOfItemsNotUsed.add(tempList.get(i));
                    }
                }
            } else if (type.startsWith("audio") || type.startsWith("application")) {
                for (int i = 0; i < tempList.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < audioItems.size(); j++) {
                        if (tempList.get(i).key.equals(audioItems.get(j).key)) {
                            isFound = true;
                            audioItems.get(j).attachment = tempList.get(i).attachment;
                            break;
                        }
                    }
                    if (!isFound) {
                        listOfItemsNotUsed.add(tempList.get(i));
                    }
                }
            } else if (type.startsWith("file") || type.startsWith("text")) {
                for (int i = 0; i < tempList.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < fileItems.size(); j++) {
                        if (tempList.get(i).key.equals(fileItems.get(j).key)) {
                            isFound = true;
                            fileItems.get(j).attachment = tempList.get(i).attachment;
                            break;
                        }
                    }
                    if (!isFound) {
                        listOfItemsNotUsed.add(tempList.get(i));
                    }
                }
            }
            // attachments is rebuilt in the order video, image, audio, file. The merged list below
            // is sorted anyway, so this order does not reach the screen.
            attachments.clear();
            if (videoItems.size() > 0) {
                attachments.addAll(videoItems);
            }
            if (imageItems.size() > 0) {
                attachments.addAll(imageItems);
            }
            if (audioItems.size() > 0) {
                attachments.addAll(audioItems);
            }
            if (fileItems.size() > 0) {
                attachments.addAll(fileItems);
            }
        }

        ArrayList<FeedItem> list = new ArrayList<>();
        if (newAttachments.size() > 0) {
            list.addAll(newAttachments);
        }
        // newAttachments goes first, then attachments, and sortItemList sets the final display
        // order. attachmentList is cleared only after the new list is complete.
        list.addAll(attachments);
        ChatDataManager.getInstance();
        ChatDataManager.sortItemList(list);
        attachmentList.clear();
        attachmentList.addAll(list);

        // Only the group belonging to the picked type is synced. Other groups are left as they
        // were.
        if (type.equalsIgnoreCase("image/video")) {
            syncAttachments(newAttachments);
        } else if (type.startsWith("video")) {
            syncAttachments(videoItems);
        } else if (type.startsWith("image")) {
            syncAttachments(imageItems);
        } else if (type.startsWith("audio") || type.startsWith("application")) {
            syncAttachments(audioItems);
        } else if (type.startsWith("file")) {
            syncAttachments(fileItems);
        }

        if (listOfItemsNotUsed.size() > 0) {
            removeAttachments(listOfItemsNotUsed);
        }

        // Kept equal to the size of the merged list shown on screen.
        ChatDataManager.attachmentCount = attachmentList.size();
    }
}
