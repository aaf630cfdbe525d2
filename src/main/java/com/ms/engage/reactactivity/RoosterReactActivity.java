/*
 * Hosts a React Native screen, chosen by the "screenType" intent extra, inside the app's base
 * activity frame: schedule, calendar, search, project calendar and the event or reminder editors.
 * onCreate sets up the toolbar for that screen type, builds a ReactInstanceManager, fills a launch
 * bundle with session, user, theme, permission and team data, copies the session cookie into the
 * WebView cookie store and starts the "RoosterApp" component. Lifecycle, back-key and
 * activity-result callbacks are forwarded to the React instance. Picker results and filter changes
 * go out as local broadcasts with action "my-custom-event". The add button opens an option dialog
 * or starts this same activity again in create-event or set-reminder mode.
 */
package com.ms.engage.reactactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.ms.engage.ColorIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.Engage;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.AddCoworkerScreen;
import com.ms.engage.ui.DialogFragmentHelper;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.HttpRequest2;
import unnamed.ItemPickerListener;
import unnamed.LabelStrings;
import unnamed.PageItem;
import unnamed.Response2;
import unnamed.RunListener;

public class RoosterReactActivity extends EngageBaseActivity implements View.OnClickListener, DefaultHardwareBackBtnHandler, RunListener, ItemPickerListener {

	private static final int STATE_CREATED       = 1;
	public static final int STATE_ACTIVE      = 2;
	public static final int STATE_INITIAL     = 0;
	public static final int STATE_PAUSED      = 3;
	public static final int STATE_STOPPED     = 4;
	public static final int STATE_DESTROYED   = 5;

	/**
	 * Most toolbar, listener and intent calls below take this activity through get(). While the
	 * activity is alive, get() returns this.
	 */
	WeakReference<RoosterReactActivity> activityRef;
	public ToolbarManager actionBar;
	String screenType;
	Dialog optionDialog;
	ReactRootView reactRootView;
	private ReactInstanceManager reactInstanceManager;
	/**
	 * Given to the React builder as its initial state. onResume sets it to RESUMED and onPause
	 * sets it back to BEFORE_RESUME.
	 */
	private LifecycleState lifecycleState = LifecycleState.BEFORE_RESUME;
	/**
	 * Index of the selected calendar filter. It is read from the "calendar_filter" preference in
	 * onCreate and saved again in onIndexChanged. setupPopup maps 0 to 4 to named labels and any
	 * other value to the "other" label.
	 */
	private int calendarFilter = 0;
	private final String logTag = RoosterReactActivity.class.getSimpleName();
	public boolean calendarMode = false;
	/**
	 * Starts true if either event permission is granted. onCreate forces it true for servers older
	 * than 12.92. onClick checks it before starting the create-event or set-reminder screens.
	 */
	boolean isProjectEvent   = false, isLatestServer = false, canCreateEvents = Engage.canCreatePrivateEvent || Engage.canCreatePublicEvent;
	/**
	 * Read from the intent in onCreate. Only project-calendar screens forward them when they start
	 * a create-event screen.
	 */
	String convId = "", convName = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A parent activity means this screen is embedded in another one. It then gets the child
		// theme, and the support action bar is hidden further down.
		if(getParent()!=null){
			setTheme(EngageResourceIdsPrimary.child_theme);
		}

		activityRef = new WeakReference<>(this);
		isProjectEvent = false;

		Intent oIntent = getIntent();
		// Every screen-type branch below calls a method on this value. "rooster", "calendar" and
		// "search" are matched without trimming, while the later names are trimmed first.
		screenType = oIntent.getStringExtra("screenType");
		String eventId = oIntent.getStringExtra("eventID");
		String organizerName = oIntent.getStringExtra("OrganizerName");
		convId = oIntent.getStringExtra("conv_id");
		convName = oIntent.getStringExtra("conv_name");

		// requestWindowFeature must run before any content view is set, so the search screen's
		// no-title flag is applied here, ahead of the layout call.
		if(screenType.equalsIgnoreCase("search"))
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The three top-level screens place their layout inside the base class drawer. Other
		// screens set it as plain content and have no drawer.
		if(screenType.equalsIgnoreCase("rooster") || screenType.equalsIgnoreCase("calendar") || screenType.equalsIgnoreCase("search")){
			super.setDrawerContentView(ResourceIds.rooster_react_layout);
			// One second after creation, credentials are reloaded from the private preferences
			// through DelayedSetupTask.
			new Handler().postDelayed(new DelayedSetupTask(this), 1000);
		} else {
			setContentView(ResourceIds.rooster_react_layout);
		}

		Toolbar mToolbar = (Toolbar)findViewById(ViewIds2.toolbar);
		actionBar = new ToolbarManager(activityRef.get(), mToolbar);

		if (getParent() != null && getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		if(screenType.equalsIgnoreCase("rooster")){
			calendarMode = false;
			actionBar.setTitle(LabelStrings.scheduleLabel,(AppCompatActivity)activityRef.get());
			// The schedule screen shows a cart badge with the current ConversationCache counter.
			// handleMessage refreshes it after onHalt.
			actionBar.setCartBadge(activityRef.get(),ConversationCache.counter);
		} else if(screenType.equalsIgnoreCase("calendar")){
			calendarMode = true;
			// The filter defaults to 0 (all) when the preference is unset. setupPopup then
			// replaces the plain title with a filter dropdown and an add button.
			calendarFilter = RoosterReactActivity.this.getSharedPreferences(PrefKeys.PREFERENCES_NAME, 0).getInt("calendar_filter",0);
			setupPopup();
		}else if(screenType.equalsIgnoreCase("search")){
			calendarMode = false;
			actionBar.hideActionBar();
		}else if(screenType.trim().equalsIgnoreCase("eventedit")){
			actionBar.setTitleWithBack(getString(StringIds.edit_event),(AppCompatActivity)activityRef.get(),true);
		} else if(screenType.trim().equalsIgnoreCase("reminderedit")){
			actionBar.setTitleWithBack(getString(StringIds.edit_reminder),(AppCompatActivity)activityRef.get(),true);
		} else if(screenType.trim().equalsIgnoreCase("createevent")){
			actionBar.setTitleWithBack(getString(StringIds.new_event),(AppCompatActivity)activityRef.get(),true);
		} else if(screenType.trim().equalsIgnoreCase("setreminder")) {
			actionBar.setTitleWithBack(getString(StringIds.set_reminder), (AppCompatActivity) activityRef.get(), true);
		}else if(screenType.trim().equalsIgnoreCase("calendarproject")) {
			actionBar.setTitleWithBack(getString(StringIds.project_calendar), (AppCompatActivity) activityRef.get(), true);
			// This flag makes the add button start the create-event screen directly with this
			// conversation's id and name, instead of showing the option dialog.
			isProjectEvent   = true;
			actionBar.addImageButton(ViewIds.add_icon, ViewIds.add_icon, (View.OnClickListener)activityRef.get());
		}else{
			actionBar.setTitleWithBack(getString(StringIds.event_details),(AppCompatActivity)activityRef.get(),true);
		}

		// On API 23 and later, the system overlay-permission settings screen is opened if the
		// permission is missing. The setup below still runs in either case.
		if((Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activityRef.get()))) {    //Android 6.0
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			startActivity(intent);
		}

		SharedPreferences prefSettings = getSharedPreferences(PrefKeys.PREFERENCES_NAME, 0);
		// Without a stored version the default is "0.0". That compares below "12.92", so
		// isLatestServer is false and canCreateEvents becomes true.
		String strCurrentVersion = prefSettings.getString("mangoapps_current_version", "0.0");
		// The parts are compared as numbers; for example, "13.0" and "12.100" count as at least
		// "12.92".
		isLatestServer = (Utility.compareVersions(strCurrentVersion, "12.92") >= 0);
		// On older servers the event permission flags are not applied. Create and reminder actions
		// are always allowed, and showOptionDialog skips disabling the create option.
		if(!isLatestServer) canCreateEvents = true;

		reactRootView = (ReactRootView) findViewById(ViewIds2.react_root_view);
		// Loads the bundled "index.android.bundle" asset with developer support off and registers
		// three packages. The initial state is BEFORE_RESUME because onResume has not run yet.
		reactInstanceManager = ReactInstanceManager.builder()
				.setApplication(RoosterReactActivity.this.getApplication())
				.setBundleAssetName("index.android.bundle")
				.setJSMainModulePath("index")
				.addPackage(new MainReactPackage())
				.addPackage(new RoosterPackage())
				.addPackage(new OrientationPackage())
				.setUseDeveloperSupport(false)
				.setInitialLifecycleState(lifecycleState)
				.build();

		// Launch properties for the JavaScript app. The key names are read on that side, so
		// renaming one breaks the screen.
		Bundle bundle = new Bundle();
		bundle.putString("mangocookie", Utility.getSessionCookie());
		bundle.putString("mangouserID", Engage.userId);
		bundle.putString("mangodomainURL", "https://"+Engage.domain+"."+Engage.serverUrl);
		bundle.putString("screenType", screenType);
		bundle.putString("localeinfo", Utility.getLocaleInfo(activityRef.get()));
		// For a color string stored as #AARRGGBB, substring(3) drops the '#' and the alpha pair.
		// For example, "#FF1A2B3C" becomes "1A2B3C".
		bundle.putString("mangodomainthemeColor", RoosterReactActivity.this.getResources().getString(ColorIds.theme_color).substring(3));
		bundle.putString("currentfiltermenu", "" + calendarFilter);
		bundle.putString("dateformat", Engage.dateFormat);
		bundle.putString("timeformat", Engage.timeFormat);
		bundle.putString("eventID", eventId);
		bundle.putBoolean("isAdmin", Utility.isAdmin(activityRef.get()));
		bundle.putString("OrganizerName", organizerName);
		bundle.putString("conv_id", convId);
		bundle.putString("conv_name", convName);
		bundle.putBoolean("canCreatePrivateEvent", Engage.canCreatePrivateEvent);
		bundle.putBoolean("canCreatePublicEvent", Engage.canCreatePublicEvent);
		bundle.putString("headerbarcolor", RoosterReactActivity.this.getResources().getString(ColorIds.header_bar_color).substring(3));
		bundle.putBoolean("isLatestServer_12_12", isLatestServer);  //for Latest server only

		//MAColleaguesCache
		new StringBuilder("MAColleaguesCache.master>>>>>>>>>").append(ColleagueCache.colleaguesById.size());
		// Only projects marked isDirty are sent. Each becomes "name#:#id#:#description", for
		// example "Design#:#42#:#UI work", in the map's iteration order.
		ArrayList<String> teamsArray = new ArrayList<>();
		for(Map.Entry<String, PageItem> entry : ConversationCache2.conversationsById.entrySet()) {
			PageItem project = entry.getValue();
			if(project != null && project.isDirty){
				new StringBuilder("MAColleaguesCache.project.getName()>>>>>>>>>").append(project.name);
				String teamData = project.name +"#:#"+project.id+"#:#"+project.description;
				teamsArray.add(teamData);
			}
		}
		bundle.putStringArray("teams", (teamsArray.toArray(new String[teamsArray.size()])));
		//MAColleaguesCache
		bundle.putString("profilephotoshape", "" + Utility.getProfilePhotoShape(activityRef.get()));
		// The sync manager must be created before getInstance is called below. Old session cookies
		// are removed first, then the session cookie is set for the domain URL with and without a
		// trailing slash.
		if(Utility.getSessionCookie() != null) {
			CookieSyncManager.createInstance(activityRef.get()).startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			String cookies = Utility.getSessionCookie();
			if (cookies != null) {
				cookieManager.removeSessionCookie();
				// The Domain attribute scopes this copy of the cookie to serverUrl, so it also
				// applies to hosts under that domain.
				cookieManager.setCookie("https://"+Engage.domain+"."+Engage.serverUrl, cookies + " ; Domain=" + Engage.serverUrl);
				cookieManager.setCookie("https://"+Engage.domain+"."+Engage.serverUrl+"/", cookies);
				CookieSyncManager.getInstance().sync();
			}
		}

		// This must come last: the instance manager and every bundle entry above must be ready
		// before the app starts.
		reactRootView.startReactApplication(reactInstanceManager, "RoosterApp", bundle);
	}

	// Lets the delayed setup task reach the inherited preference handling
	void applyStoredPreferences(SharedPreferences preferences) {
		Utility.loadCredentials(preferences, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// On drawer screens, any menu item, including home, toggles the drawer. Other screens
		// finish only on the home item and ignore other items.
		if(screenType!=null && (screenType.equalsIgnoreCase("rooster") || screenType.equalsIgnoreCase("calendar"))) {
         	 menuDrawer.toggleMenu();
		} else if (item.getItemId() == android.R.id.home) {
			isActivityPerformed = true;
			finish();
		}
		return true;
	}

	/**
	 * Called from onCreate and onIndexChanged. It rebuilds the toolbar from scratch, so the
	 * dropdown label always matches the current calendarFilter.
	 */
	private void setupPopup(){

		String strCalType = getString(StringIds.calendar_filter_all);
		// Maps the filter index to its label: 0 all, 1 work, 2 private, 3 both, 4 personal, and
		// anything else other. For example, 3 shows the "both" label.
		if(calendarFilter == 0)
			strCalType = getString(StringIds.calendar_filter_all);
		else if(calendarFilter == 1)
			strCalType = getString(StringIds.calendar_filter_work);
		else if(calendarFilter == 2)
			strCalType = getString(StringIds.calendar_filter_private);
		else if(calendarFilter == 3)
			strCalType = getString(StringIds.calendar_filter_both);
		else if(calendarFilter == 4)
			strCalType = getString(StringIds.calendar_filter_personal);
		else
			strCalType = getString(StringIds.calendar_filter_other);

		// Clearing the actions first keeps repeated calls from stacking extra add buttons on the
		// toolbar.
		actionBar.clearActions();
		actionBar.setTitle("",(AppCompatActivity)activityRef.get());
		String[] concats =  RoosterReactActivity.this.getResources().getStringArray(LayoutIds.calendar_filter_options);
		actionBar.setupTitleDropdown(concats,strCalType,(ItemPickerListener)activityRef.get());
		actionBar.addImageButton(ViewIds.add_icon,ViewIds.add_icon,(View.OnClickListener)activityRef.get());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is offered to the parent activity first, but its result is ignored. Without
		// a drawer, the key falls through to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			if (getParent() != null) {
				getParent().onKeyDown(keyCode, event);
			}

			if (menuDrawer != null){

				int SearchStatus = menuDrawer.getDrawerState();
				// In drawer state 8 or 4, back only closes the drawer and is consumed.
				if(SearchStatus==8||SearchStatus==4){
					menuDrawer.closeMenu();
					return true;
				}

				SharedPreferences sharedPreferences = RoosterReactActivity.this.getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
				String landingPageSetting = sharedPreferences.getString("domain_landing_page","D");

				// Applies when this screen is not the configured landing page. For example, a
				// "calendar" screen with the setting "WORK_SCHEDULE" restores the drawer index
				// from "landing_page_index" and resets the landing page before back is handled.
				if((screenType.equalsIgnoreCase("rooster") && landingPageSetting.equalsIgnoreCase("WORK_SCHEDULE") == false) || (screenType.equalsIgnoreCase("calendar") && landingPageSetting.equalsIgnoreCase("CALENDAR") == false)){
					int selectedIndex = sharedPreferences.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX);
					MenuDrawer.setSelectedIndex(selectedIndex);

					Utility.resetLandingPage();
					isActivityPerformed = true;

				}

				// React handles back next. If the JavaScript side does not consume it, React calls
				// invokeDefaultOnBackPressed.
				reactInstanceManager.onBackPressed();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause() {
		super.onPause();

		try {
			// The state is updated even if the pause call below throws, because the exception is
			// only logged.
			lifecycleState = LifecycleState.BEFORE_RESUME;

			if (reactInstanceManager != null) {
				reactInstanceManager.onHostPause();
			}
		}catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		lifecycleState = LifecycleState.RESUMED;
		if (reactInstanceManager != null) {
			// The activity is passed both as host and as back-button handler, so unhandled back
			// presses come back to invokeDefaultOnBackPressed.
			reactInstanceManager.onHostResume(activityRef.get(), activityRef.get());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // Credentials are reloaded from the private preferences on every destroy, before the React
        // instance is torn down.
        SharedPreferences mSharedPreferences = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
		Utility.loadCredentials(mSharedPreferences, this);

		try {
			if (reactInstanceManager != null) {
				// The instance is destroyed first. The root view is unmounted 200 ms later by
				// DelayedUnmountTask, which also clears reactRootView.
				reactInstanceManager.destroy();
			}

			new Handler().postDelayed(new DelayedUnmountTask(this), 200);//added timer to unmount after few milisecond
		}catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result goes to React first. Request codes 70, 71 and 72 are then also handled
		// here.
		if (reactInstanceManager != null) {
			reactInstanceManager.onActivityResult(activityRef.get(), requestCode, resultCode, intent);
		}

		// Code 70 is the member picker started by handleServerResponse. Each picked id is looked
		// up in ColleagueCache, turned into "name#:#jid" and sent as "MemberData" with the
		// "members" list.
		if(requestCode == 70) {
			if (intent != null && intent.getExtras().getStringArrayList("data") != null) {

				ArrayList<String> memberIds = intent.getExtras().getStringArrayList("data");
				ArrayList<String> memberDetails = new ArrayList<String>();
				for(String id : memberIds) {
					Colleague colleague;
					ColleagueCache.getInstance();
					colleague = ColleagueCache.getColleague(id);
					String member = colleague.name+"#:#"+colleague.jid;
					memberDetails.add(member);
				}

				LocalBroadcastManager broadcaster =  LocalBroadcastManager.getInstance(this);
				Intent intentBroadcast = new Intent("my-custom-event");
				intentBroadcast.putExtra("my-extra-data", "MemberData");
				intentBroadcast.putStringArrayListExtra("members",memberDetails);
				broadcaster.sendBroadcast(intentBroadcast);

				// The shared selection lists are cleared only for code 70. Code 72 leaves them as
				// they are.
				ChatDataManager.selectedMembers.clear();
				ChatDataManager.selectedMemberIds.clear();
			}
		} else if(requestCode == 71) {
			if (intent != null && intent.getExtras().getStringArrayList("data") != null) {
				ArrayList<String> fileIds = intent.getExtras().getStringArrayList("data");
				String id = "";
				// Only the first picked id is used. An empty list is mapped to "-1", which takes
				// the else branch and broadcasts an empty team.
				if(fileIds == null || fileIds.isEmpty())
					id = "-1";
				else
					id = fileIds.get(0)+"";

				// An id with no cached project sends no broadcast at all.
				if(!id.isEmpty() && !id.equalsIgnoreCase("-1")) {
					PageItem project;
					ConversationCache2.getInstance();
					project = ConversationCache2.findConversation(id);
					if (project != null) {
						// For example, a project with id 42 and name Design produces
						// {"id":"42","name":"Design"}.
						String selectedTeam = "{\"id\":\"" + project.id + "\",\"name\":\"" + project.name + "\"}";
						LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
						Intent intentBroadcast = new Intent("my-custom-event");
						intentBroadcast.putExtra("my-extra-data", "SelectedTeamData");
						intentBroadcast.putExtra("selectedTeamDetails", selectedTeam);
						broadcaster.sendBroadcast(intentBroadcast);
					}
				} else {
					// A "-1" result sends {"id":"","name":""}, so the JavaScript side can treat it
					// as no team.
					LocalBroadcastManager broadcaster =  LocalBroadcastManager.getInstance(this);
					Intent intentBroadcast = new Intent("my-custom-event");
					intentBroadcast.putExtra("my-extra-data", "SelectedTeamData");
					String selectedTeam = "{\"id\":\"" + "" + "\",\"name\":\"" + "" + "\"}";
					intentBroadcast.putExtra("selectedTeamDetails", selectedTeam);
					broadcaster.sendBroadcast(intentBroadcast);
				}
			}
		} else if(requestCode == 72) {
			// Code 72 builds the same "name#:#jid" list as code 70, but sends it as
			// "searchfiltermembers" under "searchfiltermembersArray".
			if (intent != null && intent.getExtras().getStringArrayList("data") != null) {

				ArrayList<String> memberIds = intent.getExtras().getStringArrayList("data");
				ArrayList<String> memberDetails = new ArrayList<String>();
				for(String id : memberIds) {
					Colleague colleague;
					ColleagueCache.getInstance();
					colleague = ColleagueCache.getColleague(id);
					String member = colleague.name+"#:#"+colleague.jid;
					memberDetails.add(member);
				}

				LocalBroadcastManager broadcaster =  LocalBroadcastManager.getInstance(this);
				Intent intentBroadcast = new Intent("my-custom-event");
				intentBroadcast.putExtra("my-extra-data", "searchfiltermembers");
				intentBroadcast.putStringArrayListExtra("searchfiltermembersArray",memberDetails);
				broadcaster.sendBroadcast(intentBroadcast);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While a React instance exists, every back press goes to the JavaScript side first.
		if(reactInstanceManager !=null) {
			reactInstanceManager.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * React calls this when JavaScript does not handle back. It calls super directly, because this
	 * class's onBackPressed would hand the press to React again.
	 */
	@Override
	public void invokeDefaultOnBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void onHalt() {

		// Posts to the UI thread with what 2 and both args set to -133. handleMessage uses -133 to
		// tell this refresh apart from other what-2 messages.
		Message message = uiHandler.obtainMessage(2, -133, -133);
		uiHandler.sendMessage(message);
	}

	@Override
	public final void handleMessage(Message message) {

		switch (message.what) {

			case 2:
				// Other what-2 messages keep the base class handling.
				if (message.arg1 != -133) {
					super.handleMessage(message);
				} else if (actionBar != null && (screenType.equalsIgnoreCase("rooster") || screenType.equalsIgnoreCase("search"))) {
					actionBar.clearActions();
					ConversationCache.getInstance();
					actionBar.setCartBadge(activityRef.get(),ConversationCache.counter);
				}
				break;

			default:
				super.handleMessage(message);
				break;

		}
	}

	@Override
	public void onClick(View view) {

		// The add icon's tag holds its id. Project calendars go straight to create-event, and only
		// when allowed. Other screens open the option dialog.
		if(view.getId() == ViewIds2.actionIcon){
			if(((Integer) view.getTag()) == ViewIds.add_icon) {

				if(isProjectEvent){
					if(canCreateEvents)
						populateNotificationList();
				}else{
					showOptionDialog(actionBar);
				}
			}
			return;
		} else if(view.getId()==ViewIds2.create_event_option){
			// With creation not allowed, the tap is ignored and the dialog stays open. Otherwise
			// the dialog is dismissed before the new screen starts.
			if(!canCreateEvents) return;
			if(optionDialog != null)
				optionDialog.dismiss();
			populateNotificationList();
		} else if(view.getId()==ViewIds2.set_reminder_option){
			if(!canCreateEvents) return;
			if(optionDialog != null)
				optionDialog.dismiss();
			resetModes();
		} else {
			super.onClick(view);
		}
	}

	/**
	 * Starts a new instance of this activity with screenType "setreminder" and an empty event id.
	 */
	private  void resetModes(){
		isActivityPerformed = true;
		Intent intent = new Intent(activityRef.get(), RoosterReactActivity.class);
		intent.putExtra("eventID","");
		intent.putExtra("screenType","setreminder");
		startActivity(intent);
	}

	private void populateNotificationList(){
		isActivityPerformed = true;
		Intent intent = new Intent(activityRef.get(), RoosterReactActivity.class);
		intent.putExtra("eventID","");
		intent.putExtra("screenType","createevent");

		// Only project calendars pass their conversation, so the new create-event screen sends it
		// on in its launch bundle.
		if(isProjectEvent){
			intent.putExtra("conv_id",convId);
			intent.putExtra("conv_name",convName);
		}

		startActivity(intent);
	}

	@Override
	public final void onTextEntered(String text) {

	}

	/**
	 * Builds a fresh option dialog on each call. It is anchored at the top right, 10 px in from
	 * the edge and 60 px above the bottom of the toolbar height.
	 */
	private void showOptionDialog(ToolbarManager actionBar) {

		optionDialog = new Dialog(activityRef.get());
		optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		optionDialog.setContentView(ResourceIds.option_dialog_layout);
		optionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		optionDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = optionDialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP|Gravity.END;
		lp.x = 10;
		lp.y = (int) getResources().getDimension(ResourceIdsPrimary.toolbar_height)-60;

		// Each option's click handler dismisses optionDialog before starting the next screen.
		optionDialog.setOnDismissListener(new DialogDismissListener(this));

		View imageView = actionBar.findImageButton(ViewIds.add_icon);
		final int[] location = new int[2];
		imageView.getLocationInWindow(location);

		final float centerX = (imageView.getWidth()/2);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		Log.e(logTag, "showOptionDialog: "+(width-location[0])+" "+UiUtils.dpToPixels(activityRef.get(), (width-location[0])));
		Log.e(logTag, "showOptionDialog: "+UiUtils.dpToPixels(activityRef.get(), 10));

		RelativeLayout.LayoutParams lpMarging = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  // Width, height
		lpMarging.setMargins(0, 0, (width - location[0]) - (int) centerX-UiUtils.dpToPixels(activityRef.get(), 12), (int) UiUtils.dpToPixels(activityRef.get(), 0-2) + 3); // left, top, right, bottom
		lpMarging.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Both options send their taps to onClick, which dispatches on their view ids.
		View layout = optionDialog.findViewById(ViewIds2.create_event_option);            // create event option
		layout.setOnClickListener(activityRef.get());
		View removeLayout = optionDialog.findViewById(ViewIds2.set_reminder_option);      // set reminder option
		removeLayout.setOnClickListener(activityRef.get());

		// On the latest servers the create option's icon and text look disabled when creation is
		// not allowed. onClick separately ignores taps on both options in that case.
		if(isLatestServer) {
			optionDialog.findViewById(ViewIds2.create_event_icon).setEnabled(canCreateEvents); // Icon
			optionDialog.findViewById(ViewIds2.create_event_text).setEnabled(canCreateEvents); // Text
		}
		optionDialog.show();
	}


	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {

		Object obj = request.response.headers;
		new StringBuilder("cacheModified response: ").append(obj);
		// The base class processes the response first. Responses served from cache are then
		// returned without further handling.
		Response2 response = super.handleServerResponse(request);
		int currentRequestId = request.requestCode;
		if (response.fromCache) {
			return response;
		}

		// A failure removes dialog fragment "1" and, when the body is non-empty, posts it to the
		// UI handler with what -1.
		if (response.failed ) {

			String responseData = response.body;
			DialogFragmentHelper.removeDialogFragment(activityRef.get(),"1");
			if (!responseData.isEmpty()) {
				Message message = uiHandler.obtainMessage(-1, 0, 0, responseData);
				uiHandler.sendMessage(message);
			}

			// A failed request 107 closes this screen with RESULT_CANCELED.
			if (currentRequestId == 107) {
				setResult(RESULT_CANCELED);
				isActivityPerformed = true;
				finish();
			}

		} else if (currentRequestId == 112) {

			// A successful request 112 opens AddCoworkerScreen for result 70. A non-empty
			// "ProjectId" in the request's tag map switches the list to type 1 for that project.
			DialogFragmentHelper.removeDialogFragment(activityRef.get(),"1");
			isActivityPerformed = true;
			Intent intent = new Intent(activityRef.get(), AddCoworkerScreen.class);
			intent.putExtra("action", 1);
			intent.putExtra("list_type", 0);
			intent.putExtra("list_title", getString(StringIds.add)+" "+ LabelStrings.colleaguePlural);
			HashMap<String,String> hashTags = (HashMap<String,String>) request.tag;
			String projId = hashTags.get("ProjectId");
			if(projId!=null && !projId.isEmpty()){
				intent.putExtra("list_type", 1);
				intent.putExtra("projectId", projId);
				intent.putExtra("isFooter", false);
			}
			activityRef.get().startActivityForResult(intent, 70);
		}

		return response;
	}

	@Override
	public final void onServerEvent(int cmdId) {
		super.onServerEvent(cmdId);

		switch (cmdId) {
			// Command 135 turns off landing mode after the base class has handled the event.
			case 135:
				setLandingMode(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

	}

	@Override
	public final void onTextSelected(String value) {
		//DO NOTHING
	}

	@Override
	public final void onRun() {
		//DO NOTHING
	}

	@Override
	public final void onIndexChanged(int index) {

		int newCalenderFilter = index;
		// Picking the filter that is already selected does nothing. A new pick is saved, the
		// toolbar is rebuilt and the change is broadcast.
		if(calendarFilter != newCalenderFilter) {
			SharedPreferences.Editor editor = RoosterReactActivity.this.getSharedPreferences(PrefKeys.PREFERENCES_NAME, 0).edit();
            calendarFilter=newCalenderFilter;
            editor.putInt("calendar_filter",calendarFilter);
            editor.apply();
			setupPopup();

			LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
			Intent intent = new Intent("my-custom-event");
			// For example, picking index 2 sends "filterMenu=2".
			intent.putExtra("my-extra-data", "filterMenu="+calendarFilter);
			broadcaster.sendBroadcast(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The presence handler is set to this activity only while the push service is running.
		// onStop clears it when a service instance exists.
		if(PushService.running){
			ChatDataManager.presenceHandler = activityRef.get();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if(PushService.getInstance() !=null){
			ChatDataManager.presenceHandler = null;
		}
	}
}
