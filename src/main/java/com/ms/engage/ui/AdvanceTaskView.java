/*
 * Shows a searchable, pull-to-refresh list of tasks under one filter: pending, created by the user
 * or completed, with separate project-scoped variants numbered 7 to 9. onCreate reads the launch
 * extras, handles shortcut and notification launches, and then resetModes copies and sorts the
 * matching cached vector from AppConstants. It either shows that vector or requests page 1. The
 * shared AppConstants loaded flags tie the steps together: updateFilter sets a filter's flag on a
 * first-page request and clears it on a load-more request, and canLoadTasks and resetModes read it
 * back. Server events and lifecycle callbacks post handler messages, and handleMessage turns them
 * into list rebuilds, progress or badge updates.
 */
package com.ms.engage.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.StringIds;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.AttachListener;
import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ErrorLogger;
import unnamed.ItemPickerListener;
import unnamed.RequestProcessor;
import unnamed.RunListener;
import unnamed.Task;

/**
 * Activity that fills the list, runs the filter dialog and title dropdown, and turns request codes
 * into filter types and back; getPageSize and toFilterIndex are inverses for the twelve known
 * codes.
 */
public class AdvanceTaskView extends MangoTaskListView implements AttachListener, RunListener
{
    /**
     * Set as the list's empty view on every adapter refresh, with the empty-list text built in
     * onCreate.
     */
    private TextView emptyView;
    /**
     * Weak reference to this activity, used wherever a Context, listener or RequestProcessor is
     * needed.
     */
    private WeakReference<AdvanceTaskView> activityRef2;
    /**
     * Position in filterLabels (0 to 2) that is checked in the filter dialog and shown in the
     * toolbar dropdown; it must stay within the three labels or the dropdown setup throws.
     */
    private int filterIndex2 = 0;
    /** Set when the filter dialog's choice comes from the user. */
    boolean selectionChangedByUser;
    /**
     * Plain toolbar title and the hName extra stored in the launcher shortcut.
     */
    private String headerName = "";
    /**
     * Initial labels from PrefKeys; onCreate replaces all three with localized strings in the
     * order pending, created, completed, matching filter positions 0, 1 and 2.
     */
    private final String []filterLabels = new String[]{PrefKeys.PENDING_FILTER_LABEL +AppConstants.titleSeparator, PrefKeys.CREATED_FILTER_LABEL + AppConstants.titleSeparator, PrefKeys.COMPLETED_FILTER_LABEL+AppConstants.titleSeparator};
    /**
     * Detached and reattached around each programmatic clear of the search box, so setting the
     * text to empty does not trigger a search.
     */
    final TextWatcher searchWatcher = new FilterTextWatcher(this);
    /**
     * Sorted private copy of the cached vector for the current filter; it is rebuilt by each
     * resetModes and emptied in onDestroy.
     */
    Vector<Task> tasks;
    /**
     * Cancelled by resetModes and onDestroy when it is still running.
     */
    AdvanceTaskRunner loadTask;
    /**
     * Last page number requested by requestTasks, so the same page is not requested twice;
     * onIndexChanged resets it to 0.
     */
    int pageNumber = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent class must run first so that inherited fields such as swipeRefresh, handler
        // and taskFilterType exist before they are used below.
        super.onCreate(savedInstanceState);
        activityRef2  = new WeakReference<>(this);
        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        
        // Localized labels replace the PrefKeys defaults before any dialog or dropdown reads them.
        filterLabels[0] = getString(StringIds.filter_pending) + " " + getString(StringIds.filter_suffix);
        filterLabels[1] = getString(StringIds.filter_created) + " " + getString(StringIds.filter_suffix);
        filterLabels[2] = getString(StringIds.filter_completed) + " " + getString(StringIds.filter_suffix);
        if(bundle != null){
        	 
            if(bundle!=null && bundle.containsKey("FROM_NOTIFICATION")){
            	// Notification launches start the target screen at once, but this activity still
            	// finishes its own setup.
            	handleNotificationIntent(bundle);
            }
            Bundle extras = bundle;
            if(extras != null && extras.containsKey("fromProject"))
            	isReadOnly = extras.getBoolean("fromProject");
            
            if(extras != null && extras.containsKey("filterPos"))
            	filterIndex2 = (extras.getInt("filterPos"));
            
            if(extras != null && extras.get("extra_info") != null){
                taskFilterType = extras.getInt("extra_info", 1);
            }
            
            if(extras != null && extras.getString("hName") != null)
                headerName=extras.getString("hName");
            
            if(extras != null &&  extras.getString("project_id") != null){
                 // The project id is read again through the activity's own intent, which gives the
                 // same extras bundle as the one checked here.
                 projectId = activityRef2.get().getIntent().getExtras().getString("project_id");
            }
            else{
                // Without a project, the filter saved by onIndexChanged under task_filter wins
                // over any extra_info value read above. For example, a stored 3 gives
                // taskFilterType 3 and dialog position 2; with nothing stored the default is 1,
                // which gives position 0.
                SharedPreferences mPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                taskFilterType = mPrefs.getInt("task_filter", 1);
                filterIndex2 = taskFilterType-1;
            }
            if(extras != null && extras.containsKey("showHeader"))
            	loadMoreEnabled = extras.getBoolean("showHeader");
        }
        // A shortcut-creation launch never shows the list and returns before any view lookup.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action)){
            SharedPreferences mPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            // A true or absent last_logged_in value sends the user to the login screen; otherwise
            // the shortcut install intent is returned as the result.
            boolean signedOut = mPrefs.getBoolean("last_logged_in", true);
            if(signedOut){
                Intent i=new Intent(getApplicationContext(), LoginView.class);
                i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(i);
                finish();
                return;
            }
            else{
                setResult(RESULT_OK, enableLoadMore());
                finish();
                return;        
            }
        }
        
        RelativeLayout messagePanel = (RelativeLayout)findViewById(R.id.message_panel);
        emptyView = (TextView) findViewById(R.id.empty_text);
        // Empty-list text is the prefix, the title separator and the suffix, joined by spaces.
        String emptyStr = getResources().getString(StringIds.empty_list_prefix)+" "+AppConstants.titleSeparator+" "+getResources().getString(StringIds.empty_list_suffix);
        emptyView.setText(emptyStr);
        new StringBuilder("onCreate(): BEGIN hName: ").append(headerName);
        
        // A null header falls back to the default title with a plain toolbar; any other value,
        // including an empty one, gets the filter dropdown instead.
        if(headerName == null) {
            headerName = getString(StringIds.default_header_title);
            updateToolbar(false);
        } else updateToolbar(true);
        // Exposes this activity as the current view until onDestroy clears it.
        AppConstants.currentView  = activityRef2.get();
        messagePanel.setVisibility(View.VISIBLE);
        swipeRefresh.setOnRefreshListener(new AdvanceTaskRefreshListener(this));
        
        // Loads or shows the list for the filter chosen above; this runs before the ACTION_VIEW
        // check, so a deep-link launch still starts a load before it hands off.
        resetModes();   
        
        // A view intent carries a task id as its data string, so the task opens directly in the
        // details screen and this list closes.
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
            String uri = intent.getDataString();
            Intent i = new Intent(activityRef2.get() , AdvancedTaskDetails.class);
            i.putExtra("task_id", uri);
            startActivityForResult(i,1);
            finish();
        }
        // Sets up the search box hint after the rest of the layout is ready.
        reloadFilters();
    }

    /**
     * Routes a notification launch to one of three places. A non-null feedId opens the feed
     * details. Otherwise, an unread_count with isRedirect true and a conv_id opens that
     * conversation scrolled to the end. Any other unread_count opens the chat list and resets
     * messenger_filter to its default. Each branch sets fromNotification before it starts the next
     * screen.
     */
    private void handleNotificationIntent(Bundle extras){
        if(extras!=null && extras.containsKey("FROM_NOTIFICATION")){
            if(extras.getBoolean("FROM_NOTIFICATION")){
                if(extras!=null && extras.containsKey("feedId") && extras.getString("feedId") !=null){
                    String feedId = extras.getString("feedId");
                    String from = extras.getString("from");
                    Intent feedIntend = new Intent(activityRef2.get(), FeedDetailsView.class);
                    feedIntend.putExtra("feedId", feedId);
                    feedIntend.putExtra("FROM_NOTIFICATION", true);
                    feedIntend.putExtra("from", from);
                    fromNotification = true;
                    startActivity(feedIntend);

                }else if(extras!=null && extras.containsKey("unread_count")){
                    if(extras.containsKey("isRedirect") && extras.getBoolean("isRedirect") && extras.containsKey("conv_id")){
                        String convrstionID = extras.getString("conv_id");
                        String colleagueId = extras.getString("colleague_felix_id");
                        Intent chatlist = new Intent(activityRef2.get(), MAComposeScreen.class);
                        chatlist.putExtra("FROM_NOTIFICATION", true);
                        chatlist.putExtra("SCROLL_TO_END", true);
                        chatlist.putExtra("conv_id", convrstionID);
                        chatlist.putExtra("colleague_felix_id", colleagueId);
                        fromNotification = true;
                        startActivity(chatlist);
                        
                    }else{
                        // Selects the Chat entry in the drawer before the chat list opens.
                        MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
                        contextRef.get();
                        Utility.onStartup();
                        fromNotification = true;
                        Intent chatList = new Intent(contextRef.get(), MAChatListView.class);
                        SharedPreferences.Editor ed = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
                        final String defaultFilter = getResources().getString(StringIds.default_messenger_filter);
                        ed.putString("messenger_filter",defaultFilter);
                        // commit writes synchronously, so the chat list reads the reset filter
                        // when it starts.
                        ed.commit();
                        startActivity(chatList);
                    }
                }
            }            
        }
    }

    /**
     * Shows the search bar and puts a magnifying-glass image in front of the hint. The image
     * replaces the first of three leading spaces and is sized to 1.25 times the text size; for
     * example, 16px text gives a 20px square icon.
     */
    private void reloadFilters(){
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        if(searchEditText == null)
            searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchEditText.setHint(getString(StringIds.search_hint));
        SpannableString ss = new SpannableString("   "+searchEditText.getHint());
        Drawable drawable = ContextCompat.getDrawable(activityRef2.get(), R.drawable.magnifyingglass);
        int size=(int)(searchEditText.getTextSize()*1.25);
        drawable.setBounds(0,0,size,size);
        ss.setSpan(new ImageSpan(drawable),0,1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEditText.setHint(ss);
    }
    
    /**
     * Turns the cursor and both kinds of focusability on or off together; it does nothing before
     * the search box is found.
     */
    void setSearchEnabled(boolean enabled)
    {
        if(searchEditText != null)
        {
            searchEditText.setCursorVisible(enabled);
            searchEditText.setFocusable(enabled);
            searchEditText.setFocusableInTouchMode(enabled);
        }
    }
    
    @Override
    public final void setupPopup() {
    	
    	if(searchEditText == null)
    		reloadFilters();
        // The watcher is removed before the text is cleared and added back afterwards, so the
        // reset does not start a search.
        searchEditText.removeTextChangedListener(searchWatcher);
        searchEditText.setText("");
        searchEditText.addTextChangedListener(searchWatcher);
        setSearchEnabled(false);
        
        searchEditText.setOnTouchListener(new AdvanceTaskTouchListener(this));  
    }
    
    @Override
    protected final void resetModes() {
        new StringBuilder("createViews - BEGIN---").append(taskFilterType);
        if(loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
        switch(taskFilterType)
        {
            case 1:
                selectedTaskId = "Pending_Tasks";
                tasks = filterTasks(AppConstants.pendingTasks);
                if(!AppConstants.loadedPending){
                    if(tasks != null && tasks.size() > 0)
                    {
                        findViewById(R.id.message_panel).setVisibility(View.GONE);
                        refreshAdapter();
                        onRefreshChanged(true);
                    }
                    else{	    		
                        findViewById(R.id.message_panel).setVisibility(View.VISIBLE);
                        findViewById(R.id.list_header_layout).setVisibility(View.GONE);
                        findViewById(R.id.list_footer_layout).setVisibility(View.GONE);
                        AppConstants.clearVector(AppConstants.pendingTasks);
                        activityRef2.get();
                        // Sending marks the pending flag as loaded through updateFilter, so the
                        // next resetModes only redraws.
                        sendTaskRequest(142, "Pending_Tasks");
                    }
                }
                else if(AppConstants.loadedPending){
                    findViewById(R.id.message_panel).setVisibility(View.GONE);
                    refreshAdapter();
                }
                break;
            case 3:
                tasks = filterTasks(AppConstants.completedTasks);
                selectedTaskId = "Completed_Tasks";
                if(!AppConstants.loadedCompleted){
                    
                    if(tasks != null && tasks.size() > 0){
                        findViewById(R.id.message_panel).setVisibility(View.GONE);
                        refreshAdapter();
                        onRefreshChanged(true);
                    }
                    else{
                        findViewById(R.id.message_panel).setVisibility(View.VISIBLE);
                        findViewById(R.id.list_header_layout).setVisibility(View.GONE);
                        findViewById(R.id.list_footer_layout).setVisibility(View.GONE);
                        AppConstants.clearVector(AppConstants.completedTasks);
                        activityRef2.get();
                        sendTaskRequest(141, "Completed_Tasks");
                    }
                }
                else if(AppConstants.loadedCompleted)
                {	
                    findViewById(R.id.message_panel).setVisibility(View.GONE);
                    refreshAdapter();
                }
                break;
            case 2:
                selectedTaskId = "Tasks_as_creator";
                tasks = filterTasks(AppConstants.creatorTasks);
                if(!AppConstants.loadedCreator){
                    
                    if(tasks != null &&  tasks.size() > 0){
                        findViewById(R.id.message_panel).setVisibility(View.GONE);
                        refreshAdapter();
                        onRefreshChanged(true);
                    }
                    else{
                        findViewById(R.id.message_panel).setVisibility(View.VISIBLE);
                        findViewById(R.id.list_header_layout).setVisibility(View.GONE);
                        findViewById(R.id.list_footer_layout).setVisibility(View.GONE);
                        AppConstants.clearVector(AppConstants.creatorTasks);
                        activityRef2.get();
                        sendTaskRequest(152, "Tasks_as_creator");
                    }
                }
                else if(AppConstants.loadedCreator){
                    
                    findViewById(R.id.message_panel).setVisibility(View.GONE);
                    refreshAdapter();
                }
                break;
            case 7:
                selectedTaskId = "Pending_Tasks";
                // Project filters keep their tasks in taskFilterMap under the filter type itself;
                // a missing entry gives an empty copy.
                tasks = filterTasks(AppConstants.taskFilterMap.get(taskFilterType));
                if(!AppConstants.loadedPendingFiltered) {
                    if(tasks != null && tasks.size() > 0)
                    {
                        findViewById(R.id.message_panel).setVisibility(View.GONE);
                        refreshAdapter();
                        onRefreshChanged(true);
                    }
                    else {
                        findViewById(R.id.message_panel).setVisibility(View.VISIBLE);
                        findViewById(R.id.list_header_layout).setVisibility(View.GONE);
                        findViewById(R.id.list_footer_layout).setVisibility(View.GONE);
                        activityRef2.get();
                        sendTaskRequest(154, "Pending_Tasks");
                    }
                }
                else if(AppConstants.loadedPendingFiltered) {
                    findViewById(R.id.message_panel).setVisibility(View.GONE);
                    refreshAdapter();
                }
                
                break;
            case 9:
                selectedTaskId = "Completed_Tasks";
                tasks = filterTasks(AppConstants.taskFilterMap.get(taskFilterType));
                if(!AppConstants.loadedCompletedFiltered) {
                    if(tasks != null && tasks.size() > 0) {
                        findViewById(R.id.message_panel).setVisibility(View.GONE);
                        refreshAdapter();
                        onRefreshChanged(true);
                    }
                    else {
                        findViewById(R.id.message_panel).setVisibility(View.VISIBLE);
                        findViewById(R.id.list_header_layout).setVisibility(View.GONE);
                        findViewById(R.id.list_footer_layout).setVisibility(View.GONE);
                        activityRef2.get();
                        sendTaskRequest(155, "Completed_Tasks");
                    }
                }
                else if(AppConstants.loadedCompletedFiltered) {
                    findViewById(R.id.message_panel).setVisibility(View.GONE);
                    refreshAdapter();
                }
                break;
            case 8:
                selectedTaskId = "Tasks_as_creator";
                tasks = filterTasks(AppConstants.taskFilterMap.get(taskFilterType));
                if(!AppConstants.loadedCreatorFiltered) {
                    if(tasks != null && tasks.size() > 0) {
                        findViewById(R.id.message_panel).setVisibility(View.GONE);
                        refreshAdapter();
                        onRefreshChanged(true);
                    }
                    else { 
                        findViewById(R.id.message_panel).setVisibility(View.VISIBLE);
                        findViewById(R.id.list_header_layout).setVisibility(View.GONE);
                        findViewById(R.id.list_footer_layout).setVisibility(View.GONE);
                        activityRef2.get();
                        sendTaskRequest(156, "Tasks_as_creator");
                    }
                }
                else if(AppConstants.loadedCreatorFiltered) {
                    findViewById(R.id.message_panel).setVisibility(View.GONE);
                    refreshAdapter();
                }
            // Filter types other than the six handled above leave the list unchanged.
            default:
                break;
        }
    }
    
    /**
     * Shows the current copy, hides the message panel and shows the count. Any exception, for
     * example tasks being null after onDestroy, is logged and swallowed.
     */
    private void refreshAdapter(){
        try{
        	showTasks(tasks);
            taskList.setEmptyView(emptyView);
            if(findViewById(R.id.message_panel).getVisibility()==View.VISIBLE)
                findViewById(R.id.message_panel).setVisibility(View.GONE);
            showResultCount(tasks.size(), false);
        }catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    /**
     * Requests page 1 of the given type from the task index, or from the project when projectId is
     * not blank. projectId must be non-null because it is trimmed. Afterwards the code's filter is
     * marked as loaded.
     */
    private void sendTaskRequest(int requestCode, String type) {
        Utility.initTaskUrls();
        if(projectId.trim().length() == 0)
            RequestUtility.fetchTaskIndex((RequestProcessor) activityRef2.get(), requestCode, type, 1);
        else
            RequestUtility.fetchProjectTasks((RequestProcessor) activityRef2.get(), requestCode, type, 1, projectId);
        updateFilter(requestCode, false);
    }
    
    /**
     * Hides the message panel and shows the current task count without sending anything.
     */
    private void sendSearchRequest3(){
        if(findViewById(R.id.message_panel).getVisibility()==View.VISIBLE)
            findViewById(R.id.message_panel).setVisibility(View.GONE);
        showResultCount(tasks.size(), false);
    }
    
    /**
     * Returns a new vector holding the same elements, sorted by filter mode and then by
     * filterIndex together with the project flag. The sort calls receive this copy, not the shared
     * cache; a null input gives an empty vector.
     */
    private Vector<Task> filterTasks(Vector<Task> unfilteredTasks)
    {
        Vector<Task> items = new Vector<>();
        if(unfilteredTasks != null)
        {
            final int size = unfilteredTasks.size();
            for(int i = 0; i < size; ++i)
                items.add(unfilteredTasks.elementAt(i));
            AppConstants.sortByMode(items, taskFilterType);
            AppConstants.sortByModeAndFlag(items, filterIndex, projectId.trim().length() != 0);
        }
        return items;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Resets and disables the search box each time the activity returns to the foreground.
        setupPopup();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties only this activity's sorted copy, not the shared cache.
        if(tasks != null)
            tasks.clear();
        tasks = null;
        AppConstants.currentView = null;
        // Stops a running loadTask so it does not finish after the activity is gone.
        if(loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);  
    }
    

    @Override
    public final void onAttach() {
    	// Posts a -205 message so that handleMessage calls resetModes on the handler's thread.
    	Message msg = handler.obtainMessage(2, -205, -205);
        handler.sendMessage(msg);
    }
    @Override
    public final void onDetach() {
    }
    @Override
    public final void onRun() {
    }
    
    @Override
    protected final void hideLoading(){
        // Hiding the loading state here means rebuilding the list from the cache.
        resetModes();
    }
    
    @Override
    protected final void requestTasks(){
        
        if(canLoadTasks())
        {
            Utility.initTaskUrls();
            int pageCount = (populateChatList()/10)+1;                
            if(populateChatList()%10!=0)
               pageCount= pageCount+1;
            // Skips the request when this page number was already requested.
            if(pageNumber!=pageCount){
            	pageNumber = pageCount;
            	if(searchEditText.getText().toString().trim().length() == 0){
                    if(projectId.trim().length() == 0)
                        RequestUtility.fetchTaskIndex((RequestProcessor) activityRef2.get(), getPageSize(true), populateNotificationList(), pageCount);
                    else
                        RequestUtility.fetchProjectTasks((RequestProcessor) activityRef2.get(), getPageSize(true), populateNotificationList(), pageCount, projectId);
                }else{
                    RequestUtility.searchTasks((RequestProcessor) activityRef2.get(), selectedTaskId, searchEditText.getText().toString().trim(), projectId);
                }
                // Clears the loaded flag for the load-more code, which blocks further paging while
                // this request is pending.
                updateFilter(getPageSize(true), true);
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Marks any menu action as an in-app navigation.
        fromNotification = true;
          // Handle presses on the action bar items
          switch (item.getItemId()) {
              case R.id.element_one:
            	  // Broadcasts the launcher shortcut install intent.
            	  sendBroadcast(enableLoadMore());
                  break;
              case R.id.action_search:
            	  fromNotification = true;
                  int state = drawer.getDrawerState();
            	  // The drawer is closed first when its state is 8 or 4, and then search opens.
            	  if(state == 8 || state == 4){
            		  drawer.closeMenu();
            	  }
                  onSearchRequested();
                  break;
              case android.R.id.home:
            	  fromNotification = true;
                  // Read-only screens, which are opened from a project, close on Up; the others
                  // use the parent's handling.
                  if(!isReadOnly)
                      return super.onOptionsItemSelected(item);
                  else
                      finish();
          }
          return true;
    }
   
    @Override
    protected final int getPageSize(boolean isLoadMore){
    	if(!isLoadMore){
    		switch(taskFilterType){
    		case 1:
    			return 142;
    		case 3:
    			return 141;
    		case 2:
    			return 152;
    		case 7:
    			return 154;
    		case 9:
    			return 155;
    		case 8:
    			return 156;
    		}
    	}else{
    		switch(taskFilterType){
    		case 1:
    			return 148;
    		case 3:
    			return 147;
    		case 2:
    			return 153;
    		case 7:
    			return 158;
    		case 9:
    			return 159;
    		case 8:
    			return 160;
    		}
    	}
    	return 142;
    }
    
    @Override
    protected final String populateNotificationList(){
    	
    	switch(taskFilterType){
		case 1:
		case 7:
			return "Pending_Tasks";
		case 3:
		case 9:
			return "Completed_Tasks";
		case 2:
		case 8:
			return "Tasks_as_creator";
    	}
		return "Pending_Tasks";
    }
    
    @Override
    protected final boolean canLoadTasks(){
    	
    	switch(taskFilterType){
		case 1:
			return AppConstants.loadedPending;
		case 3:
			return AppConstants.loadedCompleted;
		case 2:
			return AppConstants.loadedCreator;
		case 7:
			return AppConstants.loadedPendingFiltered;
		case 9:
			return AppConstants.loadedCompletedFiltered;
		case 8:
			return AppConstants.loadedCreatorFiltered;
    	}
    	
    	
		return AppConstants.loadedPending;
    }
    @Override 
	protected final int populateChatList(){
		
		switch(taskFilterType){
		case 1:
			return AppConstants.pendingTasks.size();
		case 3:
			return AppConstants.completedTasks.size();
		case 2:
			return AppConstants.creatorTasks.size();
		case 7:
		case 9:
		case 8:
			Vector<Task> chatlist = AppConstants.taskFilterMap.get(taskFilterType);
			if(chatlist != null) {
				return chatlist.size();
			}
		}
		
		return 0;
    }
    
    /**
     * Broadcasts the same shortcut install intent that the menu item sends.
     */
    private void prepareNavigation(){
        Intent shortcutIntent =enableLoadMore();
        sendBroadcast(shortcutIntent);
    }
    
    /**
     * Builds a launcher INSTALL_SHORTCUT intent. The inner intent starts CreateWTaskShortcuts with
     * the working-tasks action, the current header name and extra_info 1, so onCreate reads
     * extra_info as filter type 1 (pending) for a shortcut launch. NEW_TASK and CLEAR_TOP let the
     * shortcut open one fresh instance.
     */
    private Intent enableLoadMore(){
        Intent shortcutIntent =new Intent();
        shortcutIntent.setClassName(this, "com.ms.engage.ui.CreateWTaskShortcuts");
        shortcutIntent.putExtra("com.ms.engage.ui.CreateWTaskShortcuts", "Acme Provided This Shortcut");
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.setAction("com.ms.engage.action.LAUNCH_WORKING_TASKS");
        shortcutIntent.putExtra("hName",headerName);
        shortcutIntent.putExtra("extra_info", 1);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(StringIds.shortcut_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.caverns_icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        return intent;
    }
    
    @Override
    protected final void onRefreshChanged(boolean isLoadMore){
        Utility.initTaskUrls();
        if(isLoadMore){
        	Message msg = handler.obtainMessage(2, -148, -148);
            handler.sendMessage(msg);
        }
        if(projectId.trim().length() == 0)
            RequestUtility.fetchTaskIndex((RequestProcessor) activityRef2.get(), getPageSize(false), populateNotificationList(), 1);
        else
            RequestUtility.fetchProjectTasks((RequestProcessor) activityRef2.get(), getPageSize(false), populateNotificationList(), 1, projectId);
        updateFilter(getPageSize(false), false);
    }
    
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch(v.getId())
        {
        
            case R.id.action_filter:
                // The view's tag, not its id, chooses the action within each button.
                switch(Utility.getViewTagInt(v))
                {
                    case StringIds.select_filter:
                        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef2.get());
                        builder.setIcon(0);
                        // Single-choice dialog over the three labels with the current position
                        // checked; AdvanceTaskDialogClickListener receives the choice.
                        AlertDialog alert = builder.setSingleChoiceItems(filterLabels, filterIndex2, new AdvanceTaskDialogClickListener(this)).create();
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.show();
                        break;
                }
                break;
            case R.id.action_add_task:
                 switch(Utility.getViewTagInt(v)) {
                 
                 case StringIds.add_task:
                     Intent intent = new Intent(activityRef2.get(), AdvancedTaskDetails.class);
                     fromNotification = true;
                     // A non-blank project id makes the new task belong to that project.
                     if(projectId!= null && projectId.trim().length()>0){
                         intent.putExtra("createTaskForProjectID", projectId);
                     }
                     startActivityForResult(intent,1);
                     break;
                 }
            break;
                 
        }
        
    }
    
    @Override
    public final void onTextEntered(String title)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef2.get());
        builder.setIcon(0);
        AlertDialog alert = builder.setSingleChoiceItems(filterLabels, filterIndex2, new AdvanceTaskDialogClickListener(this)).create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }
    
    private void updateToolbar(final boolean showSpinner)
    {
        if(loadingView == null)
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            loadingView = new ToolbarManager(activityRef2.get(), toolbar);
            if(getParent() != null && getSupportActionBar() != null){
                getSupportActionBar().hide();
                return;
            }
        }
        loadingView.clearActions();
        if(showSpinner)
        {
            loadingView.clearActions();
            if(isReadOnly)
                loadingView.setTitleWithBack("", (AppCompatActivity)activityRef2.get(), isReadOnly);
            else 
                loadingView.setTitle("", (AppCompatActivity)activityRef2.get());
            // The selected label is taken from filterIndex2, so it must be 0, 1 or 2 at this
            // point.
            loadingView.setupTitleDropdown(filterLabels, filterLabels[filterIndex2], (ItemPickerListener) activityRef.get());
            if(!isReadOnly) {
                ToolbarManager manager = loadingView;
                View.OnClickListener listener = activityRef2.get();
                int sessionCount = ChatDataManager.sessionCounter;
                manager.setCartBadge(listener, ConversationCache.counter);
                return;
            }
        }
        else
            loadingView.setTitle(headerName, (AppCompatActivity) activityRef2.get());
        
    }
    
    @Override
    public final void onIndexChanged(int position) {
        filterIndex = 0;
        pageNumber = 0;
        if(projectId.trim().length() == 0) {
            updateFilter(getPageSize(false), false);
            taskFilterType = position + 1;
            filterIndex2 = position;
            SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt("task_filter", taskFilterType);
            editor.apply();
            updateToolbar(true);
            updateRefreshListener();
            resetModes();
        } else {
            updateFilter(getPageSize(false), false);
            filterIndex2 = position;
            // project filters are stored from index 7 on
            taskFilterType = position + 7;
            updateToolbar(true);
            updateRefreshListener();
            resetModes();
        }
        if(searchEditText != null) {
            searchEditText.removeTextChangedListener(searchWatcher);
            searchEditText.setText("");
            searchEditText.addTextChangedListener(searchWatcher);
        }
        // The options menu is rebuilt for the new filter.
        ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef2.get());
    }
    
    /**
     * Replaces the refresh listener that onCreate set with a TaskRefreshListener; it does nothing
     * if swipeRefresh is null.
     */
    private void updateRefreshListener()
    {
        if(swipeRefresh != null)
        {
            swipeRefresh.setOnRefreshListener(new TaskRefreshListener(this));
        }
    }
    
    @Override
    protected final void updateFilter(int filterKey, boolean isLoadMore){
        if(isLoadMore) {
            switch(toFilterIndex(filterKey)) {
                case 1:
                    AppConstants.loadedPending = false;
                    break;
                case 3:
                    AppConstants.loadedCompleted = false;
                    break;
                case 2:
                    AppConstants.loadedCreator = false;
                    break;
                case 7:
                    AppConstants.loadedPendingFiltered = false;
                    break;
                case 9:
                    AppConstants.loadedCompletedFiltered = false;
                    break;
                case 8:
                    AppConstants.loadedCreatorFiltered = false;
                    break;
            }
        }	
        else{
            switch(toFilterIndex(filterKey)){
                case 1:
                    AppConstants.loadedPending = true;
                    break;
                case 3:
                    AppConstants.loadedCompleted = true;
                    break;
                case 2:
                    AppConstants.loadedCreator = true;
                    
                    break;
                case 7:
                    AppConstants.loadedPendingFiltered = true;
                    break;
                case 9:
                    AppConstants.loadedCompletedFiltered = true;
                    break;
                case 8:
                    AppConstants.loadedCreatorFiltered = true;
                    break;
            }
        }
    }
    
    
    @Override
    protected final void onTasksUpdated(){
    	// Stops the pull-to-refresh spinner once new tasks arrive.
    	if(swipeRefresh!=null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public final void onServerEvent(int requestCode) {
        // Only these codes are forwarded.
        if(requestCode == 154 
                || requestCode == 155
                || requestCode == 156
                || requestCode == 103 
                || requestCode == 104
                || requestCode == 105) {
            // Posting moves the work from the server callback onto the handler's thread.
            Message msg = handler.obtainMessage(1, requestCode, requestCode);
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // what 1 carries server request codes and what 2 carries the negative UI codes posted by
        // this class; both are passed to the parent afterwards.
        switch(msg.what)
        {
            case 1:
                // Only the forwarded server codes rebuild the list; any other what-1 message goes
                // straight to the parent.
                if(msg.arg1 == 154 || msg.arg1 == 155
                        || msg.arg1 == 156 || msg.arg1 == 103
                        || msg.arg1 == 104 || msg.arg1 == 105) {
                    resetModes();
                }
                super.handleMessage(msg);
                break;
            case 2:
                // -148 comes from onRefreshChanged: progress goes to the hosting
                // ProjectDetailsView's toolbar helper when that helper exists, and to this
                // activity's own toolbar only when there is no parent.
                if (msg.arg1 == -148){
                        if(getParent()!=null){
                        	if(getParent() instanceof ProjectDetailsView && ((ProjectDetailsView)getParent()).toolbarHelper!=null ){
                        		((ProjectDetailsView)getParent()).toolbarHelper.showProgress();
                        	}
                        }
                        else if(loadingView != null)
                            loadingView.showProgress();
                }
                else if (msg.arg1 == -205) {
                	resetModes();
                }
                else if(msg.arg1 == -133 && loadingView != null) {
                    ToolbarManager manager = loadingView;
                    View.OnClickListener listener = activityRef2.get();
                    int sessionCount = ChatDataManager.sessionCounter;
                    manager.setCartBadge(listener, ConversationCache.counter);
                }
                super.handleMessage(msg);
                break;
        }
    }
    
    @Override
    public final void onHalt() {
    	// Posts -133 so that handleMessage updates the badge counter.
    	Message msg = handler.obtainMessage(2, -133, -133);
        handler.sendMessage(msg);
    }

    // Maps a request code to the task filter type it loads.
    public static int toFilterIndex(int requestIndex)
    {
        // Starts at 1, so any unknown code is treated as the pending filter. For example, 159
        // gives 9 and 153 gives 2.
        int index = 1;
        switch(requestIndex)
        {
            case 142:
            case 148:
                index = 1;
                break;
            case 141:
            case 147:
                index = 3;
                break;
            case 152: 
            case 153:
                index = 2;
                break;
            case 154:
            case 158:
                index = 7;
                break;
            case 155:
            case 159:
                index = 9;
                break;
            case 156:
            case 160:
                index = 8;
                break;
        }
        return index;
    }
}
