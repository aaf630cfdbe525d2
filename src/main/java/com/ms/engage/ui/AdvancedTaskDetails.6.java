package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.ViewPressEffects;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.Milestone;
import unnamed.RecordItem;
import unnamed.Task;

/**
 * Shows, creates and edits one task, and turns a feed into a new task when feed_to_task is set.
 * Results carry "refreshRequired" so the caller knows whether to reload.
 */
public class AdvancedTaskDetails extends EngageBaseActivity implements View.OnClickListener {
    private ViewGroup container;
    NestedScrollView scrollView;
    private LinearLayout loadingLayout;

    private String taskId;
    public static boolean dataChanged = false;
    private boolean feedToTask;
    private String feedId;
    private String feedTitle;

    private String headerTitle;
    private boolean isPickerOpen;
    Dialog dialog, commentDialog;
    Dialog deleteDialog;
    boolean isEditing = false;
    private boolean isDirty;
    private Bundle intentExtras = null;
    private boolean fromLink;
    WeakReference<AdvancedTaskDetails> activityRef;
    private ToolbarManager toolbarHelper;
    Task task;
    private boolean refreshRequired;
    Dialog appDialog;

    private boolean hasMoreMembers;
    String projectId;
    boolean hasChanges;
    final TextWatcher textWatcher;

    public static final int MODE_EDIT = 2;
    public static final int ACTION_REMOVE = 3;

    static final String TAG_DISCARD_KEY = "TAG_DISCARD";

    @Override
    public final ApiResponse handleServerResponse(ApiCall apiCall) {
        new StringBuilder("cacheModified response: ").append(apiCall.response.headers);
        ApiResponse apiResponse = super.handleServerResponse(apiCall);

        // The branch below is chosen by apiCall.size, which carries the request type. Responses
        // served from cache skip all of it and are returned unchanged.
        final int requestType = apiCall.size;
        if (!apiResponse.fromCache) {
            if (apiResponse.success) {
                this.isPickerOpen = false;
                String responseMessage = apiResponse.body;
                // Each handled response removes the progress dialog fragment tagged "1" before the
                // screen reacts.
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                Message message = this.messageHandler.obtainMessage(-1, 0, 0, responseMessage);
                this.messageHandler.sendMessage(message);
                if (requestType == 107) {
                    // On this path, request 107 closes the screen with RESULT_CANCELED after
                    // posting the response body.
                    setResult(Activity.RESULT_CANCELED);
                    finishRequested = true;
                    finish();
                }
            } else {
                this.isPickerOpen = false;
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
                    // Request 105 always closes the screen with RESULT_OK and refreshRequired
                    // true, after posting the label-based result message.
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
                            // apiCall.tag must be a HashMap holding "ProjectId" and an Integer
                            // "original". A missing "original" unboxes null and throws
                            // NullPointerException.
                            int original = (Integer) ((HashMap) apiCall.tag).get("original");
                            // Fewer than 500 members means the list is complete. At 500 or more,
                            // hasMoreMembers is set, so 499 gives false and 500 gives true.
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
                    // The fetched task replaces the loading layout and is bound from the original
                    // intent extras.
                    this.loadingLayout.setVisibility(View.GONE);
                    this.scrollView.setVisibility(View.VISIBLE);
                    this.bindTaskData(this.intentExtras);
                } else if (requestType == 106) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    if (apiResponse.headers.containsKey("data")) {
                        String action = (String) ((HashMap) apiCall.tag).get("action");
                        if (action != null && !action.isEmpty()) {
                            // The past tense is built by suffix. An action ending in a lowercase
                            // "e" gets "d", so "Complete" becomes "Completed"; any other action
                            // gets "ed", so "Start" becomes "Started". The check is
                            // case-sensitive, so "COMPLETE" would become "COMPLETEed".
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

                        // The task returned by the server drives the header. When it has no
                        // actions left, the title is redrawn from headerTitle.
                        Task updatedTask = (Task) ((HashMap) apiResponse.headers.get("data")).get("task");
                        if (updatedTask.actions.size() == 0) {
                            this.onPlaybackAction(this.headerTitle);
                        }

                        // Every action except "Start" (in any case) asks the caller to refresh. A
                        // null action leaves refreshRequired false.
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
                    // Request 344 passes projectId to the milestone picker; request 345 does not.
                    // Both preselect the milestoneField tag, use request code 3, and show a
                    // message instead when milestoneList is null or empty.
                    if (ChatDataManager.milestoneList != null && ChatDataManager.milestoneList.size() > 0) {
                        Intent intent = new Intent(
                                this.getApplicationContext(),
                                SelectProjectTaskMileStone.class
                        );
                        String selectedId;
                        if (this.container.findViewById(ViewIds2.milestoneField).getTag() != null) {
                            selectedId = (String) this.container.findViewById(ViewIds2.milestoneField).getTag();
                        } else {
                            // No tag on the milestone field means nothing is preselected in the
                            // picker.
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

                    // Only a non-blank id replaces feedId and opens the feed. A missing or blank
                    // id leaves the screen as it is.
                    String newFeedId = (String) apiResponse.headers.get("id");
                    if (newFeedId != null && newFeedId.trim().length() > 0) {
                        this.feedId = newFeedId;
                        this.openFeed();
                    }
                } else if (requestType == 103 || requestType == 104) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    // dataChanged is static, so the flag stays set across instances until
                    // something clears it.
                    dataChanged = true;
                    this.finishRequested = true;
                    Intent intent = new Intent();
                    // The close result carries whatever refreshRequired holds from earlier action
                    // responses.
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

    /**
     * Uses the same rules as request 112 in handleServerResponse. An empty or missing member list
     * shows a message, and 500 or more members sets hasMoreMembers.
     */
    private void onMembersResponse(ApiCall apiCall) {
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

    /**
     * Same as request 344: the picker gets projectId and the current milestone tag, with request
     * code 3.
     */
    private void onSelectProjectResponse(ApiCall apiCall) {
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

    /**
     * Same as request 345: the picker gets the current milestone tag but no projectId.
     */
    private void onSelectMilestoneResponse(ApiCall apiCall) {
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

    /**
     * Posts the resolved string as message what -1, the same form handleServerResponse uses for
     * its text messages.
     */
    private void showMessage(int stringId) {
        final Message message = this.messageHandler.obtainMessage(-1, 0, 0, getString(stringId));
        this.messageHandler.sendMessage(message);
    }

    @Override
    public final void onServiceStartCompleted2() {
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
        // A null createTaskForProjectID keeps any projectId already set; the other extras are read
        // as given.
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

        // A linked task that is not yet in taskCache is fetched first. The loading layout replaces
        // the scroll view until the type-107 response binds intentExtras. Cached or non-link tasks
        // bind at once.
        if (this.fromLink && this.taskId != null) {
            if ((RecordItem) AppConstants.taskCache.get(this.taskId) == null) {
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
        // The dialog is built only while the activity is alive. Otherwise Back is still consumed
        // and nothing is shown.
        if (UiUtils.isActivityAlive(activityRef.get())) {
            deleteDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(),
                    (android.view.View.OnClickListener) activityRef.get(),
                    StringIds.discardTitle, StringIds.discardMessage);

            // Both buttons are tagged with TAG_DISCARD_KEY. Clicks on either reach this activity,
            // which is the listener passed above.
            deleteDialog.findViewById(ViewIds2.discardConfirmButton).setTag(TAG_DISCARD_KEY);
            deleteDialog.findViewById(ViewIds2.discardCancelButton).setTag(TAG_DISCARD_KEY);
            deleteDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unsaved changes take priority: Back opens the discard dialog and the key is
            // consumed.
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
                // A plain Back finishes with RESULT_OK and reports refreshRequired to the caller.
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
        boolean isDeepLink = false;

        // Links tapped in this app's own text carry its package name as the browser application
        // id. Only those links are offered to DeepLinkHandler, and the system starts the intent
        // only when the handler declines it.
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
        ChatDataManager.counterBI = 0;

        final TextView labelView = (TextView) findViewById(ViewIds2.labelText);
        labelView.setText(String.format(this.getResources().getString(StringIds.labelFormat), LabelStrings.displayLabel));
        if (LabelStrings.hideOptionalSection) {
            this.findViewById(ViewIds2.optionalSection).setVisibility(View.GONE);
        } else {
            this.findViewById(ViewIds2.optionalSection).setVisibility(View.VISIBLE);
        }

        // Every path except an existing task id opens an empty new-task form. A feed conversion
        // also prefills the description with feedTitle.
        if (!this.feedToTask) {
            if (intent != null) {
                String requestedTaskId = intent.getString("task_id");
                if (requestedTaskId != null) {
                    this.task = AppConstants.taskCache.get(requestedTaskId);
                    // The task is looked up in taskCache, then in taskStore. When both miss, the
                    // screen closes with RESULT_CANCELED and nothing else is bound.
                    if (this.task == null && (this.task = (Task) AppConstants.taskStore.find(requestedTaskId)) == null) {
                        this.finishRequested = true;
                        this.setResult(Activity.RESULT_CANCELED);
                        this.finish();
                        return;
                    }

                    // A non-empty displayId gives a header of the form "<label> ID: 42". Otherwise
                    // the generic details title is used.
                    if (this.task.displayId != null && !this.task.displayId.isEmpty()) {
                        this.headerTitle = AppConstants.taskLabel + " ID: " + this.task.displayId;
                    } else {
                        this.headerTitle = AppConstants.taskLabel + " " + this.getString(StringIds.detailsTitle);
                    }

                    this.isDirty = AppConstants.isModified(this.task);
                    this.setupPopup();
                    this.resetModes();
                    this.checkTermsOfService();
                } else {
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
            this.setDescription(this.feedTitle);
            this.setSummary("");
            this.headerTitle = this.getString(StringIds.newLabel)
                    + " " + AppConstants.taskLabel;
            this.loadTask((Task) null);
            this.initImageLoader();
            this.initTask();
            this.applyIconStyles();
        }

        this.onPlaybackAction(this.headerTitle);
    }

    private void addTextWatchers() {
        if (this.textWatcher != null) {
            ((EditText) this.findViewById(ViewIds2.titleInput)).addTextChangedListener(this.textWatcher);
            ((EditText) this.findViewById(ViewIds2.descriptionInput)).addTextChangedListener(this.textWatcher);
        }
    }

    private void removeTextWatchers() {
        if (this.textWatcher != null) {
            ((EditText) this.findViewById(ViewIds2.titleInput)).removeTextChangedListener(this.textWatcher);
            ((EditText) this.findViewById(ViewIds2.descriptionInput)).removeTextChangedListener(this.textWatcher);
        }
    }

    // Returns the last entry when no id matches.
    private static Milestone findProjectById(String id) {
        // An empty list returns null. A null milestoneList throws NullPointerException, and every
        // entry needs a non-null id.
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

    private void startEditing() {
        // When loadAppType() is 1 and the task is edit-restricted, a blocking dialog is shown
        // instead of edit mode. Its OK and Cancel buttons report to this activity.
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
            this.isEditing = true;
            this.onPlaybackAction(
                    this.getString(StringIds.editLabel)
                    + " " + AppConstants.taskLabel);
            // With no task loaded, edit mode starts but no fields are filled and no text watchers
            // are attached.
            if (this.task != null) {
                this.loadTask(this.task);
                this.updateAttachmentLayout();
                // Watchers are added on every call, and TextView keeps each registration.
                // removeTextWatchers detaches one registration per field per call.
                if (this.textWatcher != null) {
                    ((EditText) this.findViewById(ViewIds2.titleInput)).addTextChangedListener(this.textWatcher);
                    ((EditText) this.findViewById(ViewIds2.descriptionInput)).addTextChangedListener(this.textWatcher);
                }
            }

        }
    }


    private void showActionDialog(Task item) {
        this.dialog = new Dialog(activityRef.get());
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView.
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(ResourceIds.taskActionsPopup);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        // 8388661 is Gravity.TOP | Gravity.END, so the popup sits 10 px from the end edge. Its top
        // offset is the toolbar height minus 60 px; a 168 px toolbar gives y = 108.
        attributes.gravity = 8388661;
        attributes.x = 10;
        attributes.y = (int) this.getResources().getDimension(ResourceIdsPrimary.toolbarHeight) - 60;
        this.dialog.setOnDismissListener(new DialogDismissListener3(this));
        String parentId = item.parentId;
        String itemId = item.id;
        int index;
        // Action names match case-insensitively and unknown names are skipped. The dialog is shown
        // only when the task has at least one action.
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

    private void showCommentDialog(String action, String actionId, String actionData) {
        // Only Finish, Accept, Reject and Reopen ask for a comment first. Any other action is sent
        // at once with an empty comment.
        if (action.equalsIgnoreCase("Finish")
                || action.equalsIgnoreCase("Accept")
                || action.equalsIgnoreCase("Reject")
                || action.equalsIgnoreCase("Reopen")) {
            this.commentDialog = new AppCompatDialog(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
            // The title and submit label read as "<action> <label>", for example "Finish <label>".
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
            // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the
            // dialog.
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

}
