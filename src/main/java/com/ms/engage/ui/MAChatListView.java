/*
 * Shows the user's chat conversations in one of two lists and keeps them current from the server
 * and from push events. The primary list is the cache's archived list followed by its flagged
 * list; the secondary list is its unread list followed by its recent list, and filterMode plus the
 * stored "messenger_filter" preference pick which one is shown. Lifecycle callbacks register and
 * clear this activity as the listener of ChatDataManager and PushService. Server replies and push
 * callbacks are turned into handler messages, and handleMessage redraws on the main thread. How
 * showPrimaryList and showSecondaryList react to an empty cache depends on the shared
 * ChatDataManager.loadState: -1 starts a first fetch, 1 shows progress, 2 gives up on the list and
 * 3 shows an error.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ChangeListener;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Contact;
import unnamed.ConversationCache;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.KeyedVector;
import unnamed.Link;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.Node;
import unnamed.RefreshListener;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.TickListener;

public class MAChatListView extends EngageBaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, TickListener, ChangeListener, SelectListener, ModelCallback, LoadMoreListener, RefreshListener, MapReadyListener, RunListener, ItemPickerListener {

	/**
	 * Request code for the compose screen; onActivityResult redraws the current list whenever a
	 * result comes back with this code, whatever its result code.
	 */
	private static final int REQUEST_COMPOSE = 1001;
	/**
	 * 0 selects the primary list and 1 the secondary one. It is set by initViews,
	 * applyFilterFromPrefs, switchToSecondaryFilter and onIndexChanged, and read wherever a redraw
	 * or a fetch has to choose a list.
	 */
	public int filterMode;
	protected static final int FILTER_PRIMARY = 0;
	protected static final int FILTER_SECONDARY = 1;
	/**
	 * Looked up lazily the first time a list is drawn and kept until clearViews. Several handler
	 * branches test it before touching refreshLayout, because refreshLayout is looked up in the
	 * same step.
	 */
	private EmptyRecyclerView chatList;
	/**
	 * Footer view inflated by initViews. onLoadMore and requestRefresh write the loading text into
	 * it, so they need initViews to have run first.
	 */
	private View headerView;
	/**
	 * Created only by ensureSearchField, which only showSecondaryList calls. While it is null,
	 * applyFilterFromPrefs and the keyboard helpers skip it.
	 */
	private EditText searchField;
	/**
	 * Search hint built once, with an icon span over its first character, and then reused by
	 * ensureSearchField and buildSearchHint.
	 */
	private SpannableString searchHint;
	/**
	 * Reset to "" at the start of every server reply. It holds the body of a failed fresh reply
	 * and is passed on as the message payload for request code 256.
	 */
	private String lastError;
	/**
	 * Set true when a request-51 reply succeeds or when a pushType -1 push arrives; the push
	 * branch sets it back to false after posting its redraw.
	 */
	private boolean responseSuccessful;
	/**
	 * Names offered by the new-chat dialog that onTouch opens; filled from Utility.getTabNames in
	 * onCreate.
	 */
	private ArrayList<String> chatNames;
	private com.ms.engage.widget.ToolbarManager actionBarHelper;
	ContactAdapter chatAdapter;
	/**
	 * Guard that lets only one load-more or refresh fetch run at a time. handleMessage clears it
	 * once it has handled a 263 or 275 reply.
	 */
	private boolean loadingInProgress;
	/**
	 * Dismissed when progress is shown and on configuration changes; clearViews drops it.
	 */
	private PopupWindow filterPopup;
	private static final String TAG22 = "MAChatListView";
	/**
	 * Pull-to-refresh container, looked up together with chatList; its spinner is stopped when a
	 * 263 or 275 reply is handled.
	 */
	SwipeRefreshLayout refreshLayout;
	/**
	 * Bound to this activity in the constructor so the field can be final; ensureSearchField
	 * attaches it to the search field.
	 */
	private final TextWatcher searchWatcher;
	/**
	 * Static weak handle to the current instance, set in onCreate. Most calls use it as the
	 * Context, listener or RequestProcessor. Because it is weak, the static field does not keep a
	 * destroyed activity alive, and get() can return null.
	 */
	public static WeakReference<MAChatListView> activityRef;
	/**
	 * Cancelled in onDestroy if it is still running, then dropped by clearViews.
	 */
	ChatListRefreshTask refreshTask;
	/** Timer of a pending refresh; a server response cancels it. */
	java.util.Timer pendingTask;
	/**
	 * Set true by every server reply and by onSelectIndex; initViews sets it back to false after
	 * its automatic first load.
	 */
	boolean refreshPending = false;
	/**
	 * When true, initViews skips its automatic first fetch; onBackPressed sets it back to false.
	 */
	private boolean suppressAutoLoad = false;
	/**
	 * Labels of the primary and secondary filters, read from resources in onCreate.
	 */
	private String[] filterLabels = null;

	/**
	 * Creates the search watcher here because the field is final and needs this instance.
	 */
	public MAChatListView() {
		searchWatcher = new ChatSearchTextWatcher(this);
	}

	/**
	 * Views are built here only when PushService is already running. Otherwise only notification
	 * extras are handled, and onServiceStartCompleted2 later calls initViews. The tab names for
	 * the new-chat dialog are loaded on both paths.
	 */
	@Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // activityRef must be set before handleNotificationExtras and initViews run, because both
        // read activityRef.get().
        MAChatListView.activityRef = new WeakReference<>(this);
        this.filterLabels =  new String[] { getResources().getString(StringIds.primary_chat_filter), getResources().getString(StringIds.secondary_chat_filter)};
        PushService.getInstance();
        if (!PushService.running) {
            Bundle extras = getIntent().getExtras();
            if(extras != null)
                this.handleNotificationExtras(extras);
        }
        else {
            Intent intent = this.getIntent();
            String action = intent.getAction();
            // A launcher asked for a shortcut. If the "last_logged_in" preference is true (true
            // when it is absent), the user is sent to LoginView instead. Otherwise the activity
            // finishes with RESULT_OK and an install-shortcut intent whose inner intent reopens
            // this screen with the LAUNCH_CHATS action.
            if ("android.intent.action.CREATE_SHORTCUT".equals(action)) {
                SharedPreferences sharedPreferences2 = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                if (sharedPreferences2.getBoolean("last_logged_in", true)) {
                    Intent intent2 = new Intent(this.getApplicationContext(), LoginView.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    this.startActivity(intent2);
                    this.finish();
                    return;
                }
                Intent intent4 = new Intent();
                intent4.setClassName((Context)this, "com.ms.engage.ui.CreateChatShortcuts");
                intent4.putExtra("com.ms.engage.ui.CreateChatShortcuts", "Exampleco Provided This Shortcut");
                intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent4.setAction("com.ms.engage.action.LAUNCH_CHATS");
                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Intent intent7 = new Intent();
                intent7.putExtra("android.intent.extra.shortcut.INTENT", intent4);
                intent7.putExtra("android.intent.extra.shortcut.NAME", this.getString(StringIds.chat_shortcut_name));
                intent7.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext((Context)this, ViewIds.chat_shortcut_icon));
                intent7.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                this.setResult(Activity.RESULT_OK, intent7);
                this.finish();
                return;
            }
            // A launch from that shortcut goes through the same login check; if it passes, it
            // continues like a normal launch below.
            if ("com.ms.engage.action.LAUNCH_CHATS".equals(action)) {
                final SharedPreferences sharedPreferences3 = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                if (sharedPreferences3.getBoolean("last_logged_in", true)) {
                    Intent intent9 = new Intent(this.getApplicationContext(), LoginView.class);
                    intent9.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    this.startActivity(intent9);
                    this.finish();
                    return;
                }
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.handleNotificationExtras(extras);
            }
            this.initViews();
        }
        String[] array = Utility.getTabNames(MAChatListView.activityRef.get());
        this.chatNames = new ArrayList<>(Arrays.asList(array));
    }

	/**
	 * Acts only when FROM_NOTIFICATION is present and true. A feedId opens FeedDetailsView. With
	 * unread_count, isRedirect true and a conv_id, the compose screen opens scrolled to the end.
	 * With unread_count alone, the Chat drawer entry is selected, the secondary filter is stored
	 * and a new instance of this screen is started. skipResumeCheck is set before each start.
	 */
	private void handleNotificationExtras(final Bundle extras) {
		if (extras.containsKey("FROM_NOTIFICATION") && extras.getBoolean("FROM_NOTIFICATION")) {
			if (extras.containsKey("feedId") && extras.getString("feedId") != null) {
				final String string = extras.getString("feedId");
				final String string2 = extras.getString("from");
				final Intent intent = new Intent(MAChatListView.activityRef.get(), FeedDetailsView.class);
				intent.putExtra("feedId", string);
				intent.putExtra("FROM_NOTIFICATION", true);
				intent.putExtra("from", string2);
				EngageBaseActivity.skipResumeCheck= true;
				this.startActivity(intent);
				return;
			}
			if (extras.containsKey("unread_count")) {
				if (extras.containsKey("isRedirect") && extras.getBoolean("isRedirect") && extras.containsKey("conv_id")) {
					final String string3 = extras.getString("conv_id");
					final String string4 = extras.getString("colleague_felix_id");
					final Intent intent2 = new Intent(MAChatListView.activityRef.get(), MAComposeScreen.class);
					intent2.putExtra("FROM_NOTIFICATION", true);
					intent2.putExtra("SCROLL_TO_END", true);
					intent2.putExtra("conv_id", string3);
					intent2.putExtra("colleague_felix_id", string4);
					EngageBaseActivity.skipResumeCheck= true;
					this.startActivity(intent2);
					return;
				}
				MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));

				EngageBaseActivity.activityHolder.get() ;
				Utility.onStartup();
				EngageBaseActivity.skipResumeCheck= true;
				final Intent intent3 = new Intent(EngageBaseActivity.activityHolder.get(), MAChatListView.class);
				final SharedPreferences.Editor edit = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
				edit.putString("messenger_filter", this.getResources().getString(StringIds.secondary_chat_filter));
				// commit writes synchronously, so the stored secondary filter is in place before
				// the new instance reads it in applyFilterFromPrefs.
				edit.commit();
				this.startActivity(intent3);
			}

		}
	}
	
	/**
	 * Builds the same install-shortcut result intent that onCreate returns to the launcher: the
	 * inner intent reopens this screen with LAUNCH_CHATS, and the outer one carries the name, the
	 * icon and the inner intent.
	 */
	private Intent checkTermsOfService() {
		final Intent intent = new Intent();
		intent.setClassName((Context)this, "com.ms.engage.ui.CreateChatShortcuts");
		intent.putExtra("com.ms.engage.ui.CreateChatShortcuts", "Exampleco Provided This Shortcut");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.ms.engage.action.LAUNCH_CHATS");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final Intent intent4 = new Intent();
		intent4.putExtra("android.intent.extra.shortcut.INTENT", intent);
		intent4.putExtra("android.intent.extra.shortcut.NAME", this.getString(StringIds.chat_shortcut_name));
		intent4.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext((Context)this, ViewIds.chat_shortcut_icon));
		intent4.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		return intent4;
	}

	/**
	 * Reapplies the stored filter each time the screen becomes visible, but only while the push
	 * service runs, since the show methods need the views built by initViews.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		PushService.getInstance();
		if (PushService.running) {
			applyFilterFromPrefs();
		}
	}

	/**
	 * Registers this activity as listener again on every resume; onPause clears those
	 * registrations.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PushService.getInstance();
		if (PushService.running) {
			registerPushListeners();
		}
	}

	/**
	 * Undoes registerPushListeners so data-change, select, presence and IM callbacks stop reaching
	 * a paused screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ChatDataManager.clearChangeListener();
		ChatDataManager.clearSelectListener();
		ChatDataManager.presenceHandler = null;
		if (PushService.getInstance() != null) {
			PushService.getInstance().setGotImListener(null);
		}
	}

	/**
	 * Removes the IM listener through activityRef, which can already have been cleared.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (PushService.getInstance() != null) {
			PushService.getInstance().removeImListener(MAChatListView.activityRef.get());
		}
	}

	/**
	 * Cancels a running refresh task before clearViews drops the reference, so the task cannot
	 * work on released views.
	 */
	@Override
	protected void onDestroy() {
		if (this.refreshTask != null && !this.refreshTask.isCancelled()) {
			this.refreshTask.cancel(true);
		}
		this.clearViews();
		super.onDestroy();
	}

	private void clearViews() {
		this.chatAdapter = null;
		this.chatList = null;
		this.headerView = null;
		this.refreshTask = null;
		this.searchField = null;
		this.searchHint = null;
		this.filterPopup = null;
	}

	@Override
	public void onLowMemory() {
		Utility.noOp();
		super.onLowMemory();
	}

	/**
	 * Redraws the current list after the compose screen returns with REQUEST_COMPOSE; super still
	 * gets every result.
	 */
	@Override
	protected void onActivityResult(final int n, final int n2, final Intent intent) {
		if (n == REQUEST_COMPOSE) {
			if (filterMode == FILTER_PRIMARY) {
				showPrimaryList();
			}
			else {
				showSecondaryList();
			}
		}
		super.onActivityResult(n, n2, intent);
	}

	/**
	 * Reuses the toolbar manager if one exists. The filter spinner preselects the label that
	 * matches filterMode: 0 picks the primary label and any other value the secondary one. The
	 * badge is taken from ConversationCache.counter.
	 */
	private void setupToolbar() {
		if (actionBarHelper == null){
			final Toolbar toolbar = (Toolbar)findViewById(ViewIds2.toolbar);
			actionBarHelper = new com.ms.engage.widget.ToolbarManager(MAChatListView.activityRef.get(),toolbar);
		}
		actionBarHelper.clearActions();
		actionBarHelper.setTitle("", (AppCompatActivity)MAChatListView.activityRef.get());
		if(filterMode==0) {
			actionBarHelper.setupSpinner(getResources().getStringArray(LayoutIds.chat_filter_options), getString(StringIds.primary_chat_filter), (ItemPickerListener)MAChatListView.activityRef.get());
		}else {
			actionBarHelper.setupSpinner(getResources().getStringArray(LayoutIds.chat_filter_options), getString(StringIds.secondary_chat_filter), (ItemPickerListener)MAChatListView.activityRef.get());
		}
		final com.ms.engage.widget.ToolbarManager helper = actionBarHelper;
		final View.OnClickListener listener = MAChatListView.activityRef.get();
		final int badgeCount = ChatDataManager.badgeCount;
		helper.setCartBadge(listener, ConversationCache.counter);
	}
	
	/**
	 * Refreshes the toolbar badge from the cache's current counter, with this activity as the
	 * click listener.
	 */
	private void bindToolbarListener(){
		actionBarHelper.setBadgeCount(ConversationCache.getInstance().counter, MAChatListView.activityRef.get());
	}

	/**
	 * First, if the primary list has items, shows the list layout and builds or refills the
	 * adapter. Then it branches on ChatDataManager.loadState. At -1 it starts a first-page fetch
	 * and moves the state to 1. At 3, an empty list shows the error layout with clickable text. At
	 * 1 it shows progress or the empty layout. At 2, an empty list switches the screen to the
	 * secondary filter.
	 */
	final void showPrimaryList() {
		final KeyedVector<Folder> loadPrimaryConversations = loadPrimaryConversations();
		if (loadPrimaryConversations.size() > 0) {
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			showActionBar();
			this.actionBarHelper.hideProgress();
			bindToolbarListener();
			findViewById(ViewIds2.empty_chats_layout).setVisibility(View.GONE);
			findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
			findViewById(ViewIds2.chat_list_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.search_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.error_layout).setVisibility(View.GONE);
			final ImageView imageView = (ImageView)findViewById(ViewIds2.new_chat_button);
			if (imageView != null) {
				imageView.setVisibility(View.VISIBLE);
				ViewPressEffects.attach(imageView);
				imageView.setOnTouchListener(MAChatListView.activityRef.get());
			}
			// Done once: chatList stays set until clearViews, so pull-to-refresh and the recycler
			// helpers are not wired again on later redraws.
			if (this.chatList == null) {
				this.chatList = (EmptyRecyclerView)findViewById(ViewIds2.chat_recycler_view);
				this.refreshLayout = (SwipeRefreshLayout)findViewById(ViewIds2.swipe_refresh_layout);
				this.refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)new ChatListRefreshListener(this));
				UiUtils.setupSwipeRefresh(this.refreshLayout, MAChatListView.activityRef.get());
				UiUtils.setupRecyclerList(this.chatList, ViewIds2.error_text, MAChatListView.activityRef.get(), this.refreshLayout);
			}
			ConversationCache.getInstance().sortFlagged();
			if (this.chatAdapter == null) {
				this.chatAdapter =  new ContactAdapter(EngageBaseActivity.activityHolder.get(), loadPrimaryConversations, MAChatListView.activityRef.get(), this.chatList, MAChatListView.activityRef.get());
				this.chatAdapter.setHasFooter(true);
				this.chatAdapter.setHasStableIds(true);
				// lastPosition is the size of the first group in the combined list. For example, 3
				// archived and 5 flagged conversations give 8 items with lastPosition 3.
				this.chatAdapter.lastPosition = ConversationCache.getInstance().archivedList.size();
				this.chatList.setAdapter(this.chatAdapter);
			}
			else {
				this.chatAdapter.lastPosition = ConversationCache.getInstance().archivedList.size();
				this.chatAdapter.setItems(loadPrimaryConversations);
			}
			// Keeps the load-more footer only when at least 20 items are shown.
			this.updateListCount(loadPrimaryConversations.size(), false);
		}
		if (ChatDataManager.loadState==-1) {
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			showActionBar();
			if (loadPrimaryConversations.size() == 0) {
				findViewById(ViewIds2.empty_chats_layout).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
				findViewById(ViewIds2.chat_list_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.search_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.error_layout).setVisibility(View.GONE);
			}
			else {
				this.actionBarHelper.showProgress();
				if (this.filterPopup != null && this.filterPopup.isShowing()) {
					this.filterPopup.dismiss();
				}
			}
			final RequestProcessor requestProcessor = (RequestProcessor)MAChatListView.activityRef.get();
			getApplicationContext();
			// Offset 0 and last id "0" ask for the first page. Moving loadState to 1 keeps later
			// redraws from fetching the first page again.
			RequestUtility.fetchUnreadConversations(requestProcessor, 0, "0", false, ChatDataManager.engageComm);
			ChatDataManager.loadState = 1;
		}
		else if (ChatDataManager.loadState==3) {
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			showActionBar();
			if (loadPrimaryConversations.size() == 0) {
				findViewById(ViewIds2.empty_chats_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
				findViewById(ViewIds2.chat_list_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.search_layout).setVisibility(View.GONE);
				final View layViewById = findViewById(ViewIds2.error_layout);
				final TextView textView = (TextView)layViewById.findViewById(ViewIds2.error_text);
				layViewById.setVisibility(View.VISIBLE);
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setOnClickListener((View.OnClickListener)new ChatListMessageClickListener(this));
				return;
			}
		}
		else if (ChatDataManager.loadState==1){
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			showActionBar();
			if (loadPrimaryConversations.size() == 0) {
				findViewById(ViewIds2.empty_chats_layout).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
				findViewById(ViewIds2.chat_list_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.search_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.error_layout).setVisibility(View.GONE);
			}
			else {
				this.actionBarHelper.showProgress();
				if (this.filterPopup != null && this.filterPopup.isShowing()) {
					this.filterPopup.dismiss();
				}
			}
		}
		else if (ChatDataManager.loadState==2) {
			// The load has finished and nothing is cached for the primary filter, so the screen
			// moves to the secondary filter for good, because switchToSecondaryFilter stores it.
			if (loadPrimaryConversations.size() == 0) {
				this.switchToSecondaryFilter();
			}
		}
	}

	/**
	 * Stores the secondary filter with commit so applyFilterFromPrefs and initViews keep it on
	 * later starts, then redraws.
	 */
	final void switchToSecondaryFilter() {
		this.filterMode = FILTER_SECONDARY;
		final SharedPreferences.Editor edit = getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
		edit.putString("messenger_filter", this.getResources().getString(StringIds.secondary_chat_filter));
		edit.commit();
		showSecondaryList();
	}

	/**
	 * Same structure as showPrimaryList, but over the unread and recent lists. lastPosition is the
	 * unread count, any search text is applied again after a refill, a -1 state fetches through
	 * fetchConversations, and an empty list at state 2 gets showEmptyState instead of a filter
	 * switch.
	 */
	final void showSecondaryList() {
		final KeyedVector<Folder> loadSecondaryConversations = loadSecondaryConversations();
		if (loadSecondaryConversations.size() > 0) {
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
			showActionBar();
			this.actionBarHelper.hideProgress();
			bindToolbarListener();
			findViewById(ViewIds2.empty_chats_layout).setVisibility(View.GONE);
			findViewById(ViewIds2.chat_list_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.search_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.error_layout).setVisibility(View.GONE);
			final ImageView imageView = (ImageView)findViewById(ViewIds2.new_chat_button);
			if (imageView != null) {
				imageView.setVisibility(View.VISIBLE);
				ViewPressEffects.attach(imageView);
				imageView.setOnTouchListener(MAChatListView.activityRef.get());
			}
			if (this.chatList == null) {
				this.chatList = (EmptyRecyclerView)findViewById(ViewIds2.chat_recycler_view);
				this.refreshLayout = (SwipeRefreshLayout)findViewById(ViewIds2.swipe_refresh_layout);
				this.refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)new ChatListPullRefreshListener(this));
				UiUtils.setupSwipeRefresh(this.refreshLayout, MAChatListView.activityRef.get());
				UiUtils.setupRecyclerList(this.chatList, ViewIds2.error_text, MAChatListView.activityRef.get(), this.refreshLayout);
			}
			if (this.chatAdapter == null) {
				this.chatAdapter = new ContactAdapter(EngageBaseActivity.activityHolder.get(), loadSecondaryConversations, MAChatListView.activityRef.get(), this.chatList, MAChatListView.activityRef.get());
				this.chatAdapter.lastPosition = ConversationCache.getInstance().unreadList.size();
				this.chatAdapter.setHasFooter(true);
				this.chatAdapter.setHasStableIds(true);
				this.chatList.setAdapter(this.chatAdapter);
			}
			else {
				this.chatAdapter.lastPosition = ConversationCache.getInstance().unreadList.size();
				this.chatAdapter.setItems(loadSecondaryConversations);
			}
			// On the first draw the search field is created, which attaches the watcher. An empty
			// query just repaints, and a non-empty query is run again over the new items so the
			// shown rows stay filtered.
			if (this.searchField == null) {
				this.searchField = this.ensureSearchField();
				this.chatAdapter.notifyDataSetChanged();
			}
			else if (this.searchField.getText().length() == 0) {
				this.chatAdapter.notifyDataSetChanged();
			}
			else {
				this.applySearchFilter();
			}
			this.updateListCount(loadSecondaryConversations.size(), false);
		}
		// Runs even when the block above has already drawn items, so a fresh -1 state both shows
		// cached rows with progress and fetches the first page.
		if (ChatDataManager.loadState == -1) {
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
			showActionBar();
			if (loadSecondaryConversations.size() == 0) {
				findViewById(ViewIds2.empty_chats_layout).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.chat_list_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.search_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.error_layout).setVisibility(View.GONE);
			}
			else {
				this.actionBarHelper.showProgress();
				if (this.filterPopup != null && this.filterPopup.isShowing()) {
					this.filterPopup.dismiss();
				}
				if (this.chatAdapter != null) {
					this.chatAdapter.notifyDataSetChanged();
				}
			}
			final RequestProcessor requestProcessor = (RequestProcessor)MAChatListView.activityRef.get();
			getApplicationContext();
			RequestUtility.fetchConversations(requestProcessor, 0, "0", ChatDataManager.engageComm);
			ChatDataManager.loadState = 1;
		}
		else if (ChatDataManager.loadState == 3) {
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
			showActionBar();
			if (loadSecondaryConversations.size() == 0) {
				findViewById(ViewIds2.empty_chats_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.chat_list_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.search_layout).setVisibility(View.GONE );
				final View layViewById2 = findViewById(ViewIds2.error_layout);
				final TextView textView2 = (TextView)layViewById2.findViewById(ViewIds2.error_text);
				layViewById2.setVisibility(View.VISIBLE);
				textView2.setMovementMethod(LinkMovementMethod.getInstance());
				textView2.setOnClickListener((View.OnClickListener)new ChatListSendClickListener(this));
				return;
			}
		}
		else if (ChatDataManager.loadState == 1) {
			getResources().getString(StringIds.chats_title);
			setupToolbar();
			findViewById(ViewIds2.empty_list_text).setVisibility(View.GONE);
			showActionBar();
			if (loadSecondaryConversations.size() == 0) {
				findViewById(ViewIds2.empty_chats_layout).setVisibility(View.VISIBLE);
				findViewById(ViewIds2.chat_list_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.search_layout).setVisibility(View.GONE);
				findViewById(ViewIds2.error_layout).setVisibility(View.GONE);
				return;
			}
			else {
				this.actionBarHelper.showProgress();
				if (this.filterPopup != null && this.filterPopup.isShowing()) {
					this.filterPopup.dismiss();
				}
				findViewById(ViewIds2.chat_recycler_view).setVisibility(View.VISIBLE);
				 if (this.chatAdapter != null) {
					this.chatAdapter.notifyDataSetChanged();
				}
			}

		} else if (ChatDataManager.loadState==2) {
			if (loadSecondaryConversations.size() == 0) {
				this.showEmptyState();
			}
		}
	}

	/**
	 * Used when the secondary list has finished loading empty. It shows the list layout anyway and
	 * sets the "no chats" text as the recycler's empty view, so pull-to-refresh stays available on
	 * an empty screen.
	 */
	final void showEmptyState() {
		getResources().getString(StringIds.chats_title);
		setupToolbar();
		showActionBar();
		this.actionBarHelper.hideProgress();
		bindToolbarListener();
		findViewById(ViewIds2.empty_chats_layout).setVisibility(View.GONE);
		findViewById(ViewIds2.chat_list_layout).setVisibility(View.VISIBLE);
		if (this.chatList == null) {
			this.chatList = (EmptyRecyclerView)findViewById(ViewIds2.chat_recycler_view);
			this.refreshLayout = (SwipeRefreshLayout)findViewById(ViewIds2.swipe_refresh_layout);
			this.refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)new ChatListSimpleRefreshListener(this));
		}
		// The swipe and recycler helpers run on every call here, unlike in the show methods, where
		// they run only when chatList is first found.
		final TextView textView = (TextView)findViewById(ViewIds2.empty_list_text);
		UiUtils.setupSwipeRefresh(this.refreshLayout, MAChatListView.activityRef.get());
		UiUtils.setupRecyclerList(this.chatList, ViewIds2.error_text, MAChatListView.activityRef.get(), this.refreshLayout);
		textView.setText(this.getString(StringIds.no_chats_text));
		this.chatList.setEmptyView(textView);
		final KeyedVector<Folder> loadSecondaryConversations = loadSecondaryConversations();
		if (this.chatAdapter == null) {
			this.chatAdapter =  new ContactAdapter(EngageBaseActivity.activityHolder.get(), loadSecondaryConversations, MAChatListView.activityRef.get(), this.chatList, MAChatListView.activityRef.get());
			this.chatAdapter.setHasFooter(true);
			this.chatAdapter.lastPosition = ConversationCache.getInstance().unreadList.size();
			this.chatAdapter.setHasStableIds(true);
			this.chatList.setAdapter(this.chatAdapter);
		}
		else {
			this.chatAdapter.lastPosition = ConversationCache.getInstance().unreadList.size();
			this.chatAdapter.setItems(loadSecondaryConversations);
			this.chatAdapter.notifyDataSetChanged();
		}
		final ImageView imageView = (ImageView)findViewById(ViewIds2.new_chat_button);
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			ViewPressEffects.attach(imageView);
			imageView.setOnTouchListener(MAChatListView.activityRef.get());
		}
	}

	/**
	 * Shows the new-chat button and sends its touches to onTouch.
	 */
	private void doShowPressEffects() {
		final ImageView imageView = (ImageView)findViewById(ViewIds2.new_chat_button);
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			ViewPressEffects.attach(imageView);
			imageView.setOnTouchListener(MAChatListView.activityRef.get());
		}
	}

	/**
	 * getActionBar returns the platform action bar, which can be null when a support Toolbar is in
	 * use. Show/hide animation is turned off through reflection; if that call fails it is logged
	 * and the bar is still shown.
	 */
	private void showActionBar() {
		if (getActionBar() != null) {
			try {
				if (getActionBar() != null) {
					getActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled", Boolean.TYPE).invoke(getActionBar(), false);
				}
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			getActionBar().show();
		}
	}

	/**
	 * The same reflective animation switch-off without showing the bar; failures are only logged.
	 */
	private void hideActionBarAnimation() {
		try {
			if (getActionBar() != null) {
				getActionBar().getClass().getDeclaredMethod("setShowHideAnimationEnabled", Boolean.TYPE).invoke(getActionBar(), false);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * On the first call it finds the field and sets a hint with an icon. Later calls clear the
	 * text. Each call adds searchWatcher, so the watcher should be attached only once per field.
	 */
	private EditText ensureSearchField() {
		if (this.searchField == null) {
			this.searchField = (EditText)(this).findViewById(ViewIds2.search_field);
			final EditText searchField = this.searchField;
			if (this.searchHint == null) {
				// Three spaces are put in front of the hint so the icon span covers index 0
				// without hiding text. A hint "Search" becomes "   Search" with the icon over the
				// first space.
				this.searchHint = new SpannableString("   " + this.searchField.getHint());
				final Drawable drawable = this.getResources().getDrawable(ViewIds.search_hint_icon);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				this.searchHint.setSpan((Object)new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			searchField.setHint((CharSequence)this.searchHint);
		}
		else {
			this.searchField.setText((CharSequence)"");
		}
		this.searchField.addTextChangedListener(this.searchWatcher);
		return this.searchField;
	}

	/**
	 * Filters the adapter by the trimmed query. With a non-empty query, updateListCount(0, false)
	 * drops the footer, which keeps load-more from paging while results are filtered.
	 */
	final void applySearchFilter() {
		final String trim = this.searchField.getText().toString().trim();
		if (this.chatAdapter != null) {
			this.chatAdapter.getFilterInstance().filter(trim);
			if (trim.length() != 0) {
				this.updateListCount(0, false);
			}
		}
	}

	/**
	 * Returns the cached hint and builds it the same way as ensureSearchField if it is missing; it
	 * reads searchField, so the field must exist.
	 */
	private CharSequence buildSearchHint() {
		if (this.searchHint == null) {
			this.searchHint = new SpannableString("   " + this.searchField.getHint());
			final Drawable drawable = this.getResources().getDrawable(ViewIds.search_hint_icon);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			this.searchHint.setSpan((Object)new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this.searchHint;
	}

	/**
	 * Looks up the cached conversation under the contact's alias.
	 */
	private static Folder resolveConversation(final Contact organizer) {
		return ConversationCache.getInstance().getConversation(organizer.alias);
	}

	private static Intent createComposeIntent(final Context context) {
		return new Intent(context, MAComposeScreen.class);
	}

	/**
	 * A level-0 node is a contact: its name and alias go to the compose screen, and it scrolls to
	 * the end when a cached conversation exists and is not locked. A level-1 node is a folder: its
	 * name is the conversation id, and the other party is the first linked contact whose name
	 * differs from Engage.pendingIntentData.name. A null node opens compose with no ids.
	 */
	private void openComposeScreen(final Node node) {
		new StringBuilder("showComposeScreen() : conversationEnv ").append(node);
		EngageBaseActivity.skipResumeCheck= true;
		final Context context = MAChatListView.activityRef.get();
		final Intent intent = createComposeIntent(context);
		intent.putExtra("isNewConversation", false);
		intent.putExtra("fromInfo", false);
		if (node != null) {
			if (node.level == 0) {
				final Contact contact = (Contact)node;
				intent.putExtra("colleague_felix_id", contact.name);
				intent.putExtra("conv_id", contact.alias);
				final Folder conversation = ConversationCache.getInstance().getConversation(contact.alias);
				if (conversation != null && !conversation.locked) {
					intent.putExtra("SCROLL_TO_END", true);
				}
				this.startActivityForResult(intent, REQUEST_COMPOSE);
			}
			else if (node.level == 1) {
				final Folder folder = (Folder)node;
				intent.putExtra("conv_id", folder.name);
				Contact target = null;
				// The labelled break jumps past target = null. So a match keeps its contact, while
				// a read-only folder, a null pendingIntentData or no match leaves target null.
				// Links [self, B] give target B.
				Label_0224: {
					if (!folder.readOnly) {
						for (int i = 0; i < folder.links.size(); ++i) {
							final Link link = folder.links.get(i);
							if (link != null && link.target != null && link.target.name != null && Engage.pendingIntentData != null && !link.target.name.equals(Engage.pendingIntentData.name)) {
								target = (Contact)link.target;
								break Label_0224;
							}
						}
					}
					target = null;
				}
				// resetNewMarkers sets locked, so after a reconnect such folders open without
				// scrolling to the end.
				if (!folder.locked) {
					intent.putExtra("SCROLL_TO_END", true);
				}
				if (target != null) {
					intent.putExtra("colleague_felix_id", target.name);
				}
				this.startActivityForResult(intent, REQUEST_COMPOSE);
			}
		}
		else {
			this.startActivityForResult(intent, REQUEST_COMPOSE);
		}
	}

	/**
	 * Every server reply is turned into a handler message instead of touching views here. A fresh
	 * reply posts what 1 with arg2 4 when failed is set and arg2 3 when it is not. A cached reply
	 * posts what 2 with arg2 4, and only when failed is set; a cached reply without it posts
	 * nothing.
	 */
	@Override
	public final Response2 handleServerResponse(final HttpRequest2 httpRequest2) {
		// Closes any "IMPLICIT_LOGGING" dialog before the base class handles the reply.
		DialogFragmentHelper.removeDialogFragment(activityHolder.get(), "IMPLICIT_LOGGING");
		final Response2 handleServerResponse = super.handleServerResponse(httpRequest2);
		final int size = httpRequest2.requestCode;
		this.lastError = "";
		this.refreshPending = true;
		// A reply has arrived, so any pending refresh timer is stopped.
		if (this.pendingTask != null) {
			this.pendingTask.cancel();
		}
		if (!handleServerResponse.fromCache) {
			if (handleServerResponse.failed) {
				this.lastError = handleServerResponse.body;
				if (size == 51) {
					final Message obtainMessage = this.handler.obtainMessage(1, size, 4);
					this.handler.sendMessage(obtainMessage);
				}
				else if (size == 256) {
					final Message obtainMessage2 = this.handler.obtainMessage(1, size, 4, (Object)this.lastError);
					this.handler.sendMessage(obtainMessage2);
				}
				else if (size == 263) {
					final String body = handleServerResponse.body;
					final Message obtainMessage3 = this.handler.obtainMessage(1, size, 4, (Object)body);
					this.handler.sendMessage(obtainMessage3);
				}
				else if (size == 275) {
					// The first request parameter is read as a boolean. Only replies where it is
					// false post a message here; when it is true nothing is posted.
					final boolean parseBoolean = Boolean.parseBoolean(httpRequest2.params[0]);
					if (!parseBoolean) {
						final HashMap<String, Object> hm = new HashMap<String, Object>();
						hm.put("err", handleServerResponse.body);
						hm.put("fromNotificatoion", parseBoolean);
						final Message obtainMessage4 = this.handler.obtainMessage(1, size, 4, (Object)hm);
						this.handler.sendMessage(obtainMessage4);
					}
				}
			}
			else if (size == 256) {
				final Message obtainMessage5 = this.handler.obtainMessage(1, size, 3);
				this.handler.sendMessage(obtainMessage5);
			}
			else if (size == 263) {
				// The request tag carries an int count that handleMessage adds to the current list
				// size when it decides on the footer.
				final int intValue = (int)httpRequest2.tag;
				final Message obtainMessage6 = this.handler.obtainMessage(1, size, 3, (Object)intValue);
				this.handler.sendMessage(obtainMessage6);
			}
			else if (size == 275) {
				final boolean parseBoolean2 = Boolean.parseBoolean(httpRequest2.params[0]);
				if (!parseBoolean2) {
					final HashMap<String, Object> hm2 = new HashMap<String, Object>();
					hm2.put("size", (Integer)httpRequest2.tag);
					hm2.put("fromNotificatoion", parseBoolean2);
					final Message obtainMessage7 = this.handler.obtainMessage(1, size, 3, (Object)hm2);
					this.handler.sendMessage(obtainMessage7);
				}
			}
			else if (size == 121) {
				// Request 121 refills the adapter directly with the list that matches filterMode,
				// without a handler message; nothing happens while no adapter exists.
				if (this.chatAdapter != null) {
					if (this.filterMode == 0) {
						final KeyedVector<Folder> loadPrimaryConversations = loadPrimaryConversations();
						this.chatAdapter.lastPosition = ConversationCache.getInstance().archivedList.size();
						this.chatAdapter.setItems(loadPrimaryConversations);
					}
					else {
						this.chatAdapter.lastPosition = ConversationCache.getInstance().unreadList.size();
						final KeyedVector<Folder> loadSecondaryConversations = loadSecondaryConversations();
						this.chatAdapter.setItems(loadSecondaryConversations);
					}
					this.chatAdapter.notifyDataSetChanged();
				}
			}
			else if (size == 51) {
				try {
					// A successful 51 reply starts the push listener unless a reconnect is
					// pending, in which case it only clears the isReconnect flag. It then
					// registers this screen as IM listener. Any exception is logged, and the
					// markers are still reset and the redraw posted.
					this.responseSuccessful = true;
					final SharedPreferences sharedPreferences = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					if (!sharedPreferences.getBoolean("isReconnect", false)) {
						PushService.getInstance().startPushListener2(Engage.pushToken);
					}
					else {
						final SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putBoolean("isReconnect", false);
						edit.commit();
					}
					if (PushService.getInstance() != null && MAChatListView.activityRef != null) {
						PushService.getInstance().imListener = MAChatListView.activityRef.get();
					}
				}
				catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				resetNewMarkers();
				final Message obtainMessage8 = this.handler.obtainMessage(1, size, 3);
				this.handler.sendMessage(obtainMessage8);
			}
		}
		else if (handleServerResponse.failed) {
			final Message obtainMessage9 = this.handler.obtainMessage(2, size, 4);
			this.handler.sendMessage(obtainMessage9);
		}
		return handleServerResponse;
	}

	/**
	 * The adapter is dropped because initViews sets the content layout again and the old adapter
	 * belongs to the old views. Views are built before the filter is applied, and listeners are
	 * registered last.
	 */
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		new StringBuilder("onServiceStartCompleted()").append(ChatDataManager.loadState);
		this.chatAdapter = null;
		this.initViews();
		this.applyFilterFromPrefs();
		this.registerPushListeners();
		new StringBuilder("onServiceStartCompleted()").append(ChatDataManager.loadState);
	}

	/**
	 * Sets the layout, the footer, the toolbar and the drawer menu. It then fetches the first page
	 * for the stored filter when the list is empty. That fetch needs suppressAutoLoad false,
	 * ChatDataManager updating or the app not minimized, and activityRef pointing at a live
	 * instance of exactly this class. A missing preference selects the secondary filter.
	 */
	private void initViews() {
		super.setContentLayout(ResourceIds.chat_list_view);
		this.headerView = ((LayoutInflater)this.getSystemService("layout_inflater")).inflate(ResourceIds.loading_footer, null);
		final Toolbar toolbar = (Toolbar)findViewById(ViewIds2.toolbar);
		this.actionBarHelper =  new com.ms.engage.widget.ToolbarManager(MAChatListView.activityRef.get(),toolbar);
		// the side menu its menu button opens lists the modules, as on the other top-level screens
		unnamed.DrawerMenuState.refresh();
		this.actionBarHelper.setMenuClickListener(MAChatListView.activityRef.get(), unnamed.DrawerMenuState.items);
		// the new-chat button takes taps from the first open, before any list is shown
		this.doShowPressEffects();
		final SharedPreferences sharedPreferences = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		final String string = sharedPreferences.getString("messenger_filter", this.getResources().getString(StringIds.secondary_chat_filter));
		if (!this.suppressAutoLoad && (ChatDataManager.isUpdating() || !sharedPreferences.getBoolean("isMinimized", false))) {
			if (com.ms.engage.utils.UiUtils.isActivityAlive(MAChatListView.activityRef.get()) && MAChatListView.activityRef.get().getClass() == MAChatListView.class) {
				if (string.equalsIgnoreCase(this.getResources().getString(StringIds.primary_chat_filter))) {
					this.filterMode = 0;
					final KeyedVector<Folder> loadPrimaryConversations = loadPrimaryConversations();
					// Only an empty cache triggers the fetch; cached items are drawn later by
					// applyFilterFromPrefs.
					if (loadPrimaryConversations.size() == 0) {
						this.updatePrimaryCount(loadPrimaryConversations.size(), "0");
					}
				}
				else {
					this.filterMode = 1;
					final KeyedVector<Folder> loadSecondaryConversations = loadSecondaryConversations();
					if (loadSecondaryConversations.size() == 0) {
						this.updateUnreadCount(loadSecondaryConversations.size(), "0");
					}
				}
				this.refreshPending = false;
			}
		}
	}

	/**
	 * Clears any search text before redrawing so an old query does not filter the other list. The
	 * stored label is compared without case; anything that does not match the primary label
	 * selects the secondary list.
	 */
	private void applyFilterFromPrefs() {
		final String string = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("messenger_filter", this.getResources().getString(StringIds.secondary_chat_filter));
		if (this.searchField != null) {
			this.searchField.setText((CharSequence)"");
		}
		if (string.equalsIgnoreCase(this.getResources().getString(StringIds.primary_chat_filter))) {
			this.filterMode = 0;
			this.showPrimaryList();
		}
		else {
			this.filterMode = 1;
			this.showSecondaryList();
		}
	}

	/**
	 * When a reconnect is pending, the network is up and the toolbar exists, it clears the toolbar
	 * actions and reconnects push. Then it registers this activity for IM, data-change, select and
	 * presence callbacks, which onPause clears.
	 */
	private void registerPushListeners() {
		if (Utility.isNetworkConnected2(MAChatListView.activityRef.get())) {
			final SharedPreferences sharedPreferences = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			boolean b = false;
			if (sharedPreferences.getBoolean("isReconnect", false)) {
				b = true;
			}
			if (PushService.getInstance() != null && b && Utility.isNetworkConnected2((Context)MAChatListView.activityRef.get()) && this.actionBarHelper != null) {
				this.actionBarHelper.clearActions();
				PushService.getInstance().reconnectPushListener();
			}
		}
		if (PushService.getInstance() != null) {
			PushService.getInstance().imListener = MAChatListView.activityRef.get();
			PushService.getInstance().setGotImListener((ModelCallback)MAChatListView.activityRef.get());
		}
		ChatDataManager.setSelectListener(MAChatListView.activityRef.get());
		ChatDataManager.setChangeListener(MAChatListView.activityRef.get());
		ChatDataManager.presenceHandler = MAChatListView.activityRef.get();
	}

	@Override
	public final void handleEvent(final ChatMessage chatMessage) {
		((NotificationManager)this.getSystemService("notification")).cancel(ResourceIds.chat_notification);
		// Type 1 messages, except subtype 13, post what 2 with arg1 1, which redraws; subtypes 5
		// and 12 also go to the base class first. For other types, subtypes 5 and 12 open an error
		// dialog. Any remaining type other than 3 posts a bare what 2, which redraws while the
		// activity is alive.
		if (chatMessage.type == 1) {
			if (chatMessage.subtype != 13) {
				if (chatMessage.subtype == 5 || chatMessage.subtype == 12) {
					super.handleEvent(chatMessage);
				}
				final Message obtainMessage = this.handler.obtainMessage(2, chatMessage.type, (int)chatMessage.type);
				this.handler.sendMessage(obtainMessage);
			}
		}
		else if (chatMessage.subtype == 5 || chatMessage.subtype == 12) {
			this.postErrorMessage(chatMessage);
		}
		else if (chatMessage.type != 3 && MAChatListView.activityRef != null && MAChatListView.activityRef.get() != null && com.ms.engage.utils.UiUtils.isActivityAlive((Activity)MAChatListView.activityRef.get())) {
			final Message obtainMessage2 = this.handler.obtainMessage(2);
			this.handler.sendMessage(obtainMessage2);
		}
	}

	/**
	 * Posts the message under tag -163; handleMessage shows its text in a dialog that cannot be
	 * cancelled.
	 */
	protected final void postErrorMessage(final ChatMessage chatMessage) {
		final Message obtainMessage = this.handler.obtainMessage(2, -163, -163, (Object)chatMessage);
		this.handler.sendMessage(obtainMessage);
	}

	/**
	 * A "UUP" msgSubType redraws. A "code" entry is passed on as what -1 only for the four listed
	 * codes, and the method stops there. Otherwise pushType selects the action: -1 clears
	 * isReconnect and redraws, 1, 3 and 5 go to refreshForEvent, 7 cancels the notification and
	 * redraws, 8 refreshes, and 9 and 10 redraw. Other values are ignored.
	 */
	@Override
	public final void onParams(final HashMap hashMap) {
		if (hashMap != null && hashMap.size() > 0) {
			new StringBuilder("gotPush hm :: ").append(hashMap);
			if (hashMap.containsKey("msgSubType") && ((String)hashMap.get("msgSubType")).equalsIgnoreCase("UUP")) {
				this.sendUpdateMessage();
			}
			if (hashMap.containsKey("code")) {
				final String str = (String)hashMap.get("code");
				if (!str.equals("MSSUB_001") && !str.equals("MSSUB_002") && !str.equals("ERR_001") && !str.equals("ERR_002")) {
					return;
				}
				final String s = (String)hashMap.get("text");
				final Message obtainMessage = this.handler.obtainMessage(-1, 1, 1, (Object)s);
				this.handler.sendMessage(obtainMessage);
			}
			else if (hashMap.containsKey("pushType")) {
				final int intValue = (Integer)hashMap.get("pushType");
				if (intValue == -1) {
					new StringBuilder("gotPush() : responseSuccessful ").append(this.responseSuccessful);
					this.responseSuccessful = true;
					if (this.responseSuccessful) {
						final SharedPreferences sharedPreferences = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
						final SharedPreferences.Editor edit = sharedPreferences.edit();
						sharedPreferences.getString("self_presence", "Offline").equalsIgnoreCase("Busy");
						edit.putBoolean("isReconnect", false);
						edit.commit();
						final Message obtainMessage2 = this.handler.obtainMessage(2, -1, -1);
						this.handler.sendMessage(obtainMessage2);
						this.responseSuccessful = false;
					}
				}
				else if (intValue != 1 && intValue != 3 && intValue != 5) {
					switch (intValue) {
						case 7: {
							((NotificationManager)this.getSystemService("notification")).cancel(ResourceIds.chat_notification);
							this.sendUpdateMessage();
							break;
						}
						case 8: {
							hashMap.get("from");
							this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("self_presence", "Online");
							// A missing or non-numeric "show" value throws NumberFormatException
							// here, before the refresh is posted.
							Integer.parseInt((String)hashMap.get("show"));
							this.refreshChatList();
							break;
						}
						case 9:
						case 10: {
							this.sendUpdateMessage();
							break;
						}
					}
				}
				else {
					this.refreshForEvent(intValue);
				}
			}
		}
	}

	/**
	 * Only posts the repaint message.
	 */
	private void scheduleRefresh() {
		this.refreshChatList();
	}

	/**
	 * Requests the secondary list, starting at offset n after conversation id s; "0" with offset 0
	 * asks for the first page. loadState is left unchanged.
	 */
	final void updateUnreadCount(final int n, final String s) {
		final RequestProcessor requestProcessor = (RequestProcessor)MAChatListView.activityRef.get();
		getApplicationContext();
		RequestUtility.fetchConversations(requestProcessor, n, s, ChatDataManager.engageComm);
	}

	/**
	 * Requests the primary list the same way and moves loadState to 1, so a later showPrimaryList
	 * does not start another first-page fetch.
	 */
	final void updatePrimaryCount(final int n, final String s) {
		final RequestProcessor requestProcessor = (RequestProcessor)MAChatListView.activityRef.get();
		getApplicationContext();
		RequestUtility.fetchUnreadConversations(requestProcessor, n, s, false, ChatDataManager.engageComm);
		ChatDataManager.loadState = 1;
	}

	/**
	 * The footer stays only when n is at least 20. For n = 25 the footer is kept. For n = 12 it is
	 * removed, and with b true a short toast says no more chats were found. Nothing happens before
	 * the list and adapter exist.
	 */
	private void updateListCount(final int n, final boolean b) {
		if (this.chatList != null && this.chatAdapter != null) {
			if (n != 0 && n >= 20) {
				this.chatAdapter.setHasFooter(true);
			}
			else {
				this.chatAdapter.setHasFooter(false);
				if (b) {
					Toast.makeText((Context)MAChatListView.activityRef.get(), (CharSequence)(this.getString(StringIds.no_more_text) + " " + this.getString(StringIds.chats_text) + " " + this.getString(StringIds.found_text).toLowerCase()), Toast.LENGTH_SHORT).show();
				}
			}
			this.chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Key code 84 is the search key and 4 is back. Back closes the drawer when its state is 8 or
	 * 4. In any other state the screen finishes, and first restores the stored landing-page index
	 * unless the landing page is CHAT. With no drawer, the key goes to super.
	 */
	@Override
	public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
		if (n != 84 && keyEvent.getKeyCode() == 4) {
			if (drawer != null) {
				final int s = drawer.getDrawerState();
				if (s != 8 && s != 4) {
					final SharedPreferences sharedPreferences = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
					if (!sharedPreferences.getString("domain_landing_page", "D").equalsIgnoreCase("CHAT")) {
						MenuDrawer.setSelectedIndex(sharedPreferences.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
						MAChatListView.activityRef.get();
						Utility.onStartup();
						EngageBaseActivity.skipResumeCheck= true;
					}
					this.finish();
					return true;
				}
				drawer.closeMenu();
				return true;
			}
		}
		return super.onKeyDown(n, keyEvent);
	}

	/**
	 * Fetches the next page unless a load is already running. The offset is the current primary
	 * count, and the last id comes from the last conversation of a sorted copy. For 30
	 * conversations the offset is 30 and the id comes from the item at index 29.
	 */
	private void requestRefresh() {
		if (!loadingInProgress) {
			loadingInProgress = true;
			if (filterMode == FILTER_PRIMARY) {
				final KeyedVector<Folder> loadPrimaryConversations = loadPrimaryConversations();
				final int size = loadPrimaryConversations.size();
				String lastConversationId = "0";
				int min = 0;
				if (size > 0) {
					min = size ;
				}
				if (min != 0) {
					final KeyedVector<Folder> vector = new KeyedVector<Folder>();
					vector.addAll(loadPrimaryConversations);
					ConversationCache.getInstance().sortConversations(vector);
					lastConversationId = lastConversationId(vector, size);
				}
				((TextView)this.headerView.findViewById(ViewIds2.loading_footer_text)).setText((CharSequence)(this.getString(StringIds.loading_text) + " " + this.getString(StringIds.chats_text) + "..."));
				this.updatePrimaryCount(min, lastConversationId);
			}
			else {
				final KeyedVector<Folder> loadPrimaryConversations2 = loadPrimaryConversations();
				final int size2 = loadPrimaryConversations2.size();
				String lastConversationId2 = "0";
				int min2 = 0;
				if (size2 > 0) {
					min2 = size2 ;
				}
				if (min2 != 0) {
					final KeyedVector<Folder> vector2 = new KeyedVector<Folder>();
					vector2.addAll(loadPrimaryConversations2);
					ConversationCache.getInstance().sortConversations(vector2);
					lastConversationId2 = lastConversationId(vector2, size2);
				}
				((TextView)this.headerView.findViewById(ViewIds2.loading_footer_text)).setText((CharSequence)(this.getString(StringIds.loading_text) + " " + this.getString(StringIds.chats_text) + "..."));
				this.updateUnreadCount(min2, lastConversationId2);
			}
		}
	}

	/**
	 * Returns the summary of item n - 1, so n must be between 1 and the vector size. A null or
	 * blank summary gives "".
	 */
	private static String lastConversationId(final KeyedVector<Folder> vector, final int n) {
		final String summary = vector.get(n - 1).summary;
		if (summary == null || summary.trim().length() == 0) {
			return "";
		}
		return summary;
	}

	/**
	 * Left empty; onClick handles views with the chat_item id.
	 */
	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
	}

	/**
	 * Posts tag -164 with the index. handleMessage redraws and adds the index to the list size:
	 * index 10 on 15 items gives 25 and keeps the footer, while index 0 removes the footer and
	 * shows a toast.
	 */
	@Override
	public final void onSelectIndex(final int n) {
		this.refreshPending = true;
		final Message obtainMessage = this.handler.obtainMessage(2, -164, -164, (Object)n);
		this.handler.sendMessage(obtainMessage);
	}

	/**
	 * Posts the adapter-refill tag only while an adapter exists; handleMessage checks again, since
	 * the adapter can be dropped in between.
	 */
	@Override
	public final void notifyDataChanged() {
		if (this.chatAdapter != null) {
			final Message obtainMessage = this.handler.obtainMessage(2, -165, -165);
			this.handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * Removes "from_login" from the launch intent and turns auto-load back on before the normal
	 * back handling.
	 */
	@Override
	public void onBackPressed() {
		EngageBaseActivity.skipResumeCheck= true;
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			this.getIntent().removeExtra("from_login");
			this.suppressAutoLoad = false;
		}
		super.onBackPressed();
	}

	/**
	 * The menu and drawer-toggle buttons hide the keyboard and toggle the drawer, then still reach
	 * super.onClick. A chat row opens compose from the Folder in its tag, with the same routing as
	 * openComposeScreen. Other ids go only to super.
	 */
	@Override
	public void onClick(final View view) {
		final int id = view.getId();
		if (id == ViewIds2.menu_button || id == ViewIds2.drawer_toggle) {
			final InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
			if (inputMethodManager != null && this.searchField != null) {
				inputMethodManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
			}
			if (drawer != null) {
				EngageBaseActivity.skipResumeCheck= true;
				drawer.toggleMenu();
			}
		}
		if (id == ViewIds2.chat_item) {
			EngageBaseActivity.skipResumeCheck= true;
			final Node node = (Folder)view.getTag();
			new StringBuilder("showComposeScreen() : conversationEnv ").append(node);
			EngageBaseActivity.skipResumeCheck= true;
			final Context context = MAChatListView.activityRef.get();
			final Intent intent = createComposeIntent(context);
			intent.putExtra("isNewConversation", false);
			intent.putExtra("fromInfo", false);
			if (node != null) {
				if (node.level == 0) {
					final Contact contact = (Contact)node;
					intent.putExtra("colleague_felix_id", contact.name);
					intent.putExtra("conv_id", contact.alias);
					final Folder conversation = ConversationCache.getInstance().getConversation(contact.alias);
					if (conversation != null && !conversation.locked) {
						intent.putExtra("SCROLL_TO_END", true);
					}
					this.startActivityForResult(intent, REQUEST_COMPOSE);
					return;
				}
				if (node.level == 1) {
					final Folder folder = (Folder)node;
					intent.putExtra("conv_id", folder.name);
					Contact target = null;
					Label_0355: {
						if (!folder.readOnly) {
							for (int i = 0; i < folder.links.size(); ++i) {
								final Link link = folder.links.get(i);
								if (link != null && link.target != null && link.target.name != null && Engage.pendingIntentData != null && !link.target.name.equals(Engage.pendingIntentData.name)) {
									target = (Contact)link.target;
									break Label_0355;
								}
							}
						}
						target = null;
					}
					if (!folder.locked) {
						intent.putExtra("SCROLL_TO_END", true);
					}
					if (target != null) {
						intent.putExtra("colleague_felix_id", target.name);
					}
					this.startActivityForResult(intent, REQUEST_COMPOSE);
					return;
				}
			}
			else {
				this.startActivityForResult(intent, REQUEST_COMPOSE);
			}
			return;
		}
		super.onClick(view);
	}

	/**
	 * Home toggles the drawer and is consumed even when no drawer exists.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		if (menuItem.getItemId() == android.R.id.home) {
			if (drawer != null) {
				drawer.toggleMenu();
			}
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * For every secondary conversation with pending items, it sets locked and clears the items;
	 * locked conversations then open in compose without the scroll-to-end flag.
	 */
	private static void resetNewMarkers() {
		final KeyedVector<Folder> collectSecondaryItems = collectSecondaryItems();
		for (int i = 0; i < collectSecondaryItems.size(); ++i) {
			final Folder folder = collectSecondaryItems.get(i);
			if (folder.items != null && folder.items.size() > 0) {
				folder.locked = true;
				folder.items.clear();
			}
		}
	}

	/**
	 * A bare what 2 message has arg1 0, so handleMessage falls to its default branch and redraws
	 * the current list.
	 */
	private void sendUpdateMessage() {
		final Message obtainMessage = this.handler.obtainMessage(2);
		this.handler.sendMessage(obtainMessage);
	}

	/**
	 * Does nothing until the search field exists, because its window token is needed.
	 */
	public void hideKeyboard() {
		final InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
		if (inputMethodManager != null && this.searchField != null) {
			inputMethodManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
		}
	}

	/**
	 * Dismisses the filter popup before the configuration change is handled.
	 */
	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		if (this.filterPopup != null && this.filterPopup.isShowing()) {
			this.filterPopup.dismiss();
		}
		super.onConfigurationChanged(configuration);
	}

	/**
	 * Posts tag -133, which clears the toolbar actions, refreshes the badge and repaints the
	 * adapter.
	 */
	@Override
	public final void onHalt() {
		final Message obtainMessage = this.handler.obtainMessage(2, -133, -133);
		this.handler.sendMessage(obtainMessage);
	}

	/**
	 * Reloads the first page of the current list from offset 0.
	 */
	@Override
	public final void onRefreshAll() {
		if (filterMode == FILTER_PRIMARY) {
			updatePrimaryCount(0, "0");
		}
		else {
			updateUnreadCount(0, "0");
		}
	}

	/**
	 * The same reconnect check that starts registerPushListeners, without registering any
	 * listeners.
	 */
	private void restoreReconnect() {
		final SharedPreferences sharedPreferences = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		boolean b = false;
		if (sharedPreferences.getBoolean("isReconnect", false)) {
			b = true;
		}
		if (PushService.getInstance() != null && b && Utility.isNetworkConnected2((Context)MAChatListView.activityRef.get()) && this.actionBarHelper != null) {
			this.actionBarHelper.clearActions();
			PushService.getInstance().reconnectPushListener();
		}
	}

	/**
	 * Each tick posts tag -166, which only repaints the adapter and does not refill it.
	 */
	@Override
	public final void onTick() {
		this.refreshChatList();
	}

	/**
	 * Posts the repaint message so the adapter is touched only from the handler.
	 */
	public final void refreshChatList() {
		final Message obtainMessage = this.handler.obtainMessage(2, -166, -166);
		this.handler.sendMessage(obtainMessage);
	}

	/**
	 * what 1 carries fresh server replies, with the request code in arg1 and 4 for failure or 3
	 * for success in arg2. what 2 carries cached failures and local events, told apart by arg1
	 * tags. Other what values are not handled here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(final Message message) {
		if (message.what == 1) {
			if (message.arg1 == 263) {
				if (message.arg2 == 4) {
					// A failed 263 reply shows the server text unless it is blank and stops the
					// spinner. When no list exists yet and the secondary filter is active, it
					// draws the list instead. Clearing loadingInProgress allows the next
					// load-more.
					final String str = (String)message.obj;
					if (str != null && str.trim().length() > 0) {
						Utility.showToast((Context)MAChatListView.activityRef.get(), str, 0);
					}
					if (this.chatList != null) {
						this.refreshLayout.setRefreshing(false);
						this.actionBarHelper.hideProgress();
						bindToolbarListener();
					}
					else if (this.filterMode == FILTER_SECONDARY) {
						this.showSecondaryList();
					}
					loadingInProgress = false;
					return;
				}
				if (message.arg2 == 3) {
					// The tag count is added to the current size; a non-zero count leaves the two
					// unequal. A count of 20 on 40 items gives 60 and keeps the footer. A count of
					// 0 gives updateListCount(0, true), which removes the footer and shows the
					// no-more toast.
					final int intValue = (int)message.obj;
					ConversationCache.getInstance().loaded = false;
					if (this.chatList != null) {
						this.refreshLayout.setRefreshing(false);
					}
					if (this.filterMode == FILTER_SECONDARY) {
						this.showSecondaryList();
					}
					if (this.chatList != null) {
						final int size = loadSecondaryConversations().size();
						final int n = intValue + size;
						if (n != size) {
							if (intValue != 0) {
								this.updateListCount(n, false);
							}
							else {
								this.updateListCount(intValue, true);
							}
						}
						else {
							this.updateListCount(0, true);
						}
					}
					loadingInProgress = false;
					return;
				}
			}
			else if (message.arg1 == 275) {
				if (message.arg2 == 4) {
					final HashMap<String, Object> hashMap = (HashMap<String, Object>)message.obj;
					final String s = (String)hashMap.get("err");
					// Replies flagged as from a notification are left to the base class.
					if ((boolean)hashMap.get("fromNotificatoion")) {
						super.handleMessage(message);
						return;
					}
					if (s != null && s.trim().length() > 0) {
						Utility.showToast((Context)MAChatListView.activityRef.get(), s, 0);
					}
					if (this.chatList != null) {
						this.refreshLayout.setRefreshing(false);
						this.actionBarHelper.hideProgress();
						bindToolbarListener();
					}
					else if (this.filterMode == FILTER_PRIMARY) {
						this.showPrimaryList();
					}
					loadingInProgress = false;
					return;
				}
				if (message.arg2 == 3) {
					final HashMap<String, Object> hashMap2 = (HashMap<String, Object>)message.obj;
					final int intValue2 = (int)hashMap2.get("size");
					boolean booleanValue = false;
					// The flag is read only when present, so a missing entry counts as false.
					if (hashMap2.get("fromNotificatoion") != null) {
						booleanValue = (boolean)hashMap2.get("fromNotificatoion");
					}
					if (booleanValue) {
						super.handleMessage(message);
						return;
					}
					ConversationCache.getInstance().loaded = false;
					if (this.chatList != null) {
						this.refreshLayout.setRefreshing(false);
					}
					if (this.filterMode == FILTER_PRIMARY) {
						this.showPrimaryList();
					}
					if (this.chatList != null) {
						// Uses the unsorted primary count; loadPrimaryConversations has just
						// sorted the same lists in showPrimaryList.
						final int size2 = collectPrimaryItems().size();
						final int n2 = intValue2 + size2;
						if (n2 != size2) {
							if (intValue2 != 0) {
								this.updateListCount(n2, false);
							}
							else {
								this.updateListCount(intValue2, true);
							}
						}
						else {
							this.updateListCount(0, true);
						}
					}
					loadingInProgress = false;
					return;
				}
			}
			else {
				// Request codes other than 51 go to the base class. A failed 51 only hides
				// progress; a successful one also redraws the current list.
				if (message.arg1 != 51) {
					super.handleMessage(message);
					return;
				}
				if (message.arg2 == 4) {
					if (this.actionBarHelper != null) {
						this.actionBarHelper.hideProgress();
						return;
					}
				}
				else if (message.arg2 == 3) {
					if (this.actionBarHelper != null) {
						this.actionBarHelper.hideProgress();
					}
					if (this.filterMode == FILTER_PRIMARY) {
						this.showPrimaryList();
						return;
					}
					this.showSecondaryList();
					return;
				}
			}
		}
		else if (message.what == 2) {
			// Cached 263 or 275 failures only stop the spinner, and only when the list exists.
			if (message.arg1 == 263 || message.arg1 == 275) {
				if (message.arg2 == 4 && this.chatList != null) {
					this.refreshLayout.setRefreshing(false);
					this.actionBarHelper.hideProgress();
					bindToolbarListener();
				}
			}
			else if (message.arg1 == 1) {
				if (this.filterMode == FILTER_PRIMARY) {
					this.showPrimaryList();
					return;
				}
				this.showSecondaryList();
			}
			else if (message.arg1 == -163) {
				// Shows the message text in a dialog that can be closed only with its OK button,
				// and starts a contact sync for the recipient's name.
				final ChatMessage chatMessage = (ChatMessage)message.obj;
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MAChatListView.activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
				alertDialog.setMessage((CharSequence)new String(chatMessage.textBody));
				Utility.startContactsSync((Context)MAChatListView.activityRef.get(), chatMessage.recipient.name);
				alertDialog.setPositiveButton((CharSequence)this.getString(StringIds.ok_text), new ChatListDeleteDialogListener(this));
				alertDialog.setCancelable(false);
				alertDialog.create().show();
			}
			else if (message.arg1 == -1) {
				// After a pushType -1 push, redraws the list and rebuilds the toolbar with its
				// filter spinner.
				if (this.filterMode == FILTER_PRIMARY) {
					this.showPrimaryList();
				}else {
					this.showSecondaryList();
				}
				this.getString(StringIds.chats_title);
				this.setupToolbar();
			}
			else if (message.arg1 == -164) {
				// Same footer rule as the 263 and 275 replies, with the selected index in place of
				// the reply count.
				final int intValue3 = (int)message.obj;
				if (this.filterMode == FILTER_PRIMARY) {
					this.showPrimaryList();
					if (this.chatList != null) {
						final int size3 = collectPrimaryItems().size();
						final int n3 = intValue3 + size3;
						if (n3 != size3) {
							if (intValue3 != 0) {
								this.updateListCount(n3, false);
								return;
							}
							this.updateListCount(intValue3, true);
							return;
						}
						else {
							this.updateListCount(0, true);
						}
					}
				}
				else {
					this.showSecondaryList();
					if (this.chatList != null) {
						final int size4 = collectSecondaryItems().size();
						final int n4 = intValue3 + size4;
						if (n4 != size4) {
							if (intValue3 != 0) {
								this.updateListCount(n4, false);
								return;
							}
							this.updateListCount(intValue3, true);
							return;
						}
						else {
							this.updateListCount(0, true);
						}
					}
				}
			}
			else if (message.arg1 == -165) {
				// notifyDataChanged posts this tag only while an adapter exists, but the adapter
				// may be dropped before this message is handled.
				if (this.chatAdapter == null) {
					return;
				}
				// Refills the adapter with the list for the current filter and resets lastPosition
				// to that list's first group.
				if (this.filterMode == FILTER_PRIMARY) {
					this.chatAdapter.lastPosition = ConversationCache.getInstance().archivedList.size();
					final KeyedVector<Folder> loadPrimaryConversations = loadPrimaryConversations();
					this.chatAdapter.setItems(loadPrimaryConversations);
				}
				else {
					this.chatAdapter.lastPosition = ConversationCache.getInstance().unreadList.size();
					this.chatAdapter.setItems(loadSecondaryConversations());
				}
				this.chatAdapter.notifyDataSetChanged();
			}
			else if (message.arg1 == -148) {
				this.actionBarHelper.showProgress();
			}
			else if (message.arg1 == -133) {
				if (this.actionBarHelper != null) {
					this.actionBarHelper.clearActions();
					bindToolbarListener();
					final com.ms.engage.widget.ToolbarManager helper = this.actionBarHelper;
					final View.OnClickListener listener = MAChatListView.activityRef.get();
					final int badgeCount = ChatDataManager.badgeCount;
					helper.setCartBadge(listener, ConversationCache.getInstance().counter);
					if (chatAdapter != null) {
						chatAdapter.notifyDataSetChanged();
					}
				}
			}else if (message.arg1 == -166) {
				if (this.chatAdapter != null) {
					this.chatAdapter.notifyDataSetChanged();
				}
			}
			else if (message.arg1 == -167) {
				// Repaints the drawer's list; a missing view or an adapter that is not a
				// BaseAdapter is logged instead of thrown.
				try {
					if (drawer != null && drawer.getMenuView() != null && drawer.getMenuView().findViewById(ViewIds2.drawer_list) != null) {
						((BaseAdapter)((ListView)drawer.getMenuView().findViewById(ViewIds2.drawer_list)).getAdapter()).notifyDataSetChanged();
					}
				}
				catch (Exception ex2) {
					ErrorLogger.log(ex2);
				}
			}
			else {
				// Tag -201 goes to the base class. Every other tag, including 0 from bare what 2
				// messages, redraws the current list.
				if (message.arg1 == -201) {
					super.handleMessage(message);
					return;
				}
				if (this.filterMode == FILTER_PRIMARY) {
					this.showPrimaryList();
					return;
				}
				this.showSecondaryList();
			}
		}
	}

	/**
	 * Acts only when the selected index differs. Primary is stored, a first-page fetch starts, and
	 * either the cached list with progress or the empty layout is shown. Index 1 stores secondary
	 * and redraws.
	 */
	@Override
	public final void onIndexChanged(final int filterMode) {
		final SharedPreferences sharedPreferences = this.getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = sharedPreferences.edit();
		if (this.filterMode != filterMode) {
			this.filterMode = filterMode;
			if (filterMode == FILTER_PRIMARY) {
				edit.putString("messenger_filter", this.getResources().getString(StringIds.primary_chat_filter));
				edit.commit();
				getResources().getString(StringIds.primary_chat_filter);
				setupToolbar();
				this.updatePrimaryCount(0, "0");
				if (loadPrimaryConversations().size() > 0) {
					if (this.actionBarHelper != null) {
						this.actionBarHelper.showProgress();
					}
					this.showPrimaryList();
				}
				else {
					findViewById(ViewIds2.empty_chats_layout).setVisibility(View.VISIBLE);
					findViewById(ViewIds2.chat_list_layout).setVisibility(View.GONE);
					findViewById(ViewIds2.search_layout).setVisibility(View.GONE);
				}
			}
			else if (filterMode == 1) {
				getResources().getString(StringIds.chats_title);
				setupToolbar();
				edit.putString("messenger_filter", this.getResources().getString(StringIds.secondary_chat_filter));
				edit.commit();
				this.showSecondaryList();
			}
		}
	}

	@Override
	public final void onTextEntered(final String s) {
		// Lists the filter options with s checked. When s is not among them, indexOf returns -1
		// and no item is checked.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MAChatListView.activityRef.get(), EngageResourceIdsPrimary.dialog_theme);
		alertDialog.setIcon(0);
		final List<String> filter = new ArrayList<String>();
		filter.addAll(Arrays.asList(getResources().getStringArray(LayoutIds.chat_filter_options)));
		final int index = filter.indexOf(s);
		final AlertDialog create = alertDialog.setSingleChoiceItems(filter.toArray(new String[0]), index, new ChatListSelectDialogListener(this, index)).create();
		// requestWindowFeature has to be called before show, because the window feature is fixed
		// once the dialog's content is created.
		create.requestWindowFeature(Window.FEATURE_NO_TITLE);
		create.show();
	}

	@Override
	public final void onTextSelected(String s) {
	}

	/**
	 * On the new-chat button, down fades to half opacity, and up or cancel fades back (actions 0,
	 * 1 and 3). Only up opens the list of chat names. Every touch is reported as consumed,
	 * including those passed to super.
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (view.getId() == ViewIds2.new_chat_button) {
			switch (motionEvent.getAction()) {
				case 0: {
					view.startAnimation(UiUtils.createFadeAnimation(Float.valueOf(1.0f), Float.valueOf(0.5f)));
					break;
				}
				case 1: {
					view.startAnimation(UiUtils.createFadeAnimation(Float.valueOf(0.5f), Float.valueOf(1.0f)));
					if (view.getId() == ViewIds2.new_chat_button) {
						Utility.showListDialog((Activity) MAChatListView.activityRef.get(), this.chatNames.toArray(new String[0])).show();
					}
					break;
				}
				case 3: {
					view.startAnimation(UiUtils.createFadeAnimation(Float.valueOf(0.5f), Float.valueOf(1.0f)));
					break;
				}
			}
		}else {
			super.onTouch(view, motionEvent);
		}
		return true;
	}

	/**
	 * Reloads the names the new-chat dialog offers.
	 */
	private void reloadChatNames() {
		final String[] array = Utility.getTabNames(MAChatListView.activityRef.get());
		this.chatNames = new ArrayList<String>(Arrays.asList(array));
	}

	/**
	 * Sorts the cache's archived and flagged lists, then returns a new vector with archived first
	 * and flagged after; a null flagged list is skipped. Callers get their own vector to change.
	 */
	static KeyedVector<Folder> loadPrimaryConversations() {
		ConversationCache.getInstance().sortArchived();
		ConversationCache.getInstance().sortFlagged();
		final KeyedVector<Folder> keyedVector = new KeyedVector<Folder>();
		keyedVector.addAll(ConversationCache.getInstance().archivedList);
		if (ConversationCache.getInstance().flaggedList != null) {
			keyedVector.addAll(ConversationCache.getInstance().flaggedList);
		}
		return keyedVector;
	}

	/**
	 * Sorts the recent and unread lists, then returns a new vector with unread first and recent
	 * after.
	 */
	static KeyedVector<Folder> loadSecondaryConversations() {
		ConversationCache.getInstance().sortRecent();
		ConversationCache.getInstance().sortUnread();
		final KeyedVector<Folder> keyedVector = new KeyedVector<Folder>();
		keyedVector.addAll(ConversationCache.getInstance().unreadList);
		keyedVector.addAll(ConversationCache.getInstance().recentList);
		return keyedVector;
	}

	/**
	 * The same combination as loadPrimaryConversations without sorting, used where only the count
	 * is needed.
	 */
	static KeyedVector<Folder> collectPrimaryItems() {
		final KeyedVector<Folder> keyedVector = new KeyedVector<Folder>();
		keyedVector.addAll(ConversationCache.getInstance().archivedList);
		if (ConversationCache.getInstance().flaggedList != null) {
			keyedVector.addAll(ConversationCache.getInstance().flaggedList);
		}
		return keyedVector;
	}

	/**
	 * Unsorted unread-then-recent combination, used for counts and for resetNewMarkers.
	 */
	static KeyedVector<Folder> collectSecondaryItems() {
		final KeyedVector<Folder> keyedVector = new KeyedVector<Folder>();
		keyedVector.addAll(ConversationCache.getInstance().unreadList);
		keyedVector.addAll(ConversationCache.getInstance().recentList);
		return keyedVector;
	}

	/**
	 * Skipped while a load is running; handleMessage clears the guard once the 263 or 275 reply
	 * arrives. The offset is the current count of the active list, and the id is the summary of
	 * the last item in a sorted copy, so the displayed vector is not reordered. With 45 secondary
	 * items the request uses offset 45 and the 45th sorted item.
	 */
	@Override
	public final void onLoadMore() {
		if (!loadingInProgress) {
			loadingInProgress = true;
			if (filterMode == FILTER_PRIMARY) {
				final KeyedVector<Folder> loadPrimaryConversations = loadPrimaryConversations();
				final int size = loadPrimaryConversations.size();
				String lastConversationId = "0";
				int min = 0;
				if (size > 0) {
					min = size ;
				}
				if (min != 0) {
					final KeyedVector<Folder> vector = new KeyedVector<Folder>();
					vector.addAll(loadPrimaryConversations);
					ConversationCache.getInstance().sortConversations(vector);
					lastConversationId = lastConversationId(vector, size);
				}
				((TextView)this.headerView.findViewById(ViewIds2.loading_footer_text)).setText((CharSequence)(this.getString(StringIds.loading_text) + " " + this.getString(StringIds.chats_text) + "..."));
				this.updatePrimaryCount(min, lastConversationId);
			}
			else {
				final KeyedVector<Folder> loadPrimaryConversations2 = loadSecondaryConversations();
				final int size2 = loadPrimaryConversations2.size();
				String lastConversationId2 = "0";
				int min2 = 0;
				if (size2 > 0) {
					min2 = size2 ;
				}
				if (min2 != 0) {
					final KeyedVector<Folder> vector2 = new KeyedVector<Folder>();
					vector2.addAll(loadPrimaryConversations2);
					ConversationCache.getInstance().sortConversations(vector2);
					lastConversationId2 = lastConversationId(vector2, size2);
				}
				((TextView)this.headerView.findViewById(ViewIds2.loading_footer_text)).setText((CharSequence)(this.getString(StringIds.loading_text) + " " + this.getString(StringIds.chats_text) + "..."));
				this.updateUnreadCount(min2, lastConversationId2);
			}
		}
	}

	private static void doNothing() {
	}

	@Override
	public final void onRun() {
	}
}
