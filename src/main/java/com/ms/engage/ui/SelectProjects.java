/*
 * An activity that shows a list of teams, projects, groups, departments or opportunities and lets
 * the user pick entries as chips in a multi-autocomplete input, then returns the picked ids to the
 * caller. Launch extras are read in onStart, where any preselected ids become chips. Each onResume
 * runs handleIntent, which fills `projects` through loadProjectList and binds it through
 * showProjects and showResults. The picks live in the static ChatDataManager.selectedTeams map,
 * which is cleared on create and on close. Server answers and level callbacks are posted to the
 * handler, and handleMessage either reloads the list or merges search results into it.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.ListDividerDecoration;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.ConversationCache2;
import unnamed.PageItem;
import unnamed.LevelListener;
import unnamed.MapReadyListener;
import unnamed.OnColleagueUpdateListener;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * Listener roles are registered in onCreate, onResume and onServiceStartCompleted2, and removed in
 * onPause and onStop, so callbacks reach this screen only while it is active.
 */
public class SelectProjects extends EngageBaseActivity implements View.OnClickListener,LevelListener,MapReadyListener, OnColleagueUpdateListener{

	public static String pendingTag;
	/**
	 * Static, so it outlives the activity; populateMessageList keys it by team id and clears it
	 * only when new ids arrive.
	 */
	private static Hashtable<String, PageItem> selectedProjects = new Hashtable<>();

	com.ms.engage.widget.ToolbarManager toolbarHelper;
	EmptyRecyclerView recyclerView;
	ContactRecyclerAdapter adapter;
	/**
	 * Chip input bound to the adapter in showResults; its lastChipIndex marks where the typed
	 * query starts, after the chips.
	 */
	OCCustomMultiAutoCompleteTextView projectInput;
	/**
	 * Rebuilt by populateChatList from the preselected ids that ConversationCache2.findTeam
	 * resolves.
	 */
	ArrayList<PageItem> tokens;
	private Intent launchIntent;

	private boolean reloadPending;

	private boolean myTeams;

	/**
	 * Preselected ids from the "projectId" extra; null when the extra is missing, in which case no
	 * chips are prefilled.
	 */
	private ArrayList<String> projectIds= null;
	/**
	 * Used as the context, the adapter callback and the listener passed to ChatDataManager and
	 * PushService.
	 */
	SoftReference<SelectProjects> activityRef;

	private boolean shareInIdea;
	/**
	 * Current list behind the adapter; loadProjectList, handleIntent and onServiceStartCompleted2
	 * reassign it, and onSearchCleared reloads from it.
	 */
	Vector<PageItem> projects;
	/**
	 * Read with Bundle.getInt, so it is 0 when the extra is absent; its value picks the cache list
	 * in loadProjectList and handleIntent.
	 */
	private int action;
	/**
	 * From the "whichTeam" extra; onStart sets it to "TEAM" when the extra is absent, and the
	 * branches on it compare ignoring case.
	 */
	private String teamType;
	private boolean fromNotifSettings;

	@Override
	public final void onParams(HashMap network) {
	}

	/**
	 * Two message kinds are acted on: what 1 with arg1 291 and arg2 3, posted when a search answer
	 * matches the typed text, and what 2 with arg1 24, posted after a team fetch or a level
	 * change.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if(msg.what==1){
			switch(msg.arg1) {
				case 291 : {
					switch (msg.arg2) {

						case 3: {
							if(adapter != null){
								Vector<PageItem> items = adapter.getItems();
								// Each pending search result not already in the adapter is added,
								// filtered by extras. For example, with "my_teams" present and
								// false, and an item that is a member but not hidden, the member
								// test fails on the flag and the item is added through the
								// not-hidden branch.
								for( PageItem item : ConversationCache2.pendingConversations){

									// Without a "my_teams" extra and with shareInIdea set, only
									// items that allow ideas and are not archived are taken.
									if(!launchIntent.getExtras().containsKey("my_teams") && shareInIdea) {

										if(item.allowsIdeas && !item.isArchived) {
											if(!items.contains(item)){
												items.add(item);
											}
										}
									}
									else {
										if(!launchIntent.getExtras().containsKey("my_teams")) {

											if(!items.contains(item)) {

												if(action == 25) {

													if(item.isEligible) {

														if(!item.isArchived) {
															items.add(item);
														}
													}
												}
												else {
													items.add(item);
												}
											}
										}
										else {
											// When "my_teams" is true but the item is not a
											// member, control falls to the else branch, which
											// still adds any item that is not hidden.
											if(!items.contains(item) && item.isMember && launchIntent.getExtras().getBoolean("my_teams")) {
												items.add(item);
											}
											else {
												if(!items.contains(item) && !item.isHidden) {
													items.add(item);
												}
											}
										}
									}
								}
								// `items` is the adapter's own vector, modified in place; it is
								// handed back and redrawn only when it is non-empty.
								if(items.size() > 0){
									adapter.setItems(items);
									adapter.refresh();
								}
							}
							break;
						}
					}
					break;
				}
			}
		}

		// arg2 is not checked, so both a failed fetch (4) and a successful one (3) rebuild the
		// list from the launch intent.
		if(msg.what==2){
			switch(msg.arg1){
				case 24: {
					handleIntent(launchIntent);
					break;
				}
			}
		}
	}

	/**
	 * Sets up the layout, the chip input and the recycler. Selection state is reset here, before
	 * onStart prefills chips from the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.fz);
		activityRef = new SoftReference<SelectProjects>(this);

		launchIntent = getIntent();
		findViewById(ViewIds.SN).setVisibility(View.GONE);
		findViewById(ViewIds.hr).setVisibility(View.GONE);
		Toolbar toolbar = findViewById(ViewIds.qx);
		toolbarHelper = new com.ms.engage.widget.ToolbarManager(activityRef.get() ,toolbar);
		Button closeButton = findViewById(ViewIds.tA);
		closeButton.setVisibility(View.GONE);
		findViewById(ViewIds.xv).setVisibility(View.GONE);
		findViewById(ViewIds.SN).setVisibility(View.VISIBLE);

		// Populate popup
		if (projectInput == null){
			projectInput = findViewById(ViewIds.SL);
			// Pads the input by 15dp left and right and 5dp top and bottom, converted to pixels
			// for the screen density.
			projectInput.setPadding(UiUtils.dpToPixels((Context) activityRef.get() , 15.0f),UiUtils.dpToPixels((Context) activityRef.get() ,5.0f), UiUtils.dpToPixels((Context) activityRef.get() ,15.0f), UiUtils.dpToPixels((Context) activityRef.get() ,5.0f));
		}

		projectInput.setMovementMethod(new ScrollingMovementMethod());
		projectInput.setOnFocusChangeListener(new ProjectsFocusListener(this));
		projectInput.setOnTouchListener(new ProjectsTouchListener(this));
		projectInput.setOnEditorActionListener(new ProjectsEditorActionListener(this));


		recyclerView = findViewById(ViewIds.xx);
		recyclerView.addItemDecoration(new ListDividerDecoration(activityRef.get()));
		recyclerView.setVisibility(View.VISIBLE);

		View emptyView = findViewById(ViewIds.aU);

		emptyView.setVisibility(View.GONE);
		UiUtils.setupRecyclerList(recyclerView , ViewIds.lY , activityRef.get(),null);

		// Registered so that onLevel can post a list reload to the handler.
		ChatDataManager.setLevelListener((LevelListener) activityRef.get());

		ChatDataManager.selectedTeams.clear();
	}

	/**
	 * Does nothing unless PushService is running. Extras are copied into fields before the prefill
	 * methods, because those methods read projectIds.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (PushService.running) {
			Bundle extras = launchIntent.getExtras();

			if (extras != null) {
				action = extras.getInt("action");
				projectIds = extras.getStringArrayList("projectId");
				teamType = extras.getString("whichTeam");
				myTeams = extras.getBoolean("my_teams");
				shareInIdea = extras.getBoolean("shareInIdea");
				fromNotifSettings = extras.getBoolean("fromNotifSettings");

				populateMessageList();

				populateChatList();
			}

			// With no "whichTeam" extra the type defaults to "TEAM" and both prefills run again;
			// populateChatList clears the input first, so its chips are rebuilt rather than
			// doubled.
			if(teamType==null){
				teamType ="TEAM";
				populateMessageList();

				populateChatList();
			}
		}
	}

	/**
	 * Shows and sets up the project search input.
	 */
	private void setupPopup()
	{
		findViewById(ViewIds.SN).setVisibility(View.VISIBLE);
		// Populate popup
		if (projectInput == null)
		{
			projectInput = findViewById(ViewIds.SL);
			projectInput.setPadding(UiUtils.dpToPixels((Context) activityRef.get() ,15.0f),UiUtils.dpToPixels((Context) activityRef.get() ,5.0f), UiUtils.dpToPixels((Context) activityRef.get() ,15.0f), UiUtils.dpToPixels((Context) activityRef.get() ,5.0f));
		}

		projectInput.setMovementMethod(new ScrollingMovementMethod());
		projectInput.setOnFocusChangeListener(new ProjectsFocusListener(this));
		projectInput.setOnTouchListener(new ProjectsTouchListener(this));
		projectInput.setOnEditorActionListener(new ProjectsEditorActionListener(this));
	}


	/**
	 * Completes the selection. From notification settings it opens NotificationSetting with the
	 * first key of selectedTeams, request code 103, and stays open. Otherwise it returns all keys
	 * as "data" with the action and finishes.
	 */
	final void resetModes()
	{
		if(fromNotifSettings){
			if(!ChatDataManager.selectedTeams.isEmpty()){
				leavingScreen = true;
				ArrayList<String> keys = new ArrayList<String>();
				keys.addAll(ChatDataManager.selectedTeams.keySet());

				Intent in = new Intent(activityRef.get(), NotificationSetting.class);
				in.putExtra("teamID", keys.get(0));
				startActivityForResult(in, 103);
			}
		}else{
			ArrayList<String> keyList = new ArrayList<String>();
			keyList.addAll(ChatDataManager.selectedTeams.keySet());

			// An empty pick under action 2 is sent as the single placeholder "-1"; for example, no
			// chips and action 2 give data ["-1"].
			if(keyList.isEmpty() && action ==2){
				keyList.add("-1");
			}
			// The key list is reversed before it is returned, so its order is the reverse of the
			// map's key-set iteration.
			Collections.reverse(keyList);

			Intent i = new Intent();
			i.putStringArrayListExtra("data", keyList);
			i.putExtra("action", action);
			setResult(RESULT_OK, i);
			leavingScreen = true;
			finish();
		}
		// Runs in both branches, including when nothing was picked in notification mode and the
		// screen stays open.
		Utility.applyTransition((Activity) activityRef.get());
	}

	/**
	 * Shows the soft keyboard for the project input.
	 */

	final void onSearchFocus(){
		// Skipped once the soft reference is cleared or null, so no keyboard is requested for a
		// gone activity.
		if(activityRef != null && activityRef.get() != null){
			InputMethodManager inputManager = (InputMethodManager)
					SelectProjects.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(inputManager != null){
				inputManager.showSoftInput(projectInput, InputMethodManager.SHOW_IMPLICIT);

				projectInput.setCursorVisible(true);
				projectInput.setFocusable(true);
				projectInput.setFocusableInTouchMode(true);
			}
		}
	}

	/**
	 * Sets up the toolbar and shows the given teams, or an empty state when there are none.
	 */
	private void showProjects(Vector<PageItem> projects, String extra) {

		// A "TEAM" type always gets the fixed string resource as its title, whatever `extra`
		// holds; other types use `extra`.
		String title = teamType.equalsIgnoreCase("TEAM")
				? getString(StringIds.aYJ)
				: extra;

		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(title , (AppCompatActivity) activityRef.get() , true);
		toolbarHelper.addButton(StringIds.bxz , getString(StringIds.fV) , activityRef.get() );

		findViewById(ViewIds.hr).setVisibility(View.VISIBLE);

		// The BV button, which returns "-1" in onClick, stays visible only for action 2.
		if(action != 2) {
			findViewById(ViewIds.BV).setVisibility(View.GONE);
		}

		if(null != projects && !projects.isEmpty()) {

			findViewById(ViewIds.Gu).setVisibility(View.GONE);
			showResults(projects);
		}
		else {

			// When the list is empty and there is no connection, or the teams were never fetched
			// (no fetch has state 1), the loading view is shown and the teams are fetched; the
			// answer (24) shows the list again. It returns without binding the list.
			if(!ChatDataManager.connected || ChatDataManager.teamsFetchState != 1) {

				findViewById(ViewIds.Gu).setVisibility(View.VISIBLE);

				if(ChatDataManager.teamsFetchState!=1){

					RequestProcessor requestProcessor = activityRef.get();
					getApplicationContext();
					com.ms.engage.utils.RequestUtility.fetchTeams(requestProcessor);
				}
				return;
			} else {

				findViewById(ViewIds.Gu).setVisibility(View.GONE);

				TextView mEmptyView = findViewById(ViewIds.lY);

				// A type that matches none of these branches leaves the empty view's text as it
				// was.
				if(null != teamType && teamType.equalsIgnoreCase("OPP")) {
					mEmptyView.setText(getString(StringIds.baN)+" Opportunities "+getString(StringIds.bG));
				} else  if (null != teamType && teamType.equalsIgnoreCase("TEAM")) {
					mEmptyView.setText(getString(StringIds.baN)+" "+getString(StringIds.bDd)+" "+getString(StringIds.bG));
				} else  if (null != teamType && teamType.equalsIgnoreCase("GRP")) {
					mEmptyView.setText(getString(StringIds.baN)+" "+LabelStrings.groupLabel+" "+getString(StringIds.bG));
				} else  if (null != teamType && teamType.equalsIgnoreCase("PRJ")) {
					mEmptyView.setText(getString(StringIds.baN)+" "+LabelStrings.projectLabel+" "+getString(StringIds.bG));
				} else  if (null != teamType && teamType.equalsIgnoreCase("TEAM")) {
					mEmptyView.setText(getString(StringIds.baN)+" "+getString(StringIds.bDd)+" "+getString(StringIds.bG));
				} else  if (null != teamType && teamType.equalsIgnoreCase("DEP")) {
					mEmptyView.setText(getString(StringIds.baN)+" "+LabelStrings.departmentsLabel+" "+getString(StringIds.bG));
				}

				// Lets the recycler show this text when the bound list has no rows.
				recyclerView.setEmptyView(mEmptyView);
				showResults(projects);
			}

		}
	}

	/**
	 * Resolves each preselected id through the cache instance's findTeam, then through
	 * findTeamInAllLists; ids found by neither are left out of selectedProjects.
	 */
	private void populateMessageList(){

		if(projectIds!=null && projectIds.size()>0){
			selectedProjects.clear();
			for(int i=0;i<projectIds.size();i++){

				ConversationCache2 cache = ConversationCache2.getInstance();
				PageItem pageItem = cache.findTeam(projectIds.get(i));

				if(pageItem==null){
					pageItem = ConversationCache2.findTeamInAllLists(projectIds.get(i));
				}

				if(pageItem != null)
					selectedProjects.put(projectIds.get(i), pageItem);

			}
		}
	}

	/**
	 * Only ids that the cache instance's findTeam resolves become chips; ids that only
	 * findTeamInAllLists knows are not shown.
	 */
	private void populateChatList(){

		tokens = new ArrayList<>();

		if(projectIds!=null && projectIds.size()>0){
			// Clears the input before chips are appended, so a second call does not repeat them.
			projectInput.setText("");
			for(int i=0;i<projectIds.size();i++){
				ConversationCache2 cache = ConversationCache2.getInstance();
				PageItem usr = cache.findTeam(projectIds.get(i));

				if(usr!=null)
					tokens.add(usr);
			}

			checkTermsOfService();
		}
	}

	/**
	 * Appends each token's name plus a space, moves the cursor to the end, turns the name into a
	 * chip and records the id and name in selectedTeams. The text must be set before setSelection
	 * and formatChip, which rely on its new length.
	 */
	private void checkTermsOfService(){

		int tmpLen = tokens.size();

		for (int i=0; i<tmpLen; i++) {
			PageItem tmpPageItem = tokens.get(i);
			SpannableStringBuilder multiSb = new SpannableStringBuilder(projectInput.getText());
			multiSb.append(tmpPageItem.name + " ");
			projectInput.setText(multiSb, TextView.BufferType.SPANNABLE);
			projectInput.setCursorVisible(true);
			projectInput.resetFlags();
			projectInput.setSelection(projectInput.getText().toString().length());
			projectInput.formatChip(null, 0, tmpPageItem);
			ChatDataManager.selectedTeams.put(tmpPageItem.id, tmpPageItem.name);
		}
	}

	/**
	 * Appends the given item as a token to the input.
	 */
	private void appendToken(PageItem item) {

		SpannableStringBuilder multiSb = new SpannableStringBuilder(projectInput.getText());
		multiSb.append(item.name + " ");
		projectInput.setText(multiSb, TextView.BufferType.SPANNABLE);

		projectInput.setCursorVisible(true);
		projectInput.resetFlags();
		projectInput.setSelection(projectInput.getText().toString().length());
		projectInput.formatChip(null, 0, item);
		ChatDataManager.selectedTeams.put(item.id, item.name);
	}

	/**
	 * Creates or refreshes the recycler list adapter.
	 */
	private void showResults(Vector<PageItem> pageItems) {
		recyclerView.setVisibility(View.VISIBLE);
		// Creates the adapter only when none exists; onResume sets it to null, so each resume
		// builds a new adapter while other calls swap in the items.
		if (adapter==null) {
			adapter = new ContactRecyclerAdapter(activityRef.get(), ResourceIds.ic, pageItems, action);
			adapter.setCallback(activityRef.get());
			adapter.setFilterText(Utility.getTeamTypeName(teamType));
			recyclerView.setAdapter(adapter);
		} else {
			adapter.replaceItems(pageItems);
			adapter.refresh();
		}

		// Links the input to the adapter and the list, then focuses it.
		projectInput.setData(adapter , pageItems);
		projectInput.requestFocus();
	}


	/**
	 * This method will handle the callbacks when item is clicked on to the list.
	 */
	public final void selectItem(int position) {
		if (position == -1)
			return;
		PageItem wItem = adapter.getItem(position);
		String team_id = wItem.id;

		PageItem pageItem = ConversationCache2.findTeam(team_id);

		if (pageItem == null) {

			pageItem = ConversationCache2.findTeamInAllLists(team_id);
			if (pageItem == null){
				pageItem = adapter.getItem(position);
			}

			if(pageItem!=null){
				if(!ConversationCache2.teamMap.contains(pageItem)){
					ConversationCache2.teamMap.put(pageItem.id, pageItem);
				}
			}
		}

		if (pageItem != null) {
			if(action != 100){
				projectInput.onGroupItemClick(pageItem, 0);
			}else{
				projectInput.onGroupItemClick(pageItem, 1);
			}
		}
		else {
			Message msg = handler.obtainMessage(-1, 1, 1, getString(StringIds.bAh));
			handler.sendMessage(msg);
		}
	}

	/**
	 * Handles the toolbar and button clicks.
	 */
	@Override
	public void onClick(View v) {
		leavingScreen=true;
		switch(v.getId()){
			case ViewIds.ca:
				finish();
				break;

			case ViewIds.aG:
				finish();
				break;

			case ViewIds.BV:
				ArrayList<String> keyList = new ArrayList<String>();
				keyList.add("-1");
				Intent i = new Intent();
				i.putStringArrayListExtra("data", keyList);
				i.putExtra("action", action);
				setResult(RESULT_OK, i);
				ChatDataManager.selectedTeams.clear();
				leavingScreen=true;
				finish();
				Utility.applyTransition((Activity) activityRef.get());
				break;

			case ViewIds.Z:
				resetModes();
				break;

		}
	}

	@Override
	public void onLowMemory() {
		Utility.releaseMemory();
		super.onLowMemory();
	}

	/**
	 * Drops the adapter so that showResults creates a new one, then reloads from the launch
	 * intent. Both listeners set here are removed in onPause and onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (PushService.running) {
			adapter = null;
			handleIntent(launchIntent);

			ChatDataManager.setColleagueUpdateListener((OnColleagueUpdateListener) activityRef.get());

			if (PushService.getInstance() != null) {
				PushService.getInstance().imListener = activityRef.get();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChatDataManager.clearColleagueUpdateListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (PushService.getInstance() != null){
			PushService.getInstance().removeImListener((MapReadyListener) activityRef.get());
		}
		
		ChatDataManager.clearLevelListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is kept so that the handleIntent call in the following onResume reads it
		// instead of the first one.
		activityRef.get().launchIntent = intent;
		super.onNewIntent(intent);
	}

	/**
	 * A VIEW intent returns its data string as the single "data" entry and finishes at once.
	 * Otherwise the list is loaded and shown according to the action. An action outside 2, 10, 15,
	 * 25 and 100 only runs loadProjectList and binds nothing.
	 */
	private void handleIntent(Intent intent) {
		new StringBuilder("setSearchView() intent action ").append(intent.getAction());

		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			reloadPending = false;
			final String data = intent.getDataString();


			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add(data);
			Intent i = new Intent();
			i.putStringArrayListExtra("data", keyList);
			i.putExtra("action", action);
			setResult(RESULT_OK, i);
			finish();

			return;
		}

		reloadPending = false;

		// Stops before any cache read while the push service is not running;
		// onServiceStartCompleted2 shows the list later.
		if (!PushService.running) {
			return;
		}

		loadProjectList();

		if(action == 2){

			projects = ConversationCache2.getSelectableProjects();

			showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.projectLabel);

			return;
		}
		// Actions 10 and 15 show whatever loadProjectList chose, including the shareInIdea and
		// my_teams variants for action 10.
		if(action == 10||action == 15){
			showProjects(projects, getString(StringIds.bgX) + " " + getString(StringIds.bDc));

			return;
		}

		if(action == 100 ) {
			if(teamType.equalsIgnoreCase("PRJ")) {
				showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.projectLabel);
				return;
			}
			else if(teamType.equalsIgnoreCase("TEAM")) {
				showProjects(projects, getString(StringIds.bgX)+" "+getString(StringIds.bDc));
				return;
			}
			else if(teamType.equalsIgnoreCase("OPP")) {
				showProjects(projects, getString(StringIds.bgX)+" Opportunity");
				return;
			}
			else if(teamType.equalsIgnoreCase("GRP")) {
				showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.groupLabel);
				return;
			}else if(teamType.equalsIgnoreCase("DEP")) {
				showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.departmentSingular);
				return;
			}
		}



		// An empty eligible list shows the loading view and starts a fetch unless teams were
		// already fetched; showProjects then makes the same check again before it returns.
		if (action == 25) {
			projects = ConversationCache2.getEligibleTeams();
			if(projects.isEmpty()){
				findViewById(ViewIds.Gu).setVisibility(View.VISIBLE);
				if(ChatDataManager.teamsFetchState!=1){

					RequestProcessor requestProcessor = activityRef.get();
					getApplicationContext();
					com.ms.engage.utils.RequestUtility.fetchTeams(requestProcessor);
				}
			}
			showProjects(projects, getString(StringIds.bgX)+" "+getString(StringIds.bDc));
			return;
		}
	}

	/**
	 * Runs when the service finishes starting. Action 2 shows the list only when preselected ids
	 * were given, and it uses getProjects rather than the selectable list that handleIntent uses.
	 * Actions 10 and 15 call their cache lists directly, without loadProjectList's shareInIdea or
	 * my_teams choices.
	 */
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		ChatDataManager.setLevelListener((LevelListener) activityRef.get());

		if(action == 2){
			if(projectIds!=null){

				projects = ConversationCache2.getProjects();
				showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.projectLabel);
			}
		}else{

			if(action == 10){

				projects = ConversationCache2.getShareableTeams();
				showProjects(projects, getString(StringIds.bgX)+" "+getString(StringIds.bDc));
				return;
			}

			if(action == 15){

				projects = ConversationCache2.getMediaShareableTeams();
				showProjects(projects, getString(StringIds.bgX)+" "+getString(StringIds.bDc));
				return;
			}
			if(action == 100 && teamType!=null) {
				loadProjectList();
				if(teamType.equalsIgnoreCase("PRJ")) {
					showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.projectLabel);
					return;
				}
				else if(teamType.equalsIgnoreCase("TEAM")) {
					showProjects(projects, getString(StringIds.bgX)+" "+getString(StringIds.bDc));
					return;
				}
				else if(teamType.equalsIgnoreCase("OPP")) {
					showProjects(projects, getString(StringIds.bgX)+" Opportunity");
					return;

				}else if(teamType!=null && teamType.equalsIgnoreCase("GRP")){
					showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.groupLabel);
					return;
				}else if(teamType!=null && teamType.equalsIgnoreCase("DEP")){
					showProjects(projects, getString(StringIds.bgX)+" "+LabelStrings.departmentSingular);
					return;
				}
			}

			if (action == 25) {
				projects = ConversationCache2.getEligibleTeams();
				showProjects(projects, getString(StringIds.bgX)+" "+getString(StringIds.bDc));
				return;
			}
		}
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 rq) {
		Response2 sResponse = super.handleServerResponse(rq);
		int rid = rq.requestCode;

		// Answers served from cache are passed through without posting anything.
		if(!sResponse.fromCache){
			if(sResponse.failed){
				String responseObj  = sResponse.body;

				switch(rid){
					case 24:{
						// A failed fetch posts a non-blank body as message -1, then always posts
						// the reload message so the list is redrawn.
						if(responseObj!=null && responseObj.trim().length()>0){
							Message mesg = handler.obtainMessage(-1, 0, 0, responseObj );
							handler.sendMessage(mesg);
						}
						Message msg = handler.obtainMessage(2, rid, 4);
						handler.sendMessage(msg);
					}
					break;
				}
			}else{
				switch(rid){
					case 24:{
						Message msg = handler.obtainMessage(2, rid, 3);
						handler.sendMessage(msg);
					}
					break;

					case 291:{
						HashMap<?, ?> reqParamTag = (HashMap<?, ?>) rq.tag;
						String strToSearch = (String) reqParamTag.get("strToBeSearch");
						// Drops stale search answers: the text after the last chip must equal the
						// searched string, ignoring case. For example, with "Alpha beta" and
						// lastChipIndex 6, the tail is "beta", so a search for "BETA" merges its
						// results.
						if(null != projectInput &&
								(projectInput.getText().toString().length() > projectInput.lastChipIndex) &&
								projectInput.getText().subSequence(projectInput.lastChipIndex,projectInput.getText().length()).toString().equalsIgnoreCase(strToSearch)){
							Message msg = handler.obtainMessage(1, rid, 3);
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
		return sResponse;
	}

	/**
	 * The level value is ignored; any change posts the same reload as a finished fetch.
	 */
	@Override
	public final void onLevel(int level) {
		Message msg = handler.obtainMessage(2, 24, 3);
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the picks and finishes, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeAndClear();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		closeAndClear();
		return true;
	}

	/**
	 * Reloads the full list only when the adapter filter's last query is blank after trimming, so
	 * clearing to whitespace also restores every row.
	 */
	@Override
	public final void onSearchCleared() {
		if(projects != null) {
			if(adapter.getContactFilter().lastQuery.toString().trim().isEmpty()) {
				loadProjectList();
				adapter.replaceItems(projects);
				adapter.refresh();
			}
		}
	}

	/**
	 * myTeams takes precedence over every action. Under action 10, shareInIdea comes first, then a
	 * present "my_teams" flag picks my or other teams, and without the flag the shareable teams
	 * are used. An unmatched type under action 100, or any other action, leaves `projects`
	 * unchanged.
	 */
	private void loadProjectList() {
		if(myTeams) {
			projects = ConversationCache2.getMyTeams();
			return;
		}
		if(action == 2){
			projects = ConversationCache2.getSelectableProjects();
			return;
		}
		if(action == 10){
			if(shareInIdea) {
				projects = ConversationCache2.getIdeaTeams();
			} else {
				if(launchIntent.getExtras().containsKey("my_teams")) {
					if(!launchIntent.getExtras().getBoolean("my_teams"))
						projects = ConversationCache2.getOtherTeams();
					else
						projects = ConversationCache2.getMyTeams();
				}
				else
					projects = ConversationCache2.getShareableTeams();
			}
			return;
		}

		if(action == 15){
			projects = ConversationCache2.getMediaShareableTeams();
			return;
		}

		if(action == 100 ) {
			if(teamType.equalsIgnoreCase("PRJ")) {
				projects = ConversationCache2.getProjects();
			}
			else if(teamType.equalsIgnoreCase("TEAM")) {
				projects = ConversationCache2.getTeams();
			}
			else if(teamType.equalsIgnoreCase("OPP")) {
				projects = ConversationCache2.getOpportunities();
			}else if(teamType!=null && teamType.equalsIgnoreCase("GRP")){
				projects = ConversationCache2.getGroups();
			}else if(teamType!=null && teamType.equalsIgnoreCase("DEP")){
				projects = ConversationCache2.getDepartments();
			}
			return;
		}

		if (action == 25) {
			projects = ConversationCache2.getEligibleTeams();
		}
	}

	/**
	 * Closes without setting a result after clearing the shared picks, so nothing chosen on this
	 * screen is kept for the next one.
	 */
	private void closeAndClear() {

		ChatDataManager.selectedTeams.clear();
		leavingScreen=true;
		finish();
		Utility.applyTransition((Activity) activityRef.get());
	}

	/* Search box trigger watcher */
	private final TextWatcher searchWatcher = new ProjectsSearchWatcher(this);
}
