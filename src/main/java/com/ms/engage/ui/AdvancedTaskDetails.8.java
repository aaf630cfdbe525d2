package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import unnamed.AppConstants;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.FeedItem;
import unnamed.MediaItemGroup;
import unnamed.PageItem;
import unnamed.RequestManager;
import unnamed.ResponseListener;
import unnamed.Task;
import unnamed.TaskStatus;
import unnamed.TransportRequest;
import unnamed.UploadQueueManager;
import unnamed.UserSession;

/**
 * Shows a task and edits it through a separate draft task. Attachments are held in three lists,
 * and the draft's file list is kept in step with one shared upload group.
 */
public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener {

    private static final String DEFAULT_ACTION_ID = "1";

    static final String TAG_DISCARD_KEY = "TAG_DISCARD";

    private MediaItemGroup helper;

    WeakReference<AdvancedTaskDetails> activityRef;

    private ViewGroup container;

    public static final int MODE_EDIT = 2;

    boolean isEditing = false;

    public static boolean dataChanged;

    public static final int ACTION_REMOVE = 3;

    String projectId;

    Dialog commentDialog;

    Dialog attachDialog;

    private final ArrayList<FeedItem> attachments = new ArrayList<>();

    private final ArrayList<FeedItem> newAttachments = new ArrayList<>();

    // The combined list of existing and newly added attachments.
    private final ArrayList<FeedItem> attachmentList = new ArrayList<>();

    private Task draftTask;

    private String defaultStatus;

    boolean assignMode;

    Task task;

    Dialog appDialog;

    Vector statusLabels;

    /**
     * Does nothing for a null or empty list. The first call creates the upload group, queues it,
     * and replaces every entry in draftTask.attachedFiles. Later calls merge the items into the
     * existing group and add only paths not already attached.
     */
    private void syncAttachments(Collection<? extends FeedItem> feedList) {
        Attachment attachment;
        if(feedList != null && feedList.size() > 0) {
            if(helper == null) {
                helper = new MediaItemGroup(draftTask, feedList, defaultStatus, "Task", "");
                UploadQueueManager.getInstance().enqueue(helper);
                draftTask.attachedFiles.clear();
                for(FeedItem feed : feedList) {
                    attachment = feed.attachment;
                    // An attachment in upload state 2 is stored as -1, and any other state is kept
                    // as it is.
                    if (feed.attachment.uploadState == 2) {
                        attachment.uploadState = -1;
                    } else {
                        attachment.uploadState = feed.attachment.uploadState;
                    }
                    draftTask.attachedFiles.add(attachment);
                }
            } else {
                helper.mergeItems(feedList);

                // The upload is resumed only while the group's index is 0. The same check guards
                // the cancel in removeAttachments, the resume in upsertAttachment and the event in
                // removeAttachment.
                if (helper.index == 0)
                    UploadQueueManager.getInstance().resumeUpload(helper);
                // Only entries that were already attached before this call are checked for a
                // matching file path. Two items in feedList with the same path are therefore both
                // appended.
                if (draftTask.attachedFiles != null && draftTask.attachedFiles.size() > 0) {
                    final ArrayList<Attachment> tempList = new ArrayList<>();
                    tempList.addAll(draftTask.attachedFiles);
                    for (FeedItem feed : feedList) {
                        boolean present = false;
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).filePath.equals(feed.attachment.filePath)) {
                                present = true;
                                break;
                            }
                        }
                        if (!present) {
                            attachment = feed.attachment;
                            if (feed.attachment.uploadState == 2) {
                                attachment.uploadState = -1;
                            } else {
                                attachment.uploadState = feed.attachment.uploadState;
                            }
                            draftTask.attachedFiles.add(attachment);
                        }
                    }
                    tempList.clear();
                } else {
                    if (draftTask != null && draftTask.attachedFiles != null) {
                        draftTask.attachedFiles.clear();
                    }
                    for (FeedItem feed : feedList) {
                        attachment = feed.attachment;
                        attachment.uploadState = feed.attachment.uploadState;
                        draftTask.attachedFiles.add(attachment);
                    }
                }
            }
        }
    }

    /**
     * feedList must not be null. When it is empty, or no upload group exists yet, nothing is
     * removed.
     */
    private void removeAttachments(Collection<? extends FeedItem> feedList){
        if(feedList.size() > 0 && helper != null) {
            helper.retireItems(feedList);
            if (helper.index == 0)
                UploadQueueManager.getInstance().cancelUpload(helper);
            for (FeedItem feed : feedList) {
                draftTask.attachedFiles.remove(feed.attachment);
            }
        }
    }

    private void addAttachment(FeedItem item) {
        Attachment attach;
        ArrayList<FeedItem> videoAttachment = new ArrayList<>();
        ArrayList<FeedItem> imageAttachment = new ArrayList<>();
        ArrayList<FeedItem> audioAttachment = new ArrayList<>();
        ArrayList<FeedItem> othersAttachment = new ArrayList<>();
        // New attachments are kept grouped: videos, images, audio/documents, then files and text.
        if(newAttachments.size() > 0) {
            for (FeedItem attInfo : newAttachments) {
                if (attInfo.summary.startsWith("video")) {
                    videoAttachment.add(attInfo);
                } else if (attInfo.summary.startsWith("image")) {
                    imageAttachment.add(attInfo);
                } else if (attInfo.summary.startsWith("audio") || attInfo.summary.startsWith("application")) {
                    audioAttachment.add(attInfo);
                } else if (attInfo.summary.startsWith("file") || attInfo.summary.startsWith("text")) {
                    othersAttachment.add(attInfo);
                }
            }
        }
        newAttachments.clear();
        if(item.summary.startsWith("video")) {
            // The attachment is built with the current time in milliseconds as a string, and its
            // parent is the draft's local id.
            attach = Utility.createAttachment(item, "" + System.currentTimeMillis(), "", "");
            attach.parentId = defaultStatus;
            item.attachment = attach;
            videoAttachment.add(item);
        } else if (item.summary.startsWith("image")) {
            attach = Utility.createAttachment(item, "" + System.currentTimeMillis(), "", "");
            attach.parentId = defaultStatus;
            item.attachment = attach;
            imageAttachment.add(item);
        } else if (item.summary.startsWith("audio") || item.summary.startsWith("application")) {
            attach = Utility.createAttachment(item, "" + System.currentTimeMillis(), "", "");
            attach.parentId = defaultStatus;
            item.attachment = attach;
            audioAttachment.add(item);
        } else if (item.summary.startsWith("file") || item.summary.startsWith("text")) {
            attach = Utility.createAttachment(item, "" + System.currentTimeMillis(), "", "");
            attach.parentId = defaultStatus;
            item.attachment = attach;
            othersAttachment.add(item);
        }
        if(videoAttachment.size() > 0)
            newAttachments.addAll(videoAttachment);
        if(imageAttachment.size() > 0)
            newAttachments.addAll(imageAttachment);
        if(audioAttachment.size() > 0)
            newAttachments.addAll(audioAttachment);
        if(othersAttachment.size() > 0)
            newAttachments.addAll(othersAttachment);
        // Existing attachments come before new ones, and the result is then sorted. The shared
        // attachment count always mirrors the combined list's size.
        ArrayList<FeedItem> combined = new ArrayList<>();
        if(attachments.size() > 0) {
            combined.addAll(attachments);
        }
        combined.addAll(newAttachments);
        ChatDataManager.getInstance();
        ChatDataManager.sortItemList(combined);
        attachmentList.clear();
        attachmentList.addAll(combined);
        ChatDataManager.attachmentCount = attachmentList.size();
        upsertAttachment(item);
    }

    /**
     * Attachments are matched by id. A match is updated in place, otherwise the attachment is
     * appended, so the draft never holds two entries with the same id. The first attachment
     * creates and queues the upload group, and later ones join it.
     */
    private void upsertAttachment(FeedItem item) {
        if(helper == null) {
            helper = new MediaItemGroup(draftTask, item, defaultStatus, "Task", "");
            UploadQueueManager.getInstance().enqueue(helper);
            boolean found = false;

            final Attachment attachment = item.attachment;
            for (Attachment ref : draftTask.attachedFiles) {
                if (ref.id.equals(attachment.id)) {
                    found = true;
                    ref.update(attachment);
                    break;
                }
            }
            if (!found) {
               draftTask.attachedFiles.add(attachment);
            }

        } else {
            helper.addItem(item);
            if(helper.index == 0)
                UploadQueueManager.getInstance().resumeUpload(helper);
            boolean found = false;

            final Attachment attachment = item.attachment;
            for (Attachment ref : draftTask.attachedFiles) {
                if (ref.id.equals(attachment.id)) {
                    found = true;
                    ref.update(attachment);
                    break;
                }
            }
            if (!found) {
               draftTask.attachedFiles.add(attachment);
            }
        }
    }


    private void initTask() {
        // The shared counter is decremented before use, so each draft gets a fresh id. For
        // example, a counter of -4 becomes -5 and the id is "-5".
        PrefKeys.localIdCounter--;
        defaultStatus = String.valueOf(PrefKeys.localIdCounter);
        // A null projectId or "-1" means the task has no project. The two flags passed to the task
        // are then the opposite of each other.
        final boolean valid = projectId != null && !projectId.equals("-1");
        draftTask = new Task(defaultStatus, !valid, valid, 0, "", "", "", "", "", Engage.userId, "");
        // The draft is registered in the shared task map under its local id, so other code can
        // look it up before it has a remote id.
        AppConstants.taskMap.put(draftTask.id, draftTask);
    }

    private void fillTaskFields(final String title, final String desc, final String due, final String projectId,
                                final String priority, final String status, final String id,
                                final String project, final String assignedTo, final String assignedToImage,
                                final String statusTitle, final Vector projects, final String project_colour,
                                final String projectOwnerId, final String adminEngageId, final String projectViewPermission) {
        draftTask.title = title;
        draftTask.description = desc;
        // A null or empty due or priority is stored as -1. A non-numeric value throws
        // NumberFormatException.
        if (due != null && due.length() > 0)
            draftTask.due = Integer.parseInt(due);
        else
            draftTask.due = -1;
        draftTask.projectId = projectId;
        if (priority != null && priority.length() > 0)
            draftTask.priority = Integer.parseInt(priority);
        else
            draftTask.priority = -1;
        draftTask.status = status;
        draftTask.remoteId = id;
        draftTask.project = project;
        draftTask.assignedTo = assignedTo;
        draftTask.assignedToImage = assignedToImage;
        draftTask.statusTitle = statusTitle;
        draftTask.projects = projects;
        draftTask.projectColour = project_colour;
        draftTask.projectOwnerId = projectOwnerId;
        draftTask.adminEngageId = adminEngageId;
        draftTask.projectViewPermission = projectViewPermission;
    }

    private void showAttachmentDialog(final FeedItem item) {
        attachDialog = new Dialog(activityRef.get());
        attachDialog.setTitle(getString(StringIds.attachmentDialogTitle));
        attachDialog.setContentView(ResourceIds.attachmentDialog);
        String entered;
        // Only the text after the last dot is cut off. "report.final.pdf" shows as "report.final",
        // and a name without a dot is shown whole.
        int index = item.detail.lastIndexOf(".");
        if (index == -1)
            entered = item.detail.substring(0, item.detail.length());
        else
            entered = item.detail.substring(0, index);
        ((TextView) attachDialog.findViewById(ViewIds2.attachmentNameEdit)).setText(entered);
        attachDialog.findViewById(ViewIds2.attachmentExtraView).setVisibility(View.GONE);
        ((TextView) attachDialog.findViewById(ViewIds2.attachmentSizeText)).setText(MediaFileUtils.formatFileSize(item.body));
        ((ImageView) attachDialog.findViewById(ViewIds2.attachmentIcon)).setImageResource(MediaFileUtils.getFileIcon(item.title));
        attachDialog.findViewById(ViewIds2.saveAttachmentButton).setOnClickListener(
                new SaveAttachmentClickListener(this, item));
        attachDialog.findViewById(ViewIds2.removeAttachmentButton).setOnClickListener(
                new RemoveAttachmentClickListener(this, item));
        attachDialog.findViewById(ViewIds2.renameAttachmentButton).setOnClickListener(
                new RenameAttachmentClickListener(this, item));

        // The focus listener is attached after show(), once the dialog's views exist.
        attachDialog.show();
        attachDialog.findViewById(ViewIds2.attachmentNameEdit).setOnFocusChangeListener(
                new SoftInputFocusListener2(this));
    }

    /**
     * Removes the item from whichever list holds it and rebuilds the combined list. It also drops
     * the item from the upload group and the draft, then redraws the rows.
     */
    private void removeAttachment(FeedItem item) {
        if(attachments.size() > 0 && attachments.contains(item)) {
            attachments.remove(item);
        }
        if(newAttachments.size() > 0 && newAttachments.contains(item)) {
            newAttachments.remove(item);
        }
        ArrayList<FeedItem> combined = new ArrayList<>();
        if(newAttachments.size() > 0) {
            combined.addAll(newAttachments);
        }
        if(attachments.size() > 0) {
            combined.addAll(attachments);
        }
        ChatDataManager.getInstance();
        ChatDataManager.sortItemList(combined);
        attachmentList.clear();
        attachmentList.addAll(combined);
        if(helper != null) {
            helper.removeItem(item);
            if(helper.index == 0)
                UploadQueueManager.getInstance().notifyEvent(item);
        }
        if(draftTask != null) {
            draftTask.attachedFiles.remove(item.attachment);
        }
        // The attachments section is hidden once the last attachment is removed.
        if(combined.size() <=0) {
            findViewById(ViewIds2.attachmentsSection).setVisibility(View.GONE);
        }
        ChatDataManager.attachmentCount = attachmentList.size();
        populateAttachments();
    }

    /**
     * Network access is checked first, before any project rules. A task without a project, or
     * whose project is not in the cache, is allowed. For a project with privacy type 1, the user
     * must be its owner, an admin or a member.
     */
    private boolean checkTaskAccess() {
        if (!Utility.isNetworkAvailable(activityRef.get())) {
            UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.noNetworkTitle),
                    getString(StringIds.noNetworkMessage));
            return false;
        }
        if (projectId != null && !projectId.equals("-1")) {
            ConversationCache2.getInstance();
            final PageItem item = ConversationCache2.findConversation(projectId);
            if (item == null) {
                return true;
            } else if (item.privacyType == 1) {
                if (!Engage.userId.equals(item.ownerId) &&
                        !Utility.isAdmin(activityRef.get()) &&
                        !item.isMember) {
                    UiUtils.showAlertDialog(activityRef.get(),
                            getString(StringIds.projectAccessDenied), "");
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public final void addAttachmentView(final Attachment attachment) {
        Utility.bindAttachmentView(attachment, (LinearLayout) findViewById(ViewIds2.attachmentViewContainer),
                activityRef.get());
    }

    public final void setEmptyText(final String text, final int state) {
        Utility.updateRowState(text, state, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer), activityRef.get());
    }

    private void showAttachmentPreview(FeedItem item) {
        Utility.resetAttachmentRow(item, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer));
    }

    /**
     * Any change to the title or description marks the data as changed. The flag is static, so it
     * is shared by every instance of this screen.
     */
    final TextWatcher textWatcher = new TextWatcher() {

        /* (non-Javadoc)
         * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
         */
        public void afterTextChanged(Editable s) {
            dataChanged = true;
        }

        /* (non-Javadoc)
         * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Empty.
        }

        /* (non-Javadoc)
         * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty.
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared attachment count is reset so the next screen starts at 0.
        clearDraft();
        ChatDataManager.attachmentCount = 0;
    }

    /**
     * Does nothing when there is no current user. In assign mode, the picker always gets action 1
     * and list type 0. Otherwise the action is passed through, and assignees use list type 3. The
     * request code is the action, so the result can be told apart by action.
     */
    static void openColleagueSelector(AdvancedTaskDetails details, int action) {
        UserSession.getInstance();
        if (UserSession.currentUser != null) {
            Intent intent = new Intent(details.getApplicationContext(), AddCoworkerScreen.class);
            ArrayList<String> colleagueIds = details.getSelectedColleagueIds(action);
            if (details.assignMode) {
                intent.putExtra("action", 1);
                if (action == 0) {
                    intent.putExtra("list_title", details.getString(StringIds.assigneeListTitle));
                } else {
                    intent.putExtra("list_title", details.getString(StringIds.watcherListTitle));
                }
                intent.putExtra("list_type", 0);
            } else {
                intent.putExtra("action", action);
                if (action == 0) {
                    intent.putExtra("list_type", 3);
                    intent.putExtra("list_title", details.getString(StringIds.assigneeListTitle));
                } else {
                    intent.putExtra("list_type", 0);
                    intent.putExtra("list_title", details.getString(StringIds.watcherListTitle));
                }
            }
            intent.putExtra("fromTask", true);
            intent.putStringArrayListExtra("colleague_id_list", colleagueIds);
            // Set before the picker opens, to mark that a child screen was started from here.
            details.childScreenOpened = true;
            details.startActivityForResult(intent, action);
        }
    }

    // Requests the status list of the current project when none is cached yet.
    static void loadProjectStatuses(AdvancedTaskDetails details) {
        ArrayList<TaskStatus> statuses = ChatDataManager.taskStatuses;
        if (statuses == null || statuses.size() == 0) {
            ProgressDialogHelper.show(details.activityRef.get(), details.getString(StringIds.loadingMessage), true, "1");
            ResponseListener listener = details.activityRef.get();
            details.activityRef.get();
            String id = details.projectId;
            String url = PrefKeys.apiBaseUrl + "projects/" + id + PrefKeys.statusListPath;
            TransportRequest request = new TransportRequest(1, "GET", url, Utility.getRequestHeaders(), 344,
                    new String[0], ChatDataManager.requestHandler, listener, id, 1);
            RequestManager.getInstance().submit(request);
        }
    }

    // Requests the general status list when none is cached yet.
    static void loadStatuses(AdvancedTaskDetails details) {
        ArrayList<TaskStatus> statuses = ChatDataManager.taskStatuses;
        if (statuses == null || statuses.size() == 0) {
            ProgressDialogHelper.show(details.activityRef.get(), details.getString(StringIds.loadingMessage), true, "1");
            ResponseListener listener = details.activityRef.get();
            details.activityRef.get();
            String url = PrefKeys.apiBaseUrl + PrefKeys.statusListPath;
            TransportRequest request = new TransportRequest(1, "GET", url, Utility.getRequestHeaders(), 345,
                    new String[0], ChatDataManager.requestHandler, listener, "", 1);
            RequestManager.getInstance().submit(request);
        }
    }

    static void copyTaskLink(AdvancedTaskDetails details) {
        // The confirmation message, with what set to -1, is sent only when the copy succeeds.
        if (Utility.copyToClipboard(details.task.shareUrl, details.activityRef.get())) {
            Message message = details.uiHandler.obtainMessage(-1, 0, 0, details.getString(StringIds.copiedMessage));
            details.uiHandler.sendMessage(message);
        }
    }

    /**
     * In app mode 1, a task flagged to show the app prompt opens that prompt instead. It returns
     * without entering edit mode, and both prompt buttons go to this activity's onClick.
     */
    static void startEditing(AdvancedTaskDetails details) {
        if (EngageApp.getAppMode() == 1 && details.task.showAppPrompt) {
            details.appDialog = new AppCompatDialog(details.activityRef.get(), StyleIds.dialogTheme);
            details.appDialog.setTitle(details.getString(StringIds.appDialogTitle));
            details.appDialog.setContentView(ResourceIds.appPromptDialog);
            details.appDialog.findViewById(ViewIds2.appPromptMessage);
            new StringBuilder("'").append(Engage.domainName).append("'");
            boolean isDomainAdmin = Engage.isDomainAdmin;
            details.appDialog.show();
            Button openButton = (Button) details.appDialog.findViewById(ViewIds2.appPromptOpenButton);
            Button cancelButton = (Button) details.appDialog.findViewById(ViewIds2.appPromptCancelButton);
            openButton.setOnClickListener(details.activityRef.get());
            cancelButton.setOnClickListener(details.activityRef.get());
            return;
        }
        details.isEditing = true;
        details.setScreenTitle(details.getString(StringIds.editLabel) + " " + AppConstants.taskLabel);
        // Fields are bound and the text watcher added only when a task is loaded. isEditing and
        // the title are set either way.
        if (details.task != null) {
            details.bindTask(details.task);
            details.refreshViews();
            if (details.textWatcher != null) {
                ((EditText) details.findViewById(ViewIds2.taskTitleEdit)).addTextChangedListener(details.textWatcher);
                ((EditText) details.findViewById(ViewIds2.taskDescriptionEdit)).addTextChangedListener(details.textWatcher);
            }
        }
    }

    // Finish, Accept, Reject and Reopen ask for a comment first; other actions run at once.
    static void showStatusActionDialog(AdvancedTaskDetails details, String action, String statusId, String statusName) {
        if (!action.equalsIgnoreCase("Finish") && !action.equalsIgnoreCase("Accept") && !action.equalsIgnoreCase("Reject")
                && !action.equalsIgnoreCase("Reopen")) {
            details.performTaskAction(action, statusId, "", statusName);
            return;
        }
        details.commentDialog = new AppCompatDialog(details.activityRef.get(), StyleIds.dialogTheme);
        String title = action + " " + AppConstants.taskLabel;
        details.commentDialog.setContentView(ResourceIds.commentDialog);
        details.commentDialog.findViewById(ViewIds2.dialogHeader).setVisibility(View.GONE);
        details.commentDialog.findViewById(ViewIds2.dialogOptions).setVisibility(View.VISIBLE);
        details.commentDialog.findViewById(ViewIds2.dialogCommentSection).setVisibility(View.VISIBLE);
        details.commentDialog.setTitle(title);
        EditText text = (EditText) details.commentDialog.findViewById(ViewIds2.commentEdit);
        Utility.setupInputField(text);
        text.setHint(details.getString(StringIds.commentHint));
        details.commentDialog.findViewById(ViewIds2.dialogOptions).setVisibility(View.GONE);
        text.setFocusable(true);
        // The keyboard is forced open so the comment can be typed at once.
        details.commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Button actionButton = (Button) details.commentDialog.findViewById(ViewIds2.commentActionButton);
        actionButton.setText(action + " " + AppConstants.taskLabel);
        Button cancelButton = (Button) details.commentDialog.findViewById(ViewIds2.commentCancelButton);
        actionButton.setOnClickListener(new StatusActionClickListener(details, text, action, statusId, statusName));
        cancelButton.setOnClickListener(new CommentCancelClickListener(details, text));
        details.commentDialog.show();
    }
}
