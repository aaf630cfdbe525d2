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
import unnamed.ImageLoader2;
import unnamed.KeyValuePair;
import unnamed.MediaItemGroup;
import unnamed.PageItem;
import unnamed.RecordItem;
import unnamed.Task;

public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener {

    private static final int MAX_VISIBLE_ITEMS = 8;
    private static final String DEFAULT_ACTION_ID = "1";
    public static boolean dataChanged;
    public static final int MODE_EDIT = 2;
    public static final int ACTION_REMOVE = 3;
    boolean fromDetails;
    NestedScrollView scrollView;
    private boolean fromLink;
    private String taskId;
    private String headerTitle;
    private Bundle intentExtras;
    private String feedTitle;

    // Dialog and popup references
    Dialog dialog;
    Dialog commentDialog;
    Dialog deleteDialog;
    Dialog appDialog;
    Dialog optionsDialog;
    Dialog confirmDialog;
    PopupWindow assigneePopup;

    WeakReference<AdvancedTaskDetails> activityRef;
    String parentId = "";
    private String feedId;

    Vector statusLabels;
    Vector statusIds;
    private String selectedStatus = "Not Specified";
    String selectedType = "";
    private boolean canShare = false;
    private Vector participants;
    private String attachmentTime;
    private String attachmentName;
    private String attachmentSize;
    private String attachmentPath;
    private File attachmentFile;
    String projectId = "";
    Task task;
    private Task draftTask;
    private LinearLayout loadingLayout;
    private MediaItemGroup helper;
    private ImageLoader2 imageLoader;
    private ToolbarManager toolbarHelper;
    private final ArrayList<RecordItem> attachments = new ArrayList<RecordItem>();
    private final ArrayList<RecordItem> newAttachments = new ArrayList<RecordItem>();
    private final ArrayList<RecordItem> attachmentList = new ArrayList<RecordItem>();
    private boolean refreshRequired = false;
    private Dialog attachDialog;
    private boolean hasMoreMembers;
    private File cameraFile = null;

    private String assigneeText = "";
    private String assigneeTextOriginal = "";

    private Vector assigneeList;
    private String categoryText = "";
    private String originalPrimarySummary = "";
    private boolean isPickerOpen = false;
    private int pickerYear;
    private int day;
    private int month;
    private View assigneeRow;
    private ViewGroup descriptionRow;
    private ViewGroup container;
    private ViewGroup dueRow;

    private final int MODE_NONE = 0;
    private final int MODE_ALL = 1;

    static final String TAG_DISCARD_KEY = "TAG_DISCARD";

    private ArrayList addedItems = new ArrayList();
    private ArrayList agenda = new ArrayList();
    private boolean toProfile = false;
    Dialog commentDialog2;
    boolean hasChanges = false;
    private String descriptionText = "";
    private boolean feedToTask;
    boolean isDirty;
    /**
     * Both listeners are created with this instance at construction and are never null afterwards.
     */
    private final DateTimePickerListener dateTimeListener = new DueDateSetListener(this);
    final TextWatcher textWatcher = new SummaryTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any helper runs; every helper call in this class gets activityRef.get().
        activityRef = new WeakReference<AdvancedTaskDetails>(this);
        setContentView(ResourceIds.advanced_task_details);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        headerTitle = AppConstants.taskLabel + " " + getString(StringIds.details_title);

        intentExtras = this.getIntent().getExtras();
        loadingLayout = (LinearLayout) findViewById(ViewIds2.loading_layout);
        scrollView = (NestedScrollView) findViewById(ViewIds2.task_scroll_view);
        // Without extras, taskId stays null and fromLink false, so the else branch binds directly.
        if (intentExtras != null) {
            feedToTask = intentExtras.getBoolean("feed_to_task");

            taskId = intentExtras.getString("task_id");
            feedTitle = intentExtras.getString("feed_title");
            fromLink = intentExtras.getBoolean("FROM_LINK");
            feedId = intentExtras.getString("feed_id");
            // projectId stays "" rather than null when the extra is absent, so later trim() checks
            // on it do not throw.
            if (intentExtras.getString("createTaskForProjectID") != null) {
                projectId = intentExtras.getString("createTaskForProjectID");
            }
            if (intentExtras.containsKey("from_details")) {
                fromDetails = intentExtras.getBoolean("from_details");
            }
            new StringBuilder("oncreate() - isMinimaized ").append(intentExtras.getBoolean("isMinimaized"));
        }
        // isDirty is true only when the app version type is 1.
        isDirty = Utility.getAppVersionType(activityRef.get()) == 1;
        // When the task came from a link but is not yet in feedItemMap, the screen waits on the
        // server: the loader shows, the scroll view hides, and the views are bound later.
        // refreshRequired must be set before onPlaybackAction so that, with task still null, the
        // toolbar gets no Done button.
        if (fromLink && taskId != null) {
            if (AppConstants.feedItemMap.get(taskId) == null) {
                refreshRequired = true;
                onPlaybackAction(headerTitle);
                loadingLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                RequestUtility.fetchTaskDetails(taskId, activityRef.get());
            } else {
                // For a cached task the views bind at once from the extras. A fresh fetch is also
                // sent only when opened from details.
                if (fromDetails) {
                    RequestUtility.fetchTaskDetails(taskId, activityRef.get());
                }
                bindTaskData(intentExtras);
                scrollView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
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
     * gets the menu icon, plus the items icon only when it has at least one attachment.
     */
    private void onPlaybackAction(String title) {
        toolbarHelper.clearActions();
        toolbarHelper.setTitleWithBack(title, (AppCompatActivity) activityRef.get(), true);

        if (task != null && !isEditing) {
            if (task.attachments != null && task.attachments.size() > 0)
                toolbarHelper.addTrailingImageButton(ViewIds.toolbar_icon_items, ViewIds.toolbar_icon_items, activityRef.get());

            toolbarHelper.addTrailingImageButton(ViewIds.toolbar_icon_menu, ViewIds.toolbar_icon_menu, activityRef.get());
        }
        else if (!refreshRequired && (task == null || isEditing)) {
            toolbarHelper.addButton(StringIds.action_done, getString(StringIds.action_done), activityRef.get());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * HTML is parsed into a spannable so mention links can be applied. Null or whitespace-only
     * text clears the field and shows a hint built with the task label.
     */
    private void setDescription(String description) {

        String hint = String.format(getString(StringIds.description_hint), AppConstants.taskLabel);
        final EditText editText = (EditText) findViewById(ViewIds2.task_description);

        if (description != null && description.trim().length() > 0) {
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
        // Unlike the description, the summary is trimmed before HTML parsing.
        if (summary != null && summary.trim().length() > 0) {
            taskTextView.setText(Html.fromHtml(summary.trim()));
            taskTextView.setSelection(taskTextView.getText().length());

            Utility.linkifyMentions(taskTextView, (Activity) activityRef.get(), true);
        } else {
            taskTextView.setText("");
            taskTextView.setHint(hint);
        }
    }


    /**
     * Caches the row views used by later setup and hides their arrows until editing decides
     * otherwise.
     */
    private void setupPopup() {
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

        setDescription(task.description);

        setSummary(task.summary);


        String status = task.status;
        String statusName = null;
        // The literal text "null", "unspecified" (any case) and empty all count as no status. They
        // show "Not Specified" and skip the substring calls below, which would throw on an empty
        // string.
        if (status == null || status.isEmpty() || status.equalsIgnoreCase("unspecified") || status.equalsIgnoreCase("null")) {
            statusName = "Not Specified";
        } else {
            // The key is rebuilt as first letter upper and the rest lower; for example "OPEN" or
            // "open" becomes "Open". statusMap values hold the label at index 0 and the icon at
            // index 1.
            statusName = status.substring(0, 1).toUpperCase();
            statusName += status.substring(1).toLowerCase();
            String[] status1 = AppConstants.statusMap.get(statusName);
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

        // selectedStatus keeps the raw server value, not the normalized key built above.
        selectedStatus = task.status;
        if (!(status == null || selectedStatus.equalsIgnoreCase("null"))) {
            selectedType = selectedStatus;
        }
        TextAwesome icon = (TextAwesome) findViewById(ViewIds2.status_icon);
        if (status == null || status.equalsIgnoreCase("unspecified") || status.equalsIgnoreCase("null")) {
            icon.setText(StringIds.icon_unspecified_status);
        } else {

            Utility.setAwesomeIcon(activityRef.get(), AppConstants.statusMap.get(selectedStatus)[1], icon);
        }

        String priorityId = task.priority;
        String priorityTitle = null;
        String priorityColor = null;
        if (priorityId == null || priorityId.length() == 0 || priorityId.equalsIgnoreCase("unspecified") || priorityId.equalsIgnoreCase("null")) {
            priorityTitle = getString(StringIds.default_priority);
            priorityColor = AppConstants.getPriorityColor(getString(StringIds.default_priority));
        } else {
            // Same normalization as status. priorityMap values hold the title at index 0 and a
            // colour string at index 1. Color.parseColor throws IllegalArgumentException if that
            // string is malformed.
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

        if (priorityColor != null) {
            imageView.setBackgroundColor(Color.parseColor(priorityColor));
        } else {
            imageView.setBackgroundResource(ColorIds.priority_default_color);
        }
        // parentId takes the raw priority id. With no usable priority it falls back to the first
        // key priorityMap yields, and it stays "" if the map is null or empty.
        if (!(priorityId == null || priorityId.length() == 0 || priorityId.equalsIgnoreCase("unspecified") || priorityId.equalsIgnoreCase("null"))) {
            parentId = priorityId;
        } else {
            if (AppConstants.priorityMap != null && AppConstants.priorityMap.keySet().toArray().length > 0) {
                if (AppConstants.priorityMap.keySet().toArray()[0] != null) {
                    parentId = "" + AppConstants.priorityMap.keySet().toArray()[0];
                }
            }
        }
        TextView textView2 = (TextView) findViewById(ViewIds2.privacy_text);
        // Private tasks show "Private". Otherwise project tasks show the project privacy label and
        // the rest show network-wide visibility.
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
        // Only due-date type 5 shows a date. Any other type, or type 5 with an empty date, writes
        // "" back into task.dueDate, so this method changes the task as well as the views.
        if (task.dueDateType != 5) {
            task.dueDate = "";
            textView3.setText(StringIds.no_due_date);
        } else {
            if (!(task.dueDate == null || task.dueDate.isEmpty())) {
                textView3.setText(DateTimeUtils.epochToDateString(task.dueDate));
            } else {
                task.dueDate = "";
                textView3.setText(StringIds.no_due_date);
            }
        }
        int commentCount = task.commentCount;
        TextView inputCount = (TextView) findViewById(ViewIds2.comment_count_text);
        TextView inputType = (TextView) findViewById(ViewIds2.comment_unit_text);
        inputCount.setText("");
        inputType.setText("");
        // A count of zero or less leaves both count and unit blank. A blank or default unit shows
        // the default label, the alternate unit shows the alternate label, and any other value
        // shows unit_other.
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
        updateTaskRow();

        // Both branches build the same assignee text. Project tasks also take their projectId and
        // refresh the project row.
        if (task.isProjectTask) {
            assigneeTextOriginal = createResponsibleList2(populateNotificationList());
            originalPrimarySummary = assigneeTextOriginal;
            projectId = task.projectId;
            updateProject(projectId);
        } else {
            assigneeTextOriginal = createResponsibleList2(populateNotificationList());
            originalPrimarySummary = assigneeTextOriginal;
        }
        // With no reviewers an empty list is still passed, so the reviewer text is always rebuilt
        // and never left from a previous task.
        if (task.reviewers != null) {
            assigneeText = createReviewerList2(populateMessageList());
            categoryText = assigneeText;
        } else {
            assigneeText = createReviewerList2(new Vector<Colleague>());
            categoryText = assigneeText;
        }

    }

    /**
     * Builds the assignee list. A known assignee comes from the cache. An unknown one with a real
     * name is created and cached. A literal "null" id or a missing name gives the "-1"
     * placeholder.
     */
    private Vector populateNotificationList() {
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
            // With no assignee id the list can hold two entries: a placeholder when a task exists,
            // then either another placeholder (read-only conversation for projectId) or
            // Engage.pendingIntentData.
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
        // Every call also clears the shared session properties in ChatDataManager.
        if (ChatDataManager.sessionProperties != null) {
            ChatDataManager.sessionProperties.clear();
        }
        return notificationList;
    }

    /**
     * Requires task.reviewers to be non-null with non-null keys. canShare is only ever set to true
     * here, never reset, once the current user is found among the reviewers.
     */
    private Vector populateMessageList() {
        int mCount = task.reviewers.size();
        Vector messageList = new Vector();
        for (int i = 0; i < mCount; i++) {
            String id = ((KeyValuePair) task.reviewers.get(i)).key;
            if (id.equals(Engage.currentUserId)) {
                canShare = true;
            }
            String name = ((KeyValuePair) task.reviewers.get(i)).value;
            // Blank ids are skipped. Uncached ids spelled "null" are dropped, and other uncached
            // ids are added to the cache by jid.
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

    /**
     * Enables editing. row_selector backgrounds give touch feedback on each tappable row. The task
     * row is refreshed only when projectId is non-blank.
     */
    private void populateChatList() {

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

    /**
     * Puts the screen into read-only mode by removing focus, click listeners, selector
     * backgrounds, arrows and inline actions. The assignee, description, due and container rows
     * lose only their arrow and background; their click listeners are not cleared here.
     */
    private void checkTermsOfService() {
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
        updateAttachmentLayout();
        container.findViewById(ViewIds2.container_row_arrow).setVisibility(View.GONE);
        container.setBackgroundResource(0);
    }

    boolean isEditing = false;

    /**
     * A null task sets up the add-task screen. Otherwise the task is stored first, because later
     * helpers read this.task.
     */
    private void loadTask(Task task) {
        // Must run before populateChatList, which dereferences assigneeRow, dueRow and
        // descriptionRow cached by setupPopup.
        setupPopup();
        if (task == null) { // Setup all views for add task screen
            setupViews();
            assigneeTextOriginal = createResponsibleList2(populateNotificationList());
            assigneeText = createReviewerList2(resolveCommands(addedItems));
            populateChatList();
            TextView textView = (TextView) findViewById(ViewIds2.priority_text);
            ImageView backgroundColor;
            backgroundColor = (ImageView) findViewById(ViewIds2.priority_color);

            // The default priority is the first entry with a non-null value, in whatever order
            // priorityMap iterates.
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
            // The category must be non-null. A completed task only has its summary made editable.
            // Every other category gets full editing, and the side panel is hidden for project
            // tasks.
            if (task.category.equalsIgnoreCase("Completed_Tasks")) {
                findViewById(ViewIds2.task_summary).setEnabled(true);
                findViewById(ViewIds2.task_summary).setFocusable(true);
                findViewById(ViewIds2.task_summary).setFocusableInTouchMode(true);
                if (textWatcher != null) {
                    ((EditText) findViewById(ViewIds2.task_summary)).addTextChangedListener(textWatcher);
                }
            } else { // Other category specific views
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

    /**
     * Shows the first priority entry with a non-null value, with the same colour parsing rule as
     * above.
     */
    private void updateDefaultStatus() {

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

    /**
     * A TextView keeps every watcher added, so each extra call makes textWatcher fire once more
     * per edit.
     */
    private void enableTextWatcher() {
        findViewById(ViewIds2.task_summary).setEnabled(true);
        findViewById(ViewIds2.task_summary).setFocusable(true);
        findViewById(ViewIds2.task_summary).setFocusableInTouchMode(true);
        if (textWatcher != null) {
            ((EditText) findViewById(ViewIds2.task_summary)).addTextChangedListener(textWatcher);
        }
    }


}
