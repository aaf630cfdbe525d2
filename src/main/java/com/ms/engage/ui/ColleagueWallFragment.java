/*
 * Shows one colleague's wall as a paged feed inside a ColleagueProfileView host. Page requests go
 * onto TransactionQManager's secondary queue, replies come back through handleServerResponse,
 * which posts messages on the host's handler, and handleMessage turns messages of those shapes
 * into redraws via refreshFeedList. All rows come from the static FeedManager.groupFeeds list,
 * which the adapter reads and the click handlers index by position. Taps, long presses and option
 * dialogs first set selectedFeed and related fields, then call helpers that open detail screens,
 * react, vote, RSVP, reclassify or delete. onActivityResult sets returningFromActivity so the next
 * onStart keeps the list instead of refetching.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.AnimIds;
import com.ms.engage.ArrayIds;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.piechart.ChartEntry;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.LoadMoreListener;
import com.ms.engage.widget.recycler.SwipeMenuRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * The fragment is its own listener for pull-to-refresh, view clicks, list scrolling, item taps,
 * poll chart selection and adapter load-more, so the adapter, dialogs and popups receive this
 * instance, through selfRef, as their callback.
 */
public class ColleagueWallFragment extends Fragment implements DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PieChartListener, LoadMoreListener {

	/**
	 * Used only as the log tag in the post-link routing branches.
	 */
	static final String TAG = "ht";

	/**
	 * Paging cap: once groupFeeds holds 200 items, the tap paths open the website in a browser
	 * instead of asking for more, and loadMoreOnScroll sends nothing.
	 */
	private static final int MAX_FEED_COUNT 		= 200;

	/**
	 * Item ids for the context menu, matched again in onContextItemSelected; the order value given
	 * to menu.add is separate and sets display order.
	 */
	private static final int MENU_ID_OPEN_FEED 		= 1;
	private static final int MENU_ID_SHOW_LINKS 	= 2;
	private static final int MENU_ID_CONFIRM_DELETE = 4;
	private static final int MENU_ID_CREATE_TASK 	= 5;
	private static final int MENU_ID_COPY_LINK 		= 6;
	private static final int MENU_ID_SKIP 			= 7;

	private static final int MENU_ID_DETAILS 		= 9;
	private static final int MENU_ID_OPTIONS 		= 10;
	private static final int MENU_ID_VIEW_TASK 		= 11;
	private static final int MENU_ID_OPEN_PAGE 		= 12;
	/**
	 * Used both as the request code for detail screens started for result and as the item id of
	 * the "mark as read" context entry.
	 */
	private static final int REQUEST_CODE_FEED 		= 13;
	private static final int MENU_ID_ACTION 		= 14;

	/**
	 * The same value is given to showDialogFragment and removeDialogFragment for the processing
	 * dialog, and to showEditNameDialog.
	 */
	private static final String SCREEN_CODE = "5";
	
	SwipeRefreshLayout			refreshLayout;
	/**
	 * Cached host; getHostActivity and onAttach fill it from getActivity when it is still null.
	 */
	ColleagueProfileView 		hostActivity;
	/**
	 * Handed to the adapter, reaction popup, RSVP dialog and tagged dialog as their listener; the
	 * post-link paths return early when it is empty.
	 */
	WeakReference<ColleagueWallFragment> selfRef;
	Dialog optionsDialog, categoryDialog, inputDialog;
	/**
	 * The row every menu, dialog and option action works on; each tap, long press or option button
	 * sets it before the action that reads it.
	 */
	MessageItem selectedFeed;
	String selectedCategory;
	/**
	 * Links taken from the row's text spans on a long press or from the more-options tag; null
	 * means the row offers no links.
	 */
	private List<String> feedLinks = null;
	/**
	 * Wall being shown, copied from ColleagueProfileView.felixId; handleServerResponse compares
	 * the last request parameter with it and posts wall messages only on a match.
	 */
	private String wallUserId = "";
	private Colleague colleague;
	private int statusBarHeight;
	private LinearLayout rootLayout;
	/**
	 * Set true by every server reply and false when the refresh task empties the list.
	 */
	boolean feedsLoading 			= false;
	/**
	 * Set by onActivityResult; while true, onStart keeps the existing list and sends no fetch.
	 */
	public boolean returningFromActivity 	= false;
	private String selectedFeedId;
	/**
	 * A value of -1 makes onCreateContextMenu build nothing.
	 */
	private long selectedItemId;
	private String menuHeading;
	private SwipeMenuRecyclerView recyclerView;
	private FeedAdapter feedAdapter;
	/**
	 * loadingMore blocks further page requests until a successful page clears it; an empty or
	 * failed page sets both loadingMore and noMoreFeeds. feedLoadFailed is set when the
	 * no-more-feeds toast shows and then keeps the adapter's more-items footer off. feedHidden
	 * suppresses the context menu and the detail screen.
	 */
	private boolean noMoreFeeds,feedLoadFailed,loadingMore,feedHidden;
	private Dialog rsvpDialog,actionDialog,popupDialog;
	/**
	 * Kept so onDestroy can cancel a pending refresh.
	 */
	private ColleagueRefreshTask refreshTask;
	/**
	 * Last pie slice chosen; onNothingSelected reopens its comment list.
	 */
	PieChartView selectedPoll = null;

	/**
	 * Builds the wall view and caches the host, status bar height, colleague and wall id before
	 * setupViews, since setupViews and later fetches read those fields; selfRef is made first so
	 * the adapter can be given this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selfRef = new WeakReference<>(this);
		// Inflated without a parent; the returned root becomes the fragment's view.
		rootLayout = (LinearLayout) inflater.inflate(LayoutIds.screen_colleague_wall, null, false);
		hostActivity = getHostActivity();
		statusBarHeight = getStatusBarHeight();
		colleague = hostActivity.colleague;
		wallUserId = ColleagueProfileView.felixId;
		setupViews();
		return rootLayout;
	}

	/**
	 * Hooks pull-to-refresh to onRefresh and applies the shared list setup; the adapter itself is
	 * created later, on the first refreshFeedList.
	 */
	private void setupViews() {
		refreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(ViewIds.swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		UiUtils.setupSwipeRefresh(refreshLayout,hostActivity);
		recyclerView = (SwipeMenuRecyclerView) rootLayout.findViewById(ViewIds.feed_recycler_view);
		UiUtils.setupRecyclerList(recyclerView,ViewIds.recycler_empty_view, hostActivity, refreshLayout);
	}

	@Override
	public void onStart() {
		// Each start decides between reusing the shared list and clearing it for a fresh fetch.
		super.onStart();
		loadFeedsIfNeeded();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the shared list, so changes made on detail screens appear on return.
		refreshFeedView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The reaction popup is closed so it does not stay up over a stopped screen.
		if(popupDialog != null && popupDialog.isShowing())
			popupDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		// Drops the adapter and cancels a pending refresh, so its onPostExecute does not clear the
		// shared list and fetch after the fragment is gone.
		clearFeedAdapter();
		if(refreshTask != null && !refreshTask.isCancelled())
			refreshTask.cancel(true);
		super.onDestroy();
		Runtime.getRuntime().freeMemory();
	}

	/**
	 * Redraws only when the shared list exists.
	 */
	public final void refreshFeedView() {
		if (FeedManager.groupFeeds != null)
			refreshFeedList();
	}

	private void clearFeedAdapter() {
		// The next refreshFeedList builds a new adapter.
		feedAdapter = null;
	}

	private void refreshWall() {
		fetchColleagueWall();
	}

	/**
	 * Queues the first page of the wall (request code 20); the reply arrives in
	 * handleServerResponse. With no colleague yet, the user id argument is empty.
	 */
	final void fetchColleagueWall() {
		String feedId = wallUserId;
		String userId = colleague != null ? colleague.userId : "";
		ColleagueProfileView hostActivity = getHostActivity();

		// No offset in this URL, so this request always starts from the top of the wall.
		String url = PrefKeys.baseApiUrl + "feeds/wall.json?all_comments=N&wall_user_id=" + feedId;

		// Position 1 holds the offset, "0" here; fetchWallPage puts its real offset at the same
		// position.
		String[] extraArgument = { Engage.accountId, "0", "20", "2", userId };
		HttpRequest req = new HttpRequest(1, "GET", url,
				Utility.getSessionCookie(), 20, extraArgument, ChatDataManager.engageComm, hostActivity, null, 1);

		// Asynchronous: the request is only queued here and nothing is returned.
		TransactionQManager.getInstance().addToSecondaryQueue(req);
	}

	/**
	 * On a fresh start the shared list is emptied; when it is empty the spinner shows, the list
	 * hides and, unless returning from another screen, the first page is fetched. Returning to an
	 * empty list shows the spinner and sends no request.
	 */
	private void loadFeedsIfNeeded() {
		new StringBuilder("getColleagueFeeds FeedsCache.colleaguesFeedsList.size() :: ").append(FeedManager.groupFeeds.size());
		
		if(! returningFromActivity)
			FeedManager.groupFeeds.clear();

		if (FeedManager.groupFeeds == null || FeedManager.groupFeeds.size() == 0) {
			rootLayout.findViewById(ViewIds.loading_progress).setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			if(!returningFromActivity){
				// The host may have had no colleague yet when onCreateView ran, so it is read
				// again just before the fetch.
				if(colleague == null)
					colleague = getHostActivity().colleague;
				fetchColleagueWall();
			}
		}
	}

	/**
	 * Tapping a feed row opens it; a row with id -1 asks for the next page. The list index is
	 * position minus one, so list position 1 is groupFeeds[0].
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id != -1) {
			try {
				selectedFeed = FeedManager.groupFeeds.get(position - 1);
				selectedFeedId = selectedFeed.itemId;
				selectedFeed.forwardable = false;
				// Positive item ids open the detail screen; a negative id with layoutMode 3 is
				// reshared to the wall when online, for example itemId "-4" goes to shareWallPost.
				// A non-numeric id throws inside the try and is only logged.
				if(Integer.parseInt(selectedFeedId)>0)
					openFeedDetails(selectedFeedId,false);
				else if(Integer.parseInt(selectedFeedId)<0 && selectedFeed.layoutMode == 3){
					if(Utility.isNetworkConnected2(getHostActivity())){
						refreshFeedList();
						shareWallPost(selectedFeed);
					}else{
						Toast.makeText(getHostActivity(), getString(StringIds.network_error), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		} else {
			
			if(FeedManager.groupFeeds != null){
				int feedCount = FeedManager.groupFeeds.size();
				// The offset equals the number of feeds already held. Example: 40 feeds gives
				// offset 40 and updatedFrom equal to the parentId of groupFeeds[39].
				int offset = feedCount > 0 ? feedCount : 0;
				if(offset < MAX_FEED_COUNT) {
					// A request goes out when nothing is loading, or when noMoreFeeds is set,
					// which lets a tap ask again after an empty or failed page.
					if(!loadingMore || noMoreFeeds) {
						loadingMore = true;
						String updatedFrom = (offset != 0) ? FeedManager.groupFeeds.get(feedCount - 1).parentId : "";
						fetchWallPage(offset, updatedFrom);
					}
				} else {
					// redirect to browser
					Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.domain + "." + Engage.serverHost));
					setSkipResumeFlag();
					startActivity(intent2);
				}
			}
			
		}
	}

	/**
	 * Opens the detail screen unless FeedManager reports the feed flagged; viewPostDetails becomes
	 * the focusComments extra. The screen is started for result from the host activity with
	 * REQUEST_CODE_FEED.
	 */
	private void openFeedDetails(String feedId,boolean viewPostDetails){
		FeedManager.getInstance();
		feedHidden = FeedManager.isFeedFlagged(feedId);
		if (! feedHidden) {
			Intent intent = new Intent(getHostActivity(), FeedDetailsView.class);
			intent.putExtra("feedId", feedId);
			intent.putExtra("focusComments",viewPostDetails);
			FeedManager.getInstance();
			// feedHidden is false at this point, so the feed is recorded as not hidden.
			FeedManager.setFeedHidden(feedId, feedHidden);
			setSkipResumeFlag();
			getHostActivity().startActivityForResult(intent, REQUEST_CODE_FEED);
		}
	}
	
	/**
	 * Same paging rule as the id -1 branch of onItemClick: offset from the current count, parentId
	 * of the last feed as the resume point, browser at the cap.
	 */
	private void requestNextPage(){
		if(FeedManager.groupFeeds != null){
			int feedCount = FeedManager.groupFeeds.size();
			int offset = feedCount > 0 ? feedCount : 0;
			if(offset < MAX_FEED_COUNT) {
				if(!loadingMore || noMoreFeeds) {
					loadingMore = true;
					String updatedFrom = (offset != 0) ? FeedManager.groupFeeds.get(feedCount - 1).parentId : "";
					fetchWallPage(offset, updatedFrom);
				}
			} else {
				// redirect to browser
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.domain + "." + Engage.serverHost));
				setSkipResumeFlag();
				startActivity(intent2);
			}
		}
	}
	
	/**
	 * Queues a later page (request code 58). Example: offset 20 gives
	 * "...&offset=20&updated_from=<parentId of the 20th feed>"; offset 0 adds no updated_from.
	 * colleague must be set, since its userId is read directly.
	 */
	private void fetchWallPage(int offset, String updated_from) {
		String feedId = wallUserId;
		String userId = colleague.userId;
		ColleagueProfileView hostActivity = getHostActivity();
		String url = PrefKeys.baseApiUrl + "feeds/wall.json?all_comments=N&wall_user_id=" + feedId + "&offset=" + offset;
		if(offset != 0)
			url = url + "&updated_from=" + updated_from;
		String[] extraArgument = { Engage.accountId, String.valueOf(offset), "20", "2", userId };
		HttpRequest req = new HttpRequest(1, "GET", url, Utility.getSessionCookie(),
				58, extraArgument, ChatDataManager.engageComm, hostActivity, null, 1);
		
		TransactionQManager.getInstance().addToSecondaryQueue(req);
	}

	/**
	 * Opens the site root over plain http, as the paging cap does.
	 */
	private void openWebsite() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.domain + "." + Engage.serverHost));
		setSkipResumeFlag();
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	/**
	 * Loads more only when the last row is on screen and the list is longer than one screen.
	 * Example: first 10, visible 5, total 15 loads; total 5 with 5 visible never does.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			if(visibleItemCount != totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount)
				loadMoreOnScroll();
		}
	}

	/**
	 * loadingMore is raised before the checks, so with a null list or at the 200 cap it stays
	 * raised and later scrolls send nothing until a page reply clears it.
	 */
	private void loadMoreOnScroll() {
		if (!loadingMore){
			loadingMore = true;
			if(FeedManager.groupFeeds != null) {
				int feedCount = FeedManager.groupFeeds.size();
				int offset = feedCount > 0 ? feedCount : 0;
				if(offset < MAX_FEED_COUNT) {
					String updatedFrom = (offset != 0) ? FeedManager.groupFeeds.get(feedCount - 1).parentId : "";
					fetchWallPage(offset, updatedFrom);
				}
			}
		}
	}

	/**
	 * Built from the state the last long press left; nothing is added when the feed is hidden, the
	 * fragment is detached, nothing is selected, the id is -1 or there is no heading.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (feedHidden || !isAdded() || selectedFeed == null || selectedItemId == -1 || menuHeading == null)
			return;
		menu.setHeaderTitle(menuHeading);
		// The open entry appears only for a non-blank viewType that is not O, QZ or SU on a feed
		// whose type is not LST; title "H" uses the alternate label and viewType "Q" the question
		// label.
		if (selectedFeed.viewType != null && !selectedFeed.viewType.trim().isEmpty() && !selectedFeed.type.equals("LST")
				&& !selectedFeed.viewType.equalsIgnoreCase("O") && !selectedFeed.viewType.equals("QZ") && !selectedFeed.viewType.equals("SU")) {
			if(selectedFeed.title != null && selectedFeed.title.equalsIgnoreCase("H"))
				menu.add(0, MENU_ID_OPEN_FEED, 0, getString(StringIds.open_feed_alt_label));
			else {
				String openMessage = getString(StringIds.open_feed_label);
				menu.add(0, MENU_ID_OPEN_FEED, 0, selectedFeed.viewType.equalsIgnoreCase("Q")?getString(StringIds.open_question_label):openMessage);
			}
		}
		if (feedLinks != null && feedLinks.size() > 0) {
			menu.add(0, MENU_ID_SHOW_LINKS, 1, getString(StringIds.show_links));
		}
		if (Utility.canDeleteFeed(selectedFeed))
			menu.add(0, MENU_ID_CONFIRM_DELETE, 2, getString(StringIds.delete_feed));
		if (Utility.canCreateTask(selectedFeed))
			menu.add(0, MENU_ID_CREATE_TASK, 3, getString(StringIds.create_label).concat(" ").concat(AppConstants.taskName));
		if (selectedFeed.linkUrl != null && selectedFeed.linkUrl.length() != 0)
			menu.add(0, MENU_ID_COPY_LINK, 4, getString(StringIds.copy_link));
		// App type 7 gets no classify entry; a featured feed shows change-category wording, any
		// other shows classify.
		if (EngageApp.loadAppType() != 7) {
			if (selectedFeed.isFeatured)
				menu.add(0, MENU_ID_SKIP, 5, getString(StringIds.change_category));
			else
				menu.add(0, MENU_ID_SKIP, 5, getString(StringIds.classify_feed));
		}
		if (selectedFeed.agency != null && selectedFeed.agency.trim().length() != 0)
			menu.add(0, MENU_ID_DETAILS, 9, getString(StringIds.show_on_map));
		// Types W, P, G, I, S and C each get their own label under one item id; any other type
		// leaves optionText empty and adds no entry.
		String optionText = "";
		if (selectedFeed.viewType != null) {
			if (selectedFeed.viewType.equals("W"))
				optionText = getString(StringIds.view_type_w_label);
			if (selectedFeed.viewType.equals("P"))
				optionText = getString(StringIds.view_type_p_label);
			if (selectedFeed.viewType.equals("G"))
				optionText = getString(StringIds.view_type_g_label);
			if(selectedFeed.viewType.equals("I")) optionText = getString(StringIds.view_idea_label);
			if(selectedFeed.viewType.equals("S")) optionText = getString(StringIds.view_campaign_label);
			if(selectedFeed.viewType.equals("C")) optionText = getString(StringIds.view_type_c_label);
			if (optionText.length() != 0) {
				menu.add(0, MENU_ID_OPTIONS, 10, optionText);
			}
		}
		
		if(selectedFeed.viewType != null && selectedFeed.viewType.equals("T")){
			menu.add(0, MENU_ID_VIEW_TASK, 11,"View " + AppConstants.taskName);
		}
		// Uses REQUEST_CODE_FEED as its item id; onContextItemSelected sends it to
		// hideFeedFromWall.
		if(selectedFeed.markedNew){
			menu.add(0, REQUEST_CODE_FEED, 0, getString(StringIds.mark_as_read));
		}
		if (Utility.isSupportedMessage(selectedFeed, hostActivity)) {
			menu.add(0, MENU_ID_ACTION, 12, getString(StringIds.feed_action_label));
		}
		
	}

	/**
	 * Records the pressed row for the context menu; returning false leaves the long press
	 * unconsumed, so the list goes on to show the context menu.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selectedItemId = id;
		feedLinks = null;
		if (id != -1) {
			try {
				selectedFeed = FeedManager.groupFeeds.get(position - 1);
				menuHeading = selectedFeed.fromId;
				selectedFeedId = selectedFeed.feedId;
				// forwardable is read into feedHidden and then cleared, so its value counts for
				// one long press only.
				feedHidden = selectedFeed.forwardable;
				selectedFeed.forwardable = false;
				view.findViewById(ViewIds.unread_indicator).setVisibility(View.GONE);
				TextView details = (TextView) view.findViewById(ViewIds.feed_text);
				URLSpan[] spans = details.getUrls();
				// http links are kept whole; tel and mailto links lose everything up to the first
				// colon, e.g. "tel:12345" becomes "12345"; other schemes are dropped.
				if (spans.length > 0) {
					feedLinks = new ArrayList<>();
					for (URLSpan span : spans) {
						String getLink = span.getURL();
						if (getLink.contains("http")) {
							feedLinks.add(getLink);
						} else if (getLink.contains("tel") || getLink.contains("mailto")) {
							int index = getLink.indexOf(":");
							String fnb = getLink.substring(index + 1);
							feedLinks.add(fnb);
						}
					}
				}
				new StringBuilder("ItemLongClick :: menuHeading :: ").append(menuHeading).append(" feedLink :: ").append(feedLinks);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return false;
	}

	/**
	 * Dispatches on the item id set in onCreateContextMenu; every option label shares
	 * MENU_ID_OPTIONS, so that case tells them apart by title text.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ID_OPEN_FEED:
				viewFeedDetails();
				break;
			case MENU_ID_SHOW_LINKS:
				showFeedLinks();
				break;
			case MENU_ID_CREATE_TASK:
				createTaskFromFeed();
				break;
			case MENU_ID_COPY_LINK:
				copyFeedLink();
				break;
			case MENU_ID_SKIP: 
				showCategoryDialog();
				break;
			case MENU_ID_OPTIONS: 
				// Idea and campaign labels open their own screens; the W, P, G and C labels fall
				// through to openPostDetail.
				if(item.getTitle().equals(getString(StringIds.view_idea_label))){
					openIdeaDetail(selectedFeed);
				}else if(item.getTitle().equals(getString(StringIds.view_campaign_label))){
					openCampaignDetail(selectedFeed);
				}
				else
					openPostDetail();
				break;

			case MENU_ID_VIEW_TASK: 
				openTaskDetails(selectedFeed);
				break;

			case MENU_ID_OPEN_PAGE: 
				String folderURL = selectedFeed.folderName;
				if (folderURL == null || folderURL.length() == 0) {
					Toast.makeText(getHostActivity().getApplicationContext(), "Page not available!", Toast.LENGTH_SHORT).show();
				} else {
					setSkipResumeFlag();
					Utility.openUrl(getHostActivity(), folderURL);
				}
				break;

			case MENU_ID_CONFIRM_DELETE:
				confirmDelete();
				break;

			case REQUEST_CODE_FEED:
				hideFeedFromWall();
				break;
			case MENU_ID_ACTION:
				// Opens the edit-name dialog for the selected feed's item id, tagged with this
				// screen's code.
				UiUtils.showEditNameDialog(hostActivity, SCREEN_CODE, selectedFeed.itemId, hostActivity);
				break;
			default:
				break;
		}
		// Returns the superclass result whatever branch ran.
		return super.onContextItemSelected(item);
	}

	/**
	 * Version type 1 opens the native idea screen with the feed id; any other type shows the
	 * feed's mobileUrl in the web view.
	 */
	private void openIdeaDetail(MessageItem feedItem) {
		if(Utility.getAppVersionType(hostActivity) == 1){
			Intent detailView = new Intent(getHostActivity(), IdeaDetailView.class);
			detailView.putExtra("id", feedItem.feedId);
			setSkipResumeFlag();
			startActivity(detailView);
		}else{
			if(feedItem != null)
			openInWebView(feedItem);
		}
	}

	private void openCampaignDetail(MessageItem feedItem) {
		if(Utility.getAppVersionType(hostActivity) == 1){
			String urlTofetch = "";
			if(feedItem.mobileUrl != null && feedItem.mobileUrl.length()>0 && feedItem.mobileUrl.contains("https://")){
				urlTofetch = feedItem.mobileUrl;
			}else
				urlTofetch = "https://"+feedItem.mobileUrl;
			Intent detailView = new Intent(getHostActivity(), IdeaCampaignDetailActivity.class);
			detailView.putExtra("id", urlTofetch.substring(urlTofetch.lastIndexOf("/") + 1, urlTofetch.length()));
			setSkipResumeFlag();
			startActivity(detailView);
			hostActivity.overridePendingTransition(AnimIds.start_in, 0);
		}else{
			if(feedItem != null)
			openInWebView(feedItem);
		}
	}

	private void openInWebView(MessageItem feedItem) {
		String url = "";
		Intent intent = new Intent(hostActivity,BaseWebView.class);
		if (feedItem != null && feedItem.mobileUrl != null)
			url = feedItem.mobileUrl;
		intent.putExtra("url", !url.startsWith("https://") ? "https://" + url : url);
		intent.putExtra("feed_id",feedItem != null ? feedItem.feedId : "" );
		String headerTitle = feedItem != null ? feedItem.reactionCode : null;
		intent.putExtra("headertitle", headerTitle == null ? "" : headerTitle);
		intent.putExtra("showHeaderBar", true);
		hostActivity.skipResumeFlag = true;
		startActivity(intent);
		hostActivity.overridePendingTransition(AnimIds.start_in, 0);
	}

	/**
	 * Opens the selected feed without the flagged check that openFeedDetails makes, started for
	 * result from the host.
	 */
	final void viewFeedDetails() {
		Intent intent = new Intent(getHostActivity(), FeedDetailsView.class);
		intent.putExtra("feedId", selectedFeedId);
		setSkipResumeFlag();
		getHostActivity().startActivityForResult(intent, REQUEST_CODE_FEED);
	}

	/**
	 * Asks before deleting; Yes runs markFeedRead, No only closes. Back and outside touches also
	 * cancel.
	 */
	final void confirmDelete() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(hostActivity,StyleIds.AppCompatAlertDialogStyle);
		alertDialog.setTitle(StringIds.delete_feed);
		alertDialog.setMessage(StringIds.delete_feed_confirm_message);
		alertDialog.setPositiveButton(getString(StringIds.confirm_yes), new DeleteConfirmClickListener());
		alertDialog.setNegativeButton(getString(android.R.string.no), new DeleteCancelClickListener());
		alertDialog.setCancelable(true);
		AlertDialog dialog = alertDialog.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * When task creation is off only a toast shows; otherwise the feed text becomes the task
	 * title, and a non-blank channelId is passed as the project for the new task.
	 */
	final void createTaskFromFeed() {
		if (Engage.taskCreationDisabled) {
			Toast.makeText(getHostActivity(), getString(StringIds.feature_unavailable), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getHostActivity(), AdvancedTaskDetails.class);
		intent.putExtra("feed_to_task", true);
		intent.putExtra("feed_title", selectedFeed.displayName);
		intent.putExtra("feed_id", selectedFeed.feedId);
		if (selectedFeed.channelId != null && selectedFeed.channelId.trim().length() > 0) {
			intent.putExtra("createTaskForProjectID", selectedFeed.channelId);
		}
		setSkipResumeFlag();
		startActivity(intent);
	}

	/** Copies the feed's text; a toast confirms it. */
	final void copyToClipboard(MessageItem feed) {
		if (Utility.copyToClipboard(feed.displayName, (Context) getHostActivity())) {
			// Handler message what -1 with the text in obj; the same shape carries link-copied
			// text and server error text.
			Message msg = getHostActivity().handler.obtainMessage(-1, 0, 0, getString(StringIds.copied_message));
			getHostActivity().handler.sendMessage(msg);
		}
	}

	/** Downloads each attachment of the feed into the app's downloads. */
	final void saveMediaToLocal(MessageItem feed) {
		// Each attachment is requested separately with the feed id; an empty list downloads
		// nothing.
		for (unnamed.Attachment attachment : feed.attachments)
			Utility.downloadAttachment(0, attachment, getHostActivity(), getHostActivity().handler, feed.feedId);
	}

	/** Offers the link of the feed's first attachment to other apps. */
	final void sharePhoto(MessageItem feed) {
		if (feed.attachments.isEmpty())
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, feed.attachments.get(0).url);
		setSkipResumeFlag();
		startActivity(Intent.createChooser(intent, getString(StringIds.sharePhoto)));
	}

	/**
	 * Copies the selected feed's linkUrl; only a successful copy posts the confirmation message.
	 */
	private void copyFeedLink() {
		if (Utility.copyToClipboard(selectedFeed.linkUrl, (Context) getHostActivity())) {
			Message msg = getHostActivity().handler.obtainMessage(-1, 0, 0, getString(StringIds.link_copied));
			getHostActivity().handler.sendMessage(msg);
		}
	}

	/**
	 * folderName holds the page URL; an empty or null value only shows a toast.
	 */
	private void openPageLink() {
		String folderURL = selectedFeed.folderName;
		if (folderURL == null || folderURL.length() == 0) {
			Toast.makeText(getHostActivity().getApplicationContext(), "Page not available!", Toast.LENGTH_SHORT).show();
		} else {
			setSkipResumeFlag();
			Utility.openUrl(getHostActivity(), folderURL);
		}
	}

	/**
	 * Sends the request with from 9 for the selected feed, clears markedNew locally and redraws so
	 * the unread mark goes at once, then stores the feed in FeedManager.extras under its id.
	 */
	private void hideFeedFromWall() {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("from", 9);
		params.put("isDirectMessage", false);
		params.put("fromTab", "");
		RequestUtility.fetchUrlWithParams(getHostActivity(), selectedFeed.feedId, params);
		selectedFeed.markedNew = false;
		refreshFeedList();
		FeedManager.extras.put(selectedFeed.feedId, selectedFeed != null ? selectedFeed : "");
	}

	/**
	 * optionsList holds string resource ids shown as a list dialog. The title gets 20dp top and
	 * bottom and 10dp sides, since padd/2 is taken for left and right; the dialog shows only while
	 * the host is alive, and an empty list shows nothing.
	 */
	private void showFeedOptions(ArrayList<Integer> optionsList) {
		if (!optionsList.isEmpty()) {
			int[] items = new int[optionsList.size()];
			for (int i = 0; i < optionsList.size(); i++)
				items[i] = optionsList.get(i);
			optionsDialog = UiUtils.showListDialog(items, hostActivity, new com.ms.engage.ui.ColleagueMenuClickListener(this, (byte) 0),ColorIds.options_dialog_color);
			int padd=Utility.dpToPx(20,hostActivity);
			View titleView=optionsDialog.findViewById(ViewIds.options_dialog_title);
			titleView.setPadding(padd/2,padd,padd/2,padd);
			((TextView) optionsDialog.findViewById(ViewIds.options_dialog_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			((TextView) optionsDialog.findViewById(ViewIds.options_dialog_title)).setText(menuHeading);
			if (UiUtils.isActivityAlive(hostActivity))
				optionsDialog.show();
		}
	}

	/**
	 * The task id is the segment after the last slash, cut at '?' when present. Example:
	 * ".../tasks/77?x=1" and ".../tasks/77" both give "77"; a null folderName gives "".
	 */
	final void openTaskDetails(MessageItem feedItem) {
		String urlTofetch = feedItem.folderName;
		String taskId = "";
		if (urlTofetch != null) {
			if (urlTofetch.contains("?"))
				taskId = urlTofetch.substring(urlTofetch.lastIndexOf('/') + 1, urlTofetch.lastIndexOf('?'));
			else
				taskId = urlTofetch.substring(urlTofetch.lastIndexOf('/') + 1, urlTofetch.length());
		}
		Intent detailView = new Intent(getHostActivity(), AdvancedTaskDetails.class);
		detailView.putExtra("task_id", taskId);
		detailView.putExtra("FROM_LINK", true);
		setSkipResumeFlag();
		startActivity(detailView);
	}

	/**
	 * Decides whether the session cookie may be appended to a URL. It requires https and a
	 * host equal to Engage.domain + "." + Engage.serverHost, compared ignoring case. A null URL or
	 * a URL with no host is refused.
	 */
	private static boolean isOwnServerUrl(String url) {
		if (url == null)
			return false;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		return host != null && "https".equalsIgnoreCase(scheme)
				&& host.equalsIgnoreCase(Engage.domain + "." + Engage.serverHost);
	}

	/**
	 * Same rule as openTaskDetails: "a/b/55?q" gives "55" and "a/b/55" gives "55".
	 */
	private static String extractIdFromUrl(String urlWithTask) {
		return urlWithTask.contains("?")
				? urlWithTask.substring(urlWithTask.lastIndexOf('/') + 1, urlWithTask.lastIndexOf('?'))
				: urlWithTask.substring(urlWithTask.lastIndexOf('/') + 1, urlWithTask.length());
	}

	/**
	 * Two or more links show a chooser whose choice goes to ChoiceDialogListener; a single link
	 * opens directly; null does nothing.
	 */
	final void showFeedLinks() {
		if (feedLinks != null) {
			if (feedLinks.size() > 1) {
				new android.app.AlertDialog.Builder(getHostActivity()).setTitle(getString(StringIds.select_link))
						.setItems(feedLinks.toArray(new CharSequence[feedLinks.size()]), new ChoiceDialogListener()).create().show();
			
			} else
				openLinkAt(0);
		}
	}

	/**
	 * position indexes feedLinks in the order the chooser lists them.
	 */
	void openLinkAt(int position) {
		Intent intent = new Intent(getHostActivity(), LinkShare.class);
		intent.putExtra("link", feedLinks.get(position));
		setSkipResumeFlag();
		startActivity(intent);
	}

	/**
	 * The first entry of the resource array is dropped; a featured feed gets an extra unclassify
	 * choice and a change-category title. The current bucket picks the preselected row, and
	 * SortOptionClickListener handles the choice.
	 */
	private void showCategoryDialog() {
		selectedCategory = selectedFeed.bucket;
		String dialogTitle = getString(StringIds.classify_feed);
		List<String> bucketList = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.classify_to_bucket)));
		bucketList.remove(0);
		if (selectedFeed.isFeatured) {
			bucketList.add(getString(StringIds.unclassify_option));
			dialogTitle = getString(StringIds.change_category);
		}
		String[] words = bucketList.toArray(new String[0]);
		int selectedIndex = Utility.getChatTypeCode(selectedCategory);
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity,StyleIds.AppCompatAlertDialogStyle);
		RadioOptionAdapter3 listAdapter = new RadioOptionAdapter3(hostActivity, LayoutIds.select_layout, words, selectedIndex);
		ListView listView = new ListView(hostActivity);
		listView.setAdapter(listAdapter);
		listView.setClickable(true);
		listView.setItemsCanFocus(false);
		listView.setSelection(selectedIndex);
		listView.setOnItemClickListener(new SortOptionClickListener(words));
		listView.setDivider(null);
		listView.setPadding(0,Utility.dpToPx(10,hostActivity),0,0);
		builder.setView(listView);
		categoryDialog = builder.create();
		categoryDialog.setTitle(dialogTitle);
		categoryDialog.show();
	}

	/**
	 * Does nothing when no choice was made or it equals the current bucket ignoring case. "N"
	 * unpins: the feed leaves the groups when loadingFlag is set, and its bucket is cleared. Any
	 * other value pins it: removed from its old group, marked featured and, under loadingFlag,
	 * prepended to that bucket's list, created if missing, and to the pinned list.
	 */
	void updateCategory() {
		if (selectedCategory != null && !selectedCategory.equalsIgnoreCase(selectedFeed.bucket)) {
			String oldGroup = selectedFeed.bucket;
			// An empty old bucket is reported to watchFeed as "N", e.g. bucket null and choice "X"
			// sends ("N", "X").
			if (oldGroup == null || oldGroup.length() == 0)
				oldGroup = "N";

			String pinned = selectedCategory.equalsIgnoreCase("N") ? "N" : "Y";
			if (pinned.equalsIgnoreCase("Y")) {
				FeedManager.getInstance();
				FeedManager.removeFromGroupMap(selectedFeed);
				selectedFeed.isFeatured = true;
				selectedFeed.bucket = selectedCategory;
				if (ChatDataManager.loadingFlag) {
					ArrayList<MessageItem> al = FeedManager.feedsByGroup.get(selectedCategory);
					if (al == null) {
						al = new ArrayList<>();
						FeedManager.feedsByGroup.put(selectedCategory, al);
					}
					FeedManager.getInstance();
					FeedManager.prependToList(selectedFeed, al);
					FeedManager.getInstance();
					FeedManager.prependPinned(selectedFeed);
				}
			} else {
				if (ChatDataManager.loadingFlag) {
					FeedManager.getInstance();
					FeedManager.removeFeedFromGroups(selectedFeed);
				}
				selectedFeed.isFeatured = false;
				selectedFeed.bucket = null;
			}
			refreshFeedList();
			RequestUtility.watchFeed(oldGroup, selectedCategory, selectedFeed, getHostActivity());
		}
	}

	final void openPostDetail(){
		if(selectedFeed != null){
			Intent intent = new Intent(getHostActivity(),NewReaderPostDetailActivity.class);
			String url = "https://"+selectedFeed.mobileUrl;
			if(selectedFeed.mobileUrl == null)
				url = selectedFeed.linkUrl;
			intent.putExtra("url",url);
			intent.putExtra("feed_id",selectedFeed.feedId);	
			intent.putExtra("id", url.substring(url.lastIndexOf("/") + 1, url.length()));
			intent.putExtra("projectID", selectedFeed.channelId);
			intent.putExtra("post_type",selectedFeed.viewType);
			intent.putExtra("headertitle", selectedFeed.reactionCode == null ?"":selectedFeed.reactionCode);
			intent.putExtra("showHeaderBar", true);
			setSkipResumeFlag();
			startActivity(intent);
			getHostActivity().overridePendingTransition(AnimIds.start_in, 0);
		}
	}

	// recycle feed views
	final void refreshFeedList() {
		if (feedAdapter == null) {
			feedAdapter = new FeedAdapter(getHostActivity(), getHostActivity(), FeedManager.groupFeeds,getHostActivity().handler,selfRef.get(),selfRef.get(),selfRef.get(), recyclerView);
			UiUtils.setupRecyclerList(recyclerView,ViewIds.recycler_empty_view, hostActivity, refreshLayout);
			feedAdapter.setHasFailed(false);
			recyclerView.setAdapter(feedAdapter);
			feedAdapter.chartListener = selfRef.get();
		} else {
			feedAdapter.setItems(FeedManager.groupFeeds);
			// The more-items footer stays on while there are feeds and no no-more-feeds message
			// has arrived; once feedLoadFailed is set it stays off for this fragment.
			if(FeedManager.groupFeeds.size() != 0 && !feedLoadFailed){
				feedAdapter.setHasMoreItems(true);
			}else
				feedAdapter.setHasMoreItems(false);
			feedAdapter.setHasFailed(false);
			feedAdapter.resetLoading();
			feedAdapter.notifyDataSetChanged();
		}
		// Shows the list and the refresh layout again, undoing the hidden state loadFeedsIfNeeded
		// sets while the first page loads.
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.requestFocus();
		refreshLayout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// Share opens ShareScreen with shareValue 207, started for result from the host.
		if (id == ViewIds.share_button) {
			if (view.getTag() != null && view.getTag() instanceof MessageItem) {
				MessageItem feedItem = (MessageItem) view.getTag();
				Intent intent = new Intent(getHostActivity(),ShareScreen.class);
				intent.putExtra("shareValue", 207);
				intent.putExtra("feedId", feedItem.feedId);
				setSkipResumeFlag();
				getHostActivity().startActivityForResult(intent, REQUEST_CODE_FEED);
			}
		} else if (id == ViewIds.like_button) {
			if (view.getTag() != null && view.getTag() instanceof MessageItem) {
				MessageItem feedItem = (MessageItem) view.getTag();
				// typeIndex 6 opens details focused on comments; 3 sends an "ALL" reaction and
				// sets notified; otherwise, unless typeIndex is 4 or the feed allows a single
				// reaction, the reaction popup opens at the button; a remaining feed gets a plain
				// like only when not yet notified.
				int index = feedItem.typeIndex;
				if(index != -1 && index == 6){
					openFeedDetails(feedItem.feedId,true);
				}else if(index != -1 && index == 3){
					likeFeed(feedItem,"ALL");
					feedItem.notified = true;
					refreshFeedList();
				}else if(index != 4 && !feedItem.singleReaction){
					popupDialog = UiUtils.showReactionDialog(feedItem,view,statusBarHeight,10,getHostActivity(),selfRef.get());
					popupDialog.show();
				}else if(!feedItem.notified){
					likeFeed(feedItem,"ALL");
				}
			}
		} else if (id == ViewIds.share_to_colleague_button) {
			// Same launch as shareFeed: shareValue 217 with the feed text and colleague flags.
			if (view.getTag() != null && view.getTag() instanceof MessageItem) {
				MessageItem feedTmp = (MessageItem) view.getTag();
				Intent intent = new Intent(getHostActivity(),ShareScreen.class);
				intent.putExtra("shareValue", 217);
				intent.putExtra("feedId", feedTmp.feedId);
				intent.putExtra("data", feedTmp.displayName);
				intent.putExtra("isDirectMessage",false);
				intent.putExtra("isProject",false);
				intent.putExtra("isColleague",true);
				setSkipResumeFlag();
				getHostActivity().startActivityForResult(intent, REQUEST_CODE_FEED);
			}
		} else if (id == ViewIds.feed_text) {
			// Tapping the text or the title opens details by itemId.
			if(view.getTag() != null && view.getTag() instanceof  MessageItem){
				MessageItem feedTmp = (MessageItem) view.getTag();
				openFeedDetails(feedTmp.itemId,false);
			}
		} else if (id == ViewIds.feed_title_text) {
			if(view.getTag() != null && view.getTag() instanceof  MessageItem){
				MessageItem feedTmp = (MessageItem) view.getTag();
				openFeedDetails(feedTmp.itemId,false);
			}
		} else if (id == ViewIds.post_link_layout || id == ViewIds.post_link_image) {
			
			if(view.getTag() != null && view.getTag() instanceof MessageItem){
				MessageItem feedTmp = (MessageItem) view.getTag();
				// Only positive item ids are handled; post-like view types are routed by type
				// below and other types open details.
				if (Integer.parseInt(feedTmp.itemId) > 0) {
					if (feedTmp.viewType != null && (feedTmp.viewType.equals("P") || feedTmp.viewType.equals("C") || feedTmp.viewType.equals("G") || feedTmp.viewType.equals("W")|| feedTmp.viewType.equals("I")
							|| feedTmp.viewType.equals("S") || feedTmp.viewType.equals("TR") || feedTmp.viewType.equals("T"))) {
							if(selfRef == null || selfRef.get() == null)
								return;
							String urlTofetch = "";
							if(feedTmp.mobileUrl != null && feedTmp.mobileUrl.length()>0 && feedTmp.mobileUrl.contains("https://")){
								urlTofetch = feedTmp.mobileUrl;
							}else
								urlTofetch = "https://"+feedTmp.mobileUrl;
						// TR prefers folderName as its URL; the session cookie is appended only
						// for the app's own server, after '&' when a query exists, else after '?'.
						if(feedTmp.viewType.equals("TR")){
							StringBuilder finalUrl = new StringBuilder();
							if(feedTmp.folderName != null && !feedTmp.folderName.isEmpty())
								urlTofetch = feedTmp.folderName;
							finalUrl.append(urlTofetch);
							if(isOwnServerUrl(urlTofetch)) {
								if(urlTofetch.contains("?"))
									finalUrl.append("&");
								else
									finalUrl.append("?");
								finalUrl.append(Utility.getSessionCookie());
							}
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(finalUrl.toString()));
							setSkipResumeFlag();
							startActivity(intent);
						}else if(feedTmp.viewType.equals("I")){
							openIdeaDetail(feedTmp);
						}else if(feedTmp.viewType.equals("S")){
							openCampaignDetail(feedTmp);
						}else if(feedTmp.viewType.equals("T")){
							openTaskDetails(feedTmp);
						}else{
							Log.e(TAG, feedTmp.generated+" "+!feedTmp.flagged);
							// A generated, unflagged post is acknowledged by the id after its last
							// slash instead of being opened, and only when online; then the first
							// post_link_layout under the root loses its click listener.
							if (feedTmp.generated && !feedTmp.flagged) {
								if(Utility.isNetworkConnected2(getHostActivity())) {
									RequestUtility.acknowledgePost(getHostActivity(), urlTofetch.substring(urlTofetch.lastIndexOf("/") + 1, urlTofetch.length()),Engage.myUserId);
									rootLayout.findViewById(ViewIds.post_link_layout).setOnClickListener(null);
								}
							}else{
								// Other posts open the reader screen; linkUrl replaces the URL
								// when mobileUrl is null.
								Intent intent = new Intent(getHostActivity(),NewReaderPostDetailActivity.class);
								if(feedTmp.mobileUrl == null)
									urlTofetch = feedTmp.linkUrl;
								intent.putExtra("url",urlTofetch);
								intent.putExtra("feed_id",feedTmp.feedId);
								intent.putExtra("id", urlTofetch.substring(urlTofetch.lastIndexOf("/") + 1, urlTofetch.length()));
								intent.putExtra("projectID", feedTmp.channelId);
								intent.putExtra("post_type",feedTmp.viewType);
								intent.putExtra("headertitle", feedTmp.reactionCode != null ? feedTmp.reactionCode : "");
								intent.putExtra("showHeaderBar", true);
								setSkipResumeFlag();
								startActivity(intent);
								getHostActivity().overridePendingTransition(AnimIds.start_in, 0);
							}
					  }	
					}else {
						openFeedDetails(feedTmp.itemId,false);
					}
				}
			}
		} else if (id == ViewIds.remove_feed_button) {
			// Removes the feed everywhere and closes the action dialog that feed_menu_button
			// stored.
			if(view.getTag() != null && view.getTag() instanceof MessageItem){
				MessageItem feedItem = (MessageItem) view.getTag();
				FeedManager.getInstance();
				FeedManager.removeFeedEverywhere(feedItem.feedId);
				actionDialog.cancel();
				refreshFeedList();
			}
		} else if (id == ViewIds.like_count_text) {
			if(view.getTag() != null && view.getTag() instanceof MessageItem){
				MessageItem feedItem = (MessageItem) view.getTag();
				// The shared contact lists are emptied before the likers screen opens.
				ChatDataManager.contactsVector.clear();
				ChatDataManager.contactsByLetter.clear();
				Intent likeMembers = new Intent(getHostActivity(), LikeMembersListView.class);
				likeMembers.putExtra("feedId", feedItem.feedId);
				setSkipResumeFlag();
				getHostActivity().startActivityForResult(likeMembers,REQUEST_CODE_FEED);
			}
		}
		else if (id == ViewIds.comment_button) {
			// Post-like types open the comment list, passing attachmentCount as the comment count;
			// other types open details focused on comments.
			if(view.getTag() != null && view.getTag() instanceof MessageItem){
				MessageItem feedItem = (MessageItem) view.getTag();
				if(feedItem.viewType!=null && (feedItem.viewType.equals("P") || feedItem.viewType.equals("C") || feedItem.viewType.equals("G") || feedItem.viewType.equals("W") 
									  || feedItem.viewType.equals("I") || feedItem.viewType.equals("S") || feedItem.viewType.equals("TR") || feedItem.viewType.equals("T"))) {
					Intent comments = new Intent(getHostActivity(), PostCommentListView.class);
					comments.putExtra("feedId", feedItem.feedId);
					comments.putExtra("title", feedItem.fromId);
					comments.putExtra("canComment", feedItem.enabled);
					comments.putExtra("isPostRefreshed", true);
					comments.putExtra("projectId", feedItem.channelId);
					comments.putExtra("commentCount", feedItem.attachmentCount);
					getHostActivity().skipResumeFlag = true;
					startActivity(comments);
				}else
					openFeedDetails(feedItem.feedId,true);
			}
		} else if (view.getId() == ViewIds.poll_option) {
			// Votes only when online. Shared feeds vote with an empty comment, cached feeds ask
			// for a comment first, and others send the option's text as the comment.
			if (Utility.isNetworkConnected2(getHostActivity()) && view.getTag() != null && view.getTag() instanceof HashMap) {
				HashMap<String,Object> dataMap = (HashMap<String, Object>) view.getTag();
				final MessageItem feed =  (MessageItem)dataMap.get("feed");
				String optionID = (String) dataMap.get("optionID");
				if(feed != null){
					if(feed.shared){
							sendComment(optionID, "", feed);
					}else{
						String optionString = (String) dataMap.get("optionString");
						if (feed.cached) {
							inputDialog = new AppCompatDialog(getHostActivity(), StyleIds.AppCompatAlertDialogStyle);
							String dialogTitle = getString(StringIds.comment_dialog_title);
							inputDialog.setContentView(LayoutIds.alert_dialog_2);
							inputDialog.findViewById(ViewIds.dialog_header).setVisibility(View.GONE);
							inputDialog.findViewById(ViewIds.dialog_message_text).setVisibility(View.VISIBLE);
							inputDialog.findViewById(ViewIds.dialog_input_layout).setVisibility(View.VISIBLE);
							inputDialog.setTitle(dialogTitle);
							final EditText editBody = (EditText) inputDialog.findViewById(ViewIds.dialog_input_text);
							editBody.setHint(getString(StringIds.comment_hint));
							((TextView)inputDialog.findViewById(ViewIds.dialog_message_text)).setText(String.format(getString(StringIds.poll_comment_format), optionString));
							editBody.setFocusable(true);
							inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							Button saveBtn = (Button) inputDialog.findViewById(ViewIds.dialog_ok_button);
							saveBtn.setText(StringIds.submit_label);
							Button cancelBtn = (Button) inputDialog.findViewById(ViewIds.dialog_cancel_button);
							saveBtn.setOnClickListener(new SaveInputClickListener(editBody,optionID,feed));
							cancelBtn.setOnClickListener(new CancelInputClickListener(editBody));
							inputDialog.show();
						} else {
							
							sendComment(optionID, optionString, feed);
						}
					}
				}
			}
		} else if (view.getId()==ViewIds.intent_link) {
			// The tag holds a ready Intent, started for result from the host.
			if(view.getTag() != null && view.getTag() instanceof Intent){
				setSkipResumeFlag();
				getHostActivity().startActivityForResult((Intent) view.getTag(),REQUEST_CODE_FEED);
			}
		}else if (id == ViewIds.like_reaction_count) {
			// Each reaction count opens the member list filtered by that reaction's name.
			showLikeMembers(((MessageItem) view.getTag()).feedId,"Like");
		}else if (id == ViewIds.superlike_reaction_count) {
			showLikeMembers(((MessageItem) view.getTag()).feedId,"SuperLike");
		} else if (id == ViewIds.haha_reaction_count) {
			showLikeMembers(((MessageItem) view.getTag()).feedId,"Haha");
		} else if (id == ViewIds.yay_reaction_count) {
			showLikeMembers(((MessageItem) view.getTag()).feedId,"Yay");
		} else if (id == ViewIds.wow_reaction_count) {
			showLikeMembers(((MessageItem) view.getTag()).feedId,"Wow");
		} else if (id == ViewIds.sad_reaction_count) {
			showLikeMembers(((MessageItem) view.getTag()).feedId,"Sad");
		} else if (id == ViewIds.like_reaction) {
			// The tag map carries the feed and a type of "do" or "undo"; the popup closes first,
			// then the reaction is added or removed.
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			MessageItem feedItem = (MessageItem) map.get("feed");
			String type = (String) map.get("type");
			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do"))
				likeFeed(feedItem,"Like");
			else if(type.equalsIgnoreCase("undo"))
				unlikeFeed(feedItem, "Like");
		} else if (id == ViewIds.superlike_reaction) {
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			MessageItem feedItem = (MessageItem) map.get("feed");
			String type = (String) map.get("type");
			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do"))
				likeFeed(feedItem,"SuperLike");
			else if(type.equalsIgnoreCase("undo"))
				unlikeFeed(feedItem, "SuperLike");
		} else if (id == ViewIds.haha_reaction) {
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			MessageItem feedItem = (MessageItem) map.get("feed");
			String type = (String) map.get("type");
			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do"))
				likeFeed(feedItem,"Haha");
			else if(type.equalsIgnoreCase("undo"))
				unlikeFeed(feedItem, "Haha");
		}else if (id == ViewIds.yay_reaction) {
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			MessageItem feedItem = (MessageItem) map.get("feed");
			String type = (String) map.get("type");
			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do"))
				likeFeed(feedItem,"Yay");
			else if(type.equalsIgnoreCase("undo"))
				unlikeFeed(feedItem, "Yay");
		}else if (id == ViewIds.wow_reaction) {
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			MessageItem feedItem = (MessageItem) map.get("feed");
			String type = (String) map.get("type");
			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do"))
				likeFeed(feedItem,"Wow");
			else if(type.equalsIgnoreCase("undo"))
				unlikeFeed(feedItem, "Wow");
		}else if (id == ViewIds.sad_reaction) {
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			MessageItem feedItem = (MessageItem) map.get("feed");
			String type = (String) map.get("type");
			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do"))
				likeFeed(feedItem,"Sad");
			else if(type.equalsIgnoreCase("undo"))
				unlikeFeed(feedItem, "Sad");
		} else if (view.getId() == ViewIds.feed_menu_button) {
			// Keeps the dialog in actionDialog so remove_feed_button can cancel it.
			if(view.getTag() != null && view.getTag() instanceof MessageItem){
				MessageItem feed = (MessageItem) view.getTag();
				actionDialog = Utility.showTaggedDialog(feed, getHostActivity(),selfRef.get());
			}
		}else if (id == ViewIds.feed_item_container) {
			// The tag is the groupFeeds index itself, with no minus-one shift as in onItemClick.
			int position = (Integer) view.getTag();
			if (view.getId() != -1) {
				try {
					selectedFeed = FeedManager.groupFeeds.get(position);
					selectedFeedId = selectedFeed.itemId;
					selectedFeed.forwardable = false;
					if(Integer.parseInt(selectedFeedId)>0)
						openFeedDetails(selectedFeedId,false);
					else if(Integer.parseInt(selectedFeedId)<0 && selectedFeed.layoutMode == 3){
						if(Utility.isNetworkConnected2(getHostActivity())){
							refreshFeedList();
							shareWallPost(selectedFeed);
						}else{
							Toast.makeText(getHostActivity(), getString(StringIds.network_error), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		} else if (view.getId() == ViewIds.mark_read_button) {
			// For mark-read, copy-link and classify, the tag is the index; the selection is set
			// before the action reads it.
			int position = (Integer) view.getTag();
			selectedFeed = FeedManager.groupFeeds.get(position);
			selectedFeedId = selectedFeed.feedId;
			hideFeedFromWall();
		} else if (view.getId() == ViewIds.copy_link_button) {
			int position = (Integer) view.getTag();
			selectedFeed = FeedManager.groupFeeds.get(position);
			selectedFeedId = selectedFeed.feedId;
			copyFeedLink();
		} else if (view.getId() == ViewIds.classify_button) {
			int position = (Integer) view.getTag();
			selectedFeed = FeedManager.groupFeeds.get(position);
			selectedFeedId = selectedFeed.feedId;
			showCategoryDialog();
		} else if (view.getId() == ViewIds.more_options_button) {
			// The tag map gives the index, the option resource ids and the links; selection state
			// is loaded before the options dialog shows.
			HashMap<String, Object> map = (HashMap<String, Object>) view.getTag();
			int pos = (Integer) map.get("pos");
			ArrayList<Integer> menuOptions = (ArrayList<Integer>) map.get("optionList");
			feedLinks = (List<String>) map.get("feedLink");
			selectedItemId = id;
			selectedFeed =  FeedManager.groupFeeds.get(pos);
			loadSelectedFeedState();
			showFeedOptions(menuOptions);
		}else if (view.getId() == ViewIds.campaign_link) {
			// Opens the campaign of the feed at the tagged index.
			int pos = (Integer)view.getTag();
			Intent detailView = new Intent(getHostActivity(), IdeaCampaignDetailActivity.class);
			detailView.putExtra("id", FeedManager.groupFeeds.get(pos).campaignId);
			hostActivity.skipResumeFlag = true;
			startActivity(detailView);
			hostActivity.overridePendingTransition(AnimIds.start_in, 0);
		}else if (view.getId() == ViewIds.add_to_calendar_button) {
			// Opens a calendar insert: expiryTime is the title, extraLabel the location,
			// displayName the description; expiryStart and expiryDate are parsed as millisecond
			// times and fall back to now when null.
			if(view.getTag() != null && view.getTag() instanceof MessageItem){
				MessageItem eventItem = (MessageItem) view.getTag();
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra(CalendarContract.Events.TITLE, eventItem.expiryTime);
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventItem.extraLabel);
				intent.putExtra(CalendarContract.Events.DESCRIPTION,eventItem.displayName);
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,eventItem.expiryStart != null ? Long.parseLong(eventItem.expiryStart) : System.currentTimeMillis());
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventItem.expiryDate != null ? Long.parseLong(eventItem.expiryDate) : System.currentTimeMillis());
				hostActivity.skipResumeFlag = true;
				startActivity(intent);
			}
		}else if (view.getId() == ViewIds.rsvp_button) {
			if(view.getTag() != null && view.getTag() instanceof MessageItem){
				MessageItem eventItem = (MessageItem) view.getTag();
				// Kept so the submit branch can read its radio group and comment.
				rsvpDialog = UiUtils.showRsvpDialog(hostActivity,selfRef.get(),eventItem);
				rsvpDialog.show();
			}
		}else if (view.getId() == ViewIds.rsvp_submit_button) {
			// The checked button gives index 0, 1 or 2 for yes, maybe or no; with none checked
			// nothing is sent. The dialog is dismissed before updateRsvp reads its comment field.
			if (rsvpDialog != null) {
				rsvpDialog.dismiss();
				MessageItem eventItem = (MessageItem) view.getTag();
				RadioGroup group = (RadioGroup) rsvpDialog.findViewById(ViewIds.rsvp_radio_group);
				if(group.getCheckedRadioButtonId() == ViewIds.rsvp_yes ){
					updateRsvp(eventItem,0);
				}else if(group.getCheckedRadioButtonId() == ViewIds.rsvp_maybe ){
					updateRsvp(eventItem,1);
				}else if(group.getCheckedRadioButtonId() == ViewIds.rsvp_no ){
					updateRsvp(eventItem,2);
				}
				
			}
		}
	}

	/**
	 * Uses request code 4, for which onActivityResult clears the contact lists again.
	 */
	private void showLikeMembers(String feedId,String type) {
		ChatDataManager.contactsVector.clear();
		ChatDataManager.contactsByLetter.clear();
		Intent likeMembers = new Intent(getHostActivity(), LikeMembersListView.class);
		likeMembers.putExtra("feedId", feedId);
		likeMembers.putExtra("type",type);
		likeMembers.putExtra("from",1);
		setSkipResumeFlag();
		getHostActivity().startActivityForResult(likeMembers,4);
	}

	/**
	 * Same popup as the like button's reaction path.
	 */
	private void showPopupMenu(MessageItem feedItem,View view) {
		popupDialog = UiUtils.showReactionDialog(feedItem,view,statusBarHeight,10,getHostActivity(),selfRef.get());
		popupDialog.show();
	}
	
	/**
	 * Same vote flow as the poll_option branch of onClick.
	 */
	@SuppressWarnings("unchecked")
	private void handleOptionClick(View view){
		if (Utility.isNetworkConnected2(getHostActivity()) && view.getTag() != null && view.getTag() instanceof HashMap) {
			HashMap<String,Object> dataMap = (HashMap<String, Object>) view.getTag();
			final MessageItem feed =  (MessageItem)dataMap.get("feed");
			String optionID = (String) dataMap.get("optionID");
			if(feed != null){
				if(feed.shared){
						sendComment(optionID, "", feed);
				}else{
					String optionString = (String) dataMap.get("optionString");
					if (feed.cached) {
						inputDialog = new AppCompatDialog(getHostActivity(), StyleIds.AppCompatAlertDialogStyle);
						String dialogTitle = getString(StringIds.comment_dialog_title);
						inputDialog.setContentView(LayoutIds.alert_dialog_2);
						inputDialog.findViewById(ViewIds.dialog_header).setVisibility(View.GONE);
						inputDialog.findViewById(ViewIds.dialog_message_text).setVisibility(View.VISIBLE);
						inputDialog.findViewById(ViewIds.dialog_input_layout).setVisibility(View.VISIBLE);
						inputDialog.setTitle(dialogTitle);
						final EditText editBody = (EditText) inputDialog.findViewById(ViewIds.dialog_input_text);
						editBody.setHint(getString(StringIds.comment_hint));
						((TextView)inputDialog.findViewById(ViewIds.dialog_message_text)).setText(String.format(getString(StringIds.poll_comment_format), optionString));
						editBody.setFocusable(true);
						inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						Button saveBtn = (Button) inputDialog.findViewById(ViewIds.dialog_ok_button);
						saveBtn.setText(StringIds.submit_label);
						Button cancelBtn = (Button) inputDialog.findViewById(ViewIds.dialog_cancel_button);
						saveBtn.setOnClickListener(new SaveInputClickListener(editBody,optionID,feed));
						cancelBtn.setOnClickListener(new CancelInputClickListener(editBody));
						inputDialog.show();
					} else {
						
						sendComment(optionID, optionString, feed);
					}
				}
			}
		}
	}

	/**
	 * Builds the comment dialog for a poll vote; Save sends the trimmed text, sending nothing when
	 * it is empty, and both buttons clear the box and close.
	 */
	private void showCommentDialog(String optionID,String optionString,MessageItem feed) {
		inputDialog = new AppCompatDialog(getHostActivity(),StyleIds.AppCompatAlertDialogStyle);
		String dialogTitle = getString(StringIds.comment_dialog_title);
		inputDialog.setContentView(LayoutIds.alert_dialog_2);
		inputDialog.findViewById(ViewIds.dialog_header).setVisibility(View.GONE);
		inputDialog.findViewById(ViewIds.dialog_message_text).setVisibility(View.VISIBLE);
		inputDialog.findViewById(ViewIds.dialog_input_layout).setVisibility(View.VISIBLE);
		inputDialog.setTitle(dialogTitle);
		final EditText editBody = (EditText) inputDialog.findViewById(ViewIds.dialog_input_text);
		editBody.setHint(getString(StringIds.comment_hint));
		((TextView)inputDialog.findViewById(ViewIds.dialog_message_text)).setText(String.format(getString(StringIds.poll_comment_format), optionString));
		editBody.setFocusable(true);
		inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		Button saveBtn = (Button) inputDialog.findViewById(ViewIds.dialog_ok_button);
		saveBtn.setText(StringIds.submit_label);
		Button cancelBtn = (Button) inputDialog.findViewById(ViewIds.dialog_cancel_button);
		saveBtn.setOnClickListener(new SaveInputClickListener(editBody,optionID,feed));
		cancelBtn.setOnClickListener(new CancelInputClickListener(editBody));
		inputDialog.show();
	}

	/**
	 * Updates the feed locally before the server answers: a Message2 goes to the top of its
	 * comments, attachmentCount grows by one, body takes the option ids and vote counts rise. Then
	 * a POST with request code 129 is queued with the message and the list redraws. A null feed
	 * does nothing.
	 */
	final void sendComment(String optionID, String comment, MessageItem feed) {
		if(feed != null){

			String[] extraArguments = new String[4];
			extraArguments[0] = comment;
			extraArguments[1] = optionID;
			extraArguments[2] = Engage.accountId;
			extraArguments[3] = feed.feedId;

			Message2 msg = new Message2("", comment,
					Engage.myName,
					"Android", "" + System.currentTimeMillis(),
					Engage.myUserId);

			// The profile image is used when known; the value is normalized in both cases.
			if (Engage.myProfile != null && Engage.myProfile.imageUrl != null) msg.uuid = Engage.myProfile.imageUrl;
			msg.uuid = Utility.normalizeImageUrl(msg.uuid);

			msg.owner = optionID;
			msg.displayTime = msg.timestamp;
			feed.comments.insertElementAt(msg, 0);
			feed.attachmentCount += 1;
			feed.body = optionID;
			// optionID may hold several comma-separated option numbers. For example, "2,5" adds
			// one vote to voteCounts[2] and one to voteCounts[5]. Each part must parse as an int;
			// an option with no count yet starts from 0.
			Vector optionsVector = Utility.splitBy(optionID, ",");
			for (int i = 0; i < optionsVector.size(); i++) {
				int j = Integer.parseInt("" + optionsVector.get(i));
				Integer count = feed.voteCounts.get(j);
				feed.voteCounts.put(j, (count == null ? 0 : count) + 1);
			}
			// The comment goes to the feed's own comment endpoint under the API base URL.
			String url = PrefKeys.baseApiUrl + "feeds/" + feed.feedId + "/comment.json";
			HttpRequest req = new HttpRequest(1, "POST", url, Utility.getSessionCookie(),
					129, extraArguments, ChatDataManager.engageComm, getHostActivity(),  msg, 1);

			TransactionQManager.getInstance().addToSecondaryQueue(req);
			refreshFeedList();
		}
	}

	/**
	 * Same routing as the post-link branch of onClick: TR opens a browser, I, S and T open their
	 * screens, generated unflagged posts are acknowledged, and the rest open the reader.
	 */
	private void openFeedItem(MessageItem feedItem) {
		if(selfRef == null || selfRef.get() == null)
			return;
		String urlTofetch = "";
		if(feedItem.mobileUrl != null && feedItem.mobileUrl.length()>0 && feedItem.mobileUrl.contains("https://")) urlTofetch = feedItem.mobileUrl;
		else urlTofetch = "https://"+feedItem.mobileUrl;
		if(feedItem.viewType.equals("TR")){
			StringBuilder finalUrl = new StringBuilder();
			if(feedItem.folderName != null && !feedItem.folderName.isEmpty())
				urlTofetch = feedItem.folderName;
			finalUrl.append(urlTofetch);
			if(isOwnServerUrl(urlTofetch)) {
				if(urlTofetch.contains("?")) finalUrl.append("&");
				else
					finalUrl.append("?");
				finalUrl.append(Utility.getSessionCookie());
			}
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(finalUrl.toString()));
			setSkipResumeFlag();
			startActivity(intent);
		}else if(feedItem.viewType.equals("I")){
			openIdeaDetail(feedItem);
		}else if(feedItem.viewType.equals("S")){
			openCampaignDetail(feedItem);
		}else if(feedItem.viewType.equals("T")){
			openTaskDetails(feedItem);
		}else{
			Log.e(TAG, feedItem.generated+" "+!feedItem.flagged);
			if (feedItem.generated && !feedItem.flagged) {
				if(Utility.isNetworkConnected2(getHostActivity())) {
					RequestUtility.acknowledgePost(getHostActivity(), urlTofetch.substring(urlTofetch.lastIndexOf("/") + 1, urlTofetch.length()),Engage.myUserId);
					rootLayout.findViewById(ViewIds.post_link_layout).setOnClickListener(null);
				}
			}else{
				Intent intent = new Intent(getHostActivity(),NewReaderPostDetailActivity.class);
				if(feedItem.mobileUrl == null)
					urlTofetch = feedItem.linkUrl;
				intent.putExtra("url",urlTofetch);
				intent.putExtra("feed_id",feedItem.feedId);
				intent.putExtra("id", urlTofetch.substring(urlTofetch.lastIndexOf("/") + 1, urlTofetch.length()));
				intent.putExtra("projectID", feedItem.channelId);
				intent.putExtra("post_type",feedItem.viewType);
				intent.putExtra("headertitle", feedItem.reactionCode != null ? feedItem.reactionCode : "");
				intent.putExtra("showHeaderBar", true);
				setSkipResumeFlag();
				startActivity(intent);
				getHostActivity().overridePendingTransition(AnimIds.start_in, 0);
		  }
		}
	}

	/**
	 * Reacts only while the feed is still in the shared list, so a popup left over from a cleared
	 * list sends nothing.
	 */
	private void likeFeed(MessageItem feedItem,String reactionCode) {
		if (FeedManager.groupFeeds.contains(feedItem)) {
			RequestUtility.reactToFeed(feedItem, getHostActivity(),reactionCode);
			refreshFeedList();
		}
	}

	/**
	 * Same list-membership check as likeFeed before removing the reaction.
	 */
	private void unlikeFeed(MessageItem feedItem,String reactionCode) {
		if (FeedManager.groupFeeds.contains(feedItem)) {
			RequestUtility.unlikeFeed(feedItem, getHostActivity(),reactionCode);
			refreshFeedList();
		}
	}

	private void shareFeed(MessageItem feed) {
		Intent i = new Intent(getHostActivity(), ShareScreen.class);
		i.putExtra("shareValue", 217);
		i.putExtra("feedId", feed.feedId);
		i.putExtra("data", feed.displayName);
		i.putExtra("isDirectMessage",false);
		i.putExtra("isProject",false);
		i.putExtra("isColleague",true);
		setSkipResumeFlag();
		getHostActivity().startActivityForResult(i, REQUEST_CODE_FEED);
	}

	/**
	 * Shows the processing dialog, marks the feed hidden and sends the delete;
	 * handleServerResponse removes the dialog when any reply arrives.
	 */
	void markFeedRead() {
		DialogFragmentHelper.showDialogFragment(getHostActivity(),getString(StringIds.processing_message),true,SCREEN_CODE);
		FeedManager.getInstance();
		FeedManager.setFeedHidden(String.valueOf(selectedFeed.itemId), true);
		RequestUtility.deleteFeed(selectedFeed, getHostActivity());
	}

	/**
	 * An empty or missing list stops paging and posts what 2 with arg1 -131, which handleMessage
	 * shows as the no-more-feeds toast.
	 */
	@SuppressWarnings("unchecked")
	private void handleFeedList(HashMap<String, Object> data) {
		ArrayList<MessageItem> feedList = (ArrayList<MessageItem>) data.get("FEED_LIST");
		noMoreFeeds = false;
		if(feedList == null || feedList.size() == 0) {
			loadingMore = true;
			noMoreFeeds = true;
			Message msg = getHostActivity().handler.obtainMessage(2, -131, -131);
			getHostActivity().handler.sendMessage(msg);
		}
	}
	
	private void stopRefreshing(){
		if(refreshLayout!= null)
			refreshLayout.setRefreshing(false);
	}
	
	private void setSkipResumeFlag(){
		boolean isSkipResumeFlag = true;
		getHostActivity().skipResumeFlag = isSkipResumeFlag;
	}

	/**
	 * Entry point for every reply this fragment queued. request.requestCode carries the request code
	 * given to HttpRequest: 20 is the first wall page, 58 a later page, 129 a poll vote and 130 an
	 * RSVP. Each branch turns the reply into a handler message that handleMessage decodes. Cached
	 * replies are skipped entirely.
	 */
	@SuppressWarnings("unchecked")
	public final Response2 handleServerResponse(HttpRequest2 request, Response2 response) {
		// The processing dialog is removed for every reply, whatever request it answers.
		DialogFragmentHelper.removeDialogFragment(getHostActivity(),SCREEN_CODE);
		HashMap<String, Object> map = request.response.headers;
		feedsLoading = true;
		if (!response.fromCache) {
			if (response.failed) {
				int invoker = request.requestCode;
				// An error body is dropped when the error message is "Not Specified", so the
				// closing toast shows nothing.
				if(response.errorMessage != null && response.errorMessage.trim().length()>0  && response.errorMessage.equalsIgnoreCase("Not Specified"))
					response.body =null;
				// Code 6 failures forward the body with arg2 4, which handleMessage answers with a
				// redraw.
				if(invoker == 6){
					Message msg = getHostActivity().handler.obtainMessage(1, invoker, 4, response.body);
					getHostActivity().handler.sendMessage(msg);
				}
				else if (invoker == 20) {
					feedsLoading = true;
					String urlTofetch = request.params[request.params.length -1];
					if(urlTofetch != null && urlTofetch.equals(wallUserId)) {
						Message msg = getHostActivity().handler.obtainMessage(1, invoker, 4);
						getHostActivity().handler.sendMessage(msg);
					}
				}
				else if(invoker == 58){
					loadingMore = true;
					noMoreFeeds = true;
					String urlTofetch = request.params[request.params.length -1];
					if(urlTofetch != null && urlTofetch.equals(wallUserId)) {
						Message msg = getHostActivity().handler.obtainMessage(1, invoker, 4);
						getHostActivity().handler.sendMessage(msg);
					}
				}
				else if(invoker == 129){
					refreshFeedList();
				}
				else if (invoker == 367){
					DialogFragmentHelper.removeDialogFragment(hostActivity,SCREEN_CODE);
					String message = response.body;
					if(message ==null || message.length()<=0 ) message = getString(StringIds.request_done_message);
					Message msg = hostActivity.handler.obtainMessage(-1, 1, 1, message);
					hostActivity.handler.sendMessage(msg);
					if (response.headers.get("status") != null && response.headers.get("status").equals("FEED_FLAGGED")) {
						Message msg2 = hostActivity.handler.obtainMessage(1, invoker, 3);
						hostActivity.handler.sendMessage(msg2);
					}
				}else if (invoker == 342) {
					String data = response.body;
					Message msg = getHostActivity().handler.obtainMessage(1, invoker, 4, data);
					getHostActivity().handler.sendMessage(msg);
				}
				else if (invoker == 343) {
					Message msg = getHostActivity().handler.obtainMessage(1, invoker, 4, map.get("error"));
					getHostActivity().handler.sendMessage(msg);
				}
				// Any failure with a non-blank body also shows that text through a what -1
				// message.
				String message = response.body;
				if (message != null && message.trim().length() > 0) {
					Message msg = getHostActivity().handler.obtainMessage(-1, 0, 0, message);
					getHostActivity().handler.sendMessage(msg);
				}
			} else {
				int invoker = request.requestCode;
				Message msg;
				// Code 7 success is posted only when an adapter exists to redraw.
				if (invoker == 7) {
					DialogFragmentHelper.removeDialogFragment(getHostActivity(),SCREEN_CODE);
					if(feedAdapter != null){ 
						msg = getHostActivity().handler.obtainMessage(1, invoker, 3);
						getHostActivity().handler.sendMessage(msg);
					}
				} else if (invoker == 20 || invoker == 58) {
					feedsLoading = true;
					new StringBuilder("1. COLLEAGUES_WALL HashMap :: ").append(map);
					if (selfRef != null) {
						loadingMore = false;
						if(map.get("data") != null){
							HashMap<String,Object> dataMap = (HashMap<String, Object>) map.get("data");
							ArrayList<MessageItem> feedList = (ArrayList<MessageItem>) dataMap.get("FEED_LIST");
							noMoreFeeds = false;
							if(feedList == null || feedList.size() == 0) {
								loadingMore = true;
								noMoreFeeds = true;
								msg = getHostActivity().handler.obtainMessage(2, -131, -131);
								getHostActivity().handler.sendMessage(msg);
							}
						}
						String urlTofetch = request.params[request.params.length -1];
						if(urlTofetch != null && urlTofetch.equals(wallUserId)) {
							msg = getHostActivity().handler.obtainMessage(1, invoker, 3,map.get("data"));
							getHostActivity().handler.sendMessage(msg);
						}
					}
				} else if (invoker == 107) {
					DialogFragmentHelper.removeDialogFragment(getHostActivity(),SCREEN_CODE);
					Intent intent = new Intent(getHostActivity(),AdvancedTaskDetails.class);
					intent.putExtra("feed_id", selectedFeed.feedId);
					// The task id is cut between the last slash and '?' of folderName, e.g.
					// "a/tasks/12?x" gives "12".
					intent.putExtra("task_id",""+selectedFeed.folderName.substring(selectedFeed.folderName.lastIndexOf("/")+1,selectedFeed.folderName.indexOf("?")));
					setSkipResumeFlag();
					startActivity(intent);	
				} else if (invoker == 343) {
					msg = getHostActivity().handler.obtainMessage(1, invoker, 3);
					getHostActivity().handler.sendMessage(msg);
				} else if (invoker == 367) {
					DialogFragmentHelper.removeDialogFragment(hostActivity,SCREEN_CODE);
					// Code 367 success sets result 101 on the host and passes the server's success
					// message, or "" when absent.
					hostActivity.setResult(101);
					HashMap<String,Object> feedMap = (HashMap<String, Object>) map.get("data");
					String message = feedMap != null && feedMap.containsKey("success")
							? "" + ((HashMap<String, Object>) feedMap.get("success")).get("message") : "";
					msg = hostActivity.handler.obtainMessage(1, invoker, 3, message);
					hostActivity.handler.sendMessage(msg);
				}
			}
		}
		return response;
	}

	/**
	 * Codes 203, 8 and 216 are posted with the code in both args, 44 and 343 with arg2 3, and 403
	 * as what 2; anything else, or a host without a handler, posts nothing.
	 */
	public final void sendStatusMessage(int code) {

		if(getHostActivity()== null || getHostActivity().handler == null)
			return;

		if( code == 203 || code == 8 || code == 216){
			Message msg = getHostActivity().handler.obtainMessage(1, code, code);
			getHostActivity().handler.sendMessage(msg);
			return;
		}
		if (code == 44 || code == 343) {
			Message msg = getHostActivity().handler.obtainMessage(1, code, 3);
			getHostActivity().handler.sendMessage(msg);
		} else if (code == 403) {
			Message msg = getHostActivity().handler.obtainMessage(2, 403, 403);
			getHostActivity().handler.sendMessage(msg);
		}
	}

	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (msg.arg1 != 6 && msg.arg1 != 342) {
				if (msg.arg1 != 20 && msg.arg1 != 58) {
					if (msg.arg1 != 7 && msg.arg1 != 44 && msg.arg1 != 1 && msg.arg1 != 5
							&& msg.arg1 != 3 && msg.arg1 != 4 && msg.arg1 != 2 && msg.arg1 != 367) {
						// Reached only when arg1 is outside the listed set: 203, 8 and 216 redraw,
						// and 343 may toast first.
						if (msg.arg1 == 203 || msg.arg1 == 8 || msg.arg1 == 216) {
							refreshFeedList();
						} else if (msg.arg1 == 343) {
							if (msg.arg2 == 4 && msg.obj != null) {
								HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
								String message = (String) data.get("message");
								String status = (String) data.get("status");
								// The server message is shown unless the status says the post was
								// already acknowledged.
								if ((status == null || !status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED")) && message != null
										&& !message.isEmpty())
									Toast.makeText(getHostActivity(), message, Toast.LENGTH_SHORT).show();
							}
							refreshFeedList();
						}
					} else if (msg.arg2 == 3) {
						if (msg.obj != null && !("" + msg.obj).isEmpty() && getHostActivity() != null)
							Toast.makeText(getHostActivity(), "" + msg.obj, Toast.LENGTH_SHORT).show();
						// For arg1 3, obj is a feed id whose comments are re-sorted by name before
						// the redraw.
						if (msg.arg1 == 3 && msg.obj != null) {
							String fid = (String) msg.obj;
							FeedManager.getInstance();
							MessageItem mitem = FeedManager.findFeed(fid);
							if (mitem != null)
								ChatDataManager.sortContactsByName(mitem.comments);
						}
						if (getHostActivity() != null)
							refreshFeedList();
					}
				} else if (msg.arg2 == 4) {
					// A failed first page hides the spinner, then either draws the empty list or
					// stops the pull-to-refresh spinner.
					if (msg.arg1 == 20) {
						rootLayout.findViewById(ViewIds.loading_progress).setVisibility(View.GONE);
						if (FeedManager.groupFeeds.size() == 0)
							refreshFeedList();
						else if (refreshLayout != null)
							refreshLayout.setRefreshing(false);
					}
				} else if (msg.arg2 == 3) {
					// A page arrived: an empty list is still drawn so the empty view shows;
					// otherwise the list is shown and redrawn, and only the first page stops the
					// refresh spinner. Other lists are refreshed last.
					rootLayout.findViewById(ViewIds.loading_progress).setVisibility(View.GONE);
					if (FeedManager.groupFeeds.size() == 0)
						refreshFeedList();
					else if (refreshLayout != null) {
						refreshLayout.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.VISIBLE);
						refreshFeedList();
						if (msg.arg1 == 20 && refreshLayout != null)
							refreshLayout.setRefreshing(false);
					}
					UiUtils.refreshLists();
				}
			} else if (msg.arg2 == 4) {
				refreshFeedList();
			}
		} else if (msg.what == 2) {
			// -131 shows the no-more-feeds toast and sets feedLoadFailed; -203 and 403 only notify
			// an existing adapter.
			if (msg.arg1 == -131) {
				Toast.makeText(getHostActivity().getApplicationContext(), getString(StringIds.no_more_feeds), Toast.LENGTH_SHORT).show();
				feedLoadFailed = true;
			} else if (msg.arg1 == -203) {
				if (feedAdapter != null)
					feedAdapter.notifyDataSetChanged();
			} else if (msg.arg1 == 403 && feedAdapter != null) {
				feedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the platform "status_bar_height" dimension; gives 0 when not found. The value
	 * positions the reaction popup.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Every startActivity call in this class passes here. An ACTION_VIEW intent tagged with this
	 * app's package as Browser.EXTRA_APPLICATION_ID goes to DeepLinkHandler first, and when it
	 * handles the link the normal launch is skipped.
	 */
	@Override
	public void startActivity(Intent intent) {
		boolean DeepLinkUsed = false;
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			String applicationId = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
			if (TextUtils.equals(getHostActivity().getApplicationContext().getPackageName(), applicationId)) {
				DeepLinkUsed = new DeepLinkHandler(getHostActivity(),intent).handleLink();
				if(DeepLinkUsed) {
					setSkipResumeFlag();
				}
			}
		}
		if(! DeepLinkUsed)
			super.startActivity(intent);
	}

	/**
	 * Request codes REQUEST_CODE_FEED, 300, 4000 and 4 mark a return so the next onStart keeps the
	 * list, and 4 also empties the contact lists; any other code makes the next onStart clear and
	 * refetch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_FEED || requestCode == 300 || requestCode == 4000)
			returningFromActivity = true;
		else if(requestCode == 4){
			returningFromActivity = true;
			ChatDataManager.contactsByLetter.clear();
			ChatDataManager.contactsVector.clear();
		}
		else returningFromActivity = false;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only "WAL" feeds are reshared, with shareValue 203 and the feed's profileId as felixId.
	 */
	private void shareWallPost(MessageItem feedItem) {
		if(feedItem.type.equalsIgnoreCase("WAL")){
			Intent i = new Intent(getHostActivity(), ShareScreen.class);
			i.putExtra("shareValue", 203);
			i.putExtra("feedId", feedItem.feedId);
			i.putExtra("felixId", feedItem.profileId);
			setSkipResumeFlag();
			startActivity(i);
		}
	}

	/**
	 * Lazily fills the cached host; before attachment getActivity gives null.
	 */
	final ColleagueProfileView getHostActivity(){
		if (hostActivity == null)
			hostActivity = (ColleagueProfileView) getActivity();
		return hostActivity;
	}

	/**
	 * The adapter's load-more callback follows the scroll rule.
	 */
	@Override
	public final void onLoadMore() {
			loadMoreOnScroll();
	}

	/**
	 * Refreshes only when online and the list reports a scroll offset of 0; otherwise the spinner
	 * is stopped at once. The task clears the list and fetches the first page.
	 */
	@Override
	public void onRefresh() {
		ColleagueProfileView oHostActivity = hostActivity;
		if (Utility.isNetworkConnected2(oHostActivity.getApplicationContext())) {
			if (recyclerView.getScrollY() == 0){
				refreshTask = new ColleagueRefreshTask();
				refreshTask.execute();
			}else				
				refreshLayout.setRefreshing(false);
		} else
			refreshLayout.setRefreshing(false);
		
	}

	/**
	 * Same handling as the feed_item_container branch, with an unshifted index.
	 */
	private void openFeedAtPosition(View view, int position) {
		if (view.getId() != -1) {
			try {
				selectedFeed = FeedManager.groupFeeds.get(position);
				selectedFeedId = selectedFeed.itemId;
				selectedFeed.forwardable = false;
				if(Integer.parseInt(selectedFeedId)>0)
					openFeedDetails(selectedFeedId,false);
				else if(Integer.parseInt(selectedFeedId)<0 && selectedFeed.layoutMode == 3){
					if(Utility.isNetworkConnected2(getHostActivity())){
						refreshFeedList();
						shareWallPost(selectedFeed);
					}else{
						Toast.makeText(getHostActivity(), getString(StringIds.network_error), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Adapter version of onItemLongClick: the index is not shifted, the text view may be absent,
	 * and selectedItemId takes the view id.
	 */
	public final void onFeedItemLongClick(View view, int position) {
		new StringBuilder("ItemLongClick :: ").append(view.getId());
		selectedItemId = view.getId();
		feedLinks = null;
		try {
			selectedFeed = FeedManager.groupFeeds.get(position);
			new StringBuilder("ItemLongClick :: feed ").append(selectedFeed);
			loadSelectedFeedState();
			TextView details = (TextView) view.findViewById(ViewIds.feed_text);
			if (details != null) {
				URLSpan[] spans = details.getUrls();
				if (spans.length > 0) {
					feedLinks = new ArrayList<>();
					for (URLSpan span : spans) {
						String getLink = span.getURL();
						if (getLink.contains("http")) {
							feedLinks.add(getLink);
						} else if (getLink.contains("tel") || getLink.contains("mailto")) {
							int index = getLink.indexOf(":");
							String fnb = getLink.substring(index + 1);
							feedLinks.add(fnb);
						}
					}
				}
			}
			new StringBuilder("ItemLongClick :: menuHeading :: ").append(menuHeading);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Empties the shared feed list and refetches the first page from onPostExecute on the UI
	 * thread.
	 */
	private class ColleagueRefreshTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void nothing) {
			// The list is cleared and the adapter told before the fetch, so no removed rows stay
			// on screen while the first page loads.
			FeedManager.groupFeeds.clear();
			if (feedAdapter != null)
				feedAdapter.notifyDataSetChanged();
			feedsLoading = false;
			fetchColleagueWall();
		}
	}
	
	/**
	 * The chosen index maps straight into feedLinks; nothing opens when the host is gone.
	 */
	private class ChoiceDialogListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int selectedIndex) {
			Activity homeActivity = (Activity) getHostActivity();
			if(homeActivity != null)
				openLinkAt(selectedIndex);
		}
	}

	/**
	 * Closes the dialog before markFeedRead shows its processing dialog.
	 */
	private class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			markFeedRead();
		}
	}

	private class DeleteCancelClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Matches the chosen row's text against the same resources the options use, so each action's
	 * label text must stay distinct.
	 */
	private class ColleagueMenuClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (optionsDialog != null && optionsDialog.isShowing())
				optionsDialog.cancel();
			TextView textView = (TextView) v.findViewById(ViewIds.option_text);
			String itemTitle = textView.getText().toString();
			if (itemTitle.equals(getString(StringIds.open_feed_label)) || itemTitle.equals(getString(StringIds.open_feed_alt_label))
					|| itemTitle.equals(getString(StringIds.open_question_label))) {
				viewFeedDetails();
			} else if (itemTitle.equals(getString(StringIds.show_links))) {
				showFeedLinks();
			} else if (itemTitle.equals(getString(StringIds.delete_feed))) {
				confirmDelete();
			} else if (itemTitle.equals(getString(StringIds.create_label).concat(" ").concat(AppConstants.taskName))) {
				createTaskFromFeed();
			} else if (itemTitle.equals(getString(StringIds.view_idea_label))) {
				openIdeaDetail(selectedFeed);
			} else if (itemTitle.equals(getString(StringIds.view_campaign_label))) {
				openCampaignDetail(selectedFeed);
			} else if (itemTitle.equals("View " + AppConstants.taskName)) {
				openTaskDetails(selectedFeed);
			} else if (itemTitle.equals(getString(StringIds.view_type_w_label)) || itemTitle.equals(getString(StringIds.view_type_p_label))
					|| itemTitle.equals(getString(StringIds.view_type_g_label)) || itemTitle.equals(getString(StringIds.view_type_c_label))) {
				openPostDetail();
			}
		}
	}

	/**
	 * names are the dialog labels; the unclassify label maps to "N" and any other label text is
	 * used as the category itself before updateCategory runs.
	 */
	private class SortOptionClickListener implements AdapterView.OnItemClickListener {

		private String[] names;

		SortOptionClickListener(String[] names) {
			this.names = names;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedCategory = names[position].equals(getString(StringIds.unclassify_option)) ? "N" : names[position];

			if(categoryDialog != null && categoryDialog.isShowing())
				categoryDialog.cancel();

			updateCategory();
		}
	}

	/**
	 * Clears the box and closes the comment dialog without voting.
	 */
	private class CancelInputClickListener implements View.OnClickListener {

		private EditText editBody;

		CancelInputClickListener(EditText editBody) {
			this.editBody = editBody;
		}

		@Override
		public void onClick(View v) {
			editBody.setText("");
			inputDialog.dismiss();
		}
	}

	/**
	 * Holds the option ids and feed for the vote; a blank comment sends nothing, and either way
	 * the dialog closes.
	 */
	private class SaveInputClickListener implements View.OnClickListener {

		private EditText editBody;
		private String optionID;
		private MessageItem feed;

		SaveInputClickListener(EditText editBody, String optionID, MessageItem feed) {
			this.editBody = editBody;
			this.optionID = optionID;
			this.feed = feed;
		}

		@Override
		public void onClick(View v) {
			String message = editBody.getText().toString().trim();
			if (feed != null && message.length() > 0) {
				sendComment(optionID, message, feed);
			}
			editBody.setText("");
			inputDialog.dismiss();
		}
	}
	
	/**
	 * Only positive feed ids load the heading, id and hidden flag; otherwise the previous values
	 * stay. A non-numeric feedId throws.
	 */
	private void loadSelectedFeedState(){
		if(Integer.parseInt(selectedFeed.feedId) > 0){
			menuHeading = selectedFeed.fromId;
			selectedFeedId = selectedFeed.feedId;
			feedHidden = selectedFeed.forwardable;
			selectedFeed.forwardable = false;
		}
	}

	/**
	 * Reads the comment box of the current RSVP dialog.
	 */
	private String getRsvpComment() {
		return ((EditText)rsvpDialog.findViewById(ViewIds.rsvp_comment_text)).getText().toString();
	}
	
	/**
	 * Maps 0, 1 and 2 to "Y", "M" and "N"; any other index gives "M".
	 */
	private static String rsvpCodeFromIndex(int button) {
		String rsvpValue = "M";
		switch (button) {
	        case 0:
	            rsvpValue = "Y";
	            break;
	        case 1:
	            rsvpValue = "M";
	            break;
	        case 2:
	            rsvpValue = "N";
	            break;
	    }
		return rsvpValue;
	}
	
	/**
	 * Sends only when the choice differs, ignoring case, from the status held in errorCode. The
	 * previous status goes along in the map, request code 130. The local status is then updated,
	 * and a resulting "Y" adds one to attachmentCount. Example: status "M", pick yes, "Y" is sent
	 * and the count rises by one.
	 */
	private void updateRsvp(MessageItem feedTmp,int id){
		String rsvpUpdated = rsvpCodeFromIndex(id);
		String comment = getRsvpComment();

		if(! rsvpUpdated.equalsIgnoreCase(feedTmp.errorCode)) {
			String[] extraArguments = new String[4];
			extraArguments[0] = Engage.myUserId + "";
			extraArguments[1] = rsvpUpdated;
			extraArguments[2] = comment;
			extraArguments[3] = feedTmp.feedId;

			HashMap<String, Object> map = new HashMap<>();
			map.put("feed_event_status",feedTmp.errorCode);

			// Built from domain and serverHost rather than the API base URL used by the other
			// requests.
			String url = "https://" + Engage.domain + "." + Engage.serverHost + "/api/events/" + feedTmp.eventId + "/rsvp.json";

			HttpRequest req = new HttpRequest(1, "POST", url, Utility.getSessionCookie(),
					130, extraArguments, ChatDataManager.engageComm, hostActivity, map, 1);

			TransactionQManager.getInstance().addToSecondaryQueue(req);
			feedTmp.errorCode =  Utility.toRsvpStatus(rsvpUpdated);
			if(feedTmp.errorCode.equals("Y"))
				feedTmp.attachmentCount = feedTmp.attachmentCount+1;
			refreshFeedList();
		}
	}
	
	/**
	 * Same calendar mapping as the add_to_calendar branch of onClick.
	 */
	private void addToCalendar(MessageItem eventItem){
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.Events.TITLE, eventItem.expiryTime);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventItem.extraLabel);
		intent.putExtra(CalendarContract.Events.DESCRIPTION,eventItem.displayName);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,eventItem.expiryStart != null ? Long.parseLong(eventItem.expiryStart) : System.currentTimeMillis());
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventItem.expiryDate != null ? Long.parseLong(eventItem.expiryDate) : System.currentTimeMillis());
		hostActivity.skipResumeFlag = true;
		startActivity(intent);
	}

	/**
	 * The chart entry is a PieChartView; it is remembered and its option index and percentage open
	 * the poll comment list.
	 */
	@Override
	public final void onValueSelected(ChartEntry view) {
		selectedPoll = (PieChartView) view;
		Intent intent = new Intent(getHostActivity(), PollCommentsList.class);
		intent.putExtra("feedId", selectedPoll.feedId);
		intent.putExtra("optionId", "" + selectedPoll.getOptionIndex());
		intent.putExtra("percentage", "" + selectedPoll.getPercentage());
		hostActivity.skipResumeFlag = true;
		startActivityForResult(intent, REQUEST_CODE_FEED);
	}

	/**
	 * Reopens the last chosen slice's comments; nothing happens before any slice was chosen.
	 */
	@Override
	public final void onNothingSelected() {
		if (selectedPoll != null) {
			Intent intent = new Intent(getHostActivity(), PollCommentsList.class);
			intent.putExtra("feedId", selectedPoll.feedId);
			intent.putExtra("optionId", "" + selectedPoll.getOptionIndex());
			intent.putExtra("percentage", "" + selectedPoll.getPercentage());
			hostActivity.skipResumeFlag = true;
			startActivityForResult(intent, REQUEST_CODE_FEED);
		}
	}

	/**
	 * Fills the cached host as soon as the fragment attaches.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (hostActivity == null)
			hostActivity = (ColleagueProfileView) getActivity();
	}

	/**
	 * Same comment-list launch as the comment button's post-type branch.
	 */
	private void openComments(MessageItem feedItem){
		Intent comments = new Intent(getHostActivity(), PostCommentListView.class);
		comments.putExtra("feedId",feedItem.feedId);
		comments.putExtra("title",feedItem.fromId);
		comments.putExtra("canComment",feedItem.enabled);
		comments.putExtra("isPostRefreshed",true);
		comments.putExtra("projectId",feedItem.channelId);
		comments.putExtra("commentCount",feedItem.attachmentCount);
		getHostActivity().skipResumeFlag = true;
		startActivity(comments);
	}

}
