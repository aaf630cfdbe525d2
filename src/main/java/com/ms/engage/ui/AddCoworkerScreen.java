/*
 * Lets the user pick colleagues in a chip search field and a list. It then returns the chosen ids
 * to the calling activity, queues a member-management request for a page or conversation, or
 * builds a home-screen shortcut. The intent extras set action and listType, which
 * loadColleagueList uses to build userVector or feedMembers from ColleagueCache. handleIntent then
 * shows the full list, local search results, or a progress or empty state, and showColleagueList
 * or showSearchResults put a new adapter on both the list and the search view. Server replies
 * reach handleServerResponse, become messages for handleMessage, and that method reloads or
 * redraws the list. Selection state lives partly in the static selectedIds and selectedColleagues,
 * which every instance shares; onDestroy and most exits clear them.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsTertiary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.search.SearchIndex;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ErrorLogger;
import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.ChatThread;
import unnamed.Colleague;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.PageItem;
import unnamed.ReadyListener;
import unnamed.MapReadyListener;
import unnamed.VisibilityListener;
import unnamed.OnColleagueUpdateListener;
import unnamed.TransactionQManager;
import unnamed.HttpRequest;
import unnamed.KeyedVector;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;
import unnamed.Node;

/**
 * The activity serves as its own click, scroll, item-click, request and colleague-update listener,
 * and activityRef.get() is passed wherever one of these roles is needed.
 */
public class AddCoworkerScreen extends EngageBaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ReadyListener,
		MapReadyListener,
		VisibilityListener,
		OnColleagueUpdateListener {
	/**
	 * listType values come from the "list_type" extra. They decide how loadColleagueList builds
	 * the list, which title updateTitle sets, and whether onDoneClicked returns ids or sends a
	 * member request. A missing extra reads as 0, the default list.
	 */
	public static final int LIST_TYPE_DEFAULT = 0;
	public static final int LIST_TYPE_PROJECT = 1;
	public static final int LIST_TYPE_FEED = 2;
	public final static int LIST_TYPE_SURVEY = 3;
	public final static int LIST_TYPE_PROJECT_MEMBERS = 4;
	public final static int LIST_TYPE_PROJECT_ADD = 5;
	/**
	 * Static, so the ids outlive one instance, for example across the relaunch done by onKeyDown
	 * after a search. It is replaced from the "colleague_id_list" extra in onStart and
	 * onServiceStartCompleted2 and can be null when that extra is absent.
	 */
	static ArrayList<String> selectedIds;
	/**
	 * Copied into adapter.flagged and searchView.keepCommas every time a list is drawn, so a
	 * change here shows only after the next redraw.
	 */
	boolean canServerSearch;
	ArrayList<Colleague> selectedColleagueList;
	ArrayList<Colleague> colleagueList;
	/**
	 * Filled only for LIST_TYPE_FEED: the cached colleagues who are not yet in the feed's thread.
	 * For every other type it is an empty vector.
	 */
	Vector<Colleague> feedMembers;
	OCCustomMultiAutoCompleteTextView searchView;
	KeyedVector<Colleague> colleagueVector = new KeyedVector<>();
	private static final String COLLECTION_KEY = "COLL";
	private ListView listView;
	private TeamShareAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * action 1 lets several colleagues be toggled. Action 0 is single choice, and for survey and
	 * project lists it returns as soon as one colleague is picked. searchCount starts at 1 and
	 * grows by one per page of server results.
	 */
	private int action, searchCount = 1, listType;
	private MessageItem feed;
	/**
	 * Raw Vector because several sources fill it (changedList, team members, filtered project
	 * colleagues). It is passed to SearchIndex.addDynamicUsers so ACTION_SEARCH can find these
	 * users.
	 */
	private Vector userVector;
	/**
	 * Collects colleagues found by local search or by server pages; addFetchedColleagues appends
	 * pages to it without duplicating ids.
	 */
	private Vector<Colleague> searchResults;

	private Intent intent;
	private boolean isSearchMode, isDirectMessage,
			fromTask;
	/**
	 * Static map from colleague id to Colleague. Several exits clear it, and onDestroy also clears
	 * it, so a later launch starts with no leftover choice.
	 */
	private static Hashtable<String, Colleague> selectedColleagues = new Hashtable<String, Colleague>();
	private ArrayList<String> resultIds;
	/**
	 * Static so the server search in sendSearchRequest2 can read the query set by handleIntent or
	 * resetModes.
	 */
	public static String searchQuery;

	ToolbarManager toolbarHelper;
	private PageItem project;
	/**
	 * hasMoreFooter comes from the "isFooter" extra and turns false once a fetched member page has
	 * fewer than 500 records. isLoadingMore stops onScroll from starting a second fetch while one
	 * is running.
	 */
	private boolean hasMoreFooter, isLoadingMore;
	private View footerView2;
	/**
	 * Most callbacks and requests get the activity through this reference instead of holding this
	 * directly.
	 */
	private WeakReference<AddCoworkerScreen> activityRef;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be created before the toolbar and listeners below, because they all receive
		// activityRef.get().
		activityRef = new WeakReference<AddCoworkerScreen>(this);

		setContentView(ResourceIds.add_coworker_screen);
		final Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);

		this.toolbarHelper = new ToolbarManager(this.activityRef.get(), toolbar);
		// The toolbar Done button reaches onClick and then onDoneClicked; the ok_button in the
		// layout is hidden on every path.
		this.toolbarHelper.addButton(StringIds.done,getString(StringIds.done), this.activityRef.get());

		listView = (ListView) findViewById(ViewIds.coworker_list);
		findViewById(ViewIds.search_container).setVisibility(View.VISIBLE);
		findViewById(ViewIds.title_header).setVisibility(View.GONE);

		searchView = (OCCustomMultiAutoCompleteTextView) findViewById(ViewIds.search_text);
		// The "fromInvite" flag is passed to the search view only when the extra is present;
		// otherwise the view keeps its own default.
		if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("fromInvite")){
			final boolean fromInvite = getIntent().getExtras().getBoolean("fromInvite");

			this.searchView.setEditingChip(fromInvite);
		}
		searchView.setMovementMethod(new ScrollingMovementMethod());
		searchView.setOnFocusChangeListener(new CoworkerFocusListener(this));
		searchView.setOnTouchListener(new HideKeyboardTouchListener(this));
		listView.setOnItemClickListener(activityRef.get());

		this.intent = getIntent();
		// Direct-message mode is the default. Only an "isAdhoc" extra set to true turns it off.
		if(intent.hasExtra("isAdhoc") && (intent.getBooleanExtra("isAdhoc", false))){
			this.searchView.setIsDirectMessage(false);
		}else{
			this.searchView.setIsDirectMessage(true);
		}
		if(this.intent.getExtras()!= null && this.intent.getExtras().containsKey("canServerSearch")){
			this.canServerSearch = this.intent.getExtras().getBoolean("canServerSearch");
		}
		this.searchView.setOnEditorActionListener(new AddCoworkerEditorListener(this));
		// With "fromSurvey" in restricted mode, the extra options row is hidden.
		if(this.intent.hasExtra("fromSurvey")){
			if(Engage.restrictedMode)
				findViewById(ViewIds.extra_options_layout).setVisibility(View.GONE);
		}

		final String action2 = this.intent.getAction();
		final SharedPreferences mPreferences = getSharedPreferences(PrefKeys.PREFS_NAME,Context.MODE_PRIVATE);
		// A missing preference reads as true, so an install that never stored it counts as signed
		// out.
		final boolean signedOut = mPreferences.getBoolean("last_logged_in", true);
		// Creating a launcher shortcut: when signed out, LoginView is opened and this screen
		// closes. Otherwise the single-choice default list is used, because onStart and
		// onServiceStartCompleted2 skip reading extras for this action.
		if(android.content.Intent.ACTION_CREATE_SHORTCUT.equals(action2)){
			if(signedOut){
				final Intent loginIntent = new Intent(getApplicationContext(), LoginView.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(loginIntent);
				finish();
				return;
			}

			this.action = 0;
			this.listType = LIST_TYPE_DEFAULT;

		}
		// Starts empty. collectSelection refills it with the addresses of new entries each time it
		// runs.
		negativeIds = new ArrayList<>();
		
		new StringBuilder("onCreate() thisIntent ").append(this.intent).toString();

	}

	/**
	 * Shows the soft keyboard for the search field, but only while the activity is still reachable
	 * through activityRef. handleMessage calls it once the list has been loaded.
	 */
	final void setupPopup() {
		if (this.activityRef != null && this.activityRef.get() != null) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(this.searchView,InputMethodManager.SHOW_IMPLICIT);
				this.searchView.setCursorVisible(true);
			}
		}
	}

	/**
	 * Sets up the screen for the given intent.
	 *
	 * @param intent
	 */
	private void handleIntent(final Intent intent) {
		new StringBuilder("setSearchView() intent action ").append(intent.getAction()).toString();
		// There are three paths by intent action. ACTION_VIEW adds the colleague whose id is the
		// intent's data string. ACTION_SEARCH shows local matches for the "query" extra. Any other
		// action shows the full list, a progress state while colleagues load, or an empty-state
		// text.
		if (Intent.ACTION_VIEW.equals(intent.getAction())){
			this.isSearchMode = true;

			final String selectedId = intent.getDataString();
			ColleagueCache.getInstance();
			final Colleague selectedColleague = ColleagueCache.getColleague(selectedId);
			// In multi-choice mode the colleague is added once. Otherwise it replaces the whole
			// selection, and selectedIds is emptied before the id is appended.
			if (AddCoworkerScreen.this.action == 1) {
				if(!AddCoworkerScreen.selectedColleagues.containsKey(selectedColleague.id)){
					AddCoworkerScreen.selectedColleagues.put(selectedColleague.id, selectedColleague);
				}
			}else{
				AddCoworkerScreen.selectedColleagues.clear();
				AddCoworkerScreen.selectedColleagues.put(selectedColleague.id, selectedColleague);
				selectedIds.clear();
			}
			selectedIds.add(selectedColleague.id);
			// Add the selected colleague to the search view.
			this.searchView.onContactItemClick(selectedColleague, this.action);
			// A single choice on a survey or project list ends the screen at once, as
			// toggleSelection does.
			if (this.action == 0 && (this.listType == LIST_TYPE_SURVEY || this.listType == LIST_TYPE_PROJECT)) {
				AddCoworkerScreen.selectedColleagues.clear();
				AddCoworkerScreen.selectedColleagues.put(selectedColleague.id,selectedColleague);
				leavingScreen = true;
				this.resultIds = collectSelection(false);
				final Intent returnedIntent = new Intent();
				returnedIntent.putStringArrayListExtra("data",this.resultIds);
				returnedIntent.putExtra("action", this.action);
				setResult(Activity.RESULT_OK, returnedIntent);

				// Cleared after the result is set so the next instance does not start with this
				// choice.
				AddCoworkerScreen.selectedColleagues.clear();
				finish();

			} else {
				findViewById(ViewIds.search_criteria_text).setVisibility(View.GONE);
				findViewById(ViewIds.ok_button).setVisibility(View.GONE);
				this.showColleagueList(this.userVector,this.isSearchMode);
				// Populate List
				this.populateMessageList();

				// Refresh adapter.
				this.refreshList(true);
			}

		}else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// Search mode leaves the list unsorted; showColleagueList sorts by presence only
			// outside search mode.
			this.isSearchMode = true;
			this.toolbarHelper.setTitleWithBack(getString(StringIds.search_results_title),
					this.activityRef.get(), true);
			// Adds the loading footer for this listType before the results are drawn.
			this.populateNotificationList();
			searchQuery = this.intent.getStringExtra("query");
			final String searchCriteria = getString(StringIds.search_results_for)+" \""
					+ searchQuery + "\"";

			((TextView) findViewById(ViewIds.search_criteria_text))
			.setText(searchCriteria);
			findViewById(ViewIds.search_criteria_text).setVisibility(View.VISIBLE);
			findViewById(ViewIds.search_header).setVisibility(View.VISIBLE);

			searchResults = new Vector<Colleague>();
			// Matches only the users that loadColleagueList registered through
			// SearchIndex.addDynamicUsers.
			searchResults.addAll(SearchIndex
					.findDynamicUsers(searchQuery));

			if (searchResults.size() == 0) {
				findViewById(ViewIds.ok_button).setVisibility(View.GONE);
			}
			// Show the results
			this.showColleagueList(searchResults,this.isSearchMode);

			// Refresh list.
			this.refreshList(false);

		} else {
			this.isSearchMode = false;
			findViewById(ViewIds.search_criteria_text).setVisibility(View.GONE);
			// While the colleague feeds are not loaded, a fetch is started unless presenceMode is
			// 1, and the progress view replaces the list. The reply arrives through
			// handleServerResponse and handleMessage, which run this method again.
			if (!ChatDataManager.feedsLoaded ) {

				if (ChatDataManager.presenceMode != 1){
					final RequestProcessor processor = this.activityRef.get();
					getApplicationContext();
					RequestUtility.fetchFollowing(processor);
				}
				findViewById(ViewIds.progress_layout).setVisibility(View.VISIBLE);
				findViewById(ViewIds.empty_text).setVisibility(View.GONE);
				findViewById(ViewIds.coworker_list).setVisibility(View.GONE);

			} else {
				// Every non-feed list type is drawn from userVector; the feed type is drawn from
				// feedMembers with showSearchResults.
				if (this.listType != LIST_TYPE_FEED) {
					if (this.userVector != null && this.userVector.size() > 0) {
						findViewById(ViewIds.ok_button).setVisibility(
								View.GONE);
						findViewById(ViewIds.progress_layout).setVisibility(
								View.GONE);
						findViewById(ViewIds.empty_text).setVisibility(
								View.GONE);
						// Show Complete List
						this.showColleagueList(this.userVector,this.isSearchMode);

						// Populate List
						this.populateMessageList();
						// Paging is switched on only when the caller asked for a footer. The
						// scroll listener then fetches more members and the footer shows loading.
						if(this.hasMoreFooter){
							this.listView.setOnScrollListener(this.activityRef.get());
							this.populateNotificationList();
						}
						
						// Refresh
						this.refreshList(true);

					} else {
						// No colleagues to show; typing still searches the server (ColleagueFilter).
						this.showColleagueList(new Vector<Colleague>(), this.isSearchMode);
						findViewById(ViewIds.ok_button).setVisibility(
								View.GONE);
						findViewById(ViewIds.coworker_list).setVisibility(
								View.GONE);
						findViewById(ViewIds.empty_text).setVisibility(
								View.VISIBLE);
						((TextView) findViewById(ViewIds.empty_text))
						.setText(String.format(getString(StringIds.no_colleagues_format), LabelStrings.colleaguesLabel));
						findViewById(ViewIds.progress_layout)
						.setVisibility(View.GONE);
					}

				} else {
					if (feedMembers != null && feedMembers.size() > 0) {
						findViewById(ViewIds.ok_button).setVisibility(View.GONE);
						findViewById(ViewIds.progress_layout)
						.setVisibility(View.GONE);
						findViewById(ViewIds.empty_text).setVisibility(
								View.GONE);

						// Show Complete List
						this.showSearchResults(feedMembers,this.isSearchMode);
						
						// Refresh
						this.refreshList(true);
					} else {
						// No colleagues to show.
						findViewById(ViewIds.ok_button).setVisibility(
								View.GONE);
						findViewById(ViewIds.coworker_list).setVisibility(
								View.GONE);
						findViewById(ViewIds.empty_text).setVisibility(
								View.VISIBLE);
						((TextView) findViewById(ViewIds.empty_text))
								.setText(String.format(getString(StringIds.no_colleagues_format), LabelStrings.colleaguesLabel));
						findViewById(ViewIds.progress_layout)
								.setVisibility(View.GONE);
					}

				}
			}
			// The title is set here for this path; the other two paths set it in refreshList or
			// explicitly.
			updateTitle();
		}
		new StringBuilder("userVector ").append(this.userVector).toString();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// Carries "list_title" from the current intent to the new one so updateTitle still finds
		// it. Only the field is swapped here; handleIntent reads the new intent on the next
		// onResume.
		if (this.activityRef.get().intent.getExtras().getString("list_title") != null) {
			intent.putExtra("list_title", this.activityRef.get().intent
					.getExtras().getString("list_title"));
		}
		this.activityRef.get().intent = intent;
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both static holders are emptied here, because a later instance would otherwise inherit
		// the choice.
		if(selectedColleagues!=null){
			selectedColleagues.clear();
		}
		if(selectedIds!=null){
			selectedIds.clear();
		}
	}

	private void resetModes() {
		// Repeats the ACTION_SEARCH steps of handleIntent without changing the title or refreshing
		// the adapter.
		searchQuery = this.intent.getStringExtra("query");
		final String searchCriteria = getString(StringIds.search_results_for)+" \""
				+ searchQuery + "\"";

		((TextView) findViewById(ViewIds.search_criteria_text))
		.setText(searchCriteria);
		findViewById(ViewIds.search_criteria_text).setVisibility(View.VISIBLE);
		findViewById(ViewIds.search_header).setVisibility(View.VISIBLE);

		searchResults = new Vector<Colleague>();
		searchResults.addAll(SearchIndex
				.findDynamicUsers(searchQuery));

		if (searchResults.size() == 0) {
			findViewById(ViewIds.ok_button).setVisibility(View.GONE);
		}
		// Show the results
		this.showColleagueList(searchResults,this.isSearchMode);

	}

	private void populateNotificationList() {
		// Only one footer is meant to be attached: populateMessageList removes the current one
		// before a new one is inflated and added.
		switch (this.listType) {
		
		case LIST_TYPE_DEFAULT:
		case LIST_TYPE_FEED:
		case LIST_TYPE_PROJECT_MEMBERS:
			// In restricted mode the default, feed and member lists get no footer at all.
			if(!Engage.restrictedMode ){
				this.populateMessageList();
				this.footerView2 = View.inflate(this.activityRef.get(),ResourceIds.footer_loading, null);
				this.listView.addFooterView(this.footerView2);
			}				
			break;

		case LIST_TYPE_PROJECT:

			this.populateMessageList();
			// Project lists use a "load more" text footer, padded 5 density-scaled units left and
			// right and 15 above and below.
			this.footerView2 = View.inflate(this.activityRef.get(), ResourceIds.footer_with_text,null);
			((TextView) this.footerView2.findViewById(ViewIds.footer_text)).setText(this.activityRef.get().getString(StringIds.load_more)+" "+LabelStrings.colleaguesLabel);
			this.footerView2.setPadding(Utility.scaleToDensity(this.activityRef.get(), 5),Utility.scaleToDensity(this.activityRef.get(), 15), Utility.scaleToDensity(this.activityRef.get(), 5), Utility.scaleToDensity(this.activityRef.get(), 15));
			this.listView.addFooterView(this.footerView2);
			break;
		}
	}

	private void populateMessageList() {
		// Remove the footer view.
		new StringBuilder("listView.getFooterViewsCount() ").append(this.listView.getFooterViewsCount()).toString();
		// Despite its name, this only removes footerView2. Survey and add-member lists fall
		// through without a change.
		switch (this.listType) {
		case LIST_TYPE_PROJECT_MEMBERS:
		case LIST_TYPE_DEFAULT:
		case LIST_TYPE_PROJECT:
		case LIST_TYPE_FEED:
			// The removal is wrapped so that any failure is logged rather than thrown out of the
			// list setup.
			try {
				listView.removeFooterView(this.footerView2);

			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			break;

		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Setup runs here only when PushService is already running. Otherwise
		// onServiceStartCompleted2 does the same work once it is called.
		if (PushService.running) {

			final Bundle extras = this.intent.getExtras();

			// An intent without extras has no list type or action, so the screen closes.
			if (extras == null) {
				leavingScreen = true;
				finish();
				return;
			}
			// For the shortcut action the values set in onCreate stay: action 0 and the default
			// list.
			if (!android.content.Intent.ACTION_CREATE_SHORTCUT
					.equals(this.intent.getAction())) {
				// getInt returns 0 when the key is missing, so a bare intent means single choice
				// on the default list.
				this.action = extras.getInt("action");
				// Set list type. Determine if it's for adding member for
				// conversation,
				// Project or Direct Message.

				this.listType = extras.getInt("list_type");
				selectedIds = extras.getStringArrayList("colleague_id_list");
				if(extras.containsKey("feedId")){
					final String id = extras.getString("feedId");
					FeedManager.getInstance();
					this.feed = FeedManager.findFeed(id);
				}
				if(extras.containsKey("isDirectMessage")){
					this.isDirectMessage = extras.getBoolean("isDirectMessage");
				}
				if(extras.containsKey("fromTask")){
					this.fromTask = extras.getBoolean("fromTask");
				}

				// The order matters: selectedColleagues is rebuilt from the ids first, then the
				// same ids are written into the search field as chips.
				populateChatList();
				checkTermsOfService();
			}

			final Button okButton = (Button) findViewById(ViewIds.ok_button);
			okButton.setText(getString(StringIds.add));
			okButton.setOnClickListener(this.activityRef.get());
			okButton.setVisibility(View.GONE);

			// Rebuilds userVector and feedMembers, and the emptiness checks below depend on that.
			loadColleagueList();
			if (this.listType != LIST_TYPE_FEED) {
				// When the feeds count as loaded but the list came out empty, feedsLoaded is reset
				// and the following list is fetched again. handleIntent in onResume then shows the
				// progress view instead of the empty text.
				if ( !Engage.restrictedMode  && ChatDataManager.feedsLoaded
						&& this.userVector != null && userVector.size() == 0
						&& ChatDataManager.presenceMode != 1) {
					ChatDataManager.feedsLoaded = false;
					final RequestProcessor processor = this.activityRef.get();
					getApplicationContext();
					RequestUtility.fetchFollowing(processor);
					return;
				}
			} else if ( !Engage.restrictedMode  && ChatDataManager.feedsLoaded
					&& this.feedMembers != null && this.feedMembers.size() == 0
					&& ChatDataManager.presenceMode != 1) {
				ChatDataManager.feedsLoaded = false;
				final RequestProcessor processor = this.activityRef.get();
				getApplicationContext();
				RequestUtility.fetchFollowing(processor);
			}

		}
	}

	/**
	 * Rebuilds the static map from selectedIds and skips ids the cache does not know. A null or
	 * empty id list leaves the map as it was.
	 */
	private static void populateChatList() {
		if (selectedIds != null && selectedIds.size() > 0) {
			AddCoworkerScreen.selectedColleagues.clear();
			for (int i = 0; i < selectedIds.size(); i++) {
				ColleagueCache.getInstance();
				final Colleague colleague = ColleagueCache
						.getColleague(selectedIds.get(i));
				if (colleague != null) {
					AddCoworkerScreen.selectedColleagues.put(
							selectedIds.get(i), colleague);
				}
			}
		}
	}

	/**
	 * Clears the search text before adding chips, so running onStart again does not put every chip
	 * in twice. Ids missing from the cache are skipped.
	 */
	private void checkTermsOfService(){

		selectedColleagueList = new ArrayList<Colleague>();

		if (selectedIds != null && selectedIds.size() > 0) {
			searchView.setText("");
			for (int i = 0; i < selectedIds.size(); i++) {
				ColleagueCache.getInstance();
				final Colleague colleague = ColleagueCache
						.getColleague(selectedIds.get(i));
				if (colleague != null) {
					this.selectedColleagueList.add(colleague);
				}
			}
			addColleaguesToSearch();
		}
	}

	/**
	 * For each colleague, its shown name and a space are appended, then the chip is registered. setText
	 * comes before setSelection because the cursor index must lie within the new text; for example
	 * "Ann " moves the cursor to 4.
	 */
	private void addColleaguesToSearch(){
		final int clgCount = this.selectedColleagueList.size();
		for (int i = 0; i < clgCount; i++) {
			final Colleague colleague = this.selectedColleagueList.get(i);

			SpannableStringBuilder content;

			content = new SpannableStringBuilder(this.searchView.getText());
			content.append(colleague.displayName.trim()+ " ");

			this.searchView.setText(content, TextView.BufferType.SPANNABLE);

			this.searchView.setCursorVisible(true);

			this.searchView.resetFlags();

			this.searchView.setSelection(this.searchView.getText().toString().length());

			// Registers the chip for the name just written. The empty string adds no more visible
			// text.
			this.searchView.appendContactText("", colleague);

			// textMapA maps each chip's email to its display name; exitScreen clears it.
			ChatDataManager.textMapA
			.put(colleague.email, colleague.displayName);
		}
	}

	/**
	 * Adds one colleague as a chip in the same steps as addColleaguesToSearch uses for each entry.
	 */
	private void appendColleague(final Colleague colleague){
		SpannableStringBuilder content;

		content = new SpannableStringBuilder(this.searchView.getText());
		content.append(colleague.displayName.trim()+ " ");

		this.searchView.setText(content, TextView.BufferType.SPANNABLE);

		this.searchView.setCursorVisible(true);

		this.searchView.resetFlags();

		this.searchView.setSelection(this.searchView.getText().toString().length());

		this.searchView.appendContactText("", colleague);

		ChatDataManager.textMapA
		.put(colleague.email, colleague.displayName);
	}


	@Override
	protected void onResume() {
		new StringBuilder("onResume() Start userArrayList ").append(selectedIds).toString();
		// handleIntent runs on every resume, so returning to the screen redraws the list from the
		// current intent.
		super.onResume();

		if (PushService.running) {
			handleIntent(this.intent);

			// Paired with clearColleagueListener in onPause; the imListener set here is removed in
			// onStop.
			ChatDataManager.registerColleagueListener(this.activityRef.get());
			if (PushService.getInstance() != null)
				PushService.getInstance().imListener = this.activityRef.get();
		}
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();

		// Overwrites the stored intent with getIntent(), so an intent stored earlier by
		// onNewIntent is replaced here.
		this.intent = getIntent();
		final Bundle extras = this.intent.getExtras();
		if (extras == null) {
			leavingScreen = true;
			finish();
			return;
		}
		if (!android.content.Intent.ACTION_CREATE_SHORTCUT.equals(this.intent.getAction())) {
			this.action = extras.getInt("action");

			// Set list type. Determine if it's for adding member for
			// conversation,
			// Project or Direct Message.
			this.listType = extras.getInt("list_type");
			selectedIds = extras.getStringArrayList("colleague_id_list");
			// Unlike onStart, this reads "isDirectMessage" even when it is absent, so it becomes
			// false, and "feedId" and "fromTask" are not read.
			this.isDirectMessage = extras.getBoolean("isDirectMessage");
			populateChatList();
			checkTermsOfService();
		}

		final Button okButton = (Button) findViewById(ViewIds.ok_button);
		okButton.setText(getString(StringIds.add));
		okButton.setOnClickListener(this.activityRef.get());
		okButton.setVisibility(View.GONE);

		loadColleagueList();
		// Unlike onStart, this draws the list at once instead of waiting for onResume.
		handleIntent(this.intent);

		if (PushService.getInstance() != null)
			PushService.getInstance().imListener = this.activityRef.get();
	}

	private void loadColleagueList() {
		// Both vectors are new on every call, so lists held by an earlier adapter are not changed.
		this.userVector = new Vector();
		this.feedMembers = new Vector<Colleague>();
		switch (this.listType) {
		case LIST_TYPE_DEFAULT:
			if (this.action == 0) {
				this.userVector.insertElementAt(new Colleague("-1",
						getString(StringIds.default_colleague_name)), 0);
			}
			this.userVector.clear();
			ColleagueCache.getInstance();
			// Size is taken once. A colleague added to changedList during the loop is not seen,
			// and a null entry is skipped.
			int size = ColleagueCache.changedList.size();
			for (int i = 0; i < size; i++) {

				ColleagueCache.getInstance();
				final Colleague colleague = ColleagueCache.changedList.get(i);
				if (colleague != null) {
					// Direct messages leave out the user themself and anyone without a name or
					// email.
					if (this.isDirectMessage) {
						if (!colleague.id.equals(Engage.selfId)
								&& colleague.name != null
								&& colleague.email != null) {
							this.userVector.add(colleague);
						}
					} else {
						// For tasks with hideGuestsInTasks on, a colleague with a non-blank
						// userType other than "G" needs only an email. Everyone else passes the
						// second test, which also drops "G". For example, userType "" with an
						// email is kept and userType "g" is dropped. With the flag off, any
						// colleague with an email is kept.
						if(this.fromTask){
							if ( LabelStrings.hideGuestsInTasks && (colleague.userType != null) && !colleague.userType.trim().equals("") && !colleague.userType.equalsIgnoreCase("G")) {
								if(colleague.email != null ){
									this.userVector.add(colleague);
								}							
							} else{
								if(colleague.email != null && !(LabelStrings.hideGuestsInTasks && "G".equalsIgnoreCase(colleague.userType))){
									this.userVector.add(colleague);
								}															
							}
						}else{
							if(colleague.email != null ){
								this.userVector.add(colleague);
							}														
						}					
					}
				}
			}
			// Preselected colleagues missing from changedList are appended so that their chips
			// still have rows. contains relies on Colleague's equals.
			if(selectedIds!= null){
				for (int i = 0; i < selectedIds.size(); i++) {
					ColleagueCache.getInstance();
					final Colleague colleague = ColleagueCache.getColleague(selectedIds.get(i));
					if(colleague != null && !this.userVector.contains(colleague)){
						this.userVector.add(colleague);
					}
				}
			}
			// The user's own entry is added once when missing, but never for direct messages and
			// only if a profile and selfColleague exist.
			if(this.userVector != null && !this.userVector.isEmpty()){
				ColleagueCache.getInstance();
				if(ColleagueCache.findInVector(this.userVector,Engage.selfId) == null){
					if(!this.isDirectMessage && (Utility.getUserProfile(this.activityRef.get()) != null)){
						if(Engage.selfColleague != null){
							this.userVector.add(Engage.selfColleague);
						}

					}
				}
			}
			break;
		case LIST_TYPE_PROJECT:

			// The "projectId" extra is looked up first among conversations and then in
			// ChatDataManager.teamList. project stays null when neither has it.
			final Bundle projectExtras = this.intent.getExtras();
			final String conversationId = projectExtras.getString("projectId");
			this.hasMoreFooter = projectExtras.getBoolean("isFooter");
			ConversationCache2.getInstance();
			project = ConversationCache2.findConversation(conversationId);
			if(project == null){
				final Vector<PageItem> teamList = ChatDataManager.teamList;
				if(teamList != null && !teamList.isEmpty()){
					ConversationCache2.getInstance();
					project = ConversationCache2.findInVectorById(teamList, conversationId);
				}

			}
			this.userVector = ChatDataManager.getTeamMembers(project);
			final Button button = (Button) findViewById(ViewIds.ok_button);
			button.setText(StringIds.add);
			button.setVisibility(View.GONE);
			break;

		case LIST_TYPE_FEED:

			final Vector<Colleague> vector = new Vector<Colleague>();
			// The thread's contacts plus its memberId colleague form the set to leave out. If feed
			// is not a ChatThread, the set is empty and excludeSelected returns an empty list.
			if (this.feed instanceof ChatThread) {
				vector.addAll(((ChatThread) this.feed).contacts);
				if (this.feed.memberId != null) {
					ColleagueCache.getInstance();
					final Colleague member = ColleagueCache.getColleague(this.feed.memberId);
					if (member != null)
						vector.add(member);
				}
			}

			this.feedMembers = excludeSelected(vector);
			final Button okButton = (Button) findViewById(ViewIds.ok_button);
			okButton.setText(StringIds.feed_add_button);
			okButton.setVisibility(View.GONE);
			break;
		case LIST_TYPE_SURVEY:
			this.userVector.clear();
			ColleagueCache.getInstance();
			size = ColleagueCache.changedList.size();
			// Surveys need a non-empty name and email. With "fromSurvey" they also need a userType
			// that is not "G", so a null userType is dropped too.
			if(this.intent.getExtras().getBoolean("fromSurvey", false)){
				for (int i = 0; i < size; i++) {
					ColleagueCache.getInstance();
					final Colleague colleague = ColleagueCache.changedList.get(i);
					if(colleague != null && colleague.name != null && !colleague.name.isEmpty() && colleague.email != null && !colleague.email.isEmpty() &&
							(colleague.userType != null) && !colleague.userType.equalsIgnoreCase("G")){
						this.userVector.add(colleague);
					}
				}
			}else{
				for (int i = 0; i < size; i++) {
					ColleagueCache.getInstance();
					final Colleague colleague = ColleagueCache.changedList.get(i);
					if(colleague != null && colleague.name != null && !colleague.name.isEmpty() && colleague.email != null && !colleague.email.isEmpty()){
						this.userVector.add(colleague);
					}
				}
			}
			// As on the default list, the user's own entry is appended when absent, here without
			// the profile check.
			if(this.userVector != null && !this.userVector.isEmpty()){
				ColleagueCache.getInstance();
				if(ColleagueCache.findInVector(this.userVector,Engage.selfId) == null){
					if(Engage.selfColleague != null){
						this.userVector.add(Engage.selfColleague);
					}

				}
			}
			break;
		case LIST_TYPE_PROJECT_MEMBERS:
			final Bundle bd = this.intent.getExtras();
			final String proId = bd.getString("projectId");
			ConversationCache2.getInstance();
			project = ConversationCache2.findConversation(proId);
			if(project == null){
				final Vector<PageItem> teamList = ChatDataManager.teamList;
				if( teamList != null && !teamList.isEmpty()){
					ConversationCache2.getInstance();
					project = ConversationCache2.findInVectorById(teamList,
							proId);
				}

			}
			// ConversationCache is read only when the pages have no entry for the id.
			if(project == null && ConversationCache.getConversation(proId) != null){
				// A one-to-one chat is kept only among the chats, with no page: it is invited to as
				// a conversation page (pageType 4) of its id and members.
				project = new PageItem(proId, ConversationCache.getConversation(proId).name2);
				project.members = ConversationCache.getConversation(proId).members;
				project.pageType = 4;
			}
			// keepRestrict is set before the filtered colleagues are loaded into the list.
			searchView.keepRestrict = true;
			this.userVector = Utility.getFilteredColleagues(project);

			final Button button1 = (Button) findViewById(ViewIds.ok_button);
			button1.setText(StringIds.manage_members);
			button1.setVisibility(View.GONE);
			break;
		case LIST_TYPE_PROJECT_ADD:
			final Bundle bundle = this.intent.getExtras();
			final String proId1 = bundle.getString("projectId");
			ConversationCache2.getInstance();
			project = ConversationCache2.findConversation(proId1);
			this.userVector = Utility.getColleaguesExcludingSelf(project);
			final Button button2 = (Button) findViewById(ViewIds.ok_button);
			button2.setText(StringIds.add_members);
			button2.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Every list type except the default case's empty default passes its vector here, so local
		// search sees only this screen's users.
		SearchIndex.addDynamicUsers(this.userVector);
	}

	private static Vector<Colleague> excludeSelected(
			final Vector<Colleague> selectedUserList) {
		// Returns the cached colleagues, with a name, whose ids are not in selectedUserList. Each
		// cached entry is checked with a linear scan. An empty input gives an empty result, not
		// the whole cache.
		final Vector<Colleague> filteredList = new Vector<Colleague>();
		if (selectedUserList.size() == 0) {
			return filteredList;
		}

		ColleagueCache.getInstance();
		final int size = ColleagueCache.changedList.size();
		for (int i = 0; i < size; i++) {

			ColleagueCache.getInstance();
			final Colleague colleague = ColleagueCache.changedList.get(i);

			if (colleague != null && AddCoworkerScreen.findColleagueById(selectedUserList,
					colleague.id) == null
							&& colleague.name != null) {
				filteredList.add(colleague);
			}
		}
		return filteredList;

	}

	private static Colleague findColleagueById(
			final Vector<Colleague> selectedUserList, final String id) {

		// Linear scan by id equality that returns the first match, or null when none matches.
		final int size = selectedUserList.size();
		for (int i = 0; i < size; i++) {
			if (selectedUserList.get(i).id.equals(id)) {
				return selectedUserList.get(i);
			}
		}
		return null;

	}

	/**
	 * refreshList method
	 */
	private void refreshList(final boolean updateTitle) {
		if (updateTitle) {
			updateTitle();
		}

		// adapter is set only by showColleagueList or showSearchResults, so one of them must run
		// before this.
		this.adapter.refresh();
	}


	/**
	 * updateTitle method
	 */
	private void updateTitle() {

		// The shortcut action always gets the "Add" plus plural-label title, whatever listType
		// holds.
		if (android.content.Intent.ACTION_CREATE_SHORTCUT.equals(this.intent
				.getAction())) {

			this.toolbarHelper.setTitleWithBack(getString(StringIds.add)+" "+LabelStrings.colleaguesLabel, this.activityRef.get(),
					true);

			return;
		}

		switch (this.listType) {
		case LIST_TYPE_DEFAULT:
			// Multi-choice default lists prefer the caller's "list_title" extra, which onNewIntent
			// keeps across new intents.
			if (this.action == 1) {
				final String title = this.intent.getExtras().getString(
						"list_title");
				if (title != null) {
					this.toolbarHelper.setTitleWithBack(title,
							this.activityRef.get(), true);
				} else {
					this.toolbarHelper.setTitleWithBack(getString(StringIds.add)+" "+LabelStrings.colleaguesLabel,
							this.activityRef.get(), true);
				}
			} else {

				this.toolbarHelper.setTitleWithBack(getString(StringIds.select_title),
						this.activityRef.get(), true);

			}
			break;
		case LIST_TYPE_PROJECT:
			this.toolbarHelper.setTitleWithBack(getString(StringIds.add)+" "+LabelStrings.colleaguesLabel, this.activityRef.get(),
					true);

			break;

		case LIST_TYPE_FEED:
			this.toolbarHelper.setTitleWithBack(getString(StringIds.add)+" "+LabelStrings.colleaguesLabel, this.activityRef.get(),
					true);

			break;
		// Surveys use the singular label, matching their single-choice return.
		case LIST_TYPE_SURVEY:
			this.toolbarHelper.setTitleWithBack(getString(StringIds.add)+" "+LabelStrings.colleagueSingular, this.activityRef.get(),
					true);
			break;
		case LIST_TYPE_PROJECT_MEMBERS:
		case LIST_TYPE_PROJECT_ADD:
			this.toolbarHelper.setTitleWithBack(getString(StringIds.add)+" "+LabelStrings.colleaguesLabel, this.activityRef.get(),
					true);

			break;
		default:
			this.toolbarHelper.setTitleWithBack(getString(StringIds.add)+" "+LabelStrings.colleaguesLabel, this.activityRef.get(),
					true);
			break;
		}
	}

	private void showSearchResults(final Vector<Colleague> arrayList, final boolean isSearchedMode){
		ColleagueCache.getInstance();
		final KeyedVector<Colleague> changedList = ColleagueCache.changedList;
		// A copy of the whole changedList goes to the search view, so chip matching can use every
		// cached colleague and not only the listed rows.
		final ArrayList<Colleague> arrayList2 = new ArrayList<Colleague>(changedList);
		if(!isSearchedMode){
			ChatDataManager.sortContactsByPresence(arrayList);
		}

		findViewById(ViewIds.empty_text).setVisibility(View.GONE);
		// A new adapter is built on every call, and both the list and the search view get it, so
		// they filter the same data.
		this.adapter = new TeamShareAdapter(this.contextRef.get(), ResourceIds.coworker_list_item, this.action, arrayList);
		this.adapter.flagged = this.canServerSearch;
		this.adapter.setListener(this.activityRef.get());
		this.listView.setAdapter(this.adapter);

		// Set visibility of the list view
		this.listView.setVisibility(View.VISIBLE);
		// Keeps the place after a page of members loads: onScroll set scrollPosition to the row
		// after the last visible one.
		if(this.scrollPosition != 0){
			listView.setSelection(this.scrollPosition);
		}
		// Member-management lists mark the new adapter with pendingReset.
		if(this.listType == LIST_TYPE_PROJECT_MEMBERS){
			this.adapter.pendingReset = true;
		}
		this.searchView.setCustomAdapter(this.adapter,arrayList2);
		this.searchView.setCountChangeListener(this.activityRef.get());
		this.searchView.keepCommas = this.canServerSearch;

		this.searchView.requestFocus();
		findViewById(ViewIds.ok_button).setVisibility(View.GONE);
		if (this.feedMembers.size() == 0) {
			findViewById(ViewIds.ok_button).setVisibility(View.GONE);
		}


	}
	/**
	 * Set only by onScroll and read only by showSearchResults; 0 means no restore.
	 */
	int scrollPosition = 0;
	/**
	 * showColleagueList method
	 *
	 * @param arrayList
	 */
	private void showColleagueList(final Vector<Colleague> arrayList, final boolean isSearchedMode) {
		ColleagueCache.getInstance();
		final KeyedVector<Colleague> changedList = ColleagueCache.changedList;
		final ArrayList<Colleague> arrayList2 = new ArrayList<Colleague>(changedList);
		if(!isSearchedMode){
			ChatDataManager.sortContactsByPresence(arrayList);
		}

		findViewById(ViewIds.empty_text).setVisibility(View.GONE);
		this.adapter = new TeamShareAdapter(this.contextRef.get(), ResourceIds.coworker_list_item,
				this.action, arrayList);
		this.adapter.flagged = this.canServerSearch;
		this.adapter.setListener(this.activityRef.get());
		this.listView.setAdapter(this.adapter);
		if(this.listType == LIST_TYPE_PROJECT_MEMBERS){
			this.adapter.pendingReset = true;
		}
		// Set visibility of the list view
		this.listView.setVisibility(View.VISIBLE);

		this.searchView.setCustomAdapter(this.adapter,arrayList2);
		this.searchView.keepCommas = this.canServerSearch;

		this.searchView.setCountChangeListener(this.activityRef.get());

		this.searchView.requestFocus();
		isLoadingMore = false;

		findViewById(ViewIds.ok_button).setVisibility(View.GONE);
		if (arrayList.size() == 0) {
			findViewById(ViewIds.ok_button).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		// Cancel and back close without a result; ok, Done and the toolbar action button all
		// submit.
		if (id == ViewIds.cancel_button || id == ViewIds.back_button) {
			leavingScreen = true;
			finish();
		} else if (id == ViewIds.ok_button || id == ViewIds.done_button || id == com.ms.engage.ViewIds2.actionButton) {
			onDoneClicked();
		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final int itemId = item.getItemId();
		// The home arrow clears textMapA through exitScreen before closing.
		if (itemId == android.R.id.home) {
			exitScreen();
			return true;
		}
		// onSearchRequested stores the current chips into selectedIds before the search UI opens.
		// The item then falls through to super.
		if (itemId == ViewIds.menu_search) {
			leavingScreen = true;
			onSearchRequested();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Addresses of typed new entries, whose node id is negative. Used by the conversation member
	 * request.
	 */
	ArrayList<String> negativeIds = new ArrayList<String>();
	/**
	 * Reads every chip, including typed new entries. A negative id puts the email into
	 * negativeIds; any other id goes into the returned list. For example, chips with ids "12" and
	 * "-3" return ["12"] and add the second chip's email to negativeIds. An empty or null id
	 * counts as 0 and is returned. A non-numeric id makes Long.parseLong throw
	 * NumberFormatException.
	 */
	private ArrayList<String> collectSelection(final boolean appendSelection) {
		final ArrayList<String> selectedId = new ArrayList<String>();
		final ArrayList<String> labelsList = new ArrayList<String>();
		final ArrayList<Node> searchedChips;

		this.negativeIds.clear();

		searchedChips = this.searchView.getChipsWithNewEntries();
		// A new sessionProperties map on each call, keyed by colleague id, holds every chip's
		// colleague for the later request.
		ChatDataManager.sessionProperties = new HashMap<String, Object>();
		if (!searchedChips.isEmpty()) {
			Colleague colleague;
			for (final Node node : searchedChips) {

				colleague = (Colleague) node;
				long number = 0;
				if(node.id != null && !node.id.isEmpty())
					number = Long.parseLong(node.id);
				// New entries carry a negative id.
				if (number < 0)
					this.negativeIds.add(colleague.email);
				else
					labelsList.add(colleague.id);


				ColleagueCache.getInstance();
				// Colleagues unknown to the cache, such as server search hits, are stored by jid
				// so later lookups by id succeed.
				if (ColleagueCache.getColleague(colleague.id) == null
						&& colleague != null) {
					ColleagueCache.getInstance();
					ColleagueCache.putByJid(colleague);
				}
				ChatDataManager.sessionProperties
				.put(colleague.id, colleague);
				// Only callers that pass appendSelection=true grow selectedIds, and only when it
				// is not null.
				if (selectedIds != null && !selectedIds.contains(colleague.id)
						&& appendSelection) {

					selectedIds.add(colleague.id);

				}

			}
		}

		return labelsList;
	}

	final void onDoneClicked() {
		// A shortcut needs at least one id; only the first is used. With none, the error text is
		// posted as message -1 and the screen stays open.
		if (android.content.Intent.ACTION_CREATE_SHORTCUT
				.equals(getIntent().getAction())) {
			this.resultIds = collectSelection(false);
			if (this.resultIds != null && this.resultIds.size() > 0) {
				createShortcut(this.resultIds);

			} else {
				final Message msg = activityRef2.obtainMessage(-1, 0, 0,
						getString(StringIds.select_colleague_error));
				activityRef2.sendMessage(msg);
				return;

			}
			finish();
		} else {

			// These types return ids under "data" and the action under "action". An empty choice
			// still returns RESULT_OK with an empty list, so the caller always receives a result.
			switch (this.listType) {
			case LIST_TYPE_DEFAULT:
			case LIST_TYPE_PROJECT:
			case LIST_TYPE_SURVEY:
				leavingScreen = true;
				this.resultIds = collectSelection(false);
				if (this.resultIds != null
				&& this.resultIds.size() > 0) {
					final Intent returnedIntent = new Intent();
					returnedIntent.putStringArrayListExtra("data",this.resultIds);
					returnedIntent.putExtra("action", this.action);
					setResult(Activity.RESULT_OK, returnedIntent);

					leavingScreen = true;
					AddCoworkerScreen.selectedColleagues.clear();
					finish();
				} else {
					// Return empty result.
					leavingScreen = true;
					final Intent intent = new Intent();
					intent.putExtra("action", this.action);
					intent.putStringArrayListExtra("data",new ArrayList<String>());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			case LIST_TYPE_FEED:
				// The feed list also copies the choice into selectedIds. Its empty result carries
				// no "action" extra.
				this.resultIds = collectSelection(true);
				if (this.resultIds != null
				&& this.resultIds.size() > 0) {
					final Intent returnedIntent = new Intent();
					returnedIntent.putStringArrayListExtra("data",this.resultIds);
					returnedIntent.putExtra("action", this.action);
					setResult(Activity.RESULT_OK, returnedIntent);

					leavingScreen = true;
					AddCoworkerScreen.selectedColleagues.clear();
					finish();

				} else {
					// Return empty result.
					leavingScreen = true;
					final Intent intent = new Intent();
					intent.putStringArrayListExtra("data",new ArrayList<String>());

					setResult(Activity.RESULT_OK, intent);
					finish();

				}
				break;
			case LIST_TYPE_PROJECT_MEMBERS:
			case LIST_TYPE_PROJECT_ADD:
				this.resultIds = collectSelection(true);
				// Java groups this as (ids present) or hasNegativeIds(), so a conversation edit
				// with only new entries goes on with no ids.
				if(this.resultIds != null && !this.resultIds.isEmpty() || this.hasNegativeIds()){
					// With only new entries the joined ids can be null; an empty string then takes
					// their place so the request is still built.
					String selectedResultIds = Utility.joinWithColon(this.resultIds);
					if(this.hasNegativeIds() && (selectedResultIds == null)){
						selectedResultIds = "";
					}
					if(selectedResultIds != null){
						final HashMap<String, Object> requestParameterMap = new HashMap<String, Object>();
						requestParameterMap.put("selectedColleagueList", this.resultIds);
						requestParameterMap.put("project_id", project.id);
						// The group name is "project" unless pageType is 2; pageType 3 keeps
						// "project".
						String group = "project";
						if (project.pageType == 2) {
							group = "group";
						} else if (project.pageType == 3) {
							group = "project";
						}
						if (this.listType == LIST_TYPE_PROJECT_MEMBERS) {

							final String[] params1 = {group, selectedResultIds, ""};
							String postServlet = "";

							// The URL depends on pageType: 1, 2 and 3 use the member endpoints,
							// and 4, or any page the user administers, uses the conversation
							// endpoint. For any other pageType without admin rights the URL stays
							// empty.
							if (project.pageType == 1) {
								postServlet = PrefKeys.SERVER_URL + "projects/"
										+ project.id
										+ "/members/manage.json?send_member_list=false";
							} else if (project.pageType == 2) {
								postServlet = PrefKeys.SERVER_URL + "groups/"
										+ project.id
										+ "/members/manage.json?send_member_list=false";
							} else if (project.pageType == 3) {
								postServlet = PrefKeys.SERVER_URL + "departments/"
										+ project.id
										+ "/members/manage.json?send_member_list=false";
							}else if (project.pageType == 4 || Utility.isAdminOf(project)) {
								postServlet = PrefKeys.SERVER_URL
										+ "conversations/"+ project.id+ "/manage.json?send_member_list=false";

								// The conversation endpoint takes the ids in the first slot
								// instead of the group name, and only new entries' addresses in
								// the second (267's member_email_ids).
								params1[0] = selectedResultIds;
								params1[1] = "";

								// New entries go out when members may be removed or when the role
								// is "A". For other roles a confirm dialog opens for the first new
								// entry, and break leaves the switch, so no request is queued and
								// the screen stays open.
								if(this.negativeIds != null && !this.negativeIds.isEmpty()) {
									if(Engage.canRemoveMembers)
										params1[1] = Utility.joinWithColon(this.negativeIds);
									else{
										if(!Engage.userRole.equalsIgnoreCase("A")){
											final int length = this.searchView.getText().toString().length();
											this.searchView.showConfirmDialog(
													this.searchView.lastChipIndex,
													length,this.negativeIds.get(0));
											break;
										}else{
											params1[1] = Utility.joinWithColon(this.negativeIds);
										}
										
									}									
								}
							}

							// The method condition is the negation of the conversation-URL test,
							// so the PUT with code 29 and the parameter map goes to member
							// endpoints. The POST with code 267 and the project as tag goes to the
							// conversation endpoint.
							final HttpRequest httpRequest = project.pageType != 4 && !Utility.isAdminOf(project) ?
									new HttpRequest(1, "PUT",
											postServlet,
											Utility.getSessionCookie(),
											29, params1,
											ChatDataManager.engageComm,
											this.activityRef.get(),
											requestParameterMap,
											1)
													:new HttpRequest(1, "POST",
															postServlet,
															Utility.getSessionCookie(),
															267, params1,
															ChatDataManager.engageComm,
															this.activityRef.get(),
															project,
															1);
							TransactionQManager.getInstance()
							.addToSecondaryQueue(httpRequest);
						} else {

							// Adding members sends only the group and the ids, with codes 28 and
							// 273, and has no handling for new entries.
							final String[] params1 = {group, selectedResultIds};
							String postServlet = "";

							if (project.pageType == 1) {
								postServlet = PrefKeys.SERVER_URL + "projects/"
										+ project.id
										+ "/members/manage.json?send_member_list=false";
							} else if (project.pageType == 2) {
								postServlet = PrefKeys.SERVER_URL + "groups/"
										+ project.id
										+ "/members/manage.json?send_member_list=false";
							} else if (project.pageType == 3) {
								postServlet = PrefKeys.SERVER_URL + "departments/"
										+ project.id
										+ "/members/manage.json?send_member_list=false";
							}else if (project.pageType == 4 || Utility.isAdminOf(project)) {
								postServlet = PrefKeys.SERVER_URL
										+ "conversations/"+ project.id+ "/manage.json?send_member_list=false";

								params1[0] = selectedResultIds;
							}					
							final HttpRequest httpRequest = project.pageType != 4 && !Utility.isAdminOf(project) ?
									new HttpRequest(1, "PUT",
											postServlet,
											Utility.getSessionCookie(),
											28, params1,
											ChatDataManager.engageComm,
											this.activityRef.get(),
											requestParameterMap,
											1)
													:new HttpRequest(1, "POST",
															postServlet,
															Utility.getSessionCookie(),
															273, params1,
															ChatDataManager.engageComm,
															this.activityRef.get(),
															project,
															1);
							TransactionQManager.getInstance()
							.addToSecondaryQueue(httpRequest);
						}

						// Sets RESULT_OK with no data; the queued request carries the change. Both
						// selection holders are cleared before closing.
						setResult(Activity.RESULT_OK);
						selectedColleagues.clear();
						if(ChatDataManager.sessionProperties != null){
							ChatDataManager.sessionProperties.clear();
						}

						leavingScreen = true;
						finish();
					}

				} else {
					// Only the default branch can run here, because listType is one of the two
					// member types at this point.
					switch (this.listType) {

					case LIST_TYPE_DEFAULT:
					if(this.action == 1){
						Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " " + LabelStrings.colleaguesLabel, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " a " + LabelStrings.colleagueSingular, Toast.LENGTH_SHORT).show();
					}
					break;

					case LIST_TYPE_SURVEY:
						Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " a " + LabelStrings.colleagueSingular, Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " " + LabelStrings.colleaguesLabel, Toast.LENGTH_SHORT).show();
						break;
					}

				}
				break;

			default:
				break;
			}
			// Runs after every non-shortcut path, including the confirm-dialog break, so the
			// keyboard is always hidden.
			Utility.hideKeyboard(this.activityRef.get());
		}
	}

	private boolean hasNegativeIds() {
		// True only for the member-management list on a conversation page or a page the user
		// administers, and only with at least one new entry. It reads project.pageType, so project
		// must be set.
		return ((project.pageType == 4 || Utility.isAdminOf(project))
				&& (this.listType == LIST_TYPE_PROJECT_MEMBERS)&& (this.negativeIds != null && !this.negativeIds.isEmpty()));
	}
	private void submitSelection(final ArrayList<String> resultIds){
		// Same request building as the member branch of onDoneClicked, taking the ids as an
		// argument. Here the confirm-dialog case returns instead of breaking.
		if(resultIds != null && !resultIds.isEmpty() || (hasNegativeIds())){
			String selectedResultIds = Utility.joinWithColon(resultIds);
			if(hasNegativeIds() && (selectedResultIds == null)){
				selectedResultIds = "";
			}
			if(selectedResultIds != null){
				final HashMap<String, Object> requestParameterMap = new HashMap<String, Object>();
				requestParameterMap.put("selectedColleagueList", resultIds);
				requestParameterMap.put("project_id", project.id);
				String group = "project";
				if (project.pageType == 2) {
					group = "group";
				} else if (project.pageType == 3) {
					group = "project";
				}
				if (this.listType == LIST_TYPE_PROJECT_MEMBERS) {

					final String[] params = {group, selectedResultIds, ""};
					String postServlet = "";

					if (project.pageType == 1) {
						postServlet =  PrefKeys.SERVER_URL + "projects/"
								+ project.id
								+ "/members/manage.json?send_member_list=false";
					} else if (project.pageType == 2) {
						postServlet =  PrefKeys.SERVER_URL + "groups/"
								+ project.id
								+ "/members/manage.json?send_member_list=false";
					} else if (project.pageType == 3) {
						postServlet = PrefKeys.SERVER_URL + "departments/"+ project.id+ "/members/manage.json?send_member_list=false";
					}else if (project.pageType == 4 || Utility.isAdminOf(project)) {
						postServlet =  PrefKeys.SERVER_URL  + "conversations/"+ project.id+ "/manage.json?send_member_list=false";

						params[0] = selectedResultIds;
						params[1] = "";

						if(this.negativeIds != null && !this.negativeIds.isEmpty()) {
							if(Engage.canRemoveMembers)
								params[1] = Utility.joinWithColon(this.negativeIds);
							else{
								if(!Engage.userRole.equalsIgnoreCase("A")){
									final int length = this.searchView.getText().toString().length();
									this.searchView.showConfirmDialog(
											this.searchView.lastChipIndex,
											length,this.negativeIds.get(0));
									return;
								}else{
									params[1] = Utility.joinWithColon(this.negativeIds);
								}

							}									
						}
					}

					final HttpRequest httpRequest = project.pageType != 4 && !Utility.isAdminOf(project) ?
							new HttpRequest(1, "PUT",
									postServlet,
									Utility.getSessionCookie(),
									29, params,
									ChatDataManager.engageComm,
									this.activityRef.get(),
									requestParameterMap,
									1)
											:new HttpRequest(1, "POST",
													postServlet,
													Utility.getSessionCookie(),
													267, params,
													ChatDataManager.engageComm,
													this.activityRef.get(),
													project,
													1);
					TransactionQManager.getInstance()
					.addToSecondaryQueue(httpRequest);
				} else {

					final String[] params = {group, selectedResultIds};
					String postServlet = "";

					if (project.pageType == 1) {
						postServlet = PrefKeys.SERVER_URL  + "projects/"
								+ project.id
								+ "/members/manage.json?send_member_list=false";
					} else if (project.pageType == 2) {
						postServlet = PrefKeys.SERVER_URL  + "groups/"
								+ project.id
								+ "/members/manage.json?send_member_list=false";
					} else if (project.pageType == 3) {
						postServlet = PrefKeys.SERVER_URL + "departments/"
								+ project.id
								+ "/members/manage.json?send_member_list=false";
					}else if (project.pageType == 4 || Utility.isAdminOf(project)) {
						postServlet = PrefKeys.SERVER_URL + "conversations/"+ project.id+ "/manage.json?send_member_list=false";

						params[0] = selectedResultIds;
					}				
					final HttpRequest httpRequest = project.pageType != 4 && !Utility.isAdminOf(project) ?
							new HttpRequest(1, "PUT",
									postServlet,
									Utility.getSessionCookie(),
									28, params,
									ChatDataManager.engageComm,
									this.activityRef.get(),
									requestParameterMap,
									1)
											:new HttpRequest(1, "POST",
													postServlet,
													Utility.getSessionCookie(),
													273, params,
													ChatDataManager.engageComm,
													this.activityRef.get(),
													project,
													1);
					TransactionQManager.getInstance()
					.addToSecondaryQueue(httpRequest);
				}

				setResult(Activity.RESULT_OK);
				selectedColleagues.clear();
				if(ChatDataManager.sessionProperties != null){
					ChatDataManager.sessionProperties.clear();
				}
				leavingScreen = true;
				finish();
			}

		} else {
			switch (this.listType) {

			case LIST_TYPE_DEFAULT:
				if(this.action == 1){
					Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " " + LabelStrings.colleaguesLabel, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " a " + LabelStrings.colleagueSingular, Toast.LENGTH_SHORT).show();
				}
				break;

			case LIST_TYPE_SURVEY:
				Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " a " + LabelStrings.colleagueSingular, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " " + LabelStrings.colleaguesLabel, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

	private void submitDirectMessage(ArrayList<String> resultIds){
		if(resultIds != null && !resultIds.isEmpty()){
			// Ids are joined with commas and the trailing comma is cut off; for example ["5","9"]
			// becomes "5,9".
			final StringBuffer buffer = new StringBuffer();
			for(int i=0; i < resultIds.size();i++){
				buffer.append(resultIds.get(i));
				buffer.append(",");
			}
			String contactIds = buffer.toString();
			if (!contactIds.isEmpty()) {
				contactIds = contactIds.substring(0,
						contactIds.length() - 1);
			}

			final StringBuffer nameBuffer = new StringBuffer();

			for(int i=0; i < resultIds.size();i++){
				ColleagueCache.getInstance();
				// Each name is the String form of the cached Colleague, and a null is appended for
				// an id the cache does not know.
				nameBuffer.append(ColleagueCache.getColleague(resultIds.get(i)));
				nameBuffer.append(",");
			}
			String names = nameBuffer.toString();
			if (!names.isEmpty()) {
				names = names.substring(0,
						names.length() - 1);
			}

			if (contactIds != null) {

				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("selectedColleagueList", contactIds);
				map.put("directMessage", (ChatThread) this.feed);


				// Sends an invite for feed.id with code 220, the joined ids, "direct" and an
				// "added <names>" note, then closes with RESULT_OK.
				final String postServlet = PrefKeys.SERVER_URL
						+ "feeds/direct_messages/"
						+ this.feed.id + "/invite.json";

				// Make a call to the server.
				final String[] params = {contactIds,"direct","added "+names};
				final HttpRequest httpRequest = new HttpRequest(
						1, "POST", postServlet,
						Utility.getSessionCookie(),
						220, params,
						ChatDataManager.engageComm,
						this.activityRef.get(),
						map,
						1);
				TransactionQManager.getInstance().addToSecondaryQueue(
						httpRequest);

				setResult(Activity.RESULT_OK);
				selectedColleagues.clear();
				leavingScreen = true;
				finish();
			}

		} else {
			switch (this.listType) {

			case LIST_TYPE_DEFAULT:
				if(this.action == 1){
					Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " " + LabelStrings.colleaguesLabel, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " a " + LabelStrings.colleagueSingular, Toast.LENGTH_SHORT).show();
				}
				break;

			case LIST_TYPE_SURVEY:
				Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " a " + LabelStrings.colleagueSingular, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), getString(StringIds.please_select) + " " + LabelStrings.colleaguesLabel, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

	@Override
	public boolean onSearchRequested() {
		// Stores the chips in the static selectedIds before the search UI opens, so the
		// search-result instance can show them again.
		selectedIds = collectSelection(false);
		return super.onSearchRequested();
	}

	@Override
	public void onLowMemory() {
		Utility.noOp();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerColleagueListener in onResume, so updates reach only a visible
		// screen.
		ChatDataManager.clearColleagueListener();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (PushService.getInstance() != null)
			PushService.getInstance().removeImListener(
					this.activityRef.get());
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The row with id -1 starts a server search. Every other row is handed to the search view
		// by position; both modes call the same method.
		if (id == -1) {
			// Search Server
			sendSearchRequest2();
		} else {
			if (this.isSearchMode) {
				this.searchView.selectCustomItem(position,
						this.action);
			} else {
				this.searchView.selectCustomItem(position,
						this.action);
			}

		}

	}

	private void toggleSelection(final Colleague selectedColleague) {
		// If Send To Flow..Add or remove selection.
		if (this.action == 1) {
			if (!AddCoworkerScreen.selectedColleagues.containsKey(selectedColleague.id)) {
				AddCoworkerScreen.selectedColleagues.put(selectedColleague.id,selectedColleague);
			} else {

				AddCoworkerScreen.selectedColleagues.remove(selectedColleague.id);

			}
		} else {

			// A single choice on a survey or project list returns and closes at once, the same as
			// the ACTION_VIEW path of handleIntent.
			if ((this.action == 0)
					&& (this.listType == LIST_TYPE_SURVEY || this.listType == LIST_TYPE_PROJECT)) {
				AddCoworkerScreen.selectedColleagues.clear();
				AddCoworkerScreen.selectedColleagues.put(selectedColleague.id,selectedColleague);
				leavingScreen = true;
				this.resultIds = collectSelection(false);
				final Intent returnedIntent = new Intent();
				returnedIntent.putStringArrayListExtra("data",this.resultIds);
				returnedIntent.putExtra("action", this.action);

				setResult(Activity.RESULT_OK, returnedIntent);

				AddCoworkerScreen.selectedColleagues.clear();
				finish();

			} else {
				AddCoworkerScreen.selectedColleagues.clear();
				AddCoworkerScreen.selectedColleagues.put(selectedColleague.id,selectedColleague);

			}

		}
	}
	private void sendSearchRequest2(){
		new StringBuilder("sendSearchRequest() - Search on Server :: ").append(this.searchCount).toString();
		// Message 2 with arg1 -148 turns on the toolbar progress in handleMessage.
		final Message msg = activityRef2.obtainMessage(2, -148, -148);
		activityRef2.sendMessage(msg);
		// The server search runs only when the layout has the server_search_text view; the view is
		// hidden while the search runs.
		if (findViewById(ViewIds.server_search_text) != null) {
			((TextView) findViewById(ViewIds.server_search_text))
			.setVisibility(View.GONE);
			RequestUtility.searchColleagues(searchQuery, this.activityRef.get(),this.activityRef.get(), true,"");
		}

	}
	@Override
	public final Response2 handleServerResponse(
			final HttpRequest2 httpRequest) {
		// Routes replies by httpRequest.requestCode and passes results on as messages handled in
		// handleMessage.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		final HashMap<String, Object> headers = httpRequest.response.headers;
		// super parses the reply first; headers are taken earlier because the typed results arrive
		// in them.
		final Response2 response = super
				.handleServerResponse(httpRequest);
		Message msg;
		final int _action = httpRequest.requestCode;
		// Replies served from cache are passed back without any screen update.
		if (!response.fromCache) {
			if (response.failed) {
				// A failed code 14 sets presenceMode to 3 and still loads the list, with arg2 4.
				// Every failure then posts -149 with the body for a toast.
				if (_action == 14) {
					ChatDataManager.presenceMode = 3;
					msg = this.activityRef2.obtainMessage(1, _action, 4, this.intent);
					this.activityRef2.sendMessage(msg);
				}
				msg = this.activityRef2.obtainMessage(2, -149, 4, response.body);
				this.activityRef2.sendMessage(msg);
			} else if (_action == 14) {
				// Update Presence. Load the user List.
				msg = activityRef2.obtainMessage(1, _action, 3, this.intent);
				this.activityRef2.sendMessage(msg);
			} else if (_action == 38) {
				// Each "COLLEAGUE_LIST" page is merged into searchResults. A missing or blank "PE"
				// header also posts what 2, arg1 38, which removes the footer in handleMessage.
				final ArrayList recordList = (ArrayList) headers.get("COLLEAGUE_LIST");
				final String pageEnd = (String) headers.get("PE");
				if (recordList != null) {
					addFetchedColleagues(recordList);
					this.searchCount++;
					msg = this.activityRef2.obtainMessage(1, _action, 3, recordList);
					this.activityRef2.sendMessage(msg);
				}
				if (pageEnd == null || pageEnd.trim().length() == 0) {
					msg = this.activityRef2.obtainMessage(2, _action, 3);
					this.activityRef2.sendMessage(msg);
				}
			} else if (_action == 112) {
				handleResponse(httpRequest);
			} else if (_action == 290) {
				final HashMap map = (HashMap) httpRequest.tag;
				final String searchString = (String) map.get("searchString");
				// Text typed after the last chip.
				String actualSearchString = "";
				// With lastChipIndex -1 the text stays empty, so nothing is posted. The bound
				// check keeps substring inside the text.
				if(this.searchView.lastChipIndex != -1){
					if(!(this.searchView.getText().toString().isEmpty()) && 
							(this.searchView.lastChipIndex) <= (this.searchView.getText().toString().trim().length())){
						actualSearchString = this.searchView.getText().toString().substring(this.searchView.lastChipIndex).trim();
					}

				}
				

				// Only a reply for the text still typed after the last chip is shown, so stale
				// replies are dropped. For example, a reply for "an" is ignored once "ann" has
				// been typed.
				if((actualSearchString != null && actualSearchString.length() > 0) && actualSearchString.equalsIgnoreCase(searchString)){
					msg = this.activityRef2.obtainMessage(1,_action, 3);
					this.activityRef2.sendMessage(msg);
				}
			}
		}
		return response;
	}

	/**
	 * Merges a server page into searchResults and skips duplicate ids. Guests ("G") are dropped
	 * from member lists of non-editable groups, and from task lists when hideGuestsInTasks is set.
	 * An exception is logged and stops the remaining records.
	 */
	private void addFetchedColleagues(final ArrayList recordList){
		try {
			getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("self_presence", "Offline");
			// Created on first use, since a server page can arrive before any local search.
			if (searchResults == null) {
				searchResults = new Vector<Colleague>();
			}
			
			for (int i = 0; i < recordList.size(); i++) {
				final Colleague colleague = (Colleague) recordList.get(i);
				// Guests are dropped from member lists of groups that are not editable, and from
				// task lists when hideGuestsInTasks is set.
				if(this.listType == LIST_TYPE_PROJECT_MEMBERS && "G".equals(colleague.userType)
						&& this.project != null && !this.project.isGroupEditable){
					continue;
				}
				if(this.listType == LIST_TYPE_DEFAULT && this.fromTask && LabelStrings.hideGuestsInTasks && "G".equals(colleague.userType)){
					continue;
				}
				ColleagueCache.getInstance();
				// Skips ids already present, so overlapping pages do not show one colleague twice.
				if (ColleagueCache.findInVector(searchResults, colleague.id) == null) {
					searchResults.add(colleague);
				}

			}
		} catch (final Exception e) {
			ErrorLogger.log(e);

		}
	}	


	private void handleResponse(final HttpRequest2 request) {
		new StringBuilder("gotResponse() - response :: ").append(request.response.headers).toString();
		// Cleared on any reply, so scrolling can ask for the next page again.
		isLoadingMore = false;
		ArrayList recordList = null;

		if ((request.response.headers.get("data") != null)) {
			recordList = (ArrayList) ((HashMap) request.response.headers.get("data")).get("members");
		}

		if (recordList != null && recordList.size() > 0) {
			// Pages are asked for 500 at a time in onScroll, so a shorter page is the last one;
			// for example, 320 records clear hasMoreFooter.
			if(recordList.size()<Integer.valueOf("500").intValue()){
				hasMoreFooter = false;
			}
			// -186 with arg2 3 redraws the members; arg2 4 means nothing came back.
			final Message msg2 = activityRef2.obtainMessage(2, -186, 3);
			activityRef2.sendMessage(msg2);
		}else{
			final Message msg2 = activityRef2.obtainMessage(2, -186, 4);
			activityRef2.sendMessage(msg2);
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from search results gathers the chips into selectedIds, writes them into the
			// original intent and starts it again. The key press is consumed.
			if (Intent.ACTION_SEARCH.equals(this.intent.getAction())) {
				this.collectSelection(true);
				getIntent().putStringArrayListExtra(
						"colleague_id_list", selectedIds);
				startActivity(getIntent());
				return true;
			}
			// Otherwise the screen closes, and the key still goes on to super.
			exitScreen();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// Any OK result with data from a screen started here is passed straight to the caller, and
		// this screen closes.
		if ((data != null) && (resultCode == RESULT_OK)) {
			this.setResult(Activity.RESULT_OK, data);
			AddCoworkerScreen.selectedColleagues.clear();
			leavingScreen = true;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void createShortcut(final ArrayList<String> resultIds) {
		final Intent shortcutIntent = new Intent();

		// The shortcut opens ColleagueProfileView for the first id through the SHORTCUT_CLICKED
		// action. CLEAR_TOP and NEW_TASK are set on it.
		shortcutIntent.setClassName(this,
		"com.ms.engage.ui.ColleagueProfileView");
		shortcutIntent.putExtra("com.ms.engage.ui.ColleagueProfileView",
				Utility.getAppName(this.activityRef.get()) + " "
						+ getString(StringIds.shortcut_suffix));

		shortcutIntent.setAction("com.ms.engage.action.SHORTCUT_CLICKED");
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.putExtra("felixId", "" + resultIds.get(0));
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		ColleagueCache.getInstance();
		final Colleague colleague = ColleagueCache.getColleague(resultIds
				.get(0));

		final Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// The shortcut label is the cached colleague's name for that first id.
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, colleague.name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
				.fromContext(this, DrawableIds.shortcut_icon));
		// The install intent is only set as this activity's result; the caller receives it and
		// nothing is broadcast here.
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();

		// The menu is rebuilt every time it is prepared, and the hidden item stays invisible.
		menu.clear();
		inflater.inflate(ResourceIdsTertiary.add_coworker_menu, menu);
		menu.findItem(ViewIds.menu_hidden_item).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onParams(final HashMap map) {
	}

	@Override
	public final void onReadyNow() {
		// arg1 3 makes handleMessage reload the colleagues and run handleIntent on this intent.
		final Message msg1 = this.activityRef2.obtainMessage(1, 3,3, this.intent);
		this.activityRef2.sendMessage(msg1);
	}

	@Override
	public final void handleMessage(final Message msg) {
		// what 1 reloads or redraws the list; what 2 handles progress, toasts and the paging
		// footer.
		if (msg.what == 1) {
			if (msg.arg1 == 14) {
				// Code 14 on success (3) or failure (4) reloads and redraws. searchResults is
				// reset after handleIntent, so results the ACTION_SEARCH path filled are dropped.
				if((msg.arg2 == 4) || (msg.arg2 == 3)){
					final Intent intent = (Intent) msg.obj;
					loadColleagueList();
					// handleIntent shows the colleagues just loaded; the search starts with no results
					handleIntent(intent);
					setupPopup();
					this.searchResults = new Vector<Colleague>();

					return;
				} 
			}else if(msg.arg1 == 38){
				// Shows every server page gathered so far. When the page is empty, the no-result
				// layout is shown.
				if(msg.arg2 == 3){
					final ArrayList recordList = (ArrayList) msg.obj;
					toolbarHelper.hideProgress();
					this.showColleagueList(this.searchResults,this.isSearchMode);
					((TextView) findViewById(ViewIds.server_search_text))
					.setVisibility(View.VISIBLE);
					((TextView) findViewById(ViewIds.server_search_text))
					.setText(getString(StringIds.server_search_done));
					if((recordList == null || recordList.isEmpty()) && (findViewById(ViewIds.no_result_layout) != null)){
						findViewById(ViewIds.no_result_layout).setVisibility(View.VISIBLE);
					}
					return;
				}
			}else if(msg.arg1 == 290){
				toolbarHelper.hideProgress();
				// The list is rebuilt from ColleagueCache.pendingColleagues. Direct messages apply
				// the same self, name and email filter as loadColleagueList.
				if(msg.arg2 == 3 ){
					this.searchResults = new Vector<Colleague>();
					ColleagueCache.getInstance();
					this.searchResults.addAll(ColleagueCache.pendingColleagues);
					final Vector<Colleague> filteredList = new Vector<Colleague>();
					if(this.isDirectMessage){
						final int size = this.searchResults.size();
						for(int i=0; i< size; i++){
							final Colleague colleague = this.searchResults.get(i);
							if(colleague != null && !colleague.id.equals(Engage.selfId) && colleague.name != null && colleague.email != null){
								filteredList.add(colleague);
							}
						}
					}else{
						filteredList.addAll(this.searchResults);
					}
					this.showColleagueList(filteredList,this.isSearchMode);
					return;
				}

			}else if (msg.arg1 == 3) {
				final Intent intent = (Intent) msg.obj;

				loadColleagueList();
				handleIntent(intent);
				return;
			}

		} else if (msg.what == 2) {
			if (msg.arg1 == -148) {
				this.toolbarHelper.showProgress();
			}else if (msg.arg1 == -149) {
				final String message = (String) msg.obj;
				this.toolbarHelper.hideProgress();
				if (message != null && message.trim().length() > 0) {
					Toast.makeText(this.activityRef.get(), message,Toast.LENGTH_SHORT).show();
				}
			}else if(msg.arg1 == 38){
				// The last server page has arrived, so the loading footer goes.
				if(msg.arg2 == 3){
					this.listView.removeFooterView(this.footerView2);
				}
			}else if((msg.arg1 == -186)){
				if(msg.arg2 == 3 ){
					final String project_id = this.intent.getExtras().getString("projectId");
					// The members are drawn only if the stored project matches the "projectId"
					// extra. The footer stays while more pages remain; otherwise it is removed and
					// paging stops.
					if(project != null && project.id.equalsIgnoreCase(project_id)){

						this.userVector= ChatDataManager.getTeamMembers(project);

						showSearchResults(this.userVector, this.isSearchMode);
						// Refresh
						this.refreshList(false);
						if(this.hasMoreFooter){
							this.populateNotificationList();
						}else{	
							this.populateMessageList();
							this.listView.setOnScrollListener(null);
						}

					}else{
						this.populateMessageList();
						this.listView.setOnScrollListener(null);
					}


				}else if(msg.arg2 == 4 && this.userVector.size() != 0){
					Toast.makeText(getApplicationContext(),
							getString(StringIds.no_more_members), Toast.LENGTH_SHORT)
							.show();
					this.populateMessageList();
					this.listView.setOnScrollListener(null);

				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {

	}	


	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// A fetch starts only when the last row is visible, the list has rows, and no fetch is
		// running. The offset is the adapter count; for example, 500 rows request the next 500
		// from offset 500.
		if ((totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) == totalItemCount)
				&& (!this.isLoadingMore)) {
			if(project != null && this.listView != null && this.adapter != null){
				this.scrollPosition = this.listView.getLastVisiblePosition()+1;
				this.isLoadingMore = true;
				RequestUtility.fetchGroupMembers(this.activityRef.get(), "500", "" + this.adapter.getCount(), project, Integer.valueOf(0));
			}else{
				this.populateMessageList();
			}

		}
	}


	@Override
	public final void onVisible() {
		
	}

	@Override
	public final void refreshAfterChange() {
		// When the adapter's filter holds items, isLoadingMore is set so onScroll starts no fetch
		// while filtered rows are shown, and the footer is removed.
		if(this.adapter != null && (this.adapter.getTeamFilter() != null) && (this.adapter.getTeamFilter().owner.items != null) && !this.adapter.getTeamFilter().owner.items.isEmpty()){
			this.isLoadingMore = true;	
			this.populateMessageList();
		}
	}
	/**
	 * exitScreen method
	 */
	private void exitScreen() {
		// textMapA is cleared before closing so chip names do not carry into the next screen.
		ChatDataManager.textMapA.clear();
		leavingScreen = true;
		finish();
		Utility.hideKeyboard(this.activityRef.get());
	}

}
