package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.Ids;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UrlConstants;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.ActivityContext;
import unnamed.AppConstants;
import unnamed.ApiRequest;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.LabelStrings;
import unnamed.Milestone;
import unnamed.PageItem;
import unnamed.Task;
import unnamed.TransactionQManager;

/**
 * Detail/edit screen for a task. It decides which project the task belongs to, fills the assignee,
 * reviewer, category, type, due date and count rows, and opens the colleague pickers. A projectId
 * of null or "-1" means the task has no project, and every row's click listener is then bound with
 * false.
 */
public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener{

    private static final String DEFAULT_ACTION_ID = "1";
    public static final int MODE_EDIT = 2;
    Task task;
    boolean isEditing = false;
    boolean assignMode;
    private View assigneeRow;
    PopupWindow assigneePopup;
    private Vector assigneeList;
    private Vector participants;
    String projectId;
    private ArrayList addedItems;
    private ArrayList previousAssignees;
    private boolean hasMoreMembers;
    String parentId;
    private String selectedStatus = "Not Specified";
    private boolean refreshRequired;
    private String assigneeText;
    private ViewGroup descriptionRow;
    private ViewGroup dueRow;
    private String assigneeTextOriginal;
    private ViewGroup container;
    private String categoryText;
    private boolean canShare;
    WeakReference<AdvancedTaskDetails> activityRef;
    private String originalPrimarySummary;
    Dialog dialog;
    Dialog commentDialog;
    String selectedType;
    static final String TAG_DISCARD_KEY = "TAG_DISCARD";
    /**
     * Static, so one value is shared by every instance of this screen.
     */
    public static boolean dataChanged = false;

    /**
     * Enables the title field and wires all row listeners to this activity. When viewing an
     * existing task without editing, the project is left as is and only project tasks refresh the
     * task row.
     */
    private void setupViews() {
        findViewById(Ids.titleInput).setEnabled(true);
        findViewById(Ids.titleInput).setFocusable(true);
        findViewById(Ids.titleInput).setFocusableInTouchMode(true);
        if (!isEditing && task != null) {
            if (task != null && !isEditing && task.isProjectTask) {
                updateTaskRow();
            }
        } else {
            // When a project is mandatory, the first entry of getMutedProjects becomes the default
            // project. If there is none, the project list is opened when it has not been fetched
            // yet; when it has been fetched and is empty, a toast is shown instead.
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
                    // An existing project task keeps its own project, so the project selector is
                    // hidden.
                    findViewById(Ids.projectSelector).setVisibility(View.GONE);
                    updateTaskRow();
                } else {
                    // A projectId that is already set and not blank is kept. Header clicks and the
                    // task row are only refreshed here for a project task that is not being
                    // edited.
                    if (projectId != null && projectId.trim().length() > 0) {
                        updateProject(projectId);
                        if (task != null && !isEditing && task.isProjectTask) {
                            bindHeaderClicks(true);
                            updateTaskRow();
                        }
                    } else {
                        if(task != null) {
                            if (task.isProjectTask) {
                                projectId = task.projectId;
                            } else {
                                projectId = "-1";
                            }
                        } else{
                            // No task means a new one, so every row shows its edit icon.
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
                        // projectId can still be null here when no muted project exists; null is
                        // handled the same as "-1" below.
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

    /**
     * Same project resolution as setupViews, with refresh taking the place of isEditing. It does
     * not rebind the row listeners or re-enable the fields.
     */
    private void refreshTaskDetails(boolean refresh) {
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

    /**
     * Stores the vector as assigneeList and rebuilds addedItems from its ids. These feed the
     * reviewer row and the non-zero action in getColleagueIdList. On a null or empty vector,
     * addedItems is cleared, the row is left untouched and "" is returned. On an exception, the
     * name built so far is logged and returned.
     */
    private String createReviewerList2(Vector<Colleague> responsibles) {
        this.assigneeList = responsibles;
        addedItems.clear();
        String responsibleName = "";
        new StringBuilder("createReviewerList() - begin").append(this.assigneeList);
        try{
            if (this.assigneeList != null && this.assigneeList.size() > 0) {
                if (this.assigneeList.size() == 0) {
                    Colleague colleagueObject = (Colleague) this.assigneeList.get(0);
                    addedItems.add(colleagueObject.id);
                    responsibleName = colleagueObject.name;
                } else {
                    for (int i = 0; i < this.assigneeList.size(); i++) {
                        Colleague colleagueObject = (Colleague) this.assigneeList.get(i);
                        responsibleName = responsibleName + colleagueObject.name.trim() + " , ";
                        addedItems.add(colleagueObject.id);
                    }
                    // Each name is followed by " , ". Dropping the last two chars and trimming
                    // turns "Ann , Bo , " into "Ann , Bo".
                    if(responsibleName.length() != 0) {
                        responsibleName = responsibleName.substring(0, responsibleName.length() - 2);
                    }
                }
                if (projectId == null || projectId.equals("-1")) {
                    setReviewerClickListeners(false);
                    setActionClickListeners(false);
                } else {
                    setReviewerClickListeners(true);
                    setActionClickListeners(true);
                }
                ((TextView) descriptionRow.findViewById(Ids.reviewerNames)).setText(responsibleName.trim());
                // The row looks editable only while editing or when creating a new task.
                if (isEditing || task == null) {
                    descriptionRow.setBackgroundResource(ViewIds.editableRowBackground);
                    descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.VISIBLE);
                } else {
                    descriptionRow.findViewById(Ids.reviewerEditIcon).setVisibility(View.GONE);
                    descriptionRow.setBackgroundResource(0);
                }
            }
        } catch(Exception e){
            ErrorLogger.log(e);
        }
        return responsibleName;
    }

    /**
     * Counterpart for the assignee row. It stores participants and rebuilds previousAssignees,
     * which action 0 in getColleagueIdList uses. Header clicks are rebound here, not the reviewer
     * listeners.
     */
    private String createResponsibleList2(Vector<Colleague> responsibles) {
        this.participants = responsibles;
        previousAssignees.clear();
        String responsibleName = "";
        new StringBuilder("createResponsibleList() - begin").append(this.participants);
        try{
            if (this.participants != null && this.participants.size() > 0) {
                if (this.participants.size() == 0) {
                    Colleague colleagueObject = (Colleague) this.participants.get(0);
                    previousAssignees.add(colleagueObject.id);
                    responsibleName = colleagueObject.name;
                } else {
                    for (int i = 0; i < this.participants.size(); i++) {
                        Colleague colleagueObject = (Colleague) this.participants.get(i);
                        responsibleName = responsibleName + colleagueObject.name.trim() + " , ";
                        previousAssignees.add(colleagueObject.id);
                    }
                    // Same trimming as the reviewer list: "Ann , Bo , " becomes "Ann , Bo".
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

    /**
     * Redraws the reviewer row from an already joined string. reviewers must not be null, because
     * trim() is called on it.
     */
    private void updateReviewerView(String reviewers) {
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

    /**
     * Redraws the assignee row from an already joined string. responsibles must not be null.
     */
    private void updateResponsibleView(String responsibles) {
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

    /**
     * isProject is passed to both listeners so that a task without a project gets the non-project
     * behaviour.
     */
    private void setReviewerClickListeners(boolean isProject) {
        descriptionRow.findViewById(Ids.reviewerEditIcon).setOnClickListener(new TaskDetailsClickListener(this, isProject));
        descriptionRow.setOnClickListener(new TaskDetailsClickListener2(this, isProject));
    }

    private void setActionClickListeners(boolean isProject) {
        container.findViewById(Ids.actionEditIcon).setOnClickListener(new ClearSelectionClickListener(this, isProject));
        container.setOnClickListener(new ClearAndReloadClickListener(this, isProject));
    }

    private void setStatusClickListeners() {
        dueRow.findViewById(Ids.dueRowIcon).setOnClickListener(new ReloadClickListener(this));
        dueRow.setOnClickListener(new ConditionalReloadClickListener(this));
    }

    /**
     * Requires a non-null task. A count of 0 or less leaves both fields blank. Otherwise, a null,
     * blank or default status shows the default label, the matched status shows the matched label,
     * and any other status shows the other label.
     */
    private void updateTaskCountView() {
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

    /**
     * Same rules as the task count, applied to the review count and its status.
     */
    private void updateReviewCountView() {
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

    /**
     * Requires a non-null task. Only dueDateOption 5 with a non-empty dueDate shows the formatted
     * date. Every other case resets task.dueDate to "" and shows the not-set label.
     */
    private void updateAttachmentView() {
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

    /**
     * A missing task is shown as private.
     */
    private void updatePrivacyView(){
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
        String value = task.category;
        String categoryName = null, categoryIcon = null;
        // Null, empty, "unspecified" and "null" (any case) all fall back to the default category
        // and its color.
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            categoryName = getString(StringIds.defaultCategory);
            categoryIcon = AppConstants.getCategoryColor(getString(StringIds.defaultCategory));
        } else {
            // The key is normalised to one capital followed by lower case, so "URGENT" becomes
            // "Urgent". value is non-empty here, so substring(0, 1) cannot throw.
            String ss = value.substring(0, 1);
            String tt = value.substring(1);

            ss = ss.toUpperCase() + tt.toLowerCase();
            String cateArray[] = AppConstants.categoryMap.get(ss);
            if (cateArray == null || cateArray.length == 0) {
                categoryName = null;
            } else {
                categoryName = cateArray[0];
                // A found entry must hold at least two items: the name, then a color string.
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
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            iv.setBackgroundColor(Color.parseColor(categoryIcon));
        } else {
            iv.setBackgroundResource(ColorIds.defaultCategoryColor);
        }

        if (value == null || value.length() == 0 || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            // With no category, parentId becomes the first key in the map's iteration order. If
            // the map is empty, parentId keeps its previous value.
            if (AppConstants.categoryMap != null && AppConstants.categoryMap.keySet().toArray().length > 0){
                if(AppConstants.categoryMap.keySet().toArray()[0]!=null){
                    parentId =  AppConstants.categoryMap.keySet().toArray()[0] + "";
                }
            }
        } else{
            // With a category set, parentId is the raw stored value, not the normalised key.
            parentId = value;
        }
    }

    private void updateTypeView() {
        String value = task.type;
        String categoryName = null;
        // Null, empty, "unspecified" and "null" show "Not Specified".
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            categoryName = "Not Specified";
        } else {
            // Normalised the same way as the category key, for example "BUG" becomes "Bug".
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
        // selectedStatus takes the raw type, so it can become null here. The value != null check
        // below keeps equalsIgnoreCase from being called on null.
        selectedStatus = task.type;
        if (value != null && !selectedStatus.equalsIgnoreCase("null")) {
            // When the type is null or "null", selectedType keeps whatever it held before.
            selectedType = selectedStatus;
        }

        TextAwesome typeIcon = (TextAwesome) findViewById(Ids.typeIcon);
        if (value == null || value.equalsIgnoreCase("unspecified") || value.equalsIgnoreCase("null")) {
            typeIcon.setText(StringIds.defaultTypeIcon);
        } else {
            // The icon lookup uses the raw type as its key, so task.type must be a taskTypeMap key
            // whose entry has at least two items.
            Utility.setAwesomeIcon(activityRef.get(), AppConstants.taskTypeMap.get(selectedStatus)[1], typeIcon);
        }
    }

    /**
     * Opens the picker only when projectId matches a cached conversation. If that project's
     * members are not cached, a loading dialog is shown, a member fetch is queued with the action
     * attached, and the method returns without opening the picker.
     */
    private void openAddCoworkerScreen(int action) {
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
            ArrayList<String> projectMembers = getColleagueIdList(action);
            new StringBuilder("gotResponse(): projectMemeberList :: ").append(projectMembers);
            // In assignMode the picker always gets action 1, while the original action is still
            // used as the request code below.
            if (assignMode) {
                addParticipants.putExtra("action", 1);
            } else {
                addParticipants.putExtra("action", action);
            }
            addParticipants.putStringArrayListExtra("colleague_id_list", projectMembers);
            addParticipants.putExtra("list_type", 1);
            addParticipants.putExtra("projectId", projectId);
            addParticipants.putExtra("isFooter", hasMoreMembers);
            childActivityStarted = true;
            startActivityForResult(addParticipants, action);
        }
    }

    /**
     * Queues a GET for the project list only when milestoneList is null or empty, and shows a
     * loading dialog while it runs.
     */
    private void fetchProjectList() {
        ArrayList<Milestone> projects = ChatDataManager.milestoneList;
        if (projects == null || projects.size() == 0) {
            DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.loadingMessage),true,DEFAULT_ACTION_ID);
            ActivityContext activityContext = activityRef.get();
            activityRef.get();
            String url = UrlConstants.baseUrl + UrlConstants.urlSuffix;
            String sessionCookie = Utility.getSessionCookie();
            ApiRequest request = new ApiRequest(1, "GET", url, sessionCookie, 345, new String[0], ChatDataManager.transactionListener, activityContext, "", 1);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Queues a GET for this project's details only when milestoneList is null or empty. projectId
     * goes into both the URL and the request.
     */
    private void fetchProjectDetails() {
        ArrayList<Milestone> projectMemeberList = ChatDataManager.milestoneList;
        if (projectMemeberList == null || projectMemeberList.size() == 0) {
            DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.loadingMessage),true,DEFAULT_ACTION_ID);
            ActivityContext activityContext = activityRef.get();
            activityRef.get();
            String cloudRing = projectId;
            String url = UrlConstants.baseUrl + "projects/" + cloudRing + UrlConstants.urlSuffix;
            String sessionCookie = Utility.getSessionCookie();
            ApiRequest request = new ApiRequest(1, "GET", url, sessionCookie, 344, new String[0], ChatDataManager.transactionListener, activityContext, cloudRing, 1);
            TransactionQManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Returns the field lists themselves rather than copies. With a task and
     * taskMemberListsEnabled, any action other than 0 gets addedItems. Otherwise only action 1
     * does, and any other action gets a new empty list.
     */
    private ArrayList<String> getColleagueIdList(int action) {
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

    /**
     * Does nothing while ColleagueCache.changedList is null.
     */
    private void openTaskCoworkerScreen(int action) {
        ColleagueCache.getInstance();
        if (ColleagueCache.changedList != null) {
            Intent addParticipants = new Intent(getApplicationContext(), AddCoworkerScreen.class);
            ArrayList<String> projectMembers = getColleagueIdList(action);
            // In assignMode both pickers use list type 0 and action 1; only the title depends on
            // action.
            if (assignMode) {
                addParticipants.putExtra("action", 1);
                if (action == 0) {
                    addParticipants.putExtra("list_title", getString(StringIds.responsibleListTitle));
                } else {
                    addParticipants.putExtra("list_title", getString(StringIds.reviewerListTitle));
                }
                addParticipants.putExtra("list_type", 0);
            } else {
                // Outside assignMode, action 0 opens the responsible list with type 3 and every
                // other action opens the reviewer list with type 0.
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

}
