/*
 * Shows one team (a project, group or department) and its modules. It finds the team from the
 * launch extras and the caches, asks the server for its details, and then either shows a join
 * prompt or embeds one module activity in a TabHost driven by a LocalActivityManager. Modules come
 * from the shared ChatDataManager.selectedIds list, whose entries also serve as string resource
 * ids for labels, tab tags and drawer rows. Server replies arrive in handleServerResponse by
 * request code and become UI work, either directly or through uiHandler messages read by
 * handleMessage. Toolbar buttons, drawer rows and activity results are passed to the current
 * embedded activity, and closing runs releaseReferences to empty the team's lists and the shared
 * caches.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.reactactivity.RoosterReactActivity;
import com.ms.engage.tour.TourBuilder;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.menudrawer.Position;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import unnamed.BaseItem;
import unnamed.FeatureFlags;
import unnamed.ChatDataManager;
import unnamed.LabelStrings;
import unnamed.DocumentCache;
import unnamed.ConversationCache2;
import unnamed.FolderItem;
import unnamed.PageItem;
import unnamed.AppConstants;
import unnamed.ItemPickerListener;
import unnamed.TransactionQManager;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;
import unnamed.Folder;
import unnamed.MenuItem3;

/**
 * Activity that is also the click, drawer-item, tab-change and item-picker listener for its own
 * views, and the RequestProcessor handed to server calls, so one instance receives both UI events
 * and network replies.
 */
@SuppressLint("NewApi")
public class ProjectDetailsView extends EngageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, ItemPickerListener
{
	/*====================================================================
        STATIC VARIABLES 
     ====================================================================*/
	private static final String TAB_MAIN_TAG ="tab1";
	/**
	 * Label for a tab whose module id is -1, the id that createTabIntent maps to EmptyActivity.
	 */
	private static final String MORE_MODULES_LABEL = "More Modules";
    /**
     * Tag of the please-wait dialog fragment; every show and remove in this class uses it, so a
     * reply can close the dialog opened for its request.
     */
    private static final String DEFAULT_TAG = "3";
    
    /**
     * Request codes for startActivityForResult that onActivityResult matches on; a successful
     * share-screen result refreshes the members tab.
     */
    private static final int REQUEST_SHARE_SCREEN=55;
    private static final int REQUEST_CODE_ALT=52;
    private static final int REQUEST_CODE_TOUR=53;
    private static final int REQUEST_GROUP_SETTINGS=54;
    /**
     * Results with this code go to the current tab when that tab holds AdvanceTaskView.
     */
    private static final int REQUEST_ADVANCE_TASK=1;
    
    /*====================================================================
        PROTECTED AND PACKAGE VARIABLES 
     ====================================================================*/
    protected com.ms.engage.widget.ToolbarManager toolbarHelper;
    /**
     * Team shown on this screen; in the link flow it starts as a placeholder built from extras
     * until the server reply replaces it from ConversationCache2.
     */
    protected PageItem project;
    /**
     * When true, toolbar updates go through showToolbarTitle and the idea and member toolbars are
     * not rebuilt.
     */
    boolean isDetached;
    /**
     * tabHost and activityManager are created only by setupTabs for non-join teams, so both stay
     * null on the join view and each forwarding path checks them first.
     */
    TabHost tabHost;
    LocalActivityManager activityManager;
    
    /*====================================================================
        PRIVATE VARIABLES 
     ====================================================================*/
    private static LinearLayout.LayoutParams tabLayoutParams;
    
    /**
     * Inflater for header and tab views, set in setupHeaderView or setupTabs; createTabIndicator
     * relies on it being set.
     */
    private LayoutInflater inflater3;
    private TextView placeholderText;
    private TabWidget tabWidget;
    private MenuDrawer menuDrawer;
    private ListView menuList;   
    /**
     * Drawer header with the team image, name and last activity; inflated once and reused, and
     * removed and added again on each setupDrawerMenu.
     */
    private View headerView;
    /**
     * Latest join prompt added to the drawer list by createJoinHeaderView, kept so it can be
     * removed before another one is added.
     */
    private View infoHeaderView;
    /**
     * Saved state from onCreate, handed to the LocalActivityManager when the tabs are built later,
     * after a server reply or a join.
     */
    private Bundle savedState;
    private String projectId = "";
    /**
     * Link launches build a placeholder team, skip the tab highlight in onResume and, on a failed
     * reply, show the link-unavailable text.
     */
    private boolean fromLink;
    /**
     * Weak reference to this activity, used as context and listener throughout.
     */
    private WeakReference<ProjectDetailsView> activityRef;
    /**
     * Intent last built by createTabIntent; each module branch replaces it before the shared
     * extras are added.
     */
    private Intent intent = null;
    /**
     * From the isAdhoc extra; such teams get only the Members tab and no module rows in the
     * drawer.
     */
    private boolean isAdhoc;
    /**
     * From the join extra; while true the tabs give way to the join view, the drawer is locked and
     * the tour is skipped; a successful join clears it.
     */
    private boolean isJoin;
    /**
     * Set when launched from a chat, so the chat actions finish back to it instead of opening a
     * new conversation.
     */
    private boolean fromChat;
    /**
     * Entries for the options list dialog, rebuilt from Utility.getTabNames by setupTitle and
     * edited for the chat entry in onTouch.
     */
    private ArrayList<String> menuItems;
    /**
     * True when Utility.getAppEdition returns 1; it picks the upload target and the department
     * wording, and allows tabs to be built after a join.
     */
    private boolean isOwner;
    
    private boolean paused = false;
    /**
     * Whether non-event shares may target this team; set from hasWallModule after a details reply
     * and read by openShareScreen.
     */
    private boolean hasSharePermission=false;
    /**
     * Folder chosen in the docs tab; the upload action looks it up for the shared-folder check and
     * the path extras, and "0" skips that lookup.
     */
    private String selectedFolderId="";
    /**
     * Label of the module in the current tab; onItemClick compares drawer row tags against it to
     * close the drawer instead of opening the same module again.
     */
    private String currentTabName="";
    /*====================================================================
        COMPONENT LIFECYCLE METHODS 
     ====================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	 super.onCreate(savedInstanceState);
    	 // Must be set before setupContentView, which registers activityRef.get() as the menu
    	 // list's item listener.
    	 activityRef=new WeakReference<ProjectDetailsView>(this);
 		 if(Engage.useDrawerLayout)
         setupContentView(ResourceIds.activity_project_details_drawer);
 		 else
 	     setupContentView(ResourceIds.activity_project_details);
	     // Kept for setupTabs, which does not run until the details reply or a join.
	     savedState = savedInstanceState;	    	    	
	     Intent startIntent = getIntent();
	     Bundle extras = startIntent.getExtras();
	     
	     // Without extras projectId stays an empty string and the cache lookups below use it as
	     // is.
	     if(extras != null){
	    	 projectId = extras.getString("projectId");
	    	 isJoin =extras.getBoolean("join");
	    	 isAdhoc=extras.getBoolean("isAdhoc");
	    	 
	    	if(extras.containsKey("fromChat")){
		    	 fromChat=extras.getBoolean("fromChat");
		    	}
		    if(extras.containsKey("FROM_LINK"))
		    	fromLink = extras.getBoolean("FROM_LINK");
		    // A link may carry the id under ID_FROM_LINK instead; it is used only when the
		    // projectId extra was absent.
		    if(projectId == null && extras.containsKey("ID_FROM_LINK"))
		    	projectId = extras.getString("ID_FROM_LINK");
	     }

	     isOwner = Utility.getAppEdition(activityRef.get())==1;
	     ConversationCache2 teamCache=ConversationCache2.getInstance();
         project = ConversationCache2.findConversation(projectId);
          
          new StringBuilder("project :: ").append(project);

          // The flag is set exactly when the screen has been finished because the team's type is
          // switched off: type 1 needs projectsEnabled, type 2 groupsEnabled, type 3
          // departmentsEnabled, and a team not found in the cache finishes only when all three are
          // off. For example, a type 2 team with groupsEnabled false finishes here.
          boolean hasPermission = false;
          if( project == null )
          {
              if (!FeatureFlags.projectsEnabled && !FeatureFlags.groupsEnabled && !FeatureFlags.departmentsEnabled)
              {
                  hasPermission = true;
                  markActivitiesFinishing();
                  finish();
              }

          }
          else if( project.teamType == 1 && FeatureFlags.projectsEnabled == false )
          {
              hasPermission = true;
              markActivitiesFinishing();
              finish();
          }
          else if( project.teamType == 2 && FeatureFlags.groupsEnabled == false )
          {
              hasPermission = true;
              markActivitiesFinishing();
              finish();
          }
          else if( project.teamType == 3 && FeatureFlags.departmentsEnabled == false )
          {
              hasPermission = true;
              markActivitiesFinishing();
              finish();
          }
          if( hasPermission )
          {
              return;
          }
          
    	 // A team whose status is "C", ignoring case, is not shown at all.
    	 if(project!=null){
    		 if(((Folder)project).status!=null&&((Folder)project).status.equalsIgnoreCase("C")){
    			 markActivitiesFinishing();
    			 finish();
    			 return;
    		 }
    	 }
	     
	     placeholderText=(TextView)findViewById(ViewIds2.empty_modules_text);
	     ((ImageView)findViewById(ViewIds2.options_button)).setOnTouchListener(activityRef.get());
	     
	     String action = startIntent.getAction();
	     
	     WeakReference<ProjectDetailsView> weakActivity = new WeakReference<ProjectDetailsView>(activityRef.get()) ;
	     SharedPreferences sharedPreference = weakActivity.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
	     // Reads last_logged_in, defaulting to true, for the shortcut check below.
	     boolean signedOut = sharedPreference.getBoolean("last_logged_in",true);
	     
	     // A shortcut launch with last_logged_in true goes to LoginView, and this screen finishes
	     // without loading the team.
	     if("com.ms.engage.action.SHORTCUT_CLICKED".equals(action) && signedOut)  
	     { 
	    	 Intent launchIntent = new Intent(getApplicationContext(), LoginView.class);
			 launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			 startActivity( launchIntent );
			 markActivitiesFinishing();
			 finish();
	    	 return; 
	     }
	     
	     // Link flow with an unknown team: show progress, build a placeholder team named from the
	     // projectName extra or "tempProject", and fetch its details; showJoinView later swaps the
	     // "tempProject" name for ChatDataManager.pendingProjectName.
	     if(fromLink && project==null){
	    	 findViewById(ViewIds2.join_layout).setVisibility(View.GONE);
	    	 findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
				onPlaybackAction("");
				String projectName="tempProject";
				if(extras!=null&&extras.containsKey("projectName")){
					projectName=""+extras.getString("projectName");
				}
				project =new PageItem (projectId,projectName);
				RequestUtility.fetchProjectDetails(activityRef.get(), project, activityRef.get(),fromLink);
	     }
	     else
	     {
	 	     // Fall back to the shared team list before giving up on the id.
	 	     if(project==null){
	 	    	 Vector<PageItem> teamVector=ChatDataManager.teamList;
	 	    	 if(teamVector!=null&&!teamVector.isEmpty()){
	 	    		teamCache=ConversationCache2.getInstance(); 
	 	 		    project = ConversationCache2.findInVectorById(teamVector,projectId);
	 	    	 }
	 	     }

	 	     if( project == null )
		     {
		    	 markActivitiesFinishing();
				 finish();
				 return;
		     }
	 	     
	 	     if(project!=null){
	 	    	 if(((Folder)project).status!=null&&((Folder)project).status.equalsIgnoreCase("C")){
	 	    		 markActivitiesFinishing();
	 	    		 finish();
	 	    		 return;
	 	    	 }
	 	     }

	 	     // Header and title are filled now from cached data; the tabs wait for the details
	 	     // reply.
	 	     setupHeaderView();
	 	     onPlaybackAction(project.name2);
	 	     
 	    	findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
	        // Clears PageItem.tempItems before a new fetch starts.
	        PageItem.tempItems.clear();
	 	    	 
 	    	RequestUtility.fetchProjectDetails(activityRef.get(),project,activityRef.get(),fromLink);

	     }

	     // Shortcut launches build the team options right away rather than waiting for onStart or
	     // the reply.
	     if("com.ms.engage.action.SHORTCUT_CLICKED".equals(action))  
	     {
	    	 ChatDataManager.getInstance();
	    	 ChatDataManager.buildTeamOptions(getApplicationContext(), project);
	     }
    	 // menuItems is set only here, so it exists only when onCreate gets this far.
    	 setupTitle();
    	// The menu tour is shown once per screen key, and only for members whose toolbar has the
    	// menu button.
    	if(!isJoin)
	        	  if(toolbarHelper.findImageButton(ViewIds.ic_menu)!=null)
	              new TourBuilder(activityRef.get())    
	              .setGravity(53)
	              .setOffset(-10)
	              .setTarget(toolbarHelper.findImageButton(ViewIds.ic_menu))
	              .setTitle(getResources().getString(StringIds.tour_menu_title))
	              .setDescription(getResources().getString(StringIds.tour_menu_description))
	              .enableOverlay()
	              .setScreenKey("projects")
	              .showOnce()
	              .setListener(new TourStepListener(this) )
	              .show();
    }
    /**
     * Resets menuItems to a fresh copy of the tab names, dropping any chat entry added by onTouch.
     */
    private void setupTitle(){
    	String [] tabNames =Utility.getTabNames(activityRef.get());	
	    menuItems = new ArrayList<String>(Arrays.asList(tabNames));
	    
    }

    /**
     * Rebuilds the toolbar for the current module: title with back arrow, module buttons, then the
     * menu button. The module is the one at project.position in selectedIds: docs gets sort,
     * upload and add, calendar gets add only, and position -1 or an empty list adds none. The
     * upload button is left hidden here; the docs tab intent shows it.
     */
    protected final void onPlaybackAction(String title)
    {
    	// Created lazily, because this can run before any tab exists.
    	if(toolbarHelper==null)
    	{
            Toolbar toolbar=(Toolbar)findViewById(ViewIds2.toolbar);
    		toolbarHelper = new com.ms.engage.widget.ToolbarManager(activityRef.get(), toolbar);
    	}
        toolbarHelper.clearActions();
        toolbarHelper.setTitleWithBack(title, activityRef.get(), true);
        if (ChatDataManager.selectedIds.size() > 0
				&& project != null
				&& project.position != -1
				&& (ChatDataManager.selectedIds.get(project.position).intValue() == PrefKeys.MODULE_DOCS || ChatDataManager.selectedIds
						.get(project.position).intValue() == PrefKeys.MODULE_CALENDAR))
		{
				
				if(ChatDataManager.selectedIds.get(project.position).intValue() == PrefKeys.MODULE_DOCS)
				{
				toolbarHelper.addImageButton(ViewIds.ic_sort,
						ViewIds.ic_sort,
						activityRef.get());
				// Tints the sort icon white with SRC_IN, keeping its shape and replacing its
				// colour.
				Drawable drawable=toolbarHelper.findImageButton(ViewIds.ic_sort).getDrawable();
				drawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
				toolbarHelper.findImageButton(ViewIds.ic_sort).setImageDrawable(drawable);
				toolbarHelper.addImageButton(ViewIds.ic_upload, ViewIds.ic_upload, activityRef.get());
				}
			toolbarHelper
					.addImageButton(ViewIds.ic_add, ViewIds.ic_add,
							activityRef.get());
		}
        ((TextView)toolbarHelper.getTitleView()).setSingleLine(true);
        ((TextView)toolbarHelper.getTitleView()).setEllipsize(TextUtils.TruncateAt.END);
        // Drawer-layout mode puts the menu button at the trailing end.
        if(Engage.useDrawerLayout)
        toolbarHelper.addTrailingImageButton(ViewIds.ic_menu,BaseActivity.useAlternateIcons?ViewIds.ic_menu_alt:ViewIds.ic_menu_default, activityRef.get());
        else
        toolbarHelper.addImageButton(ViewIds.ic_menu, BaseActivity.useAlternateIcons ? ViewIds.ic_menu_alt : ViewIds.ic_menu_default,activityRef.get());
        ImageView menuButton = toolbarHelper.findImageButton(ViewIds.ic_menu);
        // menuDrawer exists only in MenuDrawer mode; in join mode the drawer cannot be dragged and
        // the button stays invisible while keeping its space.
        if(menuButton!=null&&menuDrawer!=null)
        {
        	menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	if(!isJoin){
        	menuButton.setVisibility(View.VISIBLE);
        	menuDrawer.setOnDrawerStateChangeListener(new DrawerListenerOne(this));
        }else{
        	menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        	menuButton.setVisibility(View.INVISIBLE);
        }
	}
        ImageView shareButton = toolbarHelper.findImageButton(ViewIds.ic_upload);
	    if(shareButton != null){
			shareButton.setVisibility(View.GONE);
		}
     }

	/**
	 * Sets only the title and back arrow, creating the toolbar helper when needed, and forces the
	 * toolbar visible; used on the join view and for detached screens.
	 */
	public final void showToolbarTitle(String title)
    {
        if( toolbarHelper == null && toolbarHelper == null )
        {
            Toolbar toolbar=(Toolbar)findViewById(ViewIds2.toolbar);
            toolbarHelper = new com.ms.engage.widget.ToolbarManager(activityRef.get(), toolbar);        }
        toolbarHelper.setTitleWithBack( title, activityRef.get(), true );
    	toolbarHelper.toolbar.setVisibility(View.VISIBLE);
    }
    /**
     * Hides the upload action if the toolbar has one.
     */
    private void hideUploadButton(){
    	 ImageView shareButton = toolbarHelper.findImageButton(ViewIds.ic_upload);
 	    if(shareButton != null){
 			shareButton.setVisibility(View.GONE);
 		}
    }
    /**
     * Shows the upload action if the toolbar has one.
     */
    private void showUploadButton(){
	   ImageView shareButton = toolbarHelper.findImageButton(ViewIds.ic_upload);
	  	    if(shareButton != null){
	  			shareButton.setVisibility(View.VISIBLE);
	  		}
   }

    /**
     * Set by createTabIntent with the team folder's id; the upload action reads it.
     */
    public final void setSelectedFolderId(String selectedFolderId) {
		this.selectedFolderId = selectedFolderId;
	}
    /**
     * Fills the drawer header from project, which must not be null. Inflation happens once; text,
     * image and click listener are refreshed on each call.
     */
    private void setupHeaderView(){
    	
    	if(headerView==null){
	        inflater3=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        headerView = inflater3.inflate(ResourceIds.project_drawer_header, null,false);
    	}
        
        headerView.findViewById(ViewIds2.header_layout).setOnClickListener(activityRef.get());  
        SimpleDraweeView headerImage = (SimpleDraweeView)headerView.findViewById(ViewIds2.header_image);
        
        TextView headerTitle = (TextView)headerView.findViewById(ViewIds2.header_title);
        headerTitle.setText(project.name2);
        
        TextView headerSubTitle = (TextView)headerView.findViewById(ViewIds2.header_subtitle);
        // The subtitle is last_active_label, a space, then the relative time of the team's
        // timestamp.
        headerSubTitle.setText(getString(StringIds.last_active_label)+ " " + DateTimeUtils.getRelativeTime(project.getTimestamp()));
        
        
        headerImage.setVisibility(View.VISIBLE);
        int photoShape = Utility.getPhotoShape(activityRef.get());
        // Photo shape 2 turns the existing rounding params into a circle; nothing changes when the
        // hierarchy has no rounding params.
        if(photoShape == 2)
        {
			RoundingParams roundingParams = headerImage.getHierarchy().getRoundingParams();
			if(roundingParams != null)
			{
			    roundingParams.setRoundAsCircle(true);
			    headerImage.getHierarchy().setRoundingParams(roundingParams);
			}
        }
		// colorIndex 0 means no colour has been chosen yet; the chosen one is stored on the team
		// so later headers and placeholders reuse it.
		if(project.colorIndex == 0)
		{
			project.colorIndex = UiUtils.nextColorResId();
		}		    		    
		headerImage.getHierarchy().setPlaceholderImage(ChatDataManager.getPlaceholderDrawable((Context)activityRef.get(),project,UiUtils.dpToPixels((Context)activityRef.get(), 110.0f)));
		// Spaces in the image URL become %20, so "a b.png" becomes "a%20b.png"; a default-image
		// team or a missing URL gets Uri.EMPTY instead.
		if( !project.useDefaultImage)
		{
		    String imgUrl = project.imageUrl;
		    if(imgUrl != null)
		    {
		    	headerImage.setImageURI(Uri.parse(imgUrl.replaceAll(" ", "%20"))); 
		    }
		    else
		    {
		    	headerImage.setImageURI(Uri.EMPTY); 
		    }
		}
		else
		{
			headerImage.setImageURI(Uri.EMPTY); 
		}
    }
	/**
	 * Builds the module area once the team is known. Members get a LocalActivityManager and a
	 * single selected tab; join mode gets the join view. It reads selectedIds, so the team options
	 * must be built first.
	 */
	@SuppressWarnings("deprecation")
	private void setupTabs(Bundle savedState)
    {		
                		
        setupHeaderView(); 
        if(!isJoin)
        {
            findViewById(ViewIds2.join_layout).setVisibility(View.GONE);
        	findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);
        	
        	tabHost =(TabHost)findViewById(android.R.id.tabhost);
            tabWidget =(TabWidget)findViewById(android.R.id.tabs);
                        
            // Single mode keeps one embedded activity current. The manager gets the saved state
            // before tabHost.setup, which TabHost needs before a tab with intent content is added.
            activityManager = new LocalActivityManager(activityRef.get(), true);        
            activityManager.dispatchCreate(savedState);
                    
            tabHost.setup(activityManager);
            
            // Shared by every tab indicator, with a weight of 0.5.
            tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
            inflater3 =(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // Ad hoc teams show only the Members tab.
            if(isAdhoc)
            {
            	tabHost.addTab(tabHost.newTabSpec(TAB_MAIN_TAG).setIndicator(createTabIndicator(StringIds.members)).setContent(createTabIntent(PrefKeys.MODULE_MEMBERS)));  
            	currentTabName=getString(StringIds.members);
                if( project != null )
                {
                 activityManager.dispatchResume();   
                }
            }
            else
            {
	    		if(ChatDataManager.selectedIds.size() > 0)
	            {
            		// Primary or secondary template teams open the module at project.position;
            		// others open the first selected module. For example, selectedIds [wall, docs]
            		// with a default template opens the wall tab, tagged with the wall label.
            		if(project.templateType!=null&&(project.templateType.equals(PrefKeys.TEMPLATE_PRIMARY)||project.templateType.equals(PrefKeys.TEMPLATE_SECONDARY)))
            		{
            			currentTabName=getString(ChatDataManager.selectedIds.get(project.position));
            			tabHost.addTab(tabHost.newTabSpec(currentTabName).setIndicator(createTabIndicator(ChatDataManager.selectedIds.get(project.position))).setContent(createTabIntent(ChatDataManager.selectedIds.get(project.position))));
            		}
            		else{
            			currentTabName=getString(ChatDataManager.selectedIds.get(0));
        	    	    tabHost.addTab(tabHost.newTabSpec(currentTabName).setIndicator(createTabIndicator(ChatDataManager.selectedIds.get(0))).setContent(createTabIntent(ChatDataManager.selectedIds.get(0))));
	            	}
        	    	// Resumes the embedded activity now, since the host may already be resumed.
        	    	if( project != null )
                    {
        	       activityManager.dispatchResume(); 
                    }
	    	    }
            
            }
            tabHost.setOnTabChangedListener(activityRef.get());
            if(isAdhoc){
            		placeholderText.setVisibility(View.GONE);
                    findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);
                	tabHost.setCurrentTab(0);
                	highlightCurrentTab();
            }
            else{
            	if(ChatDataManager.selectedIds.size() > 0)
            	{
	            	 tabHost.setCurrentTab(0);
	            	 highlightCurrentTab();
	            	 placeholderText.setVisibility(View.GONE);
	                 findViewById(android.R.id.tabhost).setVisibility(View.VISIBLE);
            	}
            	else{
            		// With no modules, the placeholder text replaces the tab host.
            		placeholderText.setVisibility(View.VISIBLE);
                    findViewById(android.R.id.tabhost).setVisibility(View.GONE);

            	}
            }
      }
      else
      {
          showJoinView();
      }
    }
 /**
  * Shows the join panel in place of the tabs, worded by restriction and team type, and wires the
  * join button only when a request can be made. Example: a restricted type 2 team with no pending
  * request and canRequestJoin true gets join_request_message filled with "'Name' " plus the group
  * label, then the label three more times.
  */
 @SuppressLint("StringFormatMatches")
private void showJoinView()
  {
    showToolbarTitle("");
    // This local headerView is the activity layout with id header_layout, not the drawer header
    // field.
    LinearLayout headerView=(LinearLayout) findViewById(ViewIds2.header_layout);
    findViewById(ViewIds2.join_layout).setVisibility(View.VISIBLE);
    findViewById(android.R.id.tabhost).setVisibility(View.GONE);
    
    TextView headerSubTitle = (TextView)headerView.findViewById(ViewIds2.join_message);
    String subTitleMessage =  "";
    // The link placeholder name is replaced once with the pending name, and the pending name is
    // then cleared.
    if(project.name2!=null&&project.name2.equalsIgnoreCase("tempProject"))
    {
    	project.name2 = ChatDataManager.pendingProjectName;
    	ChatDataManager.pendingProjectName = "";
    }
    
    if(project.isRestricted)
    {
    	 if(project.teamType == 1)
    	 {
    		 if(!project.joinRequestPending && project.canRequestJoin)
    			 subTitleMessage = String.format(getResources().getString(StringIds.join_request_message), "'"+project.name2+ "' " + LabelStrings.projectSingular,LabelStrings.projectSingular,LabelStrings.projectSingular,LabelStrings.projectSingular);
    		 else
    			 subTitleMessage = String.format(getResources().getString(StringIds.request_pending_message), "'"+project.name2+ "' ", LabelStrings.projectSingular);
    	 }	 
    	 else if(project.teamType == 2){
    		 if(!project.joinRequestPending&&project.canRequestJoin)
    			 subTitleMessage = String.format(getResources().getString(StringIds.join_request_message), "'"+project.name2 +"' " + LabelStrings.groupSingular,LabelStrings.groupSingular,LabelStrings.groupSingular,LabelStrings.groupSingular);
    		 else
    			 subTitleMessage = String.format(getResources().getString(StringIds.request_pending_message), "'"+project.name2+ "' ", LabelStrings.groupSingular);
    	 }
    	 else if(project.teamType == 3){
    		 // Departments never show the join button, whether restricted or not.
    		 headerView.findViewById(ViewIds2.join_button).setVisibility(View.GONE);
    		 subTitleMessage = String.format(getResources().getString(StringIds.department_join_message), "'"+project.name2+"' " + LabelStrings.departmentSingular, LabelStrings.departmentSingular, LabelStrings.departmentSingular);
    	 }
    	 else 
    		 subTitleMessage = String.format(getResources().getString(StringIds.join_request_message), "'"+project.name2+"' team","team","team","team");
    }
    else
    {
    	if(project.teamType == 1)
    		subTitleMessage = String.format(getResources().getString(StringIds.not_member_message), LabelStrings.projectSingular,LabelStrings.projectSingular);
    		 
    	else if(project.teamType == 2)
    		subTitleMessage = String.format(getResources().getString(StringIds.not_member_message), LabelStrings.groupSingular,LabelStrings.groupSingular);
    	 
    	else if(project.teamType == 3){
    		headerView.findViewById(ViewIds2.join_button).setVisibility(View.GONE);
    		if(!isOwner)
    			subTitleMessage = String.format(getResources().getString(StringIds.department_restricted_message), LabelStrings.departmentSingular, LabelStrings.departmentSingular);
    		else
    			subTitleMessage = String.format(getResources().getString(StringIds.department_restricted_owner_message), LabelStrings.departmentSingular, LabelStrings.departmentSingular);
    	}
    	 
    	else 
    		subTitleMessage = String.format(getResources().getString(StringIds.not_member_message), "team","team");
    	
    }
    
    headerSubTitle.setText(subTitleMessage);
    // A pending request, or canRequestJoin false, hides the button; otherwise its clicks go to
    // onClick.
    if(!project.joinRequestPending && project.canRequestJoin)
         headerView.findViewById(ViewIds2.join_button).setOnClickListener(activityRef.get());
    else
    	headerView.findViewById(ViewIds2.join_button).setVisibility(View.GONE);
    
    SimpleDraweeView headerImage = (SimpleDraweeView)headerView.findViewById(ViewIds2.join_header_image);
    
    TextView headerTitle = (TextView)headerView.findViewById(ViewIds2.header_title);
    headerTitle.setText(project.name2);
    
    headerImage.setVisibility(View.VISIBLE);	
    int photoShape = Utility.getPhotoShape(activityRef.get());
    if(photoShape == 2)
    {
        RoundingParams roundingParams = headerImage.getHierarchy().getRoundingParams();
        if(roundingParams != null)
        {
            roundingParams.setRoundAsCircle(true);
            headerImage.getHierarchy().setRoundingParams(roundingParams);
        }
    }
    if(project.colorIndex == 0)
    {
    	project.colorIndex = UiUtils.nextColorResId();
				}		    		    
	// The placeholder comes from getDefaultDrawable with centre-crop scaling, unlike the drawer
	// header's placeholder.
	Drawable bitmapDrawable=ChatDataManager.getDefaultDrawable((Context)activityRef.get(), (Folder)project);
	headerImage.getHierarchy().setPlaceholderImage(bitmapDrawable, ScalingUtils.ScaleType.CENTER_CROP);
	if( !project.useDefaultImage)
	{
	    String imgUrl = project.imageUrl;
	    if(imgUrl != null)
	    {
	    	headerImage.setImageURI(Uri.parse(imgUrl.replaceAll(" ", "%20"))); 
	    }
	    else
	    {
	    	headerImage.setImageURI(Uri.EMPTY); 
	    }
	}
	else
	{
		headerImage.setImageURI(Uri.EMPTY); 
	}
  
  }

  
	 /**
	  * Builds the team options when selectedIds is empty, for example after releaseReferences
	  * cleared them, so the menu and tabs have modules to read.
	  */
	 @Override
	 protected void onStart() 
	    {
	    	
	    	super.onStart();   
	    	
	        if(project!=null&&ChatDataManager.selectedIds.isEmpty()) {
	        	ChatDataManager.getInstance();
	        	ChatDataManager.buildTeamOptions(activityRef.get(), project);
	        }
	    }
      /*
       * Creates a tab view
       * Returns a view object which is associated with the Tab Intent
       * 
       * @param tabId Integer Constant defined which refers to the associated tab.
       */
	
	 private View createTabIndicator(int tabId)
	    {
		    	
	    	// Inflated against tabWidget for its layout params but not attached; tabLayoutParams
	    	// must already be set, which setupTabs does.
	    	View tabView =inflater3.inflate(ResourceIds.tab_indicator, tabWidget,false);
	    	tabView.setLayoutParams(tabLayoutParams);
	    	
	        TextView label = (TextView)tabView.findViewById(ViewIds2.tab_label);
	        // Wall, tasks and info have fixed labels; any other id is read as a string resource,
	        // so module constants must be valid string ids.
	        if(tabId != -1){	            
	        	if(tabId == PrefKeys.MODULE_WALL)
	            	label.setText(getResources().getString(StringIds.wall));
	            else if(tabId == PrefKeys.MODULE_TASKS)
	            	label.setText(AppConstants.taskLabel);
	            else if(tabId == PrefKeys.MODULE_INFO)
	            	label.setText(getString(StringIds.info));
	           else
	        	   label.setText(getResources().getString(tabId));
	        }else {
	            label.setText(MORE_MODULES_LABEL);
	        }

	        // Indicators are hidden, so the tab strip shows nothing and modules are switched from
	        // the drawer.
	        tabView.setVisibility(View.GONE);
	        
	        return tabView;
	    }
	    
	    /**
	     * Turns the toolbar title into a dropdown of the three task filters, with index choosing
	     * the one shown, so index must be 0, 1 or 2. It also installs the task drawer listener.
	     */
	    private void setupMenuDrawer(int index)
	    {
	    	String[] folderNames={PrefKeys.TASK_FILTER_ALL+AppConstants.taskLabel,PrefKeys.TASK_FILTER_MINE+AppConstants.taskLabel,PrefKeys.TASK_FILTER_ASSIGNED+AppConstants.taskLabel};
	    	if(toolbarHelper!=null){
	    		toolbarHelper.setTitleWithBack("", activityRef.get(), true);
	    			toolbarHelper.setupTitleDropdown(folderNames, folderNames[index],activityRef.get());
	    		
		        if(menuDrawer!=null){
	              	   menuDrawer.setOnDrawerStateChangeListener(new DrawerListenerTwo(this));  
	                }
	    	}
	    }
	    /**
	     * Toolbar for the ideas tab: title, an add button when FeatureFlags.canAddIdeas is set,
	     * and the menu button. Skipped while detached or before the toolbar helper exists.
	     */
	    final void setupIdeaToolbar()
	    {
	    	if(toolbarHelper!=null&&!isDetached)
	    	{
	    		toolbarHelper.clearActions();
	    		toolbarHelper.setTitleWithBack(project!=null? project.name2:"", activityRef.get(), true);
		        if(FeatureFlags.canAddIdeas)
		            toolbarHelper.addImageButton(ViewIds.ic_add,ViewIds.ic_add,activityRef.get());
				if(Engage.useDrawerLayout)
				toolbarHelper.addTrailingImageButton(ViewIds.ic_menu,BaseActivity.useAlternateIcons?ViewIds.ic_menu_alt:ViewIds.ic_menu_default, activityRef.get());
				else
				toolbarHelper.addImageButton(ViewIds.ic_menu,BaseActivity.useAlternateIcons?ViewIds.ic_menu_alt:ViewIds.ic_menu_default, activityRef.get());
		        if(menuDrawer!=null)
		        {
	              	   menuDrawer.setOnDrawerStateChangeListener(new DrawerListenerThree(this));
		        }
	    	}  	
	    }
	    /**
	     * Toolbar for the members tab; the add button needs no pending join request, a non-guest
	     * user, and either the manage or the invite right.
	     */
	    final void setupMembersToolbar()
	    {
	    	if(toolbarHelper!=null&&!isDetached)
	    	{
	    		toolbarHelper.clearActions();
	    		toolbarHelper.setTitleWithBack(project!=null? project.name2:"", activityRef.get(), true);
	    		boolean canAdd = false;
	    		if (!project.joinRequestPending && !Engage.isGuestUser)
	    			canAdd = canManageMembers() || canInviteMembers();
	    		if(canAdd)
		            toolbarHelper.addImageButton(ViewIds.ic_add,ViewIds.ic_add,activityRef.get());
				if(Engage.useDrawerLayout)
				toolbarHelper.addTrailingImageButton(ViewIds.ic_menu,BaseActivity.useAlternateIcons?ViewIds.ic_menu_alt:ViewIds.ic_menu_default, activityRef.get());
				else
				toolbarHelper.addImageButton(ViewIds.ic_menu,BaseActivity.useAlternateIcons?ViewIds.ic_menu_alt:ViewIds.ic_menu_default, activityRef.get());
		        if(menuDrawer!=null)
		        {
	              	   menuDrawer.setOnDrawerStateChangeListener(new DrawerListenerFour(this));
		        }
	    	}  	
	    }
	    /**
	     * True for a non-guest member who is a system user, a team admin, or a moderator of a team
	     * where moderatorsCanAdd is set.
	     */
	    private boolean canInviteMembers()
	    {
	    	return (Utility.isSystemUser(activityRef.get()) || project.isAdmin  || (project.isModerator && project.moderatorsCanAdd))
	    			&& !Engage.isGuestUser && project.isMember;
	    }
	    
	    /**
	     * True for a member when membersCanAdd is set and the user is either not a guest or a
	     * guest with guestsCanAdd. A guest who passes here still gets no add button, since
	     * setupMembersToolbar excludes guests first.
	     */
	    private boolean canManageMembers()
	    {
	    	return (((Engage.isGuestUser && project.guestsCanAdd) || !Engage.isGuestUser) && project.membersCanAdd && project.isMember);
	    }
	    /*
	     * Create an Intent associated with the Tab
	     * 
	     * @param tabId Integer Id associated with the Tab
	     * */
	    
	    private Intent createTabIntent(int tabId)
		{

			// Tasks open AdvanceTaskView after AppConstants.resetAll, with the title turned into
			// the filter dropdown at the first filter.
			if (tabId == PrefKeys.MODULE_TASKS)
			{
			// Task Module
			
				AppConstants.resetAll();
			intent = new Intent(activityRef.get(), AdvanceTaskView.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("showHeader", false);
				intent.putExtra("fromProject", true);
				intent.putExtra("hName","");
				intent.putExtra("project_id", projectId);
				intent.putExtra("extra_info", 1);
				setupMenuDrawer(0);
			} else if (tabId == PrefKeys.MODULE_DOCS)
		{
				//Docs Module
				
				intent = new Intent(activityRef.get(), TeamFiles.class);
				intent.putExtra("showHeader", false);
				DocumentCache.getInstance();
				// The docs tab needs the team folder; when found, its paging restarts at page "0",
				// its id becomes the selected folder and the upload button is shown.
				FolderItem folder = DocumentCache.getOrCreateFolder( projectId, project.folderId);
				if(folder != null)
				{
				    folder.pageIndex="0";
					intent.putExtra("intentDocId", folder.id);
					intent.putExtra("isShareFlow", false);
					intent.putExtra("isShortcutFlow", false);
					intent.putExtra("isFromProjectAction", true);
					ImageView navView=toolbarHelper.findImageButton(ViewIds.ic_upload);
					setSelectedFolderId(folder.id);
					if(navView!=null){
						navView.setVisibility(View.VISIBLE);
					}
				}
				if(isJoin){
					onPlaybackAction(project.name2);
				}
		
		} else if (tabId == PrefKeys.MODULE_WIKIS)
		{
				   //Wiki Module
				intent = new Intent(activityRef.get(), Utility.isNewVersion(activityRef.get())?PostView.class:PostViewOld.class);
				// Wikis use PostView or PostViewOld depending on Utility.isNewVersion, with action
				// Wikis and type 1; posts below use type 0.
				intent.putExtra("id", project.id);
				intent.putExtra("action", "Wikis");
				intent.putExtra("type", 1);
				intent.putExtra("showHeader", false);
		} else if (tabId == PrefKeys.MODULE_POSTS)
		{
				   // Post Module
				intent = new Intent(activityRef.get(), PostView.class);
				intent.putExtra("action", "Posts");
				intent.putExtra("id", project.id);
				intent.putExtra("type", 0);
				intent.putExtra("showHeader", false);
		} else if (tabId == PrefKeys.MODULE_INFO)
				{

				//Group Info Module
				intent = new Intent(activityRef.get(), CompanyInfoActivity.class);
				intent.putExtra("projectId", project.id);
				intent.putExtra("isTemp", true);
				intent.putExtra("teamType", project.teamType);
				intent.putExtra("headerName",getString(StringIds.info));
				intent.putExtra("showHeader", false);
				
				
		} else if (tabId == PrefKeys.MODULE_MEMBERS)
				{
			intent = new Intent(activityRef.get(), ProjectMembersScreen.class);
			intent.putExtra("projectId", project.id);
			intent.putExtra("FROM_LINK", fromLink);
			intent.putExtra("showHeader", false);
			// The members and ideas tabs set up their own toolbars while their intents are built.
			setupMembersToolbar();
		} else if (tabId == PrefKeys.MODULE_SUMMARY)
		{
			intent = new Intent(activityRef.get(), ProjectSummaryScreen.class);
			intent.putExtra("projectId", project.id);
			intent.putExtra("FROM_LINK", fromLink);
			intent.putExtra("showHeader", false);
		} else if (tabId == PrefKeys.MODULE_WALL)
		{
			intent = new Intent(activityRef.get(), ProjectWallScreen.class);
			intent.putExtra("showHeader", false);
			intent.putExtra("projectId", project.id);
			intent.putExtra("FROM_LINK", fromLink);
		} else if (tabId == PrefKeys.MODULE_IDEAS)
		{
			intent = new Intent(activityRef.get(), IdeaListView.class);
			intent.putExtra("showHeader", false);
			intent.putExtra("projectId", project.id);
			intent.putExtra("FROM_LINK", fromLink);
            setupIdeaToolbar();
		} else if(tabId == PrefKeys.MODULE_CHAT)
				{
			intent = new Intent(activityRef.get(),MAComposeScreen.class);
					// Opening chat adds the team to the recent conversations when it has a
					// non-blank id that ChatDataManager does not know yet, and marks
					// addedToRecent.
					if(project.id!=null && project.id.trim().length()!=0 && (ChatDataManager.findConversation(project.id)==null))
					{
				project.addedToRecent=true;
						ChatDataManager.getInstance();
						ChatDataManager.addRecentConversation(project);
					}
					intent.putExtra("conv_id", project.id);
					intent.putExtra("isNewConversation", false);
					intent.putExtra("fromInfo", true);
		} else if(tabId == PrefKeys.MODULE_CALENDAR)
				{
					// Calendar needs a non-blank team id.
					if(project.id!=null && project.id.trim().length()!=0)
					{
						intent = new Intent(activityRef.get(),RoosterReactActivity.class);
						intent.putExtra("conv_id", project.id);
						intent.putExtra("screenType", "calendarproject");
						intent.putExtra("conv_name", project.name2);
					}
		} else if(tabId==-1)
					{
			intent = new Intent(activityRef.get(),EmptyActivity.class);
		}
        // Every tab intent also carries the team id and the link flag.
        intent.putExtra("projectId", project.id);
        intent.putExtra("FROM_LINK", fromLink);
		return intent;
	}

		@Override
		protected void onPause() {
           // The pause flag read by resetModes; pause, resume, stop and destroy are each passed on
           // to the embedded tab activity.
           paused=true;
		   super.onPause();
		   // isFinishing tells the manager whether the embedded activities are finishing as well.
		   if(activityManager!=null)
			   activityManager.dispatchPause(isFinishing()); 	
		}
		
		@Override
		protected void onResume()
		{
          paused=false;
		  super.onResume();
		  if(activityManager!=null)
		  activityManager.dispatchResume(); 
		  // Link launches skip the highlight, since their tabs are built later by the reply.
		  if(!fromLink)
			  highlightCurrentTab();
		}
		@Override
		protected void onStop() {
		   super.onStop();
		   if(activityManager!=null)
			   activityManager.dispatchStop(); 	
		}
		
		@Override
	    protected void onDestroy()
	    {
	    	
	    	// Destroys the embedded activities before the host.
	    	if(activityManager != null)
	    		activityManager.dispatchDestroy(true);
	    	
	    	super.onDestroy();
	    }
		
		/**
		 * Greys every indicator, then marks the current one with its line and the selected colour.
		 * Whenever a current tab view exists, it also sets skipPasscodeCheck and writes
		 * isMinimized false and isPasscodeScreenShown true to the shared preferences.
		 */
		@SuppressWarnings("deprecation")
		private void highlightCurrentTab()
		{
			if(tabWidget != null)
			{
				for(int i=0; i < tabWidget.getChildCount(); i++)
				{				
					View tabIndicator=tabWidget.getChildAt(i);				
					tabIndicator.findViewById(ViewIds2.tab_indicator_line).setVisibility(View.GONE);
					((TextView)tabIndicator.findViewById(ViewIds2.tab_label)).setTextColor(getResources().getColor(ColorIds.tab_text_normal));
				}
			}
			
			if(tabHost != null)
			{
			 View item = tabHost.getCurrentTabView();
			 if(item != null)
			 {
			    item.findViewById(ViewIds2.tab_indicator_line).setVisibility(View.VISIBLE);
			    ((TextView)item.findViewById(ViewIds2.tab_label)).setTextColor(getResources().getColor(ColorIds.tab_text_selected));
			    skipPasscodeCheck = true;
		        SharedPreferences.Editor editor=activityRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
		        editor.putBoolean("isMinimized", false);
		        editor.putBoolean("isPasscodeScreenShown", true);
		        // commit writes the preferences synchronously, before this method returns.
		        editor.commit();
			 }
			}
		}
		
		/**
		 * Same reset as the first half of highlightCurrentTab, without selecting a tab or touching
		 * preferences.
		 */
		@SuppressWarnings("deprecation")
		private void resetTabHighlights()
		{
			if(tabWidget != null)
			{
				for(int i=0; i < tabWidget.getChildCount(); i++)
				{				
					View tabIndicator=tabWidget.getChildAt(i);				
					tabIndicator.findViewById(ViewIds2.tab_indicator_line).setVisibility(View.GONE);
					((TextView)tabIndicator.findViewById(ViewIds2.tab_label)).setTextColor(getResources().getColor(ColorIds.tab_text_normal));
				}
			}
		}


	    /**
	     * Routes clicks by view id. Toolbar actions carry their action id as a tag; the other ids
	     * cover the header, back and close, join, posting, chat, option rows and info.
	     */
	    @Override
	    public void onClick(View v)
	    {
	    	final int clickId = v.getId();
	    	
	    	if(clickId == ViewIds2.toolbar_action || clickId == ViewIds2.actionIcon)
	        {
	    		// Toolbar action views are expected to carry their action id as an Integer tag.
	    		int actionId = (Integer)v.getTag();
	    		
	    		if(actionId == ViewIds.ic_menu)
	    		{
	    			// Teams being joined get no drawer.
	    			if(!isJoin) // join project case EngageLib
	    			{	 
	    				Utility.hideKeyboard(activityRef.get());
		    			if(Engage.useDrawerLayout)
						{	
			    			toggleDrawer();
			    			
						}else{
		    		// Open or opening closes the menu; closed or closing opens it.
		    		if(menuDrawer!=null){
		    			int menuDrawerState = menuDrawer.getDrawerState();
		        		if (menuDrawerState == MenuDrawer.STATE_OPEN || menuDrawerState == MenuDrawer.STATE_OPENING) {
		        			menuDrawer.closeMenu();
		        			}
		        		else{  
		        			menuDrawer.openMenu(); 
		        			}
		        		}
						}
	    			}
	    		}else if(actionId == ViewIds.ic_upload)
	    		{
		    		// Upload needs ready storage. Owners go to ShareScreen, others to
		    		// UploadImportedDocument; request code 103 brings the result back to the docs
		    		// tab in onActivityResult.
		    		boolean isSdCardMounted;
						isSdCardMounted = Utility.isStorageReady(activityRef.get());
						if(isSdCardMounted)
						{
							Intent targetIntent=null;
							if(isOwner)
							{
							 targetIntent = new Intent(activityRef.get(), ShareScreen.class);
							 targetIntent.putExtra("isProject",true);
							 targetIntent.putExtra("shareValue", 230);
							}
							else 
							{
								targetIntent = new Intent(getApplicationContext(), UploadImportedDocument.class);
								targetIntent.putExtra("isShareFlow", true);
							}
						   // A selected folder other than "0" is found in itemsById, or else in
						   // the queued items; only shared items get the permission check and the
						   // path extras.
						   if(selectedFolderId!=null&&!selectedFolderId.equalsIgnoreCase("0")){
							   
							   BaseItem fileItem = DocumentCache.itemsById.get(selectedFolderId);
							   	if(fileItem==null)
								  fileItem = (BaseItem) DocumentCache.queuedItems.getItem( selectedFolderId );
								if(fileItem != null && fileItem.isShared ){
								   //check if you have permission while uploading a file in shared folder
								   PageItem conv = ConversationCache2.findByQueryId(selectedFolderId);
								   // A type 1 folder owned by someone else blocks the upload
								   // unless the user is a system user or team admin; the dialog
								   // names the team when it is cached.
								   if(conv!=null&&conv.folderType == 1&&!Engage.userId.equals(conv.ownerId)&&!Utility.isSystemUser(activityRef.get())&&!conv.isAdmin){
									   PageItem team = ConversationCache2.findConversation(conv.id);	
			        					   String dMsg =getString(StringIds.no_upload_permission);
			        					   if(team != null){
			        							dMsg =String.format(getString(StringIds.no_upload_permission_team), team.name2);
			        					   }   
										   AlertDialog.Builder builder=new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.AlertDialogTheme);
									       builder.setMessage(dMsg);
									       builder.setPositiveButton(getString(StringIds.ok), new DismissClickListener2(this));
									       builder.create().show();
									   return;
								   }
								   targetIntent.putExtra("docFolderPath", fileItem.title );
								   targetIntent.putExtra("folderId", selectedFolderId);
								}
						   }
						   markActivitiesFinishing();

						    startActivityForResult(targetIntent, 103);
						}
						else 
						{
							String title = getString(StringIds.storage_unavailable_title);
		    				String message = getString(StringIds.storage_unavailable_message); 
							UiUtils.showAlertDialog(activityRef.get(), title, message);
						}
	    		}else if(actionId == ViewIds.ic_add)
	    		{
	    		
					// The current tab's activity handles add; other tab types ignore it.
					if (activityManager != null && tabHost != null)
					{
						 Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						 if (activity instanceof TeamFiles){
								((TeamFiles) activity).onAddClicked(toolbarHelper);
						 }
						 else if( activity instanceof IdeaListView){
							 ((IdeaListView) activity).onClick(v);
						 }else if( activity instanceof RoosterReactActivity){
							 ((RoosterReactActivity) activity).onClick(v);
						 }
						 else if( activity instanceof ProjectMembersScreen){
							 ((ProjectMembersScreen) activity).onClick(v);
						 }
					}
					
	    		}else if(actionId == ViewIds.ic_sort)
	    		{
	    			// Sort re-sorts the docs tab by DocumentCache.selectedIndex.
	    			if (activityManager != null && tabHost != null)
					{
						 Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						 if (activity instanceof TeamFiles){
								((TeamFiles) activity).sortBy(DocumentCache.selectedIndex);
						 }
	    				
					}
	    			
	    		}
	    		
	    		// Toolbar actions stop here.
	    		return;
	        	
	        }
	    	else if(clickId == ViewIds2.header_layout)
	    	{
	    		//Launch Project Summary Page
	    		Intent intent = new Intent(activityRef.get(),ProjectSummaryScreen.class);
				intent.putExtra("projectId", project.id);
				intent.putExtra("FROM_LINK", fromLink);
		        markActivitiesFinishing();
				startActivity(intent);
	    		
	    	}else if (clickId == ViewIds2.back_button)
	    	{
	    		markActivitiesFinishing();
	    		finish();
	    	}
	    	else if (clickId == ViewIds2.close_button)
	    	{
	    		markActivitiesFinishing();
	    		finish();
	    	}
	    	
	    	else if(clickId == ViewIds2.join_button)
	    	{
		    	// Guests get a toast and offline clicks do nothing. Otherwise the drawer closes,
		    	// the old join prompt is removed, a please-wait dialog opens under DEFAULT_TAG and
		    	// the join request goes out; handleServerResponse closes the dialog.
		    	if(Engage.isGuestUser)
		    		Toast.makeText(activityRef.get(), getString(StringIds.not_allowed_for_guest), Toast.LENGTH_SHORT).show();
		    	else if(Utility.isNetworkConnected2(activityRef.get()))
		    	{
		            if(menuDrawer!=null)
		                menuDrawer.closeMenu();
		            else if (v.getTag() != null)
		                toggleDrawer();

		    		if(menuList.getHeaderViewsCount() != 0)
		    			menuList.removeHeaderView(infoHeaderView);
		    		
					String title =getString(StringIds.please_wait);
					DialogFragmentHelper.showDialogFragment(activityRef.get(), title, true, DEFAULT_TAG);
		
					RequestUtility.addGroupMember((RequestProcessor) activityRef.get(), project);
			   }
	    	
	    	}
	    	else  if(clickId == ViewIds2.post_button)
	    	{
				openShareScreen(getString(StringIds.post));
	    	}
	    	else if(clickId == ViewIds2.chat_button)
	    	{
	    		// Opened from a chat: finishing returns there instead of opening a new
	    		// conversation.
	    		if(fromChat)
	    		{
	    			skipPasscodeCheck = true;
	    			finish();
	    		}
	    		else
	    		{
	    			openConversation();
	    		}
	    	}
	    	
	    	else if(clickId == ViewIds2.option_item || clickId == ViewIds2.option_item_alt)
	    	{
	    		// Option rows carry their label as a String tag.
	    		String filterString = (String)v.getTag();
	    		
	    		// For labels starting with new_prefix: new_post falls through to openShareScreen
	    		// below, new_file opens ShareScreen for this team, and any other new item opens
	    		// AdvancedTaskDetails.
	    		if(filterString.startsWith(getString(StringIds.new_prefix)))
	    		{
			    		if(filterString.equalsIgnoreCase(getString(StringIds.new_post)))
			    		{			    			
			    			// handled by the share screen below
			    		}
			    		else if(filterString.equalsIgnoreCase(getString(StringIds.new_file)))
			    		{
			    			if(filterString.equalsIgnoreCase(getString(StringIds.new_file)))
				    		{
				    			ensureActivityRef();
				    			if(project!=null)
				    			{
					    			Intent targetIntent = new Intent(activityRef.get(), ShareScreen.class);
					    			targetIntent.putExtra("FILTER_STRING", filterString);
					    			// The team id is passed only when Utility.isAdminOf is false,
					    			// files may be shared, the team is not archived, and the user
					    			// is a member, has it among the active conversations, or the
					    			// team is not restricted.
					    			if(!Utility.isAdminOf((Folder)project)&&project.canShareFiles&&!project.isArchived&&(project.isMember||ConversationCache2.activeConversations.contains(project)||!project.isRestricted))
					    			targetIntent.putExtra("projectId", project.id);	    			
					    			targetIntent.putExtra("isProject",true);
									markActivitiesFinishing();		    
					    			startActivityForResult(targetIntent, REQUEST_SHARE_SCREEN);
				    			}
				    			return;
				    		}
			    			return;
			    		}
			    		else
			    		{
				    		Intent targetIntent = new Intent(activityRef.get(), AdvancedTaskDetails.class);
				    		targetIntent.putExtra("feed_to_task",false);
				    		if(project!=null){
				    			// The same rule applies to tasks, using canCreateTasks.
				    			if(!Utility.isAdminOf((Folder)project)&&!project.isArchived&&project.canCreateTasks&&(project.isMember||ConversationCache2.activeConversations.contains(project)||!project.isRestricted))
				    				targetIntent.putExtra("createTaskForProjectID",project.id);
				    		}
				    		markActivitiesFinishing();
				    		startActivity(targetIntent);
				    		return;
			    		}
	    		}
	    		else
	    		{
		    		if(filterString.startsWith(getString(StringIds.chat)))
		    		{
				    		if(fromChat)
				    		{
				    			skipPasscodeCheck = true;
				    			finish();
				    		}
				    		else
				    		{
				    			openConversation();
				    		}
				    		return;
		    		}else if(filterString.startsWith(getString(StringIds.share_folder)))
		    		{//Folder Share
		    			// Folder share passes the team's folder id, or null when there is no team.
		    			String id=project!=null?project.folderId:null;
		    			openFolderShare(id);
		    			return;
		    		}
	    		}
	    		
	    		openShareScreen(filterString);
	    	}
	    	else if(clickId == ViewIds2.info_button)
	    	{	    		
	    		// The docs or posts tab shows the info.
	    		if (activityManager != null && tabHost != null)
					{
						 Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						 if (activity instanceof TeamFiles)
							 ((TeamFiles)activity).showInfo();
						 else if(activity instanceof PostView)
							 ((PostView)activity).showInfo();
					}		
	    	}
	    }
	    
	    /**
	     * Acts only in drawer-layout mode, where drawer_layout exists. The drawer opens at the end
	     * edge, and each opening rebuilds the menu so it reflects the current modules and
	     * membership.
	     */
	    private void toggleDrawer()
	    {
	            if(findViewById(ViewIds2.drawer_layout)!=null)
	            {
	            	DrawerLayout drawerLayout=(DrawerLayout)findViewById(ViewIds2.drawer_layout);
	            	if(drawerLayout.isDrawerOpen(Gravity.END))
	                {
	                	drawerLayout.closeDrawer(Gravity.END);
	                }
	                else
	                {
	                	drawerLayout.openDrawer(Gravity.END);
	                    setupDrawerMenu();
	                }
	            }
	    }
	    
	    /**
	     * Archived teams, non-members and teams without chat go to MAConversationScreen;
	     * chat-enabled member teams go to MAComposeScreen.
	     */
	    private void openConversation()
	    {
	    	ensureActivityRef();
		    if(project != null)
		    {
		    	Intent intent = null;
			    			
		    	if(project.isArchived || !project.isMember)
		    	{
		    		intent = new Intent(activityRef.get(), MAConversationScreen.class);
		    	}
		    	else if(project.chatEnabled)
		    	{
	    	    	intent = new Intent(activityRef.get(),MAComposeScreen.class);
	    	    	if(project.id!=null && project.id.trim().length()!=0 && (ChatDataManager.findConversation(project.id)==null))
	    	    	{
	    	    		project.addedToRecent=true;
	    	    		ChatDataManager.getInstance();
	    	    		ChatDataManager.addRecentConversation(project);
	    	    	}
	    	    	intent.putExtra("conv_id", project.id);
	    	    	intent.putExtra("isNewConversation", false);
	    	    	intent.putExtra("fromInfo", true);
	    	    	// FROM_NOTIFICATION is set only while addedToRecent is false, that is, when
	    	    	// ChatDataManager already knew the conversation and nothing had marked it as
	    	    	// added.
	    	    	if(!project.addedToRecent)
	    	    		intent.putExtra("FROM_NOTIFICATION", true);
		    	}
		    	else
		    	{
		    		intent = new Intent(activityRef.get(), MAConversationScreen.class);
		    	}
		    	
		    	markActivitiesFinishing();
		    	
		    	startActivity(intent);
		    }
	    }
	    
	    /**
	     * The team's folder opens in the share screen. A team without a folder opens nothing.
	     */
	    private void openFolderShare(String folderId)
	    {
	    	if(DocumentCache.getOrCreateFolder(projectId, folderId) == null)
	    		return;
	    	Intent intent = new Intent(activityRef.get(), DocumentShareScreen.class);
	    	intent.putExtra("fromDoc", true);
	    	intent.putExtra("id", folderId);
	    	markActivitiesFinishing();
	    	startActivity(intent);
	    }

	    /**
	     * Opens ShareScreen with the filter label and preselects this team when allowed: events
	     * need canPost, other shares need hasSharePermission, which is true only when the team has
	     * a wall module. Both also need Utility.isAdminOf false, an unarchived team, and
	     * membership, an active conversation or a team that is not restricted.
	     */
	    private void openShareScreen(String filterString)
	    {
			ensureActivityRef();
			
	    	Intent targetIntent = new Intent(activityRef.get(), ShareScreen.class);
	    	
	    	targetIntent.putExtra("FILTER_STRING", filterString);
	    	if(getString(StringIds.event).equalsIgnoreCase(filterString)){
	    		if(project!=null){
	    			if(!Utility.isAdminOf((Folder)project)&&!project.isArchived&&project.canPost){
	    				if(project.isMember||ConversationCache2.activeConversations.contains(project)||!project.isRestricted)
	    					targetIntent.putExtra("projectId", project.id);	    			
	    			}
	    		}
	    	}else{
	    		if(project!=null){
	    			if(!Utility.isAdminOf((Folder)project)&&!project.isArchived&&hasSharePermission){
	    				if(project.isMember||ConversationCache2.activeConversations.contains(project)||!project.isRestricted)
	    					targetIntent.putExtra("projectId", project.id);	    			
	    			}
	    		}
	    	}
	    	markActivitiesFinishing();
			
	    	// REQUEST_SHARE_SCREEN lets onActivityResult refresh the members tab after a share.
	    	startActivityForResult(targetIntent, REQUEST_SHARE_SCREEN);
	    }
	    
	    /**
	     * Same launch as the new_file branch of onClick: ShareScreen with isProject, preselecting
	     * the team under the file-sharing rule.
	     */
	    private void openShareScreenForProject(String filterString)
	    {
			ensureActivityRef();
			if(project != null)
			{
		    	Intent targetIntent = new Intent(activityRef.get(), ShareScreen.class);
		    	targetIntent.putExtra("FILTER_STRING", filterString);
	    		if(!Utility.isAdminOf((Folder)project)&&project.canShareFiles&&!project.isArchived&&(project.isMember||ConversationCache2.activeConversations.contains(project)||!project.isRestricted))
	    			targetIntent.putExtra("projectId", project.id);	    			
		    	targetIntent.putExtra("isProject",true);
				markActivitiesFinishing();
		    	startActivityForResult(targetIntent, REQUEST_SHARE_SCREEN);
			}
	    }
	    
	    /**
	     * Standalone module screens use showHeader true, while embedded tabs use false.
	     */
	    private void openWall()
	    {
	    	Intent intent = new Intent(activityRef.get(),ProjectWallScreen.class);
	    	intent.putExtra("showHeader", true);
	    	intent.putExtra("projectId", project.id);
	    	intent.putExtra("FROM_LINK", fromLink);
	        markActivitiesFinishing();
		    startActivity(intent);
	    }
	    
	    private void openMembers()
	    {
	    	Intent intent = new Intent(activityRef.get(),ProjectMembersScreen.class);
		    intent.putExtra("projectId", project.id);
		    intent.putExtra("FROM_LINK", fromLink);
		    intent.putExtra("showHeader", true);
	        markActivitiesFinishing();
		    startActivity(intent);
	    }
	    
	    private void openIdeas()
	    {
	    	Intent intent = new Intent(activityRef.get(),IdeaListView.class);
		    intent.putExtra("projectId", project.id);
		    intent.putExtra("FROM_LINK", fromLink);
		    intent.putExtra("showHeader", true);
	        markActivitiesFinishing();
		    startActivity(intent);
	    }
	    
	    /**
	     * Settings may return 1015, which closes this screen too, or 1016, which recreates it.
	     */
	    private void openGroupSettings()
	    {
	    	Intent targetIntent = new Intent(activityRef.get(), MAGroupSettingsScreen.class);
	    	targetIntent.putExtra("projectId", project.id);	    	
	    	markActivitiesFinishing();
	    	startActivityForResult(targetIntent, REQUEST_GROUP_SETTINGS);
	    }
	    
	    private void openSummary()
	    {
	    	Intent intent = new Intent(activityRef.get(),ProjectSummaryScreen.class);	    	    
		    intent.putExtra("projectId", project.id);
		    intent.putExtra("FROM_LINK", fromLink);
	        markActivitiesFinishing();
		    startActivity(intent);
	    }
	    
	    private void openCompanyInfo()
	    {
	    	Intent targetIntent = new Intent(activityRef.get(), CompanyInfoActivity.class);
	    	targetIntent.putExtra("projectId", project.id);	    	
	    	targetIntent.putExtra("isTemp", true);
	    	targetIntent.putExtra("teamType", project.teamType);
	    	targetIntent.putExtra("headerName",getString(StringIds.info));
			markActivitiesFinishing();
	    	startActivity(targetIntent);
	    }
	    
	    /**
	     * Opens the docs tab for a cached team. When the team folder is not cached, a files
	     * request with code 278 is queued behind the please-wait dialog, and its reply opens the
	     * tab.
	     */
	    private void openTeamFilesFolder()
	    {
	    	if( project != null )
	    	{
	    		ConversationCache2 conversationCache=ConversationCache2.getInstance();
				PageItem conv = conversationCache.findConversation( projectId );
				if( conv != null )
				{
					DocumentCache documentCache=DocumentCache.getInstance();
					FolderItem folder = documentCache.getOrCreateFolder( projectId, project.folderId );
					if(folder != null)
					{
					    folder.pageIndex="0";
						openTeamFiles(folder); 
					}
					else
					{
						String title=getString(StringIds.please_wait);
						DialogFragmentHelper.showDialogFragment(activityRef.get(), title, true, DEFAULT_TAG);		
                        RequestProcessor requestProcessor=activityRef.get();
						String folderId1 = project.folderId;
						getApplicationContext();
						// Example: folder id 42 gives BASE_URL + "folders/42/files.json?...",
						// listing files and folders by updated_at, newest first.
						String url = PrefKeys.BASE_URL+"folders/"+folderId1+"/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc";
						HttpRequest httpRequest = new HttpRequest(1,"GET", url, Utility.getRequestHeaders(), 278, new String[]{},
								ChatDataManager.engageComm, requestProcessor,folderId1,1);
						TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
					}
				}
	    	}   	
	    }
	    
	    /**
	     * project.position becomes the docs index, or -1 when docs are not selected, in which case
	     * onPlaybackAction adds no docs buttons. Each call adds another tab, so tabHost must
	     * exist, which is true only after setupTabs.
	     */
	    private void openTeamFiles(FolderItem folder) {
		    	// The files show as this page's docs tab, whose toolbar has the sort, upload and add
		    	// buttons that act on them (onPlaybackAction first, createTabIntent shows upload).
		    	project.position = ChatDataManager.selectedIds.indexOf(PrefKeys.MODULE_DOCS);
		    	onPlaybackAction(project.name2);
		    	currentTabName = getString(PrefKeys.MODULE_DOCS);
		    	tabHost.addTab(tabHost.newTabSpec(currentTabName).setIndicator(createTabIndicator(PrefKeys.MODULE_DOCS)).setContent(createTabIntent(PrefKeys.MODULE_DOCS)));
		    	tabHost.setCurrentTabByTag(currentTabName);
		}
	    /**
	     * Resets the task filters through AppConstants.resetAll; openTasksKeepingFilters is the
	     * same launch without the reset.
	     */
	    private void openTasks()
	    {
		    	AppConstants.resetAll();
		    	Intent targetIntent = new Intent(activityRef.get(), AdvanceTaskView.class);
			    targetIntent.putExtra("fromProject",true);
			    targetIntent.putExtra("extra_info", 7);
			    targetIntent.putExtra("hName","");
			    targetIntent.putExtra("project_id", projectId);
	    		markActivitiesFinishing();
				startActivity(targetIntent);
	    }
	    
	    private void openTasksKeepingFilters()
	    {
	    	Intent targetIntent = new Intent(activityRef.get(), AdvanceTaskView.class);
		    targetIntent.putExtra("fromProject",true);
		    targetIntent.putExtra("extra_info", 7);
		    targetIntent.putExtra("hName","");
		    targetIntent.putExtra("project_id", projectId);
    		markActivitiesFinishing();
			startActivity(targetIntent);
	    }
	    	    
	    /*
	     * Type 1 is Post View, type 2 is the wiki View.
	     * 
	     * @param type Integer value is Post or wiki
	     */
	    
	    private void openPosts(int type)
	    {
	    	Intent targetIntent = new Intent(activityRef.get(), PostView.class);
	    	
	    	// Type 1 sends action Posts with type 0; type 2 may switch to PostViewOld and sends
	    	// Wikis with type 1; any other type opens PostView with only the id.
	    	switch(type)
	    	{
	    		case 1:			
					targetIntent.putExtra("action", "Posts");
					targetIntent.putExtra("type", 0);
					break;
					
	    		case 2:
					targetIntent = new Intent(activityRef.get(), Utility.isNewVersion(activityRef.get())?PostView.class:PostViewOld.class);
	    			targetIntent.putExtra("action", "Wikis");
	    			targetIntent.putExtra("type", 1);
	    			break;
	    	}
	    	
	    	targetIntent.putExtra("id", project.id);
	    	markActivitiesFinishing();
	    	startActivity(targetIntent);	    	
	    }
	    /*
		 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
		 * 
		 * OnTabChangeListener implementation
		 */
		@Override
		public void onTabChanged(String tabId) {
			// Resumes the newly current embedded activity and moves the highlight.
			if(activityManager != null)
				activityManager.dispatchResume();		
			highlightCurrentTab();
		}
				
		
		/**
		 * Refreshes the list only when the current tab holds ProjectMembersScreen; tabHost must be
		 * set whenever activityManager is.
		 */
		private void refreshMembers()
		{
			if(activityManager != null)
			{
				  Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
				  if(!(activity instanceof ProjectWallScreen) && activity instanceof ProjectMembersScreen)
				  { 
					  ((ProjectMembersScreen)activity).refreshMembers();
				  }
			}
		}
	    /**
	     * Routes results by request code, in order: share screen refreshes members, tour codes
	     * clear the feed items, settings may close or recreate, task results go to
	     * AdvanceTaskView, file codes go to TeamFiles or compose, and 10001 and 40001 go to
	     * PostView or compose. Any other code with RESULT_OK goes to the compose tab, so the last
	     * branch sees only other result codes. super runs in every case.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	    	new StringBuilder("onActivityResult() BEGIN").append(requestCode).append(resultCode);
	    	
	    	if(requestCode == REQUEST_SHARE_SCREEN)
            {
                if(resultCode == RESULT_OK && activityManager != null)
                {
                	 Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
                	 if(!(activity instanceof ProjectWallScreen) && activity instanceof ProjectMembersScreen)
             		 { 
             			 ((ProjectMembersScreen)activity).refreshMembers();
             		 }
                }
            }
			else if(requestCode == REQUEST_CODE_TOUR || requestCode == REQUEST_CODE_ALT)
			{
				if(resultCode == RESULT_OK)
				{
					project.feedItems.clear();
				}	
			}
			else if(requestCode == REQUEST_GROUP_SETTINGS)
			{
				// 1015 releases the team data and passes 1015 to the caller; 1016 rebuilds this
				// activity.
				if(resultCode == 1015)
				{
					releaseReferences();	
					markActivitiesFinishing();
					setResult(1015);
					finish();
				}
				else if(resultCode == 1016)
				{
					recreate();
				}
			
			}else if(requestCode == REQUEST_ADVANCE_TASK)
			{
				if(activityManager!=null && tabHost!=null)
				{
					if(tabHost.getCurrentTabTag()!=null)
					{
						// Retrieves the activity for the current tab and returns
						Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						if(activity != null && activity instanceof AdvanceTaskView)
						{
							((AdvanceTaskView)activity).onActivityResult(requestCode, resultCode, data);
						}

					}
				}
			
				
			}else if(requestCode == 103 || requestCode == 107 || requestCode == 6 || requestCode == 8 || requestCode == 2)
			{
				if(activityManager!=null && tabHost!=null)
				{
					if(tabHost.getCurrentTabTag()!=null)
					{
						// Retrieves the activity for the current tab and returns
						Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						if(activity != null)
						{
							if(activity instanceof TeamFiles){
								((TeamFiles)activity).onActivityResult(requestCode, resultCode, data);
							}else if(activity instanceof MAComposeScreen){
								((MAComposeScreen)activity).onActivityResult(requestCode, resultCode, data);
							}
						}

					}
				}
					
			}
			else if(requestCode == 10001 || requestCode == 40001){
				if(activityManager!=null && tabHost!=null)
				{
					if(tabHost.getCurrentTabTag()!=null)
					{
						// Retrieves the activity for the current tab and returns
						Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						if(activity != null)
						{	
								if(activity instanceof PostView){
									((PostView)activity).onActivityResult(requestCode, resultCode, data);
								}else if(activity instanceof MAComposeScreen){
									((MAComposeScreen)activity).onActivityResult(requestCode, resultCode, data);
								}
						}
					}
				}
			}
			else if(requestCode == 1023 || requestCode == 1000 || resultCode == RESULT_OK)
			{
				if(activityManager!=null && tabHost!=null)
				{
					if(tabHost.getCurrentTabTag()!=null)
					{
						// Retrieves the activity for the current tab and returns
						Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						if(activity != null)
						{
							if(activity instanceof MAComposeScreen){
								((MAComposeScreen)activity).onActivityResult(requestCode, resultCode, data);
							}
						}
					}
				}
			}
			else if(resultCode == MAComposeScreen.ACTIVITY_RESULT_CODE && data!=null)
			{
				Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
				if(activity != null)
				{
					if(activity instanceof MAComposeScreen){
						((MAComposeScreen)activity).onActivityResult(requestCode, resultCode, data);
					}
				}
			}
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    @Override
        public void onLowMemory()
        {
            // Drops Utility's memory cache before the platform callback.
            Utility.clearMemoryCache();
            
            super.onLowMemory();
        }
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
        {
            // Back closes the screen and consumes the key. When launched from the menu drawer, the
            // drawer's selected index is first reset to the saved landing page index, or to
            // PrefKeys.DEFAULT_LANDING_INDEX when none is saved.
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
            	if(getIntent() != null && getIntent().hasExtra("from_menu_drawer"))
            	{
            		SharedPreferences sharedPreference = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            		MenuDrawer.setSelectedIndex(sharedPreference.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_INDEX));
            	}
            	closeScreen();
            	return true;
            }
            else
            {
                return super.onKeyDown(keyCode, event);   
            }
        }
	    
	    /**
	     * Acts on fresh replies by request code. Failures close the please-wait dialog and may
	     * post the reply text. A successful call 121 builds the join view or the tabs, the join
	     * reply and the share and unshare replies go on to handleMessage through uiHandler, 278
	     * opens the fetched folder, and 283 finishes with result 1015.
	     */
	    @Override
	    public final Response2 handleServerResponse( HttpRequest2 httpRequest) {
	    	
	        HashMap headers=httpRequest.response.headers;
	        new StringBuilder("cacheModified() ").append(headers);
	        
	        // The base class handles the response first. Only responses with fromCache false are
	        // acted on here. httpRequest.requestCode identifies the call.
	        Response2 httpResponse = super.handleServerResponse(httpRequest);
	        int callNo = httpRequest.requestCode;	        
	        
	        if(!httpResponse.fromCache)
	        {
	        	if(httpResponse.failed)
	        	{
	        		DialogFragmentHelper.removeDialogFragment(activityRef.get(), DEFAULT_TAG);
	        		
	        		// An error message of "1003" clears the body, so outside the link flow no text
	        		// is posted for it.
	        		if(httpResponse.errorMessage != null && httpResponse.errorMessage.trim().length() > 0 && httpResponse.errorMessage.equalsIgnoreCase("1003"))        		
	        			httpResponse.body = null;
	        		
	        		// In the link flow this overwrites every failed reply's body. So a call-121 answer
	        		// that is not team_not_found shows the link-unavailable message before
	        		// finishing.
	        		if(fromLink)
	        			httpResponse.body = getApplicationContext().getString(StringIds.link_team_unavailable);
	        		
	        		String responseString = httpResponse.body;
	        		
	        		String responseCode = "";
	        		// The error status is turned into text by string concatenation and compared as
	        		// text with team_not_found_status.
	        		if(headers.get("error") != null)
	        			responseCode = ""+((HashMap)headers.get("error")).get("status");
	        		
	        		if(callNo == 121)
	        		{
	        				// Team not found: the team is shown as restricted with the join view,
	        				// the toolbar actions are cleared, and in MenuDrawer mode the drawer
	        				// header is hidden and the drawer locked.
	        				if(responseCode.equals(getApplicationContext().getString(StringIds.team_not_found_status)))
	        				{
	        					findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
	        			
	        					project.isRestricted = true;
			 	  	    		
	        					showJoinView();
	        					setupHeaderView();
			                    toolbarHelper.clearActions();
			                    if(menuDrawer != null && headerView != null)
			                    {
				                    headerView.setVisibility(View.GONE);
				                    menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
			                    }
			        			
			        			hasSharePermission=hasWallModule();
	        				}
	        				else
	        				{
	    	        			if(responseString != null && responseString.trim().length() > 0)
	    	        			{    	        					        	        				
	    	        				// Message what -1 carries the text to show; handleMessage
	    	        				// passes it to the base class.
	    	        				Message message = uiHandler.obtainMessage(-1, 0, 0, responseString);
	    	        				uiHandler.sendMessage(message);	    	        				
	    	        			}
	    	        			
	    	        			markActivitiesFinishing();
	    	        			finish();
	        				}	        	    		
	        		}
	        		else if(callNo == 126)
	        		{
	        				// The failure text is posted unless it is blank or equals
	        				// default_success_message.
	        				if(responseString != null && responseString.trim().length() > 0
	        						&& !responseString.equals(getApplicationContext().getString(StringIds.default_success_message)))
	        				{
	        					Message message = uiHandler.obtainMessage(-1, 0, 0, responseString);
	        					uiHandler.sendMessage(message);
		  	        		}
	        				
	        				findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
	        		}
	        	}
	        	else if(callNo == 121)
	        	{
	        		// The request tag is a map: isFromLink switches to
	        		// ConversationCache2.selectedConversation, and conv supplies the team when
	        		// none is known yet. A known team is read again from the cache by id, which
	        		// can give null.
	        		HashMap tagMap = (HashMap)httpRequest.tag;
                	boolean isFromLink = tagMap.get("isFromLink") != null ? ((Boolean)tagMap.get("isFromLink")).booleanValue() : false;
                	if(isFromLink)
                	{
                		project=ConversationCache2.selectedConversation;
                	}
    				if(project == null)
    				{
    					if(tagMap!=null&&tagMap.get("conv")!=null){
    						project=ConversationCache2.findConversation(((Folder)tagMap.get("conv")).id);
    					}
    				}
	        		else
	        		{
        				project=ConversationCache2.findConversation(project.id);
	        		}
	        		
	        		if(project!=null)
	        		{
	        			// A restricted team the user has not joined, asked to join or been invited
	        			// to gets the join view, and sharing to it is turned off.
	        			if(!project.isMember && project.isRestricted && !project.isPending && !project.isInvited)   
	        			{
                   			findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
							project.isRestricted = true;
	        				showJoinView();
	        				setupHeaderView();
                     		toolbarHelper.clearActions();
							if(menuDrawer != null && headerView != null)
							{
							    headerView.setVisibility(View.GONE);
								menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
							}
							hasSharePermission=false;
	        			}
	        			else
	        			{
	        				ChatDataManager.getInstance();
	        				ChatDataManager.buildTeamOptions(activityRef.get(), project);
				            
				            // Detached screens set only the title; attached ones rebuild the
				            // toolbar for the module.
				            if(isDetached == true)
				    		{
				            	showToolbarTitle(project.name2);
					    	}
					    	else
					    	{				            
		            			onPlaybackAction(project.name2);	    
    						}
			        		findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
			        		// setupTabs reads ChatDataManager.selectedIds, and buildTeamOptions
			        		// above is what fills it, so the options must be built first.
			        		// hasWallModule reads the same list, so it is called after the tabs
			        		// exist. Tabs for a loaded team are only ever built here, on call 121
			        		// when httpResponse.failed is false, or after a join in
			        		// handleMessage.
			        		setupTabs(savedState);
			        		hasSharePermission=hasWallModule();
	        			}
	        		}
	        		else if(menuDrawer!=null)
	        		{
	        			menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
	        		}
	        	}
	        	else if(callNo == 126)
	        	{
	    			DialogFragmentHelper.removeDialogFragment(activityRef.get(), DEFAULT_TAG);			 	    			
	    			findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
	        		// The join reply's tag holds the selected and added teams, and the server
	        		// message comes from headers data.message; they go to handleMessage as what 1,
	        		// arg1 126, arg2 3.
	        		HashMap tagMap =(HashMap)httpRequest.tag;
	        		PageItem selProject = (PageItem)tagMap.get("project");
	        		PageItem addedProject = (PageItem)tagMap.get("addedProject");
	        		HashMap data=(HashMap)headers.get("data");		                	
	        		
	        	  	HashMap<String, Object> extraFields=new HashMap<String, Object>();
	            	extraFields.put("selProject", selProject);
	            	extraFields.put("addedProject", addedProject);	
	            	extraFields.put("successString", data.get("message"));
                	
	            	Message message = uiHandler.obtainMessage(1, callNo, 3, extraFields);
	        		uiHandler.sendMessage(message);			 	    			
	        	}
	        	else if(callNo == 154)
	        	{
    				// When last_logged_in is false, the reply is returned marked as from cache.
    				if(!getSharedPreferences( PrefKeys.PREFS_NAME , Context.MODE_PRIVATE).getBoolean( "last_logged_in", true ))
	        		{
    					httpResponse.fromCache = true;
	        		}	        					    	    		
    				DialogFragmentHelper.removeDialogFragment(activityRef.get(), DEFAULT_TAG);
	        	}
	        	else if(callNo == 278)
	        	{
    				DialogFragmentHelper.removeDialogFragment(activityRef.get(), DEFAULT_TAG);
    				// Only with last_logged_in false: the folder is looked up by the request tag
    				// and the docs tab opens when it is cached, otherwise folder_not_found is
    				// posted; the reply is also marked as from cache.
    				if(!getSharedPreferences( PrefKeys.PREFS_NAME , Context.MODE_PRIVATE).getBoolean( "last_logged_in", true ))
	        		{
						FolderItem folder = (FolderItem)DocumentCache.itemsById.get(httpRequest.tag);
	        			httpResponse.fromCache = true;
	        			if(folder==null)
	        			{
	        				Message message = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.folder_not_found));
	        				uiHandler.sendMessage(message);	    	        				
	        			}
	        			else
	        			{
	        				openTeamFiles(folder);
	        			}
	        		}
	        	}
	        	else if(callNo == 283)
	        	{
	        		// Finishes with result 1015, the same code onActivityResult passes on after
	        		// settings.
	        		setResult(1015);
	        		markActivitiesFinishing();
	        		finish();
	        	}
	        	else if(callNo == 286 || callNo == 287)
	        	{
	        		// 286 and 287 become messages with arg2 3, which handleMessage shows as the
	        		// share and unshare toasts.
	        		Message message = uiHandler.obtainMessage(1, callNo, 3);
	        		uiHandler.sendMessage(message);
	        	}
	        }
	        return httpResponse;
	    }

		/**
		 * Handles the what 1 messages posted by handleServerResponse; everything else, including
		 * the what -1 text messages, goes to the base class.
		 */
		@Override
		public final void handleMessage(Message msg) {
			if(msg.what == 1)
			{
				if(msg.arg1 == 126)
				{
					@SuppressWarnings("unchecked")
					HashMap<String, Object> extraFields=(HashMap<String, Object>)msg.obj;
					PageItem addedProject =(PageItem) extraFields.get("addedProject");
					PageItem selProject =(PageItem) extraFields.get("selProject");
					
					String successString = "";
						// A non-null addedProject means the join took effect: the team is marked
						// as member, the options are rebuilt for it, join mode ends and the
						// toolbar is rebuilt, with tabs built only for owners or restricted teams.
						// Otherwise the server's own message is shown.
						if(addedProject != null)
						{
							selProject.isMember = true;
							// For a type 2 team named Design this reads joined_prefix + " 'Design'
							// " + groupPlural + " " + joined_suffix + "."; type 3 uses
							// departmentPlural, and type 1 or any other type uses projectPlural.
							successString = getString(StringIds.joined_prefix)+ " '"+selProject.name2+ "' ";
							String  label=LabelStrings.projectPlural;
							
							if(selProject.teamType == 2)
								label = LabelStrings.groupPlural;
							else if(selProject.teamType == 3)
								label = LabelStrings.departmentPlural;
							
							successString+=label+" "+getString(StringIds.joined_suffix)+".";
							
							ChatDataManager.getInstance();
							ChatDataManager.buildTeamOptions( getApplicationContext(), addedProject); 
					    	isJoin = false;
					    	onPlaybackAction(selProject.name2);
					    	if(isOwner||selProject.isRestricted)
					    		setupTabs(savedState);
						}
						else
						{
							successString = (String)extraFields.get("successString");
						}
						Toast.makeText(activityRef.get(), successString, Toast.LENGTH_SHORT).show();
						return;
				}
				if(msg.arg1 == 286)
				{
					// arg2 3 is the success value set by handleServerResponse; an expiring share
					// appends expires_on and the expiry date formatted by DateTimeUtils.
					if(msg.arg2 != 4 && msg.arg2 == 3)
					{
						String responseString = "";
						responseString =  getResources().getString(StringIds.shared_message);
						
						if(project != null && project.hasExpiry && project.expiryTime != 0)
						{
							responseString = getResources().getString(StringIds.shared_message)+ " "+getString(StringIds.expires_on)+" "+DateTimeUtils.convertTimezoneToMonthDay(DateTimeUtils.formatDateTimeSeconds(project.expiryTime),""+DateTimeUtils.getRawOffsetSeconds());
						}
						
						Utility.showToast(activityRef.get(), responseString, Toast.LENGTH_SHORT);
						return;
					}
				}
				else
				{
					// Any arg1 other than 126, 286 and 287 goes to the base class; 286 and 287
					// with a different arg2 show nothing.
					if(msg.arg1 != 287)
					{
						super.handleMessage(msg);
						return;
					}
					if(msg.arg2 != 4 && msg.arg2 == 3)
					{
						Utility.showToast(activityRef.get(), getResources().getString(StringIds.unshared_message), Toast.LENGTH_SHORT);
						return;
					}
				}
			}
			else
			{
				super.handleMessage(msg);
			}
		}
		
		@Override
        public boolean onOptionsItemSelected(MenuItem item)
        { 
			// Home is offered first to the docs or posts tab, which handle their own navigation;
			// otherwise it closes this screen. super is called afterwards in either case.
			if(item.getItemId() == android.R.id.home)
            {
				if(activityManager!=null && tabHost!=null)
				{
					if(tabHost.getCurrentTabTag()!=null)
					{
						// Retrieves the activity for the current tab and returns
						Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
						if(activity != null)
						{
							if(activity instanceof TeamFiles)
                            	activity.onOptionsItemSelected(item);
                            else if(activity instanceof PostView)
                            	activity.onOptionsItemSelected(item);
                            else
                            	closeScreen();
						}
						else
						{
							closeScreen();
						}
					}
					else
					{
						closeScreen();
					}
				}
				else
				{
					closeScreen();
				}
            }
            
            return super.onOptionsItemSelected(item);
        }
		
		
       /**
        * Sets skipPasscodeCheck and a type-specific closing flag on the current embedded activity;
        * compose and calendar tabs get only skipPasscodeCheck.
        */
       private void markTabActivityFinishing()
       {
    	   if(activityManager!=null && tabHost!=null)
	       {
	       	if(tabHost.getCurrentTabTag()!=null)
	       	{
	       		//Retrieves the activity for the current Tab
	       		Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
	       		if(activity != null)
	       		{
	       			if(activity instanceof ProjectWallScreen){
	       				((ProjectWallScreen)activity).skipPasscodeCheck=true;
	       				((ProjectWallScreen)activity).finishing=true;
	       			}
	       			else if(activity instanceof ProjectMembersScreen){
	       				((ProjectMembersScreen)activity).skipPasscodeCheck=true;
	       				((ProjectMembersScreen)activity).finishing=true;
	       			}
	       			else if(activity instanceof ProjectSummaryScreen){
	       				((ProjectSummaryScreen)activity).skipPasscodeCheck=true;
	       				((ProjectSummaryScreen)activity).isClosing=true;
	       			}
	       			else if(activity instanceof AdvanceTaskView){
	       				((AdvanceTaskView)activity).skipPasscodeCheck=true;
	       				((AdvanceTaskView)activity).finishing=true;
	       			}
	       			else if(activity instanceof TeamFiles){
	       				((TeamFiles)activity).skipPasscodeCheck=true;
	       				((TeamFiles)activity).isBackNavigating=true;
	       			}
	       			else if(activity instanceof PostView){
	       				((PostView)activity).skipPasscodeCheck=true;
	       				((PostView)activity).isNavigating=true;
	       			}else if(activity instanceof CompanyInfoActivity){
	       				((CompanyInfoActivity)activity).skipPasscodeCheck=true;
	       				((CompanyInfoActivity)activity).navigating=true;
	       			}else if(activity instanceof IdeaListView){
	       				((IdeaListView)activity).skipPasscodeCheck=true;
	       				((IdeaListView)activity).pendingFinish=true;
	       			
	       			}else if(activity instanceof MAComposeScreen){
	       				
	       				((MAComposeScreen)activity).skipPasscodeCheck=true;
	       			
	       			}else if(activity instanceof RoosterReactActivity){
	       				
	       				((RoosterReactActivity)activity).skipPasscodeCheck=true;
	       			
	       			}
	       			
	       		}//end of activity check			
	       	}// tab null check	        	
	       }// activity manager null check
	       
       } 
       
       /**
        * Sets the same per-tab flags as markTabActivityFinishing, plus skipPasscodeCheck on this
        * activity. Most launches and finishes in this class call it first; the fromChat paths set
        * only this activity's skipPasscodeCheck.
        */
       public final void markActivitiesFinishing()
       {
               skipPasscodeCheck = true;
               if(activityManager!=null && tabHost!=null)
               {
               if(tabHost.getCurrentTabTag()!=null)
               {
               // Retrieves the activity for the current tab and returns
               Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
               if(activity != null)
               {
                   if(activity instanceof ProjectWallScreen)
                   {
                       ((ProjectWallScreen)activity).skipPasscodeCheck=true;
                       ((ProjectWallScreen)activity).finishing=true;
                   }
                   else if(activity instanceof ProjectMembersScreen)
                   {
                       ((ProjectMembersScreen)activity).skipPasscodeCheck=true;
                       ((ProjectMembersScreen)activity).finishing=true;
                   }
                   else if(activity instanceof ProjectSummaryScreen)
                   {
                       ((ProjectSummaryScreen)activity).skipPasscodeCheck=true;
                       ((ProjectSummaryScreen)activity).isClosing=true;
                   }
                   else if(activity instanceof AdvanceTaskView)
                   {
                       ((AdvanceTaskView)activity).skipPasscodeCheck=true;
                       ((AdvanceTaskView)activity).finishing=true;
                   }
                   else if(activity instanceof TeamFiles)
                   {
                       ((TeamFiles)activity).skipPasscodeCheck=true;
                       ((TeamFiles)activity).isBackNavigating=true;
                   }
                   else if(activity instanceof PostView)
                   {
                       ((PostView)activity).skipPasscodeCheck=true;
                       ((PostView)activity).isNavigating=true;
                   }
                   else if(activity instanceof CompanyInfoActivity)
                   {
                       ((CompanyInfoActivity)activity).skipPasscodeCheck=true;
                       ((CompanyInfoActivity)activity).navigating=true;
                   }
                   else if(activity instanceof IdeaListView)
                   {
                       ((IdeaListView)activity).skipPasscodeCheck=true;
                       ((IdeaListView)activity).pendingFinish=true;
                   
                   }
                   else if(activity instanceof MAComposeScreen)
                   {
                      ((MAComposeScreen)activity).skipPasscodeCheck=true;   
                   }
                   else if(activity instanceof RoosterReactActivity)
                   {    
                        ((RoosterReactActivity)activity).skipPasscodeCheck=true;
                   }
               }//end of activity check         
               }// tab null check              
               }// activity manager null check
       }       
       /**
        * Fades the options button to half opacity on press and back to full on release or cancel;
        * release also opens the options list. Returns true for every view, consuming the touch
        * even after the base class handles other views.
        */
       @Override
		public boolean onTouch(View v, MotionEvent event) {
			Float alphaValue = null;
			Animation animation = null;
			if(v.getId() == ViewIds2.options_button)
			{
				switch(event.getAction())
				{
				    case MotionEvent.ACTION_DOWN :
				    {
				    	alphaValue = Float.valueOf(1f);
				    	Float targetAlphaValue = Float.valueOf(0.5f);

				    	animation = UiUtils.createFadeAnimation(alphaValue, targetAlphaValue); //Transparent
				    	v.startAnimation(animation);
				    	break;
				    }
				    
				    case MotionEvent.ACTION_CANCEL :
				    {
				    	alphaValue = Float.valueOf(0.5f);
				    	Float targetAlphaValue = Float.valueOf(1f);
				    	
				    	animation = UiUtils.createFadeAnimation(alphaValue, targetAlphaValue); //Not Transparent
				    	v.startAnimation(animation);
				    	break;
				    }
                
				    case MotionEvent.ACTION_UP:
					{
				    	alphaValue = Float.valueOf(0.5f);
				    	Float targetAlphaValue = Float.valueOf(1f);
				    	animation = UiUtils.createFadeAnimation(alphaValue, targetAlphaValue); //Not Transparent
				    	v.startAnimation(animation);
					    
						if( v.getId() == ViewIds2.options_button)
						{
							
							// Guests with chat on everywhere get a fresh list with a chat entry,
							// placed before the last entry when insert_chat_before_last is set, so
							// four entries put chat at index 3. A team with chat off loses any
							// chat entry, and other cases keep the earlier list.
							if (Engage.isGuestUser && FeatureFlags.chatEnabled && project != null &&  project.chatEnabled && project.hasChatRoom)
							{
								setupTitle();
								if(getResources().getBoolean(EngageResourceIds.insert_chat_before_last))
									menuItems.add(menuItems.size() - 1,getString(StringIds.chat));
								else
									menuItems.add(getString(StringIds.chat));

							}else if(project != null && !project.chatEnabled){
								menuItems.remove(getString(StringIds.chat));
							}
							if(UiUtils.isActivityAlive(activityRef.get()))
								Utility.showListDialog(activityRef.get(), menuItems).show();
						}
						break;
					}
				}//end of switch
			}// end of if
			else
			{
				super.onTouch(v, event);
			}
			return true;
		}// end of onTouch

	    /*====================================================================
	     Returns the current active instance's pause flag
	     ====================================================================*/
	    protected final boolean resetModes() {
			// Reports the pause flag kept by onPause and onResume.
			return paused;
		}

	    private void setPaused(boolean paused) {
	    	this.paused = paused;
	    }

	/**
	 * Picks the drawer style. Drawer-layout mode uses the base layout with a right drawer list and
	 * builds its menu now; otherwise a MenuDrawer is attached at the end edge with its own list.
	 * In both cases menuList gets this activity as item listener, so activityRef must already be
	 * set.
	 */
	protected final void setupContentView(int layoutId)
	{
		if (Engage.useDrawerLayout)
		{
			setBaseContentView(layoutId);
			menuList = (ListView)findViewById(ViewIds2.right_drawer).findViewById(ViewIds2.menu_list);
			menuList.setOnItemClickListener(activityRef.get());
			setupDrawerMenu();
			return;
		}
		menuDrawer = MenuDrawer.attach(currentActivityRef.get(), MenuDrawer.MENU_DRAG_WINDOW,Position.END);
		menuDrawer.setContentView(layoutId);
		View view = getLayoutInflater().inflate(ResourceIds.menu_drawer_list, null);
		menuDrawer.setMenuView(view);
		menuList = (ListView)menuDrawer.findViewById(ViewIds2.menu_list);
		menuList.setOnItemClickListener(activityRef.get());
	}

	/**
	 * Rebuilds the drawer list: the header, one row per selected module (none for ad hoc teams),
	 * Members for admins, Manage for conversations in conversationsById, then a join prompt when
	 * the user may join, with the row at project.position highlighted. Returns early when there is
	 * no team.
	 */
	final void setupDrawerMenu()
	{
		if(project==null)
			return;
		
		// Any header present leads to removing headerView before adding it again, so repeated
		// calls do not stack headers.
		if (menuList.getHeaderViewsCount() != 0)
			menuList.removeHeaderView(headerView);

		if(headerView!=null)
			menuList.addHeaderView(headerView);
		else{
			setupHeaderView();
			menuList.addHeaderView(headerView);
		}
		int selectedIndex = project.position;
		
		ArrayList<Integer> drawables = new ArrayList<Integer>();

		ArrayList<String> items = new ArrayList<String>();
		if(!isAdhoc){
			if(ChatDataManager.selectedIds.size() > 0)
			{
				int[] resIds=new int[ChatDataManager.selectedIds.size()];
				for (int i = 0; i < ChatDataManager.selectedIds.size(); i++)
				{	
					// Wall and calendar rows use fixed labels; other module ids are used directly
					// as string ids.
					if(ChatDataManager.selectedIds.get(i).intValue() == PrefKeys.MODULE_WALL){
						resIds[i]=StringIds.wall;
					}
					 else if(ChatDataManager.selectedIds.get(i).intValue() == PrefKeys.MODULE_CALENDAR)
					   resIds[i] = StringIds.calendar;
				 else
					resIds[i]=ChatDataManager.selectedIds.get(i).intValue();
							
					items.add(getString(resIds[i]));
					drawables.add(getMenuIcon(resIds[i]));

				}
			}
		}
		if(Utility.isAdminOf((Folder)project)){
			items.add(getString(StringIds.members));
			drawables.add(getMenuIcon(StringIds.members));
		}
		
		 if(ConversationCache2.conversationsById.contains(project)){
			 items.add(getString(StringIds.manage));
			 drawables.add(getMenuIcon(StringIds.manage));
		 }
		// The join prompt logic is skipped only when getAppType is 7 and the user owns the team.
		// Teams that are not restricted show the prompt in join mode or to non-members; restricted
		// teams show it to non-members.
		if (EngageApp.getAppType() != 7||!project.ownerId.equals(Engage.userId))
		if(!project.isRestricted&&(isJoin||!project.isMember))//non-member case EngageLib
		{
			if (menuList.getHeaderViewsCount() != 0)
				menuList.removeHeaderView(infoHeaderView);
			menuList.addHeaderView(createJoinHeaderView());
	
		}else if (project.isRestricted)
		{	
			if (!project.isMember)//for Opportunity
			{
				if (menuList.getHeaderViewsCount() != 0)
					menuList.removeHeaderView(infoHeaderView);	
				menuList.addHeaderView(createJoinHeaderView());
				
			}		
		}
		
		TabIconAdapter adapter = new TabIconAdapter(this, items, drawables,
				selectedIndex);	
		menuList.setAdapter(adapter);

	}
	/**
	 * True when selectedIds contains the wall module anywhere. Example: [docs, wall] misses at
	 * index 0, then the loop finds wall at index 1. An empty or null list gives false.
	 */
	private static boolean hasWallModule(){
		 boolean hasPermission=false;
		 if(ChatDataManager.selectedIds!=null&&ChatDataManager.selectedIds.size()>0){
			 
			 if(ChatDataManager.selectedIds.get(0).intValue()==PrefKeys.MODULE_WALL)
					 hasPermission= true ;
			 if(!hasPermission)
			 for (int i = 1; i < ChatDataManager.selectedIds.size(); i++)
			 {	
			
				if(ChatDataManager.selectedIds.get(i).intValue()==PrefKeys.MODULE_WALL){
					hasPermission= true;
					break;
				}
			 }
		 }	 
		return hasPermission;
	}
	
	/**
	 * Chooses the drawer icon by comparing the item's label text, ignoring case; calendar matches
	 * by prefix, and anything unmatched gets the feed icon.
	 */
	private int getMenuIcon(int itemId){
		
		String item = getString(itemId);
		if(item.equalsIgnoreCase(getString(StringIds.members)))
		{
			return ViewIds.ic_drawer_members;
		}
		else if(item.equalsIgnoreCase(getString(StringIds.feed)))
		{
			return ViewIds.ic_drawer_feed;
		}
		else if(item.equalsIgnoreCase(getString(StringIds.documents)))
		{
			return ViewIds.ic_drawer_documents;
		}
		else if(item.equalsIgnoreCase(getString(StringIds.tasks))||
				item.equalsIgnoreCase(AppConstants.taskLabel))
		{
			return ViewIds.ic_drawer_tasks;
		}
		
		else if(item.equalsIgnoreCase(getString(StringIds.posts)))
		{
			return ViewIds.ic_drawer_posts;
		}
		
		else if(item.equalsIgnoreCase(getString(StringIds.wikis)))
		{
			return ViewIds.ic_drawer_wikis;
		}
		else if(item.equalsIgnoreCase(getString(StringIds.manage)))
		{
			return ViewIds.ic_drawer_manage;
		}
		else if(item.equalsIgnoreCase(getString(StringIds.info))||
				item.equalsIgnoreCase(PageItem.pagesLabel))
		{
			return ViewIds.ic_drawer_info;
		}
		else if(item.equalsIgnoreCase(LabelStrings.ideaLabel)||
				item.equalsIgnoreCase(getString(StringIds.ideas)))
		{
			return ViewIds.ic_drawer_ideas;
		}
		else if(item.equalsIgnoreCase(getString(StringIds.summary)))
		{
			return ViewIds.ic_drawer_summary;
		}
        else if(item.startsWith(getString(StringIds.calendar)))
	           return ViewIds.ic_drawer_calendar;
		
		return ViewIds.ic_drawer_feed;
	}
	
	

	/**
	 * Drawer rows carry their label as tag. Picking the module already in the current tab just
	 * closes the drawer; other rows open their module as a standalone screen, except docs, which
	 * opens as a tab. Rows without a tag are ignored, and an unknown tag returns without toggling.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object rowTag = null;
		if(view.getTag()!= null){
			 rowTag = view.getTag();
			 if(rowTag.toString().equals(getString(PrefKeys.MODULE_TASKS)) ||rowTag.toString().equals(AppConstants.taskLabel))
			 {
				 // Task rows match the task module label or AppConstants.taskLabel, both for the
				 // row and for the current tab.
				 if(currentTabName.equals(getString(PrefKeys.MODULE_TASKS))||currentTabName.equals(AppConstants.taskLabel))
				 {
					 if(menuDrawer!=null)
							menuDrawer.closeMenu();
						 else
						toggleDrawer();
					 return;
				 }
				AppConstants.resetAll();
			     Intent intent = new Intent(activityRef.get(), AdvanceTaskView.class);
			     intent.putExtra("fromProject",true);
			     intent.putExtra("extra_info", 7);
			     intent.putExtra("hName","");
			     intent.putExtra("project_id", projectId);
			     markActivitiesFinishing();
				startActivity(intent);
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_DOCS)))
			{
				if(currentTabName.equals(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					 else
					toggleDrawer();
                	return;
				}
				// Docs needs ready storage, then follows the same path as openTeamFilesFolder:
				// open the cached folder as a tab or queue request 278. The drawer then closes.
				boolean isSdCardMounted;
				isSdCardMounted = Utility.isStorageReady(activityRef.get());
				if(isSdCardMounted)
				{
					 if(project!=null){
							ConversationCache2 conversationCache=ConversationCache2.getInstance();
							PageItem conv = conversationCache.findConversation( projectId);
							if( conv != null )
							{
								DocumentCache documentCache=DocumentCache.getInstance();
								FolderItem folder = documentCache.getOrCreateFolder( projectId, project.folderId );
								if(folder != null)
								{
								    folder.pageIndex="0";
									openTeamFiles(folder); 
								}
					
								else
								{
									String title=getString(StringIds.please_wait);
									DialogFragmentHelper.showDialogFragment(activityRef.get(), title, true, DEFAULT_TAG);		
                                    RequestProcessor requestProcessor=activityRef.get();
									String folderId1 = project.folderId;
									getApplicationContext();
									String url = PrefKeys.BASE_URL+"folders/"+folderId1+"/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc";
									HttpRequest httpRequest = new HttpRequest(1,"GET", url, Utility.getRequestHeaders(), 278, new String[]{},
											ChatDataManager.engageComm, requestProcessor,folderId1,1);
									TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
								}
								
							}
							

					 }
					 if(menuDrawer!=null)
					 menuDrawer.closeMenu();
					 else
					 toggleDrawer();
					 return;
				}
				
				String title = getString(StringIds.storage_unavailable_title);
				String message = getString(StringIds.storage_unavailable_message); 
				UiUtils.showAlertDialog(activityRef.get(), title, message);
				return;
				
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_WIKIS)))
			{
				if(currentTabName.equals(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					 else
					toggleDrawer();
                	return;
				}	        		
				openPosts(2);
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_POSTS))){
				if(currentTabName.equals(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					 else
					toggleDrawer();
                	return;
				}	        		
				openPosts(1);
			}
			else if(rowTag.toString().equals(getString(PrefKeys.MODULE_WALL))|| rowTag.toString().equals(getString(StringIds.wall)))
			{
				// When wall is already current, the drawer closes and the standalone wall screen
				// still opens.
				if(currentTabName.equals(getString(PrefKeys.MODULE_WALL)) || currentTabName.equals(getString(StringIds.wall)))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					else
					toggleDrawer();
                	openWall();
                	return;
				}	        		
					Intent intent = new Intent(activityRef.get(),ProjectWallScreen.class);
					intent.putExtra("showHeader", true);
					intent.putExtra("projectId", project.id);
					intent.putExtra("FROM_LINK", fromLink);
				
		        	markActivitiesFinishing();
					startActivity(intent);
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_MEMBERS)))
			{
				if(currentTabName.equals(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					else
					toggleDrawer();
                	return;
				}	        		
					Intent intent = new Intent(activityRef.get(),ProjectMembersScreen.class);
					intent.putExtra("projectId", project.id);
					intent.putExtra("FROM_LINK", fromLink);
					intent.putExtra("showHeader", true);
		        	markActivitiesFinishing();
				    startActivity(intent);
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_IDEAS)))
			{
				if(currentTabName.equals(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					else
					toggleDrawer();
                	return;
				}	        		
					Intent intent = new Intent(activityRef.get(),IdeaListView.class);
				    intent.putExtra("projectId", project.id);
				    intent.putExtra("FROM_LINK", fromLink);
				    intent.putExtra("showHeader", true);
			        markActivitiesFinishing();
				    startActivity(intent);
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_SETTINGS)))
			{
				if(currentTabName.equals(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					else
					toggleDrawer();
                	return;
				}	        		
					 Intent targetIntent = new Intent(activityRef.get(), MAGroupSettingsScreen.class);
				    targetIntent.putExtra("projectId", project.id);
				    markActivitiesFinishing();
				    startActivityForResult(targetIntent, REQUEST_GROUP_SETTINGS);
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_INFO))|| rowTag.toString().equals(PageItem.pagesLabel))
			{
				// Info matches either the info module label or PageItem.pagesLabel.
				if(currentTabName.equals(getString(PrefKeys.MODULE_INFO)) || currentTabName.equals(PageItem.pagesLabel))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					else
					toggleDrawer();
                	return;
				}	        	
			      //Group Info Module
	    		Intent targetIntent = new Intent(activityRef.get(), CompanyInfoActivity.class);
	    		targetIntent.putExtra("projectId", project.id);	    	
	    		targetIntent.putExtra("isTemp", true);
	    		targetIntent.putExtra("teamType", project.teamType);
	    		targetIntent.putExtra("headerName",getString(StringIds.info));
		        markActivitiesFinishing();
		    	startActivity(targetIntent);
		    			
		    	
			}else if(rowTag.toString().equals(getString(StringIds.post)))
			{
				openShareScreen(rowTag.toString());
				return;
			}else if(rowTag.toString().equals(getString(StringIds.conversation)))
			{
				if(fromChat)
	    		{
	    			skipPasscodeCheck = true;
	    			finish();
	    			return;
	    		}
    			openConversation();
    			return;
			}	
			else if(rowTag.toString().equals(getString(StringIds.join_team)))
			{
				// Joining from the drawer closes it first; guests get a toast, others get the
				// please-wait dialog and the join request, without the network check made on the
				// button path.
				if(menuDrawer!=null)
					menuDrawer.closeMenu();
				else
			   		toggleDrawer();
				if(Engage.isGuestUser)
				{
					Toast.makeText(activityRef.get(), getString(StringIds.not_allowed_for_guest), Toast.LENGTH_SHORT).show();
					return;
				}
	        	String title =getString(StringIds.please_wait);
	        	DialogFragmentHelper.showDialogFragment(activityRef.get(), title, true, DEFAULT_TAG);
			    
				RequestUtility.addGroupMember((RequestProcessor) activityRef.get(), project);
			}	
			else if(rowTag.toString().equals(getString(PrefKeys.MODULE_CHAT)))
			{
				
				if(currentTabName.equals(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					else
					toggleDrawer();
                	return;
				}
				openConversation();
			}else if(rowTag.toString().equals(getString(PrefKeys.MODULE_CALENDAR)) || rowTag.toString().equals(getString(StringIds.calendar)))
			{
				//Calendar Module
				if(currentTabName.startsWith(rowTag.toString()))
				{
                	if(menuDrawer!=null)
					menuDrawer.closeMenu();
					else
					toggleDrawer();
                	return;
				}
				ensureActivityRef();
				if(project!=null)
				{
					Intent intent = null;
					if(project!=null)
					{
						intent = new Intent(activityRef.get(),RoosterReactActivity.class);
						intent.putExtra("conv_id", project.id);
						intent.putExtra("screenType", "calendarproject");
						intent.putExtra("conv_name", project.name2);
						markActivitiesFinishing();
						startActivity(intent);
					}
				}
			}
			else
			{
				return;
			}
			 // After a launch toggleDrawer runs, which acts only in drawer-layout mode.
			 toggleDrawer();
		}
		
		
    }
    	
	/**
	 * Open or opening closes the MenuDrawer and any other state opens it; nothing happens in
	 * drawer-layout mode.
	 */
	private void toggleMenuDrawer()
	{
		if(menuDrawer!=null)
		{
			int menuDrawerState = menuDrawer.getDrawerState();
    		if (menuDrawerState == MenuDrawer.STATE_OPEN || menuDrawerState == MenuDrawer.STATE_OPENING) {
				menuDrawer.closeMenu();
			}
    		else{
    			menuDrawer.openMenu();	
    			}
		}
	}
	
	/**
	 * Inflates a new join prompt on each call and stores it in infoHeaderView so later calls can
	 * remove it. Departments keep hide true, so their join button stays hidden even when a request
	 * is possible.
	 */
	private View createJoinHeaderView()
	{
		LayoutInflater viewInflater = (LayoutInflater)activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infoHeaderView = viewInflater.inflate(ResourceIds.join_team_header, null, false);
		infoHeaderView.setVisibility(View.VISIBLE);
		TextView headerMsg = (TextView)infoHeaderView.findViewById(ViewIds2.join_message);
		
		boolean hide = true;
		String title = "";
		 if(project.isRestricted)
	    {
	    	 if(project.teamType == 1)
	    	 {
	    		 if(!project.joinRequestPending && project.canRequestJoin){
    				 title = String.format(getResources().getString(StringIds.join_request_message), "'"+project.name2+ "' " + LabelStrings.projectSingular,LabelStrings.projectSingular,LabelStrings.projectSingular,LabelStrings.projectSingular);
	    		 }else{
	    			 title = String.format(getResources().getString(StringIds.request_pending_message), "'"+project.name2+ "' ", LabelStrings.projectSingular);
	    		 }
	    		 hide=false;
	    	 }
	    	 else if(project.teamType == 2){
	    		 if(!project.joinRequestPending&&project.canRequestJoin){
    				 title = String.format(getResources().getString(StringIds.join_request_message), "'"+project.name2 +"' " + LabelStrings.groupSingular,LabelStrings.groupSingular,LabelStrings.groupSingular,LabelStrings.groupSingular);
	    		 }else{
	    			 title = String.format(getResources().getString(StringIds.request_pending_message), "'"+project.name2+ "' ", LabelStrings.groupSingular);
	    		 }
	    		 hide=false;
	    	 }
				else if(project.teamType == 3){
	    		 title = String.format(getResources().getString(StringIds.department_join_message), "'"+project.name2+"' " + LabelStrings.departmentSingular, LabelStrings.departmentSingular, LabelStrings.departmentSingular);
	    	 }
	    	 else{
	    		 hide=false;
	    		 // Team types other than 1, 2 and 3 are worded as Opportunity.
	    		 title = String.format(getResources().getString(StringIds.join_request_message), "'"+project.name2+"' Opportunity","Opportunity","Opportunity","Opportunity");
	    	 }
	    }
	    else
	    {
	    	if(project.teamType == 1){
	    		hide=false;
	    		title = String.format(getResources().getString(StringIds.not_member_message), LabelStrings.projectSingular,LabelStrings.projectSingular);
	    	}
	    	else if(project.teamType == 2){
	    		hide=false;
	    		title = String.format(getResources().getString(StringIds.not_member_message), LabelStrings.groupSingular,LabelStrings.groupSingular);
	    	}
	    	else if(project.teamType == 3){
	    		 if(!isOwner)
	    			 title = String.format(getResources().getString(StringIds.department_restricted_message), LabelStrings.departmentSingular, LabelStrings.departmentSingular);
	    		 else
	    			 title = String.format(getResources().getString(StringIds.department_restricted_owner_message), LabelStrings.departmentSingular, LabelStrings.departmentSingular);
	    	}
	    	 
	    	else{ 
	    		hide=false;
	    		title = String.format(getResources().getString(StringIds.not_member_message), "Opportunity","Opportunity");
	    	}
	    	
	    }
		 
		 if(!project.joinRequestPending && project.canRequestJoin && !hide){
			 infoHeaderView.findViewById(ViewIds2.join_button).setVisibility(View.VISIBLE);
			 headerMsg.setText(title);
			 // The "from" tag tells onClick that this button sits in the drawer, so the click
			 // toggles the DrawerLayout.
			 infoHeaderView.findViewById(ViewIds2.join_button).setTag("from");
			 infoHeaderView.findViewById(ViewIds2.join_button).setOnClickListener(activityRef.get());
		 }else{
			 headerMsg.setText(title);
			 infoHeaderView.findViewById(ViewIds2.join_button).setVisibility(View.GONE);
		 }
		
		return infoHeaderView;
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		 // In MenuDrawer mode the menu closes; in drawer-layout mode toggleDrawer flips the
		 // drawer's open state.
		 if(menuDrawer!=null)
			menuDrawer.closeMenu();
         else
        toggleDrawer();  
	}
	
	/**
	 * Same one-time menu tour as in onCreate.
	 */
	private void showTour()
	{                        	 
		if(toolbarHelper.findImageButton(ViewIds.ic_menu)!=null)
      new TourBuilder(activityRef.get())    
      .setGravity(53)
      .setOffset(-10)
      .setTarget(toolbarHelper.findImageButton(ViewIds.ic_menu))
      .setTitle(getResources().getString(StringIds.tour_menu_title))
      .setDescription(getResources().getString(StringIds.tour_menu_description))
      .enableOverlay()
      .setScreenKey("projects")
      .showOnce()
      .setListener(new TourStepListener(this) )
      .show();
	}
	
	 /**
	  * Rebuilds the weak reference when it was cleared, so the launches that follow have a
	  * context.
	  */
	 private void ensureActivityRef()
	 {		
		 if(activityRef == null || activityRef.get() == null)
		 {
			 activityRef = new WeakReference<ProjectDetailsView>(this);
		 }		 
	 }
	 /**
	  * Flags the tab activities, frees the team's data, then finishes.
	  */
	 void closeScreen()
	 {
		    markActivitiesFinishing();
		    releaseReferences();
			finish();
	 }
	 
	 /**
	  * Release the references
	  */
	 
	 public final void releaseReferences()
	 {	
		 // Acts only with a team: it unloads the team, empties its member, admin, feed, task, file
		 // and feed item lists and the shared PageItem caches, resets position to -1, and drops
		 // the menu tree and selectedIds, so onStart rebuilds the options next time.
		 if(project!=null){
			 project.isLoaded = false;
			 
			 if(project.memberList!=null)
				 project.memberList.clear();
			 
			 if(project.adminList!=null)
			 	project.adminList.clear();
			 
			 if(project.feedList != null)
				 project.feedList.clear();
			 
			 if(project.taskList != null)
				 project.taskList.clear();
			 
			 if(project.fileList != null)
				 project.fileList.clear();
			 
			 if(project.feedItems != null)
					 project.feedItems.clear(); 
			 
			
				if(PageItem.cachedMembers!=null)
					PageItem.cachedMembers.clear();
				
				if(PageItem.cachedAdmins!=null)
					PageItem.cachedAdmins.clear();
				
				if(PageItem.cachedInvites!=null)
				{
					PageItem.cachedInvites.clear();
				}
				PageItem.tempItems.clear();
			 
			 project.position=-1;
			 
			 // Extra members are removed for the whole tree before the root's children are
			 // cleared.
			 removeProjectAndChildren(ChatDataManager.rootMenuItem);
			 ChatDataManager.rootMenuItem.children.clear();
			 ChatDataManager.selectedIds.clear();
		
		 }
		
	 }
		
	 
		/**
		 * Removes from ChatDataManager.extraMembers the id of every node below mp, depth first; a
		 * childless node passed in removes its own id, while a node with children leaves its own
		 * id to its parent's loop. Example: a root with child A holding B and C removes B, C, then
		 * A, but not the root.
		 */
		void removeProjectAndChildren(MenuItem3 mp)
		{
	    	ArrayList<MenuItem3> temp=mp.children;
	    	
	    	if(temp.size()>0)
	    	{
	    		for(int k=0;k<temp.size();k++)
	    		{
	    			if(temp.get(k).hasChildren)
	    				removeProjectAndChildren(temp.get(k));
	    			
	    			ChatDataManager.extraMembers.remove(temp.get(k).id);
	    		}
	    	} 
	    	else
	    		ChatDataManager.extraMembers.remove(mp.id);
		}
		
		/**
		 * Same rule as the start of onCreate: returns true when it has finished the screen because
		 * the team's type is switched off.
		 */
		private boolean checkModuleAccess() {
	        
	        boolean hasPermission = false;
	        if( project == null )
	        {
	            if (!FeatureFlags.projectsEnabled && !FeatureFlags.groupsEnabled && !FeatureFlags.departmentsEnabled)
	            {
	                hasPermission = true;
	                markActivitiesFinishing();
	                finish();
	            }

	        }
	        else if( project.teamType == 1 && FeatureFlags.projectsEnabled == false )
	        {
	            hasPermission = true;
	            markActivitiesFinishing();
	            finish();
	        }
	        else if( project.teamType == 2 && FeatureFlags.groupsEnabled == false )
	        {
	            hasPermission = true;
	            markActivitiesFinishing();
	            finish();
	        }
	        else if( project.teamType == 3 && FeatureFlags.departmentsEnabled == false )
	        {
	            hasPermission = true;
	            markActivitiesFinishing();
	            finish();
	        }
	        return hasPermission;
    }


		
        /**
         * Filter changes apply only when the current tab holds AdvanceTaskView: the dropdown shows
         * the chosen filter, then the index is passed to that activity.
         */
        @Override
        public final void onIndexChanged(int which)
        {
        	// Retrieves the activity for the current Tab and Returns
        	if(activityManager!=null && tabHost!=null)
  	       	{
  	       	if(tabHost.getCurrentTabTag()!=null)
  	       	{
  	       		
  	       	Activity activity = activityManager.getActivity(tabHost.getCurrentTabTag());
	       		if(activity != null && activity instanceof AdvanceTaskView)
	       		{
	       			setupMenuDrawer(which);
					((AdvanceTaskView)activity).onIndexChanged(which);
	       		}
  	       	}
  	       	}
        }

    	/**
    	 * Same dialog as the upload check in onClick, naming the team when it is cached.
    	 */
    	private void showNoPermissionDialog(String projectId2)
        {
        	PageItem tconv=ConversationCache2.findConversation(projectId2);
        	String dMsg =getString(StringIds.no_upload_permission);
        	
        	if(tconv != null)
        		dMsg =String.format(getString(StringIds.no_upload_permission_team), tconv.name2);
        	    	 
        	AlertDialog.Builder builder=new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.AlertDialogTheme);
	        builder.setMessage(dMsg);
	        builder.setPositiveButton(getString(StringIds.ok), new DismissClickListener2(this));
	        builder.create().show();
          
        }

        /**
         * Opens the team calendar in RoosterReactActivity with screenType calendarproject and the
         * team's id and name.
         */
        private void openCalendar()
        {
        
            ensureActivityRef();
              
              if(project!=null){
                  Intent intent = null;
                              
                  if(project != null)
                  {
                      intent = new Intent(activityRef.get(),RoosterReactActivity.class);
                      intent.putExtra("conv_id", project.id);
                      intent.putExtra("screenType", "calendarproject");
                      intent.putExtra("conv_name", project.name2);
                  }
                  
                  markActivitiesFinishing();
                  
                  startActivity(intent); 
              
              }
          }
		/**
		 * Both picker callbacks are required by ItemPickerListener and do nothing here.
		 */
		@Override
		public final void onTextEntered(String text) {
		}
		@Override
		public final void onTextSelected(String title) {
		}

}
