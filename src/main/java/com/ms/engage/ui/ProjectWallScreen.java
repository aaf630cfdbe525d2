/*
 * Activity that shows a project's feed wall as one of three feed lists: primary, secondary or
 * mentions. onCreate reads the project from the intent extras, then checkTermsOfService picks a
 * toolbar helper, builds the tab titles from a saved order and shows the first feed fragment.
 * Picking a tab title changes currentFeed, which rebuilds the toolbar and swaps in a new fragment
 * tagged with that feed's key. Server events, push parameters and fresh responses become handler
 * messages with what 1 or 2, which handleMessage passes to whichever feed fragment
 * getCurrentFragment finds. When getParent() is not null, the screen is hosted inside
 * ProjectDetailsView and shares that parent's toolbar and navigation flags.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ProjectWallCallback;
import unnamed.ConversationCache2;
import unnamed.Folder;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.Response2;

public class ProjectWallScreen extends EngageBaseActivity implements DialogInterface.OnCancelListener,
		View.OnClickListener, MapReadyListener, ItemPickerListener, unnamed.GotImListener {
	private static final String TAG = "ProjectWallScreen";
	/**
	 * Tag of the dialog fragment that handleServerResponse removes when any response arrives.
	 */
	private static final String CATEGORY_ID = "3";
	/**
	 * Holds one of "PRIMARY_NEWS_FEED", "SECONDARY_NEWS_FEED" or "MENTIONS", and showFeedFragment
	 * uses the same value as the fragment tag.
	 */
	String currentFeed;
	/**
	 * Localized tab titles in their saved order, filled by checkTermsOfService and copied into the
	 * title dropdown.
	 */
	ArrayList<String> tabTitles;
	public String projectId = "";
	public ToolbarManager actionBarHelper;
	private boolean showHeader = true;
	private boolean fromLink = false;
	public PageItem project;
	/**
	 * Set by setupPopup and cleared in onResume; while it is true, onPause leaves the parent's
	 * modes alone.
	 */
	public boolean finishing = false;
	public int statusBarHeight;
	/**
	 * Weak self-reference handed to the push service, toolbar helper, intents and link handler.
	 */
	private WeakReference<ProjectWallScreen> activityRef;
	/** The wall's feed list callback; the tabs clear it when they pause or release. */
	private static ProjectWallCallback callback;
	/** Set when a tab opened a feed's details with its comments. */
	public boolean commentsOpened;

	/**
	 * The field is static, so every instance shares it and the last value set wins.
	 */
	public static void setCallback(ProjectWallCallback wallCallback) {
		callback = wallCallback;
	}

	public static void clearListeners() {
		callback = null;
	}

	public ProjectWallScreen() {
		currentFeed = "PRIMARY_NEWS_FEED";
		tabTitles = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.projectWallScreen);
		// Must be set before checkTermsOfService runs, because that method and populateMessageList
		// call activityRef.get().
		activityRef = new WeakReference<>(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			projectId = bundle.getString("projectId");
			if (bundle.containsKey("FROM_LINK"))
				fromLink = bundle.getBoolean("FROM_LINK");
			project = ConversationCache2.findConversation(projectId);
			// A screen opened from a link falls back to the selected conversation when the cache
			// has no entry for projectId.
			if (project == null && fromLink)
				project = ConversationCache2.selectedConversation;
			if (bundle.containsKey("showHeader"))
				showHeader = bundle.getBoolean("showHeader");
		} else {
			isNavigating = true;
			finish();
		}
		// getIdentifier returns 0 when the platform has no such dimension, and the height then
		// stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		} else {
			statusBarHeight = 0;
		}
		checkTermsOfService();
	}

	@Override
	public void onResume() {
		// Cleared so that a pause after returning to this screen can again reset the parent's
		// modes.
		finishing = false;
		super.onResume();
		PushService pushservice = PushService.getInstance();
		// The listener is installed only while the weak reference still resolves; onStop removes
		// it again.
		if (pushservice != null
				&& !(activityRef == null || activityRef.get() == null))
			pushservice.imListener = activityRef.get();
	}

	private static void populateNotificationList() {
		Bundle bundle = new Bundle();
		bundle.putString("colleagueId", Engage.colleagueId);
	}

	@Override
	public final void onTextSelected(String s) {
		// Matches the chosen text against the localized titles, and any text that is neither
		// primary nor secondary counts as mentions. Choosing the tab already shown does nothing.
		if (s.equals(getString(StringIds.primaryFeed))) {
			if (!currentFeed.equals("PRIMARY_NEWS_FEED")) {
				currentFeed = "PRIMARY_NEWS_FEED";
				populateMessageList();
				showFeedFragment();
			}
		} else if (s.equals(getString(StringIds.secondaryFeed))) {
			if (!currentFeed.equals("SECONDARY_NEWS_FEED")) {
				currentFeed = "SECONDARY_NEWS_FEED";
				populateMessageList();
				showFeedFragment();
			}
		} else if (!currentFeed.equals("MENTIONS")) {
			currentFeed = "MENTIONS";
			populateMessageList();
			showFeedFragment();
		}
	}

	private void populateMessageList() {
		// As a standalone screen it clears and re-adds its own actions; when hosted, it hides the
		// support action bar instead of adding a share button.
		if(getParent()==null) actionBarHelper.clearActions();
		String tabsArray[] = new String[tabTitles.size()];
		tabTitles.toArray(tabsArray);
		// Preselects the dropdown entry for the current feed, for example "MENTIONS" maps to the
		// mentions title.
		String currentTab = getString(StringIds.primaryFeed);
		if (currentFeed.equals("SECONDARY_NEWS_FEED")) {
			currentTab = getString(StringIds.secondaryFeed);
		} else if (currentFeed.equals("MENTIONS")) {
			currentTab = getString(StringIds.mentions);
		}
		actionBarHelper.setupTitleDropdown(tabsArray, currentTab, activityRef.get());
		if(getParent()==null)
			actionBarHelper.addButton(StringIds.share, getString(StringIds.share), activityRef.get());
		if (getParent() != null) {
			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is only handled here when the header is shown; otherwise the base class decides.
		if (item.getItemId() == android.R.id.home && showHeader) {
			setupPopup();
			finish();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears projectId and the three static feed-request flags held in ChatDataManager.
		resetModes();
	}

	@Override
	protected void onPause() {
		// When hosted and not leaving through setupPopup, the parent resets its modes, and a true
		// result leaves isNavigating false.
		if (!finishing && getParent() != null) {
			boolean canFinish = ((ProjectDetailsView) getParent())
					.resetModes();
			isNavigating = !canFinish;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PushService pushservice = PushService.getInstance();
		if (pushservice != null && activityRef != null)
			pushservice.removeImListener(activityRef.get());
	}

	private void resetModes() {
		projectId = "";
		ChatDataManager.primaryFeedsRequested = false;
		ChatDataManager.secondaryFeedsRequested = false;
		ChatDataManager.mentionFeedsRequested = false;
	}

	private void handlePushMessage(HashMap map) {
		// Push types 1 to 5 and 8 become a what-2 message with arg1 -129, arg2 the push type and
		// the feed id as a string, or null when absent. Any other type is ignored.
		if (map != null && map.size() > 0
				&& map.containsKey("pushType")) {
			Integer pushType = (Integer) map
					.get("pushType");
			switch (pushType) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 8: {
					String feedId = null;
					if (map.get("feedId") != null) {
						feedId = map.get("feedId") + "";
					}
					Message msg = handler.obtainMessage(
							2,
							-129,
							pushType,
							feedId);
					handler.sendMessage(msg);
				}
			}
		}
	}

	private void checkTermsOfService() {
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		// Hosted screens reuse the parent's toolbarHelper and hide their own toolbar.
		if (getParent() != null) {
			actionBarHelper = ((ProjectDetailsView) getParent()).toolbarHelper;
			toolbar.setVisibility(View.GONE);
		} else {
			actionBarHelper = new ToolbarManager(
					activityRef.get(),
					toolbar);
		}

		String prefFile = PrefKeys.prefsName;
		SharedPreferences sharedPreference = getSharedPreferences(prefFile, Context.MODE_PRIVATE);
		// Unknown entries are skipped, so "MENTIONS,PRIMARY_NEWS_FEED" yields two tabs with
		// mentions first.
		String tabs = sharedPreference.getString("feed_tab_order",
				"PRIMARY_NEWS_FEED,MENTIONS,SECONDARY_NEWS_FEED");

		for (String tab : tabs.split(",")) {
			if (tab.equalsIgnoreCase("PRIMARY_NEWS_FEED")) {
				tabTitles.add(getString(StringIds.primaryFeed));
			} else if (tab.equalsIgnoreCase("SECONDARY_NEWS_FEED")) {
				tabTitles.add(getString(StringIds.secondaryFeed));
			} else if (tab.equalsIgnoreCase("MENTIONS")) {
				tabTitles.add(getString(StringIds.mentions));
			}
		}
		actionBarHelper.setTitleWithBack("", activityRef.get(), true);
		populateMessageList();
		showFeedFragment();
	}

	@Override
	public final void onParams(HashMap map) {
		// A map carrying "code" is never checked for "pushType", because that branch returns. Only
		// the four listed codes post a what -1 message with arg1 1, arg2 1 and the map's text.
		if (map != null && map.size() > 0) {
			if (map.containsKey("code")) {
				String code = (String) map
						.get("code");
				if (code.equals("MSSUB_001") || code.equals("MSSUB_002")
						|| code.equals("ERR_001") || code.equals("ERR_002")) {
					String text = (String) map.get("text");
					Message message = handler.obtainMessage(
							-1, 1, 1,
							text);
					handler.sendMessage(message);
				}
				return;
			} else if (map != null && map.size() > 0
					&& map.containsKey("pushType")) {
				Integer pushType = (Integer) map
						.get("pushType");
				// Same mapping as handlePushMessage: types 1 to 5 and 8 post what 2, arg1 -129,
				// arg2 the type and the feed id.
				switch (pushType) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 8: {
						String feedId = null;
						if (map.get("feedId") != null)
							feedId = map.get("feedId") + "";
						Message message = handler.obtainMessage(
								2,
								-129, pushType,
								feedId);
						handler.sendMessage(message);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds2.actionButton) {
			// The tag is compared with StringIds.share, the id passed to addButton in
			// populateMessageList.
			int clickedButton = (Integer) v.getTag();
			if (clickedButton == StringIds.share) {
				Intent intent = new Intent(activityRef.get(),
						ShareScreen.class);
				intent.putExtra("FILTER_STRING", getString(StringIds.share));
				// projectId is added only when a project exists, the user is not its admin, it is
				// not starred, and it is editable, active or not special.
				boolean flag = project != null && !Utility.isAdminOf((Folder) project) && !project.isStarred
						&& (project.isEditable
						|| ConversationCache2
						.activeConversations
						.contains(project) || !project.isSpecial);
				if (flag)
					intent.putExtra("projectId", project.name);
				// Marks navigation before the new screen starts, so the coming onPause does not
				// reset the parent.
				setupPopup();

				startActivity(intent);
			}
		}
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 apiCall) {
		DialogFragmentHelper.removeDialogFragment(activityRef.get(), CATEGORY_ID);
		HashMap<String, Object> responseHeaders = apiCall.response.headers;
		StringBuilder sb = new StringBuilder();
		sb.append("cacheModified() ").append(responseHeaders);
		Response2 response = super.handleServerResponse(apiCall);
		// Only network results reach the fragment; cached ones are handled by the base class
		// alone.
		if (!response.fromCache) {
			FeedListFragment2 feedListTab = getCurrentFragment();
			if (feedListTab != null) {
				feedListTab.onRequestResult(apiCall);
			}
		}
		return response;
	}

	@Override
	public final void onServerEvent(int m) {
		// Listed events and 343 post what 1, arg1 the event and arg2 3. Event 403 posts what 2
		// with both args 403, and all other events are dropped.
		if (m == 202 || m == 201 || m == 209 || m == 221 || m == 216 || m == 44
				|| m == 8 || m == 68 || m == 331 || m == 56 || m == 400) {
			Message msg = handler.obtainMessage(1, m, 3);
			handler.sendMessage(msg);
		} else if (m == 343) {
			Message msg = handler.obtainMessage(1, m, 3);
			handler.sendMessage(msg);
		} else if (m == 403) {
			Message msg = handler.obtainMessage(2, 403, 403);
			handler.sendMessage(msg);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages with what 1 or 2 are dropped when no feed fragment is attached; all other
		// messages go to the base handler.
		if (msg.what == 1 || msg.what == 2) {
			FeedListFragment2 feedListTab = getCurrentFragment();
			if (feedListTab != null) {
				feedListTab.handleMessage(msg);
			}
		} else {
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back marks navigation, closes the parent when hosted, finishes and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setupPopup();
			if (getParent() != null) {
				((ProjectDetailsView) getParent())
						.closeScreen();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onIndexChanged(int index) {
	}

	@Override
	public final void onTextEntered(String text) {
	}

	public final void setupPopup() {
		// Both flags are set before leaving, and on the parent too, so that onPause skips
		// resetModes.
		finishing = true;
		isNavigating = true;
		if (getParent() != null) {
			((ProjectDetailsView) getParent()).isNavigating = true;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	private void handleFeedItem(MessageItem msgItem) {
		PageItem page = null;
		// Only "GRP" items are handled. A viewType of "" opens the share screen with the feed id
		// and the cached project's name, and "Q" opens the question filter.
		if (msgItem.type
				.equalsIgnoreCase("GRP")) {
			String viewType = msgItem.viewType;
			if (viewType != null
					&& viewType
					.equalsIgnoreCase("")) {
				page = ConversationCache2
						.findConversation(msgItem.channelId);
				Intent intent = new Intent(activityRef.get(),
						ShareScreen.class);
				intent.putExtra("FILTER_STRING", getString(StringIds.share));
				intent.putExtra("feedId", msgItem.name);
				intent.putExtra("projectId", page.name);
				setupPopup();

				startActivity(intent);
			} else if (viewType != null
					&& viewType
					.equalsIgnoreCase("Q")) {

				Intent intent = new Intent(activityRef.get(),
						ShareScreen.class);
				intent.putExtra("FILTER_STRING", getString(StringIds.question));
				intent.putExtra("feedId", msgItem.name);

				int tagId = 0;

				// The project name is added only when the item has a non-empty channel id.
				if (msgItem.channelId != null
						&& !msgItem.channelId.equalsIgnoreCase("")) {
					page = ConversationCache2
							.findConversation(msgItem.channelId);
					tagId = StringIds.projectQuestions;

					StringBuilder sb = new StringBuilder();
					sb.append("reTryFeedRequest() - CATEGORY = QUESTIONS(projects/groups) === tag Value");
					sb.append(tagId).append("    projectId = ")
							.append(page.name);
					intent.putExtra("projectId", page.name);
				} else {
					tagId = StringIds.questions;
				}
				setupPopup();

				startActivity(intent);
			}
		}
	}

	// Links opened from this app are handed to the in-app link handler first.
	@Override
	public void startActivity(Intent intent) {

		// A view intent whose browser application-id extra equals this app's package goes to
		// DeepLinkHandler first. When it handles the link, navigation is marked and the normal
		// launch is skipped.
		boolean isDispatched = false;
		String action = intent.getAction();

		if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
			String myAppId = getApplicationContext().getPackageName();
			String intentAppId = intent.getStringExtra("com.android.browser.application_id");

			if(TextUtils.equals(myAppId, intentAppId)) {
				DeepLinkHandler link = new DeepLinkHandler(activityRef.get(), intent);
				isDispatched = link.handleLink();
				if (isDispatched) {
					setupPopup();
				}
			}
		}

		if(!isDispatched) super.startActivity(intent);
	}

	private int getStatusBarHeight() {
		// Same system dimension lookup as onCreate, returning 0 when it is absent.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void onRecyclerItemLongClick(
			View v, int position) {
		new StringBuilder("onLongRecyclerItem :: ").append(v.getId());
		// Long clicks are passed to the visible feed fragment, if any.
		FeedListFragment2 feedListTab = getCurrentFragment();
		if (feedListTab != null) {
			feedListTab.onItemLongClick(v, position);
		}
	}

	public final void dispatchMessage(Message message) {
		// Goes straight to the base handler, skipping this class's routing of what 1 and 2 to the
		// fragment.
		super.handleMessage(message);
	}

	private void showFeedFragment() {

		// A new fragment is created on each call and replaces the container's contents under the
		// current feed's tag, which getCurrentFragment later looks up.
		FeedListFragment2 feedFragment;
		String tag;

		if(currentFeed.equals("PRIMARY_NEWS_FEED")) {
			feedFragment = new PrimaryTeamfeedsFragment();
			tag = "PRIMARY_NEWS_FEED";
			populateMessageList();
		} else if (currentFeed.equals("SECONDARY_NEWS_FEED")) {
			feedFragment = new SecondaryTeamfeedsFragment();
			tag = "SECONDARY_NEWS_FEED";
			populateMessageList();
		} else {
			feedFragment = new MentionTeamfeedsFragment();
			tag = "MENTIONS";
			populateMessageList();
		}

		getSupportFragmentManager().beginTransaction()
				.replace(ViewIds2.feedContainer, feedFragment, tag)
				.commit();
	}

	public final FeedListFragment2 getCurrentFragment() {
		// Checks the tags in a fixed order (primary, secondary, mentions) and returns the first
		// fragment found, or null when none is attached.
		if (getSupportFragmentManager() != null
				&& getSupportFragmentManager().findFragmentByTag("PRIMARY_NEWS_FEED") != null) {
			return (FeedListFragment2) getSupportFragmentManager()
					.findFragmentByTag("PRIMARY_NEWS_FEED");
		} else if (getSupportFragmentManager() != null
				&& getSupportFragmentManager().findFragmentByTag("SECONDARY_NEWS_FEED") != null) {
			return (FeedListFragment2) getSupportFragmentManager()
					.findFragmentByTag("SECONDARY_NEWS_FEED");
		} else if (getSupportFragmentManager() != null
				&& getSupportFragmentManager().findFragmentByTag("MENTIONS") != null) {
			return (FeedListFragment2) getSupportFragmentManager()
					.findFragmentByTag("MENTIONS");
		} else {
			return null;
		}
	}
}
