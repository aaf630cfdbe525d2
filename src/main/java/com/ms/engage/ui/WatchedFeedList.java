/*
 * Shows the user's watched feeds as a list filtered by one of five choices: all feeds, or the U,
 * I, F and R categories, picked from a title dropdown. The chosen index is kept in pinnedPosition
 * and in the PINNED_SELECTED_POS preference. It is turned into a category string that keys
 * FeedManager.feedsByGroup, and an empty string stands for FeedManager.pinnedFeeds. Fetches go out
 * through RequestUtility or the TransactionQManager queue, guarded by fetchInProgress;
 * handleServerResponse clears that guard and, for network responses, posts a handler message that
 * handleMessage turns into a redraw from the cache. Per-category loaded flags in ChatDataManager
 * decide between the loading spinner, the list, and empty text with an optional retry button.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.ArrayIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.MessageItem;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class WatchedFeedList extends FeedsList{
	
	
	private static final String TAG = "WatchedFeedList";

	/**
	 * Current category string: empty means the all-feeds list FeedManager.pinnedFeeds, otherwise
	 * it is the key looked up in FeedManager.feedsByGroup.
	 */
	private String currentCategory = "";
	
	/**
	 * Index of the selected filter: 0 for all watched feeds and 1 to 4 for U, I, F and R, as
	 * selectCategory maps them. It also picks which ChatDataManager loaded flag applies, and is
	 * saved under PINNED_SELECTED_POS.
	 */
	private int pinnedPosition;
	private SharedPreferences preferences;
	/**
	 * Set true by each method here that issues a request and reset only in handleServerResponse,
	 * so fetchFeeds, requestFeeds and refreshFeeds without clear issue nothing while a fetch is
	 * outstanding.
	 */
	private boolean fetchInProgress;
	/** Set when the menu's search is asked for. */
	boolean searchPending;
	/**
	 * A child activity returning this code makes onActivityResult pass it on to this screen's
	 * caller and finish.
	 */
	private final int resultCode = 210;
	/**
	 * Holds the most recent popup built by showWatchedFeedMenu.
	 */
	PopupWindow popupWindow6;
	
	public WatchedFeedList() {
		super();
		fetchInProgress = false;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {

	
		new StringBuilder("onCreate() - begin").append(FeedManager.pinnedFeeds).append(ChatDataManager.loadingFlag);
		
		isCustomLayout = Engage.customLayout;
		
		super.onCreate(savedInstanceState);
		// Most callbacks and listeners below go through activityRef.get() rather than this, so it
		// must be set before any of them run.
		activityRef = new WeakReference<BaseActivity>(this);
		
		preferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);			
				
		// Nothing is restored or fetched here unless PushService reports running; otherwise
		// onCreate leaves the list untouched, and onServiceStartCompleted2 does the setup and
		// first fetch.
		if(PushService.running) {
		
			// The saved position restores the last filter; a missing value defaults to 0, the
			// all-feeds view.
			pinnedPosition = preferences.getInt("PINNED_SELECTED_POS", 0);
			currentCategory = Utility.categoryForPosition(pinnedPosition);

			Intent intent = getIntent();
			// Only when the screen was opened with extras, and the saved category is not loaded or
			// its cached list is empty, is its loaded flag cleared and a fresh fetch started, so
			// the redraw below shows the loading state.
			if(intent != null && intent.getExtras() != null)
				if(!isSelectedCategoryLoaded() || isCategoryListEmpty()){
					if(pinnedPosition == 0)
						ChatDataManager.loadingFlag = false;
					else if(pinnedPosition == 1)
						ChatDataManager.unreadWatchedLoaded = false;
					else if(pinnedPosition == 2)
						ChatDataManager.importantWatchedLoaded = false;
					else if(pinnedPosition == 3)
						ChatDataManager.followedWatchedLoaded = false;
					else if(pinnedPosition == 4)
						ChatDataManager.readWatchedLoaded = false;
					
					fetchFeeds(true);
				
				}
			
			refreshFeedView(false);
		}
	}
	
	/**
	 * Builds the toolbar: back navigation, the filter dropdown titled from the saved preference,
	 * and a trailing menu button. This activity is the listener for the dropdown, the feed header
	 * and that button. actionBarHelper must already exist.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected final void setupActionBar() {
		actionBarHelper.clearActions();
		actionBarHelper.setTitleWithBack("", (AppCompatActivity) activityRef.get(), true);
		actionBarHelper.setupTitleDropdown(getResources().getStringArray(ArrayIds.watchedFilters), selectedCategoryTitle(),(ItemPickerListener) activityRef.get());
		findViewById(ViewIds.feedHeader).setOnClickListener((View.OnClickListener) activityRef.get());	
		actionBarHelper.addTrailingImageButton(DrawableIds.menuIcon, DrawableIds.menuIcon, (View.OnClickListener) activityRef.get());
	}
	
	
	/**
	 * Reads the position from preferences rather than pinnedPosition, so it reflects only
	 * committed selections; a position outside 0..4 gives an empty title.
	 */
	private String selectedCategoryTitle(){
		final int selId = preferences.getInt("PINNED_SELECTED_POS", 0);
		if (0 == selId){
			return getString(StringIds.watchedAll);
		}
		else if(1 == selId){
			return getString(StringIds.watchedTitleU);
		}
		else if(2 == selId){
			return getString(StringIds.watchedTitleI);
		}
		else if(3 == selId){
			return getString(StringIds.watchedTitleF);
		}
		else if(4 == selId){
			return getString(StringIds.watchedTitleR);
		}
		return "";
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		
		// setupActionBar uses actionBarHelper, so the ToolbarManager must exist first.
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		toolbar.setVisibility(View.VISIBLE);
		actionBarHelper = new ToolbarManager(activityRef.get(), toolbar);	
		
		// fetchFeeds runs with whatever pinnedPosition holds now. Only after the request is sent
		// is the view reset to position 0 and the all-feeds category before redrawing.
		setupActionBar();
		setFeeds(FeedManager.pinnedFeeds);
		fetchFeeds(true);
		pinnedPosition = 0;
		currentCategory = "";
		refreshFeedView(false);			
		
	}
	
	
	
	/**
	 * Returns the ChatDataManager flag for the current position: 0 gives loadingFlag, and 1 to 4
	 * give unreadWatchedLoaded to readWatchedLoaded. Any other position falls back to loadingFlag.
	 */
	private boolean isSelectedCategoryLoaded() {
		if(pinnedPosition == 0)
			return ChatDataManager.loadingFlag;

		else if(pinnedPosition == 1)					
			return ChatDataManager.unreadWatchedLoaded;
		
		else if(pinnedPosition == 2)
			return ChatDataManager.importantWatchedLoaded;
		
		else if(pinnedPosition == 3)
			return ChatDataManager.followedWatchedLoaded;
		
		else if(pinnedPosition == 4)
			return ChatDataManager.readWatchedLoaded;
		
		return ChatDataManager.loadingFlag;
    }
	
	/**
	 * Clears the same flag that isSelectedCategoryLoaded reads. A position outside 0..4 clears nothing.
	 */
	private void clearSelectedCategoryLoaded(){
		if(pinnedPosition == 0)
			ChatDataManager.loadingFlag = false;
		else if(pinnedPosition == 1)
			ChatDataManager.unreadWatchedLoaded = false;
		else if(pinnedPosition == 2)
			ChatDataManager.importantWatchedLoaded = false;
		else if(pinnedPosition == 3)
			ChatDataManager.followedWatchedLoaded = false;
		else if(pinnedPosition == 4)
			ChatDataManager.readWatchedLoaded = false;
	}
	
	/**
	 * Requests the first page of the current category, with offset 0 and an empty link id. When
	 * link is true and the category is not yet loaded, the empty placeholder is hidden so it does
	 * not show during loading. Does nothing while another fetch is outstanding.
	 */
	private void fetchFeeds(boolean link){
		
		if (!fetchInProgress){	
			if(link && !isSelectedCategoryLoaded()){
				findViewById(ViewIds.emptyPlaceholder).setVisibility(View.GONE);
				
			}
	
			// The category is recomputed from pinnedPosition each time, so callers change what is
			// fetched by setting pinnedPosition first, as onIndexChanged does.
			currentCategory = Utility.categoryForPosition(pinnedPosition);
			RequestUtility.fetchWatchedFeeds(activityRef.get(), 0, currentCategory,"");
			fetchInProgress = true;
		}
	}
	
	/**
	 * Redraws the empty or list state from ChatDataManager.pendingFlagR and whether the current
	 * category's cache is empty. With pendingFlagR true and an empty list, the first block sets
	 * the empty text, and the second shows the share dialog and empty text, adding the retry
	 * button only when showLink is true. With pendingFlagR false and an empty list, the first
	 * block shows the list views and the second only hides loading. A non-empty list always ends
	 * with the list visible.
	 */
	@Override
	protected final void refreshEmptyState(boolean showLink) {
		//to refresh empty state view
		new StringBuilder("buildList() FeedsCache.myWatchedFeedsList.isEmpty() ").append(FeedManager.pinnedFeeds.isEmpty());
		
		// The second block below can change the views set here. Both depend on isCategoryListEmpty.
		if (ChatDataManager.pendingFlagR && isCategoryListEmpty()){
			findViewById(ViewIds.loading).setVisibility(View.GONE);
			findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);
			findViewById(ViewIds.retryButton).setVisibility(View.GONE);
			((TextView) findViewById(ViewIds.list_empty)).setText(StringIds.noWatchedFeeds);
		}
		else{
			findViewById(ViewIds.loading).setVisibility(View.GONE);
			findViewById(ViewIds.list_empty).setVisibility(View.GONE);
			feedRecycler.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.VISIBLE);
		}

		if(isCategoryListEmpty() && !ChatDataManager.pendingFlagR) {

			findViewById(ViewIds.loading).setVisibility(View.GONE);
			
		} else  if(isCategoryListEmpty()){
			// Feeds are empty..
			
			findViewById(ViewIds.shareDialog).setVisibility(View.VISIBLE);
			findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);
			findViewById(ViewIds.retryButton).setVisibility(View.GONE);
			
			
			if(showLink) {
				((TextView) findViewById(ViewIds.list_empty)).setText(StringIds.noWatchedFeeds);
				findViewById(ViewIds.retryButton).setVisibility(View.VISIBLE);
				findViewById(ViewIds.retryButton).setOnClickListener((View.OnClickListener) activityRef.get());
				
				
			}
		
			findViewById(ViewIds.loading).setVisibility(View.GONE);
			} else {
			feedRecycler.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.VISIBLE);
			findViewById(ViewIds.loading).setVisibility(View.GONE);
			
		}
		
		
		
		// The options menu is invalidated last so it reflects the final view state.
		ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
	}
	
	/**
	 * Loads a further page starting at ind. The link id is the parentId of the item just before
	 * ind, so with ind 20 it is feeds.get(19).parentId, and ind 0 sends an empty link id. ind must
	 * not exceed the size of feeds. The category sent comes from pinnedPosition, not from catg.
	 */
	@Override
	protected final void requestFeeds(int ind, String catg) {
		
		if (!fetchInProgress){	
			
			currentCategory = Utility.categoryForPosition(pinnedPosition);
			
			String linkidT = "";
			
			if(ind != 0)
				linkidT = feeds.get(ind-1).parentId;
			
			RequestUtility.fetchWatchedFeeds(activityRef.get(), ind, currentCategory, linkidT);
			fetchInProgress = true;
		}

	}

	
	/**
	 * Redraws the screen for the current category. If its loaded flag is false, the loading
	 * spinner is shown and the header, share dialog and empty text are hidden. If it is loaded,
	 * the list is shown when the cache has items. When the cache is empty, showEmpty true shows
	 * the empty text with a retry button, and showEmpty false shows the empty text, or the list
	 * views when isCategoryListEmpty is false.
	 */
	@Override
	protected final void refreshFeedView(boolean showEmpty) {
		new StringBuilder("buildFeedsList() :").append(" Cache.watchedFeedRequestResponse ").append(ChatDataManager.loadingFlag).append(" FeedsCache.myWatchedFeedsList.isEmpty() : ").append(FeedManager.pinnedFeeds.isEmpty());
		
		// A loaded but empty category clears the adapter so no items from an earlier category stay
		// on screen.
		if (isSelectedCategoryLoaded() && isCategoryListEmpty()){
			findViewById(ViewIds.loading).setVisibility(View.GONE);
			findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);
			setFeeds(new ArrayList<MessageItem>());
			findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
		}
		
		// filterFeedsByCategory sets views and pinnedPosition itself; the branches below then
		// override the visibility it chose.
		filterFeedsByCategory(currentCategory,false);
			
		if(isSelectedCategoryLoaded()) {
			if (currentCategory.trim().length() == 0){
				if (!FeedManager.pinnedFeeds.isEmpty()){
					if (findViewById(ViewIds.shareDialog).getVisibility() == View.VISIBLE)
						findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
					feedRecycler.setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.VISIBLE);
					findViewById(ViewIds.loading).setVisibility(View.GONE);
					findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
				}
				else{
					if(!showEmpty){
						if(isCategoryListEmpty()){
						findViewById(ViewIds.loading).setVisibility(View.GONE);
							findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);
							findViewById(ViewIds.shareDialog).setVisibility(View.VISIBLE);
							findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
						}
						else{
							if (findViewById(ViewIds.shareDialog).getVisibility() == View.VISIBLE)
								findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
							feedRecycler.setVisibility(View.VISIBLE);
							swipeRefresh.setVisibility(View.VISIBLE);
							findViewById(ViewIds.loading).setVisibility(View.GONE);
							findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
						}
					}
					else{
						findViewById(ViewIds.shareDialog).setVisibility(View.VISIBLE);
						findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);	
						findViewById(ViewIds.retryButton).setVisibility(View.VISIBLE);
						findViewById(ViewIds.retryButton).setOnClickListener((View.OnClickListener) activityRef.get());
						findViewById(ViewIds.loading).setVisibility(View.GONE);
						findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
					}
				}
		}
			else{
				// For a named category the count is the size of its feedsByGroup list, and 0 when
				// the key is absent.
				int count = 0;
				final String catgVal = currentCategory.trim();
				ArrayList<MessageItem> pList = FeedManager.feedsByGroup.get(catgVal);
				if (pList != null && !pList.isEmpty())
					count = pList.size();

				if (count != 0){
					if (findViewById(ViewIds.shareDialog).getVisibility() == View.VISIBLE)
						findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
					feedRecycler.setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.VISIBLE);
					findViewById(ViewIds.loading).setVisibility(View.GONE);
					findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
				}
				else{
					if(!showEmpty){
						if(isCategoryListEmpty()){
							findViewById(ViewIds.loading).setVisibility(View.GONE);
							findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);
							findViewById(ViewIds.shareDialog).setVisibility(View.VISIBLE);
							findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
						}
						else{
							
							if (findViewById(ViewIds.shareDialog).getVisibility() == View.VISIBLE)
								findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
							feedRecycler.setVisibility(View.VISIBLE);
							swipeRefresh.setVisibility(View.VISIBLE);
							findViewById(ViewIds.loading).setVisibility(View.GONE);
							findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
						}
					}
					else{
						findViewById(ViewIds.shareDialog).setVisibility(View.VISIBLE);
						findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);	
						findViewById(ViewIds.retryButton).setVisibility(View.VISIBLE);
						findViewById(ViewIds.retryButton).setOnClickListener((View.OnClickListener) activityRef.get());
						findViewById(ViewIds.loading).setVisibility(View.GONE);
						findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			if (findViewById(ViewIds.shareDialog).getVisibility() == View.VISIBLE)
				findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
			findViewById(ViewIds.list_empty).setVisibility(View.GONE);
			findViewById(ViewIds.loading).setVisibility(View.VISIBLE);
			findViewById(ViewIds.feedHeader).setVisibility(View.GONE);
		}
		
	}
	

	private boolean hasCategoryFeeds() {
		if (currentCategory.trim().length() == 0)
			return !FeedManager.pinnedFeeds.isEmpty();
	   	else{
	   		String catgVal = currentCategory.trim();
	   		ArrayList<MessageItem> pList = FeedManager.feedsByGroup.get(catgVal);
	   		if (pList != null && !pList.isEmpty())
	   			return true;
	   		else
	   			return false;
	   	}
	}
	/**
	 * For the all-feeds category this is pinnedFeeds.isEmpty(). For a named category it is true
	 * only when the key exists with an empty list; an absent key counts as not empty.
	 */
	private boolean isCategoryListEmpty() {
		if (currentCategory.trim().length() == 0)
			return FeedManager.pinnedFeeds.isEmpty();
	   	else{
	   		String catgVal = currentCategory.trim();
	   		ArrayList<MessageItem> pList = FeedManager.feedsByGroup.get(catgVal);
	   		return pList != null && pList.isEmpty();
	   	}
	}
	
	@Override
	protected void onDestroy() {
		new StringBuilder("onDestroy() - begin").append(this);
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
		setupActionBar();
	}


	/**
	 * The swipe spinner mirrors fetchInProgress, but is left alone while the retry button is
	 * visible or when swipeRefresh or the retry button is absent.
	 */
	@Override
	protected final void updateRefreshSpinner() {
		if(swipeRefresh != null && findViewById(ViewIds.retryButton) != null)
			if(findViewById(ViewIds.retryButton).getVisibility() != View.VISIBLE){
				if (fetchInProgress) {
					swipeRefresh.setRefreshing(true);
				} else {
					swipeRefresh.setRefreshing(false);
				}
			}
	}




	@Override
	protected final void populateNotificationList() {

	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return true;
	}

	/**
	 * Redisplays the cached category on return; without a network, the retry button is shown when
	 * that list is empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (PushService.running) {
			if (Utility.isNetworkAvailable(this))
				filterFeedsByCategory(currentCategory,false);
			else
				filterFeedsByCategory(currentCategory,true);
		}
	}

	/**
	 * Refetches the current category through the secondary request queue; clear true sends even
	 * while another fetch is outstanding. The offset index is the size of the category's cached
	 * list: with currentCategory U and 20 items cached under U, the URL ends with &marked_as=U and
	 * the index argument is 20. Before queuing, a what 2, arg1 -130 message is posted, which
	 * handleMessage turns into the loading or list state.
	 */
	@Override
	protected final void refreshFeeds(boolean clear) {
		if(!fetchInProgress || clear){
			int index = FeedManager.pinnedFeeds.size();
			String urlStr = PrefKeys.SERVER_URL+ "feeds/watched.json?all_comments=N&exclude_dm=true";
			currentCategory = Utility.categoryForPosition(pinnedPosition);
			// When currentCategory is the empty string this still appends marked_as with an empty
			// value, and the index then comes from pinnedFeeds.
			if(currentCategory != null){ 
				urlStr = urlStr +"&marked_as="+ currentCategory;
				index = removeCachedFeed(currentCategory).size();
			}
			String strings[] = {Engage.userId, ""+0, ""+index, "2",	"", 
					"Y"};
			final Message obtainMessage = uiHandler.obtainMessage(2,-130,-130);
			uiHandler.sendMessage(obtainMessage);
			HttpRequest localHttpRequestBuilder = new HttpRequest(1, "GET", urlStr, Utility.getRequestHeaders(), 47, strings, ChatDataManager.engageComm, activityRef.get(), currentCategory,1);
			TransactionQManager.getInstance().addToSecondaryQueue(localHttpRequestBuilder);
			// Cleared again in handleServerResponse when the response arrives.
			fetchInProgress = true;
		}
	}

	/**
	 * Makes catg the current category and shows its cached list or the empty text for it. When the
	 * list is empty, showRetry also shows the retry button; otherwise the retry button is
	 * hidden.
	 */
	private void filterFeedsByCategory(String catg, boolean showRetry) {
		// currentCategory is assigned first, so every later check in this method, and the callers'
		// next redraw, uses catg.
		currentCategory = catg;
		
		new StringBuilder("filterFeedsByCategoryType() - BEGIN").append(catg).append(currentCategory);
		
		ArrayList<MessageItem> filteredFeeds = new ArrayList<MessageItem>();
		filteredFeeds.clear();
		
		// removeCachedFeed never returns null, so an unknown category is treated here as an empty
		// list.
		filteredFeeds = removeCachedFeed(catg);
		
		new StringBuilder("filterFeedsByCategoryType() - BEGIN").append(filteredFeeds);
		
		if (0 == filteredFeeds.size()){
			// The empty text is chosen by catg ignoring case. For example, catg "u" shows
			// noWatchedFeedsU, while the empty string or any other value falls back to
			// noWatchedFeeds.
			String msgTag = getString(StringIds.noWatchedFeeds);
			

			if (catg.equalsIgnoreCase("I")){
				msgTag = getString(StringIds.noWatchedFeedsI);
			}
			else if (catg.equalsIgnoreCase("U")){
				msgTag = getString(StringIds.noWatchedFeedsU);
			}
			else if (catg.equalsIgnoreCase("F")){
				msgTag = getString(StringIds.noWatchedFeedsF);
			}
			else if (catg.equalsIgnoreCase("R")){
				msgTag = getString(StringIds.noWatchedFeedsR);
			}
			
			((TextView) findViewById(ViewIds.list_empty)).setText(msgTag);
			findViewById(ViewIds.shareDialog).setVisibility(View.VISIBLE);
			findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);
			if(findViewById(ViewIds.retryButton).getVisibility() == View.VISIBLE){
				findViewById(ViewIds.retryButton).setVisibility(View.GONE);
			}
			findViewById(ViewIds.loading).setVisibility(View.GONE);
			findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
			// A category not yet loaded shows the loading spinner instead of the empty text just
			// set.
			if(!isSelectedCategoryLoaded()){
				if (findViewById(ViewIds.shareDialog).getVisibility() == View.VISIBLE)
					findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
				findViewById(ViewIds.list_empty).setVisibility(View.GONE);
				findViewById(ViewIds.loading).setVisibility(View.VISIBLE);
				findViewById(ViewIds.feedHeader).setVisibility(View.GONE);
			}

			// pinnedPosition follows catg: empty gives 0, otherwise one past
			// Utility.categoryIndex(catg).
			if (catg.length() != 0)
				pinnedPosition = 1+Utility.categoryIndex(catg);
			 else
				pinnedPosition = 0;
		}
		else{
			findViewById(ViewIds.loading).setVisibility(View.GONE);
			if (findViewById(ViewIds.shareDialog).getVisibility() == View.VISIBLE){
				findViewById(ViewIds.list_empty).setVisibility(View.GONE);
				findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
			}
			feedRecycler.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.VISIBLE);
			setFeeds(filteredFeeds);
			// Calls the base class's refreshFeedView, not this class's override, which itself
			// calls this method.
			super.refreshFeedView(false);
			if (catg.length() != 0)
				pinnedPosition = 1+Utility.categoryIndex(catg);
			 else
				pinnedPosition = 0;
			 
			findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
		}
		// This last step applies only to an empty list: showRetry shows the retry button with this
		// activity as its listener, otherwise the button is hidden.
		if(filteredFeeds.size() == 0)
			if(showRetry){
				findViewById(ViewIds.shareDialog).setVisibility(View.VISIBLE);
				findViewById(ViewIds.list_empty).setVisibility(View.VISIBLE);
				findViewById(ViewIds.retryButton).setVisibility(View.VISIBLE);
				findViewById(ViewIds.retryButton).setOnClickListener((View.OnClickListener) activityRef.get());
				findViewById(ViewIds.loading).setVisibility(View.GONE);
				findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
			}
			else 
				findViewById(ViewIds.retryButton).setVisibility(View.GONE);
	}
	
	
	/**
	 * Looks up the cached list for catg. A blank catg gives FeedManager.pinnedFeeds, otherwise it
	 * is the feedsByGroup entry for catg as given, untrimmed. A missing entry gives a new empty
	 * list, so the result is never null, and an existing list is returned as the same object.
	 */
	private static ArrayList<MessageItem> removeCachedFeed(String catg){
		if (catg.trim().length() == 0)
			return FeedManager.pinnedFeeds;
	   	else{
	   		ArrayList<MessageItem> pList = FeedManager.feedsByGroup.get(catg);
	   		if (pList != null)
	   			return pList;
	   		else
	   			return new ArrayList<MessageItem>();
	   	}
	}
	
	
	/**
	 * Back marks the close as user-driven and cancels the result. The menu key opens the
	 * watched-feed popup and is then passed on to the base class.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK)// handles the Hardware back button behavior
		{
			setResult(RESULT_CANCELED);
			closedByUser = true;
			return super.onKeyDown(keyCode, event);
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			showWatchedFeedMenu();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Lets resultCode 210 from a child activity travel back through this screen to its own caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == this.resultCode) {
			setResult(this.resultCode);
			finish();
		}
	}
	
	/**
	 * Back and home close the screen as user-driven and the menu button opens the popup; any other
	 * view id is left to the base class.
	 */
	@Override
	public void onClick(final View v) {

		final int vid = v.getId();
		if (vid == ViewIds.backButton || vid == ViewIds.homeButton) // Up
		{
			closedByUser = true;
			finish();
		} else if (vid == ViewIds.menuButton) {
			showWatchedFeedMenu();
		} else{
			super.onClick(v);
		}
	}
	
	/**
	 * The popup has two rows labelled with the primary and secondary menu strings, handled by
	 * WatchedFeedMenuClickListener. It is anchored top-right at x = popupMargin and y = half the
	 * action bar height plus popupMargin. Each dimension is truncated to int separately, so with a
	 * 56 px action bar and an 8 px margin, y is 28 + 8 = 36.
	 */
	private void showWatchedFeedMenu() {

		int optionTextId[] = { StringIds.watchedMenuPrimary, StringIds.watchedMenuSecondary};
		popupWindow6 = UiUtils.createListPopup(optionTextId, (Context) activityRef.get(), new WatchedFeedMenuClickListener(), getString(StringIds.watchedMenuTitle));
		final View menu = findViewById(ViewIds.menuButton);
		popupWindow6.showAtLocation(menu, Gravity.TOP| Gravity.RIGHT, (int) getResources().getDimension(ResourceIdsPrimary.popupMargin), ((int) (getResources().getDimension(ResourceIdsPrimary.actionBarHeight) / 2) + (int) getResources().getDimension(ResourceIdsPrimary.popupMargin)));
		
	}

	/**
	 * Maps a dropdown index to a category. 0 shows all feeds and fetches unless
	 * ChatDataManager.pendingFlagQ is set, and 1 to 4 show U, I, F and R. Each branch stops the
	 * swipe spinner; an index outside 0..4 changes nothing.
	 */
	private void selectCategory(int index){
		
		if (0 == index){
			filterFeedsByCategory("",false);
			if(null!=swipeRefresh) {
				swipeRefresh.setRefreshing(false);
			}
			
			if (!ChatDataManager.pendingFlagQ) {
				fetchFeeds(false);
		
			}

			
		}else if(1 == index){
			showCategory("U");
			if(null!=swipeRefresh) {
				swipeRefresh.setRefreshing(false);
			}
		}else if (2 == index){
			showCategory("I");
			if(null!=swipeRefresh) {
				swipeRefresh.setRefreshing(false);
			}
		}else if (3 == index){
			showCategory("F");
			if(null!=swipeRefresh) {
				swipeRefresh.setRefreshing(false);
			}
		}else if(4 == index){
			showCategory("R");
			if(null!=swipeRefresh) {
				swipeRefresh.setRefreshing(false);
			}
		}
	}
	


	/**
	 * With a cached entry, the cached list is shown, and when online a fetch starts if that
	 * category's loaded flag is false. With no entry, an online device fetches and shows loading,
	 * while an offline one shows the empty text with retry. In the no-entry branch the fetched
	 * category comes from pinnedPosition as the caller left it.
	 */
	private void showCategory(String catg) {
		
		if(FeedManager.feedsByGroup.get(catg)!=null) {
			if (!Utility.isNetworkAvailable(this))
				filterFeedsByCategory(catg, true);
			else {
				filterFeedsByCategory(catg, false);
				if(catg.equals("U") ){
					if (!ChatDataManager.unreadWatchedLoaded) {
						fetchFeeds(false);
					}
				} else if(catg.equals("I") ){
					if (!ChatDataManager.importantWatchedLoaded) {
						fetchFeeds(false);
					}
				} else if(catg.equals("F") ){
					if (!ChatDataManager.followedWatchedLoaded) {
						fetchFeeds(false);
					}

				} else if(catg.equals("R") ){
					if (!ChatDataManager.readWatchedLoaded) {
						fetchFeeds(false);
					}

				}
			}
		}

		else{
			if (Utility.isNetworkAvailable(this))  {
				fetchFeeds(false);
				findViewById(ViewIds.list_empty).setVisibility(View.GONE);
				findViewById(ViewIds.loading).setVisibility(View.VISIBLE);
			}
			else
				filterFeedsByCategory(catg,true);
			
		}
	}
	
	private static final String IMPLICIT_LOGGING = "IMPLICIT_LOGGING";
	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {
		Response2 responseinvite = super.handleServerResponse(request);
		// Cleared for every response, from cache or network, failed or not, so the next fetch is
		// allowed.
		fetchInProgress = false;
		
		new StringBuilder("cacheModified() - response.isHandled ").append(responseinvite.fromCache).append(" : ").append(currentCategory);
		
		// Only network responses notify the UI. A failure sets loadingFlag whatever the selected
		// position is. The message is what=1 with request.requestCode in arg1; arg2 is 4 on failure and 3
		// on success.
		if (!responseinvite.fromCache){
			if(responseinvite.failed){
				ChatDataManager.loadingFlag = true;
				final Message obtainMessage = uiHandler.obtainMessage(1, request.requestCode, 4);
				uiHandler.sendMessage(obtainMessage);
			}
			else{
				final Message obtainMessage = uiHandler.obtainMessage(1, request.requestCode, 3);
				uiHandler.sendMessage(obtainMessage);
			}
		}
		return responseinvite;
	}
	/**
	 * Outcome messages (what 1) come from handleServerResponse and are passed on to the base class
	 * after local handling. A what 2 message with arg1 -130 is the one refreshFeeds posts before a
	 * fetch. Other what 2 messages go straight to the base class, and other what values are
	 * ignored here.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1){
				// Failure: stop the spinner, redraw in the retry state, then refilter the current
				// category with retry enabled.
				if(msg.arg2 == 4) {
					if(null!=swipeRefresh) {
						swipeRefresh.setRefreshing(false);
					}
					refreshFeedView(true);
					filterFeedsByCategory(currentCategory,true);
				} else if(msg.arg2 == 3){
						// Success: the category is recomputed from pinnedPosition, and a null
						// result falls back to the all-feeds view.
						currentCategory = Utility.categoryForPosition(pinnedPosition);
						if (currentCategory != null)
							filterFeedsByCategory(currentCategory,false);
						else {
							currentCategory = "";
							refreshFeedView(false);
						}
						
						// The dialog fragment tagged IMPLICIT_LOGGING is removed and the refresh
						// indicator hidden on every successful outcome.
						DialogFragmentHelper.removeDialogFragment(activityRef.get(), IMPLICIT_LOGGING);
						hideRefreshing();
						// For request codes 43 and 47, Utility.handleRequestFailure and
						// UiUtils.refreshLists also run.
						if(msg.arg1 == 43 || msg.arg1 == 47) {
							Utility.handleRequestFailure(activityRef.get());
							UiUtils.refreshLists();
						}
				}
				super.handleMessage(msg);
		}
		else if(msg.what == 2){
			if (msg.arg1 == -130){
				// If the retry button is showing, the share dialog is hidden, and the view
				// switches to loading when the cached list is empty, otherwise to the list.
				if (findViewById(ViewIds.retryButton) != null && findViewById(ViewIds.retryButton).getVisibility() == View.VISIBLE) {
					findViewById(ViewIds.shareDialog).setVisibility(View.GONE);

					if (removeCachedFeed(currentCategory) != null && removeCachedFeed(currentCategory).isEmpty()) {
						swipeRefresh.setVisibility(View.GONE);
						findViewById(ViewIds.loading).setVisibility(View.VISIBLE);
						findViewById(ViewIds.feedHeader).setVisibility(View.GONE);
					} else {
						feedRecycler.setVisibility(View.VISIBLE);
						swipeRefresh.setVisibility(View.VISIBLE);
						findViewById(ViewIds.feedHeader).setVisibility(View.VISIBLE);
					}
				} else if (!isCategoryListEmpty()) {
					feedRecycler.setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.VISIBLE);
					findViewById(ViewIds.loading).setVisibility(View.GONE);
				} else {
					swipeRefresh.setVisibility(View.GONE);
					findViewById(ViewIds.shareDialog).setVisibility(View.GONE);
					findViewById(ViewIds.loading).setVisibility(View.VISIBLE);
				}
			}
			else {
				super.handleMessage(msg);
			
			}
		}
	}
	
	/**
	 * Reloads the adapter from the cache for the current category, then redraws the list state and
	 * the empty state in that order, so the empty state is applied last.
	 */
	@Override
	protected final void reloadFromCache(){
		setFeeds(removeCachedFeed(currentCategory));
		refreshFeedView(false);
		refreshEmptyState(false);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:

			closedByUser = true;
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * The new position is committed before the title dropdown is rebuilt, because selectedCategoryTitle
	 * reads PINNED_SELECTED_POS from preferences rather than the field. commit() writes
	 * synchronously, so the title already reflects the new index.
	 */
	@Override
	public final void onIndexChanged(final int index) {
		final SharedPreferences currentPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditorP = currentPrefs.edit();
		prefsEditorP.putInt("PINNED_SELECTED_POS", index);
		// Set before selectCategory runs, so fetchFeeds, which takes its category from
		// pinnedPosition, requests the newly chosen one.
		pinnedPosition = index;
		prefsEditorP.commit();
		actionBarHelper.hideProgress();
		actionBarHelper.setupTitleDropdown(getResources().getStringArray(ArrayIds.watchedFilters), selectedCategoryTitle(),(ItemPickerListener) activityRef.get());
		selectCategory(index);
	}
	
	/**
	 * Handles taps in the menu popup by the label id in each row's tag, not by row position.
	 */
	private class WatchedFeedMenuClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each row's tag holds the string resource id of its label.
			id = (Integer) view.getTag();

			if (id == StringIds.watchedMenuPrimary) {
				// The primary option clears the current category's loaded flag and forces a
				// refetch, even if one is already in flight.
				clearSelectedCategoryLoaded();
				refreshFeeds(true);
				
			} else if( id == StringIds.watchedMenuSecondary) {
				// The secondary option starts a new instance of this screen, refreshes the lists
				// and finishes this one.
				Intent refresh = new Intent(WatchedFeedList.this, WatchedFeedList.class);
				startActivity(refresh);
				UiUtils.refreshLists();
				finish();
			}
		}
	}

}
