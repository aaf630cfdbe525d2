/*
 * Shows the notifications list held in the shared FeedManager.timelineFeeds list and picks a
 * loading, empty, retry or list layout from that list and the
 * ChatDataManager.notificationFeedsLoaded flag. Once the service has started,
 * onServiceStartCompleted2 builds the toolbar, binds the cached items and asks for the first page.
 * The feedsRequested flag lets only one feed request go out at a time, and each server response
 * clears it again. handleServerResponse posts what 1 messages that handleMessage turns into
 * redraws, and refreshFeeds posts a what 2, arg1 -130 message that shows the loading layout. The
 * options popup can clear the new flags, close the screen, or finish with RESULT_REFRESH so the
 * calling screen can reload.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.FontUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.MessageItem;
import unnamed.RequestProcessor;
import unnamed.Response2;

/**
 * Notifications screen over FeedManager.timelineFeeds. ChatDataManager.notificationFeedsLoaded is true only
 * after a non-cached response; until then the screen shows the loading layout rather than an empty
 * message or the retry button.
 */
public class NotificationFeedList extends FeedsList {

    private static final String TAG26 = "NotificationFeedList";
	PopupWindow filterPopup;
	/**
	 * Result code this screen finishes with when the reload option is chosen, and which it also
	 * passes up when a child activity returns it.
	 */
	private final int RESULT_REFRESH = 210;
	/**
	 * Set when a feed request goes out and cleared on every server response. requestFirstPage,
	 * requestFeeds and refreshFeeds (outside offline mode) do nothing while it is set, and
	 * updateRefreshSpinner shows the spinner from it.
	 */
	private boolean feedsRequested = false;
	/**
	 * Cleared on every server response. fetchLatestFeeds only skips its request when this flag and
	 * feedsRequested are both set.
	 */
	private boolean loadingMore;
	
	public NotificationFeedList() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		new StringBuilder("onCreate() - begin").append(FeedManager.timelineFeeds).append(ChatDataManager.notificationFeedsLoaded);
		// Assigned before super.onCreate runs, so the value is already in place during the
		// superclass's onCreate.
		isCustomLayout = Engage.customLayout;
		super.onCreate(savedInstanceState);
		// A weak reference to this activity. Later code casts it to AppCompatActivity,
		// View.OnClickListener and NotificationFeedList, so clicks from the toolbar, retry button
		// and popup all come back to this class.
		activityRef =  new WeakReference<BaseActivity>(this);
		
		// Clearing the flag keeps the loading layout up until this session's first
		// response.
		if(PushService.running)
			ChatDataManager.notificationFeedsLoaded=false;
		
	}
	
	@Override
	protected final void setupActionBar() {
		// Both onStart and onServiceStartCompleted2 call this method, so clearing first stops the
		// more_options button from being added twice.
		actionBarHelper.clearActions();

		actionBarHelper.setTitleWithBack(getResources().getString(StringIds.notifications_title),
				(AppCompatActivity) activityRef.get(), true);
		
		// Clicks on this button come back to onClick, which opens the options popup when
		// Utility.getMenuId gives more_options.
		actionBarHelper.addTrailingImageButton(ViewIds.more_options, ViewIds.more_options, (View.OnClickListener) activityRef.get());
		findViewById(ViewIds2.list_container). setVisibility(View.VISIBLE);
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		
		Toolbar toolbar = (Toolbar)findViewById(ViewIds2.toolbar);
		toolbar.setVisibility(View.VISIBLE);
		// The toolbar helper must exist before setupActionBar, which clears and refills its actions.
		actionBarHelper = new ToolbarManager(activityRef.get(), toolbar);
		setupActionBar();
		// Binds the cached items before any request, so they can show at once when the loaded flag
		// is already set.
		setFeeds(FeedManager.timelineFeeds);
		// Comes before refreshFeedView so that, while nothing is loaded, feed_header is already
		// hidden and the loading layout is shown.
		requestFirstPage();
		refreshFeedView(false);
	}

	private static boolean areFeedsLoaded() {
		return ChatDataManager.notificationFeedsLoaded;
	}

	private static void clearFeedsLoaded() {
		ChatDataManager.notificationFeedsLoaded = false;
	}

	/**
	 * Asks for the first page: offset 0 and an empty last-item id. feed_header stays hidden until
	 * a non-cached response has arrived.
	 */
	private void requestFirstPage() {
		if(!feedsRequested) {
			if(!ChatDataManager.notificationFeedsLoaded) {
				findViewById(ViewIds2.feed_header).setVisibility(View.GONE);
			}
			RequestUtility.fetchFeedsSinceOffset(activityRef.get(),0,"");
			feedsRequested = true;
		}
	}

	@Override
	protected final void requestFeeds(int pageStart, String lastItemId) {
		// Paging request, dropped while an earlier request is still waiting for its response.
		if(!feedsRequested) {
			RequestUtility.fetchFeedsSinceOffset(activityRef.get(),pageStart, lastItemId);
			feedsRequested = true;
		}
	}
	
	@Override
	protected final void refreshEmptyState(boolean showNoInternetlayout) {

		new StringBuilder("buildList() FeedsCache.notifiationFeedsList.isEmpty() ").append(FeedManager.timelineFeeds.isEmpty());
		if(ChatDataManager.notificationFeedsLoaded && FeedManager.timelineFeeds.isEmpty()) {
			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
			findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.retry_button).setVisibility(View.GONE);
			((TextView)findViewById(ViewIds2.empty_text)).setText(StringIds.no_feeds_message);
			feedRecycler.setVisibility(View.GONE);
		}else {
			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
			findViewById(ViewIds2.empty_text).setVisibility(View.GONE);
			feedRecycler.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.VISIBLE);
		}
		// Show List
		if(FeedManager.timelineFeeds.isEmpty() && !ChatDataManager.notificationFeedsLoaded) {
			feedRecycler.setVisibility(View.GONE);
			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
		}
		else if(FeedManager.timelineFeeds.isEmpty()) {
			findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.retry_button).setVisibility(View.GONE);
			if(showNoInternetlayout){
				((TextView)findViewById(ViewIds2.empty_text)).setText(StringIds.no_feeds_message);
				findViewById(ViewIds2.retry_button).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.retry_button).setOnClickListener((View.OnClickListener)activityRef.get());}
			feedRecycler.setVisibility(View.GONE);
			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
		}
		else {
			feedRecycler.setVisibility(View.VISIBLE);
			swipeRefresh.setVisibility(View.VISIBLE);
			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
		}

		FontUtility.setCommanFont(activityRef.get());
	}
	
	@Override
	protected final void refreshFeedView(boolean showNoInternetlayout) {
		new StringBuilder("buildFeedsList() : Cache.whatsnewFeedRequestResponse ").append(ChatDataManager.notificationFeedsLoaded).append(" FeedsCache.notifiationFeedsList.isEmpty() : ").append(FeedManager.timelineFeeds.isEmpty());
		if(ChatDataManager.notificationFeedsLoaded && FeedManager.timelineFeeds.isEmpty()) {
			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
			findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);
			feedRecycler.setVisibility(View.GONE);
			// Binds an empty list so the adapter stops showing rows that are no longer in
			// timelineFeeds.
			setFeeds(new ArrayList<MessageItem>());
		}
		
		// Runs before the branches below so they have the last say on which layouts are visible.
		filterFeedsByCategoryType2(false);
		if(ChatDataManager.notificationFeedsLoaded){
			if(!FeedManager.timelineFeeds.isEmpty()){
				if(findViewById(ViewIds2.empty_layout).getVisibility() == View.VISIBLE) {
					findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
				}
				feedRecycler.setVisibility(View.VISIBLE);
				swipeRefresh.setVisibility(View.VISIBLE);
				findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
			}
			else if(!showNoInternetlayout){
				if(!FeedManager.timelineFeeds.isEmpty()){
					if(findViewById(ViewIds2.empty_layout).getVisibility() == View.VISIBLE) {
						findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
					}
					feedRecycler.setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.VISIBLE);
					findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
				}
				else{
					findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
					findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);
					feedRecycler.setVisibility(View.GONE);
					findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.VISIBLE);
				}
			}
			else{
				findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.retry_button).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.retry_button).setOnClickListener((View.OnClickListener)activityRef.get());
				feedRecycler.setVisibility(View.GONE);
				swipeRefresh.setVisibility(View.VISIBLE);
				findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
			}
		}else {
			if(findViewById(ViewIds2.empty_layout).getVisibility() == View.VISIBLE) {
				findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
			}
			if(feedRecycler!=null) {
				feedRecycler.setVisibility(View.GONE);
				swipeRefresh.setVisibility(View.GONE);
			}
			findViewById(ViewIds2.empty_text).setVisibility(View.GONE);
			findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
		}

	}

	private static boolean hasFeeds() {
		return !FeedManager.timelineFeeds.isEmpty();
	}
	
	private static boolean hasNoFeeds()
	{
		return FeedManager.timelineFeeds.isEmpty();
	}

	@Override
	protected void onDestroy() {
		new StringBuilder("onDestroy() - begin").append((Object)this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		setupActionBar();
		// onServiceStartCompleted2 may already have sent the first request. requestFirstPage
		// checks feedsRequested, so calling it here sends no second request while the first is
		// still waiting.
		if(PushService.running && !ChatDataManager.notificationFeedsLoaded)
			requestFirstPage();
		
	refreshFeedView(false);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Makes this screen the shared handler only while it is in the foreground. onStop sets it
		// back to null.
		if(PushService.running ){
			ChatDataManager.codHandler =(NotificationFeedList) activityRef.get();
		}

		if(PushService.running){
			// When there is no network, the empty state offers the retry button instead of a plain
			// "no feeds" message.
			if(Utility.isNetworkAvailable(activityRef.get()))filterFeedsByCategoryType2(false);
			else {
				filterFeedsByCategoryType2(true);
			}
		}

	}
	
	@Override
	protected void onStop()
	{
		super.onStop();	
		
		ChatDataManager.codHandler = null;
	}

	@Override
	protected final void refreshFeeds(boolean offlinemode) {
		// Offline mode skips the check for a request already in flight. The what 2, arg1 -130
		// message shows the loading layout or the list before the request goes out.
		if(!feedsRequested || offlinemode) {
			Message mMessage = handler.obtainMessage(2,-130,-130);
			handler.sendMessage(mMessage);
			RequestUtility.fetchFeedsSinceOffset(activityRef.get(),0, "");
			feedsRequested = true;
		}
	}

	@Override
	protected final void populateNotificationList() {
	
	}

	@Override
	protected final void updateRefreshSpinner() {
		
		// Leaves the spinner as it is while the retry button is visible. Otherwise the spinner
		// runs exactly while a request is waiting for its response.
		if(swipeRefresh != null && findViewById(ViewIds2.retry_button) != null){
			if(!(findViewById(ViewIds2.retry_button).getVisibility() ==View.VISIBLE)){
				if(feedsRequested)
					swipeRefresh.setRefreshing(true);
				else
					swipeRefresh.setRefreshing(false);
			}
		}

	}
	
	@Override
	public final void onIndexChanged(int index) {
	}
	
	@Override
	protected final void reloadFromCache(){
		// Order: rebind the cached list, then redraw the layouts, then apply the empty-state
		// rules, which get the last word.
		setFeeds(FeedManager.timelineFeeds);
		refreshFeedView(false);
		refreshEmptyState(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both branches call the superclass, so the back key still closes the screen, now with
		// RESULT_CANCELED and leavingScreen set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResult(RESULT_CANCELED);
				leavingScreen = true;
			
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a child's refresh request up to this screen's caller by finishing with the same
		// code.
		if(resultCode == RESULT_REFRESH)
		{
			setResult(RESULT_REFRESH);
			finish();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		int viewid = v.getId(); 
		if(viewid == ViewIds2.back_button || viewid == ViewIds2.close_button){
			leavingScreen = true;
			finish();
			return;
		}
		
		if(viewid == ViewIds2.right_menu) {
			
			int menuID = Utility.getMenuId(v);
			if(menuID == ViewIds.more_options)
			{
				// Clicks do nothing until a fresh response has arrived. "Mark all read" is offered
				// only when some item is marked new. For example, three items with none new give
				// just close_list and reload_feeds.
				if(areFeedsLoaded()) {
					if(hasNewItems()) {
						int[] titleIds  = new int[]{StringIds.mark_all_read,StringIds.close_list,StringIds.reload_feeds};
						filterPopup = UiUtils.createPopupMenu(titleIds, (Context) activityRef.get(), new NotificationFeedItemClickListener(), getString(StringIds.mark_all_read));
					}else {
						int[] titleIds  = new int[]{StringIds.close_list,StringIds.reload_feeds};
						filterPopup = UiUtils.createPopupMenu(titleIds, (Context) activityRef.get(), new NotificationFeedItemClickListener(), getString(StringIds.mark_all_read));
					}
					View rightmenu = findViewById(ViewIds2.right_menu);
					// The popup is anchored top-right: x is popup_margin, y is half the action bar
					// height plus popup_margin. For example, a height of 56 and a margin of 8 give
					// y = 28 + 8 = 36.
					filterPopup.showAtLocation(rightmenu, Gravity.RIGHT | Gravity.TOP, (int)getResources().getDimension(ResourceIdsPrimary.popup_margin), (int)(getResources().getDimension(ResourceIdsPrimary.action_bar_height)/2)+(int)getResources().getDimension(ResourceIdsPrimary.popup_margin));
				}
			}
			return;
		}
		if(viewid == ViewIds2.filter_option || viewid == ViewIds2.filter_option_icon) {
			// The tag must be a String. Only the share filter tag opens ShareScreen, marked as
			// coming from notifications. Other filter tags do nothing and are not passed to the
			// superclass.
			final String viewname = (String) v.getTag();

			if(viewname.equalsIgnoreCase(getString(StringIds.share_filter))) {
				Intent iShare = new Intent(activityRef.get(),ShareScreen.class);
				iShare.putExtra("FILTER_STRING", viewname);
				iShare.putExtra("fromNotification", true);
				leavingScreen = true;
				startActivity(iShare);
			}
		}
		else
			super.onClick(v) ;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returns true without changing any items, so the menu stays enabled as the superclass
		// built it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar up arrow closes the screen just as the back and close buttons do.
		if(item.getItemId() == android.R.id.home) {
			leavingScreen = true;
			finish();
			return true;
		} 
		else
			return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the same popup as the more_options click, but without checking whether the feeds have
	 * loaded.
	 */
	public void showOptionsPopup() {
		int[] titleIds  = null;
		if(hasNewItems())
			titleIds = new int[]{StringIds.mark_all_read,StringIds.close_list,StringIds.reload_feeds};
		else
			titleIds = new int[]{StringIds.close_list,StringIds.reload_feeds};

		filterPopup = UiUtils.createPopupMenu(titleIds, (Context) activityRef.get(), new NotificationFeedItemClickListener(), getString(StringIds.mark_all_read));
		View rightmenu = findViewById(ViewIds2.right_menu);
		filterPopup.showAtLocation(rightmenu, Gravity.RIGHT | Gravity.TOP, (int)getResources().getDimension(ResourceIdsPrimary.popup_margin), (int)(getResources().getDimension(ResourceIdsPrimary.action_bar_height)/2)+(int)getResources().getDimension(ResourceIdsPrimary.popup_margin));
	}
	
	/**
	 * Checks the items bound to the adapter, not timelineFeeds. A null or empty list gives false.
	 */
	private boolean hasNewItems()
	{
		if(feeds != null && !feeds.isEmpty())
		{
			for(MessageItem item:feeds)
			{
				if(item.markedNew)
					return true;
			}
			return false;	
		}
		else
			return false;
	}

	// Clears the new flag on each marked item and sends their ids in one request
	void openWebView()
	{
		ArrayList<String> value = new ArrayList<String>();

		if(feeds != null && !feeds.isEmpty())
			{
			// Collects the ids of the new items and stores each item in FeedManager.extras by its
			// id. Items a, b and c with a and c new give "a,c," and then "a,c" once the trailing
			// comma is cut off.
			String commaSeparatedItemId = "";

				for(int i=0; i<feeds.size(); i++) {
					MessageItem item =feeds.get(i);

					if(item.markedNew)
					{
						item.markedNew = false;
						String feedItemId = item.itemId;
						value.add(feedItemId);
						FeedManager.extras.put(feedItemId, item);

						commaSeparatedItemId = commaSeparatedItemId + feedItemId + ",";
					}
				}

				if(commaSeparatedItemId.length() != 0)
					commaSeparatedItemId = commaSeparatedItemId.substring(0, commaSeparatedItemId.length()-1);
				// The request carries the item count plus fixed values for from, isDirectMessage
				// and fromTab. When nothing was new, the id string is empty and feed_size is 0.
				Hashtable<String, Object>otherInfoTable=new Hashtable<String, Object>() ;
				otherInfoTable.put("feed_size",value.size());
				otherInfoTable.put("from",1);
				otherInfoTable.put("isDirectMessage",false);
				otherInfoTable.put("fromTab", "");
			    RequestUtility.fetchUrlWithParams(activityRef.get(),commaSeparatedItemId,otherInfoTable);
					// Redraws the screen after the new flags have been cleared.
					refreshFeedView(false);
			}
	}

	
	private class NotificationFeedItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Relies on the popup giving each row its title's string resource id as the row id.
			int handlerType = (int)id;
			if(handlerType == StringIds.mark_all_read) {
				
				openWebView();

			} else if(handlerType == StringIds.close_list) {
				
				leavingScreen = true;
				finish();
				
			} else if(handlerType == StringIds.reload_feeds) {
				
				leavingScreen = true;
				 // Finishes with RESULT_REFRESH so the calling screen knows to reload.
				 setResult(NotificationFeedList.this.RESULT_REFRESH);
				 finish();

			 }
			
			// The popup is dismissed after any choice, including an id that matches none of the
			// three.
			if(filterPopup!=null)filterPopup.dismiss();
		}
	}

	
	@Override
	public final Response2 handleServerResponse(final HttpRequest2 response){
		Response2 returnValue = 
		super.handleServerResponse(response);
		// Both flags are cleared for cached responses as well, so the next request can go out.
		feedsRequested = false;
		loadingMore = false;
		new StringBuilder("cacheModified() - response.isHandled ").append(returnValue.fromCache);
		// Cached responses post nothing. A fresh failure posts arg2 4 with the body, and a success
		// posts arg2 3 with the headers. arg1 carries response.requestCode.
		if(!returnValue.fromCache) {
			// The flag is set on failures too, so a failed first load shows the retry layout
			// instead of an endless loading layout.
			ChatDataManager.notificationFeedsLoaded = true;
			if(returnValue.failed) {
				Message mMessage = handler.obtainMessage(1,response.requestCode,4,returnValue.body);
				handler.sendMessage(mMessage);
			} else {
				Message mMessage = handler.obtainMessage(1,response.requestCode,3,response.response.headers);
				handler.sendMessage(mMessage);
			}
		}
		return returnValue;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// On failure (arg2 4): stop the spinner, show the retry state, and show the body as a
		// short toast only when it is a String that is not blank.
		if(msg.what == 1) {
			if(msg.arg2 == 4) {
				if(swipeRefresh!=null)swipeRefresh.setRefreshing(false);
				refreshFeedView(true);
				actionBarHelper.hideProgress();

				filterFeedsByCategoryType2(true);
				if(msg.obj!=null && msg.obj instanceof String){
				String errorMessage = ""+msg.obj;
				if(errorMessage.trim().length()>0)
				Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_SHORT).show();
				}

			} else if(msg.arg2 == 3){
				// On success (arg2 3): rebind the adapter to timelineFeeds and redraw. For request
				// code 341, the posted headers map goes to handleFeedResponse, or onFeedsLoaded
				// runs when there are no headers. After that the cache-loaded hook runs.
				setFeeds(FeedManager.timelineFeeds);
				
				refreshFeedView(false);
				  if(msg.arg1==341){
					  if(msg.obj!=null)handleFeedResponse((HashMap<String, Object>) msg.obj) ;
					  else onFeedsLoaded(feeds);
				  }

				actionBarHelper.hideProgress();
				DialogFragmentHelper.removeDialogFragment(activityRef.get(), "IMPLICIT_LOGGING");
				this.hideRefreshing();
				if(msg.arg1==341){
					Utility.onFeedsCacheLoaded(activityRef.get());
				}
				
			}
		} else if(msg.what == 2) {
			// Sent by refreshFeeds. If the retry button is up, it hides the empty layout and shows
			// the list or, when there are no items, the loading layout. Otherwise it shows the
			// list when there are items and the loading layout when there are none.
			if(msg.arg1 == -130){
				findViewById(ViewIds2.list_container). setVisibility(View.VISIBLE);
				if((findViewById(ViewIds2.retry_button) != null) && (findViewById(ViewIds2.retry_button).getVisibility() == View.VISIBLE)) {
					findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
					if((FeedManager.timelineFeeds!=null) && FeedManager.timelineFeeds.isEmpty()) {
						feedRecycler.setVisibility(View.GONE);
						swipeRefresh.setVisibility(View.GONE);
						findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
					}
					else {
						feedRecycler.setVisibility(View.VISIBLE);
						swipeRefresh.setVisibility(View.VISIBLE);
					}
				}
				else {
					if(!FeedManager.timelineFeeds.isEmpty()) {
						feedRecycler.setVisibility(View.VISIBLE); 
						swipeRefresh.setVisibility(View.VISIBLE);
						findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
					}
					else {
						feedRecycler.setVisibility(View.GONE);
						swipeRefresh.setVisibility(View.GONE);
						findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
						findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
					}
					
				}
				
			}
			else if(msg.arg1==-133) {
			}
			else super.handleMessage(msg);
		}
	}

	@Override
	public final void fetchLatestFeeds() {
		// Sends the request unless loadingMore and feedsRequested are both set. It leaves
		// feedsRequested unchanged.
		if(!loadingMore || !feedsRequested) {
			RequestUtility.fetchFeedsSinceOffset(activityRef.get(), 0, "");
		}
	}

	@Override
	protected final void refreshList() {
		refreshFeedView(false);
	}
	
	/**
	 * An empty list (with feedRecycler present) or a null list shows "no feeds", or the loading
	 * layout when nothing has loaded yet. An empty list while feedRecycler is null takes the else
	 * branch, which hides the layouts and binds nothing.
	 */
	private void filterFeedsByCategoryType2(boolean showNoInternetlayout) {
		
		new StringBuilder("filterFeedsByCategoryType() - BEGIN").append((Object)FeedManager.timelineFeeds);
		
		findViewById(ViewIds2.list_container). setVisibility(View.VISIBLE);

		if(FeedManager.timelineFeeds==null||(FeedManager.timelineFeeds!=null&&FeedManager.timelineFeeds.size()==0&&feedRecycler!=null)){
			feedRecycler.setVisibility(View.GONE);

			String nofeedMessage = getString(StringIds.no_feeds_message);
			((TextView)findViewById(ViewIds2.empty_text)).setText(nofeedMessage);
			findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);

			if(findViewById(ViewIds2.retry_button).getVisibility() == View.VISIBLE)
				findViewById(ViewIds2.retry_button).setVisibility(View.GONE);

			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
			if(!ChatDataManager.notificationFeedsLoaded) {
				if(findViewById(ViewIds2.empty_layout).getVisibility() == View.VISIBLE) {
					findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
				}
				feedRecycler.setVisibility(View.GONE);
				findViewById(ViewIds2.empty_text).setVisibility(View.GONE);
				findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
			}
		}
		else {
			findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);

			if(findViewById(ViewIds2.empty_layout).getVisibility() == View.VISIBLE) {
				findViewById(ViewIds2.empty_text).setVisibility(View.GONE);
				findViewById(ViewIds2.empty_layout).setVisibility(View.GONE);
	        }
			if(swipeRefresh != null && feedRecycler != null){
				feedRecycler.setVisibility(View.VISIBLE);
				swipeRefresh.setVisibility(View.VISIBLE);
				setFeeds(FeedManager.timelineFeeds);
				// Calls the superclass version because this class's refreshFeedView calls this
				// method, and calling it here would recurse.
				super.refreshFeedView(false);
			}
		}

		// A final pass for a null or empty list. In offline mode the retry layout replaces even
		// the loading layout, and the early return keeps it on screen.
		if(FeedManager.timelineFeeds==null ||(FeedManager.timelineFeeds!=null && FeedManager.timelineFeeds.size()== 0)){
			if(showNoInternetlayout){
                findViewById(ViewIds2.empty_layout).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.retry_button).setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.retry_button).setOnClickListener((View.OnClickListener) activityRef.get());
                feedRecycler.setVisibility(View.GONE);

				findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
				return;
			}
			else{
				findViewById(ViewIds2.retry_button).setVisibility(View.GONE);
			}
		}

	}
}
