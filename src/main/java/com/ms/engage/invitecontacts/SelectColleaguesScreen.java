/*
 * Activity that shows tabbed pickers of people to add to a conversation or to invite, and returns
 * the picked colleague ids to its caller. onCreate reads the intent extras, then adds tab
 * fragments that receive the conversation id and preselected user ids as arguments. Which tabs
 * appear depends on those extras and on stored preferences. Selection state lives in the shared
 * ColleagueCache.colleaguesOrdered map: setupPopup shows its size in the toolbar title, and
 * collectSelectedIds turns it into the result list. The confirm, cancel, back and home paths each
 * clear that map before finishing. Server responses and results for request codes 100 and 101 are
 * passed on to whichever tab fragment is current.
 */
package com.ms.engage.invitecontacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.CustomFragmentTabHost;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * Acts as its own click and tab-change listener; a tab change restyles the indicators and redraws
 * the toolbar.
 */
public class SelectColleaguesScreen extends EngageBaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
	
	Intent resultIntent =null;
	private ToolbarManager actionBarHelper;
	private String conversationId;
	/**
	 * Preselected ids from the user_id_list extra. When non-null they are copied into every tab's
	 * arguments, and onResume recounts the selection.
	 */
	private ArrayList userIds;
	/**
	 * Size of colleaguesOrdered, recomputed each time setupPopup refreshes the title.
	 */
	private int selectedCount;
	CustomFragmentTabHost tabHost;
	public EditText searchEditText;
	private LayoutInflater inflater2;
	private TabWidget tabWidget;
	private boolean paused = false;
	private boolean cancelled = false;
	public String searchText;
	/**
	 * Reused by collectSelectedIds, which clears and refills it rather than replacing it, so an
	 * earlier returned list changes on the next call.
	 */
	private ArrayList<String> selectedIds;
	private String extraInfo;
	private boolean newConversation;
	
	/**
	 * Tab tags. onActivityResult and handleServerResponse look up the current tab's fragment by
	 * passing the current tag to findFragmentByTag.
	 */
	public static final String TAB_COLLEAGUES = "tab1";
	public static final String TAB_INVITE = "tab2";
	public static final String TAB_GMAIL = "tab3";
	private static final String TAG3 = "SelectColleaguesScreen";
	public static final String TAB_LINKEDIN = "tab4";
	
	/**
	 * Hold the stored gmail and LinkedIn contact flags; onActivityResult updates them and writes
	 * them back.
	 */
	private boolean gmailEnabled;
	private boolean linkedinEnabled;

	private final TextWatcher textWatcher = new SearchTextWatcher(this);
	
	protected WeakReference<SelectColleaguesScreen> activityRef;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set first so every later call in this method can pass activityRef.get() as the context
		// or listener.
		activityRef = new WeakReference<SelectColleaguesScreen>(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc);
		Toolbar toolbar=(Toolbar)findViewById(R.id.qx);
		actionBarHelper = new ToolbarManager(activityRef.get(), toolbar);
		
		Bundle package_ = getIntent().getExtras();
		
		// Without extras, the id fields stay null and newConversation stays false, so the
		// colleagues tab below is skipped.
		if(package_ != null){
			
			conversationId = package_.getString("conv_id");
			userIds =  package_.getStringArrayList("user_id_list");
			newConversation = package_.getBoolean("isNewConversation");
			extraInfo = package_.getString("extra_info");
		}
		
		
		selectedCount = 0;
		SharedPreferences sharedPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		gmailEnabled = sharedPrefs.getBoolean("gmail_contacts_pref_key", false);
		linkedinEnabled = sharedPrefs.getBoolean("linkedin_contacts_pref_key", false);
		tabHost = (CustomFragmentTabHost)findViewById(android.R.id.tabhost);
		tabHost.setVisibility(View.VISIBLE);
		// Setup has to come before any addTabWithFragment call; R.id.Iy is the container the tab
		// fragments are placed in.
		tabHost.setup(this, getSupportFragmentManager(), R.id.Iy);
		
		tabWidget = tabHost.getTabWidget();
		
		// Safe at this point only because actionBarHelper was created above; setupPopup
		// dereferences it.
		setupPopup();
		// Must be assigned before createTabIndicator runs. It is a static field that onDestroy
		// sets to null, so each onCreate rebuilds it. Every indicator gets the same 0.5 weight.
		tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		inflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Colleagues tab only when there is a conversation id or a new conversation. is_add_coll
		// marks this instance, while the invite tab below is marked by extra_info INVITE instead.
		if(conversationId != null || newConversation){
			Bundle args1 = new Bundle();
			args1.putBoolean("is_add_coll",true);
			args1.putString("conv_id",conversationId);
			args1.putBoolean("isNewConversation",newConversation);
			if(userIds != null){
				args1.putStringArrayList("user_id_list",userIds);
			}
			tabHost.addTabWithFragment(tabHost.newTabSpec(TAB_COLLEAGUES).setIndicator(createTabIndicator(R.string.bsx,R.drawable.oC)), InviteContactsFragment2.class, args1);
		}
		
		Bundle args = new Bundle();
		args.putString("extra_info","INVITE");
		args.putBoolean("isNewConversation",newConversation);
		if(userIds != null){
			args.putStringArrayList("user_id_list",userIds);
		}
		// The invite tab is always added, so the widget has at least one tab and a current tab
		// view when highlightCurrentTab runs.
		tabHost.addTabWithFragment(tabHost.newTabSpec(TAB_INVITE).setIndicator(createTabIndicator(R.string.blx, R.drawable.bJ)), InviteContactsFragment2.class, args);
		
		tabHost.setOnTabChangedListener(activityRef.get());
		// Gmail tab, only when its integration is enabled and the app type is 6
		if (sharedPrefs.getBoolean("gmail_contacts_int_pref_key", true)
				&& EngageApp.loadAppType() == 6) {
			Bundle argsGmail = new Bundle();
			argsGmail.putBoolean("isNewConversation",newConversation);
			if(userIds != null){
				argsGmail.putStringArrayList("user_id_list",userIds);
			}
			tabHost.addTabWithFragment(tabHost.newTabSpec(TAB_GMAIL).setIndicator(createTabIndicator(
							R.string.bpr, R.drawable.jv)), InviteContactsFragment3.class, argsGmail);
		}
		// The LinkedIn tab needs its integration pref, which is off by default, and a non-null
		// extra_info extra from the caller.
		if (sharedPrefs.getBoolean("linkedin_contacts_int_pref_key", false) 
				&& extraInfo != null) {
			Bundle argsLinkedin = new Bundle();
			argsLinkedin.putBoolean("isNewConversation",newConversation);
			if(userIds != null){
				argsLinkedin.putStringArrayList("user_id_list",userIds);
			}
			tabHost.addTabWithFragment(tabHost.newTabSpec(TAB_LINKEDIN).setIndicator(createTabIndicator(
							R.string.bqZ, R.drawable.mP)), InviteContactsFragment4.class, argsLinkedin);
		}
		
		if(extraInfo != null){
			AnalyticsTracker.trackEvent("a_invite_coworkers");
		}
		
		// Runs after all tabs are added, so every indicator gets the unselected style before the
		// current one is marked.
		highlightCurrentTab();

		searchEditText = (EditText)findViewById(R.id.oU);
		searchEditText.addTextChangedListener(textWatcher);
		
		
		// The span over index 0..1 replaces the first of the three leading spaces with the icon.
		// The icon is 1.25 times the text size: a 32px text size gives a 40x40 icon.
		SpannableString spannableString = new SpannableString("   "+getString(R.string.beD));
		Drawable searchIcon = ContextCompat.getDrawable(activityRef.get(), R.drawable.sY);
		int textSize = (int) (searchEditText.getTextSize() * 1.25);
		searchIcon.setBounds(0, 0, textSize, textSize);
		spannableString.setSpan(new ImageSpan(searchIcon), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		searchEditText.setHint(spannableString);
	}
	
	private static LinearLayout.LayoutParams tabLayoutParams ;
	/**
	 * Inflates one indicator against tabWidget without attaching it, so inflater2, tabWidget and
	 * tabLayoutParams must already be set. Outside app type 6 the icon is tinted with a fixed
	 * color.
	 */
	private View createTabIndicator(int resText, int resImage) {
		View indicator = inflater2.inflate(R.layout.fx, tabWidget, false);
		indicator.setLayoutParams(tabLayoutParams);
		TextView text = (TextView) indicator.findViewById(R.id.Ql);
		text.setText(resText);
		ImageView icon = (ImageView) indicator.findViewById(R.id.Qk);
		icon.setImageResource(resImage);
        if (EngageApp.loadAppType() != 6) {
            icon.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.gY));
        }
		return indicator;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view and helper references. Because tabLayoutParams is static, clearing it affects
		// the class as a whole until the next onCreate reassigns it.
		actionBarHelper  = null;
		tabHost  = null;
		userIds  = null;
		selectedIds  = null;
		inflater2  = null;
		tabWidget  = null;
		searchEditText  = null;
		tabLayoutParams  = null;
	}
	
	private void populateNotificationList(){
		actionBarHelper  = null;
		tabHost  = null;
		userIds  = null;
		selectedIds  = null;
		inflater2  = null;
		tabWidget  = null;
		searchEditText  = null;
		tabLayoutParams  = null;
	}
	
	@Override
	protected void onResume(){
		setPaused(false);
		super.onResume();
		// Recounts only when preselected ids were passed; the setupPopup call below recounts in
		// every case and redraws the title.
		if(userIds != null){
            ColleagueCache.getInstance();
			selectedCount = ColleagueCache.colleaguesOrdered.size();
		}
		setupPopup();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Cancel buttons: the shared selection is cleared before finishing, so the discarded picks
		// are not left in colleaguesOrdered.
		if(id == R.id.aG || id == R.id.ca)
		{
			cancelled = true;
            ColleagueCache.getInstance();
            ColleagueCache.colleaguesOrdered.clear();
			dismissScreen();
		}
		else if(id == com.ms.engage.ViewIds2.actionIcon || id == R.id.rY)
		{
			// The view's tag holds the resource it was created with. Only the confirm resources
			// produce a result; setupPopup adds the action icon with R.drawable.hy.
			int rId = Utility.getTagResId(view);
			if(rId == R.string.fV || rId == R.drawable.hy){
				// Ids must be collected before colleaguesOrdered is cleared below, or the result
				// would be empty. The returned list is a separate ArrayList, so clearing the map
				// leaves it intact.
				ArrayList<String> al = collectSelectedIds();
				Intent returnIntent = new Intent();
				returnIntent.putStringArrayListExtra("data", al);
				setResult(RESULT_OK, returnIntent);
				// Base-activity flag, set before finish here and in dismissScreen.
				internalNavigation = true;
                ColleagueCache.getInstance();
                ColleagueCache.colleaguesOrdered.clear();
				finish();
			}
		}
	}

	private void populateMessageList(){
        ColleagueCache.getInstance();
        ColleagueCache.colleaguesOrdered.clear();
		finish();
	}

	private void populateChatList(){
		ArrayList<String> al = collectSelectedIds();
		Intent returnIntent = new Intent();
		returnIntent.putStringArrayListExtra("data", al);
		setResult(RESULT_OK, returnIntent);
		internalNavigation = true;
        ColleagueCache.getInstance();
        ColleagueCache.colleaguesOrdered.clear();
		finish();
	}

	/**
	 * Walks colleaguesOrdered's values in the map's iteration order and skips null entries. A
	 * picked colleague that the cache does not yet hold is added to it. Example: two picks, one
	 * already cached, give a two-id list and one addColleague call.
	 */
	public final ArrayList<String> collectSelectedIds() {
        ColleagueCache.getInstance();
        Iterator<Colleague> iter = ColleagueCache.colleaguesOrdered.values().iterator();
		if(selectedIds!=null){
			selectedIds.clear();
		}else{
			selectedIds = new ArrayList<String>();
		}

		Colleague col;
		while (iter.hasNext()){
			col = iter.next();
			if(col!=null){
				// Put the colleague into the cache if it is not there yet
                ColleagueCache.getInstance();
                if(null == ColleagueCache.getColleague(col.id)){
                    ColleagueCache.getInstance();
                    ColleagueCache.addColleague(col);
				}
				if(selectedIds!=null)
                selectedIds.add(col.id);
			}
		}
		return selectedIds;
	}
	
	
	
	/**
	 * Request code 100 drives the gmail flag and 101 the LinkedIn flag. A non-OK result turns the
	 * flag off; an OK result starts the matching sync thread. Each outcome is persisted with
	 * commit, which writes synchronously.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences sharedPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (requestCode == 100) {
	        if (resultCode == RESULT_OK) {
	            gmailEnabled = true;
	            new ContactsSyncThread(this).start();
	        } else {
	            gmailEnabled = false;
	        }
	        editor.putBoolean("gmail_contacts_pref_key", gmailEnabled);
	        editor.commit();
        } else if (requestCode == 101) {
        	if (resultCode == RESULT_OK) {
	            linkedinEnabled = true;
	            new ContactsRefreshThread(this).start();
	        } else {
	        	linkedinEnabled = false;
	        }
	        editor.putBoolean("linkedin_contacts_pref_key", linkedinEnabled);
	        editor.commit();
        }
        
		// Runs for every request code. Whichever contacts tab is current reloads, even when the
		// result was for the other source.
		if (tabHost.getCurrentTabTag() != null) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if (fragment instanceof InviteContactsFragment3) {
				((InviteContactsFragment3)fragment).loadContacts();
			} else if (fragment instanceof InviteContactsFragment4) {
				((InviteContactsFragment4)fragment).loadLinkedinContacts();
			}
		}
		internalNavigation = true;
    }
	
	@Override
	public void onTabChanged(String tabId) {
		highlightCurrentTab();
		setupPopup();
	}
	
	private void highlightCurrentTab() {
		// First pass resets every indicator to unselected: Qo hidden, Qj shown, normal text color.
		// This is needed because the previously selected tab is not tracked.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View child = tabWidget.getChildAt(i);
			child.findViewById(R.id.Qo).setVisibility(View.GONE);
			child.findViewById(R.id.Qj).setVisibility(View.VISIBLE);
			((TextView)child.findViewById(R.id.Ql)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.aw));
		}
		// Then only the current tab is flipped to the selected state and color.
		View currentTab = tabHost.getCurrentTabView();
		currentTab.findViewById(R.id.Qo).setVisibility(View.VISIBLE);
		currentTab.findViewById(R.id.Qj).setVisibility(View.GONE);
		((TextView)currentTab.findViewById(R.id.Ql)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.dU));
	}


	
	/**
	 * Rebuilds the toolbar from the shared selection count. With 3 picks the title is the hint
	 * followed by " (3)"; with none it is the bare hint. App type 6 uses the shared toolbar-title
	 * helper. Other types reset the toolbar and set the title with a back button, color and
	 * padding.
	 */
	public final void setupPopup(){
		ColleagueCache.getInstance();
		selectedCount = ColleagueCache.colleaguesOrdered.size();
		String hintText = getString(R.string.bkY);
		if (selectedCount > 0){
			hintText = hintText + " ("+selectedCount+")";
		}					
		if (EngageApp.loadAppType() == 6) {
			Utility.setToolbarTitle(actionBarHelper, hintText, activityRef.get());
		}
		else {
			actionBarHelper.resetToolbar();

			actionBarHelper.setTitleWithBack(hintText,activityRef.get(),true);
			actionBarHelper.setToolbarColor(R.color.dK);
			actionBarHelper.applyEndPadding();
		}
		// The confirm icon is added in both branches and tinted outside app type 6; onClick
		// recognizes it by this resource.
		actionBarHelper.addActionButton(R.drawable.hy,R.drawable.hy,activityRef.get());
		if (EngageApp.loadAppType() != 6) {
			actionBarHelper.findActionIcon(R.drawable.hy).setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.gY));
		}
	}
	
	/**
	 * Same unselected pass as the first loop of highlightCurrentTab, without marking any tab as
	 * selected.
	 */
	private void resetTabIndicators() {
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View child = tabWidget.getChildAt(i);
			child.findViewById(R.id.Qo).setVisibility(View.GONE);
			child.findViewById(R.id.Qj).setVisibility(View.VISIBLE);
			((TextView)child.findViewById(R.id.Ql)).setTextColor(ContextCompat.getColor(activityRef.get(), R.color.aw));
		}
	}
	
	
	/**
	 * Returns the current tab tag, or an empty string when the host has no current tag.
	 */
	public final String resetModes() {
		String oldMode = (tabHost.getCurrentTabTag() != null) ? tabHost.getCurrentTabTag() : "";
		
		return oldMode;
	}
	
	@Override
	protected void onPause() {
		setPaused(true);
		super.onPause();

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toolbar home behaves like cancel: it marks the screen cancelled, clears the selection
		// and dismisses.
		if (item.getItemId() == android.R.id.home) {
			cancelled = true;
            ColleagueCache.getInstance();
            ColleagueCache.colleaguesOrdered.clear();
			dismissScreen();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * @return the paused
	 */
	private boolean isPaused() {
		return paused;
	}

	/**
	 * @param paused the paused to set
	 */
	private void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	/**
	 * Back marks the screen cancelled and dismisses it. Like home, it clears colleaguesOrdered.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			cancelled = true;
            ColleagueCache.getInstance();
            ColleagueCache.colleaguesOrdered.clear();
			dismissScreen();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void dismissScreen(){
		// Sets the same flag as the confirm path; the exit transition is applied only after finish
		// has been called.
		internalNavigation = true;
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}

	@Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
		
		new StringBuilder("cacheModified() - BEGIN").append(request.requestCode);
		
		// The base activity handles every response first; its result is returned unchanged.
		Response2 response = super.handleServerResponse(request);
		
		// The null checks cover a tabHost already cleared by onDestroy. Responses served from the
		// cache are not forwarded.
		if (getSupportFragmentManager() != null && tabHost != null && !response.fromCache) {
			
			
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
			if (fragment != null) {
				// Only an InviteContactsFragment2 tab receives the request; other current tabs get
				// nothing beyond the base handling.
				if (fragment instanceof InviteContactsFragment2) {
					((InviteContactsFragment2) fragment).handleResponse(request);
				}
			}
		} 
		return response;
	}
	

	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 1000:
	            // For request 1000, only the first permission is examined. If it is still not
	            // granted and no rationale should be shown, the denial handler runs; super is
	            // called in every case afterwards.
	            if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) &&
	                    ActivityCompat.checkSelfPermission(this,permissions[0]) != PackageManager.PERMISSION_GRANTED)
	                    PermissionUtils.handlePermissionDenied(activityRef.get(), permissions[0], false);
	    }
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


}
