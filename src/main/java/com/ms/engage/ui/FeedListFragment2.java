/*
 * Shows the feeds of a project wall in a swipe-to-refresh recycler list and turns taps, long
 * presses, context-menu picks and dialog choices on a feed into activity launches or queued HTTP
 * requests. The host activity must be a ProjectWallScreen, whose handler is the hub: request
 * results, push callbacks, size changes and timer ticks are posted to it as Messages and come back
 * through handleMessage, which redraws rows, shows toasts or forwards the message to the activity.
 * Subclasses supply loading through loadFeedsFromCache, loadNextPage, updateFlag and the
 * overridable loadFeeds. Actions share state across calls: a long press, options tap or row button
 * must set selectedFeed and selPosition before a menu or dialog action runs, and selPosition goes
 * back to -1 once its row is redrawn. The fragment registers itself, through a weak reference, in
 * ChatDataManager and PushService listener slots in onStart and removes itself in onPause and
 * onStop.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.AttrIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ToolbarManager;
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
import unnamed.ChatThread;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.FeedRequestListener;
import unnamed.GotImListener;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.ProjectWallCallback;
import unnamed.Response2;
import unnamed.TickListener;
import unnamed.TransactionQManager;

/**
 * Base fragment that lists the feeds of a project wall and handles the actions on them.
 */
@SuppressLint("ResourceAsColor")
@TargetApi(11)
public abstract class FeedListFragment2 extends Fragment
		implements DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		TickListener, FeedRequestListener, PieChartListener, LoadMoreListener, MapReadyListener {

	/**
	 * Empty by default. It is called with the feed's id when openFeedWithFocus opens a feed and
	 * when markFeedSeen clears the unseen flag, so a subclass can react to a feed being read.
	 */
	public void onEmptyHook(final String id) {
	}

	private static void noOp() {
		
	}

	private static final String TAG = "ex";
	/**
	 * Context-menu item ids. onCreateContextMenu adds items with these ids and
	 * onContextItemSelected switches on the same values, so a changed id must match in both
	 * places.
	 */
	private static final int MENU_OPEN_FEED = 1;
	private static final int MENU_SHARE_LINKS = 2;
	private static final int MENU_REMOVE = 4;
	private static final int MENU_CREATE_TASK = 5;
	private static final int MENU_COPY = 6;
	private static final int MENU_ATTENDANCE = 7;
	private static final int MENU_OPTIONS_EXTRA = 10;
	private static final int MENU_OPEN_TASK = 11;
	private static final int MENU_OPEN_LINK = 12;
	private static final int MENU_HIDE_FEED = 13;
	private static final int MENU_SHARE_TO = 14;
	
	/**
	 * Id of the view that started the current selection. onItemLongClick sets it from the
	 * long-pressed view and the feed_options click sets it from that button's id.
	 * onCreateContextMenu builds no menu while it is -1.
	 */
	private long longClickId;
	/**
	 * Status picked in the status dialog. showStatusPicker seeds it with the feed's current
	 * watchStatus, and applyStatusChange does nothing unless it differs from that value.
	 */
	String selectedStatus;
	protected String feedId;
	/**
	 * Message shown after a failed request. onRequestResult sets it from the response body and its
	 * failure cases pass it on in handler messages.
	 */
	private String errorMessage;
	/**
	 * Created on the first refreshAdapter call after a view exists. onDestroyView sets it to null,
	 * so the next refreshAdapter builds a fresh adapter for the new recycler view.
	 */
	private FeedAdapter feedAdapter;
	private Dialog confirmDialog;
	private boolean isEmptyFeedList;
	Dialog listDialog;
	/**
	 * Weak self reference handed to global listener slots and to the adapter, so those holders do
	 * not keep the fragment alive. releaseReferences clears it; onStart and setupView recreate it.
	 * refreshAdapter and the -129 handler message do nothing while it is empty.
	 */
	public WeakReference<FeedListFragment2> selfRef;
	/**
	 * Feed that menu and dialog actions act on. It is set by a long press, the options button, and
	 * the mark_seen, copy_text and status_button taps, and is cleared when the fragment stops
	 * being visible.
	 */
	MessageItem selectedFeed;
	Dialog optionsDialog;
	private Dialog reactionDialog;
	Dialog commentDialog;
	PieChartView pollOption = null;
	/**
	 * Adapter position of the row to redraw after an action, or -1 for none. refreshItem(-1)
	 * redraws the whole list instead of one row, and most actions reset it to -1 after redrawing.
	 */
	int selPosition = -1;
	/**
	 * Title of the context menu. Only selectFeed sets it, and only for a feed with a positive id,
	 * so onCreateContextMenu adds nothing until such a feed has been selected.
	 */
	private String menuHeading;
	protected LinearLayout rootView;
	private Dialog rsvpDialog;
	/**
	 * Cap for in-app paging used by checkFeedLimit: with 199 feeds the load_more button fetches
	 * another page, with 200 or more it opens the web home page instead.
	 */
	protected static final int FEED_LIMIT = 200;
	/**
	 * Read by refreshAdapter when it rebuilds the list: the adapter's load-more footer is turned
	 * off when this is true or the list is empty.
	 */
	private boolean hasMoreFeeds;
	/**
	 * Set true after detail screens are launched and at the start of onActivityResult. It is
	 * cleared only when request 13 returns result code 7 while a row is selected.
	 */
	protected boolean shouldReload = false;
	/**
	 * Links that the share-links menu item and showLinkChooser offer. onItemLongClick rebuilds it
	 * from the long-pressed message and the feed_options click takes it from the button's tag; the
	 * menu item only appears when it is non-empty.
	 */
	private List<String> links = null;
	protected SwipeMenuRecyclerView feedList;
	public ArrayList items;
	/**
	 * Backing list handed to the adapter. setFeeds replaces its contents in place so the adapter
	 * keeps working on the same list object.
	 */
	protected ArrayList<MessageItem> feeds = new ArrayList<MessageItem>();
	protected ProjectWallScreen wallScreen;
	protected SwipeRefreshLayout refreshLayout;
	/**
	 * Tag of the progress dialog fragment that deleteFeed shows and onRequestResult removes; it is
	 * also passed to the share dialog as its module id.
	 */
	private static final String MODULE_ID = "3";

	public FeedListFragment2() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		new StringBuilder("onCreateView() - begin").append(this);
		new StringBuilder("onCreateView() - ").append(Runtime.getRuntime().freeMemory());
		selfRef = new WeakReference<>(this);

		// Inflated without attaching to the container; the fragment manager attaches the returned
		// view itself.
		rootView = (LinearLayout) inflater.inflate(ResourceIds.feed_list_layout, null, false);
		// The host must be a ProjectWallScreen, otherwise this cast throws ClassCastException.
		wallScreen = (ProjectWallScreen) getActivity();
		// A fresh list on each view creation drops feeds from an earlier view until a subclass
		// loads them again.
		feeds = new ArrayList<>();
		
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds2.swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		UiUtils.setupSwipeRefresh(refreshLayout, getWallScreen());
		feedList = (SwipeMenuRecyclerView) rootView.findViewById(ViewIds2.feed_recycler_view);
		// Registered here as well as in onStart, so request results reach this fragment from the
		// first layout on. onStop clears the slot again.
		ChatDataManager.feedRequestListener = selfRef.get();
		return rootView;
	}

	/**
	 * Only stops the swipe-refresh spinner; a null layout, before the view exists, is skipped.
	 */
	private void populateNotificationList() {
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}

	@Override
	public void onDestroy() {
		new StringBuilder("onDestroy() - begin").append(this);
		if (getWallScreen() != null) {
			// Posts what 2 with arg1 -128 and obj 0. handleMessage treats arg1 -128 as a smooth
			// scroll of the feed list to the position in obj, here the top.
			Message messageN = wallScreen.handler.obtainMessage(2, -128, -128, Integer.valueOf(0));
			wallScreen.handler.sendMessage(messageN);
		}
		// Listener references are dropped before super.onDestroy so no global holder points at a
		// dying fragment.
		releaseReferences();
		super.onDestroy();
		
		new StringBuilder("onDestroy() - ").append(Runtime.getRuntime().freeMemory());
	}

	/**
	 * Clears the static ProjectWallScreen callback and the weak self reference. Afterwards
	 * selfRef.get() returns null, so refreshAdapter does nothing until onStart or setupView
	 * creates a new reference. A subclass that overrides this should still call it.
	 */
	protected void releaseReferences() {
		ProjectWallScreen.setCallback((ProjectWallCallback) null);
		selfRef.clear();
	}

	@Override
	public void onStart() {
		// The reference may have been cleared by releaseReferences; it is recreated before being
		// handed to the listener slots below.
		if (selfRef == null || selfRef.get() == null)
			selfRef = new WeakReference<>(this);
		super.onStart();
		ChatDataManager.feedRequestListener = selfRef.get();
		// PushService listeners are set only while the service is flagged as running and has an
		// instance. The host activity is cast to GotImListener, so it must implement that
		// interface.
		if (PushService.running) {
			PushService ps = PushService.getInstance();
			if (ps != null) {
				ps.imListener = selfRef.get();
				ps.cacheListener = selfRef.get();
				ps.setGotImListener((GotImListener) wallScreen);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getWallScreen re-reads the activity only when the cached field is null, so this keeps an
		// existing reference.
		wallScreen = getWallScreen();
	}


	@Override
	public void onStop() {
		super.onStop();
		// Removes the IM and cache listeners registered in onStart. The ChatDataManager slot is
		// set to null outright rather than checked against this fragment first.
		final PushService ps = PushService.getInstance();
		if (ps != null) {
			ps.removeImListener(selfRef.get());
			ps.removeCacheListener(selfRef.get());
		}
		ChatDataManager.feedRequestListener = null;
		// An open reaction picker is closed so it does not stay on screen once the fragment is
		// stopped.
		if (reactionDialog != null && reactionDialog.isShowing()) {
			reactionDialog.dismiss();
		}
	}



	@Override
	public void onPause() {
		super.onPause();
		// The GotImListener is dropped here in onPause, earlier than the IM and cache listeners,
		// which wait until onStop.
		final PushService ps = PushService.getInstance();
		if (ps != null) {
			ps.setGotImListener(null);
		}

		ProjectWallScreen.clearListeners();
		// Stops any running refresh animation so the spinner is not left showing when the page
		// returns.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
			refreshLayout.destroyDrawingCache();
			refreshLayout.clearAnimation();
		}
	}

	/**
	 * Empty hook for subclasses that need to clear their list view.
	 */
	protected void clearFeedsView() {

	}

	/**
	 * Empty by default. The retry_load button and a pull-to-refresh at the top of the list call
	 * it, so a subclass overrides it to fetch feeds.
	 */
	protected void loadFeeds() {

	}

	protected void onViewReady() {

	}

	/**
	 * The flag is not read here. With no live self reference nothing happens. The first call
	 * builds the adapter with this fragment as click, long-click and chart listener and attaches
	 * it. Later calls redraw only the row at selPosition, then reset it, or, with no row selected,
	 * hand the whole list to the adapter again.
	 */
	protected void refreshAdapter(boolean flag) {
		if (selfRef != null && selfRef.get() != null) {
			if (feedAdapter == null) {
				feedAdapter = new FeedAdapter(wallScreen, wallScreen, feeds, wallScreen.handler, selfRef.get(),
						selfRef.get(), selfRef.get(), feedList);
				UiUtils.setupRecyclerList(feedList, ViewIds2.list_progress, wallScreen, null);
				feedAdapter.setHasFailed(false);
				feedList.setAdapter(feedAdapter);
				feedAdapter.chartListener = selfRef.get();
			} else {
				if (selPosition != -1) {
					feedAdapter.notifyItemChanged(selPosition);
					new StringBuilder("buildFeedsList() - selPosition ").append(selPosition);
					selPosition = -1;
				} else {
					feedAdapter.setItems(feeds);

					// Example: 20 feeds with hasMoreFeeds false turns the load-more footer on; an
					// empty list or hasMoreFeeds true turns it off. Failure and loading state are
					// reset in both cases before the redraw.
					if (feeds.size() == 0 || hasMoreFeeds) {
						feedAdapter.setHasMoreItems(false);
					} else {
						feedAdapter.setHasMoreItems(true);
					}
					feedAdapter.setHasFailed(false);
					feedAdapter.resetLoading();
					feedAdapter.notifyDataSetChanged();
				}

			}
			// Runs in every branch once a self reference exists, so the list is shown and focused
			// even after a single-row redraw.
			feedList.setVisibility(View.VISIBLE);
			feedList.requestFocus();
		}
	}

	/**
	 * Copies into the existing list instead of replacing it, keeping the adapter's reference
	 * valid. A null argument leaves the current feeds untouched rather than clearing them.
	 */
	protected final void setFeeds(ArrayList<MessageItem> items) {
		if (feeds == null)
			feeds = new ArrayList<>();
		if (items != null) {
			feeds.clear();
			feeds.addAll(items);
		}
	}

	protected abstract boolean canLoadMore();

	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Builds the menu only after a long press or options tap has prepared the state:
		// selectedFeed with a numeric id above zero, longClickId not -1 and a heading.
		// Integer.parseInt throws NumberFormatException for a non-numeric id.
		if ((selectedFeed != null && Integer.parseInt(selectedFeed.id) > 0) && longClickId != -1 && menuHeading != null) {

			menu.setHeaderTitle(menuHeading);
			// The open item is offered only for a non-blank postType other than O, QZ and SU, and
			// never for feedType LST. A hidden view mode "H" and a question "Q" get their own
			// labels.
			if (selectedFeed.postType != null && !selectedFeed.postType.trim().isEmpty() && !selectedFeed.feedType.equals("LST")
					&& !selectedFeed.postType.equalsIgnoreCase("O") && !selectedFeed.postType.equals("QZ")
					&& !selectedFeed.postType.equals("SU")) {
				if (selectedFeed.viewMode != null && selectedFeed.viewMode.equalsIgnoreCase("H")) {
					menu.add(Menu.NONE, MENU_OPEN_FEED, Menu.NONE, getString(StringIds.view_hidden_post));
				} else {
					String file = getString(StringIds.view_details);
					menu.add(Menu.NONE, MENU_OPEN_FEED, Menu.NONE,
							(selectedFeed.postType.equalsIgnoreCase("Q") ? getString(StringIds.view_question) : file));
				}
			}

			// The third argument to menu.add is the display order, running 1 to 12; the open and
			// mark-seen items use Menu.NONE.
			if (links != null && links.size() > 0) {
				menu.add(Menu.NONE, MENU_SHARE_LINKS, 1, getString(StringIds.share_links));
			}
			if (Utility.canDeleteFeed(selectedFeed)) {
				menu.add(Menu.NONE, MENU_REMOVE, 2, getString(StringIds.delete_feed));
			}

			if (Utility.canCreateTask(selectedFeed)) {
				menu.add(Menu.NONE, MENU_CREATE_TASK, 3, getString(StringIds.create).concat(" ")
						.concat(AppConstants.taskLabel));
			}

			if (selectedFeed.permalink != null && selectedFeed.permalink.length() != 0)
				menu.add(Menu.NONE, MENU_COPY, 4, getString(StringIds.copy_link));

			// The attendance item is always added; only its label depends on whether the feed
			// already has a watch status.
			if (selectedFeed.hasWatchStatus)
				menu.add(Menu.NONE, MENU_ATTENDANCE, 5, getString(StringIds.change_status));
			else
				menu.add(Menu.NONE, MENU_ATTENDANCE, 5, getString(StringIds.set_status));

			if (selectedFeed.postType != null) {
				String v1 = "";
				if (selectedFeed.postType.equals("W"))
					v1 = getString(StringIds.open_type_w);
				if (selectedFeed.postType.equals("P"))
					v1 = getString(StringIds.open_type_p);
				if (selectedFeed.postType.equals("G"))
					v1 = getString(StringIds.open_type_g);
				if (selectedFeed.postType.equals("I"))
					v1 = getString(StringIds.open_type_i);
				if (selectedFeed.postType.equals("S"))
					v1 = getString(StringIds.open_type_s);
				if (selectedFeed.postType.equals("C"))
					v1 = getString(StringIds.open_type_c);
				if (v1.length() != 0)

				{
					menu.add(Menu.NONE, MENU_OPTIONS_EXTRA, 10, v1);
				}
			}

			if (selectedFeed.postType != null && selectedFeed.postType.equals("T")) {
				menu.add(Menu.NONE, MENU_OPEN_TASK, 11, String.format(getResources().getString(StringIds.open_task_format), AppConstants.taskLabel));
			}

			if (Utility.isSupportedMessage(selectedFeed, wallScreen)) {
				menu.add(Menu.NONE, MENU_SHARE_TO, 12, getString(StringIds.share_to));
			}

			// Only unseen feeds get the mark-as-seen item.
			if (selectedFeed.isUnseen)
				menu.add(Menu.NONE, MENU_HIDE_FEED, Menu.NONE, getString(StringIds.mark_as_seen));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The guard checks feedId here but id in onCreateContextMenu. Handled or not, the result
		// of super.onContextItemSelected is what the method returns.
		if ((selectedFeed != null && (Integer.parseInt(selectedFeed.feedId) > 0)))
			switch (item.getItemId()) {
			case MENU_OPEN_FEED:
				openFeedDetails();
				break;

			case MENU_SHARE_LINKS:
				showLinkChooser();
				break;

			case MENU_REMOVE:
				showDeleteConfirm();
				break;

			case MENU_CREATE_TASK:
				openCreateTask();
				break;
			case MENU_COPY:
				copyFeedText();
				break;

			case MENU_ATTENDANCE:
				new StringBuilder("ContextItemClick :: feed ").append(selectedFeed);
				showStatusPicker();
				break;


			case MENU_OPTIONS_EXTRA:
				// The chosen action is decided by comparing the item title with the localized
				// labels used when the menu was built.
				if (item.getTitle().equals(getString(StringIds.open_type_i))) {
					openIdeaDetail(selectedFeed);
				} else if (item.getTitle().equals(getString(StringIds.open_type_s))) {
					openCampaignDetail(selectedFeed);
				} else
					openPostDetail();
				break;

			case MENU_OPEN_TASK: {
				openTaskLink(selectedFeed);
				break;
			}
			case MENU_OPEN_LINK: {
				// Opens the feed's linkUrl through Utility.openUrl, or shows a no-link toast when
				// it is null or empty.
				String targetUrl = selectedFeed.linkUrl;
				if (targetUrl != null && targetUrl.length() != 0) {
					wallScreen.setupPopup();
					Utility.openUrl(wallScreen, targetUrl);
				} else {
					Toast.makeText(wallScreen.getApplicationContext(),
							getString(StringIds.no_link_found), Toast.LENGTH_SHORT).show();
				}

				break;
			}
			case MENU_HIDE_FEED:
				// Uses the row saved by the long press, then resets it so a later action does not
				// redraw the wrong row.
				markFeedSeen(selPosition);
				selPosition = -1;
				break;

			case MENU_SHARE_TO:
				// Opens the share dialog for the feed, tagged with this fragment's module id.
				UiUtils.showEditNameDialog(wallScreen, MODULE_ID, selectedFeed.feedId, wallScreen);
				break;

			default:
				break;
			}

		return super.onContextItemSelected(item);
	}

	void openIdeaDetail(MessageItem bJ2) {

		// Server version 1 opens the native idea screen with the item's id; any other version
		// shows the item's url in the in-app web view instead.
		int serverVersion = Utility.getServerVersion(wallScreen);
		if (serverVersion == 1) {
			Intent ideaIntent = new Intent(getWallScreen(), IdeaDetailView.class);
			ideaIntent.putExtra("id", bJ2.id);
			wallScreen.setupPopup();
			startActivity(ideaIntent);
			shouldReload = true;
		} else {
			if (bJ2 != null)
				openWebView(bJ2);
		}

	}

	void openCampaignDetail(MessageItem bJ2) {
		int serverVersion = Utility.getServerVersion(wallScreen);
		if (serverVersion == 1) {
			String mTargeturl;
			if (null != bJ2.url && bJ2.url.length() > 0 && bJ2.url.contains("https://")) {
				mTargeturl = bJ2.url;
			} else {
				mTargeturl = "https://" + bJ2.url;
			}
			Intent ideaIntent = new Intent(getWallScreen(), IdeaCampaignDetailActivity.class);
			ideaIntent.putExtra("id",
					mTargeturl.substring(mTargeturl.lastIndexOf("/") + 1, mTargeturl.length()));

			wallScreen.setupPopup();
			startActivity(ideaIntent);
			shouldReload = true;
			wallScreen.overridePendingTransition(AttrIds.slide_in, 0);
		} else {
			if (bJ2 != null)
				openWebView(bJ2);
		}
	}

	private void openWebView(MessageItem feed) {
		Intent webView = new Intent(wallScreen, BaseWebView.class);
		String mTargeturl = feed != null && feed.url != null ? feed.url : "";
		if (!mTargeturl.startsWith("https://")) {
			mTargeturl = ("https://") + mTargeturl;
		}
		webView.putExtra("url", mTargeturl);
		webView.putExtra("feed_id", feed.id);
		final String title = feed.headerTitle;
		webView.putExtra("headertitle", title == null ? "" : title);
		webView.putExtra("showHeaderBar", true);
		wallScreen.setupPopup();
		startActivity(webView);
		shouldReload = true;
		wallScreen.overridePendingTransition(AttrIds.slide_in, 0);
	}

	/**
	 * A feed flagged in FeedManager is not opened at all. Otherwise it is marked not hidden,
	 * onEmptyHook runs, and the details screen starts for result as request 13 through the
	 * activity. The feedId field is overwritten with this feed's id as a side effect.
	 */
	private void openFeedWithFocus(MessageItem bJ2, boolean focusOnComments) {
		feedId = bJ2.feedId;
		FeedManager.getInstance();
		if (!FeedManager.isFeedFlagged(feedId)) {
			Intent feedIntent = new Intent(wallScreen, FeedDetailsView.class);
			feedIntent.putExtra("feedId", feedId);
			feedIntent.putExtra("focusComments", focusOnComments);

			FeedManager.getInstance();
			FeedManager.setFeedHidden(feedId, false);
			onEmptyHook(bJ2.id);

			wallScreen.setupPopup();
			wallScreen.startActivityForResult(feedIntent, 13);
		}
	}

	/**
	 * With more than one link a chooser dialog lists them; with exactly one it opens directly. A
	 * null list does nothing, and the menu only offers this action when the list is non-empty.
	 */
	final void showLinkChooser() {
		if (links != null) {
			if (links.size() > 1) {
				AlertDialog.Builder mLinkBuilder = new AlertDialog.Builder(wallScreen, EngageResourceIdsPrimary.dialog_theme);
				mLinkBuilder.setTitle(getString(StringIds.choose_link));
				CharSequence[] charSequence = links.toArray(new CharSequence[links.size()]);
				mLinkBuilder.setItems(charSequence, new OptionDialogClickListener(this));

				AlertDialog alert = mLinkBuilder.create();
				alert.show();
			} else {
				openLink(0);
			}
		}
	}

	/**
	 * index must be a valid position in links; the chosen link is handed to the LinkShare screen.
	 */
	void openLink(final int index) {
		Intent shareLinks = new Intent(wallScreen, LinkShare.class);
		shareLinks.putExtra("link", links.get(index));
		wallScreen.setupPopup();
		startActivity(shareLinks);
	}

	private void openFeedLink(MessageItem bJ2) {
		String mTargeturl;
		if (selfRef == null || selfRef.get() == null)
			return;
		if (null != bJ2.url && bJ2.url.length() > 0 && bJ2.url.contains("https://")) {

			mTargeturl = bJ2.url;

		} else {

			mTargeturl = "https://" + bJ2.url;

		}

		if (bJ2.postType.equals("TR")) {
			StringBuilder targetUrl = new StringBuilder();
			if (bJ2.linkUrl != null && !bJ2.linkUrl.isEmpty()) {
				mTargeturl = bJ2.linkUrl;
			}
			targetUrl.append(mTargeturl);
			if (isAccountServerUrl(mTargeturl)) {
				if (mTargeturl.contains("?")) {
					targetUrl.append("&");
				} else {
					targetUrl.append("?");
				}
				targetUrl.append(Utility.getSessionCookie());
			}
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl.toString()));
			wallScreen.setupPopup();
			startActivity(intent);
			
			return;
		}
		if (bJ2.postType.equals("I")) {
			openIdeaDetail(bJ2);
			return;
		}
		if (bJ2.postType.equals("S")) {
			openCampaignDetail(bJ2);
			return;
		}
		if (bJ2.postType.equals("T")) {
			openTaskLink(bJ2);
			return;
		}
		// A post that needs acknowledgement is acknowledged instead of opened, only when the
		// network is up. The request uses the last path segment as the post id, the click listener
		// on the activity's feed_link view is removed to block a second tap, and the toolbar
		// progress is shown.
		if (bJ2.needsAck && !bJ2.isAcknowledged) {

			if (Utility.isNetworkConnected2(selfRef.get().wallScreen)) {
				RequestUtility.acknowledgePost(wallScreen, mTargeturl.substring(mTargeturl.lastIndexOf("/") + 1, mTargeturl.length()), Engage.userId);
				getActivity().findViewById(ViewIds2.feed_link).setOnClickListener(null);
				if (wallScreen.actionBarHelper != null) {
					wallScreen.actionBarHelper.showProgress();
				}
			}

		} else {

			// All other posts open in the reader screen. A null url falls back to the permalink,
			// and the id extra is its last path segment, e.g. ".../posts/31" gives "31". Only this
			// path sets isTemp.
			final Intent intent = new Intent(wallScreen, NewReaderPostDetailActivity.class);
			if(bJ2.url==null) {
				mTargeturl = bJ2.permalink;
			}
			intent.putExtra("url", mTargeturl);
			intent.putExtra("feed_id", bJ2.id);
			intent.putExtra("id", mTargeturl.substring(mTargeturl.lastIndexOf("/") + 1, mTargeturl.length()));
			intent.putExtra("projectID", bJ2.projectId);
			intent.putExtra("isTemp", true);
			intent.putExtra("post_type", bJ2.postType);
			final String title = bJ2.headerTitle;
			intent.putExtra("headertitle", title == null ? "" : title);
			intent.putExtra("showHeaderBar", true);
			wallScreen.setupPopup();
			startActivity(intent);
			wallScreen.overridePendingTransition(AttrIds.slide_in, 0);
			shouldReload = true;
		}

	}

	/**
	 * An https url with an exact, case-insensitive match against "<domain>.<serverDomain>". Plain
	 * http, subdomains, other hosts, a null url or a url without a host all return false.
	 */
	private static boolean isAccountServerUrl(String url) {
		if (url == null)
			return false;
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		return host != null && "https".equalsIgnoreCase(uri.getScheme())
				&& host.equalsIgnoreCase(Engage.domain + "." + Engage.serverDomain);
	}

	private void checkFeedLimit() {
		// A negative size is clamped to 0 before the FEED_LIMIT check. A null list does nothing.
		if (feeds != null) {
			int size = feeds.size();
			if(size <=0) {
				size = 0;
			}
			if (size < FEED_LIMIT)
				loadNextPage();
			else
				openWebHome();
		}
	}

	private void openWebHome() {
		// Builds a plain http home url from the account domain and server domain and sends it as
		// ACTION_VIEW through the overridden startActivity, so deep-link handling is tried first.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.domain + "." + Engage.serverDomain));
		wallScreen.setupPopup();
		startActivity(intent);
		
	}

	final void openTaskLink(final MessageItem bJ2) {
		// The task id is the last path segment of linkUrl without a query: ".../tasks/77?ref=1"
		// and ".../tasks/77" both give "77". A null linkUrl sends an empty id.
		String file = "";
		String task_id = bJ2.linkUrl;
		if (task_id != null) {
			file = task_id.contains("?")
					? task_id.substring(task_id.lastIndexOf('/') + 1, task_id.lastIndexOf('?'))
					: task_id.substring(task_id.lastIndexOf('/') + 1, task_id.length());

		}

		Intent taskIntent = new Intent(wallScreen, AdvancedTaskDetails.class);
		taskIntent.putExtra("task_id", file);
		taskIntent.putExtra("FROM_LINK", true);
		wallScreen.setupPopup();
		startActivity(taskIntent);
		shouldReload = true;
	}

	final void openPostDetail() {
		// Mirrors the reader-screen branch of openFeedLink for selectedFeed, without the isTemp
		// extra and without setting shouldReload. Nothing happens when no feed is selected.
		if (selectedFeed != null) {

			final Intent intent = new Intent(wallScreen, NewReaderPostDetailActivity.class);
			String mTargeturl;

			mTargeturl = selectedFeed.url != null && selectedFeed.url.startsWith("https://") ? selectedFeed.url : "https://" + selectedFeed.url;

			if(selectedFeed.url==null) {
				mTargeturl = selectedFeed.permalink;
			}

			intent.putExtra("url", mTargeturl);
			intent.putExtra("feed_id", selectedFeed.id);
			intent.putExtra("id", mTargeturl.substring(mTargeturl.lastIndexOf("/") + 1, mTargeturl.length()));
			intent.putExtra("projectID", selectedFeed.projectId);
			intent.putExtra("post_type", selectedFeed.postType);
			final String title = selectedFeed.headerTitle;
			intent.putExtra("headertitle", title == null ? "" : title);
			intent.putExtra("showHeaderBar", true);
			wallScreen.setupPopup();
			startActivity(intent);

			wallScreen.overridePendingTransition(AttrIds.slide_in, 0);

		}
	}

	@Override
	public void onClick(View v) {
		new StringBuilder("onClick() - begin ").append(v.getId());
		// One dispatcher for every clickable view in the list and its dialogs. Feed controls carry
		// their MessageItem as the view's tag and often the row position as a keyed tag under the
		// same view id. Ids matched by no branch are passed to the activity's onClick.
		final int id = v.getId();
		if(id == ViewIds2.header_menu || id == ViewIds2.header_menu_icon) {
			if (wallScreen.menuDrawer != null) {
				wallScreen.menuDrawer.toggleMenu();
			}
		}else if (v.getId() == ViewIds2.share_feed) {
			// Saves the row position so that row is redrawn when the share screen returns as
			// request 13; shareValue 207 marks a feed share.
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				final MessageItem messageItem = (MessageItem) v.getTag();

				if (v.getTag(ViewIds2.share_feed) != null) {
					selPosition = (Integer) v.getTag(ViewIds2.share_feed);
				}

				Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
				shareScreen.putExtra("shareValue", 207);
				shareScreen.putExtra("feedId", messageItem.id);

				wallScreen.setupPopup();
				wallScreen.startActivityForResult(shareScreen, 13);
			}
		}else if (v.getId() == ViewIds2.like_button) {
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				final MessageItem messageItem = (MessageItem) v.getTag();
				if (v.getTag(ViewIds2.like_button) != null) {
					// the position tag is read but not used
					((Integer) v.getTag(ViewIds2.like_button)).intValue();
				}
				// likeState 6 opens the details focused on comments. likeState 3 sends an "ALL"
				// reaction at once and marks the item liked. Otherwise the reaction picker opens,
				// unless likeState is 4 or the feed allows only a single like, where a plain like
				// is sent only if not yet liked. Example: likeState 4 with isLiked true does
				// nothing.
				int likeState = messageItem.likeState;
				if (likeState != -1 && likeState == 6) {
					openFeedWithFocus(messageItem, true);
				} else if (likeState != -1 && likeState == 3) {
					reactToFeed(messageItem, "ALL");
					messageItem.isLiked = true;
					refreshItem(selPosition);
				} else {
					if (likeState != 4 && !messageItem.singleLikeOnly) {
						reactionDialog = UiUtils.showReactionDialog(messageItem, v, wallScreen.statusBarHeight, 10,
								wallScreen, selfRef.get());
						reactionDialog.show();
					} else {
						if (!messageItem.isLiked)
							reactToFeed(messageItem, "ALL");
					}
				}
			}
		}else if (v.getId() == ViewIds2.load_more)

		{
			// The load-more footer goes through the FEED_LIMIT check, unlike the adapter's
			// onLoadMore callback.
			checkFeedLimit();
		} else if (id == ViewIds2.retry_load) {
			// Retries only when online; offline it shows a long no-network toast.
			if (Utility.isNetworkConnected2(wallScreen)) {
				loadFeeds();
			} else
				Toast.makeText(wallScreen, getString(StringIds.no_network), Toast.LENGTH_LONG).show();

		} else if (id == ViewIds2.share_achievement) {
			// shareValue 217 shares the feed with its message text as data, the same as shareFeed,
			// and saves the row position for the redraw on return.
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				final MessageItem messageItem = (MessageItem) v.getTag();

				if (v.getTag(ViewIds2.share_achievement) != null) {
					selPosition = (Integer) v.getTag(ViewIds2.share_achievement);
				}

				Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
				shareScreen.putExtra("shareValue", 217);
				shareScreen.putExtra("feedId", messageItem.id);
				shareScreen.putExtra("data", messageItem.message);
				wallScreen.setupPopup();
				wallScreen.startActivityForResult(shareScreen, 13);
			}
		} else if (id == ViewIds2.add_to_calendar) {
			// Opens the calendar's event editor with the standard calendar extras. eventStart and
			// eventEnd must be epoch milliseconds as decimal text; a missing one becomes the
			// current time, and non-numeric text throws NumberFormatException.
			if (v.getTag() != null && v.getTag() instanceof MessageItem)

			{
				final MessageItem messageItem = (MessageItem) v.getTag();

				Intent calIntent = new Intent(Intent.ACTION_EDIT);
				calIntent.setType("vnd.android.cursor.item/event");
				calIntent.putExtra("title", messageItem.eventTitle);
				calIntent.putExtra("eventLocation", messageItem.eventLocation);
				calIntent.putExtra("description", messageItem.message);
				long startTime = messageItem.eventStart != null ? Long.parseLong(messageItem.eventStart) : System.currentTimeMillis();
				calIntent.putExtra("beginTime", startTime);
				long endTime = messageItem.eventEnd != null ? Long.parseLong(messageItem.eventEnd) : System.currentTimeMillis();
				calIntent.putExtra("endTime", endTime);
				wallScreen.setupPopup();
				startActivity(calIntent);
			}
		} else if (id == ViewIds2.rsvp_button) {
			// Saves the row so applyRsvp can redraw it, and keeps the dialog in rsvpDialog because
			// the submit and cancel buttons read it later.
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				final MessageItem messageItem = (MessageItem) v.getTag();

				if (v.getTag(ViewIds2.rsvp_button) != null) {
					selPosition = (Integer) v.getTag(ViewIds2.rsvp_button);
				}

				rsvpDialog = UiUtils.showRsvpDialog(wallScreen, selfRef.get(), messageItem);
				rsvpDialog.show();
			}
		} else if (id == ViewIds2.rsvp_cancel) {
			// Assumes the RSVP dialog was opened by the rsvp_button branch.
			rsvpDialog.dismiss();
		}
		else if (id == ViewIds2.feed_link || id == ViewIds2.feed_link_icon) {
			// Only feeds with a positive feedId are opened. Link-type post types, P C G W I S TR
			// T, go to openFeedLink; everything else opens the feed details.
			if (v.getTag() != null && (v.getTag() instanceof MessageItem)) {
				final MessageItem bJ2 = (MessageItem) v.getTag();
				if (Integer.parseInt(bJ2.feedId) > 0) {
					if (bJ2.postType != null && (bJ2.postType.equals("P") || bJ2.postType.equals("C") || bJ2.postType.equals("G")
							|| bJ2.postType.equals("W") || bJ2.postType.equals("I") || bJ2.postType.equals("S") || bJ2.postType.equals("TR")
							|| bJ2.postType.equals("T"))) {
						openFeedLink(bJ2);
					} else {
						openFeedWithFocus(bJ2, false);
					}
				}
			}
		} else if (id == ViewIds2.like_count) {
			// The global like-user caches are cleared first so the members screen starts empty; it
			// is started for result as request 4.
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				final MessageItem messageItem = (MessageItem) v.getTag();
				ChatDataManager.likeUserList.clear();
				ChatDataManager.likeUserIds.clear();
				Intent likedIntent = new Intent(wallScreen, LikeMembersListView.class);
				likedIntent.putExtra("feedId", messageItem.id);
				wallScreen.setupPopup();
				wallScreen.startActivityForResult(likedIntent, 4);
			}
		} else if (id == ViewIds2.comment_button) {
			// The same eight link-type post types open the post comment list directly and flag
			// commentsOpened on the activity; other feeds open their details focused on comments.
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				final MessageItem mesMessageItem = (MessageItem) v.getTag();

				if (mesMessageItem.postType != null && (mesMessageItem.postType.equals("P") || mesMessageItem.postType.equals("C") ||
						mesMessageItem.postType.equals("G") || mesMessageItem.postType.equals("W") ||
						mesMessageItem.postType.equals("I") || mesMessageItem.postType.equals("S") ||
						mesMessageItem.postType.equals("TR") || mesMessageItem.postType.equals("T"))) {
					final Intent intentFeedDetail = new Intent(getWallScreen(), PostCommentListView.class);
					intentFeedDetail.putExtra("feedId", mesMessageItem.id);
					intentFeedDetail.putExtra("title", mesMessageItem.title);
					intentFeedDetail.putExtra("canComment", mesMessageItem.canComment);
					intentFeedDetail.putExtra("isPostRefreshed", true);
					intentFeedDetail.putExtra("projectId", mesMessageItem.projectId);
					intentFeedDetail.putExtra("commentCount", mesMessageItem.commentCount);
					getWallScreen().commentsOpened = true;
					startActivity(intentFeedDetail);
				} else {
					openFeedWithFocus(mesMessageItem, true);
				}
			}
		} else if (v.getId() == ViewIds2.poll_option) {
			
			// Nothing happens while offline, without a toast. The tag map holds the feed, the
			// option id and the option text. skipPollComment wins over askPollComment; with
			// neither set the vote is sent with an empty comment.
			if (Utility.isNetworkConnected2(wallScreen)) {
				if (v.getTag() != null && v.getTag() instanceof HashMap) {
					@SuppressWarnings("unchecked")
					final HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
					final MessageItem feed = (MessageItem) localHashMap.get("feed");
					if (v.getTag(ViewIds2.poll_option) != null) {
						selPosition = (Integer) v.getTag(ViewIds2.poll_option);
					}

					final String optionID = (String) localHashMap.get("optionID");
					if (feed.skipPollComment) {
						submitPollVote(optionID, "", feed);
					} else {
						final String optionsString = (String) localHashMap.get("optionString");
						if (feed.askPollComment)
							this.showCommentDialog(optionID, optionsString, feed);
						else
							submitPollVote(optionID, "", feed);
					}
				}

			}

		} else if (v.getId() == ViewIds2.feed_attachment) {
			// The adapter stores a ready Intent as this view's tag; it is started as request 13.
			if (v.getTag() != null && v.getTag() instanceof Intent) {
				final Intent intent = (Intent) v.getTag();
				wallScreen.setupPopup();
				wallScreen.startActivityForResult(intent, 13);
			}
		} else if (id == ViewIds2.like_members) {
			// Each reaction-count view opens the members list filtered by its reaction name; the
			// tag must be a MessageItem.
			this.openLikeMembers(((MessageItem) v.getTag()).id, "Like");
		} else if (id == ViewIds2.superlike_members) {
			this.openLikeMembers(((MessageItem) v.getTag()).id, "SuperLike");
		} else if (id == ViewIds2.haha_members) {
			this.openLikeMembers(((MessageItem) v.getTag()).id, "Haha");
		} else if (id == ViewIds2.yay_members) {
			this.openLikeMembers(((MessageItem) v.getTag()).id, "Yay");
		} else if (id == ViewIds2.wow_members) {
			this.openLikeMembers(((MessageItem) v.getTag()).id, "Wow");
		} else if (id == ViewIds2.sad_members) {
			this.openLikeMembers(((MessageItem) v.getTag()).id, "Sad");
		} else if (id == ViewIds2.react_like) {
			// Each reaction button's tag map holds the feed and "do" or "undo". The picker is
			// closed first; any other value only closes it.
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
			final MessageItem feed = (MessageItem) localHashMap.get("feed");
			final String status = (String) localHashMap.get("type");
			String type = "Like";
			reactionDialog.dismiss();
			if (status.equalsIgnoreCase("do")) {
				this.reactToFeed(feed, type);
			} else if (status.equalsIgnoreCase("undo")) {
				this.unreactToFeed(feed, type);
			}
		} else if (id == ViewIds2.react_superlike) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
			final MessageItem feed = (MessageItem) localHashMap.get("feed");
			final String status = (String) localHashMap.get("type");
			String type = "SuperLike";
			reactionDialog.dismiss();
			if (status.equalsIgnoreCase("do")) {
				this.reactToFeed(feed, type);
			} else if (status.equalsIgnoreCase("undo")) {
				this.unreactToFeed(feed, type);
			}
		} else if (id == ViewIds2.react_haha) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
			final MessageItem feed = (MessageItem) localHashMap.get("feed");
			final String status = (String) localHashMap.get("type");
			String type = "Haha";
			reactionDialog.dismiss();
			if (status.equalsIgnoreCase("do")) {
				this.reactToFeed(feed, type);
			} else if (status.equalsIgnoreCase("undo")) {
				this.unreactToFeed(feed, type);
			}
		} else if (id == ViewIds2.react_yay) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
			final MessageItem feed = (MessageItem) localHashMap.get("feed");
			final String status = (String) localHashMap.get("type");
			String type = "Yay";
			reactionDialog.dismiss();
			if (status.equalsIgnoreCase("do")) {
				this.reactToFeed(feed, type);
			} else if (status.equalsIgnoreCase("undo")) {
				this.unreactToFeed(feed, type);
			}
		} else if (id == ViewIds2.react_wow) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
			final MessageItem feed = (MessageItem) localHashMap.get("feed");
			final String status = (String) localHashMap.get("type");
			String type = "Wow";
			reactionDialog.dismiss();
			if (status.equalsIgnoreCase("do")) {
				this.reactToFeed(feed, type);
			} else if (status.equalsIgnoreCase("undo")) {
				this.unreactToFeed(feed, type);
			}
		} else if (id == ViewIds2.react_sad) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
			final MessageItem feed = (MessageItem) localHashMap.get("feed");
			final String status = (String) localHashMap.get("type");
			String type = "Sad";
			reactionDialog.dismiss();
			if (status.equalsIgnoreCase("do")) {
				this.reactToFeed(feed, type);
			} else if (status.equalsIgnoreCase("undo")) {
				this.unreactToFeed(feed, type);
			}
		}
		else

		if (id == ViewIds2.feed_item)

		{
			// The tag is the row position. A positive id opens the feed. A negative id marks a
			// local feed, and one with sendState 3 redraws its row and reopens its compose screen
			// through retryFeed. An out-of-range position posts a generic error as what -1.
			final int position = (Integer) v.getTag();
			final int vId = v.getId();
			selPosition = position;
			if (vId != -1) {

				new StringBuilder("onItemClick() - ").append(feeds);
				if (feeds != null && position >= 0 && feeds.size() != 0 && feeds.size() > position && feeds.get(position) != null) {
					MessageItem bJ2 = feeds.get(position);
					if (Integer.parseInt(bJ2.id) > 0) {
						openFeedWithFocus(bJ2, false);
					} else if ((Integer.parseInt(bJ2.id) < 0))

					{
						if (bJ2.sendState == 3) {
							refreshItem(selPosition);
							selPosition = -1;
							retryFeed(bJ2);
						}
					}
				} else {
					Message message = wallScreen.handler.obtainMessage(-1, 0, 0,
							getString(StringIds.generic_error));
					wallScreen.handler.sendMessage(message);

				}
			}
		}
		else if (id == ViewIds2.mark_seen)

		{
			// The row position comes from the tag; selectedFeed and feedId are set before
			// markFeedSeen reads them.
			int position = (Integer) v.getTag();
			selectedFeed = feeds.get(position);
			feedId = selectedFeed.id;
			markFeedSeen(position);
		} else if (id == ViewIds2.copy_text)

		{
			// Selects the row's feed, then copies its permalink.
			int position = (Integer) v.getTag();
			selectedFeed = feeds.get(position);
			feedId = selectedFeed.id;
			copyFeedText();
		} else if (id == ViewIds2.status_button)

		{
			// Also sets selPosition so applyStatusChange redraws this row after a status is
			// chosen.
			int position = selPosition = (Integer) v.getTag();
			selectedFeed = feeds.get(position);
			feedId = selectedFeed.id;
			showStatusPicker();
		} else if (id == ViewIds2.feed_options)

		{
			// The tag map carries the row position, the option ids and the feed's links.
			// longClickId takes the button's id so the context-menu guard passes, and the feed is
			// read from the adapter rather than from feeds.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> localMap = (HashMap<String, Object>) v.getTag();
			int position = (Integer) localMap.get("pos");
			@SuppressWarnings("unchecked")
			final ArrayList<Integer> optionList = (ArrayList<Integer>) localMap.get("optionList");
			links = (List<String>) localMap.get("feedLink");
			longClickId = id;
			selectedFeed = feedAdapter.getFeedItem(position);
			selectFeed();
			showOptionsDialog(optionList);
		} else if (id == ViewIds2.campaign_link)

		{
			// The campaign id is read from the feed at the tagged row position.
			int position = (Integer) v.getTag();
			final Intent intent = new Intent(getWallScreen(), IdeaCampaignDetailActivity.class);
			intent.putExtra("id", feeds.get(position).campaignId);
			wallScreen.setupPopup();
			startActivity(intent);

			wallScreen.overridePendingTransition(AttrIds.slide_in, 0);
		} else if (v.getId() == ViewIds2.rsvp_submit)

		{
			// The checked radio button maps to code 0, 1 or 2, which rsvpCodeToStatus turns into
			// Y, M or N; with none checked nothing is sent. applyRsvp still reads the comment
			// field from rsvpDialog after the dismiss.
			if (rsvpDialog != null) {
				rsvpDialog.dismiss();
				MessageItem bJVent = (MessageItem) v.getTag();
				RadioGroup rsvpgroup = (RadioGroup) rsvpDialog.findViewById(ViewIds2.rsvp_group);
				if (rsvpgroup.getCheckedRadioButtonId() == ViewIds2.rsvp_yes) {
					applyRsvp(bJVent, 0);
				} else if (rsvpgroup.getCheckedRadioButtonId() == ViewIds2.rsvp_maybe) {
					applyRsvp(bJVent, 1);
				} else if (rsvpgroup.getCheckedRadioButtonId() == ViewIds2.rsvp_no) {
					applyRsvp(bJVent, 2);
				}
			}
		} else if (id == ViewIds2.retry_options)

		{
			// The dialog is kept in confirmDialog so the resend and discard buttons can close it.
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				confirmDialog = Utility.showTaggedDialog((MessageItem) v.getTag(), wallScreen, selfRef.get());
			}
		} else if (id == ViewIds2.resend_feed)

		{
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				retryFeed((MessageItem) v.getTag());
			}
		} else if (id == ViewIds2.discard_feed)

		{
			// With a MessageItem tag the unsent feed is removed from the project's feedItems and
			// the list is reloaded from cache. Without one the click comes from a delete
			// confirmation, which deletes selectedFeed on the server.
			if (v.getTag() != null && v.getTag() instanceof MessageItem) {
				final MessageItem messageItem = (MessageItem) v.getTag();
				wallScreen.project.feedItems.remove(messageItem);
				confirmDialog.cancel();
				reloadList();
				feedList.requestFocus();
			} else

			{
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
				deleteFeed();
			}
		}

		else

			wallScreen.onClick(v);
	}

	private void reloadList() {
		// The cache load must come first because refreshAdapter hands the current feeds list to
		// the adapter.
		loadFeedsFromCache();
		refreshAdapter(false);
	}

	/**
	 * Only feeds still present in the list, matched by equals, are sent; the row at selPosition is
	 * redrawn right after the request is started. Offline it shows a toast instead.
	 */
	private void reactToFeed(final MessageItem bJ2, final String likeType) {
		if (Utility.isNetworkConnected2(wallScreen)) {
			if (feeds.contains(bJ2)) {
				int index = feeds.indexOf(bJ2);
				RequestUtility.reactToFeed(feeds.get(index), wallScreen, likeType);
				refreshItem(selPosition);
			}
		} else
			Toast.makeText(wallScreen, getString(StringIds.no_network), Toast.LENGTH_LONG).show();

	}

	/**
	 * Same checks and redraw as reactToFeed, but removes the reaction.
	 */
	private void unreactToFeed(final MessageItem bJ2, final String likeType) {
		if (Utility.isNetworkConnected2(wallScreen)) {
			if (feeds.contains(bJ2)) {
				int index = feeds.indexOf(bJ2);
				RequestUtility.unlikeFeed(feeds.get(index), wallScreen, likeType);
				refreshItem(selPosition);
			}
		} else
			Toast.makeText(wallScreen, getString(StringIds.no_network), Toast.LENGTH_LONG).show();
	}

	/**
	 * Same as the share_achievement click: shareValue 217 with the feed's message as data, started
	 * as request 13.
	 */
	private void shareFeed(final MessageItem bJ2) {
		Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
		shareScreen.putExtra("shareValue", 217);
		shareScreen.putExtra("feedId", bJ2.id);
		shareScreen.putExtra("data", bJ2.message);
		wallScreen.setupPopup();
		wallScreen.startActivityForResult(shareScreen, 13);
	}

	/**
	 * Prepares the state for the context menu that follows the long press: longClickId,
	 * selPosition, selectedFeed and links. Links come from the URL spans of the message view; ones
	 * containing "http" are kept whole, and tel or mailto links keep the part after the first
	 * colon, e.g. "tel:123" gives "123". Any exception is logged and leaves the state partly set.
	 */
	public final void onItemLongClick(View v, final int pos) {
		new StringBuilder("ItemLongClick :: ").append(v.getId());
		longClickId = v.getId();
		links = null;
		try {

			selPosition = pos;
			selectedFeed = feeds.get(pos);
			new StringBuilder("ItemLongClick :: feed ").append(selectedFeed);
			selectFeed();
			TextView message = (TextView) v.findViewById(ViewIds2.feed_message);
			if (message != null) {
				URLSpan[] urls = message.getUrls();
				if (urls.length > 0) {
					links = new ArrayList<>();
					for (URLSpan url : urls) {
						String link = url.getURL();
						if (link.contains("http"))
							links.add(link);
						else if (link.contains("tel") || link.contains("mailto")) {
							link = link.substring(link.indexOf(":") + 1);
							links.add(link);
						}

					}
				}
			}
			new StringBuilder("ItemLongClick :: menuHeading :: ").append(menuHeading);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void selectFeed() {
		// Only feeds with a positive id set the menu heading and feedId; local negative-id feeds
		// keep the previous values. isNew is cleared on the item itself.
		if (Integer.parseInt(selectedFeed.id) > 0) {
			menuHeading = selectedFeed.title;
			feedId = selectedFeed.id;
			selectedFeed.isNew = false;
		}
	}

	final void deleteFeed() {
		// Shows the progress dialog, hides the feed locally before the server answers, then queues
		// a DELETE as request type 7 with the project id as its only parameter. onRequestResult
		// case 7 un-hides the feed when the delete fails.
		DialogFragmentHelper.showDialogFragment(this.wallScreen, getString(StringIds.deleting), true, MODULE_ID);

		FeedManager.getInstance();
		FeedManager.setFeedHidden(String.valueOf(selectedFeed.feedId), true);

		MessageItem feed = selectedFeed;
		String projectId = this.wallScreen.projectId;
		ProjectWallScreen wallScreen = this.wallScreen;
		String url = PrefKeys.apiBaseUrl + PrefKeys.deleteFeedPath + feed.feedId + ".json";
		String[] values = {projectId};
		HttpRequest hr = new HttpRequest(1, "DELETE", url, Utility.getSessionCookie(), 7, values,
				ChatDataManager.engageComm, wallScreen, feed.feedId, 1);
		TransactionQManager.getInstance().addToSecondaryQueue(hr);
	}

	private void refreshItem(int pos) {
		// A real position redraws one row; -1 redraws the whole list. Nothing happens before the
		// adapter exists.
		if (feedAdapter != null) {
			if (pos != -1) {
				feedAdapter.notifyItemChanged(pos);
			} else {
				feedAdapter.notifyDataSetChanged();
			}

		}
	}

	final void showDeleteConfirm() {
		// The dialog can be closed by back or a touch outside; the positive and negative buttons
		// use separate listener classes.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(wallScreen, EngageResourceIdsPrimary.dialog_theme);
		alertBuilder.setTitle(StringIds.delete_feed);
		alertBuilder.setMessage(StringIds.delete_feed_confirm);
		alertBuilder.setPositiveButton(getString(StringIds.yes),
				new ResetDialogClickListener(this));
		alertBuilder.setNegativeButton(getString(android.R.string.no),
				new DeleteCancelListener(this));
		alertBuilder.setCancelable(true);
		AlertDialog dialog = alertBuilder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	final void openCreateTask() {
		// Stops with a toast when tasks are turned off for the account. The feed's message becomes
		// the task title, and the project id is sent only when it is non-blank.
		if (Engage.tasksDisabled) {
			Toast.makeText(wallScreen, getString(StringIds.task_creation_disabled),
					Toast.LENGTH_SHORT).show();
			return;
		}

		final Intent intent = new Intent(wallScreen, AdvancedTaskDetails.class);
		intent.putExtra("feed_to_task", true);
		intent.putExtra("feed_title", selectedFeed.message);
		intent.putExtra("feed_id", selectedFeed.id);
		if (selectedFeed.projectId != null && selectedFeed.projectId.trim().length() > 0)
			intent.putExtra("createTaskForProjectID", selectedFeed.projectId);
		wallScreen.setupPopup();
		startActivity(intent);
	}

	private void openFeedAttachment() {
		// Same behaviour as the open-link context-menu item.
		String mTargeturl = this.selectedFeed.linkUrl;
		if (mTargeturl != null && mTargeturl.length() != 0) {
			wallScreen.setupPopup();
			Utility.openUrl(wallScreen, mTargeturl);
		} else {
			Toast.makeText(wallScreen.getApplicationContext(),
					getString(StringIds.no_link_found), Toast.LENGTH_SHORT).show();
		}
	}

	private void copyFeedText() {
		// Copies the feed's permalink; the confirmation is posted as what -1 only when the copy
		// reports success.
		if (Utility.copyToClipboard(selectedFeed.permalink, (Context) wallScreen)) {
			Message message = wallScreen.handler.obtainMessage(-1, 0, 0,
					getString(StringIds.copied_to_clipboard));
			wallScreen.handler.sendMessage(message);
		}
	}

	private void markFeedSeen(int position) {
		// Sends the seen request with from 9, clears the unseen flag locally, calls onEmptyHook,
		// redraws the given row and records the feed in FeedManager.extras under its id.
		Hashtable<Object, Object> passParams = new Hashtable<>();
		passParams.put("from", 9);
		passParams.put("isDirectMessage", false);
		RequestUtility.fetchUrlWithParams(wallScreen, this.selectedFeed.id,
				passParams);
		selectedFeed.isUnseen = false;
		onEmptyHook(selectedFeed.id);
		refreshItem(position);
		FeedManager.extras.put(selectedFeed.id, selectedFeed != null
				? selectedFeed : "");
	}

	private void showOptionsDialog(final ArrayList<Integer> optionList) {
		// An empty option list opens no dialog. The Integer list is copied into an int array, and
		// the dialog is shown only while the activity is alive.
		if(!optionList.isEmpty() ) {
			int[] options = new int[optionList.size()];
			for (int i = 0; i < optionList.size(); i++) {
				options[i] = optionList.get(i);
			}

			listDialog = UiUtils.showFilterDialog(options, wallScreen, new FeedOptionListener(this, (byte) 0));
			if (UiUtils.isActivityAlive(wallScreen)) {
				listDialog.show();
			}
		}
	}

	protected final void openFeedDetails() {
		// The guard reads selectedFeed.feedId, but the launched screen gets the feedId field that
		// selectFeed filled.
		if (Integer.parseInt(selectedFeed.feedId) > 0) {
			Intent feedIntent = new Intent(wallScreen, FeedDetailsView.class);
			feedIntent.putExtra("feedId", feedId);
			wallScreen.setupPopup();
			wallScreen.startActivityForResult(feedIntent, 13);
		}
	}

	void applyStatusChange() {
		// Does nothing when no status was picked or it equals the current one, ignoring case. A
		// missing old status counts as "N", and every status other than "N" counts as setting one.
		// Example: old null, picked "Y": the feed leaves its group, gets "Y" locally, and
		// watchFeed is sent "N" and "Y".
		if (selectedStatus != null
				&& !selectedStatus.equalsIgnoreCase(selectedFeed.watchStatus)) {
			String oldStatus = selectedFeed.watchStatus;

			if (oldStatus == null || oldStatus.length() == 0)
				oldStatus = "N";

			String btnStatus = (selectedStatus.equalsIgnoreCase("N") ? "N" : "Y");
			if (btnStatus.equalsIgnoreCase("Y")) {
				FeedManager.getInstance();
				FeedManager.removeFromGroupMap(this.selectedFeed);
				selectedFeed.hasWatchStatus = true;
				selectedFeed.watchStatus = selectedStatus;
				// Group lists are only updated while ChatDataManager.loadingFlag is set; the
				// feed's own fields are updated either way.
				if (ChatDataManager.loadingFlag) {
					ArrayList<MessageItem> messageItemArrayList = FeedManager.feedsByGroup.get(selectedStatus);
					if (messageItemArrayList == null)
						messageItemArrayList = new ArrayList<>();
					FeedManager.getInstance();
					FeedManager.prependToList(this.selectedFeed, messageItemArrayList);
					FeedManager.getInstance();
					FeedManager.prependPinned(selectedFeed);
				}
			} else {
				if (ChatDataManager.loadingFlag) {
					FeedManager.getInstance();
					FeedManager.removeFeedFromGroups(selectedFeed);
				}
				selectedFeed.hasWatchStatus = false;
				selectedFeed.watchStatus = null;
			}

			// The row is redrawn before the request is queued, so the new status shows at once.
			refreshItem(selPosition);
			selPosition = -1;
			RequestUtility.watchFeed(oldStatus, selectedStatus,
					this.selectedFeed, wallScreen);
		}
	}

	private void showStatusPicker() {
		// selectedStatus starts at the current status, so applyStatusChange does nothing if the
		// same entry is tapped.
		selectedStatus = selectedFeed.watchStatus;
		String heading = getString(StringIds.set_status);

		final String[] statusList;

		List<String> fList = new ArrayList<>(Arrays.asList(getResources()
				.getStringArray(LayoutIds.status_options)));

		// The first entry of the status_options array is never offered. A clear-status entry is
		// appended, and the heading changes, when the feed already has a status.
		fList.remove(0);

		if (this.selectedFeed.hasWatchStatus) {
			fList.add(getString(StringIds.clear_status));
			heading = getString(StringIds.change_status);
		}
		statusList = fList.toArray(new String[0]);

		final int checkedItem = Utility.getStatusIndex(selectedStatus);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(wallScreen, EngageResourceIdsPrimary.dialog_theme);
		RadioOptionAdapter2 adapter = new RadioOptionAdapter2(wallScreen, ResourceIds.radio_option_item,
				statusList, checkedItem);
		ListView lv = new ListView(wallScreen);
		lv.setAdapter(adapter);
		lv.setClickable(true);
		lv.setItemsCanFocus(false);
		lv.setSelection(checkedItem);

		// The click listener receives the same list shown in the dialog, so entry positions line
		// up with the displayed text.
		lv.setOnItemClickListener(new WebStatusPickerItemClickListener(this, statusList));
		lv.setDivider(null);
		lv.setPadding(0, Utility.dpToPx(10, wallScreen), 0, 0);

		alertBuilder.setView(lv);
		optionsDialog = alertBuilder.create();
		optionsDialog.setTitle(heading);
		optionsDialog.show();
	}


	private void openLikeMembers(String value, String value1) {
		// Clears the global like-user caches, then opens the members list filtered by reaction
		// type with from 1, as request 4.
		ChatDataManager.likeUserList.clear();
		ChatDataManager.likeUserIds.clear();
		Intent likedIntent = new Intent(wallScreen, LikeMembersListView.class);
		likedIntent.putExtra("feedId", value);
		likedIntent.putExtra("type", value1);
		likedIntent.putExtra("from", 1);
		wallScreen.setupPopup();
		wallScreen.startActivityForResult(likedIntent, 4);
	}

	private void showReactions(final MessageItem bJ2, final View v) {

		// Same picker the like button opens; it is kept in reactionDialog so the reaction buttons
		// and onStop can close it.
		reactionDialog = UiUtils.showReactionDialog(bJ2, v, wallScreen.statusBarHeight, 10,
				wallScreen, selfRef.get());
		reactionDialog.show();
	}

	private void onPollOptionClick(View v) {
		// Same decision order as the poll_option click: offline or a non-map tag does nothing,
		// skipPollComment sends at once, askPollComment opens the comment dialog, else an empty
		// comment is sent.
		if (Utility.isNetworkConnected2(wallScreen) && v.getTag() != null && v.getTag() instanceof HashMap) {
			@SuppressWarnings("unchecked")
			final HashMap<Object, Object> localHashMap = (HashMap<Object, Object>) v.getTag();
			final MessageItem feed = (MessageItem) localHashMap.get("feed");
			if (v.getTag(ViewIds2.poll_option) != null) {
				selPosition = (Integer) v.getTag(ViewIds2.poll_option);
			}
			final String optionID = (String) localHashMap.get("optionID");
			if (feed.skipPollComment) {
				submitPollVote(optionID, "", feed);
				return;
			}
			final String optionsString = (String) localHashMap.get("optionString");
			if (feed.askPollComment) {
				showCommentDialog(optionID, optionsString, feed);
				return;
			}
			submitPollVote(optionID, "", feed);
		}
	}

	protected final void submitPollVote(final String value1, final String value2,
			final MessageItem msg) {
		// value1 holds comma-separated option ids and value2 the comment. The vote is applied
		// locally first: a comment with the user's avatar goes to the top, commentCount and each
		// option's vote count grow by one. Example: "2,5" adds one to optionVotes 2 and 5. Each id
		// must parse as an int and already be a key of optionVotes.
		if (msg != null) {
			String values[] = {value2, value1, Engage.accountId, msg.id};
			Message2 document = new Message2("", value2, Engage.userName, "Android",
					"" + System.currentTimeMillis(), Engage.userId);
			if (Engage.currentUser != null && Engage.currentUser.imageUrl != null)
				document.uuid = Engage.currentUser.imageUrl;

			// Applied even when no avatar was set above.
			document.uuid = Utility.normalizeImageUrl(document.uuid);
			document.owner = value1;
			document.displayTime = document.timestamp;
			msg.comments.insertElementAt(document, 0);
			msg.commentCount++;
			msg.pollOptionIds = value1;
			@SuppressWarnings("unchecked")
			final Vector<Object> codes = Utility.splitBy(value1, ",");
			for (int index = 0; index < codes.size(); index++) {
				final String sCode = "" + codes.get(index);
				final int code = Integer.parseInt(sCode);
				msg.optionVotes.put(code, msg.optionVotes.get(code).intValue() + 1);
			}
			String url = PrefKeys.apiBaseUrl + "feeds/" + msg.id + "/comment.json";
			// Queued as request type 129 with comment, option ids, account id and feed id. A
			// failure of type 129 only refreshes the adapter in onRequestResult.
			HttpRequest hr = new HttpRequest(1, "POST", url,
					Utility.getSessionCookie(), 129, values, ChatDataManager.engageComm, wallScreen, document, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(hr);
			refreshItem(selPosition);
			selPosition = -1;
		}

	}

	private void showCommentDialog(final String optionsId, final String optionsString, final MessageItem bJ2) {

		// Reuses a generic dialog layout: header hidden, message and input shown, and the message
		// filled with the chosen option's text. The soft keyboard is forced visible.
		commentDialog = new AppCompatDialog(wallScreen, EngageResourceIdsPrimary.dialog_theme);
		String title = getString(StringIds.poll_comment_title);
		commentDialog.setContentView(ResourceIds.poll_comment_dialog);
		commentDialog.findViewById(ViewIds2.dialog_header).setVisibility(View.GONE);
		commentDialog.findViewById(ViewIds2.dialog_message).setVisibility(View.VISIBLE);
		commentDialog.findViewById(ViewIds2.dialog_input_layout).setVisibility(View.VISIBLE);
		commentDialog.setTitle(title);
		final EditText lt = (EditText) commentDialog.findViewById(ViewIds2.dialog_input);
		lt.setHint(getString(StringIds.poll_comment_hint));
		((TextView) commentDialog.findViewById(ViewIds2.dialog_message)).setText((String.format(getString(StringIds.poll_comment_message), optionsString)));
		lt.setFocusable(true);
		commentDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		Button delteAtt = (Button) commentDialog.findViewById(ViewIds2.dialog_ok);
		delteAtt.setText(StringIds.submit);
		Button cancelDelte = (Button) commentDialog.findViewById(ViewIds2.dialog_cancel);
		// The submit button gets the input field, option id and feed; the cancel button gets the
		// input field.
		delteAtt.setOnClickListener(new WebEditTextConfirmClickListener(this, lt, optionsId, bJ2));

		cancelDelte.setOnClickListener(new WebKeyboardDismissClickListener(this, lt));

		commentDialog.show();
	}

	private void applyRsvp(final MessageItem bJ2, int code) {
		// Sends nothing when the chosen status equals the current one, ignoring case. The request
		// carries user id, status, comment and feed id, and its extras keep the previous status.
		// Failure handling for type 130 looks up the feed by the fourth parameter.
		String status = rsvpCodeToStatus(code);

		final String comments = ((EditText) rsvpDialog
				.findViewById(ViewIds2.rsvp_comment)).getText().toString();

		if (!status.equalsIgnoreCase(bJ2.rsvpStatus)) {

			String[] data = {"" + Engage.userId, status, comments, bJ2.id};
			HashMap<String, String> extras = new HashMap<>();
			extras.put("feed_event_status", bJ2.rsvpStatus);
			String url = "https://" + Engage.domain + "." + Engage.serverDomain
					+ "/api/events/" + bJ2.eventId + "/rsvp.json";
			HttpRequest hr = new HttpRequest(1, "POST", url,
					Utility.getSessionCookie(), 130, data,
					ChatDataManager.engageComm, wallScreen, extras, 1);

			TransactionQManager.getInstance().addToSecondaryQueue(hr);
			// The local status is set through Utility.getHost; when the result is "Y" the comment
			// count grows by one before the row is redrawn.
			bJ2.rsvpStatus = Utility.getHost(status);
			if (bJ2.rsvpStatus.equals("Y"))
				bJ2.commentCount = bJ2.commentCount + 1;

			refreshItem(selPosition);
		}
	}

	private String getRsvpComment() {
		// Reads the same comment field that applyRsvp reads; rsvpDialog must be set.
		EditText comment = (EditText) rsvpDialog
				.findViewById(ViewIds2.rsvp_comment);
		return comment.getText().toString();
	}

	private static String rsvpCodeToStatus(int code) {
		// 0 gives Y, 1 gives M, 2 gives N, and any other code also gives M.
		switch (code) {
		case 0:
			return "Y";
		case 1:
			return "M";
		case 2:
			return "N";
		default:
			return "M";
		}
	}

	private void addToCalendar(final MessageItem bJ2) {
		// Same calendar intent as the add_to_calendar click.
		final Intent calIntent = new Intent(Intent.ACTION_EDIT);
		calIntent.setType("vnd.android.cursor.item/event");
		calIntent.putExtra("title", bJ2.eventTitle);
		calIntent.putExtra("eventLocation", bJ2.eventLocation);
		calIntent.putExtra("description", bJ2.message);
		long startTime = bJ2.eventStart != null ? Long.parseLong(bJ2.eventStart) : System.currentTimeMillis();
		calIntent.putExtra("beginTime", startTime);
		long endTime = bJ2.eventEnd != null ? Long.parseLong(bJ2.eventEnd) : System.currentTimeMillis();
		calIntent.putExtra("endTime", endTime);
		wallScreen.setupPopup();
		startActivity(calIntent);
	}

	private void setOffline() {
		final SharedPreferences prefsPrivate = wallScreen.getSharedPreferences(PrefKeys.prefsName,
				Context.MODE_PRIVATE);
		// The default "Offline" means a missing preference counts as already offline and nothing
		// runs. Otherwise presence is saved synchronously with commit, the push listener stops,
		// and the tag map and queued message lists are cleared.
		if (!prefsPrivate.getString("self_presence", "Offline").equals("Offline")) {
			ChatDataManager.removeJid(Engage.selfJid);
			final SharedPreferences.Editor editor = prefsPrivate.edit();
			editor.putString("self_presence", "Offline");
			ChatDataManager.getInstance();
			ChatDataManager.saveLastPresence(editor, "Offline");
			editor.commit();

			if (Engage.currentUser != null) {
				Engage.currentUser.presenceCode = 2;
				Engage.currentUser.presenceText = "Offline";
				final PushService ps = PushService.getInstance();
				if (ps != null)
					ps.stopPushListener();
			}
			FeedManager.tagMap.clear();
			ChatDataManager.queuedMessages.clear();
			ChatDataManager.queuedMessagesCopy.clear();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Leaving visibility drops the selection so later menu actions cannot act on a feed from
		// another tab; feedId becomes an empty string.
		if (!isVisibleToUser) {
			selectedFeed = null;
			feedId = "";
		}
	}


	private void handleFeedPush(final HashMap data) {
		if (data != null && data.size() > 0) {
			// pushType must be an Integer or absent, giving -1. Posts what 2 arg1 -129 with the
			// push type as arg2 and the feed id text as obj; handleMessage sorts that feed's
			// comments when arg2 is 3 and then refreshes the list.
			int pushType = data.get("pushType") != null ? ((Integer) data.get("pushType")).intValue() : -1;
			String id = data.get("feedId") != null ? ("" + data.get("feedId")) : null;
			Message msg = wallScreen.handler.obtainMessage(2, -129, pushType, id);
			wallScreen.handler.sendMessage(msg);
		}
	}

	@Override
	public final void onParams(@SuppressWarnings("rawtypes") final HashMap data) {
		new StringBuilder("gotPush - begin -").append(data);
		// Any push that carries a pushType resets the pending push count. Types 1 to 5, 13 and 14
		// refresh the feeds and tell the activity. Type 8 acts only when its "from" equals the
		// current user, posting -167, which handleMessage forwards to the activity.
		if(data != null && data.size() > 0 && data.containsKey("pushType")){
			Engage.pendingPushCount = 0;
			int pushType = (Integer) data.get("pushType");
			switch (pushType) {
			case 1: case 2: case 3: case 4: case 5:
			case 13: case 14:
				handleFeedPush(data);
				wallScreen.handlePushType(pushType);
				break;

			case 8:
				if(data.get("from") != null && ("" + data.get("from")).equals(Engage.userId)) {
					Message messageN = wallScreen.handler.obtainMessage(2, -167,-167);
					wallScreen.handler.sendMessage(messageN);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		new StringBuilder("onActivityResult -resultCode").append(resultCode).append("requestCode").append(requestCode);
		// Set before the switch, so every result asks for a reload unless the branch below clears
		// it.
		shouldReload = true;
		switch (requestCode) {
		case 13:
			// Result 100 closes the host with RESULT_OK. With a selected row, result 7 clears
			// shouldReload without a redraw and any other result redraws that row; either way
			// selPosition returns to -1. Example: result 7 with row 4 leaves shouldReload false.
			// With no row selected the whole list is refreshed.
			if (resultCode == 100) {
				wallScreen.setResult(Activity.RESULT_OK);
				wallScreen.finish();
			} else {
				if (selPosition != -1 && feedAdapter != null) {
					if (resultCode == 7)
						shouldReload = false;
					else
						refreshItem(selPosition);
					selPosition = -1;
					return;
				}

				refreshAdapter(false);
			}
			return;
		default:
			break;
		}
		// Only request codes other than 13 reach the base implementation.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onLowMemory() {
		// Drops the shared caches before the base class handles low memory.
		Utility.clearCaches();
		super.onLowMemory();
	}

	@Override
	public final void onSizeChanged(int height, int width) {
		// The parameters arrive as height then width but are posted as arg1 width and arg2 height.
		// Unless arg1 matches one of handleMessage's special codes, the message is forwarded to
		// the activity.
		DialogFragmentHelper.removeDialogFragment(wallScreen, "IMPLICIT_LOGGING");
		Message messageN = wallScreen.handler.obtainMessage(2, width, height);
		wallScreen.handler.sendMessage(messageN);
	}

	private void handleFeedListResult(final HashMap<String, Object> result) {
		// A null result or data map is logged and treated as an empty list, which checkEmptyFeeds
		// reports.
		ArrayList flagged = null;
		try {
			HashMap data = (HashMap) result.get("data");
			if (data != null) {
				flagged = (ArrayList) data.get("FEED_LIST");
			}
		} catch (NullPointerException e) {
			ErrorLogger.log(e);
		}
		checkEmptyFeeds(flagged);
	}

	private void checkEmptyFeeds(ArrayList data) {
		// A null or empty list sets isEmptyFeedList and posts -131. handleMessage then shows a
		// no-more-feeds toast and turns off load more, but only while the list's progress view is
		// hidden.
		isEmptyFeedList = false;
		if (data == null || data.size() == 0) {
			isEmptyFeedList = true;
			Message message = wallScreen.handler.obtainMessage(2, -131, -131);
			wallScreen.handler.sendMessage(message);
		}
	}

	@Override
	public final void onTick() {
		// Redraws only once an adapter exists; the redraw goes through the handler as arg1 -132.
		try {
			if (feedAdapter != null) {
				Message msg = wallScreen.handler.obtainMessage(2, -132, -132);
				wallScreen.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Called with true when a feed-list request of type 400, 401 or 402 fails and with false when
	 * one succeeds.
	 */
	protected abstract boolean updateFlag(boolean value);

	/**
	 * Every request result first removes the progress dialog tagged MODULE_ID. call.requestCode holds the
	 * request type that the switch dispatches on. Type 10 is returned untouched. A cached response
	 * skips all per-type handling and only reaches the options-menu invalidation at the end.
	 */
	public Response2 onRequestResult(HttpRequest2 call) {
		DialogFragmentHelper.removeDialogFragment(wallScreen, MODULE_ID);
		// The headers map also carries the "data", "error" and "status" entries read below.
		HashMap<String, Object> result = call.response.headers;
		Response2 response = call.response;
		int from = call.requestCode;
		// Called only for its side effect of filling wallScreen when it is null.
		getWallScreen();

		// Type 10 also skips the menu invalidation at the end.
		if (from == 10) {
			return response;
		}
		new StringBuilder("cacheModified() - BEGIN ").append(response.fromCache);

		if (!response.fromCache) {
			if (response.failed) {
				// On failure the response body becomes the message shown to the user. It is
				// cleared again when the error code is "1003" and a body is present.
				errorMessage = response.body;
				if (response.errorMessage != null
						&& response.errorMessage.trim().length() > 0
						&& response.errorMessage.equalsIgnoreCase("1003")
						&& response.body != null) {
					errorMessage = null;
				}

				// Failures reach the handler as what 1 with arg2 4: types 6, 342 and 400 to 402
				// with the error text, 63 without it, and 343 with the "error" header. Types 107
				// and 124 post the text as what -1. Type 7 un-hides the feed, and 129 and 130
				// refresh the adapter.
				switch (from) {
				case 6:
				case 342: {
					Message message = wallScreen.handler.obtainMessage(1, from, 4,
							errorMessage);
					wallScreen.handler.sendMessage(message);
					break;
				}

				case 7:
					// Marks the shared response as cached, so code that receives the returned
					// response treats it that way.
					response.fromCache = true;
					FeedManager.getInstance();
					if (selectedFeed != null)
						FeedManager.setFeedHidden("" + selectedFeed.feedId, false);
					break;

				case 63: {
					Message msg = wallScreen.handler.obtainMessage(1, from, 4);
					wallScreen.handler.sendMessage(msg);
					break;
				}

				case 107: {
					Message message = wallScreen.handler.obtainMessage(-1, 0, 0, errorMessage);
					wallScreen.handler.sendMessage(message);
					break;
				}

				case 124: {
					Message message = wallScreen.handler.obtainMessage(-1, 0, 0, errorMessage);
					wallScreen.handler.sendMessage(message);
					break;
				}

				case 129:
					refreshAdapter(true);
					break;

				case 130: {
					String[] cbValue = call.params;
					FeedManager.getInstance();
					MessageItem feedToUpdate = FeedManager.findFeed(cbValue[3]);
					// A failed RSVP refreshes the list only when the feed was posted by someone
					// else.
					if (!Engage.userId
							.equalsIgnoreCase(feedToUpdate.senderId)) {
						refreshAdapter(true);
					}
					break;
				}

				case 343: {
					Message message = wallScreen.handler.obtainMessage(1, from, 4, result.get("error"));
					wallScreen.handler.sendMessage(message);
					break;
				}

				case 367: {
					DialogFragmentHelper.removeDialogFragment(wallScreen, MODULE_ID);
					// An empty error falls back to a generic message. A FEED_FLAGGED status also
					// posts a what 1 arg2 3 message for this type.
					if (errorMessage == null || errorMessage.length() <= 0) {
						errorMessage = getString(StringIds.generic_error);
					}
					Message message = wallScreen.handler.obtainMessage(-1, 1, 1, errorMessage);
					wallScreen.handler.sendMessage(message);
					if (response.headers.get("status") != null && response.headers.get("status").equals("FEED_FLAGGED")) {
						Message flaggedMessage = wallScreen.handler.obtainMessage(1, from, 3);
						wallScreen.handler.sendMessage(flaggedMessage);
					}
					break;
				}

				case 400:
				case 401:
				case 402: {
					// A failed feed-list load marks the list empty and asks the conversation list
					// to reload.
					updateFlag(true);
					isEmptyFeedList = true;
					ChatDataManager.conversationsLoaded = false;
					ChatDataManager.refreshConversations = true;
					Message message = wallScreen.handler.obtainMessage(1, from, 4, errorMessage);
					wallScreen.handler.sendMessage(message);
					break;
				}

				default:
					break;
				}
				// After every failure, -134 with arg2 3 makes handleMessage remove the logging
				// progress dialogs.
				Message message = wallScreen.handler.obtainMessage(2, -134, 3);
				wallScreen.handler.sendMessage(message);

			} else if (from != 400 && from != 401 && from != 402) {
				// Successes post what 1 with arg2 3, except 107, which opens the task details
				// directly. Types 6 and 342 post the errorMessage field, 367 sets result 101 and
				// posts the server's success message, and 7 is also marked cached.
				if (from == 107) {
					if (getWallScreen() != null && selectedFeed != null) {
						Intent intent = new Intent(getWallScreen(), AdvancedTaskDetails.class);
						intent.putExtra("feed_id", selectedFeed.id);
						// The task id is the last path segment without any query, e.g.
						// ".../tasks/55?x=1" and ".../tasks/55" both give "55".
						intent.putExtra("task_id", "" + extractId(selectedFeed.linkUrl));
						startActivity(intent);
					}
				} else if (from == 7) {
					response.fromCache = true;
					Message message = wallScreen.handler.obtainMessage(1, from, 3);
					wallScreen.handler.sendMessage(message);
				} else if (from != 6 && from != 342) {
					if (from == 343) {
						Message message = wallScreen.handler.obtainMessage(1, from, 3);
						wallScreen.handler.sendMessage(message);
					} else if (from == 367) {
						DialogFragmentHelper.removeDialogFragment(wallScreen, MODULE_ID);
						wallScreen.setResult(101);

						HashMap success = (HashMap) result.get("data");
						String errString = success != null && success.containsKey("success")
								? "" + ((HashMap) success.get("success")).get("message") : "";
						Message message = wallScreen.handler.obtainMessage(1, from, 3, errString);
						wallScreen.handler.sendMessage(message);
					}
				} else {
					Message message = wallScreen.handler.obtainMessage(1, from, 3, errorMessage);
					wallScreen.handler.sendMessage(message);
				}
			} else {
				// A successful feed-list load marks the response cached and posts the whole
				// headers map. handleMessage then reloads from cache, redraws, and checks
				// data.FEED_LIST for emptiness.
				updateFlag(false);
				response.fromCache = true;
				DialogFragmentHelper.removeDialogFragment(wallScreen, "IMPLICIT_LOGGING");
				Message message = wallScreen.handler.obtainMessage(1, from, 3, result);
				wallScreen.handler.sendMessage(message);
			}
		}
		// Every non-cached and cached response except type 10 ends with -135 arg2 2, which makes
		// handleMessage invalidate the options menu.
		if (wallScreen != null && wallScreen.handler != null) {
			Message msg = wallScreen.handler.obtainMessage(2, -135, 2);
			wallScreen.handler.sendMessage(msg);
		}
		return response;
	}

	private void sendStatusMessage(int from) {

		// Maps a request type to a success message for the handler; type 103 instead clears
		// AdvancedTaskDetails.dataChanged and type 403 posts a what 2 message.
		if (from == 200 || from == 203 || from == 8 || from == 202 || from == 201 || from == 209 || from == 221
				|| from == 68 || from == 60 || from == 216 || from == 44 || from == 9 || from == 129 || from == 331
				|| from == 332 || from == 323 || from == 135) {
			if (getWallScreen() != null) {
				Message message = wallScreen.handler.obtainMessage(1, from, 3);
				wallScreen.handler.sendMessage(message);
			}
		} else if (from == 103) {
			AdvancedTaskDetails.dataChanged = false;
		} else if (from == 343) {
			Message message = wallScreen.handler.obtainMessage(1, from, 3);
			wallScreen.handler.sendMessage(message);
		} else if (from == 403) {
			Message message = wallScreen.handler.obtainMessage(2, 403, 403);
			wallScreen.handler.sendMessage(message);
		}
	}

	@SuppressWarnings("unchecked")
	public final void handleMessage(Message message) {

		// what 1 carries a request result: arg1 is the request type and arg2 is 3 after success or
		// 4 after failure, as onRequestResult posts them. what 2 carries UI actions chosen by
		// arg1; any other what goes to the activity.
		if (message.what == 1) {
			// Types 8, 9, 129, 323 and 400 to 402 skip this nested chain and are handled by arg2
			// at the bottom.
			if (message.arg1 != 8 && message.arg1 != 9 && message.arg1 != 129 && message.arg1 != 323
					&& message.arg1 != 400 && message.arg1 != 401 && message.arg1 != 402) {
				if (message.arg1 != 6 && message.arg1 != 342) {
					// Type 44 refreshes only after a failure.
					if (message.arg1 == 44) {
						if (message.arg2 == 4) {
							refreshAdapter(false);
						}
					} else if (message.arg1 != 7 && message.arg1 != 367) {
						// Types not in this list go to the 343 check and otherwise to the
						// activity. Listed types reload from cache on success, showing the empty
						// view when nothing is cached and refreshing only when online; on failure
						// obj must be a map whose errString is toasted.
						if (message.arg1 != 200 && message.arg1 != 203 && message.arg1 != 202 && message.arg1 != 201
								&& message.arg1 != 209 && message.arg1 != 221 && message.arg1 != 68
								&& message.arg1 != 60 && message.arg1 != 216 && message.arg1 != 42
								&& message.arg1 != 331 && message.arg1 != 332) {
							// An acknowledgement-style result: the server message is toasted
							// unless the status is POST_ALREADY_ACKNOWLEDGED, the toolbar progress
							// is hidden and the list refreshed.
							if (message.arg1 == 343) {
								if (message.arg2 == 4 && message.obj != null) {
									HashMap<String, String> statusMap = (HashMap<String, String>) message.obj;
									if (statusMap != null) {
										String statusMsg = statusMap.get("message");
										String statusCode = statusMap.get("status");
										if ((statusCode == null || !statusCode.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED"))
												&& statusMsg != null && !statusMsg.isEmpty())
											Toast.makeText(selfRef.get().wallScreen, statusMsg, Toast.LENGTH_SHORT).show();
									}
								}
								if (wallScreen.actionBarHelper != null && wallScreen.actionBarHelper != null)
									wallScreen.actionBarHelper.hideProgress();
								refreshAdapter(false);
								return;
							}
							if (getWallScreen() != null)
								wallScreen.dispatchMessage(message);
						} else if (message.arg2 == 3) {
							if (getWallScreen() != null && wallScreen.actionBarHelper != null)
								wallScreen.actionBarHelper.hideProgress();
							loadFeedsFromCache();
							if (feeds.isEmpty()) {
								if (rootView != null) {
									rootView.findViewById(ViewIds2.list_container).setVisibility(View.GONE);
									rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
								}
							} else if (getWallScreen() != null && Utility.isNetworkConnected2(wallScreen)) {
								refreshAdapter(false);
							}
						} else if (message.arg2 == 4) {
							String errString = (String) ((HashMap<String, Object>) message.obj).get("errString");
							if (errString != null && errString.trim().length() > 0 && getWallScreen() != null)
								Toast.makeText(wallScreen, errString, Toast.LENGTH_SHORT).show();
							refreshAdapter(false);
						}
					} else if (message.arg2 == 3) {
						if (message.obj != null && !("" + message.obj).isEmpty()) {
							Toast.makeText(wallScreen, "" + message.obj, Toast.LENGTH_SHORT).show();
						}
						refreshAdapter(false);
					}
				} else {
					// Types 6 and 342 force a refresh after failure and toast obj after success.
					if (message.arg2 == 4) {
						refreshAdapter(true);
					} else if (message.arg2 == 3) {
						String errorMessage = (String) message.obj;
						if (errorMessage != null && errorMessage.trim().length() > 0 && getWallScreen() != null)
							Toast.makeText(wallScreen, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (message.arg2 == 4) {
				// Failure for the bottom group: the toolbar progress and the spinner stop and a
				// non-blank string obj is toasted.
				if (getWallScreen() != null && wallScreen.actionBarHelper != null)
					wallScreen.actionBarHelper.hideProgress();
				if (refreshLayout != null)
					refreshLayout.setRefreshing(false);

				if (message.obj != null && message.obj instanceof String) {
					final String errorMessage = (String) message.obj;
					if (errorMessage != null && errorMessage.trim().length() > 0 && getWallScreen() != null)
						Toast.makeText(wallScreen, errorMessage, Toast.LENGTH_SHORT).show();
				}
			} else if (message.arg2 == 3) {
				if (getWallScreen() != null && wallScreen.actionBarHelper != null)
					wallScreen.actionBarHelper.hideProgress();
				if (refreshLayout != null)
					refreshLayout.setRefreshing(false);

				if (message.arg1 == 46) {
					if (getWallScreen() != null) {
						DialogFragmentHelper.removeDialogFragment(wallScreen, "LOGGING");
						DialogFragmentHelper.removeDialogFragment(wallScreen, "IMPLICIT_LOGGING");
					}
					refreshAdapter(false);
					checkEmptyFeeds(feeds);
					if (refreshLayout != null)
						refreshLayout.setRefreshing(false);
				} else if (message.arg1 == 400 || message.arg1 == 401 || message.arg1 == 402) {
					loadFeedsFromCache();
					refreshAdapter(false);
					if (message.obj != null)
						handleFeedListResult((HashMap<String, Object>) message.obj);
					else
						checkEmptyFeeds(feeds);
					UiUtils.refreshLists();
				} else if (message.arg1 == 8 || message.arg1 == 323) {
					refreshAdapter(false);
				}
			}
		} else if (message.what == 2) {
			if (message.arg1 == -168) {
				// Everything in this branch runs only when the toolbar helper exists; the message
				// is then passed on to the activity too.
				if (getWallScreen() != null && wallScreen.actionBarHelper != null) {
					wallScreen.actionBarHelper.hideProgress();
					if (refreshLayout != null)
						refreshLayout.setRefreshing(false);
					refreshAdapter(true);
					if (getWallScreen() != null)
						wallScreen.dispatchMessage(message);
				}
			} else if (message.arg1 == -128) {
				try {
					// obj must be an Integer position; scrolling errors, such as a missing list,
					// are ignored.
					feedList.smoothScrollToPosition((Integer) message.obj);
				} catch (Exception e) {
					// scrolling is best effort
				}
			} else if (message.arg1 == -129) {
				if (selfRef != null && selfRef.get() != null) {

					// Only push type 3 with a feed id sorts that feed's comments before the
					// refresh.
					if (message.arg2 == 3 && message.obj != null) {
						String feedId = (String) message.obj;
						FeedManager.getInstance();
						MessageItem feedItem = FeedManager.findFeed(feedId);
						if (feedItem != null)
							ChatDataManager.sortContactsByName(feedItem.comments);
					}
					refreshAdapter(false);
				}
			} else if (message.arg1 == -130) {
				if (refreshLayout != null && feedList != null) {
					// While the retry button is showing, an empty list shows the empty view and a
					// non-empty one shows the list. Otherwise an empty list hides the list and
					// shows the empty view unless the progress view is still visible.
					if (rootView != null && rootView.findViewById(ViewIds2.retry_load) != null &&
							 rootView.findViewById(ViewIds2.retry_load).getVisibility() == View.VISIBLE) {
						if (feeds.isEmpty())
							rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
						else {
							feedList.setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					} else {
						if (feeds == null || feeds.isEmpty()) {
							feedList.setVisibility(View.GONE);
							if (rootView != null && rootView.findViewById(ViewIds2.list_progress) != null &&
									rootView.findViewById(ViewIds2.list_progress).getVisibility() == View.VISIBLE)
								rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
							else
								rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
						} else {
							feedList.setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (message.arg1 == -131) {
				if (rootView != null && (rootView.findViewById(ViewIds2.list_progress) != null
						&& rootView.findViewById(ViewIds2.list_progress).getVisibility() != View.VISIBLE)) {
					// isAdded is checked because getString needs the fragment attached to its
					// activity.
					if (getWallScreen() != null && isAdded())
						Toast.makeText(wallScreen, getString(StringIds.no_more_feeds),
								Toast.LENGTH_SHORT).show();
					if (feedAdapter != null) {
						feedAdapter.setHasMoreItems(false);
						feedAdapter.notifyDataSetChanged();
					}
				}
			} else if (message.arg1 == -132 && feedAdapter != null) {
				feedAdapter.notifyDataSetChanged();
			} else if (message.arg1 == -133) {
				if (getWallScreen() != null && wallScreen.actionBarHelper != null) {
					ToolbarManager toolbar = this.wallScreen.actionBarHelper;
					ProjectWallScreen screen = this.wallScreen;
					int sessionCounter = ChatDataManager.sessionCounter;
					// Updates the toolbar's compose button from the conversation cache counter.
					toolbar.setComposeVisibility(screen, ConversationCache.counter);
				}
			} else if (message.arg1 == -134) {
				if (message.arg2 == 3) {
					// Removes both logging dialog tags; a failure to remove them is logged and
					// ignored.
					try {
						if (getWallScreen() != null) {
							DialogFragmentHelper.removeDialogFragment(wallScreen, "IMPLICIT_LOGGING");
							DialogFragmentHelper.removeDialogFragment(wallScreen, "LOGGING");
							DialogFragmentHelper.removeDialogFragment(wallScreen, "IMPLICIT_LOGGING");
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			} else if (message.arg1 == -135) {
				if (message.arg2 == 2) {
					// Lets the activity rebuild its options menu after a request finishes.
					if (getWallScreen() != null)
						ActivityMenuHelper
								.invalidateOptionsMenuIfSupported(wallScreen);
				}
			} else if (message.arg1 == -203) {
				// Both -203 and 403 only redraw the whole list.
				if (feedAdapter != null)
					feedAdapter.notifyDataSetChanged();
			} else if (message.arg1 == 403) {
				if (feedAdapter != null)
					feedAdapter.notifyDataSetChanged();
			} else if (getWallScreen() != null) {
				wallScreen.dispatchMessage(message);
			}
		} else if (getWallScreen() != null) {
			wallScreen.dispatchMessage(message);
		}
	}

	/**
	 * Callers read feeds right after it returns, so implementations fill the list before
	 * returning.
	 */
	protected abstract void loadFeedsFromCache();

	private void retryFeed(final MessageItem msg) {
		new StringBuilder("reTryFeedRequest() - feed message = ").append(msg.message).append("    tempFeedId = ")
				.append(msg.id);
		// Reopens the compose screen prefilled with the unsent feed, chosen by feedType: FAV, WAL
		// with the wall owner, or GRP by postType "" (only when its conversation is cached), Q or
		// I. Other GRP types do nothing, and any other feedType requires the item to be a
		// ChatThread, otherwise the cast throws.
		if (msg.feedType.equalsIgnoreCase("FAV")) {
			Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
			shareScreen.putExtra("FILTER_STRING", getString(StringIds.filter_feed));
			shareScreen.putExtra("feedId", msg.id);
			wallScreen.setupPopup();
			startActivity(shareScreen);
		} else if (msg.feedType.equalsIgnoreCase("WAL")) {
			Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
			shareScreen.putExtra("shareValue", 203);
			shareScreen.putExtra("feedId", msg.id);
			shareScreen.putExtra("felixId", msg.wallOwnerId);
			wallScreen.setupPopup();
			startActivity(shareScreen);
		} else if (msg.feedType.equalsIgnoreCase("GRP")) {
			final String category = msg.postType;
			if (category != null && category.equalsIgnoreCase(""))

			{
				PageItem conversation = ConversationCache2.findConversation(msg.projectId);
				if (conversation != null) {
					Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
					shareScreen.putExtra("FILTER_STRING", getString(StringIds.filter_feed));
					shareScreen.putExtra("feedId", msg.id);
					shareScreen.putExtra("projectId", conversation.id);
					wallScreen.setupPopup();
					startActivity(shareScreen);
				}
			} else if (category != null && category.equalsIgnoreCase("Q")) {
				Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
				shareScreen.putExtra("FILTER_STRING", getString(StringIds.filter_question));
				shareScreen.putExtra("feedId", msg.id);
				// A project question also passes its project id, but only when the project is
				// found in the conversation cache.
				if (msg.projectId == null || msg.projectId.equalsIgnoreCase("")) {
					int tagValue = StringIds.tag_question;
				} else {
					PageItem page = ConversationCache2.findConversation(msg.projectId);
					int tagValue = StringIds.tag_project_question;
					if (page != null) {
						new StringBuilder("reTryFeedRequest() - CATEGORY = QUESTIONS(projects/groups) === tag Value")
								.append(tagValue).append("    projectId = ").append(page.id);

						shareScreen.putExtra("projectId", page.id);
					}
				}
				wallScreen.setupPopup();
				startActivity(shareScreen);
			} else if (category != null && category.equalsIgnoreCase("I")) {

				String ideaTag = getString(StringIds.filter_idea);

				Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
				shareScreen.putExtra("FILTER_STRING",ideaTag);
				shareScreen.putExtra("feedId", msg.id);
				wallScreen.setupPopup();
				startActivity(shareScreen);
			}
		} else {

			final ChatThread ct = (ChatThread) msg;

			Intent shareScreen = new Intent(wallScreen, ShareScreen.class);
			shareScreen.putExtra("FILTER_STRING", getString(StringIds.filter_direct_message));
			shareScreen.putExtra("feedId", ct.id);
			shareScreen.putExtra("isDirectMessage", true);
			shareScreen.putStringArrayListExtra("userIDList", ct.userIds);
			wallScreen.setupPopup();
			startActivity(shareScreen);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		boolean consumed;
		// ACTION_VIEW intents carrying this app's package as the browser application id are first
		// tried as in-app deep links. When DeepLinkHandler consumes one, nothing is launched;
		// every other intent goes to the normal startActivity.
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			final String applicationId = intent.getStringExtra("com.android.browser.application_id");
			if (TextUtils.equals(wallScreen.getApplicationContext().getPackageName(), applicationId)) {
				consumed = new DeepLinkHandler(wallScreen, intent).handleLink();
				if (consumed) {
					wallScreen.setupPopup();
				}
			} else {
				consumed = false;
			}
		} else {
			consumed = false;
		}
		if (!consumed) {
			super.startActivity(intent);
		}
	}

	public void setupView() {
		// Builds the view the same way as onCreateView, but also wires the header and compose
		// buttons and passes the refresh layout to the recycler setup. The created rootView is
		// stored in the field, not returned.
		if (selfRef == null || selfRef.get() == null) selfRef = new WeakReference<>(this);

		wallScreen = (ProjectWallScreen) getActivity();

		final LayoutInflater inflate = (LayoutInflater) wallScreen.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) inflate.inflate(ResourceIds.feed_list_layout, null, false);
		feeds = new ArrayList<>();

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds2.swipe_refresh_layout);
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnRefreshListener(this);
		UiUtils.setupSwipeRefresh(refreshLayout, getWallScreen());
		feedList = (SwipeMenuRecyclerView) rootView.findViewById(ViewIds2.feed_recycler_view);
		UiUtils.setupRecyclerList(feedList, ViewIds2.list_progress, getWallScreen(), refreshLayout);
		rootView.findViewById(ViewIds2.header_action).setOnClickListener(selfRef.get());
		rootView.findViewById(ViewIds2.compose_action).setOnClickListener(selfRef.get());
		ChatDataManager.feedRequestListener = selfRef.get();

		final Intent intent = wallScreen.getIntent();
		final String action = intent.getAction();

		// When the host was opened by a VIEW intent, its data string is used as the feed id, the
		// details open as request 123 and the host activity finishes.
		if(Intent.ACTION_VIEW.equals(action)){
			String mAction = intent.getDataString();
			Intent feedIntent = new Intent(wallScreen, FeedDetailsView.class);
			feedIntent.putExtra("feedId", mAction);
			wallScreen.setupPopup();
			wallScreen.startActivityForResult(feedIntent, 123);
			wallScreen.finish();
		}
		// Unlike onStart, the IM listener is set whenever an instance exists, without checking
		// that the service is running.
		final PushService ps = PushService.getInstance();
		if (ps != null)
			ps.imListener = selfRef.get();

		// Offline, the list container and refresh layout are hidden and the empty view shown.
		if (!Utility.isNetworkConnected2(wallScreen)) {
			rootView.findViewById(ViewIds2.list_container).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		new StringBuilder("onDestroyView() - begin").append(this);
		super.onDestroyView();
		// The adapter belongs to the destroyed recycler view, so it is dropped and refreshAdapter
		// builds a new one for the next view.
		feedAdapter = null;
	}

	protected void rebuildList() {
		// Subclasses can override this; refreshFeeds calls it.
		refreshAdapter(false);
	}

	/** Shows the feeds again; the tabs refresh only while visible. */
	protected void refreshFeeds() {
		rebuildList();
	}

	@Override
	public void onRefresh() {
		// Refreshes only when online and the list is scrolled to its top; otherwise the spinner is
		// stopped at once. loadFeeds does nothing unless a subclass overrides it.
		if (Utility.isNetworkConnected2(getWallScreen().getApplicationContext())) {
			if(feedList.getScrollY() == 0)
				loadFeeds();
			else
				refreshLayout.setRefreshing(false);
		}else {
			refreshLayout.setRefreshing(false);
		}
	}

	public final ProjectWallScreen getWallScreen() {

		// Fills the cached activity lazily and can still return null while the fragment is not
		// attached.
		if (wallScreen == null) {
			wallScreen = (ProjectWallScreen) getActivity();
		}
		return wallScreen;
	}

	/** The subclasses' name for getWallScreen. */
	protected final ProjectWallScreen getParentActivity() {
		return getWallScreen();
	}

	protected abstract void loadNextPage();

	@Override
	public final void onLoadMore() {
		// The adapter's scroll-triggered load goes straight to the next page, skipping the
		// FEED_LIMIT check that the load_more button applies.
		loadNextPage();

	}

	private static String extractId(String id){
		// id must not be null. Example: ".../tasks/12?a=b" and ".../tasks/12" both give "12".
		return id.contains("?")
				? id.substring(id.lastIndexOf('/') + 1, id.lastIndexOf('?'))
				: id.substring(id.lastIndexOf('/') + 1, id.length());
	}

	private void onItemClick(View view, final int pos) {

		// Same handling as the feed_item click, with the position passed in rather than read from
		// a tag.
		final int vId = view.getId();
		selPosition = pos;
		if (vId != -1) {

			new StringBuilder("onItemClick() - ").append(feeds);
			if (feeds != null && pos >= 0 && feeds.size() != 0 && feeds.size() >= pos && feeds.get(pos) != null) {
					final MessageItem bJ2 = feeds.get(pos);
					if (Integer.parseInt(bJ2.id) > 0) {
						openFeedWithFocus(bJ2, false);
					} else if ((Integer.parseInt(bJ2.id) < 0))

					{
						if (bJ2.sendState == 3) {
							refreshItem(selPosition);
							selPosition = -1;
							retryFeed(bJ2);
						}
					}
			} else {
				Message message = wallScreen.handler.obtainMessage(-1, 0, 0,
						getString(StringIds.generic_error));
				wallScreen.handler.sendMessage(message);
			}
		}
	}

	@Override
	public final void onValueSelected(ChartEntry option) {
		// The chart entry must be a PieChartView. It is kept in pollOption so onNothingSelected
		// can reopen the last slice. The fragment's own startActivityForResult is used, so request
		// 13 returns to this fragment's onActivityResult.
		pollOption = (PieChartView) option;
		final Intent intent = new Intent(getWallScreen(), PollCommentsList.class);
		intent.putExtra("feedId", pollOption.feedId);
		intent.putExtra("optionId", "" + pollOption.getOptionIndex());
		intent.putExtra("percentage", "" + pollOption.getPercentage());
		wallScreen.setupPopup();
		startActivityForResult(intent, 13);

	}

	@Override
	public final void onNothingSelected() {
		// Reopens the comments of the last tapped slice; before any slice is tapped nothing
		// happens.
		if (pollOption != null) {
			Intent intent = new Intent(getWallScreen(), PollCommentsList.class);
			intent.putExtra("feedId", pollOption.feedId);
			intent.putExtra("optionId", "" + pollOption.getOptionIndex());
			intent.putExtra("percentage", "" + pollOption.getPercentage());
			wallScreen.setupPopup();
			startActivityForResult(intent, 13);
		}

	}
	
	private void notifyFeedChanged() {
		// Redraws the whole list once an adapter exists.
		if (feedAdapter != null)
			feedAdapter.notifyDataSetChanged();
	}

	private void openPostComments(final MessageItem bJ) {

		// Same launch as the comment_button branch for link-type posts, including the
		// commentsOpened flag on the activity.
		final Intent intentFeedDetail = new Intent(getWallScreen(), PostCommentListView.class);
		intentFeedDetail.putExtra("feedId", bJ.id);
		intentFeedDetail.putExtra("title", bJ.title);
		intentFeedDetail.putExtra("canComment", bJ.canComment);
		intentFeedDetail.putExtra("isPostRefreshed", true);
		intentFeedDetail.putExtra("projectId", bJ.projectId);
		intentFeedDetail.putExtra("commentCount", bJ.commentCount);
		getWallScreen().commentsOpened = true;
		startActivity(intentFeedDetail);
	}

}
