/*
 * Shows the members of one team (project, group, department or conversation) in a sectioned,
 * fast-scroll recycler list, taking them from ChatDataManager's cache and asking the server for
 * pages when the cache is empty. Tapping a member opens a profile, or a bottom sheet of block,
 * unblock, remove and profile actions for admins and owners; the toolbar add button opens the
 * add-coworker or invite-guest screens. Server replies reach handleServerResponse, which posts
 * codes to uiHandler, and handleMessage turns those codes into a reload from cache, an empty state
 * or a toast. The static projectId and activityRef are shared by everything here: the weak
 * reference serves as context, click listener and RequestProcessor. The screen can run alone or
 * hosted inside a ProjectDetailsView parent, whose toolbar and exit flags it then uses.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.EngageComm;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.IndexFastScrollRecyclerView;
import com.ms.engage.widget.recycler.ItemDecoration;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SectionIndexAdapter;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.PageItem;
import unnamed.QueryBuilder;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * Several callbacks reach this activity through activityRef.get() cast to RequestProcessor,
 * View.OnClickListener or ModelCallback, so the instance behind the weak reference must be this
 * screen.
 */
public class ProjectMembersScreen extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, MapReadyListener {
	private static final int MODE_DEFAULT = 2;
	PopupWindow sharePopup;

	/**
	 * Set to the tapped member whenever showMemberOptions gets a non-null member, before any sheet
	 * is shown.
	 */
	Colleague pendingMember;
	private MembersLoadTask refreshTask;
	SwipeRefreshLayout swipeRefresh;
	IndexFastScrollRecyclerView memberList;
	ColleaguesAdapter memberAdapter;
	SectionIndexAdapter sectionAdapter;
	ItemDecoration itemDecoration;
	/**
	 * Copied into ChatDataManager.chatListCopy by openMemberProfile when non-empty;
	 * addMembersWithPresence appends to it without duplicating felixIds.
	 */
	private Vector<Colleague> presenceList;
	
	Dialog actionDialog;
	/**
	 * Replaced by the result of ChatDataManager.getTeamMembers on every showColleagues call, and
	 * set to null in onDestroy.
	 */
	Vector<Colleague> members = new Vector<>();
	/**
	 * Read by openConversation, openShareScreen and doRemoveCoOwner, so it must hold a member
	 * before any of them runs.
	 */
	Colleague currentMember;
	/**
	 * Filled from ColleagueCache pendingColleagues when a search result still matches the typed
	 * text, then handed to ChatDataManager.chatList when a profile is opened.
	 */
	private Vector<Colleague> passedMembers;
	/**
	 * Static, so every instance shares it; it is filled from the "projectId" extra and reset to
	 * empty in onDestroy.
	 */
	public static String projectId = "";
	
	private int displayMode = 1;
	private String filterType = "COLL";

	Dialog optionsDialog;
	
	/**
	 * Holds the text of the last push error that onParams accepted.
	 */
	private String pushErrorText 	= "";
	public boolean showHeader 		= true;
	/**
	 * Set by markLeaving and cleared in onResume; while false and hosted, onPause asks the parent
	 * to reset its modes.
	 */
	public boolean leavingScreen 	= false;
	/**
	 * True when the last list held at least 50 members, or until a members page comes back with
	 * fewer than 500; it drives the list footer.
	 */
	boolean hasMoreMembers 			= true;
	
	
	/**
	 * One bottom sheet, reused and refilled each time member options are shown.
	 */
	com.ms.engage.widget.CategoryPathSheet pathSheet = new com.ms.engage.widget.CategoryPathSheet();
	
	public static String pendingName; 

	PageItem project;
	/**
	 * Holds the search text subscription; onDestroy clears it, which disposes it.
	 */
	private CompositeDisposable subscriptions = new CompositeDisposable();
	/**
	 * Keeps bindSearch from adding a second text-change subscription on later calls from onResume
	 * or onRefresh.
	 */
	private boolean searchBound;
	private static final String TAG = "ProjectMembersScreen";
	private boolean searchHandled;
	private ToolbarManager toolbarHelper;
	EditText searchView;
	private int pendingPosition;
	
	
	private final TextWatcher searchWatcher = new SearchTextWatcher3(this);
	View.OnClickListener sheetClickListener = new MemberSheetClickListener(this);
	/**
	 * False while a fetch is outstanding; handleServerResponse sets it for every reply, failed
	 * ones included.
	 */
	boolean loadFinished = false;
	private static final String
    DEFAULT_FLAG = "1";
	
	/**
	 * Static weak reference to the live screen; onStart rebuilds it if it was cleared or
	 * collected.
	 */
	public static WeakReference<ProjectMembersScreen> activityRef;
	
	/**
	 * These codes are stored as each QueryBuilder offset in the options sheet; showMemberOptions
	 * compares against ACTION_PROFILE to skip a sheet with one entry.
	 */
	static int ACTION_PROFILE 			= 1001;
	static int ACTION_SHARE 			= 1002;
	static int ACTION_REMOVE 			= 1003;
	static int ACTION_OPEN_CHAT 		= 1004;
	static int ACTION_BLOCK				= 1005;
	static int ACTION_UNBLOCK			= 1006;
	static int ACTION_ADD_EXTERNAL		= 1007;
	static int ACTION_REMOVE_CO_OWNER	= 1008;
	static int ACTION_REMOVE_EXTERNAL	= 1009;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hosted inside a parent activity, the screen takes the child theme.
		if(getParent() != null)
			setTheme(EngageResourceIdsPrimary.child_activity_theme);
		setContentView(ResourceIds.project_members_screen);

		// Set before the toolbar and every later call that passes activityRef.get() as context or
		// listener.
		activityRef = new WeakReference<>(this);

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			projectId = bundle.getString("projectId");
			if(bundle.containsKey("showHeader")) showHeader = bundle.getBoolean("showHeader");
		}
		
		// The conversation cache is searched first, then ChatDataManager.teamList when it has
		// entries.
		project = ConversationCache2.getInstance().findConversation(projectId);

		if (project == null)
			if (ChatDataManager.teamList != null && !ChatDataManager.teamList.isEmpty())
				project = ConversationCache2.getInstance().findInVectorById(ChatDataManager.teamList, projectId);

		// No team under this id means nothing can be shown, so the screen closes before views or
		// toolbar are set up.
		if(project==null){
			finish();
			return;
		}
		// Same steps as setupToolbar: the add button appears only for a writable team where the
		// user may add members or invite guests.
		if (toolbarHelper == null) {
			final Toolbar toolbar = findViewById(ViewIds2.toolbar);
			toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		}
		toolbarHelper.clearActions();

		ToolbarManager toolbarHelper=this.toolbarHelper;

		toolbarHelper.setTitleWithBack(Utility.capitalizeWord(getString(StringIds.members_title)), (AppCompatActivity) activityRef.get(),true);
		if (!this.project.isReadOnly && (canInviteGuests() || canAddMembers())) 
			toolbarHelper.addImageButton(ViewIds.ic_add, ViewIds.ic_add, activityRef.get());


		// When hosted, the parent's toolbar is used instead, as in showProgressBar, so this
		// screen's action bar is hidden.
		if(getParent()!=null)
			if(getSupportActionBar() != null) getSupportActionBar().hide();
		
		setupViews();
	}
	
	
	/**
	 * Guests get nothing. A read-only team opens the profile directly. Only system users, team
	 * admins and the owner get a sheet, and never for their own entry. Block appears for
	 * relationCode "B" and unblock for "G", unless firstName is "G"; remove appears unless
	 * relationCode is "C"; view profile is always last. Example: relationCode "C" leaves only view
	 * profile, so the profile opens with no sheet. A null member shows nothing.
	 */
	private void showMemberOptions(Colleague selectedMember) {
		boolean showOptions 	= false;
		String categoryName 	= "";
    	List<QueryBuilder> 	options = new ArrayList<>();
        
    	if(Engage.isGuestMode)
			return;
    	
    	/*
    	 * Creating Options for Admin
    	 */
    	if(project != null && (project.isMember || Utility.isAdminOf((Folder) project)))
    	{
    		if(project.isReadOnly)
    		{
    			openMemberProfile(selectedMember);
    			return;
    		}
    		
    		// Rights come from a system user, a team admin flag, or the owner id matching the
    		// current user.
    		if(Utility.isSystemUser(activityRef.get()) || project.isAdmin || (project.ownerId != null && project.ownerId.equals(Engage.currentUserFelixId)))
        	{
        		showOptions = true;
        	}
    		else
    		{
    			showOptions = false;
    		}
    	}
    	
    	if(selectedMember != null)
    	{
    		pendingMember = selectedMember;
    		
    		boolean isOther = !selectedMember.felixId.equals(Engage.currentUserFelixId);
    		// Without rights, or when the member is the current user, the profile opens instead of
    		// a sheet.
    		if((!showOptions) || (!isOther))
        	{
    			openMemberProfile(selectedMember);
        	}
        	else
        	{
        		categoryName = selectedMember.displayTitle;
        		if(selectedMember.firstName!=null && selectedMember.firstName.equals("G"))
    	    	{
    	    		
    	    	}
    	    	else
    	    	{
    	    		if(selectedMember.relationCode != null && !selectedMember.relationCode.isEmpty())
    	    		{
    		    		if(selectedMember.relationCode.equalsIgnoreCase("B"))
    		    		{
    		    			QueryBuilder query = new QueryBuilder();
		            		query.setTitle(getString(StringIds.block_member)).setOffset(ACTION_BLOCK);
		            		options.add(query);
		            		query = null;
    		    		}
    		    		else if(selectedMember.relationCode.equalsIgnoreCase("G"))
    		    		{
    		    			QueryBuilder query = new QueryBuilder();
		            		query.setTitle(getString(StringIds.unblock_member)).setOffset(ACTION_UNBLOCK);
		            		options.add(query);
		            		query = null;
    		    		}
    	    		}
    	    	}
    	    	
    	    	if(selectedMember.relationCode == null || selectedMember.relationCode.isEmpty() || (!selectedMember.relationCode.equalsIgnoreCase("C")))
            	{
	        		QueryBuilder query = new QueryBuilder();
	        		query.setTitle(getString(StringIds.remove_member)).setOffset(ACTION_REMOVE);
	        		options.add(query);
	        		query = null;
            	}
	    		
	    		QueryBuilder query = new QueryBuilder();
        		query.setTitle(getString(StringIds.view_profile)).setOffset(ACTION_PROFILE);
        		options.add(query);
        		query = null;
        		
        		// A sheet with only view profile would be one useless tap, so the profile opens
        		// straight away.
        		if(options.size() == 1 && options.get(0).getOffset() == ACTION_PROFILE)
        		{
        			openMemberProfile(selectedMember);
        			return ;
        		}
        	}
		}
		// Empty options can only happen for a null member or after an early return, so no empty
		// sheet is shown.
		if(options.size() != 0)
    	{
    		pathSheet.setItems(options);
    		pathSheet.setItemClickListener(sheetClickListener);
			pathSheet.expand();
			pathSheet.setHtml(categoryName);
			pathSheet.show(this.getSupportFragmentManager(), "bottom");
    	}
	}
	
	
	/**
	 * Puts a search icon as an ImageSpan over the first of three leading spaces of the hint, sized
	 * 1.25 times the text size; for 16 px text the icon is 20 by 20 px.
	 */
	private void showSearchBar()
	{
		findViewById(ViewIds2.search_container).setVisibility(View.VISIBLE);
    	if(searchView == null)
    		searchView = findViewById(ViewIds2.search_edit);
    	
    	searchView.setHint(getString(StringIds.search_members_hint));
    	Spannable wordtoSpan = new SpannableString("   "+searchView.getHint());
		Drawable d = ContextCompat.getDrawable(activityRef.get(),ViewIds.ic_search);
		int size = (int) (searchView.getTextSize() * 1.25);
		d.setBounds(0, 0, size, size);
		wordtoSpan.setSpan(new ImageSpan(d), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		searchView.setHint(wordtoSpan);
    	
	}

	/**
	 * The search hint is built only when no search field is bound yet. Every call resets the text
	 * and makes the field non-editable. Only the first call adds a text-change subscription to subscriptions.
	 */
	private void bindSearch(String initialText) {
		if (searchView == null) {

			findViewById(ViewIds2.search_container).setVisibility(View.VISIBLE);
			if (searchView == null)
				searchView = findViewById(ViewIds2.search_edit);

			searchView.setHint(getString(StringIds.search_members_hint));
			Spannable wordtoSpan = new SpannableString("   " + searchView.getHint());
			Drawable d = ContextCompat.getDrawable(activityRef.get(), ViewIds.ic_search);
			int size = (int) (searchView.getTextSize() * 1.25);
			d.setBounds(0, 0, size, size);
			wordtoSpan.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			searchView.setHint(wordtoSpan);


		}

		// Every bind overwrites the typed text, so onResume and onRefresh both start with an empty
		// search.
		searchView.setText(initialText);
		setSearchEditable(false);

		// A new touch listener replaces the previous one on each call.
		searchView.setOnTouchListener(new MembersTouchListener(this));

		// Text changes pass through a 600 ms window and the io and main-thread schedulers
		// before MembersLoadCallback receives them.
		if (!searchBound) {
			// The flag is set before subscribing so that repeated binds never stack a second
			// debounced pipeline on the same field.
			searchBound = true;
			subscriptions.add(RxTextView.textChangeEvents(searchView)
					.debounce(600L, TimeUnit.MILLISECONDS)
					.distinctUntilChanged()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new MembersLoadCallback(this)));
		}
	}

	/**
	 * Same pipeline as in bindSearch but without the searchBound guard, so each call adds one more
	 * subscription.
	 */
	private void subscribeSearch()
	{
		subscriptions.add(RxTextView.textChangeEvents(this.searchView)
				.debounce(600L, TimeUnit.MILLISECONDS)
				.distinctUntilChanged()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new MembersLoadCallback(this)));
	}
	private DisposableObserver<TextViewTextChangeEvent> createSearchObserver()
	{
		return new MembersLoadCallback(this);
	}
	/**
	 * Does nothing before searchView has been looked up.
	 */
	private void setSearchEditable(boolean editable) {
		if (this.searchView != null) {
			searchView.setCursorVisible(editable);
			searchView.setFocusable(editable);
			searchView.setFocusableInTouchMode(editable);
		}

	}

	/**
	 * searchView must already be bound, which refreshFromIntent does in onResume; clearing the
	 * text first keeps the reload from being filtered by an old query.
	 */
	@Override
	public void onRefresh() {
		this.searchView.setText("");
		bindSearch("");
		this.refreshTask = new MembersLoadTask(this, (byte) 0);
		this.refreshTask.execute();
	}

	@Override
	public final void onLoadMore() {
		// Next page starts after the members already loaded
		String offset = String.valueOf(this.project.members.size() + 1);

		// With 500 members cached the offset is "501" and the limit "500", asking for the page
		// after them.
		RequestUtility.fetchGroupMembers((RequestProcessor) activityRef.get(),"500", offset, this.project, null);

	}
	
	/**
	 * Queues a POST to the conversation manage endpoint with request code 427 and the member's
	 * felixId; handleServerResponse answers a success by reloading members from cache.
	 */
	void blockMember(Colleague target)
	{
		RequestProcessor requestProcessor = activityRef.get();
		activityRef.get();
		String felixId = target.felixId;
		Folder project = this.project;
		EngageComm engageComm = ChatDataManager.engageComm;
		String apiURL = PrefKeys.BASE_URL + "conversations/" + project.id + "/manage.json?send_member_list=false";
		String[] ids = {felixId};
		HttpRequest httpRequest = new HttpRequest(1, "POST", apiURL, Utility.getSessionCookie(), 427, ids, engageComm, requestProcessor, project, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
	    showProgressBar();
	}
	
	/**
	 * Same request as blockMember but with request code 431; its success also reloads from cache.
	 */
	void unblockMember(Colleague target)
	{
		RequestProcessor requestProcessor = activityRef.get();
		activityRef.get();
		String felixId = target.felixId;
		Folder project = this.project;
		EngageComm engageComm = ChatDataManager.engageComm;
		String apiURL = PrefKeys.BASE_URL + "conversations/" + project.id + "/manage.json?send_member_list=false";
		String[] ids = {felixId};
		HttpRequest httpRequest = new HttpRequest(1, "POST", apiURL, Utility.getSessionCookie(), 431, ids, engageComm, requestProcessor, project, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
	    showProgressBar();
		
	}
	
	/**
	 * Hosted, the spinner goes on the parent's toolbar and the method returns, so at most one
	 * toolbar shows progress.
	 */
	final void showProgressBar() {
		if (getParent() != null) {
			((ProjectDetailsView) getParent()).toolbarHelper.showProgress();
			return;
		}
		if (toolbarHelper != null) 
			toolbarHelper.showProgress();
	}




	/**
	 * The member rides on the OK button's tag; onClick reads it back to build the remove request.
	 */
	void showRemoveDialog(Colleague selectedMember)
	{

		actionDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(),(View.OnClickListener) activityRef.get(), StringIds.remove_member_message,StringIds.remove_member_title);
		actionDialog.findViewById(ViewIds2.dialog_ok_button).setTag(selectedMember);
		actionDialog.show();

	}
	
	/**
	 * Looks up the one-to-one conversation under the member's alias, creating it with the current
	 * user and the member when missing. FROM_NOTIFICATION is added only when such a conversation
	 * exists and is not locked; a blank alias leaves it out.
	 */
	@SuppressWarnings("unused")
	private void openConversation()
	{
		Intent cal = null;
		cal = new Intent(activityRef.get(),MAComposeScreen.class);
		Folder p = null;
		if(this.currentMember.alias != null && this.currentMember.alias.trim().length() != 0)
		{
			p = ChatDataManager.findConversation(this.currentMember.alias);
			if(p == null)
			{
				ChatDataManager.getInstance();
				p = ChatDataManager.createConversation(this.currentMember.alias,new String[]{Engage.currentUserFelixId,currentMember.felixId});
			}
				
		}
		
		cal.putExtra("conv_id", this.currentMember.alias);
		cal.putExtra("colleague_felix_id", this.currentMember.felixId);
		cal.putExtra("isNewConversation", false);
		cal.putExtra("fromInfo", false);
		if(p != null && !p.locked)
			cal.putExtra("FROM_NOTIFICATION", true);
		markLeaving();
		
		startActivity(cal);
		
	}
	
	private void setupToolbar()
	{
		if (toolbarHelper == null) {
			final Toolbar toolbar = findViewById(ViewIds2.toolbar);
			toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		}
		toolbarHelper.clearActions();

		ToolbarManager toolbarHelper=this.toolbarHelper;

		toolbarHelper.setTitleWithBack(Utility.capitalizeWord(getString(StringIds.members_title)), (AppCompatActivity) activityRef.get(),true);
		if (!this.project.isReadOnly && (canInviteGuests() || canAddMembers()))
			toolbarHelper.addImageButton(ViewIds.ic_add, ViewIds.ic_add, activityRef.get());


		if(getParent()!=null)
			if(getSupportActionBar()!=null) getSupportActionBar().hide();
	}

	private void addShareAction(ToolbarManager toolbarHelper) {
		if(!this.project.isReadOnly && (canInviteGuests() || canAddMembers()))
		{
			toolbarHelper.addImageButton(ViewIds.ic_add, ViewIds.ic_add, activityRef.get());
		}
	}
	
	/**
	 * Membership is always required. Example: not an admin or system user, with membersOpen and
	 * adminOpen both true, not a guest and a member gives true.
	 */
	private boolean canAddMembers()
	{
		return (Utility.isSystemUser(activityRef.get()) || project.isAdmin || (project.membersOpen && project.adminOpen)) && !Engage.isGuestMode && project.isMember;
	}
	
	/**
	 * A guest may invite only on a team with isNew set; everyone also needs canInvite and
	 * membership.
	 */
	private boolean canInviteGuests()
	{
		return (!Engage.isGuestMode || (Engage.isGuestMode && project.isNew)) && project.canInvite && project.isMember;
	}
	
	/**
	 * Called from onCreate and again from onServiceStartCompleted2; it resets loadFinished so the
	 * next reply marks the load done.
	 */
	private void setupViews()
	{
		swipeRefresh = findViewById(ViewIds2.swipe_refresh);
		swipeRefresh.setOnRefreshListener(this);

		memberList = findViewById(ViewIds2.members_list);

		UiUtils.setupSwipeRefresh(swipeRefresh,(Context) activityRef.get());
		UiUtils.setupRecyclerList(memberList,ViewIds2.empty_view,activityRef.get(),swipeRefresh);

		UiUtils.hideFastScrollBar(memberList);

		loadFinished = false;
	}
	
	/**
	 * Always starts at offset 0, and the limit grows to cover what is loaded: 620 cached members
	 * give limit "621", while 500 or fewer keep "500".
	 */
	private void fetchMembersPage()
	{
		String limit = "500";
		String offset = "0";

		if(members != null && members.size() > Integer.valueOf(limit))
		{
			limit = String.valueOf(members.size() + 1);
		}
		RequestUtility.fetchGroupMembers((RequestProcessor) activityRef.get(),limit, offset, this.project, null);
	}
	
	/** Fetches the members again from the first page; loadFinished is set when they arrive. */
	final void loadMembers()
	{
		loadFinished = false;
		fetchMembersPage();
	}

	/** The team as the cache holds it now. */
	final void getTitleFromCache()
	{
		project = ConversationCache2.findConversation(projectId);
	}

	/** Asks before taking the member the options were opened for off the team. */
	final void doRemoveCoOwner()
	{
		showRemoveDialog(currentMember);
	}
	
	/**
	 * Self opens SelfProfileView and anyone else ColleagueProfileView; in guest mode no intent is
	 * built and nothing happens. Unlike openMemberProfile, this screen finishes after starting the
	 * profile.
	 */
	private void openProfile(String felixId)
	{
		Intent cal 		= null;
		ChatDataManager.getInstance();
		getApplicationContext();
        ChatDataManager.initFeedsIfNeeded();
		if(felixId.equals(Engage.currentUserFelixId))
		{
			if(!Engage.isGuestMode)
				cal 	= new Intent(activityRef.get(),SelfProfileView.class);
		}
		else
		{
			if(!Engage.isGuestMode)
				cal 	= new Intent(activityRef.get(),ColleagueProfileView.class);
		}
		if(cal != null)
		{
			cal.putExtra("felixId", felixId);
			cal.putExtra("following", true);
			cal.putExtra("currentTabNumber", 1);
			if(this.passedMembers != null && !this.passedMembers.isEmpty())
				ChatDataManager.chatList = this.passedMembers;
			       
			markLeaving();
			startActivity(cal);
			finish();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A collected or cleared reference is rebuilt here, because later calls pass
		// activityRef.get() around.
		if (activityRef==null || activityRef.get() ==null) 	activityRef = new WeakReference<>(this);

		// With the push service already running, an incoming link is handled now; otherwise
		// onServiceStartCompleted2 handles it later.
		if (PushService.running) {
			handleViewIntent();
		}
	}

	@Override
	protected void onPause() {
		// When the user is not leaving through markLeaving, the hosted parent resets its modes,
		// and exitRequested follows whether it restored one.
		if (!leavingScreen && getParent() != null) {
			boolean restore = ((ProjectDetailsView) getParent()).resetModes();
			if (restore) {
				exitRequested = false;
			} else {
				exitRequested = true;
			}
		}
		// Stops IM callbacks while paused; refreshFromIntent registers them again on resume.
		if(PushService.getInstance()!=null) PushService.getInstance().setGotImListener((ModelCallback) null);
		super.onPause();
	}

	/**
	 * A VIEW intent's data string is treated as a felixId and routed like openProfile, finishing
	 * this screen. Any action other than VIEW or SEARCH resets searchHandled.
	 */
	private void handleViewIntent() {
		// Check if launched from outside
		String appLinkAction = getIntent().getAction();
		if("android.intent.action.VIEW".equals(appLinkAction)){
			String qs = getIntent().getDataString();
			ChatDataManager.getInstance();
			getApplicationContext();
			ChatDataManager.initFeedsIfNeeded();
			Intent cal = null;
			if(qs.equals(Engage.currentUserFelixId))
			{
				if(!Engage.isGuestMode)
					cal = new Intent(activityRef.get(),SelfProfileView.class);
			}
			else
			{
				if(!Engage.isGuestMode) 
					cal = new Intent(activityRef.get(),ColleagueProfileView.class);
			}	
			if(cal != null)
			{
				cal.putExtra("felixId", qs);
				cal.putExtra("following", true);
				cal.putExtra("currentTabNumber", 1);
				if(this.passedMembers != null && !this.passedMembers.isEmpty())
					ChatDataManager.chatList = this.passedMembers;
				
				markLeaving();
				startActivity(cal);
				finish();
			}
		}
		else if(!"android.intent.action.SEARCH".equals(appLinkAction)){
			this.searchHandled = false;
		}
		
		if (PushService.getInstance() !=null) PushService.getInstance().imListener = activityRef.get();				
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume so a screen that left and came back is no longer marked as
		// leaving.
		this.leavingScreen = false;
		super.onResume();

		refreshFromIntent();
	}

	private void refreshFromIntent() {

		Intent intent = getIntent();
		final String appLinkAction = intent.getAction();
		// VIEW and SEARCH intents skip the member reload; they are handled through
		// handleViewIntent.
		if("android.intent.action.VIEW".equals(appLinkAction) || "android.intent.action.SEARCH".equals(appLinkAction)){
		}
		else
		{
			this.searchHandled = false;
			showColleagues(false);
		}
		
		if(PushService.running && PushService.getInstance() !=null) PushService.getInstance().setGotImListener((ModelCallback) activityRef.get());
		// Runs on every resume, so the search text is emptied each time the screen returns.
		bindSearch("");
	}
	/**
	 * <p> Shows the cached members of the project, fetching them from the server when none are cached.
	 *
	 * */
	private void showColleagues(boolean initialFetch)
	{
		if(members == null)
			members = new Vector<>();
		
		// The old vector is emptied before the reference is replaced.
		members.clear();
		
		members = ChatDataManager.getTeamMembers(project);
		
        if(members != null && members.size() != 0)
        {
			findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
        	showMembers(members);
        }
        else
        {
			findViewById(ViewIds2.loading_view).setVisibility(View.VISIBLE);
        	// Calls from handleMessage pass true after a server reply, so an empty reply does not
        	// start another fetch; the loading view then stays up.
        	if(!initialFetch && this.project != null)
        	{
        		RequestUtility.fetchGroupMembers((RequestProcessor) activityRef.get() , "500", "0", this.project, null);
        		return;
        	}
        }
			
	}
	
	
	@Override
	public final void onServiceStartCompleted2()
	{
		super.onServiceStartCompleted2();
		
		setupViews();
		handleViewIntent();
		refreshFromIntent();
		// The project is looked up again after the service is up, in case the cache was filled
		// meanwhile.
		project = ConversationCache2.getInstance().findConversation(projectId);	
	}

	@Override
	protected void onStop()
	{
		if(PushService.getInstance() != null && activityRef!=null) PushService.getInstance().removeImListener((MapReadyListener) activityRef.get());
		super.onStop();
	}

	/**
	 * Clears the static projectId for every instance and empties the shared ChatDataManager chat
	 * lists, not just this screen's members.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		projectId = "";
		subscriptions.clear();
		
		if(this.memberAdapter != null)
		{
			memberAdapter = null;
		}
		
		if(this.members != null)
		{
			this.members.clear();
			this.members = null;
		}
		
		if(ChatDataManager.chatList != null)
			ChatDataManager.chatList.clear();
		
		if(ChatDataManager.chatListCopy != null)
			ChatDataManager.chatListCopy.clear();
		
	}
	
	/**
	 * Sorts the given vector in place by presence. The adapter is built once; later calls only
	 * swap its items. Example: 49 members give hasMoreMembers false and no load-more footer, while
	 * 50 show it.
	 */
	private void showMembers(Vector<Colleague> chatList)
	{
		ChatDataManager.sortContactsByPresence(chatList);

		if(memberList== null) return;

		if(this.memberAdapter == null)
		{

			this.memberAdapter = new ColleaguesAdapter(this.activityRef.get(), this.getApplicationContext(),ResourceIds.member_list_row,chatList,false,this.activityRef.get(),this.memberList);
			this.memberAdapter.setStatusFilter(this.project);
			memberList.setAdapter(this.memberAdapter);
			memberAdapter.setCallback(activityRef.get());
			setupItemDecoration();
			memberAdapter.itemClickListener = activityRef.get();
			hasMoreMembers = chatList.size() >= 50;
			memberAdapter.setShowFooter(hasMoreMembers);
			if (!hasMoreMembers) memberAdapter.notifyDataSetChanged();

		}
		else
		{
			this.memberAdapter.setItems(chatList);
			hasMoreMembers = chatList.size() >= 50;
			memberAdapter.setShowFooter(hasMoreMembers);
			this.memberAdapter.notifyDataSetChanged();
			setupItemDecoration();
		}

	}

	private void setupItemDecoration() {
		// The previous decoration is removed first so repeated calls never stack section headers.
		memberList.removeItemDecoration(itemDecoration);
		// An empty list gets no decoration, and sectionAdapter keeps its previous value.
		if(memberAdapter.getItems().isEmpty()) return;
		sectionAdapter = new SectionIndexAdapter(memberAdapter.getItems());
		itemDecoration = new com.ms.engage.widget.recycler.ItemDecorationBuilder()
				.setAdapter(memberAdapter).setRecyclerView(memberList)
				.setIndexAdapter(sectionAdapter)
				.build();
		memberList.addItemDecoration(itemDecoration);
	}

	/**
	 * A member with no felixId opens nothing. This screen stays open, unlike openProfile.
	 */
	void openMemberProfile(Colleague selectedMember) {
		Intent cal 				= null;
		ChatDataManager.getInstance();
		activityRef.get();
		ChatDataManager.initFeedsIfNeeded();
		if(selectedMember.felixId != null && selectedMember.felixId.equals(Engage.currentUserFelixId))
		{
			cal = new Intent(activityRef.get(),SelfProfileView.class);
		}
		else
		{
			if(selectedMember.felixId != null)
				cal = new Intent(activityRef.get(),ColleagueProfileView.class);
		}
		if(cal != null)
		{
			cal.putExtra("felixId", selectedMember.felixId);
			cal.putExtra("currentTabNumber", 1);
			if(this.presenceList != null && !this.presenceList.isEmpty()) ChatDataManager.chatListCopy = this.presenceList;
			markLeaving();
			startActivity(cal);
		}
	}
	
	private void showOptionsDialog(int[] values)
	{
		optionsDialog = UiUtils.showListDialog(values, this, new MembersItemClickListener(this, (byte) 0));
		// Header padding is 20 dp left, 15 dp top and bottom, 0 right.
		optionsDialog.findViewById(ViewIds2.dialog_list_header).setPadding(Utility.dpToPx(20, (Context) activityRef.get()), Utility.dpToPx(15, (Context) activityRef.get()), 0, Utility.dpToPx(15, (Context) activityRef.get()));
		optionsDialog.show();
	}

	
	/**
	 * A fresh sessionProperties map holds only currentMember, keyed by its felixId, for the share
	 * screen to read.
	 */
	void openShareScreen()
	{
		Intent cal = new Intent(activityRef.get(),ShareScreen.class);
		cal.putExtra("FILTER_STRING", getString(StringIds.share_filter));
		
		cal.putExtra("felixId", this.currentMember.felixId);
		cal.putExtra("isDirectMessage", true);
		ChatDataManager.sessionProperties = new HashMap<>();
		ChatDataManager.sessionProperties.put(this.currentMember.felixId, this.currentMember);
		markLeaving();
		startActivity(cal);
		
	}
	
	@Override
	public final void onParams(@SuppressWarnings("rawtypes") HashMap paramsMap) {
		// Only the four listed codes post a message, as what 2 and arg1 -138 with the text; any
		// map with a "code" key returns after that check.
		if ((paramsMap != null) && (paramsMap.size() > 0)) {
			if (paramsMap.containsKey("code")) {
				String code = (String) paramsMap.get("code");
				if (code.equals("MSSUB_001") || code.equals("MSSUB_002") || code.equals("ERR_001") || code.equals("ERR_002")) {
					pushErrorText = (String) paramsMap.get("text");

					Message message = uiHandler.obtainMessage(2, -138, -138, pushErrorText);

					uiHandler.sendMessage(message);
				}
				return;
			}
			paramsMap.containsKey("pushType");
		}
	}


	/**
	 * When the stored own presence is "Offline", and it is read as "Offline" when unset, every
	 * colleague is forced to Offline with presenceCode 2. Colleagues whose felixId is already in
	 * presenceList are not added again. Any exception is logged and the loop stops.
	 */
	private void addMembersWithPresence(ArrayList<Colleague> presenceResult)
    {
		try {
        
			SharedPreferences presencePrefs = this.getSharedPreferences(PrefKeys.PRESENCE_PREFS, Context.MODE_PRIVATE);
			String mSelfStatus = presencePrefs.getString("self_presence", "Offline");
			for(int i = 0;i<presenceResult.size();i++)
			{
			Colleague cl = presenceResult.get(i);
			if(mSelfStatus.equals("Offline"))
			{
				cl.presenceText = "Offline";
				cl.presenceCode = 2;
			}
			
            if(ColleagueCache.getInstance().findInVector(this.presenceList, cl.felixId) == null)
            	this.presenceList.add(cl);
        
			}
    		}catch(Exception e){ErrorLogger.log(e);}

    }
 
	/**
	 * Progress is hidden for every response, and loadFinished is set even on failure. Cached
	 * responses post nothing. A failure posts what 1, arg1 4, the request type as arg2 and the
	 * body as obj. A success is routed by request type.
	 */
	@Override
	public final Response2 handleServerResponse(HttpRequest2 httpRequest) {
		
		// Headers are taken before super.handleServerResponse runs, from the same response object.
		HashMap<String, Object> params = httpRequest.response.headers;
		Response2 response = super.handleServerResponse(httpRequest);
		
		final int requestType 		= httpRequest.requestCode;
		
		// Hosted, the parent's toolbar spinner is hidden; otherwise this screen's own.
		if(getParent() != null)
			((ProjectDetailsView)getParent()).toolbarHelper.hideProgress();
		else
		{
			if(toolbarHelper!=null) toolbarHelper.hideProgress();
		}
		
		loadFinished = true;
		if(!response.fromCache)
		{
			if( response.failed) {
				String res = response.body;

				Message message = uiHandler.obtainMessage(1, 4, requestType,res);
				uiHandler.sendMessage(message);
				if(swipeRefresh != null)
				{
					swipeRefresh.setRefreshing(false);
				}
			} else if(requestType== 28) {
				if(params.get("data")!=null)
				{
					Message message = uiHandler.obtainMessage(2, 28, 3);
					uiHandler.sendMessage(message);
				}
			} else if(requestType== 112) {
				if(httpRequest.response.headers.containsKey("error_code"))
				{
					if(httpRequest.response.headers.get("error_code").equals("200"))
					{
						ArrayList arrayList = null;
						if(httpRequest.response.headers.get("data") != null)
							arrayList = (ArrayList) ((HashMap) httpRequest.response.headers.get("data")).get("members");
						
						if(arrayList != null)
						{
							if(arrayList.size() > 0)
							{
								Message message = uiHandler.obtainMessage(2, -186, 3);
								uiHandler.sendMessage(message);
								if(arrayList.size() < Integer.valueOf("500"))
									hasMoreMembers = false;
							}
							else
							{
								Message message = uiHandler.obtainMessage(2,-186,4);
								uiHandler.sendMessage(message);
							}
						}
					}
				}
			} else if(requestType== 273) {
				if(params.get("data")!=null)
				{
					Message message = uiHandler.obtainMessage(2, 28, 3);
					uiHandler.sendMessage(message);
				}
			} else if (requestType == 412) {
				// The search string travels with the message so handleMessage can drop results for
				// text the user has since changed.
				String query = (String) ((HashMap) httpRequest.tag).get("searchString");
				Message message = uiHandler.obtainMessage(1, requestType, 3, query);
				uiHandler.sendMessage(message);
			}
			else if(requestType== 427 || requestType== 431) {
				Message message = uiHandler.obtainMessage(2, -186, 3);
				uiHandler.sendMessage(message);
			} 
		}
		
		return response;
	}
	
	

	/**
	 * Same parsing as the 112 branch of handleServerResponse: error_code "200" with a non-empty
	 * members list posts -186 and 3, an empty list -186 and 4.
	 */
	private void handleMembersResponse(HttpRequest2 httpRequest)
	{
		
		if(httpRequest.response.headers.containsKey("error_code"))
		{
			if(httpRequest.response.headers.get("error_code").equals("200"))
			{
				ArrayList arrayList = null;
				if(httpRequest.response.headers.get("data") != null)
					arrayList = (ArrayList) ((HashMap) httpRequest.response.headers.get("data")).get("members");
				
				if(arrayList != null)
				{
					if(arrayList.size() > 0)
					{
						Message message = uiHandler.obtainMessage(2, -186, 3);
						uiHandler.sendMessage(message);
						if(arrayList.size() < Integer.valueOf("500"))
							hasMoreMembers = false;
					}
					else
					{
						Message message = uiHandler.obtainMessage(2,-186,4);
						uiHandler.sendMessage(message);
					}
				}
			}
		}
	
	}
	
	/**
	 * Posts the same message as an empty members page.
	 */
	private void sendEmptyResult()
	{
		Message message = uiHandler.obtainMessage(2,-186,4);
		uiHandler.sendMessage(message);
	}
	
	private void showEmptyState()
	{
		findViewById(ViewIds2.loading_view).setVisibility(View.GONE);
		findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
		((TextView)findViewById(ViewIds2.empty_view)).setText(StringIds.no_members);
	}


	/**
	 * Passes false, so an empty cache starts a fetch of the first 500 members.
	 */
	public final void refreshMembers() {
		this.showColleagues(false);
	}

	/**
	 * Any code but 412 is posted as what 1 with arg2 3; handleMessage reloads from cache for codes
	 * 28, 29, 267, 273 and 456, and hands the rest to super.
	 */
	public final void handleError(int errorCode) {
        if(errorCode != 412) {
            Message message = uiHandler.obtainMessage(1, errorCode, 3);
            uiHandler.sendMessage(message);
        }
	}
	
	@Override
	public final void handleMessage(Message message) {
		if(message.what == 1)
		{
			// Posted by handleServerResponse for a failed reply; a failed members page also shows
			// the empty state, and a non-blank body is toasted.
			if(message.arg1 == 4)
			{
				String msg  = (String)message.obj;
				if(message.arg2 == 112)
					showEmptyState();
				if(this.activityRef != null && this.activityRef.get() !=null && msg!=null && msg.trim().length()>0) Toast.makeText(this.activityRef.get(), msg, Toast.LENGTH_SHORT).show();
				return;
			}
			else if(message.arg1 == 29 || message.arg1 == 28 || message.arg1 == 456  || message.arg1 == 267 || message.arg1 == 273)
			{
				if (message.arg2 == 3) {
					showColleagues(true);
				}
				return;
			}
			else if(message.arg1==412) {
				String searchQuery = (String) message.obj;
				// Results are applied only while the search text still equals, ignoring case, the
				// query they were fetched for.
				if (searchView != null && searchView.getText().toString().length()>0 && searchView.getText().toString().equalsIgnoreCase(searchQuery)){
					passedMembers = ColleagueCache.getInstance().pendingColleagues;
					if(this.memberAdapter!=null){
						this.memberAdapter.setItems(ColleagueCache.getInstance().pendingColleagues);
						this.memberAdapter.notifyDataSetChanged();
					}
				}
				return;
			}
		}else if(message.what == 2)
		{
			if(message.arg1 == -129)
			{
				showMembers(members);
				return;
			}
			else if (message.arg1 == -138) {
				// Starting with a count of 0, the first error raises it to 1 with no toast; the
				// second resets it to 0 and shows the toast.
				String errorMsg = (String) message.obj;
				try {
					// The push error toast is shown only on every second failure
					if (Engage.errorToastCount > 0) {
						Engage.errorToastCount = 0;
						Toast.makeText(activityRef.get(), errorMsg, Toast.LENGTH_LONG).show();
					} else {
						Engage.errorToastCount++;
					}
				} catch (Exception e) {

				}
				return;
			}
			else if(message.arg1 == -186)
			{
				if (message.arg2 == 3) {
					showColleagues(true);
					if(swipeRefresh != null)
						swipeRefresh.setRefreshing(false);
				}
				else if(message.arg2 == 4)
				{
					// With nothing loaded the empty state is shown; otherwise the end of the list
					// is reached, so the footer is hidden.
					if(this.members.size() == 0)
						showEmptyState();
					else
					{
						Toast.makeText(getApplicationContext(), getString(StringIds.no_more_members), Toast.LENGTH_SHORT).show();						
						this.memberAdapter.setShowFooter(false);
						this.memberAdapter.notifyDataSetChanged();
					}
					if(swipeRefresh != null)
						swipeRefresh.setRefreshing(false);
				}
				return;
			}
			else if(message.arg1 == 28)
			{
				showMembers(members);
				return;
			}	
		}
		// Codes not handled here go to the base activity.
		super.handleMessage(message);
	}
	
	
	@Override
	public void onClick(View v) {
		// Leaving is marked first so onPause does not reset the parent's modes.
		if(v.getId() == ViewIds2.back_button || v.getId() ==ViewIds2.close_button) {
			markLeaving();
			finish();
			return;
		}
		else if(v.getId() ==ViewIds2.dialog_ok_button)
		{
			Log.e("id is","v,gettag"+v.getTag()); 
			
			// The member is the tag set by showRemoveDialog.
			Colleague mem = (Colleague) v.getTag();
			String requestType = "project";
			String felixId = mem.felixId;
			
			List<String> listSelected = new ArrayList<>();
			listSelected.add(mem.felixId);
			
			
			// Example: teamType 2 gives ids ["group", felixId] and a PUT to
			// groups/<id>/members/manage.json with code 28; teamType 3 keeps "project" in ids but
			// uses the departments URL; types other than 2, 3 and 4 use the projects URL.
			if (project.teamType == 2) 	requestType = "group";
			else if (project.teamType == 3) 	requestType = "project";
			int type = 28;
			
			HashMap map 		= new HashMap();
			map.put("selectedColleagueList", listSelected);
			map.put("project_id", project.id);
			String apiURL 		= "";
			String[] ids 		= {requestType,felixId};
			
			if (project.teamType == 1) 
				apiURL 			= PrefKeys.BASE_URL + "projects/" + project.id + "/members/manage.json?send_member_list=false";
			else if (project.teamType == 2) 
				apiURL 			= PrefKeys.BASE_URL + "groups/" + project.id + "/members/manage.json?send_member_list=false";
			else if (project.teamType == 3)
				apiURL 			= PrefKeys.BASE_URL + "departments/" + project.id + "/members/manage.json?send_member_list=false";
			else if(project.teamType == 4)
			{
				// Conversations use code 273, a POST carrying the project, and both ids entries
				// become the felixId.
				type = 273;
				apiURL 			= PrefKeys.BASE_URL + "conversations/" + project.id + "/manage.json?send_member_list=false";
				ids[0] 			= felixId;
			}
			else		
				apiURL 			= PrefKeys.BASE_URL + "projects/" + project.id + "/members/manage.json?send_member_list=false";
			

			HttpRequest httpRequest = null;
			
			if(project.teamType == 4)
			{
				httpRequest = new HttpRequest(1, "POST", apiURL, Utility.getSessionCookie(), type, ids, ChatDataManager.engageComm, activityRef.get(), project, 1);
			}
			else
				httpRequest = new HttpRequest(1, "PUT", apiURL, Utility.getSessionCookie(), type, ids, ChatDataManager.engageComm, activityRef.get(), map, 1);
			
			TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
	 		// The dialog closes right away; the spinner stays until handleServerResponse hides it.
	 		actionDialog.cancel();
	 		showProgressBar();
			
		}
		else if(v.getId() ==ViewIds2.dialog_cancel_button){
			
			actionDialog.cancel();
	 		return;
		}
		else if(v.getId() == ViewIds2.toolbar_action || v.getId() == ViewIds2.actionIcon)
		{
			// The toolbar button's tag holds its icon id; only the add icon acts.
			Integer iconId = (Integer) v.getTag();
			if(iconId.intValue() == ViewIds.ic_add)
			{
				this.showActionOptions();
			}
		}
		else if(v.getId() == ViewIds2.member_item)
		{
			// The row tag holds the adapter position. App type 7 always opens the profile without
			// options.
			int position = (Integer) v.getTag();
			Colleague chatAdapter = this.memberAdapter.getItem(position);
			if(chatAdapter != null)
			{
				if(EngageApp.loadAppType() == 7)
					openMemberProfile(chatAdapter);
				else
					this.showMemberOptions(chatAdapter);
			}
		}
	}

	/**
	 * With both rights a popup offers add members and invite guests; with one right that screen
	 * opens directly; with neither nothing happens.
	 */
	private void showActionOptions()
	{
		if(this.project != null)
		{
			if(this.canAddMembers() && canInviteGuests())
			{
				ArrayList<Integer >lstOptions 	= new ArrayList<>();
				lstOptions.add(StringIds.add_members);
				lstOptions.add(StringIds.invite_guests);
				
				int val[] = new int[lstOptions.size()];
				
				for(int i = 0;i<lstOptions.size();i++)
				{
					val[i] = lstOptions.get(i);
				}
				
				sharePopup = UiUtils.createListPopup(val, (Context) activityRef.get(), new MembersOptionClickListener(this, (byte) 0), "Share an Update");
				View vi;
				if(getParent() == null)
					vi = findViewById(ViewIds2.toolbar_action);
				else
					vi = ((ProjectDetailsView)this.getParent()).findViewById(ViewIds2.toolbar_action);
				
				// The popup anchors at the top right of the toolbar action (the parent's when
				// hosted), inset by popup_margin, and lowered by half the toolbar height plus that
				// margin.
				sharePopup.showAtLocation(vi, Gravity.TOP|Gravity.RIGHT, (int)getResources().getDimension(ResourceIdsPrimary.popup_margin), (int)(getResources().getDimension(ResourceIdsPrimary.toolbar_height)/2) + (int)getResources().getDimension(ResourceIdsPrimary.popup_margin));
			}
			else
			{
				if(this.canAddMembers())
					this.openAddCoworker();
				else if(this.canInviteGuests())
					this.openInviteGuest();
			}
		}
	}
	
	final void openAddCoworker() {

		// The shared selection list is emptied so the add screen starts with nothing picked.
		ChatDataManager.teamMembersD.clear();
		Intent cal = new Intent(activityRef.get(),AddCoworkerScreen.class);
		cal.putExtra("projectId", project.id);
		cal.putExtra("fromInvite", true);
		cal.putExtra("action", 1);
		cal.putExtra("isAdhoc", project.teamType == 4);
		cal.putExtra("list_type", 4);
		cal.putExtra("canServerSearch", true);
		markLeaving();
		startActivity(cal);
	}
	
	final void openInviteGuest() {

		Intent cal = new Intent(activityRef.get(),InviteGuestUserActivity.class);
		cal.putExtra("projectId", project.id);
		cal.putExtra("teamType", project.teamType);
		markLeaving();
		startActivity(cal);
	}
	
	
	/**
	 * Builds the same remove request as the dialog OK branch of onClick, but with no dialog to
	 * close and no spinner.
	 */
	private void manageMember(Colleague mem)
	{
		String requestType = "project";
		String felixId = mem.felixId;
		
		List<String> listSelected = new ArrayList<>();
		listSelected.add(mem.felixId);
		
		
		if (project.teamType == 2) 	requestType = "group";
		else if (project.teamType == 3) 	requestType = "project";
		int type = 28;
		
		HashMap map 		= new HashMap();
		map.put("selectedColleagueList", listSelected);
		map.put("project_id", project.id);
		String apiURL 		= "";
		String[] ids 		= {requestType,felixId};
		
		if (project.teamType == 1) 
			apiURL 			= PrefKeys.BASE_URL + "projects/" + project.id + "/members/manage.json?send_member_list=false";
		else if (project.teamType == 2) 
			apiURL 			= PrefKeys.BASE_URL + "groups/" + project.id + "/members/manage.json?send_member_list=false";
		else if (project.teamType == 3)
			apiURL 			= PrefKeys.BASE_URL + "departments/" + project.id + "/members/manage.json?send_member_list=false";
		else if(project.teamType == 4)
		{
			type = 273;
			apiURL 			= PrefKeys.BASE_URL + "conversations/" + project.id + "/manage.json?send_member_list=false";
			ids[0] 			= felixId;
		}
		else		
			apiURL 			= PrefKeys.BASE_URL + "projects/" + project.id + "/members/manage.json?send_member_list=false";
		

		HttpRequest httpRequest = null;
		
		if(project.teamType == 4)
		{
			httpRequest = new HttpRequest(1, "POST", apiURL, Utility.getSessionCookie(), type, ids, ChatDataManager.engageComm, activityRef.get(), project, 1);
		}
		else
			httpRequest = new HttpRequest(1, "PUT", apiURL, Utility.getSessionCookie(), type, ids, ChatDataManager.engageComm, activityRef.get(), map, 1);
		
		TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
	}
	

        
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			// Home finishes the screen and still passes the item to super.
			markLeaving();
			finish();
		}	
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
        	// From API 16 on, back always marks leaving, closes a hosting parent and finishes.
        	// Below it, a task root clears exitRequested and anything else marks leaving and
        	// closes the parent; back is consumed either way.
        	if (Build.VERSION.SDK_INT >= 16) {
				markLeaving();
				if(getParent() != null)
					((ProjectDetailsView) getParent()).closeScreen();
	        	finish();
	        	return true;
        	} else if (isTaskRoot()) {
        		exitRequested = false;
        	} else {
        		markLeaving();
        		if(getParent() != null)
        			((ProjectDetailsView) getParent()).closeScreen();
        	}
        	finish();
        	return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Setting the parent's flag too lets the parent tell a deliberate exit from a tab switch, and
	 * onPause skips resetModes.
	 */
	final void markLeaving()
	{
		leavingScreen = true;
		exitRequested = true;
		if(getParent() != null)
			((ProjectDetailsView)getParent()).exitRequested = true;
	}
	
	@Override
	protected final void finishIfConversationMatches(ChatMessage pushObj) {
		// A push whose target id equals this team's id, ignoring case, closes the screen with
		// result 1015.
		if(projectId != null && pushObj.target.felixId.equalsIgnoreCase(projectId) )
		{
			setResult(1015);			
			exitRequested = true;
			finish();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that returned 1015 has this screen pass 1015 up with the team id as convId, then
        // finish with the exit transition.
        if(resultCode == 1015) {
        	exitRequested = true;
        	Intent intent = new Intent();
        	intent.putExtra("convId", projectId);
        	this.setResult(1015, intent);
        	finish();
			UiUtils.applyExitTransition(activityRef.get());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	private static void noOp(){}
}
