/*
 * Shows who viewed a wiki or news item. onCreate reads the item id and an optional total count
 * from the intent extras, fills a summary header from cached feed data, and calls
 * RequestUtility.fetchAnalytics for the first batch with this activity passed in.
 * handleServerResponse turns fresh type 388 responses into UI messages (what 1, with arg2 4 on
 * failure and 3 on success). handleMessage then copies ChatDataManager.recentFeeds into items and
 * binds them to an AttachmentListAdapter. Pull to refresh refetches from 1, and load more passes
 * the item count plus one.
 */
package com.ms.engage.ui;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Announcement;
import unnamed.FeedManager;
import unnamed.MessageItem;
import unnamed.FileEntry;
import unnamed.Response2;
import unnamed.HttpRequest2;

public class WikiUserViewList extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener {
	SwipeRefreshLayout refreshLayout;
	/**
	 * Set in onCreate before anything else uses it; being weak and static, it reaches the current
	 * activity without keeping it from collection.
	 */
	public static WeakReference<WikiUserViewList> activityRef;
	AttachmentListAdapter adapter;
	/**
	 * Only one of wikiId and newsId comes from the extras; a wiki opened with fromPost also copies
	 * wikiId into newsId.
	 */
	String wikiId;
	String newsId;
	private ToolbarManager toolbarHelper;
	private boolean fromPost;
	/**
	 * Rows handed to the adapter, replaced from ChatDataManager.recentFeeds on each successful
	 * response.
	 */
	ArrayList<FileEntry>items=new ArrayList<>();
	/**
	 * The caller's viewer count for the title; it is empty when absent, which the digits check in
	 * handleMessage treats as unknown.
	 */
	String totalCount="";
	EmptyRecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		activityRef = new WeakReference<>(this);
		setContentView(com.ms.engage.ResourceIds.wiki_user_view_list);
		Toolbar toolbar = findViewById(com.ms.engage.ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		final Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// wikiID wins over newsID, and fromPost is read only with a wiki id; with neither id
			// the screen is closed.
			if (extras.getString("totalCount")!=null){
				totalCount=extras.getString("totalCount");
			}
			if (extras.getString("wikiID")!=null) {
				wikiId = extras.getString("wikiID");
				fromPost=extras.getBoolean("fromPost",false);
				}
				else if(extras.getString("newsID")!=null){
				newsId =  extras.getString("newsID");
			} else {
				// finish() only schedules closing, so the setup below still runs, with both ids
				// null.
				closeRequested = true;
				finish();
			}
		} else {
			closeRequested = true;
			finish();
		}

		// Example: totalCount "12" formats the title with 12; with no count the format gets an
		// empty string until handleMessage puts in the list size.
		toolbarHelper.setTitleWithBack(String.format(getString(com.ms.engage.StringIds.viewed_by_count),""+totalCount), activityRef.get(), true);
		refreshLayout = findViewById(com.ms.engage.ViewIds2.swipe_refresh_layout);
		recyclerView = findViewById(com.ms.engage.ViewIds2.recycler_view);
		UiUtils.setupSwipeRefresh(refreshLayout, activityRef.get());
		UiUtils.setupRecyclerList(recyclerView,com.ms.engage.ViewIds2.empty_view,activityRef.get(),refreshLayout);
		// The loading view shows and the list stays gone until the first 388 message reaches
		// handleMessage.
		findViewById(com.ms.engage.ViewIds2.loading_view).setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		refreshLayout.setOnRefreshListener(activityRef.get());
		// A wiki id fills the header from cached data; without one, resetModes looks up the news
		// feed instead.
		if (wikiId != null && !wikiId.isEmpty()) {
			// ChatDataManager.memberMap is checked first, then the general feed lookup.
			Announcement dto = ChatDataManager.memberMap.get(wikiId);
			if (dto==null){
				dto= (Announcement) ChatDataManager.getInstance().findFeedById(wikiId);
			}
			if (dto != null) {
				((TextView) findViewById(com.ms.engage.ViewIds2.header_title)).setText(dto.title);
				// createdAt must be a numeric string, or Long.parseLong throws
				// NumberFormatException.
				String postedIn = getString(com.ms.engage.StringIds.posted) + " " + DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(dto.createdAt), false);
				if (dto.commentCount != 0) {
					findViewById(com.ms.engage.ViewIds2.count_layout).setVisibility(View.VISIBLE);
					// Example: 1 gives "1 " plus the singular string, 3 gives "3 " plus the
					// plural; 0 leaves the count hidden.
					String commentCount = dto.commentCount == 1 ? dto.commentCount + " " + getString(com.ms.engage.StringIds.comment) : dto.commentCount + " " + getString(com.ms.engage.StringIds.comments);
					((TextView) findViewById(com.ms.engage.ViewIds2.count_text)).setVisibility(View.VISIBLE);
					((TextView) findViewById(com.ms.engage.ViewIds2.count_text)).setText(commentCount);
				}
				((TextView) findViewById(com.ms.engage.ViewIds2.header_subtitle)).setText(postedIn);
				SimpleDraweeView mProfilePic = findViewById(com.ms.engage.ViewIds2.header_image);
				mProfilePic.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.wiki_placeholder);
				mProfilePic.setImageURI(Uri.EMPTY);
				findViewById(com.ms.engage.ViewIds2.summary_view).setVisibility(View.VISIBLE);
			}
			// A wiki reached from a post gets the tinted post placeholder and passes wikiId as
			// newsId too, so the request below carries both ids.
			if (fromPost) {
				SimpleDraweeView mProfilePic = findViewById(com.ms.engage.ViewIds2.header_image);
				mProfilePic.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.post_placeholder);
				mProfilePic.getDrawable().setColorFilter(getResources().getColor(com.ms.engage.ColorIds.header_icon_tint), PorterDuff.Mode.SRC_IN);
				mProfilePic.setImageURI(Uri.EMPTY);
				mProfilePic.setVisibility(View.VISIBLE);
				newsId=wikiId;
			}
		} else {
			resetModes();
		}

		// Passes 1 as the last argument, where onLoadMore passes the item count plus one.
		RequestUtility.fetchAnalytics(activityRef.get(),wikiId,newsId,activityRef.get(),1);
    }
	/**
	 * Repeats onCreate's setup from the intent extras, but without setContentView or setting
	 * activityRef, so it depends on onCreate having run.
	 */
	private void setupPopup(){
		Toolbar toolbar = findViewById(com.ms.engage.ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		final Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.getString("totalCount")!=null){
				totalCount=extras.getString("totalCount");
			}
			if (extras.getString("wikiID")!=null) {
				wikiId = extras.getString("wikiID");
				fromPost=extras.getBoolean("fromPost",false);
			}else if(extras.getString("newsID")!=null){
				newsId =  extras.getString("newsID");
			} else {
				closeRequested = true;
				finish();
			}
		} else {
			closeRequested = true;
			finish();
		}

		toolbarHelper.setTitleWithBack(String.format(getString(com.ms.engage.StringIds.viewed_by_count),""+totalCount), activityRef.get(), true);
		refreshLayout = findViewById(com.ms.engage.ViewIds2.swipe_refresh_layout);
		recyclerView = findViewById(com.ms.engage.ViewIds2.recycler_view);
		UiUtils.setupSwipeRefresh(refreshLayout, activityRef.get());
		UiUtils.setupRecyclerList(recyclerView,com.ms.engage.ViewIds2.empty_view,activityRef.get(),refreshLayout);
		findViewById(com.ms.engage.ViewIds2.loading_view).setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		refreshLayout.setOnRefreshListener(activityRef.get());
		if (wikiId != null && !wikiId.isEmpty()) {
			Announcement dto = ChatDataManager.memberMap.get(wikiId);
			if (dto==null){
				dto= (Announcement) ChatDataManager.getInstance().findFeedById(wikiId);
			}
			if (dto != null) {
				((TextView) findViewById(com.ms.engage.ViewIds2.header_title)).setText(dto.title);
				String postedIn = getString(com.ms.engage.StringIds.posted) + " " + DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(dto.createdAt), false);
				if (dto.commentCount != 0) {
					findViewById(com.ms.engage.ViewIds2.count_layout).setVisibility(View.VISIBLE);
					String commentCount = dto.commentCount == 1 ? dto.commentCount + " " + getString(com.ms.engage.StringIds.comment) : dto.commentCount + " " + getString(com.ms.engage.StringIds.comments);
					((TextView) findViewById(com.ms.engage.ViewIds2.count_text)).setVisibility(View.VISIBLE);
					((TextView) findViewById(com.ms.engage.ViewIds2.count_text)).setText(commentCount);
				}
				((TextView) findViewById(com.ms.engage.ViewIds2.header_subtitle)).setText(postedIn);
				SimpleDraweeView mProfilePic = findViewById(com.ms.engage.ViewIds2.header_image);
				mProfilePic.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.wiki_placeholder);
				mProfilePic.setImageURI(Uri.EMPTY);
				findViewById(com.ms.engage.ViewIds2.summary_view).setVisibility(View.VISIBLE);
			}
			if (fromPost) {
				SimpleDraweeView mProfilePic = findViewById(com.ms.engage.ViewIds2.header_image);
				mProfilePic.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.post_placeholder);
				mProfilePic.getDrawable().setColorFilter(getResources().getColor(com.ms.engage.ColorIds.header_icon_tint), PorterDuff.Mode.SRC_IN);
				mProfilePic.setImageURI(Uri.EMPTY);
				mProfilePic.setVisibility(View.VISIBLE);
				newsId=wikiId;
			}
		} else {
			resetModes();
		}

		RequestUtility.fetchAnalytics(activityRef.get(),wikiId,newsId,activityRef.get(),1);
	}
	/**
	 * Fills the header for newsId, taking the last match in FeedManager.commentFeeds because the
	 * loop does not stop early, and otherwise FeedManager.findFeed.
	 */
	private void resetModes() {
		MessageItem dto = null;
		for(MessageItem dto_itr : FeedManager.commentFeeds) {
			if(dto_itr.feedId.equalsIgnoreCase(newsId))
				dto = dto_itr;
		}
			if(dto == null)
				dto = FeedManager.getInstance().findFeed(newsId);
			// The feed's fromId becomes the title and trimmedText is parsed as the posted time; a
			// mobileUrl with no slash leaves newsId as the whole url, since lastIndexOf returns
			// -1.
			if(dto != null) {
				// the news id is the last path segment of the feed url
				newsId = dto.mobileUrl.substring(dto.mobileUrl.lastIndexOf("/") + 1, dto.mobileUrl.length());
				((TextView)findViewById(com.ms.engage.ViewIds2.header_title)).setText(dto.fromId);
				// the posted time, as the news list shows it
				String postedIn = getString(com.ms.engage.StringIds.posted) + " " +DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(dto.trimmedText),false);
				((TextView)findViewById(com.ms.engage.ViewIds2.header_subtitle)).setText(postedIn);
				SimpleDraweeView mProfilePic = findViewById(com.ms.engage.ViewIds2.header_image);
				mProfilePic.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.post_placeholder);
				mProfilePic.getDrawable().setColorFilter(getResources().getColor(com.ms.engage.ColorIds.header_icon_tint), PorterDuff.Mode.SRC_IN);
				mProfilePic.setImageURI(Uri.EMPTY);
				findViewById(com.ms.engage.ViewIds2.summary_view).setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Fills the header for wikiId exactly as onCreate does, including the fromPost switch of
	 * newsId.
	 */
	private void populateNotificationList() {
		Announcement dto = ChatDataManager.memberMap.get(wikiId);
		if (dto==null){
			dto= (Announcement) ChatDataManager.getInstance().findFeedById(wikiId);
		}
		if (dto != null) {
			((TextView) findViewById(com.ms.engage.ViewIds2.header_title)).setText(dto.title);
			String postedIn = getString(com.ms.engage.StringIds.posted) + " " + DateTimeUtils.getRelativeTimeWithSuffix(Long.parseLong(dto.createdAt), false);
			if (dto.commentCount != 0) {
				findViewById(com.ms.engage.ViewIds2.count_layout).setVisibility(View.VISIBLE);
				String commentCount = dto.commentCount == 1 ? dto.commentCount + " " + getString(com.ms.engage.StringIds.comment) : dto.commentCount + " " + getString(com.ms.engage.StringIds.comments);
				((TextView) findViewById(com.ms.engage.ViewIds2.count_text)).setVisibility(View.VISIBLE);
				((TextView) findViewById(com.ms.engage.ViewIds2.count_text)).setText(commentCount);
			}
			((TextView) findViewById(com.ms.engage.ViewIds2.header_subtitle)).setText(postedIn);
			SimpleDraweeView mProfilePic = findViewById(com.ms.engage.ViewIds2.header_image);
			mProfilePic.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.wiki_placeholder);
			mProfilePic.setImageURI(Uri.EMPTY);
			findViewById(com.ms.engage.ViewIds2.summary_view).setVisibility(View.VISIBLE);
		}
		if (fromPost) {
			SimpleDraweeView mProfilePic = findViewById(com.ms.engage.ViewIds2.header_image);
			mProfilePic.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.post_placeholder);
			mProfilePic.getDrawable().setColorFilter(getResources().getColor(com.ms.engage.ColorIds.header_icon_tint), PorterDuff.Mode.SRC_IN);
			mProfilePic.setImageURI(Uri.EMPTY);
			mProfilePic.setVisibility(View.VISIBLE);
			newsId=wikiId;
		}
	}

	/**
	 * Home closes the screen; every item returns true, so no selection reaches the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			closeRequested = true;
			finish();
		}
		return true;
	}

	/**
	 * Clicks from the two ignored views stop here; all others go to the base activity.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id != com.ms.engage.ViewIds2.ignored_click_view && id != com.ms.engage.ViewIds2.ignored_click_layout) {
			super.onClick(v);
		}
	}

	/**
	 * Clears ChatDataManager.requestInProgress for every response and lets the base class handle
	 * it, then posts UI work only for fresh, non-cached type 388 responses.
	 */
	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) 
	{
		ChatDataManager.requestInProgress=false;
		Response2 response = super.handleServerResponse(request);
		int type = request.requestType;

		if(!response.fromCache){ 
			if(response.failed) {
				if (type == 388) 
				{
					// Failure: arg2 is 4 and obj is the error text, which is shown as a toast.
					final Message message = uiHandler.obtainMessage(1, type, 4, response.errorMessage);
					uiHandler.sendMessage(message);
				}
			} else {
				if (type == 388) {
					// Success: arg2 is 3 and obj is request.tag, which handleMessage casts to
					// Integer and compares with 20.
					final Message message = uiHandler.obtainMessage(1, type, 3, request.tag);
					uiHandler.sendMessage(message);
				}
			}
		}
		return response;
	}

	@Override
	public final void handleMessage(Message msg) {

		// Only what 1 is handled here; everything else goes to the base handler.
		if (msg.what == 1) {
			final int type = msg.arg1;
			if (type == 388) {
				// On failure the toast shows, but the adapter and list below are still set up from
				// the current items.
				if(msg.arg2 == 4)
					Toast.makeText(activityRef.get(), (String)msg.obj, Toast.LENGTH_LONG).show();
				else {
					// items is replaced, not appended to. Example: totalCount "5" with 7 rows
					// retitles to 7, "9" with 7 rows keeps 9, and "" always uses the row count.
					items.clear();
					items.addAll((java.util.Collection) ChatDataManager.recentFeeds);
					// the title counts the viewers listed where the caller passed no more (the reader passes no count)
					if (!totalCount.matches("\\d+") || items.size() > Integer.parseInt(totalCount))
						toolbarHelper.setTitleWithBack(String.format(getString(com.ms.engage.StringIds.viewed_by_count), "" + items.size()), activityRef.get(), true);
					// A batch of fewer than 20 ends paging; on the first response the adapter is
					// still null, so only later responses reach this.
					if( msg.obj != null && (Integer)msg.obj < 20 && adapter!=null){
						adapter.hasMore = false;
					}
				}
				// The first message creates and attaches the adapter; later ones hand it the items
				// list and also end paging when fewer than 20 rows are held in total.
				if(adapter==null) {
					adapter = new AttachmentListAdapter(items,activityRef.get(),activityRef.get(),recyclerView);
					recyclerView.setAdapter(adapter);
				} else {
					if(items.size()<20)
						adapter.hasMore = false;
					adapter.items = items;
					adapter.notifyDataSetChanged();
				}
				findViewById(com.ms.engage.ViewIds2.loading_view).setVisibility(View.GONE);
			}

			// Every what 1 message, of any request type, reveals the list and stops the refresh
			// spinner.
			refreshLayout.setVisibility(View.VISIBLE);
			if (refreshLayout.isRefreshing())
				refreshLayout.setRefreshing(false);
		} else
			super.handleMessage(msg);
	}
	/**
	 * Binds items to the adapter as handleMessage's success path does, without making a request.
	 */
	private void populateMessageList() {

		if (adapter == null) {
			adapter = new AttachmentListAdapter(items,activityRef.get(),activityRef.get(),recyclerView);
			recyclerView.setAdapter(adapter);
		} else{
			if(items.size()<20)
				adapter.hasMore = false;
			adapter.items = items;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		if (adapter != null)
			adapter.hasMore = true;
		RequestUtility.fetchAnalytics(activityRef.get(),wikiId,newsId,activityRef.get(),1);
	}

	@Override
	public final void onLoadMore() {
		RequestUtility.fetchAnalytics(activityRef.get(),wikiId,newsId,activityRef.get(),(items.size()+1));
	}
}
