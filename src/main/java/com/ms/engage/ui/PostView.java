/*
 * Lists posts or wiki pages for one screen, chosen by the integer "type" extra, and lets the user
 * open folders, search, refresh, page, react to posts and act on items through a bottom sheet.
 * When the push service is running, onCreate builds the layout itself; otherwise
 * onServiceStartCompleted2 builds it later. Both paths end in loadCurrentPosts, which either shows
 * data already held in ChatDataManager and the conversation caches or sends a RequestUtility
 * fetch. Server replies reach handleServerResponse, which only turns request codes into handler
 * messages; handleMessage then redraws through refreshList, showPosts and setupAdapter. The
 * position in the tree is kept in currentWikiId and the static postType, and posts is the one list
 * that showPosts clears and refills for the adapters.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ActivityMenuHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CategoryPathSheet;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.ChatDataManager;
import unnamed.OrderedItemDescComparator;
import unnamed.LabelStrings;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.Announcement;
import unnamed.PageItem;
import unnamed.ModelCallback;
import unnamed.MapReadyListener;
import unnamed.RunListener;
import unnamed.QueryBuilder;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * The activity registers itself as the pull-to-refresh, click, load-more, push-map and run
 * listener, so its callbacks below are driven by the list widgets and the push service rather than
 * called from this class.
 */
public class PostView extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener, MapReadyListener, RunListener {

	/**
	 * Tab names from Utility.getTabNames, shown by the side navigation dialog in onTouch;
	 * onLoadMore returns at once while this list is empty.
	 */
	private ArrayList<String> menuItems;
	public ToolbarManager actionBarManager;

	/**
	 * The single list handed to the post adapters; showPosts clears and refills it. It is created
	 * in onCreate (and in setupSideNavigation), so it stays null until one of those runs.
	 */
	ArrayList<Announcement> posts;
	private static final int MODE_LIST = 1;
	private static final int MODE_SEARCH = 3;
	private boolean isLoading;
	private boolean isLoadingMore;
	/**
	 * Once posts holds 200 or more items, load-more stops paging and opens the domain's site in a
	 * browser instead.
	 */
	private final int maxPostCount = 200;
	/**
	 * One-based page index for paged requests: incremented before each load-more request, stepped
	 * back by the -131 empty-page message, and recomputed from cached sizes by recalculatePage.
	 */
	private int pageNumber = 1;
	/**
	 * Page size used only by getTotalCount and recalculatePage to round a cached item count up to
	 * whole pages.
	 */
	private final int perPage = 20;
	/**
	 * Number of items requested per page by fetchPage and fetchPosts; refreshData puts it back to
	 * 20 after sending a request.
	 */
	private int loadCount = 20;
	/**
	 * Set by setupPopup when this screen starts another one and cleared in onResume; while true,
	 * onPause leaves the parent's modes alone.
	 */
	public boolean isNavigating = false;
	PageItem currentTeam;

	PostAdapter2 listAdapter;
	PostFeedAdapter wikiAdapter;
	private PostAdapter recyclerAdapter;

	private static final String TAG = "PostView";
	private static final int TYPE_WIKI_FEED = 1;
	private static final int TYPE_PROJECT_FEED = 2;
	/**
	 * Tag of the dialog fragment that handleServerResponse removes on every reply. Being static,
	 * it is shared by every instance.
	 */
	static String screenId = "3";
	/**
	 * Static, so it is shared by every instance and a newer screen's value replaces an older
	 * one's. Read from the "type" extra in onCreate and onResume; a missing extra gives -1, which
	 * no switch in this class handles.
	 */
	static int postType;
	/**
	 * Most calls pass the activity through this reference instead of this;
	 * onServiceStartCompleted2 recreates it when it is missing or cleared.
	 */
	WeakReference<PostView> activityRef;
	EmptyRecyclerView recyclerView;
	SwipeRefreshLayout swipeRefresh;
	private EditText searchField;
	private boolean launchedWebView;
	String lastTitle = "";
	/**
	 * Starts as a dp count, but onCreate replaces it with the pixel size of 16 dp.
	 */
	int iconSizeDp = 16;
	boolean isSubWiki;
	/**
	 * Id of the folder now shown. "0" is the root: there, refresh is disabled for types other than
	 * 0, the search field is hidden and the list footer is turned off.
	 */
	String currentWikiId = "0";
	private boolean showHeader = true;
	/**
	 * Tag of the progress dialog shown while deleting; removed when a 387, 393 or -129 reply is
	 * handled.
	 */
	String progressTag = "DIALOG";
	/**
	 * Decides whether type 0 uses PostAdapter or PostAdapter2 and whether onCreate removes the
	 * list's first item decoration; true only when the stored domain version compares at or above
	 * 12.6.
	 */
	boolean supportsNewFeatures = true;
	boolean isFeatureEnabled = false;
	/**
	 * Leading toolbar icon returned by showLeadingIcon in updateActionBar; resetModes swaps its
	 * image to an up arrow while the tree popup is open.
	 */
	ImageView actionButton;

	/**
	 * Does the whole setup only when the push service is already running. Otherwise only
	 * notification extras are handled here, and the layout, toolbar and first load are left to
	 * onServiceStartCompleted2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When hosted inside a parent activity, the screen takes the full-screen theme with no
		// title bar.
		if (getParent() != null) {
			setTheme(R.style.Theme_Black_No_Title_bar_fullScreen);
		}
		activityRef = new WeakReference<>(this);

		Intent intent = getIntent();

		if (PushService.running) {

			// Screens opened from the side navigation are placed inside the base class's drawer
			// layout; other screens set the layout directly.
			if (getIntent().hasExtra("from_side_navigation")) {
				super.setDrawerContentView(R.layout.feeds_list);
			} else {
				setContentView(R.layout.feeds_list);
			}

			final View sideNavBar = findViewById(R.id.side_navigation_bar);
			if (getIntent().hasExtra("from_side_navigation")) {
				sideNavBar.setVisibility(View.VISIBLE);
				sideNavBar.setOnTouchListener(activityRef.get());
			} else {
				sideNavBar.setVisibility(View.GONE);
			}

			// posts must exist before loadCurrentPosts, which can reach showPosts and
			// setupAdapter, both of which read it.
			posts = new ArrayList<>();
			pageNumber = 1;

			Bundle extras = intent.getExtras();
			// Notification extras may start another screen here, but onCreate carries on setting
			// this one up.
			if (extras != null)
				handleNotificationExtras(extras);

			if (extras != null) {
				if (extras.containsKey("showHeader")) {
					showHeader = extras.getBoolean("showHeader");
				}
				if (extras.containsKey("isSubWiki")) {
					isSubWiki = extras.getBoolean("isSubWiki");
				}
				// The "id" extra names the current folder only for sub-wiki screens; otherwise
				// currentWikiId stays "0" and loadCurrentPosts uses "id" to find the team.
				if (extras.containsKey("id") && isSubWiki) {
					currentWikiId = extras.getString("id");
				}
			}

			final SharedPreferences mPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			final String domainversion = mPrefs.getString("mangoapps_current_version", "0.0");

			// Versions are compared part by part as numbers. "12.6" and "13.0" pass. The default
			// "0.0" fails when no version is stored.
			supportsNewFeatures = Utility.compareVersions(domainversion, "12.6")>=0;

			iconSizeDp = UiUtils.dpToPixels(activityRef.get(), 16.0F);

			isFeatureEnabled = LabelStrings.activeIndex!=-1;

			swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.post_refresher);
			recyclerView = (EmptyRecyclerView) findViewById(R.id.post_listview);
			// The scroll listener and the posted runnable are separate classes. post() runs the
			// runnable only after the view is attached, so refresh is disabled here first;
			// goToParentWiki turns it back on below the root.
			recyclerView.addOnScrollListener(new PostScrollListener(this));

			swipeRefresh.post(new PostRefreshRunnable(this));

			swipeRefresh.setEnabled(false);

			swipeRefresh.setOnRefreshListener(this);
			UiUtils.setupSwipeRefresh(swipeRefresh, activityRef.get());

			UiUtils.setupRecyclerList(recyclerView, R.id.post_adapter_header_view, activityRef.get(), swipeRefresh);
			registerForContextMenu(recyclerView);

			// The list's first item decoration, if any, is removed for domains at or above version
			// 12.6.
			if (supportsNewFeatures) {
				final RecyclerView.ItemDecoration item = recyclerView.getItemDecorationAt(0);
				if (item != null) {
					recyclerView.removeItemDecoration(item);
				}
			}

			// A VIEW intent is passed on as a URL to BaseWebView and this screen finishes.
			// launchedWebView ends up false in both branches, so the load below still runs.
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {

				launchedWebView = false;

				final String url = intent.getDataString();
				final Intent webIntent = new Intent(activityRef.get(), BaseWebView.class);
				webIntent.putExtra("url", url);
				webIntent.putExtra("type", postType);
				webIntent.putExtra("headertitle", "");
				webIntent.putExtra("showHeaderBar", true);

				// Marks the move as in-app navigation on this screen and on any parent before the
				// new screen starts.
				setupPopup();
				startActivity(webIntent);
				overridePendingTransition(R.anim.slideout_to_left, 0);
				finish();
			} else {
				launchedWebView = false;
			}

			setupToolbar();

			if (!launchedWebView) {
				// postType must be set before loadCurrentPosts, which switches on it.
				postType = getIntent().getIntExtra("type", -1);

				// For type 1, the cached memberMapAll tree is emptied unless the screen was
				// reopened with a "fromDetails" extra. The extras bundle is read without a null
				// check here.
				if (postType == 1 && !getIntent().getExtras().containsKey("fromDetails")) {
					ChatDataManager.memberMapAll.clear();
				}

				loadCurrentPosts();
			}

			// Sets up the search box hint; the box itself appears or hides later in setupAdapter.
			populateChatList();
		} else {
			Bundle extras = intent.getExtras();
			if (extras != null)
				handleNotificationExtras(extras);
		}

		// Runs on both paths, so menuItems is filled even when setup waits for the service.
		final String[] listBar = Utility.getTabNames(activityRef.get());
		menuItems = new ArrayList<>(Arrays.asList(listBar));
	}

	/**
	 * Acts only when FROM_NOTIFICATION is true. A feed id opens FeedDetailsView; an unread count
	 * with isRedirect and conv_id opens the compose screen scrolled to the end; any other unread
	 * count selects the Chat drawer entry, saves the unread filter and opens the chat list. This
	 * activity is not finished in any branch.
	 */
	private void handleNotificationExtras(Bundle extras) {
		if (extras.containsKey("FROM_NOTIFICATION") && extras.getBoolean("FROM_NOTIFICATION")) {

			if (extras.containsKey("feedId") && extras.getString("feedId") != null) {

				final String feedId = extras.getString("feedId");
				final String feedSource = extras.getString("from");

				final Intent details = new Intent(activityRef.get(), FeedDetailsView.class);
				details.putExtra("feedId", feedId);
				details.putExtra("FROM_NOTIFICATION", true);
				details.putExtra("from", feedSource);
				launchingActivity = true;
				startActivity(details);

			} else if (extras.containsKey("unread_count")) {

				if (extras.containsKey("isRedirect") && extras.getBoolean("isRedirect") && extras.containsKey("conv_id")) {
					final String conversationId = extras.getString("conv_id");
					String felixId = extras.getString("colleague_felix_id");

					final Intent myIntent = new Intent(activityRef.get(), MAComposeScreen.class);
					myIntent.putExtra("FROM_NOTIFICATION", true);

					myIntent.putExtra("SCROLL_TO_END", true);
					myIntent.putExtra("conv_id", conversationId);
					myIntent.putExtra("colleague_felix_id", felixId);

					launchingActivity = true;
					startActivity(myIntent);

				} else {
					MenuDrawer.setSelectedIndex(Utility.indexOfItemByName("Chat"));
					baseActivityRef.get();
					Utility.onStartup();
					launchingActivity = true;
					final Intent myIntent = new Intent(baseActivityRef.get(), MAChatListView.class);
					// commit() writes synchronously, so the filter is stored before startActivity
					// runs.
					final SharedPreferences.Editor edit = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
					edit.putString("messenger_filter", getResources().getString(R.string.ma_unread_messenger));
					edit.commit();
					startActivity(myIntent);
				}
			}
		}
	}


	/**
	 * Looks the row up in listAdapter first, then wikiAdapter, and returns when neither exists.
	 * Items of type 5 are opened in place by listing their children; any other item opens the
	 * reader screen with request code 10001.
	 */
	public final void openPostAt(final int rowPosition) {
		final Announcement post;
		if (listAdapter != null) {
			post = listAdapter.getItem(rowPosition);
		} else {
			if (wikiAdapter == null) {
				return;
			}
			post = wikiAdapter.getItem(rowPosition);
		}

		if (post.itemType == 5) {
			// On a type 1 screen, an empty top-wiki entry takes the children of the memberMap
			// entry named by the intent's "id" extra before the emptiness check below.
			if (postType == 1 && post.children.size() == 0 && post.id.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID)) {
				if (getIntent().getExtras() != null) {
					final Announcement temp = ChatDataManager.memberMap.get(getIntent().getExtras().getString("id", ""));
					if (temp != null && temp.children != null && temp.children.size() > 0) {
						post.children.addAll(temp.children);
					}
				}
			}

			// With no cached children, the list shows the empty view and fetchWikis asks for the
			// folder's first items from offset 0. currentWikiId moves to the folder so the reply
			// is drawn for it.
			if (post.children.size() == 0) {
				showEmptyView(MODE_LIST);
				final String origin = currentTeam != null ? currentTeam.id: "";
				final boolean top = post.itemType == 5 && currentWikiId.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID);
				RequestUtility.fetchWikis(activityRef.get(), post.id, origin, activityRef.get(), 0, top);
				post.needsRefresh = false;
				isLoading = false;
				currentWikiId = post.id;
			} else {
				currentWikiId = post.id;
				// Type 3 reads folders from memberMap and every other type from memberMapAll; the
				// entry for currentWikiId is expected to be present.
				if (postType == 3) {
					showPosts(ChatDataManager.memberMap.get(currentWikiId).children);
				}
				else {
					showPosts(ChatDataManager.memberMapAll.get(currentWikiId).children);
				}
			}

			updateActionBar();

			populateChatList();

			// needsRefresh was cleared on the fetch path, so this forced refresh only fires for
			// folders whose cached children were shown.
			if (post.needsRefresh) {
				swipeRefresh.setRefreshing(true);
				onRefresh();
				post.needsRefresh = false;
			}
		} else {
			final Intent intent = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
			intent.putExtra("id", post.id);
			intent.putExtra("type", postType);
			// Concatenation binds tighter than the conditional: with no team and conversationId
			// 42, the extra is "42"; with a team, it is the team id.
			intent.putExtra("projectID", currentTeam != null ? currentTeam.id : "" + post.conversationId);
			// Types 0 and 2 send "P"; every other type, including -1, sends "W".
			intent.putExtra("post_type", postType != 2 && postType != 0 ? "W" : "P");

			final String title = post.title;
			intent.putExtra("headertitle", title == null ? "" : title);
			intent.putExtra("showHeaderBar", true);

			setupPopup();
			// When hosted, the parent starts the reader, so the result with code 10001 goes to the
			// parent's onActivityResult.
			if (getParent() != null) {
				((ProjectDetailsView) getParent()).startActivityForResult(intent, 10001);
			} else {
				startActivityForResult(intent, 10001);
			}

			overridePendingTransition(R.anim.slideout_to_left, 0);
		}
	}


	private void populateMessageList() {
		final String[] listBar = Utility.getTabNames(activityRef.get());
		menuItems = new ArrayList<>(Arrays.asList(listBar));
	}

	/**
	 * Shows the filter bar, finds the search box the first time, and prefixes its hint with three
	 * spaces. The first space is then covered by the search icon, scaled to 1.25 times the text
	 * size: with 32 px text, the icon is 40 by 40 px.
	 */
	final void populateChatList() {
		// ================================================================================
		// TEXT FILTER
		// ================================================================================
		findViewById(R.id.filter_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.filter_layout).setBackgroundResource(R.color.tab_bar_default);
		if (searchField == null) {
			searchField = (EditText) findViewById(R.id.filter_edit_text);
		}

		searchField.setHint(R.string.search);
		searchField.setBackgroundResource(R.drawable.search_box_default);

		final Spannable wordtoSpan = new SpannableString("   " + searchField.getHint());

		final Drawable img = getResources().getDrawable(R.drawable.search21_W);

		final int size = (int) (searchField.getTextSize() * 1.25);

		if (img != null) {
			img.setBounds(0, 0, size, size);
			wordtoSpan.setSpan(new ImageSpan(img), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		searchField.setHint(wordtoSpan);
	}


	/**
	 * Cursor, focus and touch focus are switched together, so with false the box cannot take focus
	 * or show a cursor.
	 */
	void setSearchEditable(final boolean editable) {
		if(searchField != null) {
			searchField.setCursorVisible(editable);
			searchField.setFocusable(editable);
			searchField.setFocusableInTouchMode(editable);
		}
	}

	private boolean responseReceived = false;
	/**
	 * One watcher instance, so it can be removed before the box is cleared in code and added back
	 * afterward; setText("") then does not reach the watcher.
	 */
	private final TextWatcher searchWatcher = new PostSearchTextWatcher(PostView.this);

	/**
	 * Empties the search box without notifying the watcher, makes it non-editable, and installs
	 * the touch listener; onResume repeats the same steps.
	 */
	private void checkTermsOfService() {
		if(searchField != null) {
			searchField.removeTextChangedListener(searchWatcher);
			searchField.setText("");
			searchField.addTextChangedListener(searchWatcher);

			setSearchEditable(false);

			searchField.setOnTouchListener(new PostTouchListener(PostView.this));
		}
	}

	/**
	 * Set by onRefresh and cleared when handleMessage handles a failure or a generic success.
	 */
	boolean isRefreshPending;

	/**
	 * Online, the search box is emptied without notifying the watcher. Offline, only the spinner
	 * is stopped and execution continues. Then, at the root of a non-type-0 screen, refresh is
	 * stopped and disabled; anywhere else refreshData sends the first-page request.
	 */
	@Override
	public void onRefresh() {

		if (Utility.isNetworkConnected2(getApplicationContext())) {
			if(searchField != null) {
				searchField.removeTextChangedListener(searchWatcher);
				searchField.setText("");
				searchField.addTextChangedListener(searchWatcher);
			}
		} else {
			if (swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(false);
			}
		}


		isRefreshPending = true;

		if(currentWikiId.equalsIgnoreCase("0") && postType != 0) {
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setEnabled(false);
		} else {
			refreshData();
		}
	}

	/**
	 * Paging entry point from the list. isLoadingMore blocks repeat calls until
	 * handleServerResponse clears it on a reply that is not from cache. An empty search box pages
	 * the list; a non-empty one sends a search request instead.
	 */
	@Override
	public final void onLoadMore() {
		if(menuItems.size() == 0) {
			return;
		}
		if ( !isLoadingMore ) {
			isLoadingMore = true;
			if (searchField.getText().toString().trim().length() == 0) {
				if(posts != null) {
					if (posts.size() < maxPostCount) {
						// The page number is raised before the request. If that page comes back
						// empty, the -131 message lowers it again: asking for page 3 and getting
						// nothing leaves pageNumber at 2.
						pageNumber += 1;
						// Type 0 pages team posts, types other than 1 and 3 page with fetchPage,
						// and sub-wiki screens ask for child wikis again. The rest page the
						// current folder with fetchWikis.
						if(postType == 0) {
							fetchPosts(3, pageNumber);
						} else if(postType != 3 && postType != 1) {
							fetchPage(3, pageNumber);
						} else if (isSubWiki) {
							RequestUtility.fetchChildWikis(activityRef.get(), currentWikiId, activityRef.get(), 1);
							showEmptyView(MODE_SEARCH);
						} else {
							Announcement parent;
							if(postType == 1) {
								parent = ChatDataManager.memberMapAll.get(currentWikiId);
							} else {
								parent = ChatDataManager.memberMap.get(currentWikiId);
							}
							// The parent folder is looked up without a null check. "top" is true
							// only for a folder of item type 5 whose parent is the top wiki id.
							final boolean top = parent.parentId.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID) && parent.itemType == 5;
							// The start offset is the count of posts already shown, as the first
							// page starts at 0. With 20 posts loaded, the next request starts at 20.
							RequestUtility.fetchWikis(activityRef.get(), currentWikiId, currentTeam != null? currentTeam.id: "", activityRef.get(), posts.size(), top);
						}

					} else {
						final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.subdomain + "." + Engage.domainName));
						setupPopup();
						startActivity(myIntent);
					}
				}

			} else {
				// Search codes chosen by type: 296 for type 2, 294 for type 0, 295 for type 1, and
				// -1 for anything else. Type 3 does not search; it pages the folder with
				// fetchWikis from offset posts.size().
				int wikiType = -1;
				if(postType == 3) {
					RequestUtility.fetchWikis(activityRef.get(), currentWikiId, currentTeam != null? currentTeam.id: "", activityRef.get(), posts.size(), false);
				} else {
					if(postType == 2) {
						wikiType = 296;
					} else if(postType == 0) {
						wikiType = 294;
					} else if(postType == 1) {
						wikiType = 295;
					}

					String projectId = null;
					// projectId stays null when there is no "id" extra.
					if (getIntent().getStringExtra("id") != null) {
						projectId = getIntent().getStringExtra("id");
					}

					getApplicationContext();
					RequestUtility.searchWikiContent(activityRef.get(), projectId, wikiType,
							PrefKeys.SEARCH_PAGE_SIZE, searchField.getText().toString().trim());
				}
			}
		}

		Log.e(getClass().getName(), "onloadmore");
	}

	/**
	 * Only MODE_LIST (1) hides the list and shows the empty view; MODE_SEARCH (3) leaves the views
	 * as they are.
	 */
	private void showEmptyView(final int mode) {
		if(mode == MODE_LIST) {
			recyclerView.setVisibility(View.GONE);
			findViewById(R.id.empty_filter_view).setVisibility(View.VISIBLE);

		}
	}

	private void hideEmptyView() {
		findViewById(R.id.empty_filter_view).setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Chooses the cache for the current type. When posts and the cache are both empty, it posts
	 * the menu refresh and binds the empty adapter; otherwise it hides the empty view and shows
	 * the cached items. A postType of -1 matches no case, and nothing is drawn.
	 */
	private void refreshList() {
		switch (postType) {

			case 0:

				setHeaderText(getString(R.string.clicking_opens_post));
				// Type 0 reads currentTeam without a null check, so loadCurrentPosts or
				// refreshData must have found the team first.
				if(posts.isEmpty() && (currentTeam.headerSections == null || currentTeam.headerSections.isEmpty())) {
					showProgress();
					setupAdapter();
				} else {
					hideEmptyView();
					showPosts(currentTeam.headerSections);
				}
				break;

			case 1:
				setHeaderText(getString(R.string.clicking_opens_thread));
				Announcement folder = ChatDataManager.memberMapAll.get(currentWikiId);
				// Sub-wiki folders missing from memberMapAll are looked up in memberMap.
				if(folder == null && isSubWiki) {
					folder = ChatDataManager.memberMap.get(currentWikiId);
				}
				// The progress path needs an existing folder with an empty child list. A missing
				// folder goes to the else branch, which hides the empty view and shows nothing.
				if(posts.isEmpty() && folder != null && folder.children != null && folder.children.isEmpty()) {
					showProgress();
					setupAdapter();
				} else {
					hideEmptyView();
					// A folder with null children gets an empty list so showPosts receives a list.
					if(folder != null &&  folder.children == null) {
						folder.children = new ArrayList<>();
					}
					if(folder != null ) {
						showPosts(folder.children);
					}
				}
				break;

			case 2:
				setHeaderText(getString(R.string.clicking_opens_post));
				if(posts.isEmpty() && (ChatDataManager.teamMembersA == null || ChatDataManager.teamMembersA.isEmpty())) {
					showProgress();
					setupAdapter();
				} else {
					hideEmptyView();
					showPosts(ChatDataManager.teamMembersA);
				}
				break;

			case 3:
				setHeaderText(getString(R.string.clicking_opens_thread));
				// Type 3 shows progress when the current folder is missing from memberMap or has
				// no children.
				if(posts.isEmpty() && (ChatDataManager.memberMap.get(currentWikiId) == null || (ChatDataManager.memberMap.get(currentWikiId)).children.isEmpty())) {
					showProgress();
					setupAdapter();
				} else {
					hideEmptyView();
					if(ChatDataManager.memberMap.get(currentWikiId) != null && ChatDataManager.memberMap.get(currentWikiId).children == null) {
						ChatDataManager.memberMap.get(currentWikiId).children = new ArrayList<>();
					}
					if(ChatDataManager.memberMap.get(currentWikiId) != null) {
						showPosts(ChatDataManager.memberMap.get(currentWikiId).children);
					}

				}
				break;
		}
	}

	/**
	 * Non-null input replaces the contents of posts and stamps each item's parentId with
	 * currentWikiId. Null input only detaches the scroll listener and keeps the old posts. Both
	 * paths end in setupAdapter.
	 */
	private void showPosts(final ArrayList<Announcement> posts2) {
		if(posts2 != null) {
			if(!currentWikiId.equalsIgnoreCase("0")
					&& !currentWikiId.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID)
					&& !currentWikiId.equalsIgnoreCase(PrefKeys.ALL_WIKIS_ID)) {
				// Folders other than the root, top and all-wikis ids are sorted. The sort works in
				// place on the cached list passed in, not on a copy.
				Collections.sort(posts2, new OrderedItemDescComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
			}
			posts.clear();
			posts.addAll(posts2);

			for (Announcement post : posts2) {
				// The stamped parentId is what goToParentWiki and resetModes follow to climb the
				// tree.
				post.parentId = currentWikiId;
			}
		} else {
			recyclerView.setOnScrollListener(null);
		}
		setupAdapter();
	}

	/**
	 * Only side-navigation screens register as presence handler and IM listener, and only while
	 * the push service runs. onPause clears the got-IM listener, and onStop clears the presence
	 * handler and removes the IM listener.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (getIntent().hasExtra("from_side_navigation")) {
			if(PushService.running) {
				PushService service = PushService.getInstance();
				if (service != null) {
					ChatDataManager.presenceHandler = activityRef.get();
					service.imListener = activityRef.get();
					service.setGotImListener((ModelCallback) activityRef.get());
				}
			}
		}
	}

	@Override
	protected void onResume() {

		// Cleared before super.onResume so that a later onPause sees a fresh state.
		isNavigating = false;
		super.onResume();

		if (getIntent().hasExtra("from_side_navigation") && PushService.running) {
			PushService imService = PushService.getInstance();
			if (imService != null) {
				imService.setGotImListener((ModelCallback) activityRef.get());
			}
		}

		if (!Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
				findViewById(R.id.empty_filter_view).setVisibility(View.GONE);
			}
		}

		// The toolbar is updated here only when the screen stands alone; hosted screens take their
		// toolbar from the parent.
		if (getParent() == null) {
			updateActionBar();
		}

		// Every resume of a non-sub-wiki screen rereads the type and reloads from cache or server.
		if (!launchedWebView && !isSubWiki) {
			postType = getIntent().getIntExtra("type", -1);
			loadCurrentPosts();
		}

		if(searchField != null) {
			searchField.removeTextChangedListener(searchWatcher);
			searchField.setText("");
			searchField.addTextChangedListener(searchWatcher);

			setSearchEditable(false);
			searchField.setOnTouchListener(new PostTouchListener(PostView.this));
		}

		// A current folder flagged needsRefresh on resume starts a pull refresh, and the flag is
		// cleared.
		final Announcement parent = ChatDataManager.memberMap.get(currentWikiId);
		if(parent != null && parent.needsRefresh) {
			swipeRefresh.setRefreshing(true);
			onRefresh();
			parent.needsRefresh = false;
		}
	}

	/**
	 * When hosted and not navigating within the app, launchingActivity is set to the opposite of
	 * what the parent's resetModes returns.
	 */
	@Override
	protected void onPause() {
		if(!isNavigating && getParent() != null) {
			boolean resetModes = ((ProjectDetailsView)getParent()).resetModes();
			if(resetModes)
				launchingActivity = false;
			else
				launchingActivity = true;
		}
		super.onPause();
		PushService service = PushService.getInstance();
		if (service != null) {
			service.setGotImListener((ModelCallback) null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		PushService service = PushService.getInstance();
		if (service != null) {
			ChatDataManager.presenceHandler = null;
			service.removeImListener((MapReadyListener) activityRef.get());
		}
	}

	/**
	 * Delayed setup used when the push service was not running in onCreate. It repeats the layout,
	 * the VIEW forwarding, the toolbar, the load and the search setup, using postType as it
	 * stands.
	 */
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		if (activityRef == null || activityRef.get() == null) {
			activityRef = new WeakReference<>(this);
		}

		if (getIntent().hasExtra("from_side_navigation")) {
			super.setDrawerContentView(R.layout.feeds_list);
		} else {
			setContentView(R.layout.feeds_list);
		}

		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			launchedWebView = false;
			final String url = getIntent().getDataString();
			final Intent intent = new Intent(activityRef.get(), BaseWebView.class);
			intent.putExtra("url", url);
			intent.putExtra("headertitle", "");
			intent.putExtra("showHeaderBar", true);

			setupPopup();
			startActivity(intent);
			overridePendingTransition(R.anim.slideout_to_left, 0);
			finish();
		}

		setupToolbar();

		if (!launchedWebView) {
			loadCurrentPosts();
		}

		populateChatList();
	}

	/**
	 * Types 0 and 1 need the team named by the "id" extra, or by "team_id" on sub-wiki screens,
	 * and the screen finishes when neither is found. Cached data is drawn with refreshList;
	 * otherwise the first page is requested. Sub-wiki screens with no cached folder ask for child
	 * wikis and return at once.
	 */
	final void loadCurrentPosts() {
		switch (postType) {
			case 0:
			case 1:
				currentTeam = ConversationCache2.getInstance().findConversation(getIntent().getStringExtra("id"));
				if (currentTeam == null && getIntent().getStringExtra("team_id") != null && isSubWiki) {
					currentTeam = ConversationCache2.getInstance().findConversation(getIntent().getStringExtra("team_id"));
				}
				if (currentTeam == null) {
					finish();
					return;
				}

				boolean fetched = true;
				if(postType == 0) {
					if(currentTeam.headerSections == null || currentTeam.headerSections.isEmpty()) {
						fetched = false;
					}
				} else if(postType == 1) {
					// For type 1, a missing or empty cached folder calls initSecondaryList but
					// still counts as fetched, so refreshList runs next.
					if(ChatDataManager.memberMapAll == null || ChatDataManager.memberMapAll.get(currentWikiId) == null || (ChatDataManager.memberMapAll.get(currentWikiId)).children.isEmpty()) {
						if (isSubWiki) {
							RequestUtility.fetchChildWikis(activityRef.get(), currentWikiId, activityRef.get(), 1);
							showEmptyView(1);
							if(ChatDataManager.memberMapAll.get(currentWikiId) != null){
								ChatDataManager.memberMapAll.get(currentWikiId).needsRefresh = false;
							}
							return;
						}
						Utility.initSecondaryList();
					}
				}
				if (fetched) {
					refreshList();
				} else {
					// Requests page 1 of team posts, showing the empty view as MODE_LIST.
					fetchPosts(MODE_LIST, 1);
				}
				break;

			case 2:
			case 3:
				fetched = true;
				if(postType == 2) {
					if (ChatDataManager.teamMembersA == null || ChatDataManager.teamMembersA.isEmpty()) {
						fetched = false;
					}
				} else {
					// For type 3, a missing or empty cached folder calls initPrimaryList and still
					// counts as fetched; type 2 fetches only when teamMembersA is empty.
					if(ChatDataManager.memberMap == null || ChatDataManager.memberMap.get(currentWikiId) == null || ChatDataManager.memberMap.get(currentWikiId).children.isEmpty()) {
						if (isSubWiki) {
							RequestUtility.fetchChildWikis(activityRef.get(), currentWikiId, activityRef.get(), 1);
							showEmptyView(1);
							if(ChatDataManager.memberMapAll.get(currentWikiId) != null) {
								ChatDataManager.memberMapAll.get(currentWikiId).needsRefresh = false;
							}
							return;
						}
						Utility.initPrimaryList();
					}
				}
				if (fetched) {
					// The page number is recomputed from the cached count before drawing, so the
					// next load-more asks for the page after it.
					recalculatePage();
					refreshList();
				} else {
					fetchPage(MODE_LIST, 1);
				}

		}
	}

	/**
	 * Builds a new ToolbarManager on each call, titled from the "action" extra or an empty string.
	 * Side-navigation type 3 screens also get the cart badge. A hosted screen hides its own
	 * support action bar.
	 */
	private void setupToolbar() {
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar_actionbar);
		actionBarManager = new ToolbarManager(activityRef.get(), tb);
		actionBarManager.clearActions();
		if (launchedWebView) {
			actionBarManager.setTitleWithBack(getResources().getString(R.string.documents), activityRef.get(), true);
		} else {
			String name = getIntent().getStringExtra("action");
			if (name == null)
				name = "";
			actionBarManager.setTitle(name, activityRef.get());
		}

		if (getIntent().hasExtra("from_side_navigation") && postType == 3) {
			String name = getIntent().getStringExtra("action");
			if (name == null)
				name = "";
			actionBarManager.setTitle(name, activityRef.get());
			final int sessionCount = ChatDataManager.sessionCounter;
			actionBarManager.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
		}

		if(getParent() != null && getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	/**
	 * Requests a page of wiki posts with no team id. Type 2 uses 178 for page 1 and 179 for later
	 * pages; other types use 177 and 180. handleServerResponse routes all four to the same redraw,
	 * and 177 also records the refresh time.
	 */
	@SuppressWarnings("unchecked")
	private void fetchPage(final int mode, final int offSet) {
		showEmptyView(mode);

		if(postType == 2) {
			if(offSet == 1) {
				getApplicationContext();
				RequestUtility.fetchWikiPosts(activityRef.get(), null, 178, offSet, loadCount);
			} else {
				getApplicationContext();
				RequestUtility.fetchWikiPosts(activityRef.get(), null, 179, offSet, loadCount);
			}
		}
		else {
			if(offSet == 1) {
				getApplicationContext();
				RequestUtility.fetchWikiPosts(activityRef.get(), null, 177, offSet, loadCount);
			} else {
				getApplicationContext();
				RequestUtility.fetchWikiPosts(activityRef.get(), null, 180, offSet, loadCount);
			}
		}
	}

	/**
	 * Requests a page of the team's posts; currentTeam must be set. Type 0 uses 176 for page 1 and
	 * 182 for later pages; other types use 175 and 181.
	 */
	@SuppressWarnings("unchecked")
	private void fetchPosts(final int mode, final int offSet) {

		showEmptyView(mode);
		if(postType == 0) {
			if(offSet == 1) {
				activityRef.get();
				RequestUtility.fetchWikiPosts(activityRef.get(), currentTeam.id, 176, offSet, loadCount);
			} else {
				activityRef.get();
				RequestUtility.fetchWikiPosts(activityRef.get(), currentTeam.id, 182, offSet, loadCount);
			}
		}
		else {
			if(offSet == 1) {
				activityRef.get();
				RequestUtility.fetchWikiPosts(activityRef.get(), currentTeam.id, 175, offSet, loadCount);
			} else {
				activityRef.get();
				RequestUtility.fetchWikiPosts(activityRef.get(), currentTeam.id, 181, offSet, loadCount);
			}
		}
		// isLoading is cleared as soon as the request is sent; handleServerResponse sets it again
		// on the reply.
		isLoading = false;
	}

	/**
	 * Same fetch as the empty-folder branch of openPostAt: the given folder's first items from
	 * offset 0, with its needsRefresh flag cleared.
	 */
	private void loadReplies(final Announcement forum) {
		showEmptyView(1);
		final String origin = currentTeam != null ? currentTeam.id: "";
		final boolean top = forum.itemType == 5 && currentWikiId.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID);
		RequestUtility.fetchWikis(activityRef.get(), forum.id, origin, activityRef.get(), 0, top);
		forum.needsRefresh = false;
		isLoading = false;
	}

	/**
	 * Same paging rules as onLoadMore, written with early returns. On a type 3 screen with search
	 * text, only the folder is paged and no search request is sent.
	 */
	private void loadMoreItems() {
		if ( !isLoadingMore ) {
			isLoadingMore = true;
			if (searchField.getText().toString().trim().length() == 0) {
				if(posts != null) {

					if (posts.size() < maxPostCount) {

						pageNumber += 1;
						if(postType == 0) {
							fetchPosts(3, pageNumber);
							return;
						}
						if(postType != 3 && postType != 1) {
							fetchPage(3, pageNumber);
							return;
						}

						if (isSubWiki) {
							RequestUtility.fetchChildWikis(activityRef.get(), currentWikiId, activityRef.get(), 1);
							showEmptyView(MODE_SEARCH);
							return;
						}

						Announcement parent;
						if(postType == 1) {
							parent = ChatDataManager.memberMapAll.get(currentWikiId);
						} else {
							parent = ChatDataManager.memberMap.get(currentWikiId);
						}
						final boolean top = parent.parentId.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID) && parent.itemType == 5;
						RequestUtility.fetchWikis(activityRef.get(), currentWikiId, currentTeam != null? currentTeam.id: "", activityRef.get(), posts.size(), top);

					} else {
						final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.subdomain + "." + Engage.domainName));
						setupPopup();
						startActivity(myIntent);
					}
				}

			} else {
				int wikiType = -1;
				if(postType == 3) {
					RequestUtility.fetchWikis(activityRef.get(), currentWikiId, currentTeam != null? currentTeam.id: "", activityRef.get(), posts.size(), false);
				}

				else if(postType == 2) {
					wikiType = 296;
				} else if(postType == 0) {
					wikiType = 294;
				} else if(postType == 1) {
					wikiType = 295;
				}

				if(postType == 3)
					return;
				String projectId = null;
				if (getIntent().getStringExtra("id") != null) {
					projectId = getIntent().getStringExtra("id");
				}

				getApplicationContext();
				RequestUtility.searchWikiContent(activityRef.get(), projectId, wikiType,
						PrefKeys.SEARCH_PAGE_SIZE, searchField.getText().toString().trim());
			}
		}
	}

	/**
	 * Opens the domain's site in a browser, built as subdomain plus domain over plain http.
	 */
	private void openWebsite() {
		final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Engage.subdomain + "." + Engage.domainName));
		setupPopup();
		startActivity(myIntent);
	}


	/**
	 * Reaction dialog built by showReactionDialog. The reaction handlers in onClick dismiss it
	 * without a null check, so it must have been shown first.
	 */
	private Dialog popupDialog;

	Dialog overflowDialog;
	PopupWindow treePopup;
	/**
	 * Adapter position of the row whose options sheet was last opened.
	 */
	int selectedIndex;
	AppCompatDialog confirmDialog;

	/**
	 * Dispatches on view id; ids not handled here go to the base class. Tags carry the data: a
	 * position for options_arrow, a post id for yes_btn, an Announcement for btn_cross and the
	 * count views, and a map for the reaction entries.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.post_adapter_overflow_btn) {

			if(drawer != null)
				drawer.toggleMenu();

		} else if (view.getId() == R.id.action_overflow) {
			// The overflow view is tagged with its drawable id; the menu opens only when that tag
			// is ic_overflow.
			if(((Integer)(view.getTag())).intValue() == R.drawable.ic_overflow){
				Utility.hideKeyboard(activityRef.get());
				showOverflowMenu(actionBarManager);
			}
		} else if (view.getId() == R.id.action_select_mode) {
			dismissOverflowMenu();
			if(wikiAdapter != null) {
				if (wikiAdapter.isSelectionMode()) {
					wikiAdapter.setSelectionMode(false);
					findViewById(R.id.cab).setVisibility(View.GONE);
					findViewById(R.id.side_navigation_bar).setVisibility(View.VISIBLE);
					setSelectionActions(false);
				}
				else {
					wikiAdapter.setSelectionMode(true);
					findViewById(R.id.cab).setVisibility(View.VISIBLE);
					findViewById(R.id.side_navigation_bar).setVisibility(View.GONE);
					setSelectionActions(false);
				}
			}
		} else if (view.getId() == R.id.action_add) {
			dismissOverflowMenu();
		} else if (view.getId() == R.id.btn_option) {
			dismissOverflowMenu();
		} else if (view.getId() == R.id.options_arrow) {
			dismissOverflowMenu();
			int pos = ((Integer)view.getTag()).intValue();

			final DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("bottom");
			if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
				dialogFragment.dismiss();
			}

			selectedIndex = pos;
			final Announcement selectedPost = wikiAdapter.getItem(pos);

			wikiAdapter.setSelectedPosition(pos);
			wikiAdapter.notifyItemChanged(pos);

			final List<QueryBuilder> items = new ArrayList<>();

			UiUtils.addActionItems(items, selectedPost, activityRef.get(), false);

			if (items.size()==0) {
				return;
			}

			bottomSheet.setItems(items);
			bottomSheet.setItemClickListener(bottomSheetListener);
			bottomSheet.setDetail(selectedPost);
			bottomSheet.expand();
			Dialog dialog = bottomSheet.getDialog();
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			bottomSheet.show(getSupportFragmentManager(), "bottom");

			// Permissions are loaded on demand. The sheet shows loading until a 390 reply either
			// rebuilds its items or, on failure, just hides the loading.
			if (!selectedPost.permissionsLoaded) {
				bottomSheet.showLoading();
				RequestUtility.fetchWikiPermissions(activityRef.get(), selectedPost, activityRef.get());
			}

			bottomSheet.setOnDismissListener(new PostDialogRefreshListener(PostView.this));

		} else if (view.getId() == R.id.yes_btn) {
			dismissDialogs();
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(R.string.feeds_deleting), true, progressTag);
			RequestUtility.deleteWikiOrPost(activityRef.get(), (String) view.getTag(), activityRef.get(), true,
					null, currentTeam != null? currentTeam.id: null);
		} else if (view.getId() == R.id.no_btn) {
			dismissDialogs();
		} else if (view.getId() == R.id.action_delete) {
			dismissDialogs();
			confirmDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(), R.string.document_confirm_delete, R.string.feeds_delete_confirm);
			confirmDialog.show();
			Toast.makeText(this, wikiAdapter.getSelectedItems().size() + " to delete", Toast.LENGTH_SHORT).show();
		} else if (view.getId() == R.id.action_move) {
			dismissDialogs();
			Toast.makeText(this, wikiAdapter.getSelectedItems().size() + " to move", Toast.LENGTH_SHORT).show();
		} else if (view.getId() == R.id.action_select_all) {
			dismissDialogs();
		} else if (view.getId() == R.id.sel_cb) {
			if(wikiAdapter != null) {
				if(wikiAdapter.getSelectedItems().size() == 0)
					setSelectionActions(false);
				else setSelectionActions(true);
			}
		} else if (view.getId() == R.id.action_back_btn || view.getId() == R.id.back_btn) {
			Utility.hideKeyboard(activityRef.get());
			resetModes();
		}  else if (view.getId() == R.id.btn_cross) {
			// The status bar height offsets the reaction popup; it is 0 when the platform
			// dimension is not found.
			if(view.getTag() != null && view.getTag() instanceof Announcement) {
				final Announcement parent = (Announcement) view.getTag();
				final int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				int result = 0;
				if (resId > 0) {
					result = getResources().getDimensionPixelSize(resId);
				}
				popupDialog = UiUtils.showReactionDialog(parent, view, result, 10, activityRef.get(), activityRef.get());
				popupDialog.show();
			}
		} else if(view.getId() == R.id.total_like_count) {
			// Each count view is tagged with its post; the post's feedId and the reaction name
			// open the members list.
			showReactionMembers(((Announcement) view.getTag()).feedId, "Like");
		} else if(view.getId() == R.id.total_super_like_count) {
			showReactionMembers( ((Announcement) view.getTag()).feedId, "SuperLike");
		}  else if(view.getId() == R.id.total_ha_count) {
			showReactionMembers( ((Announcement) view.getTag()).feedId, "Haha");
		}  else if(view.getId() == R.id.total_yay_count) {
			showReactionMembers( ((Announcement) view.getTag()).feedId, "Yay");
		}  else if(view.getId() == R.id.total_wow_count) {
			showReactionMembers( ((Announcement) view.getTag()).feedId, "Wow");
		}  else if(view.getId() == R.id.total_sad_count) {
			showReactionMembers( ((Announcement) view.getTag()).feedId, "Sad");
		}

		else if(view.getId() == R.id.like_txt_member) {
			// Each reaction entry carries a map with "post" and "type". "do" adds the reaction and
			// "undo" removes it; any other type only dismisses the dialog.
			HashMap data = (HashMap<String, Object>) view.getTag();
			Announcement announcement = (Announcement) data.get("post");
			String type = (String) data.get("type");

			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do")) {
				doReaction(announcement, "Like");
			} else if(type.equalsIgnoreCase("undo")) {
				undoReaction(announcement, "Like");
			}
		}

		else if(view.getId() == R.id.superlike_txt_member) {
			HashMap data = (HashMap<String, Object>) view.getTag();
			Announcement announcement = (Announcement) data.get("post");
			String type = (String) data.get("type");

			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do")) {
				doReaction(announcement, "SuperLike");
			}  else if(type.equalsIgnoreCase("undo")) {
				undoReaction(announcement, "SuperLike");
			}
		}

		else if(view.getId() == R.id.ha_txt_member) {
			HashMap data = (HashMap<String, Object>) view.getTag();
			Announcement announcement = (Announcement)data.get("post");
			String type = (String) data.get("type");

			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do")) {
				doReaction(announcement, "Haha");
			}  else if(type.equalsIgnoreCase("undo")) {
				undoReaction(announcement, "Haha");
			}
		}

		else if(view.getId() == R.id.yay_txt_member) {
			HashMap data = (HashMap<String, Object>) view.getTag();
			Announcement announcement = (Announcement)data.get("post");
			String type = (String) data.get("type");

			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do")) {
				doReaction(announcement, "Yay");
			}  else if(type.equalsIgnoreCase("undo")) {
				undoReaction(announcement, "Yay");
			}
		}

		else if(view.getId() == R.id.wow_txt_member) {
			HashMap data = (HashMap<String, Object>) view.getTag();
			Announcement announcement = (Announcement)data.get("post");
			String type = (String) data.get("type");

			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do")) {
				doReaction(announcement, "Wow");
			}  else if(type.equalsIgnoreCase("undo")) {
				undoReaction(announcement, "Wow");
			}
		}

		else if(view.getId() == R.id.sad_txt_member) {
			HashMap data = (HashMap<String, Object>) view.getTag();
			Announcement announcement = (Announcement)data.get("post");
			String type = (String) data.get("type");

			popupDialog.dismiss();
			if(type.equalsIgnoreCase("do")) {
				doReaction(announcement, "Sad");
			}  else if(type.equalsIgnoreCase("undo")) {
				undoReaction(announcement, "Sad");
			}
		}

		else {
			super.onClick(view);
		}
	}


	private void showPostPopup(final Announcement data, View view) {
		final int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int result = 0;
		if (resId > 0) {
			result = getResources().getDimensionPixelSize(resId);
		}
		popupDialog = UiUtils.showReactionDialog(data, view, result, 10, activityRef.get(), activityRef.get());
		popupDialog.show();
	}

	/**
	 * Returns 0 when the platform's status_bar_height dimension cannot be found.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Sends the removal and redraws from the cache at once, without waiting for the server's
	 * reply; offline, it shows a toast instead.
	 */
	private void undoReaction(Announcement announcement, String type) {
		if (Utility.isNetworkConnected2(activityRef.get())) {
			RequestUtility.unlikePost(announcement, activityRef.get(), type);
			refreshList();
		} else {
			Toast.makeText(activityRef.get(), getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The shared contact lists are emptied before the members screen opens with request code 4.
	 */
	private void showReactionMembers(String feedId, String type) {
		ChatDataManager.contactsVector.clear();
		ChatDataManager.contactsByLetter.clear();
		final Intent intent = new Intent(activityRef.get(), LikeMembersListView.class);
		intent.putExtra("feedId", feedId);
		intent.putExtra("type", type);
		intent.putExtra("from", 1);
		activityRef.get().launchingActivity = true;
		activityRef.get().startActivityForResult(intent, 4);
	}

	/**
	 * The move screen returns with request code 40001, which onActivityResult handles the same way
	 * as 10001.
	 */
	void moveWiki(final Announcement post) {
		final Intent intent = new Intent(this, MoveWiki.class);
		intent.putExtra("wikiID", post.id);
		intent.putExtra("type", postType);
		setupPopup();
		startActivityForResult(intent, 40001);
	}

	private void doReaction(Announcement announcement, String type) {
		if (Utility.isNetworkConnected2(activityRef.get())) {
			RequestUtility.likePost(announcement, activityRef.get(), type);
			refreshList();
		} else {
			Toast.makeText(activityRef.get(), getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Re-requests the first page for the current type. Types 0, 1 and 3 first post -148, which
	 * handleMessage ignores. A type 0 screen whose team can no longer be found only shows a toast,
	 * and that early return also skips the loadCount reset.
	 */
	private void refreshData() {

		switch (postType) {
			case 0:
				Message msg = mHandler.obtainMessage(2, -148, -148);
				mHandler.sendMessage(msg);

				currentTeam = ConversationCache2.getInstance().findConversation(getIntent().getStringExtra("id"));
				if(currentTeam == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.teams_get_failed), Toast.LENGTH_SHORT).show();
					return;
				} else {
					fetchPosts(3, 1);
				}
				break;

			case 1:
			case 3:
				msg = mHandler.obtainMessage(2, -148, -148);
				mHandler.sendMessage(msg);
				// Sub-wiki screens refresh by asking for child wikis again and return before
				// reaching the folder lookup.
				if (isSubWiki) {
					RequestUtility.fetchChildWikis(activityRef.get(), currentWikiId, activityRef.get(), 1);
					return;
				}
				final String origin = currentTeam != null ? currentTeam.id: "";
				Announcement parent;
				if(postType == 1) {
					parent = ChatDataManager.memberMapAll.get(currentWikiId);
				} else {
					parent = ChatDataManager.memberMap.get(currentWikiId);
				}
				// The parent folder must be cached; "top" follows the same rule as in onLoadMore.
				final boolean top = parent.parentId.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID) && parent.itemType == 5;
				RequestUtility.fetchWikis(activityRef.get(), currentWikiId, origin, activityRef.get(), 0, top);
				isLoading = false;
				break;

			case 2:
				fetchPage(3, 1);
				break;
		}
		loadCount = 20;
	}


	/**
	 * Home on a screen without an isSubWiki extra climbs one folder on type 1 and 3 screens, or
	 * toggles the drawer when there is no team. Every other case finishes the screen. The extras
	 * bundle is read without a null check.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				if (!getIntent().getExtras().containsKey("isSubWiki")) {
					if (!currentWikiId.equalsIgnoreCase("0") && (postType == 3 || postType == 1)) {
						goToParentWiki();
						return true;
					} else if(drawer != null && currentTeam == null) {
						drawer.toggleMenu();
						return true;
					}
				}
				setupPopup();
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The current folder comes from memberMapAll on type 1 screens, otherwise from memberMap, and
	 * must be found. The screen then moves to its parentId, or to rootParentId when parentId is
	 * null. At the root, the footer is turned off and, except on type 0, pull refresh is disabled.
	 * The list, toolbar, search box and any pending refresh are then brought in line.
	 */
	private void goToParentWiki() {
		Announcement post = null;
		if(postType == 1) {
			post = ChatDataManager.memberMapAll.get(currentWikiId);
		}
		if(post == null) {
			post = ChatDataManager.memberMap.get(currentWikiId);
		}
		currentWikiId = post.parentId != null ? post.parentId : post.rootParentId;
		if(currentWikiId.equalsIgnoreCase("0") && wikiAdapter != null) {
			wikiAdapter.setHasMore(false);
		}
		if(currentWikiId.equalsIgnoreCase("0") && postType != 0) {
			swipeRefresh.setEnabled(false);
		} else {
			swipeRefresh.setEnabled(true);
		}
		swipeRefresh.setRefreshing(false);
		Utility.hideKeyboard(activityRef.get());
		recalculatePage();
		refreshList();
		updateActionBar();
		clearSearchText();
		populateChatList();

		refreshIfPending();
	}

	private void clearSearchText() {
		if(searchField != null)
			searchField.setText("");
	}

	/** Another wiki was chosen from the sheet: the list shows loading and the search is cleared. */
	final void onWikiChanged() {
		showEmptyView(1);
		clearSearchText();
	}

	/** The wiki tree popup closed; the next tap on the title builds it again. */
	final void onTreePopupDismissed() {
		treePopup = null;
	}

	/**
	 * The folder comes from memberMapAll on type 1 screens, otherwise from memberMap. Inside a
	 * real folder, the title is the folder's own title, falling back to the "action" extra, with a
	 * back arrow, no actions and the side bar hidden. Otherwise the title may take up navigation,
	 * and hosted screens coordinate with the parent's project.
	 */
	final void updateActionBar() {
		ToolbarManager tm = actionBarManager;
		Announcement folder = postType == 1 ? ChatDataManager.memberMapAll.get(currentWikiId) : ChatDataManager.memberMap.get(currentWikiId);
		if (tm != null && folder != null && !folder.id.equalsIgnoreCase("0")) {
			String name = getIntent().getStringExtra("action");
			if(folder.title!=null && !folder.title.isEmpty()) {
				name = folder.title;
			} else if(name == null) {
				name = "";
			}
			tm.setTitleWithBack(name, activityRef.get(), true);

			tm.clearActions();
			tm.hideBadges();
			findViewById(R.id.side_navigation_bar).setVisibility(View.GONE);
		} else if (tm != null) {
			// Up navigation shows on type 1, below the root, with a team, or when the intent
			// carries isSubWiki set to true.
			boolean showUpNavigation = postType == 1 || !currentWikiId.equalsIgnoreCase("0") || currentTeam != null;
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isSubWiki", false)) {
				showUpNavigation = true;
			}

			if(getParent() != null && ((ProjectDetailsView)getParent()).project != null) {
				// When the parent's project is the current folder, the parent removes that project
				// and its children from its menu.
				if (((ProjectDetailsView)getParent()).project.id.equalsIgnoreCase(currentWikiId)) {
					((ProjectDetailsView)getParent()).removeProjectAndChildren(ChatDataManager.rootMenuItem);
				} else {
					folder = ChatDataManager.memberMap.get(currentWikiId);
					if(folder != null) {
						String name = getIntent().getStringExtra("action");
						if(folder.title!=null && !folder.title.isEmpty()) {
							name = folder.title;
						} else if(name == null) {
							name = "";
						}
						tm.setTitleWithBack(name, activityRef.get(), showUpNavigation);
					}

					if(getParent() != null)
						tm.addImageButton(R.drawable.ic_more, R.drawable.more_horiz_wh, (ProjectDetailsView)getParent());
				}
			} else {
				folder = ChatDataManager.memberMap.get(currentWikiId);
				String name = getIntent().getStringExtra("action");
				if(folder!=null) {
					if(folder.title!=null && !folder.title.isEmpty()) {
						name = folder.title;
					} else if(name == null) {
						name = "";
					}
					tm.setTitleWithBack(name, activityRef.get(), showUpNavigation);
				}

				else {
					tm.setTitleWithBack(name == null? "": name, activityRef.get(), showUpNavigation);
				}

			}

			// Type 3 screens at this level show the cart badge and the side navigation bar.
			if(postType == 3) {
				final int sessionCount = ChatDataManager.sessionCounter;
				tm.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
				findViewById(R.id.side_navigation_bar).setVisibility(View.VISIBLE);
			}
		}

		// Any of the fixed ids clears isSubWiki, so the leading icon below appears only for real
		// sub-wiki screens or for folders whose type is not 5.
		if (currentWikiId.equalsIgnoreCase("0") || currentWikiId.equalsIgnoreCase(PrefKeys.VIRTUAL_WIKI_ID) || currentWikiId.equalsIgnoreCase(PrefKeys.TOP_WIKI_ID) || currentWikiId.equalsIgnoreCase(PrefKeys.ALL_WIKIS_ID)|| currentWikiId.equalsIgnoreCase(PrefKeys.RELOADABLE_WIKI_ID)) {
			isSubWiki = false;
		}

		// folder holds the last lookup made above. The leading icon is re-created on each call
		// with this activity as its click listener; otherwise any existing icon is hidden.
		if ((isSubWiki || (folder != null && folder.itemType != 5)) && tm != null) {
			actionButton = tm.showLeadingIcon(activityRef.get(), activityRef.get());
			actionButton.setOnClickListener(activityRef.get());
		} else {
			if(actionButton != null)
				actionButton.setVisibility(View.GONE);
		}
	}


	/**
	 * Also makes the list visible and hides the empty view. A non-empty title is saved as
	 * lastTitle, which search results redraw with.
	 */
	final void setHeaderText(final String string) {
		if (recyclerView != null) {
			recyclerView.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.empty_filter_view).setVisibility(View.GONE);
		((TextView)  findViewById(R.id.post_adapter_header_view)).setText(string);
		if (string.length() != 0) {
			lastTitle = string;
		}
	}

	/**
	 * Back is handled in this order: leave selection mode; close sub-wiki screens, along with the
	 * parent; climb one folder on type 1 and 3 screens; then, with a drawer, leave the screen or
	 * close the drawer. With no drawer, the screen and any parent are closed.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(wikiAdapter != null && wikiAdapter.isSelectionMode()) {
				wikiAdapter.setSelectionMode(false);
				findViewById(R.id.cab).setVisibility(View.GONE);
				findViewById(R.id.side_navigation_bar).setVisibility(View.VISIBLE);
				return true;
			}

			if (getIntent().getExtras().containsKey("isSubWiki")) {
				setupPopup();
				if(getParent() != null) {
					((ProjectDetailsView) getParent()).closeScreen();
				}
				finish();
				return true;
			}

			if (!currentWikiId.equalsIgnoreCase("0") && (postType == 3 || postType == 1)) {
				goToParentWiki();
				return true;
			} else if(drawer != null) {

				final int actionSheetState = drawer.getDrawerState();
				// States 8 and 4 hide the sheet instead of leaving the screen
				if (actionSheetState != 8 && actionSheetState != 4) {
					if(getParent() != null) {
						((ProjectDetailsView) getParent()).closeScreen();
					}
					final SharedPreferences mPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

					// When no landing page is stored, the default is "D"; any landing page other
					// than WIKI restores the stored landing drawer index before leaving.
					if (!mPrefs.getString("domain_landing_page", "D").equalsIgnoreCase("WIKI")) {
						MenuDrawer.setSelectedIndex(mPrefs.getInt("landing_page_index",  PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
						activityRef.get();
						Utility.onStartup();
						setupPopup();
					}

					finish();
					return true;
				}
				drawer.closeMenu();
				return true;
			} else {
				setupPopup();
				if(getParent() != null) {
					((ProjectDetailsView) getParent()).closeScreen();
				}
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Marks this screen, and a hosting parent, as launching another activity. onPause and onResume
	 * read these flags.
	 */
	public final void setupPopup() {
		isNavigating = true;
		launchingActivity = true;
		if (getParent() != null) {
			((ProjectDetailsView) getParent()).launchingActivity = true;
		}
	}

	/**
	 * Runs for every reply. The headers are captured before the base class handles the request,
	 * and the screenId dialog is removed. Replies from cache stop after that bookkeeping; network
	 * replies clear isLoadingMore and become handler messages with arg1 4 for failure or 3 for
	 * success, plus the request code in arg2.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final Response2 handleServerResponse(final HttpRequest2 request) {

		final HashMap<String, Object> headers = request.response.headers;
		final Response2 response = super.handleServerResponse(request);
		// request.requestCode carries the request code that the branches below switch on.
		final int actionResponse = request.requestCode;
		// Set on every reply; the fetch routines clear it when they send a request.
		isLoading = true;
		responseReceived = true;
		DialogFragmentHelper.removeDialogFragment(activityRef.get(), screenId);
		if (!response.fromCache) {
			isLoadingMore = false;
			if (response.failed) {

				final String result = response.body;
				// Every failure posts its body. handleMessage shows it as a toast when it is not
				// blank, then rebuilds the list.
				Message message = mHandler.obtainMessage(1, 4, 4, result);
				mHandler.sendMessage(message);
				// showProgress only posts -135, which makes handleMessage invalidate the options
				// menu.
				showProgress();

				// A failed 390 has two effects: the body is shown as above, and the sheet's
				// loading state is ended for the tagged folder.
				if (actionResponse == 390) {
					if(request.tag != null) {
						final String wikiId = (String) request.tag;
						Announcement folder = ChatDataManager.memberMap.get(wikiId);
						message = mHandler.obtainMessage(1, 4, actionResponse, folder);
						mHandler.sendMessage(message);
					}
				} else if(actionResponse == 393) {
					DialogFragmentHelper.removeDialogFragment(activityRef.get(), progressTag);
					message = mHandler.obtainMessage(1, 4, 4, "");
					mHandler.sendMessage(message);
				} else if(actionResponse == 387) {

					DialogFragmentHelper.removeDialogFragment(activityRef.get(), progressTag);
				}
			} else {
				Message message;
				// A successful 393 is handled before the switch: its "data" header map goes to
				// handleMessage, which shows the message, opens the new page and refreshes.
				if(actionResponse == 393) {
					DialogFragmentHelper.removeDialogFragment(activityRef.get(), progressTag);
					message = mHandler.obtainMessage(1, 3, actionResponse, response.headers.get("data"));
					mHandler.sendMessage(message);
					return response;
				}
				switch (actionResponse) {

					// 387 and 386 replies with a tag redraw the current folder through -129, which
					// also removes the progress dialog; 385 does so only while the reloadable wiki
					// is open.
					case 387:

						if(request.tag != null) {
							message = mHandler.obtainMessage(2, -129, actionResponse, currentWikiId);
							mHandler.sendMessage(message);
						}
						break;

					case 386:
						if(request.tag != null) {
							message = mHandler.obtainMessage(2, -129, actionResponse, currentWikiId);
							mHandler.sendMessage(message);
						}
						break;

					case 385:
						if(request.tag != null && currentWikiId.equals(PrefKeys.RELOADABLE_WIKI_ID)) {
							message = mHandler.obtainMessage(2, -129, actionResponse, currentWikiId);
							mHandler.sendMessage(message);
						}
						break;

					case 389:
					case 384:
						// These codes reach the generic success branch of handleMessage, which
						// stops the spinner, re-enables the footer below the root, and redraws.
						message = mHandler.obtainMessage(1, 3, actionResponse, request.tag);
						mHandler.sendMessage(message);
						break;

					case 390:
						if(request.tag != null) {
							final String wikiId = (String) request.tag;
							final Announcement folder = ChatDataManager.memberMap.get(wikiId);
							message = mHandler.obtainMessage(1, 3, actionResponse, folder);
							mHandler.sendMessage(message);
						}
						break;

					case 175:
					case 176:
					case 181:
					case 182:
					// The page codes are all posted with arg2 3, so they also take the generic
					// success branch.
					message = mHandler.obtainMessage(1, 3, 3, headers);
					mHandler.sendMessage(message);
					break;

					case 177:
						// 177 saves the refresh time and then falls through into the 178 to 180
						// case for the redraw.
						final SharedPreferences mPrefs = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
						mPrefs.edit().putLong("wiki_refresh_time", System.currentTimeMillis()).commit();

					case 178:
					case 179:
					case 180:
					message = mHandler.obtainMessage(1, 3, 3, headers);
					mHandler.sendMessage(message);
					break;

					case 294:
					case 295:
					case 296:
					case 297:
					// Search replies keep their code in arg2 and the request tag in obj;
					// handleMessage treats that tag as the query and compares it with the current
					// search text.
					message = mHandler.obtainMessage(1, 3, actionResponse, request.tag);
					mHandler.sendMessage(message);
					break;
				}
			}
		}
		return response;
	}

	/** The parent's info button: the team's name and description. */
	public final void showInfo() {
		if (currentTeam != null)
			UiUtils.showAlertDialog(this, currentTeam.name, currentTeam.description);
	}

	/**
	 * Despite its name, it only posts -135, which invalidates the options menu.
	 */
	public void showProgress() {
		final Message message = mHandler.obtainMessage(2, -135, -135);
		mHandler.sendMessage(message);
	}

	/**
	 * One listener and one sheet are created with the activity and reused for every row's options.
	 */
	View.OnClickListener bottomSheetListener = new PostActionClickListener(this);

	CategoryPathSheet bottomSheet = new CategoryPathSheet();

	/**
	 * Type 0 binds posts to PostAdapter or PostAdapter2, depending on supportsNewFeatures, and
	 * shows the loader or footer once posts reach PAGE_SIZE. Other types use PostFeedAdapter,
	 * whose "has more" state follows the same size test. The search box is then shown or hidden.
	 */
	private void setupAdapter() {

		if (postType == 0) {
			if(supportsNewFeatures) {
				if (recyclerAdapter == null) {
					recyclerAdapter = new PostAdapter(activityRef.get(), activityRef.get(), posts, recyclerView, activityRef.get(), activityRef.get());
					if(posts.size() < PrefKeys.PAGE_SIZE) {
						recyclerAdapter.setShowLoader(false);
					} else {
						recyclerAdapter.setShowLoader(true);
					}
					recyclerView.setAdapter(recyclerAdapter);
				} else {
					// With an existing adapter and an empty list, the loader keeps its previous
					// state. A new PostAdapter2 tests with <=, so a list of exactly PAGE_SIZE
					// items starts without a footer.
					if(posts.size() > 0) {
						if(posts.size() < PrefKeys.PAGE_SIZE) {
							recyclerAdapter.setShowLoader(false);
						} else {
							recyclerAdapter.setShowLoader(true);
						}
					}
					recyclerAdapter.setItems(posts);
					recyclerAdapter.notifyDataSetChanged();
				}

			} else {
				if (listAdapter == null) {
					listAdapter = new PostAdapter2(activityRef.get(), activityRef.get(), R.layout.post_detail_adapter, posts, recyclerView, this);
					if(posts.size() <= PrefKeys.PAGE_SIZE) {
						listAdapter.setShowFooter(false);
					} else {
						listAdapter.setShowFooter(true);
					}
					recyclerView.setAdapter(listAdapter);
				} else {
					if(posts.size() > 0) {
						if(posts.size() < PrefKeys.PAGE_SIZE) {
							listAdapter.setShowFooter(false);
						} else {
							listAdapter.setShowFooter(true);
						}
					}
					listAdapter.setItems(posts);
					listAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// Below the root, the feed adapter reports more items when a full page is shown. At
			// the root or all-wikis id it reports none, once the adapter exists.
			boolean showFooter = posts.size() >= PrefKeys.PAGE_SIZE;
			if ((currentWikiId.equalsIgnoreCase(PrefKeys.ALL_WIKIS_ID) || currentWikiId.equalsIgnoreCase("0"))
					&& wikiAdapter != null && showFooter) {
				showFooter = false;
			}
			if (wikiAdapter == null) {
				wikiAdapter = new PostFeedAdapter(PostView.this);
				wikiAdapter.setHasMore(showFooter);
				recyclerView.setAdapter(wikiAdapter);
			} else {
				wikiAdapter.setHasMore(showFooter);
				wikiAdapter.notifyDataSetChanged();
			}
		}

		if(searchField != null) {
			// && binds before ||, so the box hides when the list and search text are both empty,
			// or at the root whatever the contents.
			if(posts.size() == 0 && searchField.getText().toString().trim().isEmpty() || currentWikiId.equalsIgnoreCase("0")) {
				searchField.setVisibility(View.GONE);
			} else {
				searchField.setVisibility(View.VISIBLE);
			}
		}

	}


	/**
	 * Acts when the current folder is cached and flagged needsRefresh. At the root, the flag is
	 * only cleared; elsewhere a pull refresh is started and the flag is cleared.
	 */
	private void refreshIfPending() {
		final Announcement parent = ChatDataManager.memberMap.get(currentWikiId);
		if ((parent != null && parent.needsRefresh) || (parent != null && parent.needsRefresh && parent.childCount > 0)) {
			if(currentWikiId.equalsIgnoreCase("0")) {
				parent.needsRefresh = false;
				return;
			}
			swipeRefresh.setRefreshing(true);
			refreshData();
			parent.needsRefresh = false;
		}
	}


	/**
	 * what 1 carries server results, with arg1 4 for failure and 3 for success and arg2 holding
	 * the code; what 2 carries commands keyed by a negative arg1. In the arg1 3 branch, every path
	 * ends in the base class's handleMessage.
	 */
	@Override
	public final void handleMessage(final Message msg) {

		if (msg.what == 1) {
			if (msg.arg1 == 4) {

				// A failed permission load only ends the sheet's loading state; the list is left
				// alone.
				if(msg.arg2 == 390) {
					if(bottomSheet != null) {
						bottomSheet.hideLoading();
					}
				} else {
					// A non-blank failure body is shown as a toast; the spinner stops and the list
					// is redrawn from cache.
					final String data = (String) msg.obj;
					if (data != null && data.trim().length() > 0) {
						Toast.makeText(activityRef.get(), data, Toast.LENGTH_SHORT).show();
					}
					swipeRefresh.setRefreshing(false);
					isRefreshPending = false;
					refreshList();
				}
			} else if(msg.arg1 == 3) {
				if (msg.arg2 != 294 && msg.arg2 != 296 && msg.arg2 != 295 && msg.arg2 != 297) {
					// Code 1 from onServerEvent starts a full refresh.
					if (msg.arg2 == 1) {

						onRefresh();
					} else if(msg.arg2 == 390) {

						// Permissions have now arrived, so the sheet's action items are rebuilt
						// for the tagged folder.
						if(bottomSheet != null) {
							if (msg.obj != null) {
								final Announcement p = (Announcement) msg.obj;
								final List<QueryBuilder> items = new ArrayList<>();

								UiUtils.addActionItems(items, p, activityRef.get(), false);


								bottomSheet.clear();
								bottomSheet.items.addAll(items);
								bottomSheet.refresh();
							}
							bottomSheet.hideLoading();
						}
					} else if(msg.arg2 == 393) {

						// The map may carry a message to show and an id and title for a new page,
						// which opens in the reader; the list is then refreshed.
						if(msg.obj != null) {
							@SuppressWarnings("unchecked")
							final HashMap<String, String> data = (HashMap<String, String>) msg.obj;
							if(data.get("message") != null) {
								Toast.makeText(activityRef.get(), data.get("message"), Toast.LENGTH_LONG).show();
							}
							if(data.get("id") != null && data.get("title") != null) {
								final Intent intent = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
								intent.putExtra("id", ""+data.get("id"));
								intent.putExtra("post_type", "W");
								intent.putExtra("headertitle",""+data.get("title"));
								intent.putExtra("showHeaderBar", true);

								setupPopup();
								if(getParent() != null) {
									((ProjectDetailsView)getParent()).startActivityForResult(intent, 10001);
								} else {
									startActivityForResult(intent, 10001);
								}

								overridePendingTransition(R.anim.slideout_to_left, 0);
							}
							swipeRefresh.setRefreshing(true);

							onRefresh();
						}

					}  else {
						swipeRefresh.setRefreshing(false);
						isRefreshPending = false;
						if(!currentWikiId.equalsIgnoreCase("0") && wikiAdapter != null) {
							wikiAdapter.setHasMore(true);
						}
						refreshList();
					}
				} else {
					// Search results are shown only while the search box still holds the same
					// query (ignoring case), so replies for an earlier query are dropped.
					final String query = (String) msg.obj;
					final int searchType = msg.arg2;
					if (searchType != 387) {
						switch (searchType) {

							case 294:
								if(currentTeam != null && currentTeam.headerSections != null && ChatDataManager.teamMembersC != null && ChatDataManager.teamMembersC.size() > 0) {
									// Type 2 re-enables the feed footer when the feed adapter has
									// more than SEARCH_PAGE_SIZE items; otherwise the list
									// adapter's footer is checked against the same limit.
									if(postType == 2 && wikiAdapter != null && wikiAdapter.getItemCount() > PrefKeys.SEARCH_PAGE_SIZE) {
										wikiAdapter.setHasMore(true);
									} else if (listAdapter != null && listAdapter.getItemCount() > PrefKeys.SEARCH_PAGE_SIZE) {
										listAdapter.setShowFooter(true);
									}

									if(searchField != null && searchField.getText().toString().length() > 0
											&& searchField.getText().toString().equalsIgnoreCase(query)) {
										setHeaderText(lastTitle);
										showPosts(ChatDataManager.teamMembersC);
									}
								}
								super.handleMessage(msg);
								return;

							case 295:
								// Without footer sections, 295 falls out of the switch into the
								// shared tail, as 297 does.
								if(currentTeam != null && currentTeam.footerSections != null) {
									if(searchField != null && searchField.getText().toString().length() > 0
											&& searchField.getText().toString().equalsIgnoreCase(query)) {
										setHeaderText(lastTitle);
										showPosts(ChatDataManager.teamMembersD);
									}
									super.handleMessage(msg);
									return;
								}
								break;

							case 296:
								if(searchField != null && searchField.getText().toString().length() > 0
										&& searchField.getText().toString().equalsIgnoreCase(query)) {
									setHeaderText(lastTitle);
									showPosts(ChatDataManager.teamMembersC);
								}

								new StringBuilder("____________________________SEARCH COUNT POSTS").append(ChatDataManager.teamMembersC.size());
								super.handleMessage(msg);
								return;

							case 297:
								break;

							default:
								super.handleMessage(msg);
								return;
						}

						// On a matching query, the tail empties teamMembersD before showing it, so
						// the list is drawn empty.
						new StringBuilder("____________________________SEARCH COUNT WIKIS ").append(ChatDataManager.teamMembersD.size());
						if(searchField != null && searchField.getText().toString().length() > 0
								&& searchField.getText().toString().equalsIgnoreCase(query)) {
							ChatDataManager.teamMembersD.clear();
							setHeaderText(lastTitle);
							showPosts(ChatDataManager.teamMembersD);
						}
					} else {
						showPosts(currentTeam.headerSections);
					}
				}
				super.handleMessage(msg);
			}
		} else if (msg.what == 2) {
			// -135 refreshes the options menu; -149 and -148 are accepted and do nothing.
			if (msg.arg1 == -135) {
				ActivityMenuHelper.invalidateOptionsMenuIfSupported(activityRef.get());
			} else if (msg.arg1 == -149) {

			} else if (msg.arg1 == -131) {
				// An empty page: when the header is hidden, a toast is shown and the footer or
				// loader is turned off. Load-more is then ended by detaching the scroll listener
				// and clearing loadPending, and pageNumber is stepped back.
				final ArrayList list = (ArrayList) msg.obj;

				if(list == null || list.size() == 0) {

					if(findViewById(R.id.post_adapter_header_view) != null) {
						if(findViewById(R.id.post_adapter_header_view).getVisibility() != View.VISIBLE) {

							final String message = getString(postType != 0 && postType != 2 ? R.string.feed_empty_folder : R.string.feeds_empty);
							Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT).show();

							if(postType == 0) {
								if(listAdapter != null) {
									listAdapter.setShowFooter(false);
									listAdapter.notifyDataSetChanged();
								} else if(recyclerAdapter != null) {
									recyclerAdapter.setShowLoader(false);
									recyclerAdapter.notifyDataSetChanged();
								}
							} else if(wikiAdapter != null) {
								wikiAdapter.setHasMore(false);
								wikiAdapter.notifyDataSetChanged();
							}
						}
					}

					if(postType == 0 && listAdapter != null) {
						listAdapter.loading = false;
					}
					recyclerView.setOnScrollListener(null);
					if(wikiAdapter != null) {
						wikiAdapter.loadPending = false;
					}
					pageNumber--;
				}

			} else if (msg.arg1 == -148) {

			} else if (msg.arg1 == -133) {
				// -133, posted by onHalt, updates the cart badge, and only at the root.
				if(actionBarManager != null && currentWikiId.equalsIgnoreCase("0")) {
					final int sessionCount = ChatDataManager.sessionCounter;
					actionBarManager.setCartBadge(activityRef.get(), ConversationCache.getInstance().counter);
				}
			} else if(msg.arg1 == -129) {
				// -129 carries a folder id: its children are shown from memberMapAll on type 1
				// screens, otherwise from memberMap, and the progress dialog is removed.
				if(postType == 1) {
					showPosts(ChatDataManager.memberMapAll.get("" + msg.obj).children);
				}else {
					showPosts(ChatDataManager.memberMap.get("" + msg.obj).children);
				}
				DialogFragmentHelper.removeDialogFragment(activityRef.get(), progressTag);
			} else {
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Repeats onCreate's side bar and list setup: the bar shows and takes touches only on
	 * side-navigation screens, and posts and pageNumber start over.
	 */
	private void setupSideNavigation() {
		final View sideNavBar = findViewById(R.id.side_navigation_bar);
		if (getIntent().hasExtra("from_side_navigation")) {
			sideNavBar.setVisibility(View.VISIBLE);
			sideNavBar.setOnTouchListener(activityRef.get());
		} else {
			sideNavBar.setVisibility(View.GONE);
		}

		posts = new ArrayList<>();
		pageNumber = 1;
	}

	@Override
	public final void onHalt() {
		if (getIntent().hasExtra("from_side_navigation")) {
			final Message message = mHandler.obtainMessage(2, -133, -133);
			mHandler.sendMessage(message);
		}
	}

	@Override
	public final void onParams(final HashMap param) {
		new StringBuilder("gotPush - begin -").append(param);
		if(param == null || param.size() <= 0 || !param.containsKey("pushType"))
			return;
		final int pushType = (Integer) param.get("pushType");
		if(pushType != 1
				&& pushType != 3
				&& pushType != 5)
			return;

		refreshForEvent(pushType);
	}

	@Override
	public final void onRun() {
	}

	/**
	 * Rounds the cached count for the type up to whole pages: 45 items give 60 and 40 stay 40.
	 * Types 0 and 1 need currentTeam.
	 */
	private int getTotalCount() {
		int total = 0;

		switch (postType) {
			case 0:
				if(currentTeam.headerSections != null) {
					total = currentTeam.headerSections.size();
				}
				break;
			case 1:
				if (currentTeam.footerSections != null) {
					total = currentTeam.footerSections.size();
				}
				break;
			case 2:
				total = ChatDataManager.teamMembersA.size();
				break;
			case 3:
				total = ChatDataManager.teamMembersB.size();
				break;
		}

		if (total % perPage != 0) {
			total = (total / perPage + 1) * perPage;
		}

		return total;
	}

	/**
	 * pageNumber becomes the number of pages already held, rounded up: 45 items give (2 + 1) × 20
	 * = 60 and page 3; 0 items give page 0, so the next load-more asks for page 1.
	 */
	private void recalculatePage() {
		int total = 0;

		switch (postType) {
			case 0:
				if (currentTeam.headerSections != null) {
					total = currentTeam.headerSections.size();
				}
				break;
			case 1:
				if (currentTeam.footerSections != null) {
					total = currentTeam.footerSections.size();
				}
				break;
			case 2:
				total = ChatDataManager.teamMembersA.size();
				break;
			case 3:
				total = ChatDataManager.teamMembersB.size();
				break;
		}

		if (total % perPage != 0) {
			total = (total / perPage + 1) * perPage;
		}

		pageNumber = total / perPage;
	}

	private void resetLoadCount() {
		loadCount = 20;
	}

	/**
	 * Only the side navigation bar is handled here: it fades to half opacity on press and back on
	 * release or cancel, and a release opens the tab list dialog. Every event returns true,
	 * including those passed to the base class.
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event)
	{    // Handle touch events

		if (view.getId() == R.id.side_navigation_bar) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.startAnimation(UiUtils.createFadeAnimation(1f, 0.5f));
					break;
				case MotionEvent.ACTION_UP: {
					view.startAnimation(UiUtils.createFadeAnimation(0.5f, 1f));
					if(view.getId() == R.id.side_navigation_bar) {
						final Dialog dialog = Utility.showListDialog(activityRef.get(), menuItems);
						dialog.show();
					}
				}
				break;

				case MotionEvent.ACTION_CANCEL:
					view.startAnimation(UiUtils.createFadeAnimation(0.5f, 1f));
					break;
			}
		} else {
			super.onTouch(view, event);
		}
		return true;
	}

	@Override
	public final void onServerEvent(final int actionResponse) {

		if(postType == 0 && actionResponse == 176) {
			final Message message = mHandler.obtainMessage(1, 3, actionResponse);
			mHandler.sendMessage(message);
		} else if (actionResponse == 1) {
			final Message message = mHandler.obtainMessage(1, 3, actionResponse);
			mHandler.sendMessage(message);
		} else if(actionResponse == 387) {
			final Message message = mHandler.obtainMessage(1, 3, actionResponse);
			mHandler.sendMessage(message);
		} else {
			super.onServerEvent(actionResponse);
		}
	}




	/**
	 * A title-less dialog with a transparent background, placed at the top end, 10 px in and the
	 * action bar height minus 60 px down. Its container's right margin lines it up under the
	 * overflow button: on a 1080 px screen with the button at 980 px, 96 px wide, at density 3,
	 * the margin is 1080 − 980 − 48 − 36 = 16 px and the bottom margin is −6 + 3 = −3 px.
	 */
	private void showOverflowMenu(ToolbarManager actionBarManager) {

		overflowDialog = new Dialog(activityRef.get());
		overflowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		overflowDialog.setContentView(R.layout.ma_overflow_menu_layout);
		overflowDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		overflowDialog.setCanceledOnTouchOutside(true);
		final WindowManager.LayoutParams wmlp = overflowDialog.getWindow().getAttributes();

		wmlp.gravity = Gravity.END | Gravity.TOP;
		wmlp.x = 10;   //x position
		wmlp.y = (int) getResources().getDimension(R.dimen.action_bar_height) - 60;   //y position

		overflowDialog.setOnDismissListener(new PostDialogDismissListener(this));
		View overflow = actionBarManager.findImageButton(R.drawable.ic_overflow);
		int[] location = new int[2];
		overflow.getLocationInWindow(location);
		float x = overflow.getWidth() / 2;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, width - location[0] - (int) x - UiUtils.dpToPixels(activityRef.get(), 12.0F), UiUtils.dpToPixels(activityRef.get(), -2.0F) + 3);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		overflowDialog.findViewById(R.id.calendar_container).setLayoutParams(layoutParams);

		overflowDialog.findViewById(R.id.action_select_mode).setOnClickListener(activityRef.get());
		overflowDialog.findViewById(R.id.action_add).setOnClickListener(activityRef.get());
		overflowDialog.findViewById(R.id.action_select_mode).setOnClickListener(activityRef.get());

		overflowDialog.show();
	}

	private void dismissOverflowMenu() {
		if(overflowDialog != null) {
			overflowDialog.dismiss();
		}
	}


	/**
	 * Closes any sheet already shown under the "bottom" tag, then highlights the row and builds
	 * its actions. When the row has no actions, nothing is shown, but the highlight stays.
	 */
	private void showBottomSheet(int pos) {

		final DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("bottom");
		if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
			dialogFragment.dismiss();
		}


		selectedIndex = pos;
		final Announcement selectedPost = wikiAdapter.getItem(pos);

		wikiAdapter.setSelectedPosition(pos);
		wikiAdapter.notifyItemChanged(pos);

		final List<QueryBuilder> items = new ArrayList<>();

		UiUtils.addActionItems(items, selectedPost, activityRef.get(), false);

		if (items.size()==0) {
			return;
		}

		bottomSheet.setItems(items);
		bottomSheet.setItemClickListener(bottomSheetListener);
		bottomSheet.setDetail(selectedPost);
		bottomSheet.expand();
		Dialog dialog = bottomSheet.getDialog();
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		bottomSheet.show(getSupportFragmentManager(), "bottom");

		if (!selectedPost.permissionsLoaded) {
			bottomSheet.showLoading();
			RequestUtility.fetchWikiPermissions(activityRef.get(), selectedPost, activityRef.get());
		}

		bottomSheet.setOnDismissListener(new PostDialogRefreshListener(PostView.this));
	}

	/**
	 * Passes the page title and link to the share screen, marked as coming from a wiki.
	 */
	void shareDocumentLink(Announcement post) {
		Intent intent = new Intent(activityRef.get(), ShareDocumentLink.class);
		intent.putExtra("fromWiki", true);
		intent.putExtra("wiki_name", post.title);
		intent.putExtra("docLink", post.link);
		launchingActivity = true;
		startActivity(intent);
	}

	/**
	 * The yes button is tagged with the post id, which onClick's yes_btn branch sends to
	 * deleteWikiOrPost. Posts with children get an extra warning line.
	 */
	void showDeleteConfirm(Announcement post) {
		confirmDialog = UiUtils.createTextDialog((Activity) activityRef.get(), null, getString(R.string.delete_wiki_title), getString(R.string.delete_confirm_prefix) + " " + getString(R.string.wiki).toLowerCase() + "?");
		confirmDialog.findViewById(R.id.yes_btn).setTag(post.id);
		// onClick tells the buttons apart by yes_btn and no_btn
		confirmDialog.findViewById(R.id.yes_btn).setOnClickListener((View.OnClickListener) activityRef.get());
		confirmDialog.findViewById(R.id.no_btn).setOnClickListener((View.OnClickListener) activityRef.get());

		if (post.childCount > 0) {
			((TextView) confirmDialog.findViewById(R.id.doc_item_title)).setText(R.string.delete_wiki_children_warning);
			confirmDialog.findViewById(R.id.doc_item_title).setVisibility(View.VISIBLE);
		}

		confirmDialog.show();
	}

	private void dismissDialogs() {
		Utility.hideKeyboard(activityRef.get());
		if(confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}

	/**
	 * With true, all three actions get this activity as listener, with delete colored active. With
	 * false, the adapter's selection is cleared and the listeners removed, so wikiAdapter must
	 * exist.
	 */
	private void setSelectionActions(boolean enabled) {
		if(enabled) {
			findViewById(R.id.action_delete).setOnClickListener(activityRef.get());
			((TextView)findViewById(R.id.action_delete)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.doc_move_folder_name));

			findViewById(R.id.action_select_all).setOnClickListener(activityRef.get());
			((TextView)findViewById(R.id.action_select_all)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.doc_deactive_action));

			findViewById(R.id.action_move).setOnClickListener(activityRef.get());
			((TextView)findViewById(R.id.action_move)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.doc_deactive_action));

		} else {
			wikiAdapter.getSelectedItems().clear();

			findViewById(R.id.action_delete).setOnClickListener(null);
			((TextView)findViewById(R.id.action_delete)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.doc_not_active_text));

			findViewById(R.id.action_select_all).setOnClickListener(null);
			((TextView)findViewById(R.id.action_select_all)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.doc_not_active_text));

			findViewById(R.id.action_move).setOnClickListener(null);
			((TextView)findViewById(R.id.action_move)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.doc_not_active_text));
		}

	}

	/**
	 * Sub-wiki screens only: builds a full-screen popup listing the current folder's cached
	 * ancestors, each opened through PostItemClickListener, and points the leading icon up. When
	 * the current folder is not cached, it returns after inflating the layout.
	 */
	protected final void resetModes() {

		if (isSubWiki) {
			View mainPopupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_dialog_tree_sidenav, null, false);
			mainPopupView.findViewById(R.id.calendar_container).setVisibility(View.GONE);
			mainPopupView.findViewById(R.id.list_container)
					.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_child_bottom));

			Announcement moveLot = ChatDataManager.memberMap.get(currentWikiId);
			ArrayList<Announcement> items = new ArrayList<Announcement>();
			if (moveLot == null) {
				return;
			}
			// Collect the ancestors of the current wiki
			while ((moveLot = ChatDataManager.memberMap.get(moveLot.parentId)) != null) {
				items.add(moveLot);
			}

			Collections.reverse(items);

			// The team is looked up again for the list adapter, from "id" or, failing that, from
			// "team_id".
			currentTeam = ConversationCache2.getInstance().findConversation(getIntent().getStringExtra("id"));
			if(currentTeam == null && getIntent().getStringExtra("team_id") != null && isSubWiki) {
				currentTeam = ConversationCache2.getInstance().findConversation(getIntent().getStringExtra("team_id"));
			}
			FeedListAdapter addapter = new FeedListAdapter(items, currentTeam, postType);
			final ListView docList = (ListView) mainPopupView.findViewById(R.id.document_bottomList);
			docList.setAdapter(addapter);
			docList.setOnItemClickListener(new PostItemClickListener(PostView.this, addapter));

			mainPopupView.findViewById(R.id.main_action_menu).setOnTouchListener(new PostDismissTouchListener(PostView.this));

			treePopup = new PopupWindow(mainPopupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
			treePopup.setOutsideTouchable(true);
			treePopup.setBackgroundDrawable(new BitmapDrawable());

			// A hosted screen may have no toolbar of its own, in which case the parent's toolbar
			// anchors the popup; with neither, the popup is not positioned.
			Toolbar toolbar = actionBarManager.toolbar;
			if(actionBarManager.toolbar == null) {
				toolbar = ((ProjectDetailsView) getParent()).toolbarHelper.toolbar;
			}
			mainPopupView.findViewById(R.id.main_action_menu).setOnClickListener(activityRef.get());

			if(toolbar != null) {
				UiUtils.positionPopup((Context) baseActivityRef.get(), treePopup, mainPopupView, toolbar,
						(int) getResources().getDimension(R.dimen.popup_padding),
						(int) getResources().getDimension(R.dimen.popup_padding));
			}

			if(actionButton != null) {
				actionButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black);
			}
			treePopup.setOnDismissListener(new PostPopupDismissListener(PostView.this));
		}
	}

	/**
	 * Handles OK results from the reader (10001) and the move screen (40001) that carry a
	 * "wikiID". A cached sub page flagged isSubWiki opens in the reader. Any other non-empty id
	 * becomes the current folder and is loaded like a fresh screen. A 10002 result from the reader
	 * refreshes type 3 screens.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 10001 || requestCode == 40001)
				&& resultCode == RESULT_OK && data != null) {

			final String post = data.getStringExtra("wikiID");
			// a sub page picked in the reader's header opens in the reader
			if (data.getBooleanExtra("isSubWiki", false) && ChatDataManager.memberMap.get(post) != null) {
				openPostDetail(ChatDataManager.memberMap.get(post));
			} else if(post != null && !post.isEmpty()) {
				currentWikiId = post;
				isSubWiki = data.getBooleanExtra("isSubWiki", false);
				showEmptyView(1);
				loadCurrentPosts();
				updateActionBar();
				clearSearchText();
				populateChatList();

				refreshIfPending();
			}
		} else if(requestCode == 10001 && resultCode == 10002) {
			if(postType == 3) {
				swipeRefresh.setRefreshing(true);
				onRefresh();
			}
		}
	}

	/**
	 * Sends the same extras as openPostAt's reader branch; when hosted, the parent starts the
	 * reader, so code 10001 returns to the parent.
	 */
	final void openPostDetail(final Announcement post) {
		final Intent intent = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
		intent.putExtra("id", post.id);
		intent.putExtra("type", postType);
		intent.putExtra("projectID", currentTeam != null ? currentTeam.id : "" + post.conversationId);
		intent.putExtra("post_type", postType != 2 && postType != 0 ? "W" : "P");

		final String title = post.title;
		intent.putExtra("headertitle", title == null ? "" : title);
		intent.putExtra("showHeaderBar", true);

		setupPopup();
		if(getParent() != null) {
			((ProjectDetailsView)getParent()).startActivityForResult(intent, 10001);
		} else {
			startActivityForResult(intent, 10001);
		}

		overridePendingTransition(R.anim.slideout_to_left, 0);
	}
}
