/*
 * Shows one level of a MenuItem3 tree as a list or grid, either the ChatDataManager.sentinelOne
 * root or, for temp mode, sentinelTwo, optionally scoped by a project id and optionally embedded
 * in a ProjectDetailsView parent. resetModes reads the intent extras and preferences, builds the
 * views and asks RequestUtility.fetchSitePages for data. Server replies come back through
 * handleServerResponse, which posts uiHandler messages that handleMessage turns into adapter
 * updates, empty text and refresh-spinner changes. When the shown node has no parent, onStart,
 * onPause and onStop register and clear this screen with PushService and ChatDataManager. Taps
 * open news, location or reader screens, and setupPopup marks those moves so onPause keeps
 * isNavigating set.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.AttrIds;
import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.tour.TourController;
import com.ms.engage.tour.TourOverlay;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.DrawerMenuState;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.MenuItem3;
import unnamed.ModelCallback;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.RunListener;

/**
 * Acts as its own click, map-ready, run and item-picker listener, and is passed to the request
 * utilities as the processor that receives responses.
 */
public class CompanyInfoActivity extends EngageBaseActivity	implements View.OnClickListener, MapReadyListener, RunListener, ItemPickerListener {

	SwipeRefreshLayout swipeRefresh;
	private TextView emptyText;
	private ProgressBar progressBar;
	private ImageView addButton;
	/**
	 * Holds the "projectId" extra, so it is null whenever that extra is absent; most branches
	 * below treat null as the unscoped root view.
	 */
	String projectId = "";
	/**
	 * Chooses sentinelTwo over sentinelOne as the shown node and "-2" over "-1" as the list id.
	 */
	boolean isTemp = false;
	private boolean showHeader = true;
	/**
	 * Node whose children feed the adapters; handleMessage can swap in the server's copy of it
	 * when the ids match.
	 */
	MenuItem3 companyInfo;
	EmptyRecyclerView recyclerView;
	private ToolbarManager toolbarHelper;
	private MultiTypeAdapter companyAdapter;
	/**
	 * True after setupPopup marks a deliberate move; onResume and onServiceStartCompleted2 reset
	 * it, and onPause skips asking the parent while it is set.
	 */
	public boolean navigating = false;
	private String headerName;
	private String landingPage = "";
	String bannerUrl;
	LinearLayoutManager layoutManager;
	/**
	 * Decided once in resetModes from the stored server version; it picks between MultiTypeAdapter
	 * with a linear manager and CompanyInfoAdapter with a grid.
	 */
	private boolean useListLayout = true;
	private boolean fromSideNavigation = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Embedded screens have an activity parent and take the embedded theme.
		if(getParent() != null) {
			setTheme(EngageResourceIdsPrimary.embeddedTheme);
		}
		// Builds the screen only when the push service already runs; otherwise setup waits for
		// onServiceStartCompleted2, which also calls resetModes.
		if(PushService.running) {
			resetModes();
		}
	}

	/**
	 * Every listener, adapter and intent here is given activityRef.get() rather than this; the
	 * reference is created in resetModes or onServiceStartCompleted2 before any use.
	 */
	WeakReference<CompanyInfoActivity> activityRef;
	/**
	 * Performs the full setup: reads extras and preferences, may forward a notification, inflates
	 * the layout, picks the node and layout manager, sets loading state, starts a fetch and may
	 * start the tour. Without extras the screen finishes at once.
	 */
	private void resetModes() {

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// Default title, replaced only when the intent carries "headerName".
		headerName = LabelStrings.companyInfoLabel;
		if (extras != null) {
			projectId = extras.getString("projectId");
			if (extras.containsKey("headerName")) {
				headerName = (extras.getString("headerName"));
			}
			if (extras.containsKey("isTemp")) {
				isTemp = extras.getBoolean("isTemp");
			}
			if (extras.containsKey("showHeader")) {
				showHeader = extras.getBoolean("showHeader");
			}

			activityRef = new WeakReference<>(this);

			SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			// "D" is the fallback landing page; the value "I" also changes back handling, drawer
			// closing, the tour and server event 135.
			landingPage = preferences.getString("domain_landing_page","D");
			String sVersion = preferences.getString("mangoapps_current_version","0.0");
			// Version strings are compared numerically, part by part. For example "13.0" or
			// "12.6" selects the list layout and "12.5" selects the grid. With no stored version
			// the default "0.0" selects the grid.
			useListLayout = Utility.compareVersions(sVersion, "12.6") >= 0;
			// Banner URL stored by an earlier successful response in handleServerResponse, or
			// null.
			bannerUrl = preferences.getString(PrefKeys.BANNER_URL, null);
			if (i != null) {
				Bundle b = i.getExtras();
				// After starting the notification target, setup continues below. This screen still
				// exists to return to. isNavigating is set before each start.
				if (b != null && b.containsKey("FROM_NOTIFICATION")) {
					if (b.getBoolean("FROM_NOTIFICATION")) {
						// A feed id wins over chat data; only when it is absent are "unread_count"
						// and the redirect flags considered.
						if (b.containsKey("feedId") && b.getString("feedId") != null) {
							String feedId = b.getString("feedId");
							String from = b.getString("from");
							Intent intent = new Intent(activityRef.get(), FeedDetailsView.class);
							intent.putExtra("feedId", feedId);
							intent.putExtra("FROM_NOTIFICATION", true);
							intent.putExtra("from", from);
							isNavigating = true;
							startActivity(intent);
						} else if (b.containsKey("unread_count")) {
							// A redirect with a conversation id opens that conversation scrolled
							// to the end; any other unread-count notification selects the Chat
							// drawer entry and opens the chat list.
							if (b.containsKey("isRedirect") && b.getBoolean("isRedirect") && b.containsKey("conv_id")) {
								String convID = b.getString("conv_id");
								String colleagueFelixID = b.getString("colleague_felix_id");
								Intent intent = new Intent(activityRef.get(), MAComposeScreen.class);
								intent.putExtra("FROM_NOTIFICATION", true);
								intent.putExtra("SCROLL_TO_END", true);
								intent.putExtra("conv_id", convID);
								intent.putExtra("colleague_felix_id", colleagueFelixID);
								isNavigating = true;
								startActivity(intent);
							} else {
								MenuDrawer.setSelectedIndex(Utility.getMenuIndex("Chat"));
								Utility.refreshMenuSelection();
								isNavigating = true;
								Intent menuIntent = new Intent(contextRef.get(), MAChatListView.class);
								SharedPreferences preferences1 = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences1.edit();
								// The chat list is opened with its filter reset to "all",
								// committed synchronously before the start.
								editor.putString("messenger_filter", getResources().getString(StringIds.messengerFilterAll));
								editor.commit();
								startActivity(menuIntent);
							}
						}
					}
				}
			}
			// Only a true "from_side_navigation" extra routes the layout through the base class's
			// setContentLayout; false or absent uses setContentView.
			if (getIntent().hasExtra("from_side_navigation")) {
				fromSideNavigation = getIntent().getBooleanExtra("from_side_navigation", false);
				if(fromSideNavigation) {
					super.setContentLayout(ResourceIds.companyInfoLayout);
				} else {
					setContentView(ResourceIds.companyInfoLayout);
				}
			} else {
				setContentView(ResourceIds.companyInfoLayout);
			}

			if(!isTemp) {
				companyInfo = ChatDataManager.sentinelOne;

			} else {
				companyInfo = ChatDataManager.sentinelTwo;
			}

			progressBar = (ProgressBar)findViewById(ViewIds2.progressBar);
			emptyText = (TextView)findViewById(ViewIds2.emptyText);
			emptyText.setText("No "+LabelStrings.companyInfoLabel+" Available");
			addButton = (ImageView)findViewById(ViewIds2.addButton);
			// The add button's touches go to onTouch, which animates it and opens the add menu on
			// release.
			addButton.setOnTouchListener(this.activityRef.get());
			SimpleDraweeView bannerImageView = findViewById(ViewIds2.bannerImage);
			// The banner stays hidden during setup.
			bannerImageView.setVisibility(View.GONE);
			if(projectId == null && fromSideNavigation) {
				// coming from navigation list
				String title = companyInfo.toString().equals("") ? LabelStrings.companyInfoLabel : companyInfo.toString();
				onPlaybackAction(title);
			}
			else {
				onPlaybackAction((headerName != null && !headerName.isEmpty()) ? headerName : LabelStrings.companyInfoLabel);
			}

			swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds2.swipeRefresh);
			UiUtils.setupSwipeRefresh(swipeRefresh,this.activityRef.get());

			recyclerView = (EmptyRecyclerView)findViewById(ViewIds2.recyclerView);
			recyclerView.setEmptyView(emptyText);

			// Used only for the grid: 3 columns in portrait, 5 in landscape.
			int spanCount = 3;// Default Portrait
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				spanCount = 5;// Landscape
			} else {
				orientation = getResources().getConfiguration().orientation;
			}

			if(useListLayout)
			{
				layoutManager = new LinearLayoutManager(this.activityRef.get());
				// In list mode the manager built on the previous line is not attached here;
				// UiUtils.setupRecyclerList configures the recycler instead.
				UiUtils.setupRecyclerList(recyclerView, emptyText.getId(), this.activityRef.get(), swipeRefresh);
			}
			else
			{
				layoutManager = new GridLayoutManager(this.activityRef.get(), spanCount);
				recyclerView.setLayoutManager(layoutManager);
			}

			if(swipeRefresh != null)
			{
				swipeRefresh.setEnabled(true);
				recyclerView.addOnScrollListener(new CompanyInfoScrollListener(this));
			}

			// Unscoped views check the shared sentinelOne root; scoped views check the selected
			// node. Cached children show the list at once and build the adapter; an empty node
			// shows the spinner until a response arrives.
			if(projectId== null) {
				if(ChatDataManager.sentinelOne.children.size() > 0) {
					progressBar.setVisibility(View.GONE);
					swipeRefresh.setVisibility(View.VISIBLE);
					checkTermsOfService();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.GONE);
				}
			} else {
				if(companyInfo.children.size() > 0) {
					progressBar.setVisibility(View.GONE);
					swipeRefresh.setVisibility(View.VISIBLE);
					checkTermsOfService();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.GONE);
					addButton.setVisibility(View.GONE);
				}
			}
			// Scoped screens never show the add button when the header is shown.
			if(showHeader) {
				if (projectId != null) {
					addButton.setVisibility(View.GONE);
				}
			}

			// Offline, the spinner is dropped so the empty view shows. Online, a scoped view
			// passes a fresh node with id "-1" or "-2" as the target instead of companyInfo.
			if (Utility.isNetworkAvailable(this.activityRef.get())) {
				int size = companyInfo.children.size();

				MenuItem3 items = projectId != null ? new MenuItem3(getCompanyListId()) : companyInfo;
				RequestUtility.fetchSitePages(companyInfo.id, projectId,  this.activityRef.get(), items, isTemp);
			} else {
				progressBar.setVisibility(View.GONE);
				swipeRefresh.setVisibility(View.VISIBLE);
			}

			swipeRefresh.setOnRefreshListener(new CompanyInfoRefreshListener(this));

			// The tour over the add button runs only for the unscoped view, for app type 7 or the
			// "I" landing page.
			if(EngageApp.loadAppType() == 7 || landingPage.equalsIgnoreCase("I")) {
				if (null == projectId) {
					showTour();
				}
			}

		} else {
			// Setting isNavigating before finish marks the exit as deliberate.
			isNavigating = true;
			finish();
		}

	}

	// Same view setup as in resetModes, without the data loading
	private void setupViews() {
		if (getIntent().hasExtra("from_side_navigation")) {
			fromSideNavigation = getIntent().getBooleanExtra("from_side_navigation", false);
			if(fromSideNavigation) {
				super.setContentLayout(ResourceIds.companyInfoLayout);
			} else {
				setContentView(ResourceIds.companyInfoLayout);
			}
		} else {
			setContentView(ResourceIds.companyInfoLayout);
		}

		if(!isTemp) {
			companyInfo = ChatDataManager.sentinelOne;
		} else {
			companyInfo = ChatDataManager.sentinelTwo;
		}

		progressBar = (ProgressBar)findViewById(ViewIds2.progressBar);
		emptyText = (TextView)findViewById(ViewIds2.emptyText);
		emptyText.setText("No "+LabelStrings.companyInfoLabel+" Available");
		addButton = (ImageView)findViewById(ViewIds2.addButton);
		addButton.setOnTouchListener(this.activityRef.get());
		SimpleDraweeView bannerImageView = findViewById(ViewIds2.bannerImage);
		bannerImageView.setVisibility(View.GONE);
		if(projectId == null && fromSideNavigation) {
			String title = companyInfo.toString().equals("") ? LabelStrings.companyInfoLabel : companyInfo.toString();
			onPlaybackAction(title);
		}
		else {
			onPlaybackAction((headerName != null && !headerName.isEmpty()) ? headerName : LabelStrings.companyInfoLabel);
		}

		swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds2.swipeRefresh);
		UiUtils.setupSwipeRefresh(swipeRefresh,this.activityRef.get());

		recyclerView = (EmptyRecyclerView)findViewById(ViewIds2.recyclerView);
		recyclerView.setEmptyView(emptyText);

		int spanCount = 3;// Default Portrait
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			spanCount = 5;// Landscape
		} else {
			orientation = getResources().getConfiguration().orientation;
		}

		if(useListLayout)
		{
			layoutManager = new LinearLayoutManager(this.activityRef.get());
			UiUtils.setupRecyclerList(recyclerView, emptyText.getId(), this.activityRef.get(), swipeRefresh);
		}
		else
		{
			layoutManager = new GridLayoutManager(this.activityRef.get(), spanCount);
			recyclerView.setLayoutManager(layoutManager);
		}

		if(swipeRefresh != null)
		{
			swipeRefresh.setEnabled(true);
			recyclerView.addOnScrollListener(new CompanyInfoScrollListener(this));
		}
	}

	/**
	 * Sizes and shows the banner from bannerUrl. With "height" and "width" query parameters the
	 * height becomes that many dp and the aspect ratio width over height, so height=100, width=400
	 * gives ratio 4.0. Without both, the height is 50 dp. Non-numeric values make Integer.parseInt
	 * throw. A null or empty URL hides the banner.
	 */
	private void setBannerImage() {
		getLocalClassName();
		new StringBuilder("setBannerImage: ").append(bannerUrl);
		SimpleDraweeView bannerImageView = findViewById(ViewIds2.bannerImage);
		if (bannerUrl != null && !bannerUrl.isEmpty()) {
			HashMap<String, String> params = Utility.getUrlQueryParams(bannerUrl);
			String height = params.get("height");
			String width = params.get("width");
			bannerImageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			if (height != null && !height.isEmpty() && width != null && !width.isEmpty()) {
				int imageHeight = Integer.parseInt(height);
				int imageWidth = Integer.parseInt(width);
				int heightPx = UiUtils.dpToPx(this.activityRef.get(), imageHeight);
				int bannerHeight = heightPx > UiUtils.floatDpToPx(this.activityRef.get(), 50.0f)
						&& heightPx < UiUtils.floatDpToPx(this.activityRef.get(), 50.0f)
						? UiUtils.floatDpToPx(this.activityRef.get(), 50.0f) : heightPx;
				bannerImageView.getLayoutParams().height = bannerHeight;
				bannerImageView.setAspectRatio((float) imageWidth / imageHeight);
				bannerImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			} else {
				bannerImageView.getLayoutParams().height = UiUtils.floatDpToPx(this.activityRef.get(), 50.0f);
			}
			bannerImageView.setImageURI(bannerUrl);
			bannerImageView.setVisibility(View.VISIBLE);
			return;
		}
		bannerImageView.setVisibility(View.GONE);
	}

	/**
	 * Builds a new ToolbarManager each call. Embedded screens hide the action bar and stop there.
	 * The unscoped side-navigation view gets a drawer title and menu listener built from
	 * DrawerMenuState.items; every other case gets a back arrow. onServerEvent 135 calls this
	 * again to retitle.
	 */
	private void onPlaybackAction(String title) {
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		this.toolbarHelper = new ToolbarManager(this.activityRef.get(), toolbar);
		if (getParent() != null && getSupportActionBar() != null) {
			getSupportActionBar().hide();
			return;
		}
		this.toolbarHelper.resetToolbar();
		if (projectId == null && this.fromSideNavigation) {
			this.toolbarHelper.setTitleWithDrawer(title, (AppCompatActivity) this);
			int unreadCount = ChatDataManager.unreadCount;
			DrawerMenuState.refresh();
			this.toolbarHelper.setMenuClickListener(this.activityRef.get(), DrawerMenuState.items);
		} else {
			this.toolbarHelper.setTitleWithBack(title, this, true);
		}
		this.toolbarHelper.setToolbarColor(ColorIds.toolbarColor);
	}

	/**
	 * One tour step anchored at the bottom right of the add button; the overlay is created with
	 * the key "feeds".
	 */
	private void showTour()
	{
		final TourController controller = new TourController(activityRef.get());
		controller.init();
		TourOverlay mTourOverlay = new TourOverlay(activityRef.get(), "feeds");
		mTourOverlay.setController(controller);
		mTourOverlay.addStep(addButton,
				getString(StringIds.tourAddTitle),
				getString(StringIds.tourAddMessage),
				Gravity.BOTTOM | Gravity.RIGHT);
		mTourOverlay.start();
	}

	/**
	 * Rebuilds the whole screen once the service is ready, then refreshes the adapter from the
	 * selected node.
	 */
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		if(activityRef == null || activityRef.get() ==null) {
			activityRef = new WeakReference<>(this);
		}
		resetModes();
		// This reselects the root by isTemp again, unless companyInfo is set and its children list
		// is null.
		if(companyInfo == null || companyInfo.children != null) {
			if(!isTemp) {
				companyInfo = ChatDataManager.sentinelOne;

			} else {
				companyInfo = ChatDataManager.sentinelTwo;
			}
		}
		// Registers the push listeners for the root only after companyInfo has been chosen, since
		// refreshPushState checks companyInfo.parent.
		refreshPushState();
		navigating = false;
		updateAdapter();
	}

	@Override
	public final void onServerEvent(int flag) {
		if(flag == 135) {
			if(landingPage.equalsIgnoreCase("I")) {
				// Sends arg1 135, which handleMessage turns into a title refresh and
				// onLandingPageUpdated(true).
				Message msg = uiHandler.obtainMessage(1, flag, 3);
				uiHandler.sendMessage(msg);
				Utility.refreshHomeScreen(this.activityRef.get());
			}
			else{
				super.onServerEvent(flag);
			}
		} else if(flag == 69) {
			// Sends arg1 3 with arg2 69, which handleMessage uses to refresh the "-1" list.
			Message msg = uiHandler.obtainMessage(1, 3, flag);
			uiHandler.sendMessage(msg);
		} else {
			super.onServerEvent(flag);
		}
	}

	@Override
	public final void onHalt() {

		// Only the root node, which has no parent, refreshes the drawer menu; handleMessage does this
		// on what 2 with arg1 -133.
		if(companyInfo != null && companyInfo.parent == null) {
			if(uiHandler != null) {
				Message msg = uiHandler.obtainMessage(2, -133, -133);
				uiHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected final void loadFeedsFromServer() {
		MenuItem3 items = projectId != null ? new MenuItem3(getCompanyListId()) : companyInfo;
		RequestUtility.fetchSitePages(companyInfo.id, projectId,  this.activityRef.get(), items, isTemp);
	}

	/**
	 * "-1" for the normal list and "-2" for temp mode; handleMessage acts on event 69 only while
	 * the shown node's id is "-1".
	 */
	final String getCompanyListId() {
		return (!isTemp ? "-1" : "-2");
	}

	@Override
	protected void onPause() {
		// setupPopup sets navigating before deliberate moves. Otherwise, when embedded, the
		// parent's isChildNavigating decides isNavigating. The local variable shadows the
		// field.
		if(!navigating) {
			if (getParent() != null) {
				// ProjectDetailsView.resetModes returning true clears isNavigating; false sets it.
				boolean navigating = ((ProjectDetailsView) getParent()).resetModes();
				if (navigating) {
					isNavigating = false;
				} else {
					isNavigating = true;
				}
			} 
		}

		super.onPause();
		// Only the root node drops the got-IM listener while paused; refreshPushState restores it
		// on the next start or service start.
		if(companyInfo != null && companyInfo.parent == null) {
			PushService mApp = PushService.getInstance();
			if (mApp != null) {
				mApp.setGotImListener((ModelCallback) null);

			}
		}

	}

	@Override
	protected void onStart() {

		super.onStart();
		refreshPushState();
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Stopping clears the presence handler but keeps this screen registered as the IM
		// listener.
		if(companyInfo != null && companyInfo.parent == null) {
			PushService mApp = PushService.getInstance();
			if (mApp != null) {
				ChatDataManager.presenceHandler = null;
				mApp.setImListener((MapReadyListener) this.activityRef.get());
			}
		}

	}

	/**
	 * Registers this screen as PushService's IM listener, got-IM listener and ChatDataManager's
	 * presence handler, only for a root node while the service runs. For the "I" landing page it
	 * also closes the drawer when its state is 8 or 4.
	 */
	private void refreshPushState() {

		if(companyInfo != null && companyInfo.parent == null) {
			if(PushService.running) {
				PushService mApp = PushService.getInstance();
				if (mApp != null) {
					ChatDataManager.presenceHandler = this.activityRef.get();
					mApp.imListener = this.activityRef.get();
					mApp.setGotImListener((ModelCallback) this.activityRef.get());
				}
			}

		}

		if(landingPage.equalsIgnoreCase("I") && (this.activityRef.get() != null) && (drawer != null)) {
			int type = drawer.getDrawerState();
			if(type == 8 || type == 4) {
				drawer.closeMenu();
			}
		}
	}

	@Override
	protected void onResume() {

		// Clears the deliberate-move flag so the next onPause asks the parent again.
		navigating = false;
		super.onResume();
	}

	/**
	 * List mode reuses the existing MultiTypeAdapter by handing it the current children, or builds
	 * one when none exists yet. Grid mode always replaces the adapter with a new
	 * CompanyInfoAdapter.
	 */
	private void updateAdapter() {
		if (useListLayout) {
			if (companyAdapter != null)  {
				companyAdapter.setItems(companyInfo.children);
			} else {
				checkTermsOfService();
			}
		} else {

			CompanyInfoAdapter adapter = new CompanyInfoAdapter(this.activityRef.get(),companyInfo.children , ResourceIds.companyInfoItemLayout);
			recyclerView.setAdapter(adapter);

		}
	}

	/**
	 * Builds and attaches a fresh adapter over companyInfo.children, and replaces any earlier one.
	 * Project-scoped lists, with a non-null and non-empty projectId, get load-more disabled.
	 */
	private void checkTermsOfService() {
		int s = ChatDataManager.sentinelOne.children.size();
		if (useListLayout) {
			companyAdapter = new MultiTypeAdapter(this.activityRef.get(), companyInfo.children);
			if(this.projectId != null && !this.projectId.isEmpty())
			{
				companyAdapter.disableLoadMore();
			}
			recyclerView.setAdapter(companyAdapter);
		} else {
			CompanyInfoAdapter adapter = new CompanyInfoAdapter(this.activityRef.get(), companyInfo.children, ResourceIds.companyInfoItemLayout);
			recyclerView.setAdapter(adapter);
		}
	}
	
	@Override
	public final Response2 handleServerResponse(HttpRequest2 httpRequest2) {

		Response2 response = super.handleServerResponse(httpRequest2);
		// The request id is taken from the request's size field. The switches below and in
		// handleMessage key on that value.
		int HttpRequestId = httpRequest2.requestCode;
		String strResponse = response.body;

		if (!response.fromCache) {
			// On failure the server text, if any, is posted as what -1 and the spinner is stopped;
			// for 330, 327 and 328 the list is also made visible so the spinner does not hide it.
			if (response.failed) {
				// Show Message
				if (strResponse != null && strResponse.trim().length() > 0) {
					Message msg = uiHandler.obtainMessage(-1, 0, 0, strResponse);
					uiHandler.sendMessage(msg);
				}
				switch (HttpRequestId) {
					case 330:
					case 327:
					case 328:
						swipeRefresh.setVisibility(View.VISIBLE);
						swipeRefresh.setRefreshing(false);
						break;
					case 69:
						if (swipeRefresh != null) {
							swipeRefresh.setRefreshing(false);
						}
						break;
				}
			} else {
				// Each live success overwrites the stored banner URL with the response header,
				// even when that header is absent and the value is null.
				bannerUrl = (String)response.headers.get(PrefKeys.BANNER_URL);
				SharedPreferences sp = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(PrefKeys.BANNER_URL, bannerUrl);
				editor.commit();
				switch (HttpRequestId) {
					case 330:
					case 327:
					case 328:
					case 324:
						// Routed to handleMessage as what 1, arg1 3, with the id in arg2 and the
						// request tag as obj. For 330, 327 and 328, that tag must be a HashMap
						// holding a "parent" MenuItem3.
						Message msg = uiHandler.obtainMessage(1, 3, HttpRequestId, httpRequest2.tag);
						uiHandler.sendMessage(msg);
						break;
				}
			}
		} else {
			// A cached failure posts what 2 with arg1 -149 and stops the refresh spinner.
			if (response.failed) {
				Message emptyTextMsg = uiHandler.obtainMessage(2, -149, -149);
				uiHandler.sendMessage(emptyTextMsg);
				if (swipeRefresh != null) {
					swipeRefresh.setRefreshing(false);
				}
			}
		}

		return response;
	}

	
	/**
	 * Opens the reader for one page with request code 10001, so onActivityResult can reopen a sub
	 * page chosen there. The scale-up animation grows from the tapped view's bounds. If options
	 * are unavailable or the animated start throws, a plain start with the scale transition is
	 * used instead.
	 */
	private void openPostDetail(String id, String displayTitle, boolean hasSubpage, View view) {
		Intent intent = new Intent(this.activityRef.get(),NewReaderPostDetailActivity.class);
		intent.putExtra("id",id);
		intent.putExtra("projectID", projectId);
		intent.putExtra("hasSubpage", hasSubpage);
		intent.putExtra("post_type", "C");
		intent.putExtra("headertitle", displayTitle);
		intent.putExtra("showHeaderBar",true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Marks the move before starting, so the coming onPause keeps isNavigating set.
		setupPopup();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			ActivityOptions options = ActivityOptions
					.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
			if(options != null && options.toBundle() != null) {
				try {
					startActivityForResult(intent, 10001, options.toBundle());
				} catch (Exception e) {
					startActivityForResult(intent, 10001);
					this.overridePendingTransition(AttrIds.scaleEnterAnim, AttrIds.scaleExitAnim);
				}
			} else {
				startActivityForResult(intent, 10001);
				this.overridePendingTransition(AttrIds.scaleEnterAnim, AttrIds.scaleExitAnim);
			}
		}
		else {
			startActivityForResult(intent, 10001);
			this.overridePendingTransition(AttrIds.scaleEnterAnim, AttrIds.scaleExitAnim);
		}
	}

	/**
	 * Chooses the target by the item's flags in order: flagged opens the news screen, selected
	 * opens the location screen, and any other item opens the reader, only while the shown node
	 * has children.
	 */
	public final void onCompanyClicked(MenuItem3 menuItem, View view) {
		
		 if(menuItem.flagged) {
			 Intent intent = new Intent(this.activityRef.get(),CompanyNewsScreen.class);
			 // The news screen's label is a shared static, set to the tapped item's title before
			 // the start.
			 LabelStrings.companyNewsLabel = menuItem.title;
				intent.putExtra("id", menuItem.id);
				setupPopup();
				startActivityForResult(intent,10100);
		 }
		 else if(menuItem.selected) {
			 Intent intent = new Intent(this.activityRef.get(),LocationScreen.class);
				intent.putExtra("id", menuItem.id);
				intent.putExtra("name", menuItem.title);
				setupPopup();
				startActivityForResult(intent,10100);
		 }
		 else { 
			 if(companyInfo != null && companyInfo.children.size()> 0) {
					if(menuItem != null) {
						// Links the tapped child back to the shown node before opening it; its
						// collapsed flag is passed on as hasSubpage.
						menuItem.parent = companyInfo;
						openPostDetail(menuItem.id, menuItem.displayTitle, menuItem.collapsed, view);
					}
			 }
		 }
  	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the menu button and the menu icon toggle the drawer; other views go to the base
		// handler.
		if(id == ViewIds2.menuButton || id == ViewIds2.menuIcon) {
			if (null != drawer) {
				drawer.toggleMenu();
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		if (arg0 == KeyEvent.KEYCODE_BACK) {
			if (null != drawer) {
				int type = drawer.getDrawerState();
				// An open drawer, state 8 or 4, takes the back press first and keeps the screen.
				if(type == 8 || type == 4) {
					drawer.closeMenu();
					return true;
				}
			}

			return handleBackPress();
		} else {
			return super.onKeyDown(arg0, arg1);
		}

	}

	/**
	 * Always finishes and consumes the key. The root view restores the drawer selection to the
	 * stored landing page index unless the landing page is "I"; a scoped view also asks the parent
	 * ProjectDetailsView to close.
	 */
	private boolean handleBackPress() {
		if(projectId == null) {
			SharedPreferences sp = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			if(!sp.getString("domain_landing_page", "D").equalsIgnoreCase("I")) {
				MenuDrawer.setSelectedIndex(sp.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX));
				Utility.refreshMenuSelection();
				setupPopup();
			}
		} else {
			setupPopup();
			if(getParent() != null) {
				((ProjectDetailsView) getParent()).closeScreen();
			}
		}

		finish();
		return (true);
	}
	
	/**
	 * Marks a deliberate move for both this screen and an embedded parent, so onPause leaves
	 * isNavigating set.
	 */
	public final void setupPopup() {
		navigating = true;
		isNavigating = true;
		if(getParent() != null) {
			((ProjectDetailsView) getParent()).isNavigating = true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		if (drawer != null) {
			// The home button opens the drawer only when the shared root is shown; deeper nodes
			// act like back, and without a drawer the screen just finishes.
			if (companyInfo == ChatDataManager.sentinelOne) {
				drawer.toggleMenu();
			} else {
				handleBackPress();
			}
		} else {
			setupPopup();
			finish();
		}
		return true;
	}

	@Override
	public final void handleMessage(Message message) {
		// Dispatch on what 1: arg1 4 shows obj as a toast, arg1 3 handles request or event results
		// keyed by arg2, and arg1 135 applies the landing page update.
		if (message.what == 1) {
			if (message.arg1 == 4) {
				String text = (String) message.obj;
				if (text != null && text.trim().length() > 0) {
					Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				}
			} else if (message.arg1 == 3) {
				if (message.arg2 != 330 && message.arg2 != 327 && message.arg2 != 328) {
					if (message.arg2 == 69) {
						if (companyInfo != null && companyInfo.id.equals("-1")) {
							if (companyInfo.children != null && companyInfo.children.size() != 0) {
								updateAdapter();
								swipeRefresh.setVisibility(View.VISIBLE);
							} else {
								updateAdapter();
								emptyText.setText(String.format(getString(StringIds.noItemsAvailable), LabelStrings.companyInfoLabel));
							}
						}
					} else if (message.arg2 == 324) {
						if (companyAdapter != null) {
							companyAdapter.notifyDataSetChanged();
						}
					} else {
						super.handleMessage(message);
					}
				} else {
					// For 330, 327 and 328 obj must be a HashMap with a "parent" MenuItem3; a
					// reply for a node other than the shown one only stops the spinner.
					HashMap result = (HashMap) message.obj;
					MenuItem3 serverParent = (MenuItem3) result.get("parent");
					new StringBuilder("server parent").append(serverParent);
					if (message.arg2 == 330 && useListLayout) {
						RequestProcessor processor = this.activityRef.get();
						// A 330 success in list mode also requests post feeds with arguments 0 and
						// 2.
						RequestUtility.fetchPostFeeds(processor, 0, 2, null);
					}
					if (companyInfo != null && companyInfo.id.equals(serverParent.id)) {
						companyInfo = (MenuItem3) result.get("parent");
						if (companyInfo.children != null && companyInfo.children.size() != 0) {
							updateAdapter();
							progressBar.setVisibility(View.GONE);
							swipeRefresh.setVisibility(View.VISIBLE);
						} else {
							progressBar.setVisibility(View.GONE);
							updateAdapter();
							// 328 uses the company items label in the empty text; 330 and 327 use
							// the company info label.
							if (message.arg2 == 328) {
								emptyText.setText(String.format(getString(StringIds.noItemsAvailable), getString(StringIds.companyItemsLabel)));
							} else {
								emptyText.setText(String.format(getString(StringIds.noItemsAvailable), LabelStrings.companyInfoLabel));
							}
							swipeRefresh.setVisibility(View.VISIBLE);
						}
					}
					swipeRefresh.setRefreshing(false);
				}
			}
			if (message.arg1 == 135) {
				if (landingPage.equalsIgnoreCase("I")) {
					onPlaybackAction(LabelStrings.companyInfoLabel);
					onLandingPageUpdated(true);
					return;
				}
				onLandingPageUpdated(false);
				return;
			}
			// Every what-1 message except 135 also reaches super.handleMessage after the branches
			// above, including the arg1 3 messages already handled.
			super.handleMessage(message);
			return;
		}
		if (message.what == 2) {
			// Refreshes the drawer items only with a toolbar, a shown header and no project; the
			// menu adapter is notified when one exists. Other what-2 messages, such as -149 from a
			// cached failure, go to the base class.
			if (message.arg1 == -133) {
				if (this.toolbarHelper != null && showHeader && projectId == null) {
					int unreadCount = ChatDataManager.unreadCount;
					DrawerMenuState.refresh();
					this.toolbarHelper.setMenuClickListener(this.activityRef.get(), DrawerMenuState.items);
					if (menuAdapter != null) {
						menuAdapter.notifyDataSetChanged();
						return;
					}
				}
			} else {
				super.handleMessage(message);
			}
		}
	}

	@Override
	public final void onParams(HashMap map) {
		new StringBuilder("gotPush - begin -").append(map);
		if (map != null && map.size() > 0 && map.containsKey("pushType")) {
			int pushType = (Integer) map.get("pushType");
			if (pushType == 1 || pushType == 3 || pushType == 5) {
				handlePushType(pushType);
			}
		}
	}

	/**
	 * Copies the add-menu options from Utility into a mutable list.
	 */
	private ArrayList<String> populateNotificationList() {

		String[] phonestatusList = Utility.getAddMenuOptions(this.activityRef.get());
		return new ArrayList<>(Arrays.asList(phonestatusList));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only after view setup, which sets swipeRefresh: rebuilds and attaches the layout
		// manager, with a grid of 3 columns in portrait or 5 in landscape.
		if(null != swipeRefresh) {

			int spanCount = 3;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				spanCount = 5;
			}
			if(useListLayout)
			{
				layoutManager = new LinearLayoutManager(this.activityRef.get());
			}
			else
			{
				layoutManager = new GridLayoutManager(this.activityRef.get(), spanCount);
			}
			recyclerView.setLayoutManager(layoutManager);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 10002 refreshes the list adapter whatever the request code was, and takes
		// priority over the reader case.
		if(resultCode==10002 && companyAdapter != null)
		{
			companyAdapter.notifyDataSetChanged();
		}
		else if(requestCode == 10001 && resultCode == RESULT_OK && data != null && data.getStringExtra("wikiID") != null)
		{
			// a sub page picked in the reader's header opens in the reader
			openPostDetail(data.getStringExtra("wikiID"), data.getStringExtra("headertitle"), data.getBooleanExtra("hasSubpage", false), recyclerView);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Same notification routing as in resetModes, but each branch returns after starting its
	 * target.
	 */
	private void handleNotificationIntent(Intent intent) {
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null && b.containsKey("FROM_NOTIFICATION") && b.getBoolean("FROM_NOTIFICATION")) {
				if (b.containsKey("feedId") && b.getString("feedId") != null) {
					String feedId = b.getString("feedId");
					String from = b.getString("from");
					Intent feedIntent = new Intent(activityRef.get(), FeedDetailsView.class);
					feedIntent.putExtra("feedId", feedId);
					feedIntent.putExtra("FROM_NOTIFICATION", true);
					feedIntent.putExtra("from", from);
					isNavigating = true;
					startActivity(feedIntent);
					return;
				}
				if (b.containsKey("unread_count")) {
					if (b.containsKey("isRedirect") && b.getBoolean("isRedirect") && b.containsKey("conv_id")) {
						String convID = b.getString("conv_id");
						String colleagueFelixID = b.getString("colleague_felix_id");
						Intent composeIntent = new Intent(activityRef.get(), MAComposeScreen.class);
						composeIntent.putExtra("FROM_NOTIFICATION", true);
						composeIntent.putExtra("SCROLL_TO_END", true);
						composeIntent.putExtra("conv_id", convID);
						composeIntent.putExtra("colleague_felix_id", colleagueFelixID);
						isNavigating = true;
						startActivity(composeIntent);
						return;
					}
					MenuDrawer.setSelectedIndex(Utility.getMenuIndex("Chat"));
					Utility.refreshMenuSelection();
					isNavigating = true;
					Intent menuIntent = new Intent(contextRef.get(), MAChatListView.class);
					SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
					editor.putString("messenger_filter", getResources().getString(StringIds.messengerFilterAll));
					editor.commit();
					startActivity(menuIntent);
				}
			}
		}
	}

	@Override
	public final void onRun() {
	}

	@Override
	public final void onIndexChanged(int which) {
		setupPopup();
		switch (which) {
			case 0:
				Intent intent = new Intent(this.activityRef.get(),CompanyNewsScreen.class);
				intent.putExtra("from_side_navigation", true);
				startActivity(intent);
				break;
			case 1:
				Intent info = new Intent(this.activityRef.get(),CompanyInfoActivity.class);
				info.putExtra("from_side_navigation", true);
				startActivity(info);
				break;
		}
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	public final void onTextSelected(String selectedText) {

	}

		@Override
		public final void onTextEntered(String value) {
			// Shows a single-choice dialog of the news and info labels with the entry equal to
			// value preselected; indexOf gives -1 when nothing matches, so no entry is checked.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get());

			builder.setIcon(0);

			final String[] singleOptions = {LabelStrings.companyNewsLabel, LabelStrings.companyInfoLabel};
			ArrayList<String> singleItems = new ArrayList<>(Arrays.asList(singleOptions));
			int selectedItem = singleItems.indexOf(value);

			DialogInterface.OnClickListener singleChoiceDialogListener = new CompanyInfoDialogListener(this, selectedItem);

			builder.setSingleChoiceItems(singleOptions, selectedItem, singleChoiceDialogListener);
			AlertDialog dialog = builder.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
		}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		// The add button dims to half opacity on press and comes back on release or cancel; only a
		// release opens the add menu. Every touch reports as consumed, including those passed to
		// the base class.
		if (id == ViewIds2.addButton) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Animation scaleAnimation = UiUtils.createFadeAnimation(1f, 0.5f);
					v.startAnimation(scaleAnimation);
					break;
				case MotionEvent.ACTION_UP:
					scaleAnimation = UiUtils.createFadeAnimation(0.5f, 1f);
					v.startAnimation(scaleAnimation);
					if (v.getId() == ViewIds2.addButton) {
						handlePressEvent();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					scaleAnimation = UiUtils.createFadeAnimation(0.5f, 1f);
					v.startAnimation(scaleAnimation);
					break;
			}
		} else {
			super.onTouch(v, event);
		}
		return true;
	}

	/**
	 * Builds the add menu from Utility's options and shows the dialog at once.
	 */
	private void handlePressEvent()
	{
		String[] phonestatusList = Utility.getAddMenuOptions(this.activityRef.get());
		ArrayList<String> notificationList = new ArrayList<>(Arrays.asList(phonestatusList));
		Utility.createAddMenuDialog((Activity) this.activityRef.get(), notificationList).show();
	}

}
