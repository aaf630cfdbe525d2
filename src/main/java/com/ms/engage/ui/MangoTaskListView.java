/*
 * Shows a list of tasks, either every task of the user or those of one project, in a recycler view
 * with pull-to-refresh, a sort popup and a filter list dialog, and asks the server for more pages
 * as the user scrolls. Requests go out through RequestUtility or the transaction queue. Each reply
 * comes back through handleServerResponse, which turns it into a Message for the activity handler,
 * and handleMessage then hides progress views, stops the refresh spinner and updates the paging
 * state. When a ProjectDetailsView parent hosts the screen, navigation and progress go through
 * that parent. The activity registers itself with PushService as taskListener from onCreate to
 * onDestroy and as imListener from onResume to onStop.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ResourceIds;
import com.ms.engage.ColorIds;
import com.ms.engage.StringIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TouchListView;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.RecyclerItemTouchListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.FeatureFlags;
import unnamed.ItemPickerListener;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.PageItem;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.TransactionQManager;

/**
 * Several protected or public hooks (populateChatList, populateNotificationList, getPageSize,
 * updateFilter, resetModes, onTasksUpdated, hideLoading, setupPopup, onRefreshChanged) are empty
 * or return fixed values here, so a subclass decides paging, filtering and refresh behaviour.
 */
public class MangoTaskListView extends EngageBaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener, AbsListView.OnScrollListener, LoadMoreListener, TaskListener, MapReadyListener, ItemPickerListener {
    private TouchListView touchListView;
    private static final String LOG_TAG = "MangoTaskListView";
    private View anchorView2;
    public String selectedTaskId;
    /**
     * Static session value sent as the second parameter of the server search request built in
     * sendSearchRequest3.
     */
    static String userSession;
    /**
     * Page number for server search, starting at 1; it goes up by one for each reply to request
     * code 38.
     */
    int searchPage = 1;
    public SearchableListAdapter taskAdapter;
    protected final static int REQUEST_CODE = 1;
    /**
     * Compared with AdvanceTaskView.toFilterIndex of a reply's request code; resetModes runs only
     * when the two are equal.
     */
    protected int taskFilterType = -1;
    /**
     * An empty or blank value selects the all-tasks requests and flags, and any other value
     * selects the project ones. requestTasks, resetRefreshFlags and onActivityResult call trim()
     * on it, so it must be non-null on those paths.
     */
    protected String projectId = "";
    /**
     * Names from Utility.getTabNames; the filter button's touch handler shows them in a list
     * dialog.
     */
    private ArrayList<String> taskFilters;
    /**
     * When true, onStart hides the filter button.
     */
    protected boolean isReadOnly;
    /**
     * Holds the sort popup. The sort option clicks call dismiss on it, and they can only happen
     * from inside that dialog, so it is set by then.
     */
    private Dialog filterDialog;
    /**
     * When a 141, 142 or 152 reply is handled, this flag is cleared once and load-more is enabled
     * again.
     */
    protected boolean pendingRefresh = false;
    protected boolean loadMoreEnabled = true;
    /**
     * prepareNavigation sets this before leaving the screen so that onPause keeps the refresh flag
     * it set. onResume and onServiceStartCompleted2 clear it.
     */
    public boolean suppressRefresh = false;
    /**
     * Weak reference to this activity. It is handed to listeners, requests and dialogs instead of
     * a direct this.
     */
    protected WeakReference<MangoTaskListView> activityRef;
    protected SwipeRefreshLayout swipeRefresh;
    protected ToolbarManager loadingView;
    protected EmptyRecyclerView taskList;
    public EditText searchEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reference must exist before anything below hands activityRef.get() to helpers.
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<MangoTaskListView>(this);

        // When opened from the side navigation, the layout goes through the base class's
        // setContentLayout. Otherwise it becomes the whole content view.
        if (getIntent().hasExtra("from_side_navigation")) {
            super.setContentLayout(ResourceIds.mango_task_list);
        } else {
            setContentView(ResourceIds.mango_task_list);
        }

        findViewById(ViewIds2.task_header).setVisibility(View.GONE);

        // The push service may not be running yet. In that case no listener is registered, and
        // task pushes do not reach this screen.
        PushService s = PushService.getInstance();
        if (s != null) {
            s.taskListener = activityRef.get();
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
        UiUtils.setupSwipeRefresh(swipeRefresh, activityRef.get());

        taskList = (EmptyRecyclerView) findViewById(ViewIds2.task_list);
        UiUtils.setupRecyclerList(taskList, ViewIds2.empty_list_view, activityRef.get(), swipeRefresh);

        findViewById(ViewIds2.create_task_btn).setOnClickListener(this);
        findViewById(ViewIds2.sort_btn).setOnClickListener(this);
        ((ImageView) findViewById(ViewIds2.filter_btn)).setOnTouchListener(activityRef.get());

        String[] arrStr = Utility.getTabNames(activityRef.get());
        taskFilters = new ArrayList<String>(Arrays.asList(arrStr));
    }

    /**
     * Rebuilds taskFilters from the current tab names in the same way as onCreate.
     */
    private void reloadFilters() {
        String[] arrStr = Utility.getTabNames(activityRef.get());
        taskFilters = new ArrayList<String>(Arrays.asList(arrStr));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a change to isReadOnly while the activity is stopped takes
        // effect the next time it shows.
        if (isReadOnly)
            findViewById(ViewIds2.filter_btn).setVisibility(View.GONE);
        else
            findViewById(ViewIds2.filter_btn).setVisibility(View.VISIBLE);

        // The create button shows only when the task module or task label is enabled, the
        // project's conversation is not starred, and, when Engage.featuredOnly is set, a featured
        // conversation exists. For example, with featuredOnly true and no conversation found for
        // projectId, the button stays hidden.
        if (FeatureFlags.taskModuleEnabled || LabelStrings.taskLabelEnabled) {

            PageItem chat = null;
            if (projectId != null)
                chat = ConversationCache2.findConversation(projectId);

            if (chat != null && chat.isStarred) {
                findViewById(ViewIds2.create_task_btn).setVisibility(View.GONE);
            } else if (Engage.featuredOnly && (chat == null || !chat.isFeatured)) {
                findViewById(ViewIds2.create_task_btn).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds2.create_task_btn).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds2.create_task_btn)).setText(String.format(this.getString(StringIds.create_task_label), AppConstants.taskLabel));
            }

        } else {
            findViewById(ViewIds2.create_task_btn).setVisibility(View.GONE);
        }

    }

    /**
     * Never returns null: a null projectId becomes the empty string, which means all tasks.
     */
    private String getProjectId() {
        if (projectId != null)
            return projectId;
        return "";
    }



    @Override
    public final void onParams(HashMap headers) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds2.action_refresh || view.getId() == ViewIds2.refresh_btn) {
            // refreshOnResume is set before onRefreshChanged, so the refresh is still requested if
            // the subclass hook does nothing at once.
            refreshOnResume = true;
            onRefreshChanged(true);
        } else if (view.getId() == ViewIds2.load_more_btn) {
            requestTasks();
        } else if (view.getId() == ViewIds2.create_task_btn) {
            Intent intent = new Intent(activityRef.get(), AdvancedTaskDetails.class);
            // Called before the launch so that onPause skips its parent check and refreshOnResume
            // stays true for the return.
            prepareNavigation();

            // Only a non-blank project ID is passed on, so the details screen creates a task for
            // that project. Otherwise it creates a task with no project.
            if (projectId != null && projectId.trim().length() > 0) {

                intent.putExtra("createTaskForProjectID", projectId);
            }

            // Inside a parent activity the request goes through the parent, so the result is
            // delivered to the parent rather than to this activity.
            if (getParent() != null)
                getParent().startActivityForResult(intent, REQUEST_CODE);
            else
                startActivityForResult(intent, REQUEST_CODE);

        } else if (view.getId() == ViewIds2.sort_btn) {

            // Spins the sort button about its centre from 0 to 180 degrees plus its current
            // rotation, over 500 ms at a constant rate.
            RotateAnimation rotate = new RotateAnimation(0, 180.0f + findViewById(ViewIds2.sort_btn).getRotation(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setInterpolator(new LinearInterpolator());
            findViewById(ViewIds2.sort_btn).startAnimation(rotate);

            // Picks which option gets the selected icon: 0 marks the first and 1 the second, and
            // any other value, such as 2 or -1, marks the third.
            int filter = filterIndex;

            final View anchorView = findViewById(ViewIds2.sort_btn);

            filterDialog = new Dialog(this);
            filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            filterDialog.setContentView(ResourceIds.sort_popup);
            filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            filterDialog.setCanceledOnTouchOutside(true);
            TextView filter0 = (TextView) filterDialog.findViewById(ViewIds2.sort_option_first);
            TextView filter1 = (TextView) filterDialog.findViewById(ViewIds2.sort_option_second);
            TextView filter2 = (TextView) filterDialog.findViewById(ViewIds2.sort_option_third);
            filter0.setOnClickListener(this);
            filter1.setOnClickListener(this);
            filter2.setOnClickListener(this);
            ViewPressEffects.attach(filter0);
            ViewPressEffects.attach(filter1);
            ViewPressEffects.attach(filter2);
            TextView item = null;
            switch (filter) {
                case 0:
                    item = filter0;
                    break;
                case 1:
                    item = filter1;
                    break;
                default:
                    item = filter2;
                    break;

            }
            item.setEms(8);
            item.setCompoundDrawablePadding(4);
            // The selected icon is tinted with the selected colour, except when the app type is 6.
            Drawable d = getResources().getDrawable(ViewIds.sort_selected_icon);
            if (EngageApp.loadAppType() != 6) {
                d.setColorFilter(activityRef.get().getResources().getColor(ColorIds.selected_tint), PorterDuff.Mode.SRC_IN);
            }
            item.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

            // Places the popup's top-left corner at the sort button's position in the window, 5
            // pixels to the left.
            WindowManager.LayoutParams wmlp = filterDialog.getWindow().getAttributes();
            int[] loc = new int[2];
            anchorView.getLocationInWindow(loc);
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.x = loc[0] - 5;   // x position
            wmlp.y = loc[1];
            filterDialog.setOnDismissListener(new FilterDialogDismissListener(this));
            filterDialog.show();

        } else if (view.getId() == ViewIds2.sort_option_first) {
            // Each option stores its index, closes the popup, and then lets the setupPopup and
            // resetModes hooks redraw the list in the new order.
            filterIndex = 0;
            filterDialog.dismiss();
            setupPopup();
            resetModes();

        } else if (view.getId() == ViewIds2.sort_option_second) {
            filterIndex = 1;
            filterDialog.dismiss();
            setupPopup();
            resetModes();
        } else if (view.getId() == ViewIds2.sort_option_third) {
            filterIndex = 2;
            filterDialog.dismiss();
            setupPopup();
            resetModes();
        } else
            super.onClick(view);
    }

    /**
     * Loads the next page when the shared all-tasks dirty flag allows it. The page number comes
     * from the item count that populateChatList reports.
     */
    protected void requestTasks() {
        if (!canLoadTasks()) {
            return;
        }

        Utility.initTaskUrls();
        // Page size is 10. With a count of 0, as returned here, pageNo is 1. With 20 it is 20/10+1
        // = 3. With 25 it is 25/10+1 = 3, and the remainder 5 raises it to 4.
        int pageNo = populateChatList() / 10 + 1;
        if (populateChatList() % 10 != 0) {
            pageNo++;
        }
        // Asking for the first page clears searchExhausted, so scrolling to the end can load again
        // after a reset.
        if (pageNo == 1) {
            searchExhausted = false;
        }

        if (projectId.trim().length() == 0)//All Task
        {
            RequestUtility.fetchTaskIndex(activityRef.get(), getPageSize(true), populateNotificationList(), pageNo);
        } else //Project Task
            RequestUtility.fetchProjectTasks(activityRef.get(), getPageSize(true), populateNotificationList(), pageNo, projectId);

        // updateFilter is told that a request has started (true). The reply handlers call it again
        // with false.
        updateFilter(getPageSize(true), true);
    }

    /**
     * Reads the shared AppConstants.allTasksDirty flag. onTaskReceived sets it to true.
     */
    protected boolean canLoadTasks() {

        return AppConstants.allTasksDirty;

    }

    @Override
    protected void onPause() {
        // Skipped when leaving through prepareNavigation. Otherwise the parent, which must be a
        // ProjectDetailsView, decides: when its resetModes returns true, no refresh happens on
        // resume.
        if (!suppressRefresh && getParent() != null)
            if (((ProjectDetailsView) getParent()).resetModes()) {
                refreshOnResume = false;
            } else {
                refreshOnResume = true;


            }

        super.onPause();
    }

    protected void hideLoading() {
    }

    @Override
    protected void onResume() {
        // Cleared first, so navigating away and back re-enables the pause-time check in onPause.
        suppressRefresh = false;
        super.onResume();

        PushService s = PushService.getInstance();
        if (s != null) {
            // imListener is assigned in onResume and cleared in onStop;
            // taskListener is set in onCreate and cleared in onDestroy.
            s.imListener = activityRef.get();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushService s = PushService.getInstance();
        // imListener is cleared only while it still points to this activity, so an activity that
        // registered after this one stays hooked.
        if (s != null && s.imListener == activityRef.get()) {
            s.imListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // taskListener is cleared even if another activity has since taken it over.
        PushService s = PushService.getInstance();
        if (s != null) {
            s.taskListener = null;
        }
    }

    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();

        // After the service start completes, the next pause runs the parent check again.
        suppressRefresh = false;
    }


    /**
     * Shows the given tasks. The first call builds the adapter, tags it with the project ID and
     * attaches the item tap listener once. Later calls swap in the new items.
     */
    public final void showTasks(Vector<Task> vTaskList) {

        swipeRefresh.setVisibility(View.VISIBLE);
        if (taskAdapter == null) {
            taskAdapter = new SearchableListAdapter(activityRef.get(), this.getApplicationContext(), ResourceIds.task_list_item, vTaskList, taskList);
            taskAdapter.filterTag = projectId;
            taskList.setAdapter(taskAdapter);
            taskList.addOnItemTouchListener(new RecyclerItemTouchListener(activityRef.get(), new TaskItemClickListener(this)));
        } else {
            taskAdapter.setItems(vTaskList);
            // An empty list turns off the load-more footer. Any non-empty list turns it on.
            if (vTaskList.size() > 0)
                taskAdapter.setHasMore(true);
            else
                taskAdapter.setHasMore(false);
            taskAdapter.notifyDataSetChanged();
        }

        // With nothing to sort, the sort button is hidden.
        if (vTaskList.size() == 0) {
            findViewById(ViewIds2.sort_btn).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.sort_btn).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null-safe helper: a missing view is ignored.
     */
    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the list only after showTasks has created the adapter and the list view exists.
     */
    private void refreshAdapter() {
        if (taskAdapter != null && taskList != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    private static final String TASK_TYPE = "TASK";
    private static final String ONE_VALUE = "1";

    /**
     * Shows a please-wait dialog tagged "1" and queues a POST search with request code 38. The
     * parameters are user ID, session, the TASK type, page size "10" and the current searchPage.
     * The reply goes to the code-38 branch of handleServerResponse.
     */
    private void sendSearchRequest3() {

        DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.please_wait), true, "1");
        new StringBuilder("sendSearchRequest() - Search on Server :: ").append(searchPage);

        String[] paramsD = new String[]{Engage.userId, userSession, TASK_TYPE, "10", "" + searchPage};
        HttpRequest taskHttpRequestdata = new HttpRequest(1, "POST", Engage.serverUrl, Utility.getSessionCookie(), 38,
                paramsD, ChatDataManager.engageComm,
                activityRef.get(), null, 0);

        TransactionQManager.getInstance().addToSecondaryQueue(taskHttpRequestdata);
    }

    /**
     * Opens the details screen for one task. Like the create button, it marks navigation first and
     * launches through the parent when there is one.
     */
    void onPlaybackAction(String taskId) {
        prepareNavigation();
        Intent intent = new Intent(activityRef.get(), AdvancedTaskDetails.class);
        intent.putExtra("task_id", taskId);

        if (getParent() != null)
            getParent().startActivityForResult(intent, REQUEST_CODE);
        else
            startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * Dispatches on request.requestCode as a request code. A fresh "200" reply posts what=1 with arg1 set
     * to that code and arg2=3. A reply served from cache posts nothing for its code; its body
     * becomes the error text instead. The method always returns null.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        new StringBuilder("gotResponse() - response ").append(request.response.headers);

        String error = "";
        Response2 response = super.handleServerResponse(request);

        // No headers at all is treated as a network failure, and the generic error path below
        // reports it.
        if (request.response.headers != null) {
            if (request.response.headers.containsKey("error_code")) {
                String errorCode = (String) request.response.headers.get("error_code");
                if (errorCode.equals("200")) {

                    // For each recognised code, a fresh reply posts what=1, arg1 set to the code,
                    // and arg2=3. The codes other than 109 and 38 also need a data header.
                    if (request.requestCode == 109) {
                        if (!response.fromCache) {

                            Message msg = handler.obtainMessage(1, request.requestCode, 3);
                            handler.sendMessage(msg);
                        } else

                        {
                            error = response.body;
                        }
                    } else if ((request.requestCode == 142 || request.requestCode == 141 || request.requestCode == 152) && request.response.headers.containsKey("data")) {
                        if (!response.fromCache) {
                            Message msg = handler.obtainMessage(1, request.requestCode, 3, Integer.valueOf(request.requestCode));
                            handler.sendMessage(msg);
                        } else

                        {
                            error = response.body;
                        }
                    } else if ((request.requestCode == 147 || request.requestCode == 148 || request.requestCode == 153) && request.response.headers.containsKey("data")) {
                        if (!response.fromCache) {
                            int requestCode = request.requestCode;
                            int taskSize = 0;
                            if (((HashMap) request.response.headers.get("data")) != null)
                                if (((HashMap) request.response.headers.get("data")).get("task") != null)
                                    taskSize = ((ArrayList<HashMap>) ((HashMap) request.response.headers.get("data")).get("task")).size();


                            HashMap message = new HashMap();
                            message.put("requestType", requestCode);

                            message.put("taskSize", taskSize);
                            Message msg = handler.obtainMessage(1, request.requestCode, 3, message);
                            handler.sendMessage(msg);
                        } else

                        {
                            error = response.body;
                        }
                    } else if ((request.requestCode == 154 || request.requestCode == 155 || request.requestCode == 156) && request.response.headers.containsKey("data")) {

                        if (!response.fromCache) {


                            Message msg = handler.obtainMessage(1, request.requestCode, 3, Integer.valueOf(request.requestCode));
                            handler.sendMessage(msg);
                        } else

                        {
                            error = response.body;
                        }
                    } else if ((request.requestCode == 158 || request.requestCode == 159 || request.requestCode == 160) && request.response.headers.containsKey("data")) {
                        if (!response.fromCache) {
                            int requestCode = request.requestCode;
                            int taskSize = 0;
                            if (((HashMap) request.response.headers.get("data")) != null)
                                if (((HashMap) request.response.headers.get("data")).get("task") != null)
                                    taskSize = ((ArrayList<HashMap>) ((HashMap) request.response.headers.get("data")).get("task")).size();


                            HashMap message = new HashMap();
                            message.put("requestType", requestCode);

                            message.put("taskSize", taskSize);
                            Message msg = handler.obtainMessage(1, request.requestCode, 3, message);
                            handler.sendMessage(msg);
                        } else

                        {
                            error = response.body;
                        }
                    } else if (request.requestCode == 38) {
                        ArrayList<HashMap> taskList = (ArrayList<HashMap>) request.response.headers.get("TASK_LIST");
                        String pageStr = (String) request.response.headers.get("PE");

                        searchPage++;

                        HashMap message = new HashMap();
                        message.put("searchTaskList", taskList);
                        message.put("searchPageStr", pageStr);

                        Message msg = handler.obtainMessage(1, request.requestCode, 3, message);
                        handler.sendMessage(msg);
                    } else if (request.requestCode == 142) {
                        Message msg = handler.obtainMessage(2, -130, -130);
                        handler.sendMessage(msg);
                    } else if (request.requestCode == 326) {
                        String searchString = (String) ((HashMap) request.tag).get("searchString");

                        String currentString = searchEditText.getText().toString();
                        if (searchString.equals(currentString)) {
                            AppConstants.loadPendingTask();
                            onPlaybackAction(AppConstants.pendingTaskId);
                            Message msg = handler.obtainMessage(2, request.requestCode, request.requestCode);
                            handler.sendMessage(msg);
                        }
                    }
                }
                else if (errorCode.equals("exp_malformed_url")) {
                    error = activityRef.get().getString(StringIds.generic_error);
                } else if (errorCode.equals("exp_json")) {
                    error = activityRef.get().getString(StringIds.generic_error);
                } else if (errorCode.equals("exp_key_management")) {
                    error = activityRef.get().getString(StringIds.generic_error);
                } else if (errorCode.equals("exp_malformed_url")) {
                    error = activityRef.get().getString(StringIds.generic_error);
                } else if (errorCode.equals("exp_no_such_algorithm")) {
                    error = activityRef.get().getString(StringIds.generic_error);
                }
            }

            // A server error message replaces any error text chosen above, whatever the error code
            // was.
            if (request.response.headers.containsKey("server_error_msg")) {
                error = "" + request.response.headers.get("server_error_msg");
            }
        } else {
            error = "Network connection error";
        }

        // With no data network, only the -168 message is posted. The method returns before the
        // error and menu messages.
        if (request.response.headers != null && request.response.headers.containsKey("gotResponse") && request.response.headers.get("gotResponse").equals("No data network available")) {
            response.body = "";
            Message msg = handler.obtainMessage(1, -168, 4, Integer.valueOf(request.requestCode));
            handler.sendMessage(msg);
            return null;
        }

        // A non-blank error first posts a failure for the request code (arg1=4), then a what=-1
        // message that carries the text.
        if (error != null && error.trim().length() > 0) {
            Message msg = handler.obtainMessage(1, 4, 4, Integer.valueOf(request.requestCode));
            handler.sendMessage(msg);

            msg = handler.obtainMessage(-1, 0, 0, error);
            handler.sendMessage(msg);
        }

        // Every path that gets here ends by asking for the options menu to be rebuilt.
        Message msg = handler.obtainMessage(2, -135, -135);
        handler.sendMessage(msg);

        return null;
    }

    /**
     * Posts what=2 with arg1=0, which handleMessage treats as a call to hideLoading.
     */
    public final void notifyComplete() {
        Message msg = handler.obtainMessage(2);
        handler.sendMessage(msg);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (anchorView2 != null) {
            anchorView2.setBackgroundResource(0);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Stays -1 when there is no drawer, so neither drawer check below matches.
        int actionModeMode = -1;
        if (drawer != null)
            actionModeMode = drawer.getDrawerState();
        if (keycode == KeyEvent.KEYCODE_SEARCH) {
            prepareNavigation();
            // When the drawer state is 8 or 4, the search key only closes the menu.
            if ((actionModeMode == 8) || (actionModeMode == 4)) {
                drawer.closeMenu();
                return true;
            }
        } else {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if ((actionModeMode == 8) || (actionModeMode == 4)) {
                    drawer.closeMenu();
                    return true;
                } else {
                    // Back with the drawer closed always finishes the activity. If the saved
                    // landing page is not the task domain (the default is "D"), the drawer
                    // selection is first reset to the saved landing index and Utility.onStartup
                    // runs.
                    SharedPreferences settings = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                    String domainName = settings.getString("domain_landing_page", "D");
                    if (!domainName.equalsIgnoreCase("TASK")) {
                        MenuDrawer.setSelectedIndex(settings.getInt("landing_page_index", PrefKeys.LANDING_PAGE_INDEX_DEFAULT));
                        activityRef.get();
                        Utility.onStartup();
                        prepareNavigation();
                    }

                    this.finish();
                    return true;
                }
            }
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * Marks that this activity is leaving on purpose. The refresh flag is set here and on the
     * parent, which must be a ProjectDetailsView when present.
     */
    private void prepareNavigation() {
        suppressRefresh = true;
        refreshOnResume = true;
        if (getParent() != null)
            ((ProjectDetailsView) getParent()).refreshOnResume = true;
    }

    /**
     * Selected sort option, 0 to 2, set by the sort popup. It starts at 0.
     */
    protected int filterIndex = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Triggers only when the last row is visible and the list is not empty.
        if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {

            // While text is in the search box, only the load-more footer is shown and no request
            // is sent. searchEditText and taskAdapter must both be set by then.
            if (searchEditText.getText().length() > 0) {
                taskAdapter.setHasMore(true);
                return;
            } else if (!searchExhausted) {

                enableLoadMore();
                requestTasks();
            }

        }
    }

    /**
     * Item count used for paging. The value 0 here makes requestTasks always ask for page 1.
     */
    protected int populateChatList() {
        return 0;
    }

    protected String populateNotificationList() {
        return null;
    }

    /**
     * Set when a page reply has no tasks. Until requestTasks asks for page 1 again, scrolling to
     * the end sends no further requests.
     */
    private boolean searchExhausted = false;

    public final void showResultCount(int resultCount, boolean showToast) {

        // A count of zero turns off the load-more footer. The toast depends only on showToast, not
        // on the count.
        if (resultCount == 0) {
            taskAdapter.setHasMore(false);

        }

        if (showToast)
            Toast.makeText(activityRef.get(), getString(StringIds.no_more_label) + " " + AppConstants.taskLabel + " " + getString(StringIds.found_label).toLowerCase(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Turns the footer on only when the adapter already has rows, so an empty list shows no
     * footer.
     */
    private void enableLoadMore() {
        if (taskAdapter.getItemCount() > 0)
            taskAdapter.setHasMore(true);
    }


    public void setupPopup() {
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1) {

            // No data network: obj is the request code, which is passed to updateFilter as the
            // filter type.
            if (msg.arg1 == -168) {
                if (msg.arg2 == 4) {
                    updateFilter((Integer) msg.obj, false);

                    resetModes();

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                        showResultCount(0, false);
                    }
                    return;

                }
            } else if (msg.arg1 == 4) {
                updateFilter((Integer) msg.obj, false);

                hideLoading();

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    showResultCount(0, false);
                }

                if (getParent() != null) {
                    if ((getParent() instanceof ProjectDetailsView)) {
                        if (((ProjectDetailsView) getParent()).toolbarHelper != null)
                            ((ProjectDetailsView) getParent()).toolbarHelper.hideProgress();
                    }
                } else {
                    if (loadingView != null)
                        loadingView.hideProgress();
                }

                return;
            } else if (msg.arg1 == 109) {
                if (msg.arg2 == 3) {

                    hideLoading();

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            } else if (msg.arg1 == 142 || msg.arg1 == 141 || msg.arg1 == 152) {
                if (msg.arg2 == 3) {

                    // obj is the request code as an Integer, put there by handleServerResponse.
                    int requestType = (Integer) msg.obj;

                    if (getParent() != null) {
                        if ((getParent() instanceof ProjectDetailsView)) {
                            if (((ProjectDetailsView) getParent()).toolbarHelper != null)
                                ((ProjectDetailsView) getParent()).toolbarHelper.hideProgress();
                        }
                    } else {
                        if (loadingView != null)
                            loadingView.hideProgress();
                    }

                    // Removes the please-wait dialog that sendSearchRequest3 showed under tag "1".
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    if (AdvanceTaskView.toFilterIndex(requestType) == taskFilterType) {
                        resetModes();
                    }

                    onTasksUpdated();

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }

                    // pendingRefresh is consumed here, so it enables load-more only once.
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        enableLoadMore();
                    }

                }
            } else if (msg.arg1 == 147 || msg.arg1 == 148 || msg.arg1 == 153) {
                if (msg.arg2 == 3) {

                    // obj is a map holding requestType and taskSize, both Integers.
                    HashMap message = (HashMap) msg.obj;
                    int requestType = (Integer) message.get("requestType");
                    int taskSize = (Integer) message.get("taskSize");


                    if (getParent() != null) {
                        if ((getParent() instanceof ProjectDetailsView)) {
                            if (((ProjectDetailsView) getParent()).toolbarHelper != null)
                                ((ProjectDetailsView) getParent()).toolbarHelper.hideProgress();
                        }
                    } else {
                        if (loadingView != null)
                            loadingView.hideProgress();
                    }

                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");

                    updateFilter(requestType, false);

                    if (AdvanceTaskView.toFilterIndex(requestType) == taskFilterType) {
                        resetModes();
                    }

                    // The adapter must exist here, because stopLoading and setHasMore are called
                    // on it without a null check.
                    taskAdapter.stopLoading();

                    // An empty page ends paging: a "no more" toast shows and the footer is removed
                    // until the next first-page request.
                    if (taskSize == 0) {
                        showResultCount(0, true);
                        searchExhausted = true;
                        taskAdapter.setHasMore(false);
                        taskAdapter.notifyDataSetChanged();
                    }

                    onTasksUpdated();

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }

                }
            } else if (msg.arg1 == 154 || msg.arg1 == 155 || msg.arg1 == 156) {
                if (msg.arg2 == 3) {

                    int requestType = (Integer) msg.obj;
                    if (getParent() != null) {
                        if ((getParent() instanceof ProjectDetailsView)) {
                            if (((ProjectDetailsView) getParent()).toolbarHelper != null)
                                ((ProjectDetailsView) getParent()).toolbarHelper.hideProgress();
                        }
                    } else {
                        if (loadingView != null)
                            loadingView.hideProgress();
                    }

                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    if (AdvanceTaskView.toFilterIndex(requestType) == taskFilterType) {
                        resetModes();
                    }

                    onTasksUpdated();

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }

                }
            } else if (msg.arg1 == 158 || msg.arg1 == 159 || msg.arg1 == 160) {
                if (msg.arg2 == 3) {

                    HashMap message = (HashMap) msg.obj;
                    int requestType = (Integer) message.get("requestType");
                    int taskSize = (Integer) message.get("taskSize");

                    if (getParent() != null) {
                        if ((getParent() instanceof ProjectDetailsView)) {
                            if (((ProjectDetailsView) getParent()).toolbarHelper != null)
                                ((ProjectDetailsView) getParent()).toolbarHelper.hideProgress();
                        }
                    } else {
                        if (loadingView != null)
                            loadingView.hideProgress();
                    }

                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");

                    updateFilter(requestType, false);

                    if (AdvanceTaskView.toFilterIndex(requestType) == taskFilterType) {
                        resetModes();
                    }

                    // Same end-of-paging rule as for 147, 148 and 153, but without stopLoading or
                    // notifyDataSetChanged.
                    if (taskSize == 0) {
                        showResultCount(0, true);
                        searchExhausted = true;
                        taskAdapter.setHasMore(false);
                    }

                    onTasksUpdated();

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }

                }
            } else if (msg.arg1 == 38) {
                if (msg.arg2 == 3) {

                    // The PE header value must be non-null here, because it is trimmed. A blank
                    // value turns the load-more footer on.
                    HashMap message = (HashMap) msg.obj;
                    String pageStr = (String) message.get("searchPageStr");

                    hideLoading();
                    ((TextView) activityRef.get().findViewById(ViewIds2.status_text)).setText(activityRef.get().getString(StringIds.search_results_label));

                    if (pageStr.trim().length() == 0)
                        taskAdapter.setHasMore(true);

                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }

                }
            }
        } else if (msg.what == 2) {
            // -135 comes after every reply that was not cut short, and -130 comes from a 142 reply
            // without data. Any other arg1 except 326 calls hideLoading.
            if (msg.arg1 == -135) {
                ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
            } else if (msg.arg1 == -130) {

                if (getParent() != null) {
                    if ((getParent() instanceof ProjectDetailsView)) {
                        if (((ProjectDetailsView) getParent()).toolbarHelper != null)
                            ((ProjectDetailsView) getParent()).toolbarHelper.hideProgress();
                    }
                } else {
                    if (loadingView != null)
                        loadingView.hideProgress();
                }

            } else if (msg.arg1 != 326)
                hideLoading();
        }
    }

    /** The push service got a task for the user: the list is loaded again on the UI thread. */
    @Override
    public void onTaskReceived() {
        // Marks the list dirty so that canLoadTasks lets the reload through. runOnUiThread makes
        // requestTasks run on the UI thread whichever thread the push service calls from.
        AppConstants.allTasksDirty = true;
        refreshOnResume = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestTasks();
            }
        });
    }

    /** A task was taken away from the user: the list is loaded again, as for a new task. */
    @Override
    public void onTaskRemoved() {
        onTaskReceived();
    }

    /**
     * Hook for a pull or button refresh. It is called with true from the refresh button and after
     * a child screen reports a change.
     */
    protected void onRefreshChanged(boolean refresh) {

    }

    @Override
    public final void onLoadMore() {
        // Logs at error level and asks for the next page, just as a scroll to the end would.
        Log.e(getClass().getName(), "load more");
        requestTasks();
    }

    /**
     * Builds and shows the same sort popup as the sort button, marking the given option, but
     * without the spin animation.
     */
    private void showFilterDialog(int filter) {

        final View anchorView = findViewById(ViewIds2.sort_btn);

        filterDialog = new Dialog(this);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(ResourceIds.sort_popup);
        filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        filterDialog.setCanceledOnTouchOutside(true);
        TextView filter0 = (TextView) filterDialog.findViewById(ViewIds2.sort_option_first);
        TextView filter1 = (TextView) filterDialog.findViewById(ViewIds2.sort_option_second);
        TextView filter2 = (TextView) filterDialog.findViewById(ViewIds2.sort_option_third);
        filter0.setOnClickListener(this);
        filter1.setOnClickListener(this);
        filter2.setOnClickListener(this);
        ViewPressEffects.attach(filter0);
        ViewPressEffects.attach(filter1);
        ViewPressEffects.attach(filter2);
        TextView item = null;
        switch (filter) {
            case 0:
                item = filter0;
                break;
            case 1:
                item = filter1;
                break;
            default:
                item = filter2;
                break;

        }
        item.setEms(8);
        item.setCompoundDrawablePadding(4);
        Drawable d = getResources().getDrawable(ViewIds.sort_selected_icon);
        if (EngageApp.loadAppType() != 6) {
            d.setColorFilter(activityRef.get().getResources().getColor(ColorIds.selected_tint), PorterDuff.Mode.SRC_IN);
        }
        item.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        WindowManager.LayoutParams wmlp = filterDialog.getWindow().getAttributes();
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = loc[0] - 5;   //x position
        wmlp.y = loc[1];
        filterDialog.setOnDismissListener(new FilterDialogDismissListener(this));
        filterDialog.show();

    }


    protected void resetModes() {
    }

    @Override
    public void onTextSelected(final String query1) {
    }


    @Override
    public void onIndexChanged(int index) {
    }

    /**
     * Hook told of the filter or request type. requestInit is true when a request is sent and
     * false when its reply or failure is handled.
     */
    protected void updateFilter(int filterType, boolean requestInit) {

    }

    /**
     * Clears the dirty, loaded and pending flags of whichever list this screen shows: all tasks
     * for a blank projectId, project tasks otherwise.
     */
    private void resetRefreshFlags() {
        if (projectId.trim().length() == 0)//All Task
        {
            AppConstants.allTasksDirty = false;
            AppConstants.allTasksLoaded = false;
            AppConstants.allTasksPending = false;

        } else //Project Task
        {
            AppConstants.projectTasksDirty = false;
            AppConstants.projectTasksPending = false;
            AppConstants.projectTasksLoaded = false;

        }
    }

    /**
     * Page size passed to the fetch calls. The -1 here leaves the choice to the subclass.
     */
    protected int getPageSize(boolean searching) {
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Acts only on this screen's request code, a successful result, and a true refreshRequired
        // extra. It then clears the same flags as resetRefreshFlags and asks for a refresh.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("refreshRequired") && data.getExtras().getBoolean("refreshRequired")) {
            if (projectId.trim().length() == 0)//All Task
            {
                AppConstants.allTasksDirty = false;
                AppConstants.allTasksLoaded = false;
                AppConstants.allTasksPending = false;

            } else //Project Task
            {
                AppConstants.projectTasksDirty = false;
                AppConstants.projectTasksPending = false;
                AppConstants.projectTasksLoaded = false;

            }
            onRefreshChanged(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == ViewIds2.filter_btn) {

            // The filter button fades to half opacity on press and back on release or cancel. Only
            // a release opens the filter list.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(UiUtils.createFadeAnimation(1f, 0.5f));
                    break;

                case MotionEvent.ACTION_CANCEL:
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1f));
                    break;

                case MotionEvent.ACTION_UP:
                    v.startAnimation(UiUtils.createFadeAnimation(0.5f, 1f));
                    if (v.getId() == ViewIds2.filter_btn) {
                        Utility.showListDialog((Activity) activityRef.get(), taskFilters).show();
                    }
                    break;
            }

        } else {
            super.onTouch(v, event);
        }

        // Always returns true, so every touch on a view routed here is consumed, including those
        // passed to the base class.
        return true;
    }

    @Override
    public void onTextEntered(String text) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Hook called after each successful task reply of codes 141 to 160, once the spinner and
     * dialogs are handled.
     */
    protected void onTasksUpdated() {
    }

}
