/*
 * Shows, edits or builds a task on one form. onCreate and onServiceStartCompleted2 read the intent
 * extras and either fetch an uncached task, keeping a loading view up until reply 107 arrives, or
 * call bindTaskData, which fills a locked form or an empty one backed by a draft task. onClick
 * routes rows, dialog buttons and attachment controls by view id, and each pick sets hasChanges.
 * saveTask sends a PUT for an existing task or hands the draft to the upload queue, while three
 * attachment lists stay in step with the draft's files and one upload group.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ColorIds;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.ToolbarManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.FeedItem;
import unnamed.KeyValuePair;
import unnamed.MediaItemGroup;
import unnamed.PageItem;
import unnamed.RecordItem;
import unnamed.Task;
import android.content.Intent;
import android.widget.Toast;
import com.ms.engage.Ids;
import com.ms.engage.utils.UrlConstants;
import unnamed.ActivityContext;
import unnamed.ApiRequest;
import unnamed.ErrorLogger;
import unnamed.LabelStrings;
import unnamed.Milestone;
import unnamed.TransactionQManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.MediaFileUtils;
import java.util.Calendar;
import java.util.Date;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import unnamed.FeatureFlags;
import unnamed.FeedManager;
import unnamed.Project;
import unnamed.ProjectCache;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Build;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.List;
import unnamed.ProjectInfo;
import unnamed.UploadQueueManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ViewPressEffects;
import java.util.HashMap;
import unnamed.HttpRequest2;
import unnamed.Response2;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.DrawableIds;
import com.ms.engage.EngageResourceIds;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import unnamed.Attachment;
import com.ms.engage.StyleIds;
import java.util.Collection;
import unnamed.RequestManager;
import unnamed.ResponseListener;
import unnamed.TransportRequest;



/*
 * Activity for viewing and editing the details of a task: share options,
 * project, date, priority and status pickers, and navigation back to the
 * landing page.
 */


// Task detail screen: comment dialog, lifecycle updates, icons, image loading
// and the handling of picked attachments.


public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener, ResponseListener {

    private static final int MAX_VISIBLE_ITEMS = 8;
    /**
     * Tag passed to DialogFragmentHelper when a loading dialog is shown. The server replies remove
     * the dialog by the literal tag "1", so this value and that literal must stay equal or the
     * loading dialog stays on screen.
     */
    private static final String DEFAULT_ACTION_ID = "1";
    // ─── Static ─────────────────────────────────────────────────────────────────
    public static boolean dataChanged;
    public static final int MODE_EDIT = 2;
    /**
     * Request code of the milestone picker, and also the value of the "action" extra that marks a
     * milestone result. onActivityResult skips clearing the project's selected items for this
     * request code, and its default branch reads sel_milestone_id when the action is 3.
     */
    public static final int ACTION_REMOVE = 3;
    /**
     * Set from the from_details extra. When true, onCreate shows the cached task and also fetches
     * a fresh copy from the server.
     */
    boolean fromDetails;
    /**
     * Hidden while a linked task is being fetched and shown again once bindTaskData has run.
     * scheduleRefresh posts to it, and the attachment binding scrolls it.
     */
    NestedScrollView scrollView;
    /**
     * Set from the FROM_LINK extra. Together with a task id it makes onCreate check the task cache
     * before binding, and fetch the task when it is absent.
     */
    private boolean fromLink;
    private String taskId;
    private String headerTitle;
    /**
     * Kept so that the reply to the task fetch (request 107) can run bindTaskData again with the
     * extras the screen was opened with.
     */
    private Bundle intentExtras;
    /**
     * Text from the feed_title extra. bindTaskData puts it into the description when a task is
     * being made from a feed post.
     */
    private String feedTitle;

    // Dialog and popup references
    Dialog dialog;
    /**
     * Comment dialog for lifecycle actions; showCommentDialog, showInputDialog and
     * showStatusActionDialog each build a fresh one here.
     */
    Dialog commentDialog;
    /**
     * Discard confirmation built by showDiscardDialog. Its OK and Cancel buttons are handled in
     * onClick, which dismisses it through this field before finishing the screen or reverting the
     * edits.
     */
    Dialog deleteDialog;
    /**
     * Shared by showConfirmDialog and startEditing. The link dialog close and open branches of
     * onClick dismiss whichever dialog this field held last.
     */
    Dialog appDialog;
    /**
     * Bottom sheet of attach options; dismissOptions closes it only when it exists and is showing.
     */
    Dialog optionsDialog;
    Dialog confirmDialog;
    /**
     * Popup holding the share menu built by showShareOptions.
     */
    PopupWindow assigneePopup;

    /**
     * Most methods call activityRef.get() directly, so the reference must be set before they run.
     * Used as the Context and click listener everywhere below; it is dereferenced without a null
     * check.
     */
    WeakReference<AdvancedTaskDetails> activityRef;
    /**
     * Sent as the parent id of a new or updated task. resetModes fills it with the task's priority
     * id, or with the first key of priorityMap when the priority is unspecified;
     * updateCategoryView does the same from taskTypeMap. When the map is empty the old value
     * stays.
     */
    String parentId = "";
    /**
     * Feed post the task belongs to. saveTask sends it as the channel id, and openFeed opens that
     * post or, while this is null, asks the server for the task's feed (request 108), whose reply
     * fills this field.
     */
    private String feedId;

    /**
     * Display labels for the status dialog, index 0 being "Not Specified". Each label sits at the
     * same index as its key in statusIds, so the dialog listener can map a chosen row back to a
     * status id.
     */
    Vector statusLabels;
    /**
     * Both lists are rebuilt every time the status dialog opens, so they always reflect the
     * current AppConstants.statusDetails.
     */
    Vector statusIds;
    /**
     * Label of the status shown when the status dialog opens, used to preselect its row.
     * resetModes and updateTypeView store the raw task status or type here instead.
     */
    private String selectedStatus = "Not Specified";
    /**
     * Task type sent by saveTask. Copied from the task's status or type unless that value is null
     * or the text "null", so in those cases it keeps its previous value.
     */
    String selectedType = "";
    /**
     * Set by populateMessageList when the current user is one of the task's reviewers.
     * showShareOptions and canEdit then grant sharing and editing.
     */
    private boolean canShare = false;
    /**
     * Assignee colleagues from the last createResponsibleList2 call. saveTask sends their ids,
     * leaving out the placeholder id "-1".
     */
    private Vector participants;
    /**
     * Name, path, time and size of the last captured photo or video. onActivityResult sets them,
     * and clearDraft and onDestroy reset them to null.
     */
    private String attachmentTime;
    private String attachmentName;
    private String attachmentSize;
    private String attachmentPath;
    /**
     * Target file for a recorded video (request 206). When it is still empty after recording,
     * onActivityResult copies the newest video into it.
     */
    private File attachmentFile;
    /**
     * Selected project. An empty string means none chosen yet, and updateProject then takes the
     * first cached project; "-1" means a personal task with no project, which saveTask turns into
     * an empty string before sending.
     */
    String projectId = "";
    /**
     * Task being viewed or edited. Null means the screen builds a new task, and many branches
     * below test for exactly that.
     */
    Task task;
    /**
     * New task assembled by the form. Only initTask creates it, on the new-task paths of
     * bindTaskData; saveTask fills its fields, and the attachment methods add its files, so they
     * need initTask to have run.
     */
    private Task draftTask;
    /**
     * Spinner layout shown instead of the scroll view while a linked task is fetched.
     */
    private LinearLayout loadingLayout;
    /**
     * Upload group for the draft's files. The first attachment creates it and enqueues it in
     * UploadQueueManager; later changes are merged into it, and while its state is 0 each change
     * also resumes, cancels or notifies the queue.
     */
    private MediaItemGroup helper;
    private ImageLoader imageLoader;
    private ToolbarManager toolbarHelper;

    /**
     * Items from the last gallery or file pick of each kind. processPickedItems rebuilds it
     * grouped as videos, images, audio and files.
     */
    private final ArrayList<FeedItem> attachments = new ArrayList<>();
    /**
     * Items captured or added one at a time, plus already synced images from the picker.
     * addAttachment keeps them grouped by kind.
     */
    private final ArrayList<FeedItem> newAttachments = new ArrayList<>();
    // The combined list of existing and newly added attachments.
    private final ArrayList<FeedItem> attachmentList = new ArrayList<>();
    /**
     * Returned to the calling screen as the refreshRequired extra. Set while a linked task must be
     * fetched, after a delete, when the assignee or reviewer text changed, and after every
     * lifecycle action other than Start.
     */
    boolean refreshRequired = false;
    /**
     * Set once saveTask has handed a new task to the server or to the upload queue.
     */
    boolean newTaskAdded;
    boolean childScreenOpened;
    boolean commentDialogShown;
    Dialog attachDialog;
    /**
     * True when the last member fetch returned at least 500 members, the page size asked for;
     * passed to the member picker as isFooter.
     */
    private boolean hasMoreMembers;
    /**
     * Photo written by the camera for request 205. onActivityResult does nothing for that request
     * while it is null.
     */
    private File cameraFile = null;

    /**
     * Joined reviewer names from createReviewerList2. saveTask sets refreshRequired when it no
     * longer equals assigneeTextOriginal, ignoring case.
     */
    private String assigneeText = "";
    /**
     * Joined responsible names captured when the task was loaded, kept as the baseline for the
     * comparison in saveTask.
     */
    private String assigneeTextOriginal = "";

    /**
     * Reviewer colleagues from the last createReviewerList2 call. saveTask joins their ids with
     * colons for an update and stores the vector itself as the member list of a new task.
     */
    private Vector assigneeList;
    /**
     * Names text compared with originalPrimarySummary in saveTask. Picker results and project
     * changes refill it through createResponsibleList2, while resetModes fills it from the
     * reviewer list.
     */
    private String categoryText = "";
    /**
     * Responsible names as loaded, the second baseline saveTask compares against.
     */
    private String originalPrimarySummary = "";
    /**
     * Set while onServiceStartCompleted2 waits for a linked task, and cleared by every non-cached
     * server reply.
     */
    private boolean isPickerOpen = false;
    /**
     * Year, month and day for the date pickers, filled from today or by parseDate. The month is
     * 0-based, as Calendar uses it.
     */
    private int pickerYear;
    private int day;
    private int month;
    /**
     * The assignee, reviewer, project and linked-item rows are looked up by setupPopup. Every
     * method that touches these row fields needs setupPopup to have run first, or the fields are
     * still null.
     */
    private View assigneeRow;
    private ViewGroup descriptionRow;
    private ViewGroup container;
    private ViewGroup dueRow;

    private final int MODE_NONE = 0;
    private final int MODE_ALL = 1;

    /**
     * Tag put on both buttons of the discard dialog. onClick compares the tag with ==, so the tag
     * must be this very constant rather than an equal string built elsewhere.
     */
    static final String TAG_DISCARD_KEY = "TAG_DISCARD";

    /**
     * Reviewer ids. createReviewerList2 clears and refills it from the colleagues it shows, and a
     * reviewer pick (request 1) replaces the list object outright.
     */
    private ArrayList addedItems = new ArrayList();
    /**
     * Starts as the same list object as previousAssignees, through that field's initializer, so
     * clearing one clears the other until previousAssignees is reassigned.
     */
    private ArrayList agenda = new ArrayList();
    private boolean toProfile = false;
    /**
     * Actual-time and reminder dialog. Its OK and Cancel buttons reach onClick, which finds the
     * dialog again through this field, so only one of these dialogs can be open at a time.
     */
    Dialog commentDialog2;
    /**
     * Unsaved edits flag, set by dialog picks, markDirtyIfChanged and picker results. While it is
     * true, back and home show the discard dialog instead of leaving.
     */
    boolean hasChanges = false;
    private String descriptionText = "";
    /**
     * Set from the feed_to_task extra. bindTaskData then builds a new task whose description is
     * feedTitle.
     */
    private boolean feedToTask;
    /**
     * Chooses the due date check in saveTask: false refuses any date before today, true refuses
     * one only when it differs from the stored date. onCreate sets it from the app version type,
     * and bindTaskData replaces it with the task's overdue state.
     */
    boolean isDirty;
    /**
     * Separate listener instance; the date pickers below are given dateListener instead.
     */
    private final DateTimePickerListener dateTimeListener = new TaskDateSelectListener(this);
    /**
     * Added to the title and description fields when editing starts, so typing marks the form as
     * changed; removed again when edits are discarded.
     */
    final TextWatcher textWatcher = new TaskDetailsTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else, because every later call gets its Context and click
        // listener through activityRef.get().
        activityRef = new WeakReference<AdvancedTaskDetails>(this);
        setContentView(ResourceIds.advanced_task_details);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        // Default header; bindTaskData replaces it with the task's display id or the new-task
        // title.
        headerTitle = AppConstants.taskLabel + " " + getString(StringIds.details_title);

        intentExtras = this.getIntent().getExtras();
        loadingLayout = (LinearLayout) findViewById(ViewIds2.loadingLayout);
        scrollView = (NestedScrollView) findViewById(ViewIds2.scrollView);
        // Without extras the screen falls through to bindTaskData with null, which builds an empty
        // new-task form.
        if (intentExtras != null) {
            feedToTask = intentExtras.getBoolean("feed_to_task");

            taskId = intentExtras.getString("task_id");
            feedTitle = intentExtras.getString("feed_title");
            fromLink = intentExtras.getBoolean("FROM_LINK");
            feedId = intentExtras.getString("feed_id");
            // Only an extra that is present overrides the default empty project, so a task can be
            // created straight into a given project.
            if (intentExtras.getString("createTaskForProjectID") != null) {
                projectId = intentExtras.getString("createTaskForProjectID");
            }
            if (intentExtras.containsKey("from_details")) {
                fromDetails = intentExtras.getBoolean("from_details");
            }
            new StringBuilder("oncreate() - isMinimaized ").append(intentExtras.getBoolean("isMinimaized"));
        }
        // Initial date-check mode; bindTaskData overwrites it for an existing task.
        isDirty = Utility.getAppVersionType(activityRef.get()) == 1;
        if (fromLink && taskId != null) {
            // Task not cached yet: show the loading view and fetch it. refreshRequired is set
            // before onPlaybackAction, so with task still null the toolbar gets only a title and
            // back button and no Done; the fetch reply (107) then binds the data.
            if (AppConstants.taskMap.get(taskId) == null) {
                refreshRequired = true;
                onPlaybackAction(headerTitle);
                loadingLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                RequestUtility.fetchTaskDetails(taskId, activityRef.get());
            } else {
                // Cached task: show it at once, and when opened from details also fetch a fresh
                // copy in the background.
                if (fromDetails) {
                    RequestUtility.fetchTaskDetails(taskId, activityRef.get());
                }
                bindTaskData(intentExtras);
                scrollView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            // Not from a link: taskId may be null here, which bindTaskData treats as a new task.
            if (fromDetails) {
                RequestUtility.fetchTaskDetails(taskId, activityRef.get());
            }
            bindTaskData(intentExtras);
            scrollView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears existing actions first so repeated calls do not stack buttons. A task being viewed
     * gets the share and menu icons, plus the items icon only when it has at least one attachment.
     */
    private void onPlaybackAction(String title) {
        toolbarHelper.clearActions();
        toolbarHelper.setTitleWithBack(title, (AppCompatActivity) activityRef.get(), true);

        if (task != null && !isEditing) {
            if (task.attachments != null && task.attachments.size() > 0)
                toolbarHelper.addTrailingImageButton(ViewIds.toolbar_icon_items, ViewIds.toolbar_icon_items, activityRef.get());

            toolbarHelper.addTrailingImageButton(ViewIds.share_action, ViewIds.ic_share, activityRef.get());
            toolbarHelper.addTrailingImageButton(ViewIds.more_action, ViewIds.toolbar_icon_menu, activityRef.get());
        }
        else if (!refreshRequired && (task == null || isEditing)) {
            toolbarHelper.addButton(StringIds.action_done, getString(StringIds.action_done), activityRef.get());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setDescription(String description) {

        // The hint string has a placeholder that is filled with the task label.
        String hint = String.format(getString(StringIds.description_hint), AppConstants.taskLabel);
        final EditText editText = (EditText) findViewById(ViewIds2.task_description);

        // Text that is only whitespace counts as empty and shows the hint instead.
        if (description != null && description.trim().length() > 0) {
            // The stored text is HTML, so tags and entities are decoded; the spannable buffer lets
            // mention links be added afterwards, and the cursor moves to the end.
            editText.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
            editText.setSelection(editText.getText().length());
            Utility.linkifyMentions(editText, (Activity) activityRef.get(), true);
        } else {
            editText.setText("");
            editText.setHint(hint);
        }
    }

    private void setSummary(String summary) {

        String hint = String.format(getString(StringIds.summary_hint), AppConstants.taskLabel);
        final EditText taskTextView = (EditText) findViewById(ViewIds2.task_summary);
        // Same rules as setDescription, except that the text is trimmed before its HTML is parsed.
        if (summary != null && summary.trim().length() > 0) {
            taskTextView.setText(Html.fromHtml(summary.trim()));
            taskTextView.setSelection(taskTextView.getText().length());

            Utility.linkifyMentions(taskTextView, (Activity) activityRef.get(), true);
        } else {
            taskTextView.setText("");
            taskTextView.setHint(hint);
        }
    }


    private void setupPopup() {
        // Finds the four rows the form edits and hides their arrows, the read-only default.
        // createResponsibleList2, updateProject, updateTaskRow and the click binders use these row
        // fields, so this must run before them.
        assigneeRow = findViewById(ViewIds2.assignee_row);
        assigneeRow.findViewById(ViewIds2.assignee_row_arrow).setVisibility(View.GONE);

        descriptionRow = (ViewGroup) findViewById(ViewIds2.description_row);
        descriptionRow.findViewById(ViewIds2.description_row_arrow).setVisibility(View.GONE);

        dueRow = (ViewGroup) findViewById(ViewIds2.due_row);
        dueRow.findViewById(ViewIds2.due_row_arrow).setVisibility(View.GONE);

        container = (ViewGroup) findViewById(ViewIds2.container_row);
        container.findViewById(ViewIds2.container_row_arrow).setVisibility(View.GONE);
    }

    /**
     * Fills the views from the loaded task.
     */
    private void resetModes() {

        // Needs a non-null task, which is read right away; fills every field of the read-only form
        // from it.
        setDescription(task.description);

        // the summary field is the task's title (its name, HTML-encoded as parseTaskMap keeps it)
        setSummary(task.title);


        String status = task.status;
        String statusName = null;
        // as the status dialogs do: the statuses are loaded when the map is still empty
        if (AppConstants.statusDetails.keySet().isEmpty()) {
            AppConstants.loadStatuses();
        }
        // Status text is normalised to a capital first letter and lowercase rest before the
        // lookup, so "OPEN" becomes "Open". When statusDetails has that key, element 0 of its
        // entry is the label; otherwise the label is "Not Specified", as it is for empty,
        // "unspecified" and "null".
        if (status == null || status.isEmpty() || status.equalsIgnoreCase("unspecified") || status.equalsIgnoreCase("null")) {
            statusName = "Not Specified";
        } else {
            statusName = status.substring(0, 1).toUpperCase();
            statusName += status.substring(1).toLowerCase();
            String[] status1 = AppConstants.statusDetails.get(statusName);
            if (status1 != null && status1.length != 0) {
                statusName = status1[0];
            } else {
                statusName = null;
            }
            if (statusName == null) {
                statusName = "Not Specified";
            }
        }

        TextView textView = (TextView) findViewById(ViewIds2.status_text);
        textView.setText(statusName);

        // Keeps the raw status; selectedType follows it unless the status is null or the text
        // "null".
        selectedStatus = task.status;
        if (!(status == null || selectedStatus.equalsIgnoreCase("null"))) {
            selectedType = selectedStatus;
        }
        TextAwesome icon = (TextAwesome) findViewById(ViewIds2.status_icon);
        // Same capitalised key as above. Element 1 of the entry is the icon name handed to
        // setAwesomeIcon, and a missing entry shows the unspecified icon.
        String[] statusEntry = (status == null || status.isEmpty()) ? null
                : AppConstants.statusDetails.get(status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase());
        if (statusEntry == null || status.equalsIgnoreCase("unspecified") || status.equalsIgnoreCase("null")) {
            icon.setText(StringIds.icon_unspecified_status);
        } else {

            Utility.setAwesomeIcon(activityRef.get(), statusEntry[1], icon);
        }

        // The priority is read as text and looked up in priorityMap under the capitalised key;
        // element 0 of the entry is the title and element 1 its colour. An unknown key, like an
        // unspecified one, falls back to the default priority title and that title's colour.
        String priorityId = String.valueOf(task.priority);
        String priorityTitle = null;
        String priorityColor = null;
        if (priorityId == null || priorityId.length() == 0 || priorityId.equalsIgnoreCase("unspecified") || priorityId.equalsIgnoreCase("null")) {
            priorityTitle = getString(StringIds.default_priority);
            priorityColor = AppConstants.getPriorityColor(getString(StringIds.default_priority));
        } else {
            String priorityKey = priorityId.substring(0, 1).toUpperCase();
            priorityKey += priorityId.substring(1).toLowerCase();
            String[] item = AppConstants.priorityMap.get(priorityKey);
            if (item != null && item.length != 0) {
                priorityColor = item[1];
                priorityTitle = item[0];
            } else {
                priorityColor = null;
            }
            if (priorityTitle == null) {
                priorityTitle = getString(StringIds.default_priority);
                priorityColor = AppConstants.getPriorityColor(getString(StringIds.default_priority));
            }
        }
        TextView textView1 = (TextView) findViewById(ViewIds2.priority_text);
        textView1.setText(priorityTitle);
        ImageView imageView = (ImageView) findViewById(ViewIds2.priority_color);

        // Color.parseColor takes forms such as #RRGGBB; without a colour the default priority
        // colour resource is used.
        if (priorityColor != null) {
            imageView.setBackgroundColor(Color.parseColor(priorityColor));
        } else {
            imageView.setBackgroundResource(ColorIds.priority_default_color);
        }
        // parentId keeps the priority id, or the first key of priorityMap when none is set.
        if (!(priorityId == null || priorityId.length() == 0 || priorityId.equalsIgnoreCase("unspecified") || priorityId.equalsIgnoreCase("null"))) {
            parentId = priorityId;
        } else {
            if (AppConstants.priorityMap != null && AppConstants.priorityMap.keySet().toArray().length > 0) {
                if (AppConstants.priorityMap.keySet().toArray()[0] != null) {
                    parentId = "" + AppConstants.priorityMap.keySet().toArray()[0];
                }
            }
        }
        // Private tasks show Private; public ones show the project label for project tasks and the
        // whole-network label otherwise.
        TextView textView2 = (TextView) findViewById(ViewIds2.privacy_text);
        if (task == null || task.isPrivate == true) {
            textView2.setText("Private");
        } else {
            if (task.isProjectTask) {
                textView2.setText(getString(StringIds.privacy_project));
            } else {
                textView2.setText("EveryOne in Network");
            }
        }
        TextView textView3 = (TextView) findViewById(ViewIds2.due_date_text);
        // Only due type 5 shows a date. Any other type blanks dueDate on the task object itself,
        // as does type 5 without a date, so later reads of task.dueDate see an empty string.
        if (task.dueType != 5) {
            task.dueDate = "";
            textView3.setText(StringIds.no_due_date);
        } else {
            if (!(task.dueDate == null || task.dueDate.isEmpty())) {
                // dueDate holds epoch seconds as text; saveTask appends three zeros to it to get
                // milliseconds.
                textView3.setText(DateTimeUtils.epochToDateString(task.dueDate));
            } else {
                task.dueDate = "";
                textView3.setText(StringIds.no_due_date);
            }
        }
        // Both count fields start empty. With a positive count the unit shows the default label
        // when the stored unit is blank or equals it, the alternate label when it equals that, and
        // the other label for anything else; a count of zero leaves both blank.
        int commentCount = task.commentCount;
        TextView inputCount = (TextView) findViewById(ViewIds2.comment_count_text);
        TextView inputType = (TextView) findViewById(ViewIds2.comment_unit_text);
        inputCount.setText("");
        inputType.setText("");
        if (commentCount > 0) {
            inputCount.setText(String.valueOf(commentCount));
            if (task.commentUnit == null || task.commentUnit.trim().length() <= 0
                    || task.commentUnit.equals(getString(StringIds.unit_default))) {
                inputType.setText(getString(StringIds.unit_default));
            } else if (task.commentUnit.equals(getString(StringIds.unit_alternate))) {
                inputType.setText(getString(StringIds.unit_alternate));
            } else {
                inputType.setText(getString(StringIds.unit_other));
            }
        }
        // Approval count and unit follow the same rules as the comment count.
        int approvalCount = task.approvalCount;

        TextView aCount = (TextView) findViewById(ViewIds2.approval_count_text);
        TextView aType = (TextView) findViewById(ViewIds2.approval_unit_text);
        aCount.setText("");
        aType.setText("");
        if (approvalCount > 0) {
            aCount.setText(String.valueOf(approvalCount));
            if (task.approvalUnit == null || task.approvalUnit.trim().length() <= 0
                    || task.approvalUnit.equals(getString(StringIds.unit_default))) {
                aType.setText(getString(StringIds.unit_default));
            } else if (task.approvalUnit.equals(getString(StringIds.unit_alternate))) {
                aType.setText(getString(StringIds.unit_alternate));
            } else {
                aType.setText(getString(StringIds.unit_other));
            }
        }
        // Linked-item row is refreshed after the counts so it reflects the task just shown.
        updateTaskRow();

        // The loaded responsible text is stored twice, as the baselines saveTask compares against.
        // A project task also copies its project id and refreshes the project row.
        if (task.isProjectTask) {
            assigneeTextOriginal = createResponsibleList2(populateNotificationList());
            originalPrimarySummary = assigneeTextOriginal;
            projectId = task.projectId;
            updateProject(projectId);
        } else {
            assigneeTextOriginal = createResponsibleList2(populateNotificationList());
            originalPrimarySummary = assigneeTextOriginal;
        }
        // Reviewers are resolved through populateMessageList, which also sets canShare; without
        // reviewers an empty list only clears the reviewer ids and leaves the row as it is.
        if (task.reviewers != null) {
            assigneeText = createReviewerList2(populateMessageList());
            categoryText = assigneeText;
        } else {
            assigneeText = createReviewerList2(new Vector<Colleague>());
            categoryText = assigneeText;
        }

    }

    private Vector populateNotificationList() {
        // Builds the responsible list. A known assignee id comes from ColleagueCache; an unknown
        // one with a name is created and cached; an id or name of "null" gives a placeholder with
        // id "-1". With no task or no assignee id, an existing task first gets a placeholder, then
        // a second entry follows: another placeholder when the project conversation is cached and
        // not editable, or Engage.pendingIntentData otherwise.
        Vector notificationList = new Vector();
        if (task != null && task.assigneeId != null) {

            Colleague colleague;
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(task.assigneeId);
            if (colleague == null) {

                if (task.assigneeId.equalsIgnoreCase("null") || task.assigneeName == null || task.assigneeName.equalsIgnoreCase("null")) {
                    colleague = new Colleague("-1", activityRef.get().getString(StringIds.placeholder_assignee_name));
                } else {
                    colleague = new Colleague(task.assigneeId, task.assigneeName);
                    ColleagueCache.putByJid(colleague);
                }
            }
            notificationList.add(colleague);
        } else {
            PageItem conversation = null;
            ConversationCache2.getInstance();
            conversation = ConversationCache2.findConversation(projectId);
            if (task != null) {
                Colleague colleague = new Colleague("-1", activityRef.get().getString(StringIds.placeholder_assignee_name));
                notificationList.add(colleague);
            }
            if (conversation != null && !conversation.isEditable) {
                Colleague colleague = new Colleague("-1", activityRef.get().getString(StringIds.placeholder_assignee_name));
                notificationList.add(colleague);
            } else {
                notificationList.add(Engage.pendingIntentData);
            }

        }
        // Clears the shared sessionProperties map as a side effect of every call.
        if (ChatDataManager.sessionProperties != null) {
            ChatDataManager.sessionProperties.clear();
        }
        return notificationList;
    }

    private Vector populateMessageList() {
        // Needs task.reviewers to be non-null. Each entry is a key/value pair of id and name:
        // blank ids are skipped, cached colleagues are used as found, and unknown ids other than
        // the text "null" become new colleagues that are cached as well.
        int mCount = task.reviewers.size();
        Vector messageList = new Vector();
        for (int i = 0; i < mCount; i++) {
            String id = ((KeyValuePair) task.reviewers.get(i)).key;
            if (id.equals(Engage.currentUserId)) {
                canShare = true;
            }
            String name = ((KeyValuePair) task.reviewers.get(i)).value;
            if (id.trim().length() > 0) {

                Colleague colleague;
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(id);
                if (colleague != null) {
                    messageList.add(colleague);
                } else if (!id.equalsIgnoreCase("null")) {
                    colleague = new Colleague(id, name);
                    // make cache entry
                    ColleagueCache.putByJid(colleague);
                    messageList.add(colleague);
                }
            }
        }
        return messageList;
    }

    private void populateChatList() {

        // Unlocks the form for input: the text fields become editable and the rows focusable with
        // the pressed-state selector, the reverse of checkTermsOfService. With a project chosen
        // the linked-item row is refreshed too.
        findViewById(ViewIds2.task_description).setEnabled(true);
        findViewById(ViewIds2.task_description).setFocusable(true);
        findViewById(ViewIds2.task_description).setFocusableInTouchMode(true);
        findViewById(ViewIds2.status_row).setFocusable(true);
        findViewById(ViewIds2.status_row).setBackgroundResource(ViewIds.row_selector);
        findViewById(ViewIds2.privacy_row).setFocusable(true);
        findViewById(ViewIds2.privacy_row).setBackgroundResource(ViewIds.row_selector);
        findViewById(ViewIds2.priority_row).setFocusable(true);
        findViewById(ViewIds2.priority_row).setBackgroundResource(ViewIds.row_selector);
        findViewById(ViewIds2.task_summary).setEnabled(true);
        findViewById(ViewIds2.task_summary).setFocusable(true);
        findViewById(ViewIds2.task_summary).setFocusableInTouchMode(true);
        findViewById(ViewIds2.comment_count_row).setFocusable(true);
        findViewById(ViewIds2.comment_count_row).setBackgroundResource(ViewIds.row_selector);
        findViewById(ViewIds2.approval_count_row).setFocusable(true);
        findViewById(ViewIds2.approval_count_row).setBackgroundResource(ViewIds.row_selector);
        assigneeRow.setFocusable(true);
        assigneeRow.setBackgroundResource(ViewIds.row_selector);
        dueRow.setFocusable(true);
        dueRow.setBackgroundResource(ViewIds.row_selector);
        descriptionRow.setFocusable(true);
        descriptionRow.setBackgroundResource(ViewIds.row_selector);
        if (projectId != null && projectId.trim().length() > 0) {
            updateTaskRow();
        }
    }

    private void checkTermsOfService() {
        // Locks the form for reading: text fields lose focus, rows drop their click listeners and
        // backgrounds, and edit arrows and actions are hidden. Called after resetModes in view
        // mode and after edits are discarded, so taps on rows do nothing.
        findViewById(ViewIds2.task_description).setFocusable(false);
        findViewById(ViewIds2.task_description).setFocusableInTouchMode(false);
        findViewById(ViewIds2.description_action).setVisibility(View.GONE);
        findViewById(ViewIds2.summary_action).setVisibility(View.GONE);
        findViewById(ViewIds2.due_date_arrow).setVisibility(View.GONE);
        findViewById(ViewIds2.status_arrow).setVisibility(View.GONE);
        findViewById(ViewIds2.task_summary).setFocusable(false);
        findViewById(ViewIds2.task_summary).setFocusableInTouchMode(false);
        findViewById(ViewIds2.due_date_clear).setVisibility(View.GONE);
        findViewById(ViewIds2.privacy_arrow).setVisibility(View.GONE);
        findViewById(ViewIds2.status_row).setFocusable(false);
        findViewById(ViewIds2.status_row).setOnClickListener(null);
        findViewById(ViewIds2.status_row).setBackgroundResource(0);
        findViewById(ViewIds2.privacy_row).setFocusable(false);
        findViewById(ViewIds2.privacy_row).setOnClickListener(null);
        findViewById(ViewIds2.privacy_row).setBackgroundResource(0);
        findViewById(ViewIds2.priority_row).setFocusable(false);
        findViewById(ViewIds2.priority_row).setOnClickListener(null);
        findViewById(ViewIds2.priority_row).setBackgroundResource(0);
        findViewById(ViewIds2.project_row).setFocusable(false);
        findViewById(ViewIds2.project_row).setOnClickListener(null);
        findViewById(ViewIds2.project_row).setBackgroundResource(0);
        findViewById(ViewIds2.comment_count_row).setFocusable(false);
        findViewById(ViewIds2.comment_count_row).setOnClickListener(null);
        findViewById(ViewIds2.comment_count_row).setBackgroundResource(0);
        findViewById(ViewIds2.approval_count_row).setFocusable(false);
        findViewById(ViewIds2.approval_count_row).setOnClickListener(null);
        findViewById(ViewIds2.approval_count_row).setBackgroundResource(0);
        assigneeRow.findViewById(ViewIds2.assignee_row_arrow).setVisibility(View.GONE);
        assigneeRow.setBackgroundResource(0);
        descriptionRow.findViewById(ViewIds2.description_row_arrow).setVisibility(View.GONE);
        descriptionRow.setBackgroundResource(0);
        dueRow.findViewById(ViewIds2.due_row_arrow).setVisibility(View.GONE);
        dueRow.setBackgroundResource(0);
        // Attachment list is redrawn for view mode before the linked-item row is locked.
        updateAttachmentLayout();
        container.findViewById(ViewIds2.container_row_arrow).setVisibility(View.GONE);
        container.setBackgroundResource(0);
    }

    boolean isEditing = false;

    private void loadTask(Task task) {
        // setupPopup comes first because every path below touches the row fields.
        setupPopup();
        if (task == null) { // Setup all views for add task screen
            // For a new task the project, listeners and placeholders are set up, the reviewer list
            // resolves from addedItems (an empty list yields Engage.pendingIntentData), the form
            // is unlocked, and the first priority with a value becomes the default; which one that
            // is follows the iteration order of priorityMap.
            setupViews();
            assigneeTextOriginal = createResponsibleList2(populateNotificationList());
            assigneeText = createReviewerList2(resolveCommands(addedItems));
            populateChatList();
            TextView textView = (TextView) findViewById(ViewIds2.priority_text);
            ImageView backgroundColor;
            backgroundColor = (ImageView) findViewById(ViewIds2.priority_color);

            for (Map.Entry<String, String[]> entry : AppConstants.priorityMap.entrySet()) {
                if (entry.getValue() != null) {
                    textView.setText(entry.getValue()[0]);
                    backgroundColor.setBackgroundColor(Color.parseColor(entry.getValue()[1]));
                    break;
                }
            }
            populateAttachments();
        }
        else {
            this.task = task;
            // The bucket (the list the task is in) must be non-null. A completed task only has its
            // summary made editable. Every other task gets full editing, and the side panel is
            // hidden for project tasks.
            if (task.bucket.equalsIgnoreCase("Completed_Tasks")) {
                findViewById(ViewIds2.task_summary).setEnabled(true);
                findViewById(ViewIds2.task_summary).setFocusable(true);
                findViewById(ViewIds2.task_summary).setFocusableInTouchMode(true);
                if (textWatcher != null) {
                    ((EditText) findViewById(ViewIds2.task_summary)).addTextChangedListener(textWatcher);
                }
            } else { // Other category specific views
                // Rebuilds the editable form for the existing task; the responsible list comes
                // from its assignee and the reviewers from addedItems.
                setupViews();
                assigneeTextOriginal = createResponsibleList2(populateNotificationList());
                assigneeText = createReviewerList2(resolveCommands(addedItems));
                populateChatList();
                if (this.task.isProjectTask) {
                    setPanelVisible(false);
                } else {
                    setPanelVisible(true);
                }
            }
        }
    }

    private void updateDefaultStatus() {

        // Shows the first priority with a non-null value as the default, in the iteration order of
        // priorityMap.
        TextView textView = (TextView) findViewById(ViewIds2.priority_text);
        ImageView backgroundColor;
        backgroundColor = (ImageView) findViewById(ViewIds2.priority_color);
        for (Map.Entry<String, String[]> entry : AppConstants.priorityMap.entrySet()) {
            if (entry.getValue() != null) {
                textView.setText(entry.getValue()[0]);
                backgroundColor.setBackgroundColor(Color.parseColor(entry.getValue()[1]));
                break;
            }
        }
    }

    private void enableTextWatcher() {
        // Makes the title editable and starts change tracking on it.
        findViewById(ViewIds2.task_summary).setEnabled(true);
        findViewById(ViewIds2.task_summary).setFocusable(true);
        findViewById(ViewIds2.task_summary).setFocusableInTouchMode(true);
        if (textWatcher != null) {
            ((EditText) findViewById(ViewIds2.task_summary)).addTextChangedListener(textWatcher);
        }
    }
    /**
     * When true, both member pickers open with action 1 and list type 0, and onActivityResult
     * ignores results whose action is 0.
     */
    boolean assignMode;
    /**
     * Responsible ids; see agenda, which starts as the same list object.
     */
    private ArrayList previousAssignees = agenda;

    private void setupViews() {
        // Enables the title input, settles which project the form uses, then wires the form's rows
        // and buttons to onClick.
        findViewById(Ids.titleInput).setEnabled(true);
        findViewById(Ids.titleInput).setFocusable(true);
        findViewById(Ids.titleInput).setFocusableInTouchMode(true);
        // Viewing an existing task without editing: only a project task's linked-item row is
        // refreshed.
        if (!isEditing && task != null) {
            if (task != null && !isEditing && task.isProjectTask) {
                updateTaskRow();
            }
        } else {
            // A project is required: take the first project from getMutedProjects. With none
            // cached, open the project picker if the list was never fetched, or else tell the user
            // there is no project.
            if (Engage.projectMandatory) {
                ConversationCache2.getInstance();
                Vector<PageItem> csArray = ConversationCache2.getMutedProjects();
                if (csArray.size() > 0){
                    projectId = csArray.get(0).id;
                    updateProject(projectId);
                    bindHeaderClicks(true);
                    updateTaskRow();
                } else {
                    if(!ChatDataManager.projectListFetched){
                        openProjectList();
                    } else{
                        Toast.makeText(activityRef.get(), getResources().getString(StringIds.noProjectMessageStart) + " " + LabelStrings.projectPlural + " " + getResources().getString(StringIds.noProjectMessageEnd), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Editing a project task keeps its project and hides the selector, so the project
                // can't be switched here.
                if (task != null && task.isProjectTask) {
                    projectId = task.projectId;
                    updateProject(task.projectId);
                    bindHeaderClicks(true);
                    findViewById(Ids.projectSelector).setVisibility(View.GONE);
                    updateTaskRow();
                } else {
                    // A project passed in by the createTaskForProjectID extra is shown as is.
                    if (projectId != null && projectId.trim().length() > 0) {
                        updateProject(projectId);
                        if (task != null && !isEditing && task.isProjectTask) {
                            bindHeaderClicks(true);
                            updateTaskRow();
                        }
                    } else {
                        // An existing task with no preset project takes its own project, or "-1"
                        // for a personal task.
                        if(task != null) {
                            if (task.isProjectTask) {
                                projectId = task.projectId;
                            } else {
                                projectId = "-1";
                            }
                        } else{
                            // New task: show the edit icons, then default to a personal task when
                            // that is allowed, else to the first cached project; projectId stays
                            // empty when there is none.
                            assigneeRow.findViewById(Ids.assigneeEditIcon).setVisibility(View.VISIBLE);
                            descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.VISIBLE);
                            dueRow.findViewById(Ids.dueRowIcon).setVisibility(View.VISIBLE);
                            container.findViewById(Ids.actionEditIcon).setVisibility(View.VISIBLE);
                            if(!Engage.projectMandatory && LabelStrings.personalProjectEnabled){
                                projectId = "-1";
                            } else{
                                ConversationCache2.getInstance();
                                Vector<PageItem> csArray = ConversationCache2.getMutedProjects();
                                if (csArray.size() > 0){
                                    projectId = csArray.get(0).id;
                                }
                            }
                        }
                        updateProject(projectId);
                        // Member rows are bound in personal mode when no real project is chosen.
                        if (projectId == null || projectId.equals("-1")) {
                            bindHeaderClicks(false);
                        } else {
                            bindHeaderClicks(true);
                        }
                        updateTaskRow();
                    }
                }
            }
        }

        // Every control below is handled by this activity's onClick.
        findViewById(Ids.summaryButton).setOnClickListener(activityRef.get());

        findViewById(Ids.attachmentRow).setVisibility(View.VISIBLE);
        findViewById(Ids.attachmentRow).setOnClickListener(activityRef.get());

        findViewById(Ids.voiceNoteButton).setOnClickListener(activityRef.get());

        findViewById(Ids.commentRow).setVisibility(View.VISIBLE);
        findViewById(Ids.commentRow).setOnClickListener(activityRef.get());

        findViewById(Ids.categoryButton).setOnClickListener(activityRef.get());

        findViewById(Ids.taskTypeRow).setVisibility(View.VISIBLE);
        findViewById(Ids.taskTypeRow).setOnClickListener(activityRef.get());

        findViewById(Ids.dueDateInput).setEnabled(true);
        findViewById(Ids.dueDateInput).setFocusable(true);
        findViewById(Ids.dueDateInput).setFocusableInTouchMode(true);
        findViewById(Ids.dueDateButton).setOnClickListener(activityRef.get());

        findViewById(Ids.priorityRow).setVisibility(View.VISIBLE);
        findViewById(Ids.priorityRow).setOnClickListener(activityRef.get());

        findViewById(Ids.reminderButton).setOnClickListener(activityRef.get());

        findViewById(Ids.linkRow).setVisibility(View.VISIBLE);
        findViewById(Ids.linkRow).setOnClickListener(activityRef.get());
    }

    private void refreshTaskDetails(boolean refresh) {
        // Same project-resolution steps as setupViews, with the flag standing in for isEditing,
        // but without wiring the form's buttons.
        if (!refresh && task != null) {
            if (task != null && !refresh && task.isProjectTask) {
                updateTaskRow();
            }
        } else {
            if (Engage.projectMandatory) {
                ConversationCache2.getInstance();
                Vector<PageItem> csArray = ConversationCache2.getMutedProjects();
                if (csArray.size() > 0){
                    projectId = csArray.get(0).id;
                    updateProject(projectId);
                    bindHeaderClicks(true);
                    updateTaskRow();
                } else {
                    if(!ChatDataManager.projectListFetched){
                        openProjectList();
                    } else{
                        Toast.makeText(activityRef.get(), getResources().getString(StringIds.noProjectMessageStart) + " " + LabelStrings.projectPlural + " " + getResources().getString(StringIds.noProjectMessageEnd), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (task != null && task.isProjectTask) {
                    projectId = task.projectId;
                    updateProject(task.projectId);
                    bindHeaderClicks(true);
                    findViewById(Ids.projectSelector).setVisibility(View.GONE);
                    updateTaskRow();
                } else {
                    if (projectId != null && projectId.trim().length() > 0) {
                        updateProject(projectId);
                        if (task != null && !refresh && task.isProjectTask) {
                            bindHeaderClicks(true);
                            updateTaskRow();
                        }
                    } else {
                        if (task != null) {
                            if (task.isProjectTask) {
                                projectId = task.projectId;
                            } else {
                                projectId = "-1";
                            }
                        } else {
                            assigneeRow.findViewById(Ids.assigneeEditIcon).setVisibility(View.VISIBLE);
                            descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.VISIBLE);
                            dueRow.findViewById(Ids.dueRowIcon).setVisibility(View.VISIBLE);
                            container.findViewById(Ids.actionEditIcon).setVisibility(View.VISIBLE);
                            if (!Engage.projectMandatory && LabelStrings.personalProjectEnabled) {
                                projectId = "-1";
                            } else {
                                ConversationCache2.getInstance();
                                Vector<PageItem> csArray = ConversationCache2.getMutedProjects();
                                if (csArray.size() > 0) {
                                    projectId = csArray.get(0).id;
                                }
                            }
                        }
                        updateProject(projectId);
                        if (projectId == null || projectId.equals("-1")) {
                            bindHeaderClicks(false);
                        } else {
                            bindHeaderClicks(true);
                        }
                        updateTaskRow();
                    }
                }
            }
        }
    }

    private String createReviewerList2(Vector<Colleague> responsibles) {
        // Stores the list as assigneeList and rebuilds addedItems from the colleague ids, so ids
        // that ColleagueCache could not resolve drop out of addedItems.
        this.assigneeList = responsibles;
        addedItems.clear();
        String responsibleName = "";
        new StringBuilder("createReviewerList() - begin").append(this.assigneeList);
        try{
            if (this.assigneeList != null && this.assigneeList.size() > 0) {
                if (this.assigneeList.size() == 0) {
                    Colleague colleagueObject = (Colleague) this.assigneeList.get(0);
                    addedItems.add(colleagueObject.id);
                    responsibleName = colleagueObject.displayName;
                } else {
                    // Names are joined with " , " and the last two characters are cut: "Ann" and
                    // "Bo" give "Ann , Bo , ", then "Ann , Bo ". The row shows it trimmed, while
                    // the returned string keeps the trailing space.
                    for (int i = 0; i < this.assigneeList.size(); i++) {
                        Colleague colleagueObject = (Colleague) this.assigneeList.get(i);
                        responsibleName = responsibleName + colleagueObject.displayName.trim() + " , ";
                        addedItems.add(colleagueObject.id);
                    }
                    if(responsibleName.length() != 0) {
                        responsibleName = responsibleName.substring(0, responsibleName.length() - 2);
                    }
                }
                // Reviewer and linked-item listeners depend on whether a real project is selected.
                if (projectId == null || projectId.equals("-1")) {
                    setReviewerClickListeners(false);
                    setActionClickListeners(false);
                } else {
                    setReviewerClickListeners(true);
                    setActionClickListeners(true);
                }
                ((TextView) descriptionRow.findViewById(Ids.reviewerNames)).setText(responsibleName.trim());
                // New or edited tasks get the editable background and the edit icon.
                if (isEditing || task == null) {
                    descriptionRow.setBackgroundResource(ViewIds.editableRowBackground);
                    descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.VISIBLE);
                } else {
                    descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.GONE);
                    descriptionRow.setBackgroundResource(0);
                }
            }
        } catch(Exception e){
            // Any exception is logged and the names built so far are returned.
            ErrorLogger.log(e);
        }
        return responsibleName;
    }

    private String createResponsibleList2(Vector<Colleague> responsibles) {
        // Assignee counterpart of createReviewerList2: fills participants, previousAssignees and
        // the assignee row. Because previousAssignees is cleared first, callers must resolve a
        // picked id list into colleagues before calling, as onActivityResult does by evaluating
        // resolveCommands in the argument.
        this.participants = responsibles;
        previousAssignees.clear();
        String responsibleName = "";
        new StringBuilder("createResponsibleList() - begin").append(this.participants);
        try{
            if (this.participants != null && this.participants.size() > 0) {
                if (this.participants.size() == 0) {
                    Colleague colleagueObject = (Colleague) this.participants.get(0);
                    previousAssignees.add(colleagueObject.id);
                    responsibleName = colleagueObject.displayName;
                } else {
                    for (int i = 0; i < this.participants.size(); i++) {
                        Colleague colleagueObject = (Colleague) this.participants.get(i);
                        responsibleName = responsibleName + colleagueObject.displayName.trim() + " , ";
                        previousAssignees.add(colleagueObject.id);
                    }
                    if(responsibleName.length() != 0) {
                        responsibleName = responsibleName.substring(0, responsibleName.length() - 2);
                    }
                }
                if (projectId == null || projectId.equals("-1")) {
                    bindHeaderClicks(false);
                    setActionClickListeners(false);
                } else {
                    bindHeaderClicks(true);
                    setActionClickListeners(true);
                }
                ((TextView) assigneeRow.findViewById(Ids.assigneeNames)).setText(responsibleName.trim());
                if (isEditing || task == null) {
                    assigneeRow.setBackgroundResource(ViewIds.editableRowBackground);
                    assigneeRow.findViewById(Ids.assigneeEditIcon).setVisibility(View.VISIBLE);
                } else {
                    assigneeRow.findViewById(Ids.assigneeEditIcon).setVisibility(View.GONE);
                    assigneeRow.setBackgroundResource(0);
                }
            }
        } catch(Exception e){
            ErrorLogger.log(e);
        }
        return responsibleName;
    }

    private void updateReviewerView(String reviewers) {
        // Updates only the reviewer row's text, listeners and editable look from a ready string;
        // addedItems and assigneeList are left alone. The string must be non-null, since it is
        // trimmed.
        if (projectId == null || projectId.equals("-1")) {
            setReviewerClickListeners(false);
            setActionClickListeners(false);
        } else {
            setReviewerClickListeners(true);
            setActionClickListeners(true);
        }
        ((TextView) descriptionRow.findViewById(Ids.reviewerNames)).setText(reviewers.trim());
        if (isEditing || task == null) {
            descriptionRow.setBackgroundResource(ViewIds.editableRowBackground);
            descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.VISIBLE);
        } else {
            descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.GONE);
            descriptionRow.setBackgroundResource(0);
        }
    }

    private void updateResponsibleView(String responsibles) {
        // Assignee-row counterpart of updateReviewerView, with the same non-null rule.
        if (projectId == null || projectId.equals("-1")) {
            bindHeaderClicks(false);
            setActionClickListeners(false);
        } else {
            bindHeaderClicks(true);
            setActionClickListeners(true);
        }
        ((TextView) assigneeRow.findViewById(Ids.assigneeNames)).setText(responsibles.trim());
        if (isEditing || task == null) {
            assigneeRow.setBackgroundResource(ViewIds.editableRowBackground);
            assigneeRow.findViewById(Ids.assigneeEditIcon).setVisibility(View.VISIBLE);
        } else {
            assigneeRow.findViewById(Ids.assigneeEditIcon).setVisibility(View.GONE);
            assigneeRow.setBackgroundResource(0);
        }
    }

    private void setReviewerClickListeners(boolean isProject) {
        // Replaces both listeners; the flag tells them whether a project is selected.
        descriptionRow.findViewById(Ids.reviewerEditIcon).setOnClickListener(new TaskDetailsClickListener(this, isProject));
        descriptionRow.setOnClickListener(new TaskDetailsClickListener2(this, isProject));
    }

    private void setActionClickListeners(boolean isProject) {
        // Linked-item row listeners, flagged the same way.
        container.findViewById(Ids.actionEditIcon).setOnClickListener(new ClearSelectionClickListener(this, isProject));
        container.setOnClickListener(new ClearAndReloadClickListener(this, isProject));
    }

    private void setStatusClickListeners() {
        // Project row listeners, set each time that row is made editable.
        dueRow.findViewById(Ids.dueRowIcon).setOnClickListener(new ReloadClickListener(this));
        dueRow.setOnClickListener(new ConditionalReloadClickListener(this));
    }

    private void updateTaskCountView() {
        // Reads taskCount and taskCountStatus. With a positive count the label is the matched
        // label when the status equals it, the other label for any other non-blank status, and the
        // default label when blank or equal to the default; a zero count leaves both fields empty.
        int totalTask = task.taskCount;
        TextView taskCount = (TextView) findViewById(Ids.taskCountText);
        TextView countType = (TextView) findViewById(Ids.taskCountLabel);
        taskCount.setText("");
        countType.setText("");
        if (totalTask > 0) {
            taskCount.setText(String.valueOf(totalTask));
            if (task.taskCountStatus != null && task.taskCountStatus.trim().length() > 0 && !task.taskCountStatus.equals(getString(StringIds.statusLabelDefault))) {
                if (task.taskCountStatus.equals(getString(StringIds.statusLabelMatched))) {
                    countType.setText(getString(StringIds.statusLabelMatched));
                } else {
                    countType.setText(getString(StringIds.statusLabelOther));
                }
            } else {
                countType.setText(getString(StringIds.statusLabelDefault));
            }
        }
    }

    private void updateReviewCountView() {
        // Same rules as updateTaskCountView, applied to the review count and its status.
        int totalReviews = task.reviewCount;
        TextView reviewCount = (TextView) findViewById(Ids.reviewCountText);
        TextView reviewType = (TextView) findViewById(Ids.reviewCountLabel);
        reviewCount.setText("");
        reviewType.setText("");
        if (totalReviews > 0) {
            reviewCount.setText(String.valueOf(totalReviews));
            if (task.reviewCountStatus != null && task.reviewCountStatus.trim().length() > 0 && !task.reviewCountStatus.equals(getString(StringIds.statusLabelDefault))) {
                final String reviewState = task.reviewCountStatus;
                if (reviewState.equals(getString(StringIds.statusLabelMatched))) {
                    reviewType.setText(getString(StringIds.statusLabelMatched));
                } else {
                    reviewType.setText(getString(StringIds.statusLabelOther));
                }
            } else {
                reviewType.setText(getString(StringIds.statusLabelDefault));
            }
        }
    }

    private void updateAttachmentView() {
        // Shows the task's due date: only option 5 with a stored date shows it; otherwise dueDate
        // on the task is blanked and the not-set label is shown.
        TextView dueDateField = (TextView) findViewById(Ids.dueDateText);
        if(task.dueDateOption != 5) {
            task.dueDate = "";
            dueDateField.setText(StringIds.notSetLabel);
        } else if(task.dueDate != null && !task.dueDate.isEmpty()) {
            dueDateField.setText(DateTimeUtils.epochToDateString(task.dueDate));
        } else {
            task.dueDate = "";
            dueDateField.setText(StringIds.notSetLabel);
        }
    }

    private void updatePrivacyView(){
        // Same privacy label rules as resetModes, including Private when there is no task.
        TextView privacyField = (TextView) findViewById(Ids.privacyText);
        if (task == null || task.isPrivate) {
            privacyField.setText("Private");
        } else {
            if(task.isProjectTask) {
                privacyField.setText(getString(StringIds.projectMembersLabel));
            } else{
                privacyField.setText("EveryOne in Network");
            }
        }
    }

    private void updateCategoryView() {
        // Looks the category up under its capitalised key in taskTypeMap, where element 0 is the
        // name and element 1 the colour; an unknown or unspecified value shows the default
        // category and its colour.
        String value = task.category;
        String categoryName = null, categoryIcon = null;
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            categoryName = getString(StringIds.defaultCategory);
            categoryIcon = AppConstants.getCategoryColor(getString(StringIds.defaultCategory));
        } else {
            String ss = value.substring(0, 1);
            String tt = value.substring(1);

            ss = ss.toUpperCase() + tt.toLowerCase();
            String cateArray[] = AppConstants.taskTypeMap.get(ss);
            if (cateArray == null || cateArray.length == 0) {
                categoryName = null;
            } else {
                categoryName = cateArray[0];
                categoryIcon = cateArray[1];
            }

            if (categoryName == null) {
                categoryName = getString(StringIds.defaultCategory);
                categoryIcon = AppConstants.getCategoryColor(getString(StringIds.defaultCategory));
            }
        }

        ((TextView) findViewById(Ids.categoryName)).setText(categoryName);

        ImageView iv = (ImageView) findViewById(Ids.categoryColor);
        if (categoryIcon != null) {
            iv.setBackgroundColor(Color.parseColor(categoryIcon));
        } else {
            iv.setBackgroundResource(ColorIds.defaultCategoryColor);
        }

        // parentId takes the category, or the first taskTypeMap key when the category is
        // unspecified.
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            if (AppConstants.taskTypeMap != null && AppConstants.taskTypeMap.keySet().toArray().length > 0){
                if(AppConstants.taskTypeMap.keySet().toArray()[0]!=null){
                    parentId =  AppConstants.taskTypeMap.keySet().toArray()[0] + "";
                }
            }
        } else{
            parentId = value;
        }
    }

    private void updateTypeView() {
        // Type label uses the same capitalised lookup as the category, falling back to "Not
        // Specified".
        String value = task.type;
        String categoryName = null;
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            categoryName = "Not Specified";
        } else {
            String ss = value.substring(0, 1);
            String tt = value.substring(1);

            ss = ss.toUpperCase() + tt.toLowerCase();
            String cateArray[] = AppConstants.taskTypeMap.get(ss);
            if (cateArray == null || cateArray.length == 0) {
                categoryName = null;
            } else {
                categoryName = cateArray[0];
            }

            if (categoryName == null) {
                categoryName = "Not Specified";
            }
        }

        ((TextView) findViewById(Ids.typeName)).setText(categoryName);
        // The raw type also becomes selectedStatus and, unless null or "null", selectedType, which
        // saveTask sends.
        selectedStatus = task.type;
        if (value != null && !selectedStatus.equalsIgnoreCase("null")) {
            selectedType = selectedStatus;
        }

        TextAwesome typeIcon = (TextAwesome) findViewById(Ids.typeIcon);
        if (value == null || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            typeIcon.setText(StringIds.defaultTypeIcon);
        } else {
            Utility.setAwesomeIcon(activityRef.get(), AppConstants.taskTypeMap.get(selectedStatus)[1], typeIcon);
        }
    }

    void openAddCoworkerScreen(int action) {
        // Works only when the project's conversation is cached. With no team members loaded yet it
        // shows a loading dialog and asks for up to 500 members from offset 0, passing the action
        // along; the reply (112) calls this method again with that action once members are
        // present.
        ConversationCache2.getInstance();
        PageItem pageItem = ConversationCache2.findConversation(projectId);
        if (pageItem != null) {
            Vector<Colleague> projectMemeberList = ChatDataManager.getTeamMembers(pageItem);
            if (projectMemeberList == null || projectMemeberList.size() == 0) {
                DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.loadingMessage),true,DEFAULT_ACTION_ID);
                RequestUtility.fetchGroupMembers((ActivityContext) activityRef.get(), "500", "0", pageItem, Integer.valueOf(action));
                return;
            }

            Intent addParticipants = new Intent(getApplicationContext(), AddCoworkerScreen.class);
            // The picker gets the current ids and opens with the action as request code, so
            // onActivityResult can tell assignees (0) from reviewers (1); assignMode forces action
            // 1 into the extras.
            ArrayList<String> projectMembers = getColleagueIdList(action);
            new StringBuilder("gotResponse(): projectMemeberList :: ").append(projectMembers);
            if (assignMode) {
                addParticipants.putExtra("action", 1);
            } else {
                addParticipants.putExtra("action", action);
            }
            addParticipants.putStringArrayListExtra("colleague_id_list", projectMembers);
            addParticipants.putExtra("list_type", 1);
            addParticipants.putExtra("projectId", projectId);
            addParticipants.putExtra("isFooter", hasMoreMembers);
            // Flag read by the base activity when the picker returns.
            childActivityStarted = true;
            startActivityForResult(addParticipants, action);
        }
    }

    void fetchProjectList() {
        // Only when no milestones are cached: show a loading dialog and queue a GET with request
        // code 345, whose reply opens the milestone picker.
        ArrayList<Milestone> projects = ChatDataManager.milestoneList;
        if (projects == null || projects.size() == 0) {
            DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.loadingMessage),true,DEFAULT_ACTION_ID);
            ActivityContext activityContext = activityRef.get();
            activityRef.get();
            String url = UrlConstants.baseUrl + UrlConstants.urlSuffix;
            String sessionCookie = Utility.getSessionCookie();
            ApiRequest request = new ApiRequest(1, "GET", url, sessionCookie, 345, new String[0], ChatDataManager.engageComm, activityContext, "", 1);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
        }
    }

    void fetchProjectDetails() {
        // Project-scoped variant with request code 344 and the project id as tag; its reply opens
        // the milestone picker for that project.
        ArrayList<Milestone> projectMemeberList = ChatDataManager.milestoneList;
        if (projectMemeberList == null || projectMemeberList.size() == 0) {
            DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.loadingMessage),true,DEFAULT_ACTION_ID);
            ActivityContext activityContext = activityRef.get();
            activityRef.get();
            String cloudRing = projectId;
            String url = UrlConstants.baseUrl + "projects/" + cloudRing + UrlConstants.urlSuffix;
            String sessionCookie = Utility.getSessionCookie();
            ApiRequest request = new ApiRequest(1, "GET", url, sessionCookie, 344, new String[0], ChatDataManager.engageComm, activityContext, cloudRing, 1);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
        }
    }

    private ArrayList<String> getColleagueIdList(int action) {
        // Returns the live id list, not a copy: action 0 gives previousAssignees and any other
        // action addedItems, except that without a task or without per-task member lists an action
        // other than 0 or 1 gives a new empty list.
        ArrayList<String> projectMembers = new ArrayList<String>();
        if (task != null && ChatDataManager.taskMemberListsEnabled) {
            if (action == 0) {
                projectMembers = previousAssignees;
            } else {
                projectMembers = addedItems;
            }
        } else {
            if (action == 0) {
                projectMembers = previousAssignees;
            } else if (action == 1) {
                projectMembers = addedItems;
            }
        }
        return projectMembers;
    }

    void openTaskCoworkerScreen(int action) {
        // Opens the colleague picker only when ColleagueCache.changedList is set. Without
        // assignMode, assignees use list type 3 and reviewers list type 0; with it, both use list
        // type 0 and action 1. The request code is the action either way.
        ColleagueCache.getInstance();
        if (ColleagueCache.changedList != null) {
            Intent addParticipants = new Intent(getApplicationContext(), AddCoworkerScreen.class);
            ArrayList<String> projectMembers = getColleagueIdList(action);
            if (assignMode) {
                addParticipants.putExtra("action", 1);
                if (action == 0) {
                    addParticipants.putExtra("list_title", getString(StringIds.responsibleListTitle));
                } else {
                    addParticipants.putExtra("list_title", getString(StringIds.reviewerListTitle));
                }
                addParticipants.putExtra("list_type", 0);
            } else {
                addParticipants.putExtra("action", action);
                if (action == 0) {
                    addParticipants.putExtra("list_type", 3);
                    addParticipants.putExtra("list_title", getString(StringIds.responsibleListTitle));
                } else {
                    addParticipants.putExtra("list_type", 0);
                    addParticipants.putExtra("list_title", getString(StringIds.reviewerListTitle));
                }
            }
            addParticipants.putExtra("fromTask",true);
            addParticipants.putStringArrayListExtra("colleague_id_list", projectMembers);
            childActivityStarted = true;
            startActivityForResult(addParticipants, action);
        }
    }


    // ─── Constants ──────────────────────────────────────────────────────────────
    private static final int REQUEST_PICK_MEDIA = 8;

    // ─── Fields ─────────────────────────────────────────────────────────────────
    private Bundle bundle;
	/**
	 * Listener handed to both date pickers on this screen.
	 */
	final private DateTimePickerListener dateListener = 
			new TaskDateSelectListener(this);

    // ─── Dialog references ──────────────────────────────────────────────────────
    Dialog alertDialog;

    // ═══════════════════════════════════════════════════════════════════════════
    //  Section: Click Dispatcher (view id → method)
    // ═══════════════════════════════════════════════════════════════════════════

    @Override
    public void onClick(View view) {
        // Every row and dialog button built in this class with this activity as listener lands
        // here, and the branch is picked by view id.
        int viewId = view.getId();

        // ── Edit field: status dialog ───────────────────────────────────────
        if (viewId == ViewIds2.status_title || viewId == ViewIds2.status_layout) {
            // Status lists are rebuilt on each open so newly loaded statuses appear; row 0 is "Not
            // Specified".
            Context context = activityRef.get();
            final CharSequence strDialogTitle = AppConstants.taskLabel + " "
                    + getString(StringIds.status);

            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    EngageResourceIdsPrimary.dialog_theme);
            builder.setTitle(strDialogTitle);
            builder.setIcon(0);

            final TextView mTvStatus = (TextView) findViewById(ViewIds2.status_text);
            final TextAwesome mStatusIconText = (TextAwesome) findViewById(ViewIds2.status_icon);

			// Build status ID list
            statusIds = new Vector<>();
            statusIds.add("Not Specified");
            if (AppConstants.statusDetails.keySet().isEmpty()) {
                AppConstants.loadStatuses();
            }
            statusIds.addAll(AppConstants.statusDetails.keySet());

			// Build status label list
            statusLabels = new Vector<>();
            statusLabels.add("Not Specified");
            for (Map.Entry stringEntry : AppConstants.statusDetails.entrySet()) {
                if (stringEntry.getValue() != null) {
                    statusLabels.add(((String[]) stringEntry.getValue())[0]);
                }
            }

            selectedStatus = mTvStatus.getText().toString();
            // indexOf gives -1 when the shown label is not in the list, and the dialog then opens
            // with no row checked.
            int selectedIndex = statusLabels.indexOf(selectedStatus);

            builder.setSingleChoiceItems(
                    (String[]) statusLabels.toArray(new String[statusLabels.size()]), selectedIndex,
                    new TaskDetailsDialogListener(this, mStatusIconText,
                            mTvStatus)).create().show();

            // ── Edit field: priority dialog ─────────────────────────────────────
        } else if (viewId == ViewIds2.priority_title || viewId == ViewIds2.priority_layout) {
            showPriorityDialog(activityRef.get());

            // ── Edit field: due date picker ─────────────────────────────────────
        } else if (viewId == ViewIds2.due_date_title || viewId == ViewIds2.due_date_layout || viewId == Ids.dueDateButton) {
            // The picker opens at today unless a date is being edited.
            TextView mTvDueDate = (TextView) findViewById(ViewIds2.due_date_text);
            Calendar instance = Calendar.getInstance();
            pickerYear = instance.get(Calendar.YEAR);
            month = instance.get(Calendar.MONTH);
            day = instance.get(Calendar.DAY_OF_MONTH);
            long currentTimeMillis = System.currentTimeMillis();
            boolean hasInitialDate = false;
            // For a new or edited task the shown date is parsed, unless it is the select-date
            // placeholder. A parse failure falls back to the stored due date, and hasInitialDate
            // tells the picker whether a date is marked.
            if (isEditing || task == null) {
                try {
                    String dateText = mTvDueDate.getText().toString();
                    if (!dateText.equalsIgnoreCase(getString(StringIds.select_date))) {
                        parseDate(dateText);
                        instance.set(Calendar.YEAR, pickerYear);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, day);
                        hasInitialDate = true;
                    }
                } catch (NumberFormatException e) {
                    // Fall back to the task's stored due date
                    if (task != null && task.dueDate != null && !task.dueDate.isEmpty()) {
                        parseDate(DateTimeUtils.formatDate(task.dueDate));
                        instance.set(Calendar.YEAR, pickerYear);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, day);
                        hasInitialDate = true;
                    }
                }
            }
            // The minimum date is now, so past days can't be picked.
            new DatePickerBuilder(getSupportFragmentManager()).setListener(dateListener)
                    .setInitialDate(new Date(instance.getTimeInMillis())).setMinDate(currentTimeMillis)
                    .setHasInitialDate(hasInitialDate).build().prepare().show();

            // ── Edit field: privacy dialog ──────────────────────────────────────
        } else if (viewId == ViewIds2.privacy_title || viewId == ViewIds2.privacy_layout) {
            Context context = activityRef.get();
            // Row 0 is Private and any other shown label checks row 1, so privacy_options must
            // list Private first.
            final TextView mTvPrivacy = (TextView) findViewById(ViewIds2.privacy_text);

            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    EngageResourceIdsPrimary.dialog_theme);
            builder.setTitle(AppConstants.taskLabel + " " + getString(StringIds.privacy));
            builder.setIcon(0);

            int checkedItem = !"Private".equalsIgnoreCase(mTvPrivacy.getText().toString()) ? 1 : 0;
            builder.setSingleChoiceItems(LayoutIds.privacy_options, checkedItem,
                    new PrivacyChoiceListener(this, mTvPrivacy)).create().show();

            // ── Edit field: estimate value and unit dialog ──────────────────────
        } else if (viewId == ViewIds2.estimate_title || viewId == ViewIds2.estimate_layout) {
            Context context = activityRef.get();
            // Spinner rows follow time_units: 0 for hours, 1 for days, 2 for anything else, so a
            // shown unit of days selects row 1. With no value on the form the dialog opens blank.
            final TextView mTvDescription = (TextView) findViewById(ViewIds2.estimate_value_text);
            final TextView mEdPriority = (TextView) findViewById(ViewIds2.estimate_unit_text);

            alertDialog = new AppCompatDialog(context,
                    EngageResourceIdsPrimary.dialog_theme);
            alertDialog.setTitle(AppConstants.taskLabel + " "
                    + getString(StringIds.estimate));
            alertDialog.setContentView(ResourceIds.dialog_time_entry);

            alertDialog.findViewById(ViewIds2.actual_panel).setVisibility(View.GONE);
            alertDialog.findViewById(ViewIds2.estimate_panel).setVisibility(View.VISIBLE);

            Spinner spinner = (Spinner) alertDialog.findViewById(ViewIds2.estimate_unit_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(activityRef.get(), LayoutIds.time_units,
                            android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            if (mTvDescription != null && mTvDescription.length() > 0) {
                EditText editText = (EditText) alertDialog
                        .findViewById(ViewIds2.estimate_edit);
                editText.setText(mTvDescription.getText().toString());
                if (mEdPriority != null
                        && mEdPriority.length() > 0
                        && !mEdPriority.getText().equals(
                        getString(StringIds.unit_hours))) {
                    if (mEdPriority.getText().equals(
                            getString(StringIds.unit_days))) {
                        spinner.setSelection(1);
                    } else {
                        spinner.setSelection(2);
                    }
                } else {
                    spinner.setSelection(0);
                }
            }
            alertDialog.show();

            alertDialog.findViewById(ViewIds2.estimate_edit).setOnFocusChangeListener(
                    new FocusSoftInputListener(this));

            Button btnOK = (Button) alertDialog.findViewById(ViewIds2.estimate_ok_button);
            Button btnCancel = (Button) alertDialog.findViewById(ViewIds2.estimate_cancel_button);
            // OK and Cancel return to onClick, which reaches this dialog again through
            // alertDialog.
            btnOK.setOnClickListener(activityRef.get());
            btnCancel.setOnClickListener(activityRef.get());

            // ── Edit field: actual value and unit dialog ────────────────────────
        } else if (viewId == ViewIds2.actual_title || viewId == ViewIds2.actual_layout) {
            Context context = activityRef.get();
            // Same layout as the estimate dialog with the actual panel shown instead, held in
            // commentDialog2.
            final TextView mTvDescription = (TextView) findViewById(ViewIds2.actual_value_text);
            final TextView mEdPriority = (TextView) findViewById(ViewIds2.actual_unit_text);

            commentDialog2 = new AppCompatDialog(context,EngageResourceIdsPrimary.dialog_theme);
            commentDialog2.setTitle(AppConstants.taskLabel + " " + getString(StringIds.actual));
            commentDialog2.setContentView(ResourceIds.dialog_time_entry);

            commentDialog2.findViewById(ViewIds2.actual_panel).setVisibility(View.VISIBLE);
            commentDialog2.findViewById(ViewIds2.estimate_panel).setVisibility(View.GONE);

            Spinner spinner = (Spinner) commentDialog2.findViewById(ViewIds2.actual_unit_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activityRef.get(),
					LayoutIds.time_units, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            if (mTvDescription != null && mTvDescription.length() > 0) {
                EditText editText = (EditText) commentDialog2.findViewById(ViewIds2.actual_edit);
                editText.setText(mTvDescription.getText().toString());
                if (mEdPriority != null
                        && mEdPriority.length() > 0
                        && !mEdPriority.getText().equals(getString(StringIds.unit_hours))) {
                    if (mEdPriority.getText().equals(getString(StringIds.unit_days))) {
                        spinner.setSelection(1);
                    } else {
                        spinner.setSelection(2);
                    }
                } else {
                    spinner.setSelection(0);
                }
            }
            commentDialog2.show();

            commentDialog2.findViewById(ViewIds2.actual_edit).setOnFocusChangeListener(
                    new DialogSoftInputFocusListener(this));

            Button btnOK = (Button) commentDialog2.findViewById(ViewIds2.actual_ok_button);
            Button btnCancel = (Button) commentDialog2.findViewById(ViewIds2.actual_cancel_button);
            btnOK.setOnClickListener(activityRef.get());
            btnCancel.setOnClickListener(activityRef.get());

            // ── OK for estimate dialog ─────────────────────────────────────────
        } else if (viewId == ViewIds2.estimate_ok_button) {
            // Copies the typed value back to the form; the unit is kept only when a value was
            // typed and is cleared otherwise.
            TextView mTvDescription = (TextView) findViewById(ViewIds2.estimate_value_text);
            TextView mEdPriority = (TextView) findViewById(ViewIds2.estimate_unit_text);

            EditText mEdDescription = (EditText) alertDialog.findViewById(ViewIds2.estimate_edit);

            String text = mEdDescription.getText().toString();
            mTvDescription.setText(text);

            if (text.length() > 0) {
                Spinner spinner = (Spinner) alertDialog.findViewById(ViewIds2.estimate_unit_spinner);
                String selectedOption = spinner.getSelectedItem().toString();
                mEdPriority.setText(selectedOption);
            } else {
                mEdPriority.setText("");
            }
            // For an existing task the typed text is compared with the stored estimate: estimate 4
            // and text "4" change nothing, text "5" sets hasChanges. For a new task any text
            // counts as a change.
            if (task != null) {
                markDirtyIfChanged(String.valueOf(task.estimateValue), mEdDescription);
            } else {
                markDirtyIfChanged(null, mEdDescription);
            }
            alertDialog.dismiss();

            // ── OK for actual dialog ───────────────────────────────────────────
        } else if (viewId == ViewIds2.actual_ok_button) {
            // Same as the estimate OK branch, compared with the stored time spent.
            TextView mTvDescription = (TextView) findViewById(ViewIds2.actual_value_text);
            TextView mEdPriority = (TextView) findViewById(ViewIds2.actual_unit_text);

            EditText mEdDescription = (EditText) commentDialog2.findViewById(ViewIds2.actual_edit);
            String text = ((EditText) commentDialog2.findViewById(ViewIds2.actual_edit)).getText().toString();
            mTvDescription.setText(text);

            if (text != null && text.length() > 0) {
                Spinner spinner = (Spinner) commentDialog2.findViewById(ViewIds2.actual_unit_spinner);
                String selectedOption = spinner.getSelectedItem().toString();
                mEdPriority.setText(selectedOption);
            } else {
                mEdPriority.setText("");
            }
            if (task != null) {
                markDirtyIfChanged(String.valueOf(task.timeSpent), mEdDescription);
            } else {
                markDirtyIfChanged(null, mEdDescription);
            }
            commentDialog2.dismiss();
            // ── Cancel for estimate dialog ──────────────────────────────────
        } else if (viewId == ViewIds2.estimate_cancel_button) {
            alertDialog.dismiss();

            // ── Cancel for actual dialog ───────────────────────────────────────
        } else if (viewId == ViewIds2.actual_cancel_button) {
            commentDialog2.dismiss();

            // ── Confirm: discard changes or delete the task ────────────────────
        } else if (viewId == ViewIds2.dialog_ok_button) {

            // The discard tag means the dialog came from showDiscardDialog; without it, OK
            // confirms deleting the task.
            if (view.getTag() == AdvancedTaskDetails.TAG_DISCARD_KEY) {
                // Discarding a new task closes the screen with result code 0, which is
                // RESULT_CANCELED.
                if (task == null) {
                    hasChanges = false;
                    Toast.makeText(
                            activityRef.get(),
                            AppConstants.taskLabel + " "
                                    + getString(StringIds.discarded),
                            Toast.LENGTH_SHORT).show();
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }

                    getIntent().hasExtra("from_side_navigation");

                    setResult(0);
                    isInternalNavigation = true;
                    finish();
                    return;
                }
                // Discarding edits restores view mode: watchers come off, the project and both id
                // lists are reset, and resetModes repaints the form from the unchanged task before
                // checkTermsOfService locks it again.
                if (isEditing) {
                    isEditing = false;
                    hasChanges = false;
                    if (textWatcher != null) {
                        ((EditText) findViewById(ViewIds2.title_edit))
                                .removeTextChangedListener(textWatcher);
                        ((EditText) findViewById(ViewIds2.description_edit))
                                .removeTextChangedListener(textWatcher);
                    }
                    projectId = "";
                    previousAssignees.clear();
                    addedItems.clear();
                    setupPopup();
                    resetModes();
                    onPlaybackAction(AppConstants.taskLabel + " " + getString(StringIds.details));
                    checkTermsOfService();
                    Toast.makeText(
                            activityRef.get(),
                            AppConstants.taskLabel + " changes "
                                    + getString(StringIds.discarded),
                            Toast.LENGTH_SHORT).show();
                    if (deleteDialog != null) {
                        deleteDialog.dismiss();
                    }
                    return;
                }
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                return;
            }
            // Delete path: queue a DELETE with request code 105, whose reply shows a message and
            // finishes with refreshRequired. Without a task this does nothing beyond closing the
            // dialog.
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
            if (task == null) {
                return;
            }
            DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deleting), true, "1");
            String folderId = task.taskId;
            RequestProcessor myHandler = activityRef.get();
            Task object = task;
            HttpRequest request = new HttpRequest(
                    "DELETE",
                    Constants.TASKS_URL + folderId + ".json",
                    Utility.getSessionCookie(), 105, new String[1],
                    ChatDataManager.engageComm, myHandler, object);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
            // Static flag, so it stays set for other screens after this one closes.
            dataChanged = true;
            return;

            // ── Confirm dialog cancel ──────────────────────────────────────────
        } else if (viewId == ViewIds2.dialog_cancel_button) {
            // Cancel only closes the dialog; the form keeps its changes.
            if (deleteDialog != null) {
                deleteDialog.dismiss();
                return;
            }
            return;

            // ── No action ──────────────────────────────────────────────────────
        } else if (viewId == ViewIds2.info_row || viewId == ViewIds2.info_icon) {
            return;

            // ── Link dialog close ──────────────────────────────────────────────
        } else if (viewId == ViewIds2.link_dialog_close) {
            appDialog.dismiss();
            return;

            // ── Link dialog: open link ─────────────────────────────────────────
        } else if (viewId == ViewIds2.link_dialog_open) {
            // Goes through the overridden startActivity below, which may hand the link to
            // DeepLinkHandler.
            Intent intent = new Intent();
            intent.setData(Uri.parse(getString(StringIds.app_link_url)));
            startActivity(intent);
            appDialog.dismiss();
            return;

            // ── Menu action chosen by the view's tag ───────────────────────────
        } else if (viewId == ViewIds2.menu_action || viewId == ViewIds2.actionIcon) {
            // The toolbar button's tag names the action; the more-menu needs a loaded task.
            int viewTag = Utility.getViewTagInt(view);

            if (viewTag == ViewIds.share_action) {
                isInternalNavigation = true;
                showShareOptions();
                return;
            }
            if (viewTag == ViewIds.more_action && task != null) {
                showActionDialog(task);
            }
            return;

            // ── Save task ──────────────────────────────────────────────────────
        } else if (viewId == ViewIds2.save_button || viewId == ViewIds2.actionButton) {
            // With attachments present, network and project access are checked before saving.
            Utility.hideKeyboard((Activity) activityRef.get());
            if ((attachments.size() > 0 || newAttachments.size() > 0)
                    && !checkTaskAccess()) {
                return;
            }
            saveTask();
            return;

            // ── Compose menu: camera ───────────────────────────────────────────
        } else if (viewId == ViewIds2.camera_button) {
            // Each attach source checks network and project access first.
            if (!checkTaskAccess()) {
                return;
            }
            openCamera();
            return;

            // ── Compose menu: gallery ──────────────────────────────────────────
        } else if (viewId == ViewIds2.gallery_button) {
            if (!checkTaskAccess()) {
                return;
            }

            // MEDIA_MOUNTED is the text "mounted", so both forms of this check agree. The gallery
            // opens with the current picks preselected, and its result returns under request code
            // 8.
            if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
                Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                intent.putExtra("mediatType", "gallery");
                intent.putExtra("fromCompose", true);
                intent.putExtra("selected_list", attachments);
                isInternalNavigation = true;
                startActivityForResult(intent, REQUEST_PICK_MEDIA);
            }
            return;

            // ── Compose menu: audio recorder ───────────────────────────────────
        } else if (viewId == ViewIds2.audio_button) {
            if (!checkTaskAccess()) {
                return;
            }
            openAudioRecorder();
            return;

            // ── Compose menu: file picker ──────────────────────────────────────
        } else if (viewId == ViewIds2.file_button) {
            if (!checkTaskAccess()) {
                return;
            }
            if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
                openFilePicker();
            } else {
                // A toast duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(activityRef.get(), getString(StringIds.storage_unavailable), 1).show();
            }

            // ── Bottom sheet: camera / record audio ─────────────────────────────────────────
        } else if (viewId == ViewIds2.capture_option) {

            // The tag holds the string resource id of the chosen option; a view with no tag is
            // ignored. Photo and video both open the same camera screen.
            int checkId = (view.getTag() == null) ? -1 : (Integer) view.getTag();

            if (checkId != -1) {

                isInternalNavigation = true;
                dismissOptions();

                if (checkId == StringIds.take_photo || checkId == StringIds.record_video) {

                    openCamera();

                } else if (checkId == StringIds.record_audio) {
                    openAudioRecorder();
                }
            }

            // ── Bottom sheet: pick images, videos or audio ─────────────────────────────────────────
        } else if (viewId == ViewIds2.media_option) {
            // Pick by kind: the capture fields are cleared, and current attachments of that kind,
            // judged by the MIME prefix in summary, are passed along as preselected.
            int checkId = (view.getTag() == null) ? -1 : (Integer) view.getTag();

            if (checkId != -1) {

                isInternalNavigation = true;
                clearDraft();
                dismissOptions(); // close the bottom sheet

                if (checkId == StringIds.images) {

                    if (Environment.getExternalStorageState().equalsIgnoreCase(
                            Environment.MEDIA_MOUNTED)) {

                        // Collect already-attached images to pre-select them
                        ArrayList<FeedItem> selectedImages = new ArrayList<FeedItem>();
                        if (attachments.size() > 0) {
                            for (FeedItem clt : attachments) {
                                if (clt.summary.startsWith("image")) {
                                    selectedImages.add(clt);
                                }
                            }
                        }

                        Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                        intent.putExtra("mediatType", "image");
                        intent.putExtra("selected_list", selectedImages);
                        isInternalNavigation = true;

                        startActivityForResult(
                                intent, REQUEST_PICK_MEDIA);
                    }

                } else if (checkId == StringIds.videos) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(
                            Environment.MEDIA_MOUNTED)) {

                        ArrayList<FeedItem> selectedVideos = new ArrayList<FeedItem>();
                        if (attachments.size() > 0) {
                            for (FeedItem clt : attachments) {
                                if (clt.summary.startsWith("video")) {
                                    selectedVideos.add(clt);
                                }
                            }
                        }

                        Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                        intent.putExtra("mediatType", "video");
                        intent.putExtra("selected_list", selectedVideos);
                        isInternalNavigation = true;
                        startActivityForResult(
                                intent, REQUEST_PICK_MEDIA);
                    }

                } else if (checkId == StringIds.audio_files) {

                    ArrayList<FeedItem> selectedAudio = new ArrayList<FeedItem>();
                    if (attachments.size() > 0) {
                        for (FeedItem clt : attachments) {
                            // Audio picks also pre-select "application" items
                            if (clt.summary.startsWith("audio") ||
                                    clt.summary.startsWith("application")) {
                                selectedAudio.add(clt);
                            }
                        }
                    }

                    Intent intent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    intent.putExtra("mediatType", "audio");
                    intent.putExtra("selected_list", selectedAudio);
                    isInternalNavigation = true;
                    startActivityForResult(
                            intent, REQUEST_PICK_MEDIA);
                }
            }

            // ── Bottom sheet: close ─────────────────────────────────────────────────
        } else if (viewId == ViewIds2.options_cancel) {
            dismissOptions();

            // ── Task details: remove inline attachment ──────────────────────────────
        } else if (viewId == ViewIds2.attachment_remove || viewId == ViewIds2.cancelUpload) {
            // The tag is the item's index in attachmentList, set when populateAttachments last
            // drew the strip.
            FeedItem fileIdx = attachmentList.get((Integer) view.getTag());
            removeAttachment(fileIdx);

            // ── Task details: show attachment management dialog ─────────────────────
        } else if (viewId == ViewIds2.attachment_item || viewId == ViewIds2.uploadImage) {

            // Shows the attachment's name without its extension: "report.pdf" gives "report", a
            // name with no dot is shown whole, and lastIndexOf keeps earlier dots, so "a.b.txt"
            // gives "a.b".
            FeedItem clt = attachmentList.get((Integer) view.getTag());

            attachDialog = new Dialog(activityRef.get());
            attachDialog.setTitle(getString(StringIds.attachment));
            attachDialog.setContentView(ResourceIds.dialog_attachment);

            int baseIdx = (clt.detail.lastIndexOf(".") == -1) ? clt.detail.length()
                    : clt.detail.lastIndexOf(".");
            String noExtension = clt.detail.substring(0, baseIdx);

            TextView fileName = (TextView) attachDialog.findViewById(ViewIds2.attachment_name_edit);
            fileName.setText(noExtension);
            attachDialog.findViewById(ViewIds2.attachment_extra_row).setVisibility(View.GONE);

            TextView fileSize = (TextView) attachDialog.findViewById(ViewIds2.attachment_size_text);
            fileSize.setText(MediaFileUtils.formatFileSize(clt.body));

            ImageView fileIcon = (ImageView) attachDialog.findViewById(ViewIds2.attachment_icon);
            fileIcon.setImageResource(MediaFileUtils.getFileIconRes(clt.title));

            attachDialog.findViewById(ViewIds2.attachment_save_button).setOnClickListener(new SaveAttachmentClickListener(this, clt));
            attachDialog.findViewById(ViewIds2.attachment_remove_button).setOnClickListener(new RemoveAttachmentClickListener(this, clt));
            attachDialog.findViewById(ViewIds2.attachment_rename_button).setOnClickListener(new RenameAttachmentClickListener(this, clt));

            attachDialog.show();
            attachDialog.findViewById(ViewIds2.attachment_name_edit)
                    .setOnFocusChangeListener(new SoftInputFocusListener2(this));

            // ── Attachment row: reset and re-queue ─────────────────────────────────────────────
        } else if (viewId == ViewIds2.attachment_retry) {
            // Retry clears the pending name, redraws the row and puts the item back into the
            // upload group.
            FeedItem resetAtt = attachmentList.get((Integer) view.getTag());
            resetAtt.attachment.pendingUploadName = -1;
            Utility.resetAttachmentRow(resetAtt, ((LinearLayout) findViewById(ViewIds2.attachment_container)));
            upsertAttachment(resetAtt);
        }
    }
	/*
	 * to show share option which will help the user to share the task
	 */
	private void showShareOptions() {
		/*
		 * builds the list of menu options, removes the ones the user
		 * may not use and shows them in a popup
		 */
		Vector<Integer> lList_call = new Vector<Integer>();
		// Starts from all four menu items and removes those the user may not use.
		lList_call.add(StringIds.menuEditTask);
		lList_call.add(StringIds.menuTaskUpdates);
		lList_call.add(StringIds.menuTaskLink);
		lList_call.add(StringIds.menuShareTask);
		boolean isAllowedForSharing  = false;
		/*
		 * if task is not null then remove the options the user can't use;
		 * if the task is a project task then check whether the user has
		 * permission to share it or not
		 */
		if(task != null)
		{
			// Sharing is granted to the owner, a system user or a reviewer.
			if(task.ownerId != null && task.ownerId.equals(Engage.currentUserId))
				isAllowedForSharing = true;
			else if(Utility.isSystemUser(activityRef.get()))
				isAllowedForSharing = true;
			else if(canShare)
				isAllowedForSharing = true;
			if(!isAllowedForSharing){
				lList_call.remove(Integer.valueOf(StringIds.menuShareTask));
			}else if(EngageApp.loadAppType() == 1){
				if(task.isProjectTask){
					lList_call.remove(Integer.valueOf(StringIds.menuShareTask));
				}
			}
			// Edit stays only when isTaskOwner agrees.
			if(!isTaskOwner(task))
				lList_call.remove(Integer.valueOf(StringIds.menuEditTask));
		}
		// The popup helper takes plain ints, so the remaining ids are copied out in order.
		int lKeys[] = new int[lList_call.size()];
		for(int i = 0; i < lList_call.size(); i++)
		{
			lKeys[i] = (Integer)lList_call.get(i);
		}
		assigneePopup = UiUtils.createListPopup(lKeys, activityRef.get(),new MenuItemClickListener2(this, (byte) 0),"Share an Update");
		/*
		 * the popup is shown at the top right corner below the header
		 */
		View lView = findViewById(ViewIds2.shareAnchor);
		// Anchored at the top right, one margin from the edge and half the header height plus one
		// margin down.
		assigneePopup.showAtLocation(lView, Gravity.TOP|Gravity.RIGHT,(int) getResources().getDimension(ResourceIdsPrimary.popupMargin),  ((int) getResources().getDimension(ResourceIdsPrimary.headerHeight)/2 + (int) getResources().getDimension(ResourceIdsPrimary.popupMargin)));
	}
	private void sendUnavailableMessage()
	{
		// Copies the task link; on success the confirmation text goes to uiHandler as a message
		// with what = -1, the form this class uses for user messages.
		if(Utility.copyToClipboard(task.link,activityRef.get()))
		{
			Message lMessage = uiHandler.obtainMessage(-1,0,0,getString(StringIds.copiedToClipboard));
			uiHandler.sendMessage(lMessage);
		}
	}
	private void showConfirmDialog()
	{
		// Builds and shows the confirm dialog in appDialog; both buttons are handled by onClick.
		appDialog = new AppCompatDialog(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
		appDialog.setTitle(getString(StringIds.confirmTitle));
		appDialog.setContentView(ResourceIds.confirmDialog);

		appDialog.findViewById(ViewIds2.confirmText);
		String preText = "'"+Engage.engageTag+"'" ;
		boolean engageFlag = Engage.engageFlag;
		appDialog.show();

		Button okButton = (Button) appDialog.findViewById(ViewIds2.confirmOk);
		Button cancelButton = (Button) appDialog.findViewById(ViewIds2.confirmCancel);	
		okButton.setOnClickListener(activityRef.get());
		cancelButton.setOnClickListener(activityRef.get());
	}
	private void setPanelVisible(boolean visibility) {
		// Visible makes the project panel clickable through onClick with an editable background;
		// hidden removes the listener and the background.
		if(visibility){
			findViewById(ViewIds2.projectIndicator).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.projectPanel).setFocusable(true);
			findViewById(ViewIds2.projectPanel).setOnClickListener(activityRef.get());
			findViewById(ViewIds2.projectPanel).setBackgroundResource(ViewIds.editableBackground);
		}else{
			findViewById(ViewIds2.projectIndicator).setVisibility(View.GONE);
			findViewById(ViewIds2.projectPanel).setFocusable(false);
			findViewById(ViewIds2.projectPanel).setOnClickListener(null);
			findViewById(ViewIds2.projectPanel).setBackgroundResource(0);
		}
	}
	/*
	 * opens the project list with the selected project ID
	 */
	final void openProjectList(){
		// Opens the project picker with action 2 and request code 1. Request code 1 is also the
		// reviewer picker's, but onActivityResult chooses its branch by the action extra, so
		// action 2 is read as a project change. textMapB is seeded with the current id and cleared
		// after the result.
		Intent intent = new Intent(getApplicationContext(),SelectProjects.class);
		intent.putExtra("action",2);	
		intent.putExtra("whichTeam", "PRJ");
		ChatDataManager.textMapB.clear();	
		ChatDataManager.textMapB.put(projectId, "");
		ArrayList<String> lList = new ArrayList<String>();
		lList.add(projectId);
		intent.putExtra("projectId",lList);
		this.leavingScreen = true;
		startActivityForResult(intent, 1);
	}
	private void updateTaskRow() {
		// Shows the linked item; its tag holds the linked item id, or "-1" when there is none.
		container.setVisibility(View.VISIBLE);
		/*
		 * if the task has a linked item its name and id are shown,
		 * otherwise the text is set to empty and the tag to minus 1
		 *  */
		if(task!=null&&task.linkedItemName!=null&&!task.linkedItemName.isEmpty()){
			container.findViewById(ViewIds2.linkedItemText).setTag(task.linkedItemId);
			((TextView)container.findViewById(ViewIds2.linkedItemText)).setText(task.linkedItemName);
		}else{
			container.findViewById(ViewIds2.linkedItemText).setTag("-1");
			((TextView)container.findViewById(ViewIds2.linkedItemText)).setText("");
		}
		// Editable for new or edited tasks, with linked-item listeners bound in project or
		// personal mode.
		if(isEditing || task == null)
		{
			container.setBackgroundResource(ViewIds.editableBackground);
			if(container.getVisibility() == View.VISIBLE)
			{	
				container.findViewById(ViewIds2.linkedItemArrow).setVisibility(View.VISIBLE);
				container.setBackgroundResource(ViewIds.editableBackground);
				if(projectId!=null&&!projectId.equals("-1")){
					setActionClickListeners(true);
				}else{
					setActionClickListeners(false);
				}

			}
		}else
		{	
			container.findViewById(ViewIds2.linkedItemArrow).setVisibility(View.GONE);
			container.setBackgroundResource(0);

		}
	}
	/*
	 * shows the given project, or the first known one when the id is empty
	 */
	private void updateProject(String id) {
		// An empty id picks the first cached project, leaving projectId empty when there is none;
		// any other id, including null or "-1", is taken as is.
		if(id != null && id.length() == 0){
			ProjectCache.getInstance();
			Vector<Project> lProjects = ProjectCache.getProjects();
			if(lProjects.size() > 0){
				projectId = lProjects.get(0).id;
			}
		}else{
			projectId = id;
		}
		ProjectCache.getInstance();
		Project lProject = ProjectCache.getProject(projectId);
		// Known project: show its name and hide the private panel. The row is editable only for a
		// new or edited task and only when FeatureFlags.canChangeProject is set.
		if(lProject != null){
			setPanelVisible(false);
			((TextView)findViewById(ViewIds2.visibilityText)).setText(getString(StringIds.projectVisibility));
			dueRow.findViewById(ViewIds2.projectText).setTag(lProject.id);
			((TextView)dueRow.findViewById(ViewIds2.projectText)).setText(lProject.name);
			updateTaskRow();
			if(!isEditing && task != null){
				dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
				dueRow.setBackgroundResource(0);
				return;
			}
			if(FeatureFlags.canChangeProject){
				dueRow.setBackgroundResource(ViewIds.editableBackground);
				dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
				setStatusClickListeners();
				return;
			}
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
			dueRow.setBackgroundResource(0);
			return;
		}
		// A real id missing from the cache: a project task shows its stored project name and is
		// editable only in edit mode; otherwise the row stays editable and the user is told the
		// project was not found.
		if(projectId != null && !projectId.equals("-1")){
			if(task != null && task.isProjectTask){
				setPanelVisible(true);
				((TextView)findViewById(ViewIds2.visibilityText)).setText(getString(StringIds.privateVisibility));
				dueRow.findViewById(ViewIds2.projectText).setTag(projectId);
				((TextView)dueRow.findViewById(ViewIds2.projectText)).setText(task.projectName);
				updateTaskRow();
				if(isEditing){
					dueRow.setBackgroundResource(ViewIds.editableBackground);
					dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
					setStatusClickListeners();
					return;
				}
				dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
				dueRow.setBackgroundResource(0);
				return;
			}
			dueRow.setBackgroundResource(ViewIds.editableBackground);
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
			setStatusClickListeners();
			Toast.makeText(activityRef.get(), "No " + LabelStrings.projectLabel + " found", Toast.LENGTH_LONG).show();
			return;
		}
		// No project: personal task, private panel shown, empty project name, same editable rules
		// as a known project.
		setPanelVisible(true);
		((TextView)findViewById(ViewIds2.visibilityText)).setText(getString(StringIds.privateVisibility));
		dueRow.findViewById(ViewIds2.projectText).setTag(projectId);
		((TextView)dueRow.findViewById(ViewIds2.projectText)).setText("");
		updateTaskRow();
		if(!isEditing && task != null){
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
			dueRow.setBackgroundResource(0);
			return;
		}
		if(FeatureFlags.canChangeProject){
			dueRow.setBackgroundResource(ViewIds.editableBackground);
			dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.VISIBLE);
			setStatusClickListeners();
			return;
		}
		dueRow.findViewById(ViewIds2.projectArrow).setVisibility(View.GONE);
		dueRow.setBackgroundResource(0);
	}
	private void showDurationDialog(Context context) {
		/*
		 * to show dialog duration setting
		 */
		TextView reminderTextView = (TextView)findViewById(ViewIds2.reminderValue);
		// Reminder dialog: the effort section is hidden and the value and unit are prefilled from
		// the form.
		TextView reminderOptionTextView = (TextView)findViewById(ViewIds2.reminderUnit);
		commentDialog2 = new AppCompatDialog(context, EngageResourceIdsPrimary.dialogTheme);
		commentDialog2.setTitle(AppConstants.taskLabel + " " + getString(StringIds.reminderTitle));		

		commentDialog2.setContentView(ResourceIds.durationDialog);
		commentDialog2.findViewById(ViewIds2.reminderSection).setVisibility(View.VISIBLE);
		commentDialog2.findViewById(ViewIds2.effortSection).setVisibility(View.GONE);
		Spinner spinner = 
				(Spinner) commentDialog2.findViewById(ViewIds2.reminderUnitSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				(Context)activityRef.get(), LayoutIds.durationUnits,
				android.R.layout.simple_spinner_item);
		adapter.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter); 
		/*
		 * following code is used to set the default text 
		 * and different option
		 */
		if(reminderTextView !=null && reminderTextView.length() > 0){	
			EditText et = (EditText)commentDialog2.findViewById(ViewIds2.reminderInput);
			et.setText(reminderTextView.getText().toString());

			// Spinner row 0 is the default unit, 1 the alternate unit, 2 anything else; an empty
			// unit selects row 0.
			if(reminderOptionTextView !=null && reminderOptionTextView.length() > 0 && !reminderOptionTextView.getText().equals(getString(StringIds.durationUnitDefault)))
				if(reminderOptionTextView.getText().equals(getString(StringIds.durationUnitAlternate)))
					spinner.setSelection(1);
				else
					spinner.setSelection(2);
			else	
				spinner.setSelection(0);
		}

		commentDialog2.show();

		commentDialog2.findViewById(ViewIds2.reminderInput).setOnFocusChangeListener(new DialogSoftInputFocusListener(this));

		Button okButton = (Button) commentDialog2.findViewById(ViewIds2.reminderOk);
		Button cancelButton = (Button) commentDialog2.findViewById(ViewIds2.reminderCancel);	
		// OK and Cancel go to onClick, which finds this dialog through commentDialog2.
		okButton.setOnClickListener(activityRef.get());
		cancelButton.setOnClickListener(activityRef.get());
	}
	private void showEffortDialog(Context context) {		
		/*
		 * to show effort dialog
		 */
		TextView reminderTextView = (TextView)findViewById(ViewIds2.effortValue);
		// Same dialog with the effort section shown, kept in alertDialog.
		TextView reminderOptionTextView = (TextView)findViewById(ViewIds2.effortUnit);		
		alertDialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialogTheme);
		alertDialog.setTitle(AppConstants.taskLabel + " " + getString(StringIds.effortTitle));	
		alertDialog.setContentView(ResourceIds.durationDialog);
		alertDialog.findViewById(ViewIds2.reminderSection).setVisibility(View.GONE);
		alertDialog.findViewById(ViewIds2.effortSection).setVisibility(View.VISIBLE);
		Spinner spinner = (Spinner) alertDialog.findViewById(ViewIds2.effortUnitSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				(Context)activityRef.get(), LayoutIds.durationUnits,
				android.R.layout.simple_spinner_item);
		adapter.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter); 

		if(reminderTextView !=null && reminderTextView.length() > 0){	
			EditText et = (EditText)alertDialog.findViewById(ViewIds2.effortInput);
			et.setText(reminderTextView.getText().toString());

			if(reminderOptionTextView !=null && reminderOptionTextView.length() > 0 && !reminderOptionTextView.getText().equals(getString(StringIds.durationUnitDefault)))
				if(reminderOptionTextView.getText().equals(getString(StringIds.durationUnitAlternate)))
					spinner.setSelection(1);
				else
					spinner.setSelection(2);
			else	
				spinner.setSelection(0);
		}
		alertDialog.show();
		alertDialog.findViewById(ViewIds2.effortInput).setOnFocusChangeListener(new FocusSoftInputListener(this));

		Button okButton = (Button) alertDialog.findViewById(ViewIds2.effortOk);
		Button cancelButton = (Button) alertDialog.findViewById(ViewIds2.effortCancel);	
		okButton.setOnClickListener(activityRef.get());
		cancelButton.setOnClickListener(activityRef.get());
	}
	private void showVisibilityDialog(Context context) {
		/*
		 * show visiblity dialog
		 */
		TextView sharedWithTextView = (TextView)findViewById(ViewIds2.visibilityText);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, EngageResourceIdsPrimary.dialogTheme);
		builder.setTitle(AppConstants.taskLabel + " " + getString(StringIds.visibilityTitle));
		builder.setIcon(0);
		/*
		 * the flag selects the position in the item list: 0 for private, 1 otherwise
		 */
		boolean isShared =!"Private".equalsIgnoreCase(sharedWithTextView.getText().toString()) ;

		builder.setSingleChoiceItems(LayoutIds.visibilityOptions,isShared?1:0, new PrivacyChoiceListener(this, sharedWithTextView)).create().show();

	}
	private void showDatePicker(TextView taskDueText ) {
		/*
		 * Launch the datepicker dialog
		 */
		final Calendar c = Calendar.getInstance();
		// The marker for a chosen date is off when viewing, when no due date is set, or when
		// neither the shown text nor the stored date can be parsed.
		boolean displayDateSelectedMsg = true;
		pickerYear = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);

		day = c.get(Calendar.DAY_OF_MONTH);

		long nowInMilliSeconds = System.currentTimeMillis();		

		// Viewing an existing task opens the picker at today.
		if (!isEditing && task != null) {
			displayDateSelectedMsg = false;
		} else {
			try {	
				String lDate = taskDueText.getText().toString();
				if (lDate.equalsIgnoreCase(getString(StringIds.noDueDate))
						) {
					displayDateSelectedMsg = false;
				} else {
					parseDate(lDate);

					// set the calender with the values

					c.set(Calendar.YEAR, pickerYear);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);
				}
			} catch (NumberFormatException e) {
				// The stored due date is epoch seconds, turned into text before parsing.
				if(task != null && task.dueDate !=null && !task.dueDate.isEmpty())
				{
					parseDate(DateTimeUtils.epochToDateString(task.dueDate));

					// set the calender with the values

					c.set(Calendar.YEAR, pickerYear);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);

				} else {
					displayDateSelectedMsg = false;
				}

			}
		}

		// Past days are blocked by the minimum date of now.
		new DatePickerBuilder(getSupportFragmentManager())
		.setListener(dateListener)
		.setInitialDate(new Date(c.getTimeInMillis()))
		.setMinDate(nowInMilliSeconds)
		.setDateSelected(displayDateSelectedMsg)
		.applyDefaults()
		.build()
		.show();
	}
	/*
	 * reads month, day and year from a date written as MM-dd-yyyy or MM/dd/yyyy (as the date field
	 * shows it)
	 */
	private void parseDate(String date) {
		// Splits on "-" or "/" and reads month, day and year in that order. The month is lowered by one
		// because Calendar months start at 0, so a first field of "01" gives month 0. A value that
		// is not a number throws NumberFormatException, which showDatePicker catches.
		String[] lSeparatedList = date.split("[-/]");
		if(lSeparatedList.length != 0){
			month = Integer.parseInt(lSeparatedList[0])-1;
			day = Integer.parseInt(lSeparatedList[1]);
			pickerYear = Integer.parseInt(lSeparatedList[2]);
		}
	}
	private void showPriorityDialog(Context context) {
		// Ids, labels and colours are read in the map's iteration order, so a row's index matches
		// its id and colour while every value in priorityMap is non-null. The row whose label
		// matches the form is checked.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, EngageResourceIdsPrimary.dialogTheme);
		builder.setTitle(AppConstants.taskLabel+ " Priority");
		builder.setIcon(0);
		TextView txtView = (TextView)findViewById(ViewIds2.priorityText);
		ImageView img = (ImageView)findViewById(ViewIds2.priorityIcon);
		Vector<String> lVectId = new Vector<String>();
		lVectId.addAll(AppConstants.priorityMap.keySet());
		Vector<String> lVectLabel = new Vector<String>();
		Vector<String> lVectColor = new Vector<String>();
		for(Map.Entry entry : AppConstants.priorityMap.entrySet()){
			if(entry.getValue() != null)
			{	
				lVectLabel.add(((String[])entry.getValue())[0]);
				lVectColor.add(((String[])entry.getValue())[1]);
			}
		}
		int selectedIndex = lVectLabel.indexOf(txtView.getText().toString());
		builder.setSingleChoiceItems(lVectLabel.toArray(new String[lVectLabel.size()]), selectedIndex, new SelectionDialogListener(this, txtView, lVectLabel, lVectId, lVectColor, img)).create().show();
	}
	private void showStatusDialog(Context context) {
		// Same lists as the status branch in onClick, with "Not Specified" at index 0 of both.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, EngageResourceIdsPrimary.dialogTheme);
		builder.setTitle(AppConstants.taskLabel+ " " + getString(StringIds.statusTitle));
		builder.setIcon(0);
		TextView txtView = (TextView)findViewById(ViewIds2.statusText);
		TextAwesome lTextAwesome = (TextAwesome) findViewById(ViewIds2.statusIcon);
		statusIds = new Vector();
		statusIds.add("Not Specified");
		if(AppConstants.statusDetails.keySet().isEmpty()){
			AppConstants.loadStatuses();
		}
		statusIds.addAll(AppConstants.statusDetails.keySet());
		statusLabels = new Vector();
		statusLabels.add("Not Specified");
		for(Map.Entry entry : AppConstants.statusDetails.entrySet()){
			if(entry.getValue() != null)
				statusLabels.add(((String[])entry.getValue())[0]);
		}
		selectedStatus = txtView.getText().toString();
		int selectedIndex = statusLabels.indexOf(selectedStatus);
		builder.setSingleChoiceItems((String[])statusLabels.toArray(new String[statusLabels.size()]), selectedIndex, new TaskDetailsDialogListener(this, lTextAwesome,txtView)).create().show();
	}
	private static Vector resolveCommands(ArrayList pList2_call){
		/*
		 * looks up the colleagues for the given ids
		 */
		Vector lVector = new Vector();
		// Ids not in ColleagueCache are skipped; when none resolve, Engage.pendingIntentData is
		// returned alone. The shared sessionProperties map is cleared as a side effect.
		if(pList2_call.size()>0){
			for(int i=0;i<pList2_call.size();i++){
				ColleagueCache.getInstance();
				Colleague lColleague = ColleagueCache.getColleague((String)pList2_call.get(i));
				if(lColleague != null)	{
					lVector.add(lColleague);
				}
			}
		}
		if(lVector.size() == 0){
			lVector.add(Engage.pendingIntentData);
		}
		if(ChatDataManager.sessionProperties !=null)ChatDataManager.sessionProperties.clear();
		return lVector;
	}
	/*
	 * looks up the colleagues for the given ids; when none is found and a
	 * project is selected an unassigned entry is added instead
	 */
	private Vector resolveAssignees(ArrayList pList){
		Vector lVector = new Vector();
		if(pList.size()>0){
			for(int i=0;i<pList.size();i++){
				ColleagueCache.getInstance();
				Colleague lColleague = ColleagueCache.getColleague((String)pList.get(i));
				if(lColleague != null)	{
					lVector.add(lColleague);
				}
			}
		}
		if(lVector.size() == 0){
			if(projectId != null && !projectId.isEmpty() && !projectId.equals("-1")){
				lVector.add(new Colleague("-1", activityRef.get().getString(StringIds.unassigned)));
			}else{
				// With no project the fallback is Engage.pendingIntentData, as in resolveCommands.
				lVector.add(Engage.pendingIntentData);
			}
		}
		if(ChatDataManager.sessionProperties !=null)ChatDataManager.sessionProperties.clear();
		return lVector;
	}
	/*
	 * when user click on back button of application 
	 * select page is applied according to the functionalities performed by user
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			Utility.hideKeyboard(activityRef.get());
			// Home with unsaved changes asks first; in edit mode it only leaves edit mode and
			// reports the item as unhandled; otherwise it finishes with refreshRequired and
			// restores the drawer's landing selection.
			if(hasChanges){
				showDiscardDialog();
			}else if(isEditing){
				isEditing=false;
				onPlaybackAction(AppConstants.taskLabel + " " + getString(StringIds.editCancelled));
				if(task!=null && !isEditing && task.isProjectTask){
					updateTaskRow();
				}
				checkTermsOfService();
				return false;
			}else{

				Intent intent = new Intent();
				intent.putExtra("refreshRequired",
						this.refreshRequired);
				setResult(RESULT_OK, intent);
				leavingScreen = true;
				finish();
				selectLandingPage();
			}

			return true;
		}
		return  super.onOptionsItemSelected(item);
	}
	private void selectLandingPage(){
		// Only for screens opened from the menu drawer: the saved landing page index (preferences
		// opened in mode 0, private) is reselected in the drawer.
		if(getIntent() !=null){
			if(getIntent().hasExtra("from_menu_drawer")){
				int landing_page_index = getSharedPreferences(PrefKeys.PREFERENCES_NAME, 0).getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX);
				MenuDrawer.setSelectedIndex(landing_page_index);
			}
		}
	}
	private void bindHeaderClicks(boolean clickable) {		
		// Both assignee-row listeners get the project flag, replacing earlier ones.
		assigneeRow.findViewById(ViewIds2.assigneeButton).setOnClickListener(new LoadClickListener(this, clickable));
		assigneeRow.setOnClickListener(new ConditionalLoadClickListener(this, clickable));
	}
	/** A value was picked in one of the form's dialogs: the task now has unsaved changes. */
	final void refreshTaskView() {
		hasChanges = true;
	}
	/*
	 * marks the task as changed when the text differs from the original value
	 */
	private void markDirtyIfChanged(String current, EditText taskText) {
		// For a new task any non-empty text counts as a change; for an existing one the text is
		// compared with current, ignoring case, so "Abc" and "abc" count as equal.
		if((task == null && taskText.length() > 0) || (current != null
				&& !current.equalsIgnoreCase(taskText.getText().toString()))) {
			hasChanges = true;
		}
	}
	/*
	 * open feed activity
	 */
	final void openFeed(){
		/*
		 * check for null
		 */
		if(feedId != null){
			// Opening the post unhides it in FeedManager first.
			final Intent intent = new Intent(activityRef.get(), FeedDetailsView.class);
			intent.putExtra("feedId", feedId);
			intent.putExtra("from_task", true);
			FeedManager.getInstance();
			FeedManager.setFeedHidden(feedId,false);
			leavingScreen = true;
			startActivity(intent);
		}else if(task!= null){
			// No post id yet: ask for the task's feed with up to 15 comments (request 108); the
			// reply stores the id and calls openFeed again, which then takes the first branch.
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.loading), true, DEFAULT_ACTION_ID);
			String taskId = task.id;
			/*
			 * request the feed of the task
			 */
			TransactionQManager.getInstance().addToSecondaryQueue((new HttpRequest("GET", PrefKeys.TASK_ACTION_URL + taskId+"/feed.json?comment_limit=15", Utility.getSessionCookie(), 108, new String[1],
					ChatDataManager.engageComm, activityRef.get(),
					task)));

		}
	}

	/**
	 * Handles results from the camera, recorder, pickers and colleague and project screens, keyed
	 * by request code and, in the default branch, by the action extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The project's selected items are cleared for every request except the milestone picker,
		// even when the result is cancelled.
		if (projectId != null && requestCode != ACTION_REMOVE) {
			ProjectCache.getInstance();
			ProjectInfo project = ProjectCache.getProject(projectId);
			if (project != null) {
				project.selectedItems.clear();
			}
		}
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case 205: // photo taken with the camera
				// The photo is reloaded with rotation applied and written back over the same file
				// as JPEG at quality 100, then added as a new image attachment.
				if (cameraFile != null) {
					List<Bitmap> bMapArray;
					bMapArray = (List<Bitmap>) MediaFileUtils.loadImageWithRotation(cameraFile.getAbsolutePath());
					if (bMapArray.size() > 0) {
						Bitmap bitmap = null;
						bitmap = bMapArray.get(0);
						try {
							FileOutputStream out = new FileOutputStream(cameraFile);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
							out.close();
						} catch (Exception e) {
							ErrorLogger.log(e);
						}

						attachmentName = cameraFile.getName();
						attachmentPath = cameraFile.getPath();
						attachmentTime = "" + System.currentTimeMillis();
						attachmentSize = cameraFile.length() + "";

						findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
						final FeedItem model = new FeedItem();
						model.id = "" + System.currentTimeMillis();
						model.name = cameraFile.getName();
						model.size = "" + cameraFile.length();
						model.path = cameraFile.getPath();
						model.type = "image";
						model.timestamp = System.currentTimeMillis();
						model.isNew = true;
						addAttachment(model);
						populateAttachments();
						scheduleRefresh();
					}
				}
				break;
			case 206: // recorded video
				if (attachmentFile != null) {

					// An empty target file means the recorder left its video elsewhere: the newest
					// video is copied in through a file channel and the source is deleted through
					// the content resolver.
					if (attachmentFile.length() == 0) {
						try {
							String videoPath = MediaFileUtils.getLastVideoPath(activityRef.get());
							if (videoPath.length() != 0) {
								final Uri uri;
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
									uri = Utility.getFileUri((Context) activityRef.get(), new File(videoPath));
								} else {
									uri = Uri.fromFile(new File(videoPath));
								}
								AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(uri, "r");
								if (videoAsset != null) {
									FileInputStream in = videoAsset.createInputStream();
									FileOutputStream out = new FileOutputStream(attachmentFile);
									FileChannel inChannel = in.getChannel();
									FileChannel outChannel = out.getChannel();
									inChannel.transferTo(0, inChannel.size(), outChannel);
									in.close();
									out.close();
									videoAsset.close();
								}

								// Delete the original file after copying it
								final Uri deleteUri;
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
									deleteUri = Utility.getFileUri((Context) activityRef.get(), new File(videoPath));
								} else {
									deleteUri = Uri.fromFile(new File(videoPath));
								}
								getContentResolver().delete(deleteUri, null, null);
							}
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}

					attachmentName = attachmentFile.getName();
					attachmentPath = attachmentFile.getPath();
					attachmentTime = "" + System.currentTimeMillis();
					attachmentSize = attachmentFile.length() + "";

					findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
					final FeedItem model = new FeedItem();
					model.id = "" + System.currentTimeMillis();
					model.name = attachmentFile.getName();
					model.size = "" + attachmentFile.length();
					model.path = attachmentFile.getPath();
					model.type = "video";
					model.timestamp = System.currentTimeMillis();
					model.isNew = true;
					addAttachment(model);
					populateAttachments();
					scheduleRefresh();
				}
				break;
			case 208: // media browser
				// Audio recorder result: only the first returned item is added.
				if (data != null) {
					final ArrayList<FeedItem> models = new ArrayList();
					models.addAll((ArrayList<FeedItem>) data.getSerializableExtra("updated_list"));
					findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
					addAttachment(models.get(0));
					populateAttachments();
					scheduleRefresh();
				}
				break;
			case 8: // file browser
				// Request 8 serves the camera (a single captured_item) and the gallery and file
				// pickers (a list handled by processPickedItems).
				findViewById(ViewIds2.attachmentLayout).setVisibility(View.VISIBLE);
				if (data != null && data.hasExtra("captured_item"))
					addAttachment((FeedItem) data.getSerializableExtra("captured_item"));
				else if (data != null) {
					processPickedItems(data);
				}

				populateAttachments();
				scheduleRefresh();
				break;
			default:
				if (data != null) {
					final Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Action -1 means no action extra was sent; data holds the picked ids.
						int action = bundle.getInt("action", -1);
						final ArrayList<String> res = data.getExtras().getStringArrayList("data");

						if (action == ACTION_REMOVE) {
							hasChanges = true;
							// This local holds the milestone id and shadows the projectId field,
							// which is left unchanged here.
							final String projectId = "" + bundle.getString("sel_milestone_id", "");
							if (!projectId.isEmpty()) {
								final Milestone milestone = findProjectById(projectId);
								if (milestone != null) {
									container.setVisibility(View.VISIBLE);
									container.findViewById(ViewIds2.milestoneLayout).setVisibility(View.VISIBLE);
									container.findViewById(ViewIds2.milestoneName).setTag(milestone.id);
									((TextView) container.findViewById(ViewIds2.milestoneName)).setText(milestone.name);
								}
							}
						} else if (action == 0 && !assignMode) {
							hasChanges = true;
							// Request code 0 is the assignee picker and 1 the reviewer picker. The
							// picked list replaces the field and names and ids are rebuilt from
							// it: ids u1 and u2, both cached, give two names and those two ids,
							// while an uncached id drops out.
							if (requestCode == 0) {
								previousAssignees = res;
								categoryText = createResponsibleList2(resolveCommands(previousAssignees));
							} else if (requestCode == 1) {
								addedItems = res;
								assigneeText = createReviewerList2(resolveCommands(addedItems));
							}
						} else if (action == 1) {

							hasChanges = true;
							if (requestCode == 0) {
								previousAssignees = res;
								categoryText = createResponsibleList2(resolveCommands(previousAssignees));
							} else if (requestCode == 1) {
								addedItems = res;
								assigneeText = createReviewerList2(resolveCommands(addedItems));
							}
						} else if (action == 2) {
							// A new project resets the assignee to the placeholder, makes the
							// current member the only reviewer and clears the linked milestone.
							hasChanges = true;
							projectId = (res == null || res.isEmpty() ? "" : ("" + res.get(0)));
							categoryText = createResponsibleList2(resolveCommands(new ArrayList()));
							updateProject(projectId);
							addedItems.clear();
							addedItems.add(Engage.currentMember.id);
							assigneeText = createReviewerList2(resolveCommands(addedItems));
							container.findViewById(ViewIds2.milestoneName).setTag("-1");
							((TextView) container.findViewById(ViewIds2.milestoneName)).setText("");
						}
						// The picker maps are cleared after every result that carried extras.
						ChatDataManager.textMapA.clear();
						ChatDataManager.textMapB.clear();

					}
				}
		}
	}


	private void scheduleRefresh() {
		// Posted to the scroll view, so it runs after the views added above have gone through
		// layout.
		scrollView.post(new ScrollToBottomRunnable(this));
	}


	private static boolean isTaskOwner(Task task) {
		// An accepted task returns false before any other test. Otherwise the owner, the assignee,
		// a listed member, or anyone for an open task with no assignee passes; an assignedTo of
		// empty or "null" counts as no assignee.
		if (task != null) {

			if (task.acceptanceStatus != null && (task.acceptanceStatus.equalsIgnoreCase("Accepted"))) {
				return false;
			}

			if (task.ownerId != null && task.ownerId.equals(Engage.currentUserId)) {
				return true;
			}
			if (task.assignedTo != null && task.assignedTo.equals(Engage.currentUserId)) {
				return true;
			}
			if (task.memberList != null) {
				Vector vector = task.memberList;
				for (int i = 0; i < vector.size(); i++) {
					if (((KeyValuePair) vector.elementAt(i)).key.equals(Engage.currentUserId)) {
						return true;
					}
				}

			}
			if (task.isOpen && (task.assignedTo == null || task.assignedTo.length() == 0 || task.assignedTo.equals("null"))) {
				return true;
			}
		}
		return false;
	}

	private boolean canEdit(Task task) {
		// True for the owner, an admin, or a reviewer of the task.
		if (task.ownerId != null && task.ownerId.equals(Engage.currentUserId)) {
			return true;
		}

		if (Utility.isAdmin(activityRef.get())) {
			return true;
		}

		if (canShare) {
			return true;
		}

		return false;
	}

	private void deleteTask() {
		// Queues a DELETE by task id with request code 105 and sets the static dataChanged flag at
		// once; the reply closes the screen.
		if (task != null) {
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.progressMessage), true, "1");
			String taskId = task.id;

			String[] parameters = new String[1];

			HttpRequest request = new HttpRequest("DELETE", PrefKeys.deleteTaskUrl + taskId + ".json", Utility.getRequestHeaders(), 105, parameters, ChatDataManager.engageComm, activityRef.get(), task);
			TransactionQManager.getInstance().addToSecondaryQueue(request);
			dataChanged = true;
		}
	}

	private void saveTask() {

		// Check if project/update is set
		if (task == null && (Engage.members || !LabelStrings.allowTaskWithoutProject)) {
			// A new task must have a real project when members mode is on or tasks without a
			// project are not allowed.
			if (projectId == null || projectId.equals("-1") || projectId.isEmpty()) {
				Toast.makeText(activityRef.get(), "Please select a " + LabelStrings.projectPlural, Toast.LENGTH_LONG).show();
				return;
			}
		}

		// From here on "-1" (personal) is sent as an empty project id.
		if (projectId == null || projectId.equals("-1")) {
			projectId = "";
		}

		/**
		 * Get title
		 */
		String title = ((EditText) findViewById(ViewIds2.titleInput)).getText().toString().trim();
		// The title is trimmed and encoded; an empty title stops the save with a message.
		if (title.length() > 0) {
			title = Utility.encodeText(title);
		} else {
			Toast.makeText(activityRef.get(),

					getString(StringIds.titleRequiredPrefix)
					.concat(" ").concat(AppConstants.taskLabel).concat(" ").concat(getString(StringIds.titleRequiredSuffix)),
					Toast.LENGTH_SHORT).show();
			return;
		}

		/**
		 * Get due date
		 */

		String dueDateFmt = "ondate";
		String dateText = "";
		// The due format is "ondate" unless the no-date label is shown.
		String date = ((TextView) findViewById(ViewIds2.taskDateText)).getText().toString();
		if (date.equalsIgnoreCase(getString(StringIds.noDateText))) {
			dueDateFmt = "unspecified";
		} else {

			Calendar calendar = Calendar.getInstance();
			int f_month = calendar.get(Calendar.MONTH) + 1;
			int f_day = calendar.get(Calendar.DAY_OF_MONTH);
			int f_year = calendar.get(Calendar.YEAR);

			// Today is written as month-day-year with a 1-based month, the form parseDateMdy
			// reads.
			String today = "" + f_month + "-" + f_day + "-" + f_year;

			// Without isDirty any date before today is refused.
			if (!isDirty) {
				if (DateTimeUtils.hoursBetween(DateTimeUtils.parseDateMdy("" + today), DateTimeUtils.parseDateMdy("" + date)) < 0) {
					Toast.makeText(activityRef.get(), getString(StringIds.pastDueDateError), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// With isDirty an existing task's date is checked only when it differs from the stored
			// one; the stored seconds get three zeros appended to become milliseconds.
			if (task != null && isDirty && DateTimeUtils.daysBetween(DateTimeUtils.parseDateMdy(date), Long.parseLong(task.dueDate + "000")) != 0.0) {
				if (DateTimeUtils.hoursBetween(DateTimeUtils.parseDateMdy("" + today), DateTimeUtils.parseDateMdy("" + date)) < 0) {
					Toast.makeText(activityRef.get(), getString(StringIds.pastDueDateError), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The chosen date is sent as epoch seconds.
			dateText = String.valueOf((DateTimeUtils.parseDateMdy(date) / 1000));
		}

		/**
		 * Get visibility
		 */
		String visibility = ((TextView) findViewById(ViewIds2.visibilityText)).getText().toString();


		String caption = ((EditText) findViewById(ViewIds2.task_description)).getText().toString().trim();
		// The description is encoded even when empty.
		if (caption.length() >= 0) {
			caption = Utility.encodeText(caption);
		}


		/**
		 * Assignees
		 */

		ArrayList<String> assigneeArray = new ArrayList<>();
		// Assignee ids are joined with colons, leaving out the placeholder "-1", so a list holding
		// only the placeholder gives an empty string. Nothing is added while
		// ColleagueCache.allColleagues is null.
		if (participants != null && participants.size() > 0) {
			ColleagueCache.getInstance();
			if (ColleagueCache.allColleagues != null) {
				Enumeration r_enum = participants.elements();
				while (r_enum.hasMoreElements()) {

					String memberId = ((Colleague) r_enum.nextElement()).id;

					if (!memberId.equals("-1")) {
						assigneeArray.add(memberId);
					}
				}
			}
		}
		String allAssignedTo = UiUtils.joinWithColon(assigneeArray);


		String estimate = ((TextView) findViewById(ViewIds2.estimateText)).getText().toString();


		String reviewerText = ((TextView) findViewById(ViewIds2.reviewerPermissionText)).getText().toString();
		String reviewerPermission = "";
		// Permission labels map to localized values: blank or none gives none, view-only gives
		// view-only, anything else gives modify.
		if (reviewerText.trim().length() == 0 || reviewerText.trim().equalsIgnoreCase(getString(StringIds.permissionNone))) {
			reviewerPermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionNone);
		} else if (reviewerText.trim().equalsIgnoreCase(getString(StringIds.permissionViewOnly))) {
			reviewerPermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionViewOnly);
		} else {
			reviewerPermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionModify);
		}


		/**
		 * Timespent label
		 */

		String timespent = ((TextView) findViewById(ViewIds2.timeSpentText)).getText().toString();

		/**
		 * Responsible permission label
		 */
		String responsibleText = ((TextView) findViewById(ViewIds2.responsiblePermissionText)).getText().toString();
		String responsiblePermission = "";
		if (responsibleText.trim().length() == 0 || responsibleText.trim().equalsIgnoreCase(getString(StringIds.permissionNone))) {
			responsiblePermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionNone);
		} else if (responsibleText.trim().equalsIgnoreCase(getString(StringIds.permissionViewOnly))) {
			responsiblePermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionViewOnly);
		} else {
			responsiblePermission = Utility.getLocalizedString(activityRef.get(), StringIds.permissionModify);
		}

		// The milestone comes from the milestone row's tag; "-1" is sent as empty.
		String milestoneId = "";
		if (container.findViewById(ViewIds2.milestoneName).getTag() != null) {
			milestoneId = ((String) container.findViewById(ViewIds2.milestoneName).getTag());
		}
		String channelId = "";
		if (feedId != null && feedId.length() != 0) {
			channelId = feedId;
		}

		// Any real project makes the task public; without one the visibility label decides between
		// Public and Private.
		String privacy = "";
		if (projectId != null && projectId.length() != 0 && !projectId.equals("-1")) {
			privacy = "Public";
		} else {
			if (visibility.equalsIgnoreCase("EveryOne in Network")) {
				privacy = "Public";
			} else {
				privacy = "Private";
			}
		}

		final ArrayList<FeedItem> assets = attachments;

		// No attachment details are sent inline; files travel through the upload queue.
		String attachmentDetails = "[]";


		if (task == null) {
			visibility = privacy.toLowerCase();
			Vector assignees = assigneeList;

			String categoryId = projectId;
			String messageId = parentId;


			// New task: fill the draft; -1 marks an estimate or time spent left blank.
			if (milestoneId.equals("-1")) {
				milestoneId = "";
			}

			draftTask.title = title;
			draftTask.description = caption;
			if (estimate != null && estimate.length() > 0) {
				draftTask.estimate = Integer.parseInt(estimate);
			} else {
				draftTask.estimate = -1;
			}
			draftTask.reviewerPermission = reviewerPermission;
			if (timespent != null && timespent.length() > 0) {
				draftTask.timeSpent = Integer.parseInt(timespent);
			} else {
				draftTask.timeSpent = -1;
			}
			draftTask.responsiblePermission = responsiblePermission;


			draftTask.assignedTo = allAssignedTo;
			// The lowercase due format is turned into the stored due type code.
			draftTask.dueType = AppConstants.getDueBucketCode(dueDateFmt.toLowerCase());
			draftTask.dueDate = dateText;
			draftTask.taskType = selectedType;
			draftTask.privacy = visibility;
			draftTask.memberList = assignees;
			draftTask.projectId = categoryId;
			draftTask.channelId = channelId;
			draftTask.parentId = messageId;
			draftTask.milestoneId = milestoneId;


			// With attachments the draft goes to the upload queue through uploadPacket; without
			// any, RequestUtility.createTask sends it directly.
			if (assets.size() > 0 || newAttachments.size() > 0) {
				UploadQueueManager.getInstance();
				// The queued media group is flagged as upload-requested (expanded, which the
				// uploader reads) and the files as the draft's before the packet is handed on.
				MediaItemGroup model = UploadQueueManager.findModelByTag(helper.type);
				if (model != null) {
					model.expanded = true;
				}
				for (Attachment file : draftTask.attachedFiles) file.taskId = draftTask.id;
				UploadQueueManager.getInstance().uploadPacket(draftTask);
			} else {
				RequestUtility.createTask(draftTask, activityRef.get(), attachmentDetails);
			}
			// The screen closes at once without waiting for the server, with refreshRequired
			// false.
			dataChanged = true;
			newTaskAdded = true;
			refreshRequired = false;
			Intent in = new Intent();
			in.putExtra("refreshRequired", refreshRequired);
			setResult(RESULT_OK, in);
			finish();
		} else {
			// Existing task: reviewer ids are joined with colons, and refreshRequired is set when
			// either the responsible or the reviewer text differs from what was loaded.
			ArrayList<String> rList = new ArrayList<>();
			if (assigneeList != null && assigneeList.size() > 0) {
				ColleagueCache.getInstance();
				if (ColleagueCache.allColleagues != null) {
					Enumeration r_enum = assigneeList.elements();
					while (r_enum.hasMoreElements()) {
						rList.add(((Colleague) r_enum.nextElement()).id);
					}
				}
			}
			final String str = UiUtils.joinWithColon(rList);

			if (!categoryText.equals(originalPrimarySummary)) {
				refreshRequired = true;
			} else {
				if (!assigneeText.equalsIgnoreCase(assigneeTextOriginal)) {
					refreshRequired = true;
				} else {
					refreshRequired = false;
				}
			}

			// PUT with request code 104; its reply finishes the screen.
			HttpRequest request = new HttpRequest("PUT", PrefKeys.updateTaskUrl + task.id
					+ ".json", Utility.getRequestHeaders(), 104, new String[1], ChatDataManager.engageComm, activityRef.get(), null);

			// The first value is the request's own id; the others keep this fixed order, with an
			// empty milestone for "-1".
			request.params = new String[]{"" + request.id, title, caption,
					(estimate), reviewerPermission, timespent, responsiblePermission, allAssignedTo, dueDateFmt.toLowerCase(), dateText, selectedType, privacy.toLowerCase(), str, projectId, channelId, parentId, milestoneId.equals("-1") ? "" : milestoneId, attachmentDetails};
			TransactionQManager.getInstance().addToSecondaryQueue(request);
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.progressMessage), true, "1");
		}

	}

    /**
     * Runs the base handling first, then acts on fresh replies by request code; replies served
     * from cache are returned untouched.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 apiCall) {
        new StringBuilder("cacheModified response: ").append(apiCall.response.headers);
        Response2 apiResponse = super.handleServerResponse(apiCall);

        // The branch below is chosen by apiCall.requestCode, which carries the request type. Responses
        // served from cache skip all of it and are returned unchanged.
        final int requestType = apiCall.requestCode;
        if (!apiResponse.fromCache) {
            // Failure: close the loading dialog and show the server's text. A failed task fetch
            // (107) closes the screen with RESULT_CANCELED.
            if (apiResponse.failed) {
                this.isPickerOpen = false;
                String responseMessage = apiResponse.body;
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                Message message = this.messageHandler.obtainMessage(-1, 0, 0, responseMessage);
                this.messageHandler.sendMessage(message);
                if (requestType == 107) {
                    setResult(Activity.RESULT_CANCELED);
                    finishRequested = true;
                    finish();
                }
            } else {
                this.isPickerOpen = false;
                // 105 is the delete reply: message, refreshRequired set, screen finished with
                // RESULT_OK.
                if (requestType == 105) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    Message message = this.messageHandler.obtainMessage(
                            -1,
                            0, 0,
                            AppConstants.taskLabel + " " + this.getString(StringIds.taskResultPrefix) + " "
                                    + this.getString(StringIds.taskResultSuffix)
                    );
                    this.messageHandler.sendMessage(message);
                    Intent intent = new Intent();
                    this.refreshRequired = true;
                    intent.putExtra("refreshRequired", true);
                    this.setResult(Activity.RESULT_OK, intent);
                    this.finishRequested = true;
                    this.finish();
                } else if (requestType == 112) {
                    new StringBuilder("gotResponse() - response :: ").append(apiCall.response.headers);
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");

                    HashMap data = (HashMap) apiCall.response.headers.get("data");
                    if (data != null) {
                        ArrayList members = (ArrayList) data.get("members");
                        if (members != null && members.size() > 0) {
                            this.projectId = (String) ((HashMap) apiCall.tag).get("ProjectId");
                            int original = (Integer) ((HashMap) apiCall.tag).get("original");
                            if (members.size() < Integer.valueOf("500").intValue()) {
                                this.hasMoreMembers = false;
                            } else {
                                this.hasMoreMembers = true;
                            }

                            this.openAddCoworkerScreen(original);
                        } else {
                            showMessage(StringIds.noMembersFound);
                        }
                    } else {
                        this.showMessage(StringIds.noMembersFound);
                    }

                } else if (requestType == 107) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    this.loadingLayout.setVisibility(View.GONE);
                    this.scrollView.setVisibility(View.VISIBLE);
                    this.bindTaskData(this.intentExtras);
                } else if (requestType == 106) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    if (apiResponse.headers.containsKey("data")) {
                        String action = (String) ((HashMap) apiCall.tag).get("action");
                        if (action != null && !action.isEmpty()) {
                            if (action.endsWith("e")) {
                                Message message = this.messageHandler.obtainMessage(
                                        -1,
                                        0, 0,
                                        AppConstants.taskLabel + " " + action + "d successfully ! "
                                );
                                this.messageHandler.sendMessage(message);
                            } else {
                                Message message = this.messageHandler.obtainMessage(
                                        -1,
                                        0, 0,
                                        AppConstants.taskLabel + " " + action + "ed successfully ! "
                                );
                                this.messageHandler.sendMessage(message);
                            }
                        }

                        // When the updated task has no actions left the toolbar is rebuilt; every
                        // action but Start asks the caller to refresh.
                        Task updatedTask = (Task) ((HashMap) apiResponse.headers.get("data")).get("task");
                        if (updatedTask.actions.size() == 0) {
                            this.onPlaybackAction(this.headerTitle);
                        }

                        if (action != null && !action.equalsIgnoreCase("Start")) {
                            this.refreshRequired = true;
                        } else {
                            this.refreshRequired = false;
                        }
                    } else {
                        String responseMessage = apiResponse.body;
                        Message message = this.messageHandler.obtainMessage(-1, 0, 0, responseMessage);
                        this.messageHandler.sendMessage(message);
                    }
                } else if (requestType == 344) {
                    new StringBuilder("gotResponse() - response :: ").append(apiCall.response.headers);
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    if (ChatDataManager.milestoneList != null && ChatDataManager.milestoneList.size() > 0) {
                        Intent intent = new Intent(
                                this.getApplicationContext(),
                                SelectProjectTaskMileStone.class
                        );
                        String selectedId;
                        if (this.container.findViewById(ViewIds2.milestoneField).getTag() != null) {
                            selectedId = (String) this.container.findViewById(ViewIds2.milestoneField).getTag();
                        } else {
                            selectedId = "";
                        }

                        intent.putExtra("selected_id", selectedId);
                        intent.putExtra("projectId", this.projectId);
                        this.finishRequested = true;
                        this.startActivityForResult(intent, 3);
                    } else {
                        showMessage(StringIds.noMilestonesFound);
                    }
                } else if (requestType == 345) {
                    new StringBuilder("gotResponse() - response :: ").append(apiCall.response.headers);
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    if (ChatDataManager.milestoneList == null || ChatDataManager.milestoneList.size() <= 0) {
                        this.showMessage(StringIds.noMilestonesFound);
                    } else {
                        Intent intent = new Intent(
                                this.getApplicationContext(),
                                SelectProjectTaskMileStone.class
                        );
                        String selectedId;
                        if (this.container.findViewById(ViewIds2.milestoneField).getTag() != null) {
                            selectedId = (String) this.container.findViewById(ViewIds2.milestoneField).getTag();
                        } else {
                            selectedId = "";
                        }

                        intent.putExtra("selected_id", selectedId);
                        this.finishRequested = true;
                        this.startActivityForResult(intent, 3);
                    }
                } else if (requestType == 108) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");

                    String newFeedId = (String) apiResponse.headers.get("id");
                    if (newFeedId != null && newFeedId.trim().length() > 0) {
                        this.feedId = newFeedId;
                        this.openFeed();
                    }
                } else if (requestType == 103 || requestType == 104) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    dataChanged = true;
                    this.finishRequested = true;
                    Intent intent = new Intent();
                    intent.putExtra("refreshRequired", this.refreshRequired);
                    this.setResult(Activity.RESULT_OK, intent);
                    this.finish();
                } else if (requestType == 403) {
                    this.updateAttachmentLayout();
                }

            }
        }
        return apiResponse;
    }

    private void onMembersResponse(HttpRequest2 apiCall) {
        // Same member-list handling as the 112 branch of handleServerResponse, as a separate
        // method.
        new StringBuilder("gotResponse() - response :: ").append(apiCall.response.headers);
        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");

        HashMap data = (HashMap) apiCall.response.headers.get("data");
        if (data != null) {
            ArrayList members = (ArrayList) data.get("members");
            if (members != null && members.size() > 0) {
                this.projectId = (String) ((HashMap) apiCall.tag).get("ProjectId");
                int original = (Integer) ((HashMap) apiCall.tag).get("original");
                if (members.size() < Integer.valueOf("500").intValue()) {
                    this.hasMoreMembers = false;
                } else {
                    this.hasMoreMembers = true;
                }
                this.openAddCoworkerScreen(original);
                return;
            }
            this.showMessage(StringIds.noMembersFound);
            return;
        }
        this.showMessage(StringIds.noMembersFound);
    }

    private void onSelectProjectResponse(HttpRequest2 apiCall) {
        // Same as the 344 branch: opens the milestone picker for the current project.
        new StringBuilder("gotResponse() - response :: ").append(apiCall.response.headers);
        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
        if(ChatDataManager.milestoneList != null && ChatDataManager.milestoneList.size() > 0){
            Intent intent = new Intent(
                    this.getApplicationContext(),
                    SelectProjectTaskMileStone.class
            );
            String selectedId;
            if(this.container.findViewById(ViewIds2.milestoneField).getTag() != null){
                selectedId = (String)this.container.findViewById(ViewIds2.milestoneField).getTag();
            }else {
                selectedId = "";
            }

            intent.putExtra("selected_id", selectedId);
            intent.putExtra("projectId", this.projectId);
            this.finishRequested = true;
            this.startActivityForResult(intent, 3);
        }else {
            showMessage(StringIds.noMilestonesFound);
        }
    }

    private void onSelectMilestoneResponse(HttpRequest2 apiCall) {
        // Same as the 345 branch, without a project id.
        new StringBuilder("gotResponse() - response :: ").append(apiCall.response.headers);
        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
        if(ChatDataManager.milestoneList == null || ChatDataManager.milestoneList.size() <= 0){
            this.showMessage(StringIds.noMilestonesFound);
        }else {
            Intent intent = new Intent(
                    this.getApplicationContext(),
                    SelectProjectTaskMileStone.class
            );
            String selectedId;
            if(this.container.findViewById(ViewIds2.milestoneField).getTag() != null){
                selectedId = (String)this.container.findViewById(ViewIds2.milestoneField).getTag();
            }else {
                selectedId = "";
            }

            intent.putExtra("selected_id", selectedId);
            this.finishRequested = true;
            this.startActivityForResult(intent, 3);
        }
    }

    private void showMessage(int stringId) {
        // Posts the resolved string to messageHandler with what = -1, like the replies above.
        final Message message = this.messageHandler.obtainMessage(-1, 0, 0, getString(stringId));
        this.messageHandler.sendMessage(message);
    }

    @Override
    public final void onServiceStartCompleted2() {
        // Repeats the setup of onCreate once the service is ready, recreating activityRef if it
        // was lost; a linked task not yet cached is requested with requestTaskDetails while
        // isPickerOpen is set.
        super.onServiceStartCompleted2();

        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(this);
        }

        isPickerOpen = false;
        final Bundle intent = getIntent().getExtras();
        this.intentExtras = intent;
        Toolbar toolbar = (Toolbar) this.findViewById(ViewIds2.toolbar);
        this.toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);

        this.loadingLayout = (LinearLayout) this.findViewById(ViewIds2.loadingLayout);
        this.scrollView = (NestedScrollView) this.findViewById(ViewIds2.scrollView);
        if (intent != null) {
            this.feedToTask = intent.getBoolean("feed_to_task");
            this.taskId = intent.getString("task_id");
            this.feedTitle = intent.getString("feed_title");
            this.fromLink = intent.getBoolean("FROM_LINK");
            this.feedId = intent.getString("feed_id");
            if (intent.getString("createTaskForProjectID") != null) {
                this.projectId = intent.getString("createTaskForProjectID");
            }
        }

        if (this.fromLink && this.taskId != null) {
            if (AppConstants.taskMap.get(this.taskId) == null) {
                this.isPickerOpen = true;
                this.headerTitle = AppConstants.taskLabel + " " + this.getString(StringIds.detailsTitle);
                this.onPlaybackAction(this.headerTitle);
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.scrollView.setVisibility(View.GONE);
                RequestUtility.requestTaskDetails(this.taskId, activityRef.get());
                return;
            }

            this.bindTaskData(intent);
            this.scrollView.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            return;
        }

        this.bindTaskData(intent);
        this.scrollView.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void showDiscardDialog() {
        // Only built while the activity is alive. Both buttons get TAG_DISCARD_KEY so onClick
        // treats OK as discard rather than delete.
        if (UiUtils.isActivityAlive(activityRef.get())) {
            deleteDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(),
                    (android.view.View.OnClickListener) activityRef.get(),
                    StringIds.discardTitle, StringIds.discardMessage);

            deleteDialog.findViewById(ViewIds2.dialog_ok_button).setTag(TAG_DISCARD_KEY);
            deleteDialog.findViewById(ViewIds2.dialog_cancel_button).setTag(TAG_DISCARD_KEY);
            deleteDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back follows the home button's rules: ask when there are changes, leave edit mode when
        // editing, otherwise finish with refreshRequired. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChanges) {
                showDiscardDialog();
                return true;
            } else if (isEditing) {
                isEditing = false;
                this.onPlaybackAction(AppConstants.taskLabel + " " + this.getString(StringIds.detailsTitle));
                if (task != null && !isEditing && task.editRestricted) {
                    updateTaskRow();
                }
                checkTermsOfService();
                return false;
            } else {
                this.selectLandingPage();
                android.content.Intent intent = new android.content.Intent();
                intent.putExtra("refreshRequired", this.refreshRequired);
                setResult(android.app.Activity.RESULT_OK, intent);
                finishRequested = true;
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivity(Intent intent) {
        // A VIEW intent whose browser application id extra equals this app's package is offered to
        // DeepLinkHandler; only when it is not handled does the normal start run.
        boolean isDeepLink = false;

        if (TextUtils.equals(intent.getAction(), "android.intent.action.VIEW")) {

            String id = intent.getStringExtra("com.android.browser.application_id");
            if (TextUtils.equals(getApplicationContext().getPackageName(), id)) {
                DeepLinkHandler handler = new DeepLinkHandler(activityRef.get(), intent);
                isDeepLink = handler.handleLink();
            }
        }

        if (!isDeepLink) {
            super.startActivity(intent);
        }
    }

    private void bindTaskData(Bundle intent) {
        // Resets the shared counterBI, sets the label text and shows or hides the optional
        // section, then fills the form.
        ChatDataManager.counterBI = 0;

        final TextView labelView = (TextView) findViewById(ViewIds2.labelText);
        labelView.setText(String.format(this.getResources().getString(StringIds.labelFormat), LabelStrings.displayLabel));
        if (LabelStrings.hideOptionalSection) {
            this.findViewById(ViewIds2.optionalSection).setVisibility(View.GONE);
        } else {
            this.findViewById(ViewIds2.optionalSection).setVisibility(View.VISIBLE);
        }

        if (!this.feedToTask) {
            if (intent != null) {
                // A task id means view mode: the task comes from taskMap, else from taskStore;
                // when neither has it the screen finishes with RESULT_CANCELED.
                String requestedTaskId = intent.getString("task_id");
                if (requestedTaskId != null) {
                    this.task = AppConstants.taskMap.get(requestedTaskId);
                    if (this.task == null && (this.task = (Task) AppConstants.taskStore.find(requestedTaskId)) == null) {
                        this.finishRequested = true;
                        this.setResult(Activity.RESULT_CANCELED);
                        this.finish();
                        return;
                    }

                    // The header shows the display id when there is one.
                    if (this.task.displayId != null && !this.task.displayId.isEmpty()) {
                        this.headerTitle = AppConstants.taskLabel + " ID: " + this.task.displayId;
                    } else {
                        this.headerTitle = AppConstants.taskLabel + " " + this.getString(StringIds.detailsTitle);
                    }

                    // isDirty now reflects whether the task is overdue, which saveTask uses for
                    // its date check.
                    this.isDirty = AppConstants.isOverdue(this.task);
                    this.setupPopup();
                    this.resetModes();
                    this.checkTermsOfService();
                } else {
                    // No task id: an empty new-task form, with image loading set up, a fresh draft
                    // and tinted icons.
                    if (this.projectId != null && this.projectId.trim().length() > 0) {
                        this.headerTitle = this.getString(StringIds.newLabel)
                                + " " + AppConstants.taskLabel;
                        this.setDescription("");
                        this.setSummary("");
                        this.loadTask((Task) null);
                        this.initImageLoader();
                        this.initTask();
                        this.applyIconStyles();
                    } else {
                        this.headerTitle = this.getString(StringIds.newLabel)
                                + " " + AppConstants.taskLabel;
                        this.setDescription("");
                        this.setSummary("");
                        this.loadTask((Task) null);
                        this.initImageLoader();
                        this.initTask();
                        this.applyIconStyles();
                    }
                }
            } else {
                this.headerTitle = this.getString(StringIds.newLabel)
                        + " " + AppConstants.taskLabel;
                this.setDescription("");
                this.setSummary("");
                this.loadTask((Task) null);
                this.initImageLoader();
                this.initTask();
                this.applyIconStyles();
            }
        } else {
            // Feed to task: the description starts with the feed post's title.
            this.setDescription(this.feedTitle);
            this.setSummary("");
            this.headerTitle = this.getString(StringIds.newLabel)
                    + " " + AppConstants.taskLabel;
            this.loadTask((Task) null);
            this.initImageLoader();
            this.initTask();
            this.applyIconStyles();
        }

        // The toolbar is set last, after the task and editing state are settled.
        this.onPlaybackAction(this.headerTitle);
    }

    private void addTextWatchers() {
        // Tracks edits in the title and description inputs.
        if (this.textWatcher != null) {
            ((EditText) this.findViewById(ViewIds2.titleInput)).addTextChangedListener(this.textWatcher);
            ((EditText) this.findViewById(ViewIds2.descriptionInput)).addTextChangedListener(this.textWatcher);
        }
    }

    private void removeTextWatchers() {
        // Stops tracking both inputs.
        if (this.textWatcher != null) {
            ((EditText) this.findViewById(ViewIds2.titleInput)).removeTextChangedListener(this.textWatcher);
            ((EditText) this.findViewById(ViewIds2.descriptionInput)).removeTextChangedListener(this.textWatcher);
        }
    }

    // Returns the last entry when no id matches.
    private static Milestone findProjectById(String id) {
        // An empty milestone list returns null, which callers test for.
        int count = ChatDataManager.milestoneList.size();
        Milestone milestone = null;

        for (int i = 0; i < count; i++) {
            milestone = ChatDataManager.milestoneList.get(i);
            if (milestone.id.equals(id)) {
                return milestone;
            }
        }

        return milestone;
    }

    void startEditing() {
        // With app type 1 a restricted task can't be edited, and a notice dialog with OK and
        // Cancel is shown instead.
        if ((EngageApp.loadAppType() == 1) && this.task.editRestricted) {
            this.appDialog = new AppCompatDialog(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
            this.appDialog.setTitle(this.getString(StringIds.editBlockedTitle));
            this.appDialog.setContentView(ResourceIds.editBlockedDialog);
            this.appDialog.findViewById(ViewIds2.messageText);
            new StringBuilder("'").append(Engage.accountName).append("'");
            boolean accountActive = Engage.accountActive;
            this.appDialog.show();
            Button okButton = (Button) this.appDialog.findViewById(ViewIds2.dialogOkButton);
            Button cancelButton = (Button) this.appDialog.findViewById(ViewIds2.dialogCancelButton);
            okButton.setOnClickListener(activityRef.get());
            cancelButton.setOnClickListener(activityRef.get());
        } else {
            // Otherwise enter edit mode: toolbar with Done, the form rebuilt as editable by
            // loadTask, attachment layout redrawn and edits tracked.
            this.isEditing = true;
            this.onPlaybackAction(
                    this.getString(StringIds.editLabel)
                    + " " + AppConstants.taskLabel);
            if (this.task != null) {
                this.loadTask(this.task);
                this.updateAttachmentLayout();
                if (this.textWatcher != null) {
                    ((EditText) this.findViewById(ViewIds2.titleInput)).addTextChangedListener(this.textWatcher);
                    ((EditText) this.findViewById(ViewIds2.descriptionInput)).addTextChangedListener(this.textWatcher);
                }
            }

        }
    }


    private void showActionDialog(Task item) {
        // Popup of the lifecycle actions the task offers. Feature 1 is FEATURE_NO_TITLE; gravity
        // 8388661 is top plus end, placed 10 px from the edge and at the toolbar height less 60 px
        // from the top.
        this.dialog = new Dialog(activityRef.get());
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(ResourceIds.taskActionsPopup);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.gravity = 8388661;
        attributes.x = 10;
        attributes.y = (int) this.getResources().getDimension(ResourceIdsPrimary.toolbarHeight) - 60;
        this.dialog.setOnDismissListener(new DialogDismissListener3(this));
        // the actions run on this task (its id) in its bucket, as sendLifecycleUpdate takes them
        String parentId = item.id;
        String itemId = item.bucket;
        int index;
        // Each action the task lists shows its row with its own listener; rows for unlisted
        // actions stay as the layout has them. Without actions no popup appears.
        if (item.actions != null && item.actions.size() > 0) {
            for (index = 0; index < item.actions.size(); ++index) {
                TextView view;
                if (((String) item.actions.get(index)).equalsIgnoreCase("Start")) {
                    view = (TextView) this.dialog.findViewById(ViewIds2.startAction);
                    ViewPressEffects.attach(view);
                    view.setVisibility(View.VISIBLE);
                    view.setText(StringIds.actionStart);
                    view.setOnClickListener(new TaskActionClickListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Accept")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.acceptAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionAccept);
                    view.setOnClickListener(new AcceptClickListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Reject")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.rejectAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionReject);
                    view.setOnClickListener(new TaskRejectListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Finish")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.finishAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionFinish);
                    view.setOnClickListener(new TaskActionClickListener2(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Revert")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.revertAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionRevert);
                    view.setOnClickListener(new RevertClickListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Reopen")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.reopenAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionReopen);
                    view.setOnClickListener(new ReopenClickListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Assign")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.assignAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionAssign);
                    view.setOnClickListener(new AssignClickListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Deliver")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.deliverAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionDeliver);
                    view.setOnClickListener(new TaskDeliverListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Restart")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.restartAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionRestart);
                    view.setOnClickListener(new TaskRestartListener(this, parentId, itemId));
                } else if (((String) item.actions.get(index)).equalsIgnoreCase("Complete")) {
                    (view = (TextView) this.dialog.findViewById(ViewIds2.restartAction)).setVisibility(View.VISIBLE);
                    ViewPressEffects.attach(view);
                    view.setText(StringIds.actionComplete);
                    view.setOnClickListener(new CompleteTaskClickListener(this, parentId, itemId));
                }
            }

            this.dialog.show();
        }
    }

    void showCommentDialog(String action, String actionId, String actionData) {
        // Finish, Accept, Reject and Reopen open a comment dialog whose submit sends the update;
        // other actions are sent at once with an empty comment. Input mode 5 keeps the keyboard
        // up.
        if (action.equalsIgnoreCase("Finish")
                || action.equalsIgnoreCase("Accept")
                || action.equalsIgnoreCase("Reject")
                || action.equalsIgnoreCase("Reopen")) {
            this.commentDialog = new AppCompatDialog(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
            String title = action + " " + AppConstants.taskLabel;
            this.commentDialog.setContentView(ResourceIds.commentDialog);
            this.commentDialog.findViewById(ViewIds2.topSection).setVisibility(View.GONE);
            this.commentDialog.findViewById(ViewIds2.extraSection).setVisibility(View.VISIBLE);
            this.commentDialog.findViewById(ViewIds2.commentSection).setVisibility(View.VISIBLE);
            this.commentDialog.setTitle(title);
            EditText commentInput = (EditText) this.commentDialog.findViewById(ViewIds2.commentInput);
            Utility.addEmojiFilter(commentInput);
            commentInput.setHint(this.getString(StringIds.commentHint));
            this.commentDialog.findViewById(ViewIds2.extraSection).setVisibility(View.GONE);
            commentInput.setFocusable(true);
            this.commentDialog.getWindow().setSoftInputMode(5);
            Button submitButton = (Button) this.commentDialog.findViewById(ViewIds2.submitButton);
            submitButton.setText(action + " " + AppConstants.taskLabel);
            Button cancelButton = (Button) this.commentDialog.findViewById(ViewIds2.cancelButton);
            submitButton.setOnClickListener(new InputDialogClickListener(this, commentInput, action, actionId, actionData));
            cancelButton.setOnClickListener(new HideKeyboardDismissClickListener(this, commentInput));
            this.commentDialog.show();
        } else {
            this.sendLifecycleUpdate(action, actionId, "", actionData);
        }
    }

    public static boolean needsRefresh;
    // MARK: Bind data to views
    final void updateAttachmentLayout()
    {
        // Hides the title and action bar, then lists the task's attachments only in view mode;
        // with no task or no list it returns before touching the container.
        LinearLayout attachmentLayout = (LinearLayout) findViewById(ViewIds2.attachmentContainer);
        findViewById(ViewIds2.attachmentTitleLayout).setVisibility(View.GONE);
        findViewById(ViewIds2.attachmentActionBar).setVisibility(View.GONE);
        if (task == null || task.attachmentList == null) return;
        if (task.attachmentList.size() > 0 && !isEditing)
        {
            attachmentLayout.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.attachmentSection).setVisibility(View.VISIBLE);
            Utility.bindAttachmentsWithScroll(attachmentLayout, task.attachmentList, activityRef.get(), uiHandler, task.itemId, this.scrollView);
        }
        else
            attachmentLayout.setVisibility(View.GONE);
    }
    private void showInputDialog (final String title, final String taskId, final String bucket)
    {
        // Comment dialog for an action, like showCommentDialog but without the action test.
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
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Button okBut = (Button) commentDialog.findViewById(ViewIds2.okButton);
        okBut.setText(title + " " + AppConstants.taskLabel);
        Button cancelBut = (Button) commentDialog.findViewById(ViewIds2.cancelButton);
        okBut.setOnClickListener(new InputDialogClickListener(this, comment,
                title, taskId, bucket));
        cancelBut.setOnClickListener(new HideKeyboardDismissClickListener(this, comment));
        commentDialog.show();
    }
    // MARK: Update task
    final void sendLifecycleUpdate(String action, String taskId, String comment, String bucket) {
        // The cached task's bucket, when present, replaces the given one. The params map is the
        // tag the 106 reply reads for the action, and the action popup is closed once the request
        // is queued.
        DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.updatingMessage), true, "1");
        String bu = bucket;
        if (AppConstants.taskMap.get(taskId) != null)
            bu = AppConstants.taskMap.get(taskId).bucket;
        HashMap<String, Object> params = new HashMap<>();
        params.put("bucket", bu);
        params.put("action", action);
        HttpRequest updateLifecycle = new HttpRequest("PUT", PrefKeys.tasksUrl + taskId + "/lifecycle.json", Utility.getSessionCookie(), 106, new String[]{taskId, action, comment}, ChatDataManager.engageComm, activityRef.get(), params);
        TransactionQManager.getInstance().addToSecondaryQueue(updateLifecycle);
        if (dialog != null) dialog.dismiss();
    }
    private ViewGroup containerView;

    private ImageLoader sharedImageLoader;

    /**
     * The draft's local id, negative and unique in the session; stored on each attachment so the
     * files belong to the draft.
     */
    private String defaultStatus;

    private void applyIconStyles() {
        // Gives four action icons a pressed and a normal state, tinted for the theme.
        ImageView commentIcon = (ImageView) findViewById(ViewIds2.commentIconView);
        tintIconStates(commentIcon, DrawableIds.commentPressed, DrawableIds.commentNormal);
        ImageView attachmentIcon = (ImageView) findViewById(ViewIds2.attachmentIconView);
        tintIconStates(attachmentIcon, DrawableIds.attachmentPressed, DrawableIds.attachmentNormal);
        ImageView updateIcon = (ImageView) findViewById(ViewIds2.updateIconView);
        tintIconStates(updateIcon, DrawableIds.updatePressed, DrawableIds.updateNormal);
        ImageView statusIcon = (ImageView) findViewById(ViewIds2.statusIconView);
        tintIconStates(statusIcon, DrawableIds.statusPressed, DrawableIds.statusNormal);
    }

    private void tintIconStates(ImageView imageView, int normalRes, int selectedRes) {
        // The first drawable is shown while pressed and the second otherwise, both tinted with the
        // theme colour; state changes fade out over 200 ms.
        Drawable normalDrawable = getResources().getDrawable(normalRes);
        Drawable selectedDrawable = getResources().getDrawable(selectedRes);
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
        drawable.setExitFadeDuration(200);
        drawable.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
        drawable.addState(new int[]{}, selectedDrawable);
        imageView.setImageDrawable(drawable);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The config is installed on the
     * shared ImageLoader instance.
     */
    private void initImageLoader() {
        // Images are decoded at power-of-two sample sizes and cached in memory and on disk, with
        // MD5 file names on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        MediaThumbnailLoader thumbnailLoader = new MediaThumbnailLoader(activityRef.get(), getContentResolver(), new BaseImageDecoder(false));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDecoder(thumbnailLoader)
                .build();

        sharedImageLoader = ImageLoader.getInstance();
        sharedImageLoader.init(config);
    }
    private void populateAttachments()
    {
        // Redraws the attachment strip from attachmentList, laid out horizontally, with the attach
        // buttons wired to onClick.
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
        findViewById(ViewIds2.attachCameraView).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attachPhotoView).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attachFileView).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attachAudioView).setOnClickListener(activityRef.get());
        LinearLayout attachmentLayout = (LinearLayout) findViewById(ViewIds2.attachmentListLayout);
        attachmentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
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
            // Each view is tagged with its list index, which onClick uses to find the item.
            uploadImage.setTag(i);
            view.findViewById(ViewIds2.uploadStatusView).setVisibility(View.GONE);
            uploadImage.setOnClickListener(this);
            cancelUp.setTag(i);
            cancelUp.setOnClickListener(this);
            try {
                String content = attachmentList.get(i).summary;
                if (content != null) {
                    // Videos get a play icon; images and videos show a thumbnail without a title,
                    // while other files show their name.
                    if (content.startsWith("video")) {
                        playIcon.setVisibility(View.VISIBLE);
                    } else {
                        playIcon.setVisibility(View.GONE);
                    }

                    if (content.startsWith("video") || content.startsWith("image")) {
                        title.setVisibility(View.GONE);
                    } else {
                        title.setVisibility(View.VISIBLE);
                        title.setText(attachmentList.get(i).detail);
                    }
                }
                Attachment att = attachmentList.get(i).attachment;
                if (att != null)
                {
                    // Remove icon only for upload states 2 and 3.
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
                    // States 1, 2 and 3 hide the progress view; any other state shows it.
                    if (att.uploadState == 1 ||att.uploadState == 2 || att.uploadState == 3)
                        processLayout.setVisibility(View.GONE);
                    else {
                        // The progress layout is tagged with the upload id, and updateUploadView
                        // attaches the attachment's upload request (as ShareScreen passes it) to it.
                        processLayout.setTag(att.uploadId);
                        TransactionQManager.getInstance();
                        TransactionQManager.updateUploadView(att,att.imageRequest, processLayout);
                        processLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                    processLayout.setVisibility(View.GONE);

                if (att!= null)
                    view.setTag(att.localId);

                uploadImage.setVisibility(View.VISIBLE);
                cancelUp.setVisibility(View.VISIBLE);

                // Images and videos load a thumbnail from the local path in title; other files
                // show an icon chosen by extension.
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
                // An error on one item is logged and the rest are still drawn.
                ErrorLogger.log(e);
            }
        }
    }

    private void clearDraft()
    {
        // Forgets the last captured file's details.
        attachmentName = null;
        attachmentPath = null;
        attachmentTime = null;
        attachmentSize = null;
    }

    private void openCamera()
    {
        // Uses request code 8; the result arrives as captured_item in that branch of
        // onActivityResult.
        Intent intent = new Intent(activityRef.get(), CameraActivity.class);
        intent.putExtra("fromCompose",true);
        isChildActivityLaunched = true;
        startActivityForResult(intent, 8);
    }

    //open audio recorder
    private void openAudioRecorder()
    {
        // The recorder's result comes back under request code 208.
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
        // Multiple selection with current file items preselected; the result comes back under
        // request code 8.
        isChildActivityLaunched = true;
        Intent i = new Intent(activityRef.get(), FileChooserView.class);
        ArrayList<FeedItem> selectedItems = new ArrayList<>();
        if (attachmentList.size() > 0) {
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
    // MARK: Process picked items
    private void processPickedItems(Intent intent) {
        // Merges one picker result, whose mimetype extra names the kind, into the attachment lists
        // and the upload group.
        ArrayList<FeedItem> imageItems = new ArrayList<>();
        ArrayList<FeedItem> videoItems = new ArrayList<>();
        ArrayList<FeedItem> audioItems = new ArrayList<>();
        ArrayList<FeedItem> fileItems = new ArrayList<>();
        ArrayList<FeedItem> mediaListForCompose = new ArrayList<>();
        ArrayList<FeedItem> tempList = new ArrayList<>();
        ArrayList<FeedItem> listOfItemsNotUsed = new ArrayList<>();
        ArrayList<FeedItem> items = (ArrayList<FeedItem>) intent.getSerializableExtra("updated_list");
        String type = intent.getStringExtra("mimetype");
        // For a single-kind pick the existing attachments are first split by kind, and a warning
        // lists those over 50 MB.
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
                // Names are joined with commas and the last comma dropped, so a.mp4 and b.mp4 give
                // "a.mp4,b.mp4" followed by the size message.
                final String str = fileName.substring(0, fileName.length()-1) + " " + getString(StringIds.videoSizeLimitMessage);
                Message m = uiHandler.obtainMessage(-1, 1, 1, str);
                uiHandler.sendMessage(m);
            }
        }

        // Mixed image/video pick: items over 50 MB are refused by name, the rest get an attachment
        // and go to newAttachments.
        if (type.equalsIgnoreCase("image/video")) {
            String fileName = "";
            boolean isFileUploadSizeLarge = false;
            for (FeedItem item: items) {
                if(MediaFileUtils.isFileLargerThanMb(item.body, 50)) {
                    isFileUploadSizeLarge = true;
                    fileName += item.detail + ",";
                } else {
                    Attachment atte = Utility.buildAttachment(item, System.currentTimeMillis() + "", "", "");
                    atte.tag = defaultStatus;
                    item.attachment = atte;
                    mediaListForCompose.add(item);
                    // The 2 ms pause makes the next millisecond time used as an attachment id
                    // differ.
                    try {Thread.sleep(2);} catch (Exception e) {}
                }
            }
            if (isFileUploadSizeLarge) {
                final String str = fileName.substring(0, fileName.length()-1) + " " + getString(StringIds.videoSizeLimitMessage);
                Message m = uiHandler.obtainMessage(-1, 1, 1, str);
                uiHandler.sendMessage(m);
            }
        } else {
            // Single-kind pick: the old items of that kind move to tempList and the kind's list is
            // rebuilt from the pick. Videos over 50 MB are refused, and an empty result ends the
            // method with the lists unchanged.
            if (type.startsWith("video")) {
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
                        atte.tag = defaultStatus;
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
                if (videoItems.isEmpty()) {
                    return;
                }
            } else if (type.startsWith("image")) {
                tempList.addAll(imageItems);
                imageItems.clear();
                for (FeedItem feed : items) {
                    Attachment attachment = Utility.buildAttachment(feed, System.currentTimeMillis() + "", "", "");
                    attachment.tag = defaultStatus;
                    feed.attachment = attachment;
                    // Already synced images go to newAttachments instead of the image list.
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
                    attachment.tag = defaultStatus;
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
                    // Files with a video extension use the 50 MB video limit; others use
                    // exceedsUploadLimit. Both refusals are reported in one message, one per line.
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
                            attachment.tag = defaultStatus;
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
            // An old item whose key is picked again lends its attachment to the new entry, so its
            // upload carries over; old items not picked again are collected for removal.
            if (type.startsWith("video")) {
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
            // attachments is rebuilt in the order videos, images, audio, files.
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

        // attachmentList becomes newAttachments plus attachments, sorted by sortItemList.
        ArrayList<FeedItem> list = new ArrayList<>();
        if (newAttachments.size() > 0) {
            list.addAll(newAttachments);
        }
        list.addAll(attachments);
        ChatDataManager.getInstance();
        ChatDataManager.sortItemList(list);
        attachmentList.clear();
        attachmentList.addAll(list);

        // Only the list of the picked kind is sent to the upload group.
        if (type.equalsIgnoreCase("image/video")) {
            syncAttachments(newAttachments);
        } else if (type.startsWith("video")) {
            syncAttachments(videoItems);
        } else if (type.startsWith("image")) {
            syncAttachments(imageItems);
        } else if (type.startsWith("audio") || type.startsWith("application")) {
            syncAttachments(audioItems);
        } else if (type.startsWith("file") || type.startsWith("text")) {
            syncAttachments(fileItems);
        }

        if (listOfItemsNotUsed.size() > 0) {
            removeAttachments(listOfItemsNotUsed);
        }

        // The shared attachment count follows the list.
        ChatDataManager.attachmentCount = attachmentList.size();
    }

    private void syncAttachments(Collection<? extends FeedItem> feedList) {
        // First call: create and enqueue the upload group and replace the draft's files with
        // these, storing upload state 2 as -1. Later calls merge into the group, resume it while
        // its state is 0, and append only files whose path the draft lacks.
        Attachment attachment;
        if(feedList != null && feedList.size() > 0) {
            if(helper == null) {
                helper = new MediaItemGroup(draftTask, feedList, defaultStatus, "Task", "");
                UploadQueueManager.getInstance().enqueue(helper);
                draftTask.attachedFiles.clear();
                for(FeedItem feed : feedList) {
                    attachment = feed.attachment;
                    if (feed.attachment.uploadState == 2) {
                        attachment.uploadState = -1;
                    } else {
                        attachment.uploadState = feed.attachment.uploadState;
                    }
                    draftTask.attachedFiles.add(attachment);
                }
            } else {
                helper.mergeItems(feedList);

                if (helper.state == 0)
                    UploadQueueManager.getInstance().resumeUpload(helper);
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

    private void removeAttachments(Collection<? extends FeedItem> feedList){
        // Takes the items out of the upload group and the draft; while the group's state is 0 its
        // upload is cancelled.
        if(feedList.size() > 0 && helper != null) {
            helper.retireItems(feedList);
            if (helper.state == 0)
                UploadQueueManager.getInstance().cancelUpload(helper);
            for (FeedItem feed : feedList) {
                draftTask.attachedFiles.remove(feed.attachment);
            }
        }
    }

    private void addAttachment(FeedItem item) {
        Attachment attach;
        // Regroups the new items and the added one by kind, then rebuilds attachmentList from
        // attachments plus newAttachments, sorted.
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
        // The added item gets a fresh attachment tagged with the draft id.
        if(item.summary.startsWith("video")) {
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
        // The item is also put into the upload group and the draft's files.
        upsertAttachment(item);
    }

    private void upsertAttachment(FeedItem item) {
        // Creates and enqueues the upload group on first use, otherwise adds the item and resumes
        // the group while its state is 0. Either way a draft file with the same id is updated in
        // place, else the attachment is appended.
        if(helper == null) {
            helper = new MediaItemGroup(draftTask, item, defaultStatus, "Task", "");
            UploadQueueManager.getInstance().enqueue(helper);
            boolean found = false;

            final Attachment attachment = item.attachment;
            for (Attachment ref : draftTask.attachedFiles) {
                if (ref.id.equals(attachment.id)) {
                    found = true;
                    ref.copyFrom(attachment);
                    break;
                }
            }
            if (!found) {
               draftTask.attachedFiles.add(attachment);
            }

        } else {
            helper.addItem(item);
            if(helper.state == 0)
                UploadQueueManager.getInstance().resumeUpload(helper);
            boolean found = false;

            final Attachment attachment = item.attachment;
            for (Attachment ref : draftTask.attachedFiles) {
                if (ref.id.equals(attachment.id)) {
                    found = true;
                    ref.copyFrom(attachment);
                    break;
                }
            }
            if (!found) {
               draftTask.attachedFiles.add(attachment);
            }
        }
    }


    private void initTask() {
        // The shared counter goes down by one per draft, so local ids are negative and unique
        // while the app runs.
        PrefKeys.localIdCounter--;
        defaultStatus = String.valueOf(PrefKeys.localIdCounter);
        final boolean valid = projectId != null && !projectId.equals("-1");
        draftTask = new Task(defaultStatus, !valid, valid, 0, "", "", "", "", "", Engage.userId, "");
        // the uploader and the request read the files the screen attaches as attachments
        draftTask.attachments = draftTask.attachedFiles;
        // Registered in taskMap so code that looks the draft up by id finds it.
        AppConstants.taskMap.put(draftTask.id, draftTask);
    }

    private void fillTaskFields(final String title, final String desc, final String due, final String projectId,
                                final String priority, final String status, final String id,
                                final String project, final String assignedTo, final String assignedToImage,
                                final String statusTitle, final Vector projects, final String project_colour,
                                final String projectOwnerId, final String adminEngageId, final String projectViewPermission) {
        // Copies the values into the draft; an empty due or priority becomes -1, and a non-numeric
        // one makes parseInt throw NumberFormatException.
        draftTask.title = title;
        draftTask.description = desc;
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
        // Same dialog as the attachment branch of onClick, built from other view ids.
        attachDialog = new Dialog(activityRef.get());
        attachDialog.setTitle(getString(StringIds.attachmentDialogTitle));
        attachDialog.setContentView(ResourceIds.attachmentDialog);
        String entered;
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

        attachDialog.show();
        attachDialog.findViewById(ViewIds2.attachmentNameEdit).setOnFocusChangeListener(
                new SoftInputFocusListener2(this));
    }

    void removeAttachment(FeedItem item) {
        // Removes the item from whichever list holds it, rebuilds attachmentList, tells the upload
        // group and drops the file from the draft. With nothing left the section is hidden; the
        // strip is then redrawn.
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
            if(helper.state == 0)
                UploadQueueManager.getInstance().notifyEvent(item);
        }
        if(draftTask != null) {
            draftTask.attachedFiles.remove(item.attachment);
        }
        if(combined.size() <=0) {
            findViewById(ViewIds2.attachmentsSection).setVisibility(View.GONE);
        }
        ChatDataManager.attachmentCount = attachmentList.size();
        populateAttachments();
    }

    private boolean checkTaskAccess() {
        // No network stops the action with an alert. For a private project (privacyType 1) only
        // its owner, an admin or a member may go on; an unknown or public project, or none,
        // passes.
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
        // Draws one attachment row in the view container.
        Utility.bindAttachmentView(attachment, (LinearLayout) findViewById(ViewIds2.attachmentViewContainer),
                activityRef.get());
    }

    public final void setEmptyText(final String text, final int state) {
        // Shows a state text in the attachment row container.
        Utility.updateRowState(text, state, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer), activityRef.get());
    }

    private void showAttachmentPreview(FeedItem item) {
        // Resets the row of the given item.
        Utility.resetAttachmentRow(item, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer));
    }

    @Override
    protected void onDestroy() {
        // Clears the captured-file details and resets the shared attachment count to 0.
        super.onDestroy();
        clearDraft();
        ChatDataManager.attachmentCount = 0;
    }

    static void openColleagueSelector(AdvancedTaskDetails details, int action) {
        // Static form of openTaskCoworkerScreen, gated on Engage.currentUser instead of the
        // colleague cache and titled for assignees and watchers; the request code is the action.
        if (Engage.currentUser != null) {
            Intent intent = new Intent(details.getApplicationContext(), AddCoworkerScreen.class);
            ArrayList<String> colleagueIds = details.getColleagueIdList(action);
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
            details.childScreenOpened = true;
            details.startActivityForResult(intent, action);
        }
    }

    // Requests the status list of the current project when none is cached yet.
    static void loadProjectStatuses(AdvancedTaskDetails details) {
        HashMap<String, String[]> statuses = AppConstants.statusDetails;
        // The request carries request code 344 with the project id as tag and goes through
        // RequestManager; that code is handled as a milestone-list reply.
        if (statuses == null || statuses.size() == 0) {
            DialogFragmentHelper.showDialogFragment(details.activityRef.get(), details.getString(StringIds.loadingMessage), true, "1");
            ResponseListener listener = details.activityRef.get();
            details.activityRef.get();
            String id = details.projectId;
            String url = PrefKeys.apiBaseUrl + "projects/" + id + PrefKeys.statusListPath;
            TransportRequest request = new TransportRequest(1, "GET", url, Utility.getRequestHeaders(), 344,
                    new String[0], ChatDataManager.engageComm, listener, id, 1);
            RequestManager.getInstance().submit(request);
        }
    }

    // Requests the general status list when none is cached yet.
    static void loadStatuses(AdvancedTaskDetails details) {
        HashMap<String, String[]> statuses = AppConstants.statusDetails;
        // General list with request code 345 and an empty tag.
        if (statuses == null || statuses.size() == 0) {
            DialogFragmentHelper.showDialogFragment(details.activityRef.get(), details.getString(StringIds.loadingMessage), true, "1");
            ResponseListener listener = details.activityRef.get();
            details.activityRef.get();
            String url = PrefKeys.apiBaseUrl + PrefKeys.statusListPath;
            TransportRequest request = new TransportRequest(1, "GET", url, Utility.getRequestHeaders(), 345,
                    new String[0], ChatDataManager.engageComm, listener, "", 1);
            RequestManager.getInstance().submit(request);
        }
    }

    static void copyTaskLink(AdvancedTaskDetails details) {
        // Copies the task's share URL; on success a confirmation goes to uiHandler.
        if (Utility.copyToClipboard(details.task.shareUrl, details.activityRef.get())) {
            Message message = details.uiHandler.obtainMessage(-1, 0, 0, details.getString(StringIds.copiedMessage));
            details.uiHandler.sendMessage(message);
        }
    }

    // Finish, Accept, Reject and Reopen ask for a comment first; other actions run at once.
    static void showStatusActionDialog(AdvancedTaskDetails details, String action, String statusId, String statusName) {
        if (!action.equalsIgnoreCase("Finish") && !action.equalsIgnoreCase("Accept") && !action.equalsIgnoreCase("Reject")
                && !action.equalsIgnoreCase("Reopen")) {
            details.sendLifecycleUpdate(action, statusId, "", statusName);
            return;
        }
        // Same comment dialog as showCommentDialog, with the StyleIds theme and its own view ids;
        // the keyboard is kept visible.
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
        details.commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Button actionButton = (Button) details.commentDialog.findViewById(ViewIds2.commentActionButton);
        actionButton.setText(action + " " + AppConstants.taskLabel);
        Button cancelButton = (Button) details.commentDialog.findViewById(ViewIds2.commentCancelButton);
        actionButton.setOnClickListener(new InputDialogClickListener(details, text, action, statusId, statusName));
        cancelButton.setOnClickListener(new HideKeyboardDismissClickListener(details, text));
        details.commentDialog.show();
    }


}
