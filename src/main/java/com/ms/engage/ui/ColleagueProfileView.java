package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.NonSwipeableViewPager;
import com.ms.engage.widget.ProgressBarAnimation;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import unnamed.ActivityContext;
import unnamed.HttpRequest2;
import unnamed.ApiRequest;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.FeatureFlags;
import unnamed.PreferenceStore;
import unnamed.Attachment;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ContextMenuItem;
import unnamed.Folder;
import unnamed.DatabaseHelper2;
import unnamed.DownloadCallback;
import unnamed.ErrorLogger;
import unnamed.UsersTable;
import unnamed.LabelSettings;
import unnamed.PushListener;
import unnamed.RequestManager;
import unnamed.VcardRequest;

/**
 * Registers itself, through activityRef, as the click listener of its header views and toolbar
 * icons, and as the push service's listener between onResume and onStop; SelfProfileView extends
 * it for the user's own profile.
 */
public class ColleagueProfileView extends EngageBaseActivity implements View.OnClickListener, DownloadCallback, PushListener
{
	/**
	 * The profile shown. On every path where onCreate keeps the screen open it ends non-null:
	 * either a cached colleague or a placeholder built from felixId. Most methods below read it
	 * without a null check, so they must run after onCreate has set it.
	 */
	protected Colleague colleague;
	/**
	 * Read from the fromChat extra; when true, the chat button closes this screen instead of
	 * opening a conversation.
	 */
	boolean fromChat;
	/**
	 * The intent from getIntent(), kept for loadColleague's data and extras and for bindProfile's
	 * side-navigation check.
	 */
	Intent launchIntent;
	private NonSwipeableViewPager viewPager;
	/**
	 * Null until setupPager runs. Fragments are looked up by position, and each forwarding method
	 * checks the type found there. This matters because the posts tab is left out in read-only
	 * mode on another user's profile, which moves the points tab down to position 1.
	 */
	private ProfilePagerAdapter pagerAdapter;
	/**
	 * Large name in the expanded header; the app bar listener in onCreate swaps it with the
	 * toolbar title when the bar collapses fully.
	 */
	public TextView headerText;
	protected SimpleDraweeView avatarView = null;
	/**
	 * Name field of the header; updateActionButtons hides it, or hides the action bar option
	 * layout instead when the field is already visible.
	 */
	protected EditText editText;
	private TextView primaryInfoView;
	private TextView secondaryInfoView;
	protected ToolbarManager toolbarManager;
	private TextView progressLabel;
	private TextView levelText;
	private TextView totalPointsText;
	/**
	 * Static, so all instances share it and it outlives this screen. onCreate sets it from the
	 * felixId or ID_FROM_LINK extra, and loadColleague may replace it with the id resolved from
	 * the intent data, which is null when the name isn't found.
	 */
	public static String felixId = "";
	/**
	 * True when the FROM_LINK extra says so. Then loadColleague skips the cached-list fallback, an
	 * unknown id is fetched from the server, and a failed response of type 111, 426 or 437 whose
	 * tag has isFromLink set closes the screen.
	 */
	public boolean fromLink;
	/**
	 * Read from preferences in onCreate and in reloadPermissions, defaulting to true when the keys
	 * are absent.
	 */
	protected boolean canUploadPhoto, allowNameChange;

	private static final int ACTION_REMOVE = 0;
	private static final int ACTION_OPEN_CHAT = 1;

	/**
	 * Weak self-reference, created in onCreate before any listener, helper or toolbar action
	 * receives it; the code below passes activityRef.get() wherever the activity is needed.
	 */
	WeakReference<ColleagueProfileView> activityRef;
	/**
	 * The most recent options popup; showOptionsMenu replaces it on each build, and it is
	 * dismissed after any item is picked.
	 */
	PopupWindow actionPopup;

	/** Closes the options popup before another screen opens over this one. */
	public final void hidePopup() {
		if (actionPopup != null)
			actionPopup.dismiss();
	}

	/**
	 * String resource ids of the options popup. showOptionsMenu rebuilds the list on each call,
	 * and the same ids serve as keys in the popup's click switch.
	 */
	private final ArrayList<Integer> menuItemIds = new ArrayList<>();
	Bitmap loadedBitmap = null;

	CharSequence []tabTitles;
	/** The two choices of the number and address pickers: 0 the work entry, 1 the home entry. */
	String[] options;

	/**
	 * Order matters here. Extras are read first, because felixId and fromLink decide the layout
	 * call and what loadColleague finds. The content view is set before any findViewById, and the
	 * colleague is resolved before the header is bound. The pager and refreshProfile run last,
	 * once a colleague exists. A felixId of "0" closes the screen before anything is inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new StringBuilder("onCreate() - ").append(Runtime.getRuntime().freeMemory());
		launchIntent = getIntent();
		if(launchIntent!=null && launchIntent.getExtras()!=null)
		{
			final Bundle loadedBundle = launchIntent.getExtras();
			felixId = loadedBundle.getString("felixId", "");

			// ID_FROM_LINK, when present, overrides the felixId extra.
			if(loadedBundle.containsKey("ID_FROM_LINK"))
				felixId = loadedBundle.getString("ID_FROM_LINK");

			if(felixId.equals("0"))
			{
				markLeaving();
				finish();
				return;
			}

			if (loadedBundle.containsKey("FROM_LINK"))
				fromLink = loadedBundle.getBoolean("FROM_LINK");

			if (loadedBundle.containsKey("fromChat"))
				this.fromChat = loadedBundle.getBoolean("fromChat");

			// Side navigation, whether global or requested by the from_side_navigation extra,
			// places the layout inside the base class's drawer. Otherwise, and always when there
			// are no extras, the layout is set as the plain content view.
			if(Engage.useSideNavigation || launchIntent.hasExtra("from_side_navigation"))
				super.setDrawerContentView(R.layout.l_colleague_profile_view);
			else setContentView(R.layout.l_colleague_profile_view);
		}
		else
			setContentView(R.layout.l_colleague_profile_view);

		activityRef = new WeakReference<>(this);
		// loadColleague also assigns the field; with fromLink set, it leaves the field null for an
		// unknown id so the fetch below runs.
		colleague = loadColleague();
		
		// Outside the link path, an unknown id still gets a placeholder colleague with an empty
		// second argument, so the header and tabs can bind.
		if(colleague==null && !fromLink)
			colleague = new Colleague(felixId,"");

		// Settings are loaded lazily, only while the shared map is still empty.
		if(Utility.settingsMap.size()==0)
			Utility.loadSettings();

		tabTitles = new CharSequence[]{getString(R.string.tab_profile_info), getString(R.string.tab_profile_activity)
		   };
		options = new String[]{getString(R.string.address_label_default), getString(R.string.address_label_second)};
		editText = findViewById(R.id.edittext);
		headerText = findViewById(R.id.textUserName);
		primaryInfoView = findViewById(R.id.textUserFurtherInfo);
		secondaryInfoView = findViewById(R.id.textUserSecondaryInfo);

		// Gamification points
		progressLabel = findViewById(R.id.progress_label);
		levelText = findViewById(R.id.level_text);
		totalPointsText = findViewById(R.id.total_points_text);
		final RelativeLayout levelView=(RelativeLayout)findViewById(R.id.level_view);
		// The level box is the only header view wired here; onClick sends it to the points tab.
		levelView.setOnClickListener(activityRef.get());
		
		
		viewPager = findViewById(R.id.container);
		// A limit of 2 keeps every one of the at most three tab fragments created while the user
		// is on any tab.
		viewPager.setOffscreenPageLimit(2);
		final TabLayout tabLayout = findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		setupListeners();

		if(toolbarManager== null)
		{
			final Toolbar toolbar = findViewById(R.id.toolbar);
			toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
		}
        // The title starts empty; bindProfile sets the real one.
        toolbarManager.setTitleWithBack("", activityRef.get(), true);

		final AppBarLayout appBarLayout = findViewById(R.id.appbar);
		// Switches between the header name and the toolbar title as the app bar scrolls. The ratio
		// is |offset| / totalScrollRange. With a range of 300, an offset of -300 gives 1 and shows
		// the toolbar title, while -150 gives 0.5 and brings the header name back. A zero range
		// gives NaN, which matches neither branch, so nothing changes.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
		{
			// True while the header name is shown. The views are switched only when the ratio
			// crosses to or from 1, not on every offset change.
			private boolean isTitleVisible = true;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
			{
				if (toolbarManager != null && toolbarManager.getTitleView() != null && headerText !=null)
				{
					int totalScrollRange = appBarLayout.getTotalScrollRange();
					float percentage = (float) Math.abs(verticalOffset) / (float) totalScrollRange;

					if (percentage == 1f && isTitleVisible)
					{
					    toolbarManager.getTitleView().setVisibility(View.VISIBLE);
						headerText.setVisibility(View.INVISIBLE);
						isTitleVisible = false;

					} else if (percentage < 1f && !isTitleVisible)
					{
					    toolbarManager.getTitleView().setVisibility(View.GONE);
						headerText.setVisibility(View.VISIBLE);
						isTitleVisible = true;
					}
				}
			}
		});
		launchIntent.getAction();
		final SharedPreferences sp = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		sp.getBoolean("last_logged_in",true);
		// Both flags default to true when the preference is absent; reloadPermissions re-reads
		// them after push code 135.
		canUploadPhoto = sp.getBoolean("can_upload_photo",true);
		allowNameChange = sp.getBoolean("allow_name_change",true);

		// Reached only with fromLink, since otherwise a placeholder was already made above. A
		// temporary colleague with loadState 1 stands in while RequestUtility.fetchColleague is
		// given the id. bindViews is skipped on this path, so the header isn't bound from the
		// temporary colleague.
		if(fromLink && colleague==null)
		{
			colleague = new Colleague(felixId,"tempColleague");
			colleague.loadState = 1;
			RequestUtility.fetchColleague((ActivityContext) activityRef.get(), colleague.felixId, fromLink,true, ChatDataManager.engageComm, (Context) activityRef.get());
		}
		else
		{
			// Binds the header, refreshes chat data, then sets the follow and edit controls.
			bindViews();

			ChatDataManager.getInstance();
			ChatDataManager.refresh();
			updateActionButtons();
		}

		if(colleague!=null)
			setupPager();

		// Fills the avatar, presence, status, follow button and progress bar, which bindViews
		// leaves to it.
		refreshProfile();
	}
	
	private void setupToolbar()
	{
		if(toolbarManager== null)
		{
			final Toolbar toolbar = findViewById(R.id.toolbar);
            toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
		}
        toolbarManager.setTitleWithBack("", activityRef.get(), true);
	}
	
	/** Binds the header of the shown colleague; SelfProfileView adds its edit controls. */
	protected void bindViews()
	{
		bindProfile(false);
	}

	/**
	 * Sets the listeners of the header views; level_view's is set in onCreate, and
	 * SelfProfileView adds those of its name field.
	 */
	protected void setupListeners()
	{
	}

	/**
	 * Rebuilds the toolbar actions and the header text fields from colleague. showActionButton
	 * picks the edit icon: true shows the check mark, false the pencil. Actions are cleared first,
	 * so repeated calls don't stack icons. It reads colleague without a check, so callers must
	 * have one set.
	 */
	private void bindProfile(boolean showActionButton)
	{
		if(toolbarManager== null)
		{
			final Toolbar toolbar = findViewById(R.id.toolbar);
            toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
		}
        toolbarManager.clearActions();

		if(activityRef != null && activityRef.get() != null)
		{
			// The user's own profile shown in SelfProfileView gets the my-profile title, without a
			// back arrow when opened from side navigation. Every other case gets an empty title
			// with a back arrow.
			if (colleague!=null && Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId) && activityRef.get() instanceof SelfProfileView)
			{
				if (launchIntent.hasExtra("from_side_navigation"))
                    toolbarManager.setTitle(getString(R.string.my_profile_title), activityRef.get());
				else
                    toolbarManager.setTitleWithBack(getString(R.string.my_profile_title), activityRef.get(), true);

				updateHeaderText();
			}
			else
			{
                toolbarManager.setTitleWithBack("", activityRef.get(), true);
				updateHeaderText();
			}
		}

		// Each info line is hidden when null or empty, so an empty string never leaves a blank
		// row.
		if (colleague.furtherInfo != null && !colleague.furtherInfo.isEmpty())
		{
			primaryInfoView.setText(colleague.furtherInfo);
			primaryInfoView.setVisibility(View.VISIBLE);
		}
		else
			primaryInfoView.setVisibility(View.GONE);

		if (colleague.secondaryInfo != null && !colleague.secondaryInfo.isEmpty())
		{
			secondaryInfoView.setText(colleague.secondaryInfo);
			secondaryInfoView.setVisibility(View.VISIBLE);
		}
		else
			secondaryInfoView.setVisibility(View.GONE);

		// Show gamification points
		if (!PreferenceStore.ModuleSettings.enableGamification || Engage.isReadOnlyMode || colleague.userType !=null && (colleague.userType.equalsIgnoreCase("N") || colleague.userType.equalsIgnoreCase("D") || colleague.userType.equalsIgnoreCase("G")))
		{
			// Gamification is hidden when the module is off, in read-only mode, or for a colleague
			// whose userType is N, D or G, compared ignoring case.
			findViewById(R.id.updateLayout).setVisibility(View.GONE);
			findViewById(R.id.level_view).setVisibility(View.GONE);
		}
		else
		{
			final int LEVEL = colleague.level;
			final String progress;
			// The progress label needs both point strings to be non-empty: current "40" and max
			// "100" give "40/100 "; otherwise the label is cleared.
			if(colleague.currentLevelPoints!=null && colleague.maxLevelPoints!=null && colleague.currentLevelPoints.length()>0 && colleague.maxLevelPoints.length()>0)
			{
				progress = colleague.currentLevelPoints+"/"+colleague.maxLevelPoints+" ";
				this.progressLabel.setText(progress);
			}
			else
			{
				this.progressLabel.setText("");
			}

			final String texttolevel = "Level " + LEVEL;
			final String totalPointsDescription = "Total Points:" + colleague.totalPoints;
			levelText.setText(texttolevel);
			totalPointsText.setText(totalPointsDescription);
			findViewById(R.id.level_view).setVisibility(View.VISIBLE);

		}

		updateStatusText();
		final String currentVersion = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("mangoapps_current_version","0.0");
		// Versions are compared part by part as numbers. For example, "12.6", "12.10" and "13.0"
		// enable name editing, while the default "0.0" disables it.
		final boolean isNameUpdateEnabled = (Utility.compareVersions(currentVersion, "12.6")<0)?false:true;
		// Guests, the user's own profile and read-only mode get the overflow button. The own
		// profile also gets the edit button when the server version allows name changes.
		if ((colleague.userType !=null && colleague.userType.equalsIgnoreCase("G")) || Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId) || Engage.isReadOnlyMode)
		{
			if (Utility.getAppUserId(activityRef.get()).equals(colleague.felixId) && isNameUpdateEnabled)
                toolbarManager.addActionButton(R.drawable.ic_menu_edit, showActionButton ? R.drawable.able_icon_check_menu : R.drawable.able_ic_action_edit, activityRef.get());
            toolbarManager.addActionButton(R.drawable.ic_menu_overflow, R.drawable.ic_menu_overflow, activityRef.get());
		}
		else if (colleague.userType == null || !colleague.userType.equalsIgnoreCase("N") && !colleague.userType.equalsIgnoreCase("D"))
		{
			// Other colleagues get the same buttons unless their userType is N or D, which leaves
			// the toolbar with no actions; a null userType counts as an ordinary colleague.
			if (Utility.getAppUserId(activityRef.get()).equals(colleague.felixId) && isNameUpdateEnabled)
                toolbarManager.addActionButton(R.drawable.ic_menu_edit, showActionButton ? R.drawable.able_icon_check_menu : R.drawable.able_ic_action_edit, activityRef.get());
            toolbarManager.addActionButton(R.drawable.ic_menu_overflow, R.drawable.ic_menu_overflow, activityRef.get());
		}

	}

	/**
	 * App type 7 hides the whole status row. Otherwise the row shows only when statusMessage has
	 * text, except on the user's own profile, where it always shows, with a hint when empty and an
	 * edit icon. Tapping it there opens the status list. The listener is replaced on each call, so
	 * repeated calls leave one listener.
	 */
	protected final void updateStatusText()
	{
		final TextView textUserStatus = findViewById(R.id.textUserStatus);
		if(EngageApp.getAppType() == 7)
		{
			findViewById(R.id.rl_my_status).setVisibility(View.GONE);
			textUserStatus.setVisibility(View.GONE);
		}
		else
		{
			if (colleague.statusMessage!=null && !colleague.statusMessage.isEmpty())
			{
				findViewById(R.id.rl_my_status).setVisibility(View.VISIBLE);
				textUserStatus.setText(colleague.statusMessage);
			}
			else
			{
				findViewById(R.id.rl_my_status).setVisibility(View.GONE);
			}

			if(Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId))
			{
				findViewById(R.id.rl_my_status).setVisibility(View.VISIBLE);
				if (colleague.statusMessage == null || colleague.statusMessage.isEmpty())
				{
					textUserStatus.setHint(R.string.status_hint);
					textUserStatus.setText("");
				}
				findViewById(R.id.image_status_edit).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_my_status).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						final Intent intent = new Intent(activityRef.get(),CustomStatusListScreen.class);
						intent.putExtra("FROM_STATUS", true);
						markLeaving();
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Resolves the colleague and also stores it in the field. Intent data wins: its string,
	 * prefixed with "@", is resolved through the cache's name index into felixId, and an
	 * unresolved name leaves colleague null. With extras only, the cache is looked up by felixId
	 * as onCreate set it; with neither, the field is returned unchanged. Outside the link path, a
	 * miss falls back to the chat manager's cached list, and a hit is put into the cache so later
	 * lookups find it.
	 */
	protected Colleague loadColleague()
	{
		if(launchIntent.getDataString()!=null)
		{
			felixId = launchIntent.getDataString();
			felixId = ChatDataManager.resolveFelixId("@"+felixId, ColleagueCache.nameIndex);

			new StringBuilder("FELIX ID ").append(felixId);

			if(felixId == null)
				colleague = null;
			else
				colleague= ColleagueCache.getColleague(felixId);
		}
		else if(launchIntent.getExtras()!=null)
		{
			colleague= ColleagueCache.getColleague(felixId);
		}

		if(colleague == null && !fromLink && ChatDataManager.cachedColleagues!=null && !ChatDataManager.cachedColleagues.isEmpty())
		{
			colleague = ColleagueCache.findColleague(ChatDataManager.cachedColleagues, felixId);
			if(colleague != null)
				ColleagueCache.cacheColleague(colleague);
		}

		return colleague;
	}
	
	protected void updateActionButtons()
	{
		// For N, D or G users, the user's own profile or app type 7, the follow images are hidden
		// and only the name field's state decides what else goes. Only the other branch wires
		// manageFollowers to onClick.
		if(colleague!=null && (colleague.userType!=null && (colleague.userType.equalsIgnoreCase("G") || colleague.userType.equalsIgnoreCase("N") || colleague.userType.equalsIgnoreCase("D")) || Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId) || EngageApp.getAppType() == 7))
		{
			findViewById(R.id.closed_follow_image).setVisibility(View.GONE);
			findViewById(R.id.profile_image_follow).setVisibility(View.GONE);
			
			// A visible name field hides the action bar option layout; otherwise the field itself
			// is hidden.
			if(findViewById(R.id.edittext).getVisibility()==View.VISIBLE)
			{
				findViewById(R.id.action_bar_feed_option_layout).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.edittext).setVisibility(View.GONE);
			}
		}
		else
		{
			findViewById(R.id.edittext).setVisibility(View.GONE);
			findViewById(R.id.closed_follow_image).setVisibility(View.GONE);
			findViewById(R.id.profile_image_follow).setVisibility(View.GONE);

			findViewById(R.id.manageFollowers).setOnClickListener(activityRef.get());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Pushes reach this screen only while it is resumed: the listener set here is removed
		// again in onStop.
		final PushService pushService = PushService.getInstance();
		if(pushService!=null)
			pushService.imListener = (PushListener)activityRef.get();
		// a status set on the status list shows once the profile comes back
		if(colleague!=null)
			updateStatusText();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		final PushService pushService = PushService.getInstance();
		if(pushService!=null)
			pushService.removeImListener((PushListener)activityRef.get());
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the colleague's profileListener and the cache's currentColleague before the base
		// teardown; handleServerResponse copies currentColleague into colleague after a link
		// fetch.
		if(colleague!=null)
			colleague.profileListener = null;
		
		ColleagueCache.currentColleague = null;

		super.onDestroy();
		new StringBuilder("onDestroy() - ").append(Runtime.getRuntime().freeMemory());
	}
	
	private void clearColleagueRef()
	{
		if(colleague!=null) 
			colleague.profileListener = null;
	}

	/**
	 * Handles push maps that carry a pushType, whose value must be an Integer. Type 8 refreshes
	 * the profile, but only when its from value, compared as text, equals the shown colleague's
	 * id; it goes through uiHandler as what 1, arg1 -139. Types 1 to 5 are posted as what 1 with
	 * the type in arg1, 3 in arg2 and the feedId text or null as obj, and handleMessage forwards
	 * them to the posts tab. Other types are ignored.
	 */
	private void handlePushType(HashMap hashMap)
	{
		if(hashMap!=null && hashMap.size()>0 && hashMap.containsKey("pushType"))
		{
			final int pushType =(Integer)hashMap.get("pushType");


			switch(pushType)
			{
			case 8:
				// Concatenation turns any from value, null included, into text, so a numeric id
				// compares by its decimal digits.
				final String fhFrom = "" + hashMap.get("from");
				if(colleague!=null)
				{
					if(colleague.felixId.equals(fhFrom))
					{
						final Message msg = uiHandler.obtainMessage(1, -139,-139);
						uiHandler.sendMessage(msg);
					}
				}
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:

				String feedIdStr = null;
				if(hashMap.get("feedId")!=null)
					feedIdStr = "" + hashMap.get("feedId");

				final Message msg2 = uiHandler.obtainMessage(1, pushType,3, feedIdStr);
				uiHandler.sendMessage(msg2);

				break;
			}
		}
	}

	/**
	 * Repaints the parts of the header that can change while the screen is open: avatar, presence,
	 * status, secondary info, follow button and gamification values. Does nothing while colleague
	 * is null. It ends by posting the message that hides the toolbar progress and by giving guest
	 * users their guest text in the follow button's place.
	 */
	protected void refreshProfile()
	{
		if(colleague!=null)
		{
			loadAvatar();

			// App type 7 never shows a presence icon.
			if (EngageApp.getAppType() != 7)
                updatePresenceIcon(View.VISIBLE);
			else
				findViewById(R.id.imgPresence).setVisibility(View.GONE);

			updateStatusText();

			if (colleague.secondaryInfo!=null && !colleague.secondaryInfo.isEmpty())
			{
				secondaryInfoView.setVisibility(View.VISIBLE);
				secondaryInfoView.setText(colleague.secondaryInfo);
			} else {
				secondaryInfoView.setVisibility(View.GONE);
			}

			// The follow button shows only on other users' profiles outside app type 7.
			if (!Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId) && EngageApp.getAppType() != 7)
			{
				if ((colleague.userType !=null) && (colleague.userType.equalsIgnoreCase("G") || colleague.userType.equalsIgnoreCase("N") || colleague.userType.equalsIgnoreCase("D")) || EngageApp.getAppType() == 7)
				{
					findViewById(R.id.manageFollowers).setVisibility(View.GONE);
				}
				else
				{
					Drawable drawable = null;
					String buttonText = null;
					// followStatus "Y", compared case-sensitively, shows Following with the tick
					// tinted cool grey; anything else, null included, shows Follow with the add
					// icon.
					if (colleague.followStatus !=null && colleague.followStatus.equals("Y"))
					{
						drawable = ContextCompat.getDrawable(activityRef.get(),R.drawable.able_tick_blue_menu);
						drawable.setColorFilter(getResources().getColor(R.color.ma_cool_grey), PorterDuff.Mode.SRC_IN);
						buttonText = getString(R.string.following);
					}
					else
					{
						drawable = ContextCompat.getDrawable(activityRef.get(),R.drawable.able_addfollow_menu);
						buttonText = getString(R.string.follow);
					}

					((TextView)findViewById(R.id.manageFollowers)).setText(buttonText);
					((TextView)findViewById(R.id.manageFollowers)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
					((TextView)findViewById(R.id.manageFollowers)).setCompoundDrawablePadding(10);
				}
				findViewById(R.id.manageFollowers).setVisibility(View.VISIBLE);

			}
			else
			{
				findViewById(R.id.manageFollowers).setVisibility(View.GONE);
			}

			// This branch sets only texts and the bar; it doesn't make level_view visible, which
			// is left to bindProfile.
			if (PreferenceStore.ModuleSettings.enableGamification && !Engage.isReadOnlyMode) {
				final String texttolevel = getString(R.string.level_label) + " " + colleague.level;
				final String progress = colleague.currentLevelPoints+"/"+colleague.maxLevelPoints+" ";
				final String totalPointsDescription = getString(R.string.total_points_label) + " " + colleague.totalPoints;
				((TextView)findViewById(R.id.level_text)).setText(texttolevel);
				((TextView)findViewById(R.id.progress_label)).setText(progress);
				((TextView)findViewById(R.id.total_points_text)).setText(totalPointsDescription);

				((TextView)findViewById(R.id.textUserFurtherInfo)).setText(colleague.furtherInfo);


				final ProgressBar levelProgress = (ProgressBar)findViewById(R.id.level_progress);

				// Progress is current / max × 100, with current capped at max. For example, 40 of
				// 160 animates the bar over one second from where it stands to 25, and 200 of 160
				// gives 100. maxLevelReached forces 100 and hides the label. A result of 0 or
				// below, or NaN from a max of 0, sets the bar to 0 instead. intValue truncates, so
				// 33.3 becomes 33.
				if(colleague.currentLevelPoints!=null && colleague.maxLevelPoints!=null && colleague.currentLevelPoints.length()>0 && colleague.maxLevelPoints.length()>0)
				{
					final double currentLevelPoints = Integer.parseInt(colleague.currentLevelPoints);
					final double maxLevelPoints = Integer.parseInt(colleague.maxLevelPoints);
					Double progressVal = (currentLevelPoints > maxLevelPoints)?maxLevelPoints:currentLevelPoints;
					progressVal = (progressVal/maxLevelPoints) * 100;

					if (colleague.maxLevelReached) {
						((TextView) findViewById(R.id.progress_label)).setVisibility(View.GONE);
						progressVal = 100.0;
					}

					if(progressVal>0 && progressVal<=100)
					{
						final ProgressBarAnimation progressanimation = new ProgressBarAnimation(levelProgress,
								levelProgress.getProgress(), progressVal.intValue());
						progressanimation.setDuration(1000);
						levelProgress.startAnimation(progressanimation);
					}
					else
					{
						levelProgress.setProgress(0);
					}
				}
				else
					((TextView)findViewById(R.id.progress_label)).setText("");
			} else {
				findViewById(R.id.updateLayout).setVisibility(View.GONE);
				findViewById(R.id.level_view).setVisibility(View.GONE);

			}

			// The what 2, arg1 -149 message makes handleMessage hide the toolbar progress.
			final Message msg = uiHandler.obtainMessage(2, -149,-149);
			uiHandler.sendMessage(msg);
			
			// Guests get the guest text, without an icon, in the follow button, overriding what
			// the branches above set.
			if(colleague!=null && colleague.userType !=null && colleague.userType.equalsIgnoreCase("G"))
			{
				findViewById(R.id.manageFollowers).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.manageFollowers)).setText(Html.fromHtml(getString(R.string.guest_user_text)));
				((TextView)findViewById(R.id.manageFollowers)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}

	/**
	 * Reconfigures the avatar view on each call: click listener for the avatar dialog, circle
	 * rounding for header type 2, a 100 dp placeholder built for the colleague, then the image
	 * URI.
	 */
	public final void loadAvatar(){

		avatarView = (SimpleDraweeView) findViewById(R.id.profile_image);
		avatarView.setOnClickListener(activityRef.get());
		avatarView.setVisibility(View.VISIBLE);

		// Rounding is switched to a circle only when the hierarchy already has rounding params;
		// with none, the avatar keeps its shape.
		if (Utility.getHeaderType(activityRef.get()) == 2) {
			RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
			if (roundingParams != null) {
				roundingParams.setRoundAsCircle(true);
				avatarView.getHierarchy().setRoundingParams(roundingParams);
			}
		}
		avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.getPlaceholderDrawable( (Context) activityRef.get(), colleague, UiUtils.dpToPx( (Context) activityRef.get(), 100.0F)));
        // Colleagues flagged with the default avatar, or with no image URL, get Uri.EMPTY, which
        // leaves just the placeholder. Spaces are escaped before parsing, so "a b.png" becomes
        // "a%20b.png".
        if(!colleague.usesDefaultAvatar)
        {
            String profileurl = colleague.profileImageUrl;
            if(profileurl!=null) {
                profileurl = profileurl.replaceAll(" ","%20");
                Uri uri = Uri.parse(profileurl);
                avatarView.setImageURI(uri);
            } else {
                avatarView.setImageURI(Uri.EMPTY);
            }
        } else {

            avatarView.setImageURI(Uri.EMPTY);
        }


	}

	// Updates the presence icon of the shown colleague; called from the UI thread
	private void updatePresenceIcon(int defaultVisiblity)
	{
		// Chooses the presence icon's visibility, position and image. defaultVisiblity is what the
		// icon gets when it would show; toggleFollow passes GONE after an unfollow.
		ImageView imgView = findViewById(R.id.imgPresence);
		SharedPreferences sharedPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		// The user's own presence, defaulting to Offline; while it is Offline, no other
		// colleague's presence icon is shown.
		String presenceToDisplay = sharedPrefs.getString("self_presence", "Offline");
		// If it is the self colleague profile then hide the icon
		if (Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId)
				&& activityRef.get() instanceof SelfProfileView)
		{
				findViewById(R.id.imgPresence).setVisibility(View.GONE);
			// Outside header type 2, the follow image is moved to the margins from the follow_icon
			// dimens.
			if (Utility.getHeaderType(activityRef.get()) != 2) {
				ImageView profileImage = findViewById(R.id.profile_image_follow);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) profileImage
						.getLayoutParams();
				params.setMargins(0, (int) (getResources().getDimension(R.dimen.follow_icon_margin_top)),
						(int) (getResources().getDimension(R.dimen.follow_icon_margin_right)), 0);

				profileImage.setLayoutParams(params);
			}
		}
		else
		{
			if (!presenceToDisplay.equalsIgnoreCase("Offline") && Utility.isPresenceVisible(colleague))		{

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();


				// Header type 2 uses compact margins, with a separate left margin for default
				// avatars; other header types use the header margins.
				if (Utility.getHeaderType(activityRef.get()) == 2) {
					if(colleague.usesDefaultAvatar)
						params.setMargins((int) (getResources()
								.getDimension(R.dimen.presence_margin_left_default_avatar)), (int) (getResources()
								.getDimension(R.dimen.presence_margin_top_compact)),
								0, 0);
					else
						params.setMargins((int) (getResources()
								.getDimension(R.dimen.presence_margin_left_compact)), (int) (getResources()
								.getDimension(R.dimen.presence_margin_top_compact)),
								0, 0);
				}
				else {
				params.setMargins((int) (getResources().getDimension(
						R.dimen.presence_margin_left_header)), (int) (getResources().getDimension(
						R.dimen.presence_margin_top_header)),
						0, 0);
			}

				imgView.setLayoutParams(params);
				// Even when presence is visible, the icon stays gone while chat is disabled.
				if (FeatureFlags.chatEnabled)
					imgView.setVisibility(defaultVisiblity);
				else
					imgView.setVisibility(View.GONE);
				imgView.setImageResource(UiUtils.getPresenceIcon(colleague));
			}
			else
			{
				findViewById(R.id.imgPresence).setVisibility(View.GONE);

			}
			// On the user's own profile outside SelfProfileView, the image is set again, whichever
			// branch ran above.
			if (Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId))
			{
				imgView.setImageResource(UiUtils.getPresenceIcon(colleague));
			}
		}
        }
	
	/**
	 * Dispatches clicks of the toolbar action icons and of the header views wired with
	 * activityRef; unknown ids fall through without effect.
	 */
	@Override
	public void onClick(View v)
	{
		final int viewId = v.getId();
		if (viewId == ViewIds2.actionIcon)
		{
			// The tag holds the first drawable id passed to addActionButton in bindProfile:
			// ic_menu_edit means edit, and anything else, the overflow icon, opens the options
			// popup.
			final int tag = (Integer) v.getTag();
			// Rebinds with the info fragment's isEditing(), so the icon shows the check while
			// editing and the pencil otherwise, then moves to the info tab.
			if(tag == R.drawable.ic_menu_edit)
			{
				// Directly get info fragment and perform action on it
				if(getSupportFragmentManager()!=null && pagerAdapter!=null)
				{
					final Fragment fragment = pagerAdapter.getItem(0);
					if(fragment!=null && fragment instanceof ProfileInfoFragment)
					{
						final ProfileInfoFragment fragment2 = (ProfileInfoFragment) fragment;
						bindProfile(fragment2.isEditing());
					}
				}

				viewPager.setCurrentItem(0);
			}
			else
			{
				showOptionsMenu();
			}
			return;
		}

		// The follow images close the drawer when there is one, and otherwise close the screen.
		if (viewId == R.id.close_follow_image || viewId == R.id.open_follow_image)
		{
			if (menuDrawer!=null)
			{
				menuDrawer.closeMenu();
			}
			else
			{
				markLeaving();
				finish();
			}
		}
		else if (viewId == R.id.btn_chat)
				{
				// Opened from a chat, the chat button just finishes this screen.
				if(fromChat)
				{
					markLeaving();
					finish();
				}
				else
				{
					openConversation();
				}
			}
		else if(viewId==R.id.star_it)
		{
			openDirectMessage();
		}
		
		else if(viewId==R.id.btn_share)
		{
			if(Engage.isReadOnlyMode)
				Toast.makeText(activityRef.get(), getString(R.string.feature_unavailable_message), Toast.LENGTH_SHORT).show();
			else
				shareContact();
		}
		else if(viewId==R.id.manageFollowers)
		{
			toggleFollow();
		}
		else if(viewId==R.id.level_view)
		{
			// The points tab is at position 2 only when there are three tabs; with two tabs
			// nothing happens.
			if(pagerAdapter.getCount()==3)
				viewPager.setCurrentItem(2);
		}
		else if(viewId ==R.id.profile_image){
			if (colleague != null)
			{
				final AppCompatDialog dialog = UiUtils.createAvatarDialog(((Activity) activityRef.get()), colleague);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}

		}
	}

	private void showProfileTab(){
		// Directly get info fragment and perform action on it
		if(getSupportFragmentManager()!=null && pagerAdapter!=null)
		{
			final Fragment fragment = pagerAdapter.getItem(0);
			if(fragment!=null && fragment instanceof ProfileInfoFragment)
			{
				final ProfileInfoFragment fragment2 = (ProfileInfoFragment) fragment;
				bindProfile(fragment2.isEditing());
			}
		}

		viewPager.setCurrentItem(0);
	}

	/**
	 * Opens the compose screen for the conversation with this colleague. A non-blank
	 * conversationId is looked up, and created when not cached. The extras carry the id as stored,
	 * even when blank or null, and FROM_NOTIFICATION is added only when an existing conversation
	 * isn't open. Request code 13 sends the result on to the posts tab through onActivityResult.
	 */
	void openConversation()
	{
		final Intent intent = new Intent(activityRef.get(),MAComposeScreen.class);
		Folder conversation = null;
		if(colleague.conversationId!=null && colleague.conversationId.trim().length()!=0)
		{
			conversation = ChatDataManager.getConversation(colleague.conversationId);

			if(conversation == null)
			{
				ChatDataManager.getInstance();
				// The new conversation lists the user first and the colleague second.
				conversation = ChatDataManager.createConversation(colleague.conversationId, new String[]{ Utility.getAppUserId(activityRef.get()), colleague.felixId });
			}
		}

		intent.putExtra("conv_id", colleague.conversationId);
		intent.putExtra("colleague_felix_id", colleague.felixId);
		intent.putExtra("isNewConversation", false);
		intent.putExtra("fromInfo", true);

		if(conversation!=null && !conversation.isOpen)
			intent.putExtra("FROM_NOTIFICATION", true);
		markLeaving();
		startActivityForResult(intent, 13);
	}

	/** Opens the mail app with a new message to the colleague. */
	void sendEmail()
	{
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + colleague.email));
		markLeaving();
		startActivity(intent);
	}

	/**
	 * Read-only mode only shows a toast. Otherwise ShareScreen opens in direct-message mode for
	 * this colleague, and the static ChatDataManager.selectedColleagues is replaced by a list
	 * holding just this colleague, which the share screen can read. Request code 13 routes its
	 * result to the posts tab.
	 */
	void openDirectMessage()
	{
		final Intent intent = new Intent(activityRef.get(),ShareScreen.class);
		if(Engage.isReadOnlyMode)
			Toast.makeText(activityRef.get(), getString(R.string.feature_unavailable_message), Toast.LENGTH_SHORT).show();

		else
		{
			intent.putExtra("FILTER_STRING", getString(R.string.direct_message));
			intent.putExtra("felixId", colleague.felixId);
			intent.putExtra("isDirectMessage", true);
			ChatDataManager.selectedColleagues = new ArrayList<>();
			ChatDataManager.selectedColleagues.add(colleague);
			markLeaving();
			startActivityForResult(intent, 13);
		}
	}

	/**
	 * Flips the follow state locally without waiting for the server: it queues the follow or
	 * unfollow call, then at once updates colleague.followStatus, the cache, the presence icon and
	 * the button. Offline it does nothing and shows no message; read-only mode shows a toast.
	 */
	void toggleFollow()
	{
		if(Utility.isNetworkAvailable(activityRef.get()))
		{
			if(Engage.isReadOnlyMode)
				Toast.makeText(activityRef.get(), getString(R.string.feature_unavailable_message), Toast.LENGTH_SHORT).show();
			else
			{
				// pv starts as a follow. A current followStatus of "Y" turns it into an unfollow:
				// pv[2] becomes "N" and the URL path is /unfollow. A null status follows.
				final String[] pv = new String[]{ Engage.sessionId, colleague.felixId, "Y" };
				String url = "https://" + Engage.domain + "." + Engage.serverUrl + "/follow?follower_id=" + colleague.felixId;
				if(colleague.followStatus !=null && colleague.followStatus.equals("Y"))
				{
					pv[2] = "N";
					url = "https://" + Engage.domain + "." + Engage.serverUrl + "/unfollow?follower_id=" + colleague.felixId;
				}
                RequestManager.getInstance().addToSecondaryQueue(new ApiRequest(1,"GET", url, Utility.getRequestHeaders(), 15, pv, ChatDataManager.engageComm, activityRef.get(),null,1));

				// followStatus is set from pv[2], so it holds the new state before any response
				// arrives: "Y" becomes "N", and "N" or null becomes "Y".
				if(pv[2].trim().equals("Y"))
					colleague.followStatus = "Y";
				else
					colleague.followStatus = "N";

				final int drawableRes;
				final String buttonText;
				final int isFollowing;
				if(colleague.followStatus.equals("Y"))
				{
					
					// Following adds the colleague to the cache's following list and passes the
					// whole colleague list to the chat manager.
					ColleagueCache.addFollowing(colleague);
					
					ChatDataManager.updateColleagueList((Vector) ColleagueCache.allColleagues);
					
					drawableRes = R.drawable.able_tick_blue_menu;
					buttonText = EngageApp.instance.get().getApplicationContext().getString(R.string.following);
					isFollowing = 1;
				}
				else
				{
					// Unfollowing drops the cached colleague by id and marks it not following in
					// the users table, through a database helper opened and closed within this
					// call.
					final Colleague tempColleague = ColleagueCache.getColleague(colleague.felixId);
					if(tempColleague!=null)
					{
						ColleagueCache.allColleagues.remove(tempColleague.felixId);
						final DatabaseHelper2 db2 = new DatabaseHelper2(EngageApp.instance.get().getApplicationContext());
						final SQLiteDatabase database = db2.getWritableDatabase();
						UsersTable.markNotFollowing(database, tempColleague.felixId);
						database.close();
					}
					drawableRes = R.drawable.able_addfollow_menu;
					buttonText = EngageApp.instance.get().getApplicationContext().getString(R.string.follow);
					isFollowing = 0;
				}
				
				// The presence icon shows after a follow and hides after an unfollow; app type 7
				// always hides it.
				if (EngageApp.getAppType() != 7){
					if (isFollowing != 0)
						updatePresenceIcon(View.VISIBLE);
					else
						updatePresenceIcon(View.GONE);
				}
				else{
					findViewById(R.id.imgPresence).setVisibility(View.GONE);
				}

				((TextView)findViewById(R.id.manageFollowers)).setText(buttonText);
				((TextView)findViewById(R.id.manageFollowers)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activityRef.get(), drawableRes), null, null, null);
				((TextView)findViewById(R.id.manageFollowers)).setCompoundDrawablePadding(10);
				// As in refreshProfile, guests get the guest text instead of the follow button.
				if (colleague!=null && colleague.userType !=null && colleague.userType.equalsIgnoreCase("G") ){
						findViewById(R.id.manageFollowers).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.manageFollowers)).setText(Html.fromHtml(getString(R.string.guest_user_text)));
					((TextView)findViewById(R.id.manageFollowers)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);	
				}
			}
		}
	}
	
	/**
	 * Texts the colleague's mobile number. Index 0 takes MOBILE_WORK and 1 takes MOBILE_HOME, and
	 * the last matching entry wins; entries hold the number in title and the type in id. Unlike
	 * dialPhoneAt, non-mobile WORK and HOME numbers are never used, and a later matching blank
	 * entry replaces an earlier number.
	 */
	void sendSmsTo(int index)
	{
			String number ="";
			for(int i=0;i<colleague.phoneNumbers.size();i++)
			{
				final String val = colleague.phoneNumbers.get(i).title;
				final String key = colleague.phoneNumbers.get(i).id;
				if((index==0 && key.equals("MOBILE_WORK")) || (index==1 && key.equals("MOBILE_HOME")))
				{
					number = val;
				}				
			}
			// A null, empty or blank number leaves only the no_phone_number toast; a matching
			// entry with a null title lands here too.
			if(number!=null && number.trim().length() > 0)
			{
				String signatureText = "";
				// Only app type 0 appends the SMS signature.
				if (EngageApp.getAppType() == 0)
					signatureText = Utility.getSmsSignature(activityRef.get());
				Utility.sendSms(number, activityRef.get(), signatureText);
			}
			else
				Toast.makeText(activityRef.get(), getString(R.string.no_phone_number),
						Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Dials the work number (index 0: MOBILE_WORK or WORK) or the home number (index 1:
	 * MOBILE_HOME or HOME). Blank values are skipped, so among matching entries the last non-blank
	 * one wins: [WORK "123", MOBILE_WORK " "] dials "123". The options popup uses index 0 only.
	 */
	void dialPhoneAt(int index)
	{
			String telephone ="";
			for(int i=0;i<colleague.phoneNumbers.size();i++)
			{
				final String val = colleague.phoneNumbers.get(i).title;
				final String key = colleague.phoneNumbers.get(i).id;
				if((index==0 && (key.equals("MOBILE_WORK") || key.equals("WORK"))))
				{
					if(val!=null && val.trim().length()>0)
						telephone = val;
				}
				else if((index==1 && (key.equals("MOBILE_HOME") || key.equals("HOME"))))
				{
					if(val!=null && val.trim().length()>0)
						telephone = val;
				}
			}
			// The number is trimmed before dialing; no number gives the no_phone_number toast.
			if(telephone.trim().length()>0)
			{
				telephone = telephone.trim();
				Utility.dialNumber(telephone, activityRef.get());
			}
			else	
				Toast.makeText(activityRef.get(), getString(R.string.no_phone_number),
						Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * Shows the work (0) or home (1) address on a map, labelled with name. The address is
	 * geocoded, and a geo: URI with the resulting coordinates opens in whatever app handles it.
	 */
	void openMapAt(int index, String name)
	{
		final String address = getAddressAt(index);
		// The coordinates start as "0.0" and are replaced only when the geocoder returns a match;
		// an IOException is logged and keeps them.
		String latitude = "0.0";
		String longitude = "0.0";
		
		if(address!=null && address.trim().length()>0)
		{
			final Geocoder geocoder = new Geocoder(activityRef.get(), Locale.getDefault());
			List<Address> addresses = null;
			
			try
			{
				// Asks for at most one match and uses the first.
				addresses = geocoder.getFromLocationName(address, 1);
				
				if(!addresses.isEmpty())
				{
					final Address someplace = addresses.get(0);
				     latitude =  someplace.getLatitude()+"";
				     longitude = someplace.getLongitude()+"";
				}
			} catch (IOException e)
			{
				ErrorLogger.log(e);
			}
			if(latitude.trim().length() >0 && longitude.trim().length()>0)
			{
				// The URI has the coordinates plus a q query holding the encoded "lat,lng(name)".
				// For example, 12.5, 7.25 and "Ann" give geo:12.5,7.25?q=12.5%2C7.25(Ann), since
				// Uri.encode escapes the comma but keeps the brackets.
				String uri = "geo:"+Double.parseDouble(latitude)+","+Double.parseDouble(longitude);
				uri += "?q="+Uri.encode(Double.parseDouble(latitude)+","+Double.parseDouble(longitude)+"("+name+")");
				final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(uri));

				startActivity(myIntent);
			}
			else
			{
				// The not-found text is posted to uiHandler as a what -1 message; a blank address
				// below posts the same message.
				final Message msg = uiHandler.obtainMessage(-1, 0,0, getString(R.string.address_not_found));
				uiHandler.sendMessage(msg);
			}
			
		}
		else
		{
			final Message msg = uiHandler.obtainMessage(-1, 0,0, getString(R.string.address_not_found));
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns the address of type WORK for index 0 or HOME for index 1. The last matching entry
	 * wins, and no match gives an empty string.
	 */
	private String getAddressAt(int index)
	{
		String address ="";
		for(int i=0;i<colleague.addresses.size();i++)
		{
			final String val = colleague.addresses.get(i).address;
			final String key = colleague.addresses.get(i).addressType;
			if((index==0 && key.equals("WORK")) || (index==1 && key.equals("HOME")))
				address = val;
		}
		return address;
	}

	private void fillMenuIds()
	{
        menuItemIds.clear();

        if(FeatureFlags.chatEnabled)
            menuItemIds.add(R.string.start_chat);

        menuItemIds.add(R.string.direct_message);

        menuItemIds.add(R.string.manage_followers);

		menuItemIds.add(R.string.follow);

        menuItemIds.add(R.string.call_colleague);

        menuItemIds.add(R.string.send_sms);

        menuItemIds.add(R.string.locate_colleague);

        menuItemIds.add(R.string.ping_colleague);

        menuItemIds.add(R.string.share_contact);

        menuItemIds.add(R.string.export_vcard);
	}

	/**
	 * Builds the options popup from a full list of actions, then removes those that don't apply.
	 * No popup appears when colleague is null or every item has been removed.
	 */
	private void showOptionsMenu()
	{
		menuItemIds.clear();

		if(FeatureFlags.chatEnabled)
			menuItemIds.add(R.string.start_chat);

		menuItemIds.add(R.string.direct_message);

		menuItemIds.add(R.string.manage_followers);

		menuItemIds.add(R.string.follow);

		menuItemIds.add(R.string.call_colleague);

		menuItemIds.add(R.string.send_sms);

		menuItemIds.add(R.string.locate_colleague);

		menuItemIds.add(R.string.ping_colleague);

		menuItemIds.add(R.string.share_contact);

		menuItemIds.add(R.string.export_vcard);

		int []menuItemArrays = null;

		if(colleague!=null)
		{
			boolean canBeCalled = false;
			for(int i=0;i<colleague.phoneNumbers.size();i++)
			{				
				// An entry counts when it is non-null and its text form isn't "null". One such
				// phone enables call and SMS, and one such address enables locate.
				if(colleague.phoneNumbers.get(i)==null || (""+colleague.phoneNumbers.get(i)).equals("null"))
					continue;
				canBeCalled = true;
			}
			
			boolean canBeLocated = false;
			for(int i=0;i<colleague.addresses.size();i++)
			{
				if(colleague.addresses.get(i)==null || (""+colleague.addresses.get(i)).equals("null"))
					continue;
				canBeLocated = true;
			}

			// On another user's profile, the follow slot becomes unfollow when followStatus is
			// "Y", ignoring case. Items are then dropped by app type, feature flags, label
			// settings, missing contact data and guest type.
			if(!colleague.felixId.equalsIgnoreCase(Utility.getAppUserId(activityRef.get())))
			{
				// Follow/Unfollow
				final int followIndex = menuItemIds.indexOf(R.string.follow);
				int followString = R.string.follow;
				if(colleague.followStatus !=null && colleague.followStatus.equalsIgnoreCase("Y"))
					followString = R.string.unfollow;
                else
                    followString = R.string.follow;
				
				// set keeps the follow action at its place in the list.
				menuItemIds.set(followIndex, followString);
				
				if(EngageApp.getAppType() == 7)
				{
					// Casting to Integer picks remove(Object), which removes the item with this
					// id; an int argument would remove by index instead.
					menuItemIds.remove((Integer)R.string.start_chat);
					menuItemIds.remove((Integer)R.string.direct_message);
					menuItemIds.remove((Integer)followString);
				}
				else if(!FeatureFlags.messagingEnabled)
					menuItemIds.remove((Integer)R.string.direct_message);

                if(!LabelSettings.manageFollowersEnabled)
                    menuItemIds.remove((Integer)R.string.manage_followers);

				if(!canBeCalled)
				{
					menuItemIds.remove((Integer)R.string.call_colleague);
					menuItemIds.remove((Integer)R.string.send_sms);
				}
				
				if(!canBeLocated)
					menuItemIds.remove((Integer)R.string.locate_colleague);

				if(colleague.userType !=null && colleague.userType.equalsIgnoreCase("G"))
					menuItemIds.remove((Integer)R.string.follow);
				
				if(!menuItemIds.isEmpty())
				{
					menuItemArrays = new int[menuItemIds.size()];
					for(int i=0;i<menuItemIds.size();i++)
						menuItemArrays[i] = menuItemIds.get(i);
				}
			}
			else
			{
				// The user's own profile keeps chat, direct message, ping, share and vCard export,
				// subject to app type and the messaging flag.
				if(colleague.felixId.equalsIgnoreCase(Utility.getAppUserId(activityRef.get())) || (colleague.userType !=null && colleague.userType.equalsIgnoreCase("G")))
				{
					menuItemIds.remove((Integer)R.string.manage_followers);
					menuItemIds.remove((Integer)R.string.follow);
					menuItemIds.remove((Integer)R.string.call_colleague);
					menuItemIds.remove((Integer)R.string.send_sms);
					menuItemIds.remove((Integer)R.string.locate_colleague);

					if(EngageApp.getAppType() == 7)
					{
						menuItemIds.remove((Integer)R.string.start_chat);					
						menuItemIds.remove((Integer)R.string.direct_message);
					}
					else if(!FeatureFlags.messagingEnabled)
						menuItemIds.remove((Integer)R.string.direct_message);

					if(!menuItemIds.isEmpty())
					{
						menuItemArrays = new int[menuItemIds.size()];
						for(int i=0;i<menuItemIds.size();i++)
							menuItemArrays[i] = menuItemIds.get(i);
					}
				}
			}
		}

		if (menuItemArrays != null)
		{
			// Each adapter item is a string id, so the switch keys on it. Call, SMS and locate use
			// index 0, the work entries, and ping_colleague has no case, so it only closes the
			// popup.
			actionPopup = UiUtils.createListPopup(menuItemArrays, activityRef.get(), new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
				{
					if(parent.getAdapter().getItem(pos) instanceof Integer)
					{
						int position = (Integer)parent.getAdapter().getItem(pos);
						switch(position)
						{
							case R.string.start_chat:
								openConversation();
								break;

							case R.string.direct_message:
									openDirectMessage();
								break;
								
							case R.string.call_colleague:
								dialPhoneAt(0);
								break;
							case R.string.send_sms:
								sendSmsTo(0);
								break;
								
							case R.string.locate_colleague:
								openMapAt(0, colleague.name);
								break;
								
							case R.string.follow:
								toggleFollow();
								break;
								
							case R.string.manage_followers:
								// Read-only mode shows a toast and offline does nothing. Otherwise
								// the followers list opens with request code 1515, whose result
								// onActivityResult passes to the info tab.
								if(Engage.isReadOnlyMode)
									Toast.makeText(activityRef.get(), getString(R.string.feature_unavailable_message), Toast.LENGTH_SHORT).show();
								else
								if(Utility.isNetworkAvailable(activityRef.get()))
								{
									final Intent intent2 = new Intent(activityRef.get(),ColleaguesListView.class);
									intent2.putExtra("felixId", colleague.felixId);
									markLeaving();
									activityRef.get().startActivityForResult(intent2, 1515);
								}
								break;
							case R.string.export_vcard:
								checkPermissionAndExport();
								break;
							case R.string.unfollow:
								toggleFollow();
								break;
							case R.string.share_contact:
								shareContact();
								break;
						}
						
					}
					// The popup is dismissed after every pick, whether or not an action ran.
					if(actionPopup!=null)
						actionPopup.dismiss();
				}
			}, getString(R.string.options_menu_title));
			final View button = findViewById(ViewIds2.actionIcon);
			// Placed at the window's top right. x is popup_menu_margin, and y is half of
			// popup_menu_vertical_offset plus the margin, each truncated to int, so 48 and 8 give
			// 24 + 8 = 32.
			actionPopup.showAtLocation(button, Gravity.TOP | Gravity.RIGHT,
					(int) getResources().getDimension(R.dimen.popup_menu_margin),
					(int) (getResources().getDimension(R.dimen.popup_menu_vertical_offset) / 2)
							+ (int) getResources().getDimension(R.dimen.popup_menu_margin));
		}
	}

	// Avatar loading

	private Bitmap loadBitmap(Uri uri, boolean shouldSend)
	{
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		loadedBitmap = null;
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
				.setRequestPriority(Priority.HIGH)
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.build();
		DataSource<CloseableReference<CloseableImage>> dataSource2 = imagePipeline.fetchDecodedImage(imageRequest, getBaseContext());
		try {
			dataSource2.subscribe(new BaseBitmapDataSubscriber()
					{
						@Override
						protected void onNewResultImpl(Bitmap bitmap)
						{
							if(bitmap != null)
							{
								loadedBitmap = bitmap;
							}
						}

						@Override
						protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource)
						{
						}
					}
					, CallerThreadExecutor.getInstance());

		} finally {
			if (dataSource2 != null) {
				dataSource2.close();
			}
		}
		return loadedBitmap;
	}

	private VcardRequest createVcardRequest(Attachment attachment)
	{
		String[] tagData = new String[]{null,null};
		return new VcardRequest(tagData, this, attachment, new boolean[]{false, false, true, false, false, true});
	}

	/**
	 * Receives the vCard download's result, with the status as text; a null or empty status
	 * becomes -1. The toolbar progress that exportVCard showed is hidden for any status. Status 2
	 * sends the file at localPath to a share chooser as text/x-vcard, through a content URI.
	 */
	@Override
	public final void onError(Object result, String status)
	{
		toolbarManager.hideProgress();
		final int downloadStatus = status != null && !status.isEmpty() ? Integer.parseInt(status) : -1;
		final Attachment attachment = (Attachment) result;
		attachment.status = downloadStatus;
		new StringBuilder("onFileHandled Status: ").append(attachment.status);
		if (attachment.status == 2)
		{
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/x-vcard");
			final File file = new File(attachment.localPath);
			intent.putExtra(Intent.EXTRA_STREAM, Utility.getUriForFile(getBaseContext(), file));
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_vcard_title)));
		}
	}

	/**
	 * Opens ShareScreen with shareValue 203 and the colleague's id; request code 13 routes its
	 * result to the posts tab.
	 */
	void shareContact()
	{
		final Intent intent = new Intent(activityRef.get(),ShareScreen.class);
		intent.putExtra("shareValue", 203);

		intent.putExtra("felixId", colleague.felixId);
		markLeaving();
		startActivityForResult(intent, 13);
	}

	@Override
	public void onLowMemory()
	{
		// Clears the app's memory cache before the base class handles the event.
		Utility.clearMemoryCache();
		super.onLowMemory();
	}

	/**
	 * Push maps arrive here. A map with a code shows its text only for MSSUB_001, MSSUB_002,
	 * ERR_001 or ERR_002, compared case-sensitively, as a what -1 message; other codes are
	 * dropped, and the code must be a String. Maps without a code go to handlePushType(HashMap).
	 */
	@Override
	public final void onParams(HashMap hashMap)
	{
		new StringBuilder("hm ").append(hashMap);
		if(hashMap!=null && hashMap.size()>0)
		{
			if(hashMap.containsKey("code"))
			{
				String code = (String)hashMap.get("code");
				
				if(code.equals("MSSUB_001") || code.equals("MSSUB_002") || code.equals("ERR_001") || code.equals("ERR_002"))
				{
					final String msgString = (String) hashMap.get("text");
					final Message msg = uiHandler.obtainMessage(-1, 1,1, msgString);
					uiHandler.sendMessage(msg);
				}	
			}
			else
				handlePushType(hashMap);
		}
	}

	/**
	 * Runs the base handling first and ignores responses served from cache. Failures show any body
	 * as a message and then act by request type. Successes pass feed responses to the posts tab
	 * and profile responses to the info and points tabs.
	 */
	@Override
	public Response2 handleServerResponse(HttpRequest2 apiCall)
	{
		final Response2 apiResponse = super.handleServerResponse(apiCall);
		if(!apiResponse.fromCache)
		{
			if(apiResponse.failed)
			{
				final int req = apiCall.requestType;
				// A "Not Specified" error clears the body. Any other non-blank body is shown to
				// the user as a message.
				if(apiResponse.errorMessage!=null && apiResponse.errorMessage.trim().length()>0 && apiResponse.errorMessage.equalsIgnoreCase("Not Specified"))
					apiResponse.body = null;

				String error = apiResponse.body;
				if(error!=null && error.trim().length()>0)
				{
					final Message msg = uiHandler.obtainMessage(-1, 0,0, error);
					uiHandler.sendMessage(msg);
				}
				
				switch(req)
				{
					case 7:
						if(getSupportFragmentManager()!=null && pagerAdapter!=null)
						{
							final Fragment fragment = pagerAdapter.getItem(1);
							// On success and on failure alike, request 7 and the feed codes below
							// are offered to tab 1.
							if(fragment!=null && fragment instanceof ProfileFeedsFragment)
							{
								final ProfileFeedsFragment fragment2 = (ProfileFeedsFragment) fragment;
								fragment2.handleServerResponse(apiCall,apiResponse);
							}
						}
			            break;
					case 111:
					case 426:
					case 437:
						// The request's tag is a map whose isFromLink entry must be a Boolean;
						// when it is true, the failed response closes the screen.
						final HashMap map = (HashMap)apiCall.tag;
						final boolean isFromLink = (Boolean)map.get("isFromLink");
						if(isFromLink)
						{
							finish();
						}

						break;
					case 15:
						error = apiResponse.body;
						if(error!=null && error.trim().length()>0)
						{
							final Message msg = uiHandler.obtainMessage(-1, 0,0, error);
							uiHandler.sendMessage(msg);
						}
						// Builds the follow item from colleague.followStatus as it stands now: "Y"
						// gives the tick and Following, anything else the add icon and Follow.
						final ContextMenuItem menuItem = new ContextMenuItem("follow", "");
						if (menuItem != null)
						{
							if (colleague.followStatus != null && colleague.followStatus.equals("Y"))
							{
								menuItem.titleRes = R.drawable.able_tick_blue_menu;
								menuItem.checked = true;
								menuItem.label = getString(R.string.following);
							}
							else
							{
								menuItem.titleRes = R.drawable.able_addfollow_menu;
								menuItem.checked = false;
								menuItem.label = getString(R.string.follow);
							}
						}
						// menuItem carries the new follow state. handleMessage updates the follow
						// button from it only when the button is visible.
						final Message msg = uiHandler.obtainMessage(1,req, 4, menuItem);
						uiHandler.sendMessage(msg);
						break;
					case 367:
					case 342:
					case 343:
					case 58:
					case 63:
					case 6:
					case 44:
					case 20:
					case 129:
					if(getSupportFragmentManager()!=null && pagerAdapter!=null)
					{
						final Fragment fragment2 = pagerAdapter.getItem(1);
						if(fragment2!=null && fragment2 instanceof ProfileFeedsFragment)
						{
							final ProfileFeedsFragment fragment3 = (ProfileFeedsFragment) fragment2;
							fragment3.handleServerResponse(apiCall,apiResponse);
						}
					}
					break;
				}
			}
			else
			{
				switch(apiCall.requestType)
				{
					case 6:
					case 7:
					case 20:
					case 44:
					case 58:
					case 63:
					case 129:
					case 342:
					case 343:
					case 367:
						if(getSupportFragmentManager()!=null && pagerAdapter!=null)
						{
							final Fragment fragment = pagerAdapter.getItem(1);
							if(fragment!=null && fragment instanceof ProfileFeedsFragment)
							{
								((ProfileFeedsFragment) fragment).handleServerResponse(apiCall,apiResponse);
							}
						}
						break;
					case 111:
					case 426:
					case 437:
						// An absent isFromLink counts as false. When it is true, the screen adopts
						// the colleague the cache now holds as current.
						final HashMap<String, Boolean> tag = (HashMap) apiCall.tag;
						boolean returningFromColleague = false;
						if(tag.get("isFromLink")!=null)
							returningFromColleague = tag.get("isFromLink");
						if(returningFromColleague)
							colleague = ColleagueCache.currentColleague;

						if(getSupportFragmentManager()!=null && pagerAdapter!=null)
						{
							final Fragment fragment = pagerAdapter.getItem(0);
							if(fragment!=null)
							{
								if(fragment instanceof ProfileInfoFragment)
								{
									final ProfileInfoFragment fragment2 = (ProfileInfoFragment) fragment;
									fragment2.handleResponse(apiCall,apiResponse);
								}

								// The points tab refresh goes through uiHandler as what 1, with
								// the request type in arg1 and 2 in arg2. handleMessage then
								// reloads the list and passes the message to the info tab as well.
								if(pagerAdapter.getCount()>2)
								{
									final Fragment fragment3 = pagerAdapter.getItem(2);
									if(fragment3 instanceof ColleagueListFragment)
									{
										Message msg = uiHandler.obtainMessage(1, apiCall.requestType,2);
										uiHandler.sendMessage(msg);
									}
								}
							}
						}
						else
						{
							// Without a pager, the header is rebuilt through reloadProfile.
							reloadProfile();
						}
						break;
					default:
							break;
				}
			}
		}
		return super.handleServerResponse(apiCall);
	}

	/**
	 * Push codes 203, 8, 216, 44, 403 and 343 go to the posts tab as status messages. Code 135
	 * refreshes the header, re-reads the photo and name permissions and resets the action buttons.
	 * Any other code goes to the base class.
	 */
	@Override
	public final void handlePushType(final int pushTypeCode)
	{
		if(pushTypeCode == 203 || pushTypeCode == 8 || pushTypeCode == 216 || pushTypeCode == 44 ||
           pushTypeCode == 403 || pushTypeCode == 343)
		{
			if(getSupportFragmentManager()!=null && pagerAdapter!=null)
			{
				final Fragment fragment = pagerAdapter.getItem(1);
				if(fragment!=null && fragment instanceof ProfileFeedsFragment)
				{
					final ProfileFeedsFragment fragment2 = (ProfileFeedsFragment) fragment;
					fragment2.sendStatusMessage(pushTypeCode);
				}
			}
		}
		else if(pushTypeCode == 135)
        {
            refreshProfile();
            reloadPermissions();
            updateActionButtons();
        }
		else
			super.handlePushType(pushTypeCode);
	}

	/**
	 * Asks the info tab to show its content, and the posts tab, when it is present at position 1,
	 * to refresh its feed view.
	 */
	protected final void refreshTabs()
	{
		if(getSupportFragmentManager()!=null && pagerAdapter!=null)
		{
			final Fragment fragment = pagerAdapter.getItem(0);
			if(fragment!=null)
			{
				if(fragment instanceof ProfileInfoFragment)
				{
					final ProfileInfoFragment fragment2 = (ProfileInfoFragment) fragment;
					fragment2.showContent();
				}

				if(pagerAdapter.getCount()>1)
				{
					final Fragment fragment3 = pagerAdapter.getItem(1);
					if(fragment3 instanceof ProfileFeedsFragment)
					{
						final ProfileFeedsFragment fragment4 = (ProfileFeedsFragment) fragment3;
						fragment4.refreshFeedView();
					}
				}
			}
		}
	}
	
	/**
	 * Sets the base class's leavingScreen flag. Most paths that finish this screen or start
	 * another call it first, and the startActivity override below does so too.
	 */
	public final void markLeaving()
	{
		leavingScreen = true;
	}

	/**
	 * Back with a drawer present: drawer state 8 or 4 closes the drawer. Otherwise the screen
	 * finishes, first restoring the landing page selection when opened from side navigation, and
	 * the key is consumed. Back without a drawer finishes the screen and still reaches the base
	 * handler. Menu opens the options popup.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(menuDrawer!=null)
			{
				int statusValue = menuDrawer.getDrawerState();
				if(statusValue == 8 || statusValue == 4)
				{
					menuDrawer.closeMenu();
				}
				else
				{
					if(getIntent().hasExtra("from_side_navigation"))
					{
						MenuDrawer.setSelectedIndex(getSharedPreferences(PrefKeys.PREFS_NAME, 0).getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
						Utility.refreshLandingPage();
					}
					markLeaving();
					finish();
				}
				return true;
			}
			markLeaving();
			restoreFromMenuDrawer();
			finish();
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			showOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only an intent with from_menu_drawer resets the drawer's selection, to the stored landing
	 * page index or the default index when none is stored.
	 */
	private void restoreFromMenuDrawer() {
		final Intent intent = getIntent();
		if (intent != null && intent.hasExtra("from_menu_drawer")) {
			MenuDrawer.setSelectedIndex(getSharedPreferences(PrefKeys.PREFS_NAME, 0).getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
		}
	}

	/**
	 * Central dispatch for uiHandler messages. For what 1: arg1 -139 refreshes the header, 15 with
	 * arg2 4 updates the follow button, 111, 426 and 437 go to the info and points tabs, and feed
	 * or push codes go to the posts tab. For what 2: arg1 -149 hides the toolbar progress, and
	 * -203, -131 or 403 go to the posts tab. Other messages are not handled here.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 1)
		{
			if(msg.arg1 == -139)
			{
				refreshProfile();
			}
			else if(msg.arg1 == 15)
			{
				if(msg.arg2 == 4)
				{
					final ContextMenuItem menuItem = (ContextMenuItem) msg.obj;
					// The item's checked flag decides whether the presence icon shows; its label
					// and titleRes, a drawable id, become the button's text and icon.
					if(findViewById(R.id.manageFollowers).getVisibility() == View.VISIBLE && menuItem!=null)
					{
						if (EngageApp.getAppType() != 7)
						{
							if (menuItem.checked)
								updatePresenceIcon(View.VISIBLE);
							else
								updatePresenceIcon(View.GONE);
						} else {
							findViewById(R.id.imgPresence).setVisibility(View.GONE);
						}

						((TextView) findViewById(R.id.manageFollowers)).setText(menuItem.label);
						((TextView) findViewById(R.id.manageFollowers)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activityRef.get(), menuItem.titleRes), null, null, null);
						((TextView) findViewById(R.id.manageFollowers)).setCompoundDrawablePadding(10);
					}
				}
			}
			else if(msg.arg1 == 111 || msg.arg1 == 426 || msg.arg1 == 437)
			{
				// The info tab gets the message, and the points tab at position 2, when present,
				// reloads its list.
				if (getSupportFragmentManager() != null && pagerAdapter != null)
				{
					final Fragment fragment = pagerAdapter.getItem(0);
					if (fragment != null)
					{
						if (fragment instanceof ProfileInfoFragment)
						{
							final ProfileInfoFragment fragment2 = (ProfileInfoFragment) fragment;
							fragment2.handleMessage(msg);
						}
						if (pagerAdapter.getCount() > 2)
						{
							final Fragment fragment3 = pagerAdapter.getItem(2);
							if (fragment3 instanceof ColleagueListFragment)
							{
								final ColleagueListFragment fragment4 = (ColleagueListFragment) fragment3;
								fragment4.refresh();
							}
						}
					}
				}
			}
			else if(msg.arg1 == 203 || msg.arg1 == 8 || msg.arg1 == 216 || msg.arg1 == 44 || msg.arg1 == 343 || msg.arg1 == 6
					|| msg.arg1 == 342 || msg.arg1 == 20 || msg.arg1 == 58 || msg.arg1 == 7 || msg.arg1 == 107 || msg.arg1 == 1
					|| msg.arg1 == 5 || msg.arg1 == 3 || msg.arg1 == 4 || msg.arg1 == 2 || msg.arg1 == 367)
			{
				// Tab 1 receives these only when it holds ProfileFeedsFragment.
				if(getSupportFragmentManager()!=null && pagerAdapter!=null)
				{
					final Fragment fragment = pagerAdapter.getItem(1);
					if(fragment!=null && fragment instanceof ProfileFeedsFragment)
					{
						final ProfileFeedsFragment fragment2 = (ProfileFeedsFragment) fragment;
						fragment2.handleMessage(msg);
					}
				}
			}
		}
		else if(msg.what == 2)
		{
			if(msg.arg1 == -149)
			{
				toolbarManager.hideProgress();
			}
			else if(msg.arg1==-203 || msg.arg1 == -131 || msg.arg1 == 403)
			{
				if(getSupportFragmentManager()!=null && pagerAdapter!=null)
				{
					final Fragment fragment = pagerAdapter.getItem(1);
					if(fragment!=null && fragment instanceof ProfileFeedsFragment)
					{
						final ProfileFeedsFragment fragment2 = (ProfileFeedsFragment) fragment;
						fragment2.handleMessage(msg);
					}
				}
			}
		}
		
	}

	/**
	 * The home button with a drawer, outside side navigation, closes the drawer and opens the
	 * options popup. Otherwise it finishes the screen, restoring the drawer selection when opened
	 * from the menu drawer. Other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case android.R.id.home: {

				if(menuDrawer!=null && !Engage.useSideNavigation){
					menuDrawer.closeMenu();
					activityRef.get().showOptionsMenu();

				}
				else{
					markLeaving();
					restoreFromMenuDrawer();
					finish();
				}
				return true;
			}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Re-reads the photo upload and name change permissions, each defaulting to true; runs after
	 * push code 135 and from reloadProfile.
	 */
	private void reloadPermissions()
	{
		final SharedPreferences sp = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		canUploadPhoto = sp.getBoolean("can_upload_photo",true);
		allowNameChange = sp.getBoolean("allow_name_change",true);
	}

	/**
	 * A video of this profile opens full screen; the screen is not counted as sent to the
	 * background while it plays.
	 */
	public final void prepareForStreaming() {
		streamingViewOpened = true;
	}

	/**
	 * Request codes 13, 4, 4000 and 300 go to the posts tab, and 1515, from the followers list,
	 * goes to the info tab; the base class sees every result afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 13 || requestCode == 4 || requestCode == 4000 || requestCode == 300)
		{
			if(getSupportFragmentManager()!=null && pagerAdapter!=null)
			{
				final Fragment fragment = pagerAdapter.getItem(1);
				if(fragment!=null && fragment instanceof ProfileFeedsFragment)
				{
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		else if(requestCode == 1515)
		{
			final Fragment fragment = pagerAdapter.getItem(0);
			if(fragment!=null && fragment instanceof ProfileInfoFragment)
			{
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	

	private void forwardActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(getSupportFragmentManager()!=null && pagerAdapter!=null)
		{
			final Fragment fragment = pagerAdapter.getItem(1);
			if(fragment!=null && fragment instanceof ProfileFeedsFragment)
			{
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	protected void updateHeaderText() {
		// the name the server sent (the node's name is the colleague's id), else the list's label
		headerText.setText(colleague.fullName != null ? colleague.fullName : colleague.displayName());
	}

	/**
	 * View intents whose Browser.EXTRA_APPLICATION_ID is this app's package, as URLSpan sets for
	 * links tapped in text, go to DeepLinkHandler first. Only when it doesn't handle the link, and
	 * for every other intent, is the screen marked as leaving and the intent started.
	 */
	@Override
	public void startActivity(Intent intent)
	{
		boolean result = false;
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			final String applicationId = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
			if (TextUtils.equals(getApplicationContext().getPackageName(), applicationId)) {
				final DeepLinkHandler urlLoader = new DeepLinkHandler(activityRef.get(), intent);
				result = urlLoader.handleLink();
			}
		}

		if (!result) {
			markLeaving();
			super.startActivity(intent);
		}
	}

    /**
     * Clears the posts tab's returningFromActivity flag; does nothing when tab 1 isn't
     * ProfileFeedsFragment.
     */
    public final void resetReturningFlag()
    {
        if(getSupportFragmentManager()!=null && pagerAdapter!=null)
        {
            final Fragment fragment = pagerAdapter.getItem(1);
            if(fragment!=null && fragment instanceof ProfileFeedsFragment)
            {
                ((ProfileFeedsFragment) fragment).returningFromActivity = false;
            }
        }
    }

	/**
	 * Passes a feed item's long click, with its tag, to the posts tab when it is at position 1.
	 */
	public final void forwardFeedLongClick(final View view, final int itemTag)
	{
		if(getSupportFragmentManager()!=null && pagerAdapter!=null)
		{
			final Fragment fragment = pagerAdapter.getItem(1);
			if(fragment!=null && fragment instanceof ProfileFeedsFragment)
			{
				final ProfileFeedsFragment fragment2 = (ProfileFeedsFragment) fragment;
				fragment2.onFeedLongClick(view, itemTag);
			}
		}
	}

	/**
	 * Rebuilds the screen state in this order: header and toolbar with the pencil icon, chat data,
	 * refreshProfile, permission flags, then action buttons. It runs when a profile response
	 * arrives without a pager.
	 */
	public final void reloadProfile()
	{
		bindProfile(false);

		ChatDataManager.getInstance();
		ChatDataManager.refresh();
		refreshProfile();
		reloadPermissions();
		updateActionButtons();
	}

	/**
	 * Builds the tabs from colleague, and all fragments share one Bundle holding colleagueId. Info
	 * is always tab 0. Posts is added unless read-only mode is on, except on the user's own
	 * SelfProfileView. Points needs gamification and either a non-null userType other than G, or
	 * the user's own id outside read-only mode. So in read-only mode, a non-guest colleague with
	 * gamification on gets Info and Points only, with Points at position 1.
	 */
	private void setupPager()
	{
		pagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager());
		final Bundle bundle1 = new Bundle();
		bundle1.putString("colleagueId", colleague.felixId);
		int tabTitleId = R.string.tab_posts;
		// The posts tab is titled My posts on the user's own profile and Posts elsewhere.
		if(Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId)){
			tabTitleId = R.string.tab_my_posts;
		}

		final ProfileInfoFragment fragmentOne = new ProfileInfoFragment();
		fragmentOne.setArguments(bundle1);
		pagerAdapter.addFragment(fragmentOne, getString(R.string.tab_info));

		final ProfileFeedsFragment fragmentTwo = new ProfileFeedsFragment();
		fragmentTwo.setArguments(bundle1);

		if(Engage.isReadOnlyMode && Utility.getAppUserId(activityRef.get()).equalsIgnoreCase(colleague.felixId) &&  activityRef.get() instanceof SelfProfileView){
			pagerAdapter.addFragment(fragmentTwo, getString(tabTitleId));
		}else if(!Engage.isReadOnlyMode){
			pagerAdapter.addFragment(fragmentTwo, getString(tabTitleId));
		}
		if(((colleague !=null && colleague.userType !=null && !colleague.userType.equals("G")) || (colleague!=null && Engage.userId.equalsIgnoreCase(colleague.felixId)) && !Engage.isReadOnlyMode) && PreferenceStore.ModuleSettings.enableGamification){
			final ColleagueListFragment pointsFragment = new ColleagueListFragment();
			pointsFragment.setArguments(bundle1);
			pagerAdapter.addFragment(pointsFragment, getString(R.string.tab_points));
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	/**
	 * Set while a vCard export waits for storage permission; onRequestPermissionsResult runs the
	 * export when the permission is granted.
	 */
	boolean pendingPhotoExport = false;
	/**
	 * Exports at once when storage permission is held; otherwise requests it, and the export waits
	 * for the permission result.
	 */
	private void checkPermissionAndExport()
	{
		pendingPhotoExport = false;

		if (PermissionUtils.hasStoragePermission((Context) activityRef.get())) {
			exportVCard();
		} else {
			pendingPhotoExport = true;
			PermissionUtils.requestStoragePermission(activityRef.get());
			markLeaving();
		}
	}

	/**
	 * Starts the vCard download. It shows the toolbar progress, names the file after the colleague
	 * ("<name>.vcf") and points the attachment at API_BASE_URL +
	 * "/v2/users/<felixId>.json?get_vcard=true". It then hands the attachment to the request
	 * manager with a VcardRequest built with this screen. For felixId "abc" the path is
	 * /v2/users/abc.json?get_vcard=true.
	 */
	final void exportVCard() {
		toolbarManager.showProgress();
		Attachment attachment = new Attachment(""+System.currentTimeMillis(),colleague.name+".vcf",
				"","","","","","","","",
				"","","0","","N","N","N","","");
		String[] tagData = new String[]{null,null};
		VcardRequest vcardRequest = new VcardRequest(tagData, this, attachment, new boolean[]{false, false, true, false, false, true});

		String biUrl = colleague.felixId;

		attachment.url = PrefKeys.API_BASE_URL + "/v2/users/" + biUrl
				+ ".json?get_vcard=true";

		attachment.mimeType = "text/x-vcard";
		if (attachment.status == 1
				|| attachment.status == 0) {

			return;
		}

		attachment.isGroupFile = false;

		RequestManager.getInstance().addDownloadAttachment(vcardRequest, attachment);
	}

	/**
	 * Only request code 1000 is examined. granted ends true only when every permission passes. The
	 * first permission for which a rationale should be shown, or which isn't granted, stops the
	 * loop with false, and the not-granted case also calls onPermissionDenied. An empty permission
	 * array leaves granted false. The base class runs before any pending vCard export starts.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		boolean granted = false;

		if (requestCode == 1000) {
			for (int i = 0, len = permissions.length; i < len; i++) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
					granted = false;
					break;
				}

				if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
				{
					PermissionUtils.onPermissionDenied(activityRef.get(), permissions[i], false);
					granted = false;
					break;
				}

				granted = true;
			}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (granted) {
			if (pendingPhotoExport) {
				exportVCard();
			}
		}
	}

	@Override
	public final void onStart2() {}

	@Override
	public final void onResult(Object result, Object extra) {}

	@Override
	public final void onPlaybackAction(String params) {}

	@Override
	public final void onFinish() {}

	@Override
	public final void onCancel2() {}

}
