/*
 * Shows feed search results for a query taken from the launching intent. Local matches from
 * SearchIndex fill pendingFeeds at once, then a paged server search is queued. Each successful
 * reply merges its feeds into pendingFeeds, copies them into feeds and rebinds the recycler
 * through FeedAdapter. Server replies arrive in handleServerResponse, which posts what=1 messages
 * carrying the request code and an outcome (3 for success, 4 for failure) to handleMessage, where
 * the UI work happens. Feeds this screen adds to FeedManager's map are tracked in newFeeds and
 * removed from that map again when the activity is destroyed.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.search.SearchIndex;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.ms.engage.widget.recycler.LoadMoreListener;
import unnamed.MapReadyListener;
import unnamed.ApiRequest;
import unnamed.Response2;
import unnamed.HttpRequest2;
import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.PushListener;
import unnamed.RequestManager;

public class SearchFeedsList extends FeedsList {
	
	/**
	 * Search type sent as the third request parameter.
	 */
	private static final String FEED_TYPE = "FEED";
	/**
	 * Static, so the last query outlives this instance; onCreate overwrites it before any request
	 * is sent.
	 */
	private static String searchQuery2 = "";
	/**
	 * Server results that FeedManager did not know yet and that were put into its map here;
	 * populateNotificationList removes exactly these on destroy.
	 */
	private ArrayList<MessageItem> newFeeds = new ArrayList<>();
	private FeedAdapter feedsAdapter;
	/**
	 * True from sendSearchRequest until handleServerResponse sees the matching reply, success or
	 * failure; onResume uses it to avoid binding an empty list mid-search.
	 */
	private boolean searchPending	= false;
	/**
	 * Passed to the adapter as its error code. It is GONE while a load-more or retry request runs,
	 * and VISIBLE again after a failure or after a page that added feeds.
	 */
	private int footerVisibility	= View.VISIBLE;

	@Override
	protected void onCreate(Bundle extras) {
		// Set before super.onCreate so the base class builds its default layout.
		isCustomLayout = false;
		super.onCreate(extras);
		activityRef = new WeakReference<>(this);

		// finish() does not end this method. Without a query, onCreate returns right after it.
		extras = getIntent().getExtras();
		if (extras != null) {
			// An explicit "query" extra wins over the search framework's user query key.
			Object query = extras.get(extras.containsKey("query") ? "query" : SearchManager.USER_QUERY);
			if (query != null) {
				searchQuery2= query.toString();
			} else {
				leavingScreen = true;
				finish();
				return;
			}
		} else {
			leavingScreen = true;
			finish();
			return;
		}
		
		String headerText = getString(StringIds.search_header_prefix) + " \""+ searchQuery2 + "\"";
		
		((TextView) findViewById(ViewIds2.search_header_text)).setText(headerText);
		findViewById(ViewIds2.search_header_text).setVisibility(View.VISIBLE);
		// Local index results come first and server pages append to the same vector. The query is
		// lowercased and trimmed only for the local lookup, so " Budget " searches the index for
		// "budget" while the server receives " Budget " encoded.
		pendingFeeds = new Vector<>();
		pendingFeeds.addAll(SearchIndex.findFeeds(searchQuery2.toLowerCase().trim()));
		hideProgressLayout();
		// Pull-to-refresh is disabled; new pages come only through the load-more and retry
		// buttons.
		if(swipeRefresh != null)
			swipeRefresh.setEnabled(false);
		newFeeds = new ArrayList<>();
		sendSearchRequest();
		// a picked suggestion (searchable_feeds: a VIEW of the feed's id) opens that feed over the results
		if (getIntent().getData() != null)
			startActivityForResult(new Intent(this, FeedDetailsView.class).putExtra("feedId", getIntent().getDataString()), 13);
	}

	@Override
	protected final void setupActionBar() {
		// Title with a back arrow, whose click is handled by SearchFeedsCloseListener.
		actionBarHelper.setTitleWithBack(getString(StringIds.search_screen_title),(AppCompatActivity) activityRef.get(),true);
		actionBarHelper.toolbar.setNavigationOnClickListener(new SearchFeedsCloseListener(this));
		(findViewById(ViewIds2.header_bar)).setVisibility(View.GONE);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	@Override
	public final void onParams(HashMap hashData) {
		
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	private void sendSearchRequest() {
		new StringBuilder("sendSearchRequest() - Search on Server :: ").append(currentPage);
		actionBarHelper.showProgress();
		// The params mirror the URL query: user, query, type, page size 10 and the current page
		// number.
		String[] params = new String[]{
				Engage.userId,
				searchQuery2,
				SearchFeedsList.FEED_TYPE,
				"10",
				"" + currentPage
		};
		// Each call fetches one page of 10. currentPage advances only after a successful reply, so
		// retry asks for a failed page again; for example, if page 2 fails, retry sends page 2
		// again.
		String currentUrl = PrefKeys.baseUrl+ "feeds/search.json?query=" + android.net.Uri.encode(searchQuery2)+"&limit=10&page=" + currentPage;
		// 339 identifies the feed search request in handleServerResponse()
		ApiRequest request = new ApiRequest(1,
				"GET",
				currentUrl,
				Utility.getSessionCookie(),
				339,
				params, ChatDataManager.engageComm, activityRef.get(), null,1);

		searchPending = true;
		RequestManager.getInstance().addToSecondaryQueue(request);
	}
	@Override
	protected final void handleFeedResponse(HashMap<String, Object> response) {

	}

	@Override
	public void onResume() {
		// feeds is rebuilt from pendingFeeds on each resume, so it holds every page merged so far.
		super.onResume();
		ArrayList<MessageItem> feedList = new ArrayList<>();
		feedList.addAll(pendingFeeds);
		setFeeds(feedList);
		hideProgressLayout();
		// Binding is skipped only when a search is still running and there is nothing to show yet;
		// the reply's handler message binds later.
		if (!searchPending) {
			bindFeeds();
		} else {
			if (feeds.isEmpty())
				;
			else
				bindFeeds();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		PushService imService = PushService.getInstance();
		// Registers this screen as the push service's listener while it is started; onStop removes
		// it.
		if (imService != null)
			imService.imListener = (MapReadyListener) activityRef.get();
	}


	@Override
	protected void onStop() {
		PushService im = PushService.getInstance();
		if (im != null)
			im.removeImListener((PushListener) activityRef.get());
		super.onStop();
	}

	
	
	@Override
	protected void onDestroy() {
		// Runs after the base teardown and drops the feeds this screen added to FeedManager's map.
		super.onDestroy();
		populateNotificationList();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void populateNotificationList() {
		// newFeeds is null after the first call, so a second call does nothing.
		if (newFeeds != null) {
			int newFeedsSize = newFeeds.size();
			for (int i = 0; i < newFeedsSize; i++) {
				MessageItem feedDetails = newFeeds.get(i);
				FeedManager.getFeedMap().remove(feedDetails.itemId);
			}
		}
		newFeeds = null;
	}
	
	
	private void hideProgressLayout() {
		findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
		// An empty-text message that is already visible (no results) stays visible; any other
		// state of it is set to GONE.
		if (findViewById(ViewIds2.empty_text).getVisibility() != View.VISIBLE)
			(findViewById(ViewIds2.empty_text)).setVisibility(View.GONE);
		if(swipeRefresh != null)
			swipeRefresh.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		leavingScreen = true;

		// Position is shifted by one, so list position 1 maps to feeds[0]. Flagged feeds are not
		// opened. Any exception, such as one from an out-of-range position, is logged and the
		// click is ignored.
		if (rowId != -1)
			try {

					currentFeedId = feeds.get(position - 1).itemId;
					if(!FeedManager.getInstance().isFeedFlagged(currentFeedId)){
						Intent intent = new Intent(activityRef.get(), FeedDetailsView.class);
						intent.putExtra("feedId", currentFeedId);
						FeedManager.getInstance().setFeedHidden(currentFeedId, false);
						leavingScreen = true;
						startActivityForResult(intent, 13);
					}

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
	}
	
	@SuppressWarnings({"unchecked"})
	private void bindFeeds() {
		// May be reached from a handler message after the activity has gone, in which case there
		// is nothing to bind.
		if(activityRef == null || activityRef.get() == null)
		{
			return;
		}
		feedRecycler.setVisibility(View.VISIBLE);

		if(swipeRefresh != null)
			swipeRefresh.setVisibility(View.VISIBLE);
		
		// The first bind creates the adapter and wires up the recycler; later binds reuse it and
		// only swap the items and footer flags.
		if(feedsAdapter == null){
			feedsAdapter = new FeedAdapter(activityRef.get(),activityRef.get(),feeds,handler,(View.OnClickListener) activityRef.get(),
					(LoadMoreListener) activityRef.get(),activityRef.get(),feedRecycler);
			UiUtils.setupRecyclerList(feedRecycler,ViewIds2.recycler_empty_view, (Activity) activityRef.get(), swipeRefresh);

			feedsAdapter.setHasFailed(true);
			feedsAdapter.setErrorCode(footerVisibility);
			feedRecycler.setAdapter(feedsAdapter);
		}else{
			feedsAdapter.setItems(feeds);
			// The load-more footer stays on while results exist and noFeedsShown is false;
			// handleMessage sets noFeedsShown when a reply adds nothing.
			if (feeds.size() != 0 && !noFeedsShown) {
				feedsAdapter.setHasMoreItems(true);
			}else{
				feedsAdapter.setHasMoreItems(false);
			}
			feedsAdapter.setErrorCode(footerVisibility);
			feedsAdapter.setHasFailed(true);
			feedsAdapter.resetLoading();
			feedsAdapter.notifyDataSetChanged();
		}


	
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = event.getKeyCode();

		switch (action) {
			// Back is handled here and consumed, so the base class never sees it.
			case KeyEvent.KEYCODE_BACK:
				leavingScreen = true;
				finish();
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	@SuppressWarnings("unchecked")
	private boolean addFeedsToSearchList3(HashMap response2) {
		boolean newFeedsAdded = false;
		try {
			HashMap hashData	= null ;
			ArrayList feedList	= null;
			MessageItem feedDetails 	= null;
			int feedsSize 		= 0;
			MessageItem _feed 			= null;
			hashData = (HashMap) response2.get("data");
			if(hashData==null){
				return newFeedsAdded ;
			}
			feedList = (ArrayList) hashData.get("FEED_LIST");
			
			new StringBuilder("addFeedsToSearchList() - :: FEED_LIST :: ").append(feedList);
			
			if (feedList == null)
				return newFeedsAdded; // no more feeds available
			feedsSize = feedList.size();
			// True whenever the list is non-empty, even if every feed in it was already present,
			// so a page of repeats still keeps the footer on.
			if (feedsSize != 0)
				newFeedsAdded = true;

			for (int i = 0; i < feedsSize; i++) {
				feedDetails = (MessageItem) feedList.get(i);
				 FeedManager.getInstance();
				_feed = FeedManager.findFeed(feedDetails.itemId);
				// Feeds unknown to FeedManager are registered in its map and remembered in
				// newFeeds for removal on destroy; known ones are only added to the results. The
				// contains() checks rely on MessageItem equality to skip duplicates.
				if (_feed == null) {
					if(!pendingFeeds.contains(feedDetails)){
						pendingFeeds.add(feedDetails);
						newFeeds.add(feedDetails);
					}
					FeedManager.getFeedMap().put(feedDetails.itemId, feedDetails);
					
				} else {
					if(!pendingFeeds.contains(feedDetails)){
						pendingFeeds.add(feedDetails);
					}
				}
			}
			// The reply's list is emptied after its items are copied.
			feedList.clear();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return newFeedsAdded;
	}
	
	@Override
	public final void sendPushMessage(HashMap pushBundle) {
		// A non-empty push bundle only triggers a rebind; -129 is the marker handleMessage
		// matches.
		if (pushBundle != null && pushBundle.size() > 0) {
			Message msg = handler.obtainMessage(2, -129, -129);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the first visible row only once the list has more than one item.
		if (totalItemCount > 1)
			visibleItemIndex = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public final void onScrolledToEnd() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds2.back_button || id == ViewIds2.close_button) {
			leavingScreen = true;
			finish();
		} else if (id == ViewIds2.load_more_button || id == ViewIds2.retry_button) {
			footerVisibility	= View.GONE;
			sendSearchRequest();
			bindFeeds();
		} else if (id == ViewIds2.itemContainer) {
			// The tag holds the item index, and adding one matches the offset onItemClick
			// subtracts; tag 2 opens feeds[2].
			onItemClick(null, v, (Integer) v.getTag() + 1, id);
		}else
			super.onClick(v);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
				// app icon in action bar clicked; go home
				leavingScreen = true;
			
				finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onLowMemory() {
		Utility.noOp();
		super.onLowMemory();
	}
	@SuppressWarnings("unchecked")
	@Override
	public final Response2 handleServerResponse(HttpRequest2 req) {
		Response2 response = null;
		HashMap<String, Object> headers = req.response.headers;
		
		// The base class handles the reply first; this method then adds search handling by request
		// code.
		response = super.handleServerResponse(req);
		// The request code travels in req.requestCode. 339 is the feed search sent by sendSearchRequest().
		int requestCode = req.requestCode;

		// For fresh replies, a failure of code 38 or 339 posts outcome 4 with the body as the
		// error text. A success of either code merges the page, advances currentPage and posts
		// outcome 3 with the added flag.
		if (!response.fromCache) {
			if (response.failed) {
				String urls	= response.body;
				if (requestCode == 38
						|| requestCode == 339) {
					searchPending	= false;
					Message msg = handler.obtainMessage(1, requestCode,4, urls);
					handler.sendMessage(msg);				}
			} else {
				if (requestCode == 38) {
					searchPending = false;
					String errMsg = (String) headers.get("PE");
					boolean newFeedsAdded38 = addFeedsToSearchList3(headers);
					feeds.clear();
					ArrayList<MessageItem> feedList = new ArrayList<>();
					feedList.addAll(pendingFeeds);
					setFeeds(feedList);
					currentPage++;
					Message msg = handler.obtainMessage(1, requestCode,3, newFeedsAdded38);
					handler.sendMessage(msg);
				} else if (requestCode == 44) {
					super.handleServerResponse(req);
				} else if (requestCode == 339) {
					searchPending = false;
					boolean newFeedsAdded = addFeedsToSearchList3(headers);
					feeds.clear();
					ArrayList<MessageItem> feedList = new ArrayList<>();
					feedList.addAll(pendingFeeds);
					setFeeds(feedList);
					currentPage++;
					Message msg = handler.obtainMessage(1, requestCode,3, newFeedsAdded);
					handler.sendMessage(msg);
				}
			}
		} else {
			// A successful cached reply for code 7 removes the feed named by req.tag through
			// FeedManager and removeFeedById, then posts outcome 3. Errors from FeedManager are
			// swallowed, so the local removal still runs.
			if (response.failed == false && requestCode == 7) {
				response.fromCache=true;
			
				String feedId		= ""+req.tag;

				try {
					FeedManager.getInstance().removeFeedEverywhere(feedId);
				} catch (Exception ex) {}
				removeFeedById(""+req.tag);	
				Message msg = handler.obtainMessage(1, requestCode,3);
				handler.sendMessage(msg);
			}
		}
		return response;
	}
	@Override
	public final void handleMessage(Message msg) {
		
		if(msg.what == 1){
			if (msg.arg1 == 38
					|| msg.arg1 == 339) {
				// Outcome 4 shows the error text, if there is any, and brings the footer back so
				// retry is offered.
				if (msg.arg2 == 4) {
					String error	= (String) msg.obj;
					actionBarHelper.hideProgress();
					if (error != null && error.trim().length() > 0)
						Toast.makeText(activityRef.get(), error, Toast.LENGTH_SHORT).show();
					footerVisibility	=	View.VISIBLE;
				} else if (msg.arg2 == 3) {
					final boolean newFeedsAdded = (boolean) msg.obj;
					actionBarHelper.hideProgress();

					// An empty pendingFeeds after a successful reply means neither the index nor
					// the server returned anything.
					if(pendingFeeds.isEmpty()){
						(findViewById(ViewIds2.empty_text)).setVisibility(View.VISIBLE);
						((TextView) findViewById(ViewIds2.empty_text)).setText(getString(StringIds.no_feeds_found));
					}

					if (!newFeedsAdded) {
						// This switches off the load-more footer in bindFeeds().
						noFeedsShown = true;
						
						Toast.makeText(activityRef.get(), getString(StringIds.no_more_feeds), Toast.LENGTH_LONG).show();
					} else {
						footerVisibility	= View.VISIBLE;
					}
					bindFeeds();
				} 
			} else if(msg.arg1 == 7  && msg.arg2 == 3){
				// After a code-7 removal, feeds is rebuilt from pendingFeeds before binding.
				ArrayList<MessageItem> feedList = new ArrayList<>();
				feedList.addAll(pendingFeeds);
				setFeeds(feedList);
				bindFeeds();
			}
		} else if(msg.what == 2 && msg.arg1 == -129){
			bindFeeds();
		}
	}
}
