/*
 * Shows one feed post or direct-message thread: the header, a body that depends on the post type
 * (links, events, polls drawn as a pie chart, quizzes and surveys), a paged comment list and a
 * comment bar with mentions. onCreate reads the intent to settle feedId2, then either binds the
 * copy cached in FeedManager or asks the server for the feed. loadFeed, populateMessageList and
 * bindFeedDetails fill the views from the shared feed field. Server replies pass through
 * handleServerResponse, which stores the request code in commentIndexOld and posts a Message that
 * handleMessage turns into rebinding or error toasts. Pushes enter through onParams and taps
 * through onClick and small listener classes that call back into package-private methods here.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.Message2;
import unnamed.FeedRefreshListener;
import unnamed.MentionUser;
import unnamed.PushListener;
import unnamed.TickListener;
import im.ene.toro.PlayerSelector;
import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.widget.ViewPressEffects;
import java.util.Enumeration;
import java.util.Map;
import unnamed.AppConstants;
import unnamed.MessageItem;
import android.widget.CheckBox;
import android.widget.RadioButton;
import com.facebook.drawee.generic.RoundingParams;
import com.ms.engage.R;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;
import android.text.TextUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import java.util.Calendar;
import java.util.Date;
import unnamed.MapReadyListener;
import unnamed.LabelStrings;
import unnamed.Message2;
import unnamed.RequestProcessor;
import android.app.AlertDialog;
import android.support.annotation.Nullable;
import android.view.ViewGroup.LayoutParams;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import unnamed.ChatThread;
import com.ms.engage.AttrIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.MenuItemIds;
import unnamed.FeedManager;
import android.support.v7.app.AppCompatDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.SuggestionSpan;
import android.widget.EditText;
import com.ms.engage.Dimens;
import com.ms.engage.EngageApp;
import com.ms.engage.communication.RequestFactory;
import unnamed.FeatureFlags;
import unnamed.ConversationCache2;
import unnamed.PageItem;
import unnamed.KeyedVector;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;
import android.widget.ListView;
import com.ms.engage.EngageViewIds;
import com.ms.engage.LayoutIds;
import com.ms.engage.utils.ApiConstants;
import java.util.Arrays;
import unnamed.ConversationCache2;
import unnamed.PageItem;
import unnamed.TransactionQManager;
import unnamed.ApiRequest;
import unnamed.ActivityContext;
import android.view.KeyEvent;
import android.view.MenuItem;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import unnamed.ColleagueCache;
import unnamed.HttpRequest2;
import unnamed.Response2;
import android.content.ActivityNotFoundException;
import com.ms.engage.DrawableIds;
import com.ms.engage.StyleIds;
import com.ms.engage.utils.AlertUtility;
import com.ms.engage.widget.DeepLinkHandler;
import java.util.Hashtable;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import com.ms.engage.utils.Constants;
import com.ms.engage.widget.piechart.ChartEntry;
import com.ms.engage.widget.piechart.ChartUtils;
import com.ms.engage.widget.piechart.PercentFormatter;
import com.ms.engage.widget.piechart.PieChart;
import com.ms.engage.widget.piechart.PieChartData;
import com.ms.engage.widget.piechart.PieChartDataSet;
import im.ene.toro.widget.Container;
import unnamed.RequestManager;
import unnamed.Cache;
import unnamed.HttpListener;
import unnamed.ChatDataManager;
import unnamed.NetworkRequest;
import im.ene.toro.ToroPlayer;






/**
 * The activity registers itself, through activityRef, as the listener for refresh, clicks, focus,
 * list children, ticks, chart taps, load-more, pushes and HTTP results, so most callbacks land in
 * methods of this class.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener,
        ExpandableListView.OnChildClickListener, TickListener,
        PieChartListener, LoadMoreListener, PushListener,
        FeedRefreshListener, MapReadyListener, HttpListener {

    // Same values as the literal request codes passed to startActivityForResult for the share
    // screen (52) and the poll comments list (53); onActivityResult compares against the literals.
    private static final int REQUEST_CODE_52 = 52;
    private static final int REQUEST_CODE_53 = 53;
    // Tag strings put on the confirm-dialog buttons. onClick compares button tags with these
    // values, ignoring case, to decide whether OK and Cancel post a question comment, delete the
    // feed, or delete the Message2 stored as the tag.
    static final String QUESTION_COMMENT_TAG = "QuestionComment";
    static final String DELETE_TAG = "TAG_DELETE";
    private static final String VALUE_ONE = "1";
    private static final String CLASS_NAME = "FeedDetailsView";
    private static final String TAG15 = "FDV";
    // Static, so one value is shared by all instances; onCreate replaces it through
    // Utility.valueIfDebuggable, which picks one of the two names above.
    static String logTag = TAG15;
    // Static, so one palette is shared by every instance of this screen.
    // Ten chart colours, in order.
    public static int[] colorPalette = new int[]{
            ColorIds.chartColor1,
            ColorIds.chartColor2,
            ColorIds.chartColor3,
            ColorIds.chartColor4,
            ColorIds.chartColor5,
            ColorIds.chartColor6,
            ColorIds.chartColor7,
            ColorIds.chartColor8,
            ColorIds.chartColor9,
            ColorIds.chartColor10,};
    private int currentPosition;
    // The feed header view that the bind methods search. populateMessageList looks it up from
    // feedHeader when it is null, updateStatusIcons inflates feed_header_layout if it is still
    // null, and onDestroy clears it.
    View rootView;
    // Set true when the feed is a ChatThread, in populateMessageList and in fetchFeedDetails. It
    // switches the toolbar, the comment hint, the feed menu and several rows to their
    // direct-message form, and the ChatThread casts guarded by it rely on that link.
    boolean fromDraft;
    String feedTitle;
    Dialog optionsDialog;
    Dialog actionDialog;
    // Created once in populateNotificationList; each later call clears and re-adds its actions.
    private ToolbarManager toolbarManager;
    private LinearLayout commentContainer;
    // From the FROM_NOTIFICATION extra; onServiceStartCompleted2 turns it off after its first use
    // and removes the extra.
    private boolean fromNotification;
    private boolean fromLink;
    // The post button of the comment bar; setupCommentInput wires it in the disabled state.
    Button actionButton;
    MentionMultiAutoCompleteTextView commentInput;


	// The post on screen, looked up in FeedManager by feedId2 and looked up again after each
	// successful feed fetch. Most bind methods dereference it without a null check, so they are
	// reached only after a lookup found it.
	public MessageItem feed;
    RadioGroup filterGroup;
    Dialog deleteDialog;
    // Recreated by every populateMessageList and showComments call, each time over the comments
    // vector below, so other code reaches the current adapter only through this field.
    private FeedListAdapter2 adapter;
    // Holds the status bar height in pixels, measured in onCreate (0 when the platform resource is
    // missing), and is handed to UiUtils.showReactionDialog.
    private int pendingAction;
    // From the from_task extra; when set, a tap on a task link finishes this screen instead of
    // opening the task.
    private boolean autoSubmit;
    private Dialog commentDialog;
    private MenuDrawer actionHandler;
    /** The reload started by a pull to refresh; a refreshed comment list ends its wait. */
    private FeedDetailsLoadTask presenter;
    // True only when the app version check in onCreate returns 1. It gates the hidden-post banner
    // in updateStatusBanner and chooses the native idea and campaign screens over a web view.
    private boolean canShowBanner;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isRefreshing;
    private ChatThread feedListener;

	// The comment the latest action was aimed at. Failure handling for request codes 123 and 319
	// rolls back this object's counters, and several handleMessage branches refresh its row, so it
	// has to still point at the acted-on comment when the reply arrives.
	Message2 selectedComment;
    private Dialog popupDialog;
    private MentionListAdapter actionSheet;
    PopupWindow popupWindow;
    // The link that opened the screen: the intent data string, or the LINK_URL extra when present.
    // It is passed on to the login screen so the link can be opened after sign-in.
    private String lastFeedId;
    private LinearLayout headerLayout;
    public LinearLayout actionLayout;
    public RelativeLayout relativeContainer;
    public TextView actionButton2;
    public TextView secondaryText;
    RelativeLayout footerLayout;
    LinearLayout commentsLayout;
    Dialog activeDialog;
    // Weak reference to this activity, used as context and as listener almost everywhere; onStart
    // rebuilds it if it was cleared.
    WeakReference<FeedDetailsView> activityRef;
    // Id of the feed shown, from the feedId extra or parsed out of a link. It is the key for
    // FeedManager lookups, push matching, notification clearing and most child screens.
    String feedId2;
    private EmptyRecyclerView recyclerView;
    private String feedId;
    String commentText;
    private String errorMessage = "";
    // Link targets collected by collectLinks from a comment or a link view; null means nothing was
    // collected, and the comment menus reset it before each use.
    private List<String> hasLinkedItems = null;
    // Set true before reloads and false before deletes; handleMessage sets it again when a failed
    // request should bring a refresh.
    private boolean forceReload = true;
    private boolean isAdmin = false;
    private long qId = -1L;

	// The list the comment adapter reads. showComments clears it and copies feed.comments in, so
	// the adapter does not hold the feed's own list; getPageCount sizes paging from it.
	private final Vector<Message2> comments = new Vector<Message2>();
    // Cleared by resetAttachmentState whenever the feed is fetched again.
    private final ArrayList<Attachment> attachments = new ArrayList<>();
    private final ArrayList<Attachment> pendingAttachments = new ArrayList<>();
    private boolean boldText = false;
    String commentId = null;
    // Fixed at 4000 by the constructor.
    private final int maxCommentLength;
    private boolean feedFlagged;
    boolean focusComments;
    private boolean hasPendingUpdate;
    private String feedType;
    // Chooses the liked or unliked toast when a request with code 467 succeeds.
    boolean isLikeMode;
    // Set true by every server reply in handleServerResponse and cleared by swipeRefreshLayout();
    // the refresh task's wait ends once it is true again.
    boolean hasPendingComment;
    // Paging state of the comment list: -1 while more comments may exist on the server, 0 when
    // feed.attachmentCount equals the comments held, or the count from a serverCommentsSize reply.
    // updateListState shows the load-more row for -1 or values of 20 and up; getPageCount adds a
    // page for any value other than -1.
    int commentIndex;
    // From the fromReadOnlyDMView extra; hides the comment bar, quick actions, poll info and
    // comment actions, and ignores taps on the sender.
    public boolean fromReadOnlyView;
    private boolean hasUnread;
    // Set true before this screen starts another one; onStart skips the push-listener hookup and
    // rebinding while it is set.
    boolean isNavigating;
    // Set when an edit push (type 3) arrives for this feed; leaving by back or home then sorts
    // feed.comments with ChatDataManager.sortItemList.
    boolean isEditing;
    private final ArrayList<Integer> selectedPositions;
    boolean isPosting;
    // The slice last tapped in the poll chart; onNothingSelected reopens its comments and
    // openPollComments reads its percentage.
    PieChartView pieChart;

    // Defaults for the per-instance state; maxCommentLength and the final lists can only be
    // assigned here.
    public FeedDetailsView() {
        maxCommentLength = 4000;
        feedFlagged = false;
        focusComments = false;
        hasPendingUpdate = false;
        feedType = "";
        isLikeMode = false;
        hasPendingComment = false;
        commentIndex = -1;
        fromReadOnlyView = false;
        hasUnread = false;
        isNavigating = false;
        isEditing = false;
        selectedPositions = new ArrayList<>();
        menuItems = new ArrayList<>();
        itemIds = new ArrayList<>();
        pendingIds = new ArrayList<>();
        isPosting = false;
        pieChart = null;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The chosen tag name is stored in the static field, so every instance logs under it from
        // here on.
        logTag = Utility.valueIfDebuggable((Context) baseActivityRef.get(), CLASS_NAME, TAG15);

        // Engage.useBaseLayout decides whether the layout goes through the base class's
        // setBaseContentView or replaces the whole content view.
        if (Engage.useBaseLayout) {
            super.setBaseContentView(ResourceIds.feedDetailsLayout);
        } else {
            this.setContentView(ResourceIds.feedDetailsLayout);
        }

        // Created before any listener is wired, because the listeners and helpers below are given
        // activityRef.get().
        activityRef = new WeakReference<>(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        UiUtils.setupSwipeRefresh(swipeRefreshLayout, activityRef.get());
        // The last_logged_in flag defaults to true when absent; it is acted on further down only
        // when a link opened the screen.
        SharedPreferences ssoPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        final boolean signedOut = ssoPrefs.getBoolean("last_logged_in", true);

        Intent intent = getIntent();

        // The data string may be replaced below by the LINK_URL extra.
        lastFeedId = intent.getDataString();
        new StringBuilder("_____________ link :").append(lastFeedId);

        // Without extras nothing identifies the feed, so the screen closes; the code below still
        // runs, with feedId2 null.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Concatenating with "" turns a numeric or string extra into the same text id.
            if (extras.get("feedId") != null)
                feedId2 = "" + extras.get("feedId");

            if (extras.containsKey("FROM_LINK"))
                fromLink = extras.getBoolean("FROM_LINK");

            // getBoolean returns false when the key is absent, so plain launches keep the field
            // false.
            fromNotification = extras.getBoolean("FROM_NOTIFICATION");

            if (extras.containsKey("COMPANY_NEWS_SCREEN"))
                boldText = extras.getBoolean("COMPANY_NEWS_SCREEN");

            if (extras.containsKey("focusComments"))
                focusComments = extras.getBoolean("focusComments");

            if (extras.containsKey("fromTab"))
                feedType = extras.getString("fromTab");

            if (extras.containsKey("LINK_URL"))
                lastFeedId = extras.getString("LINK_URL");

            if (extras.containsKey("from_task"))
                autoSubmit = extras.getBoolean("from_task");

            if (extras.containsKey("fromReadOnlyDMView")) {
                fromReadOnlyView = extras.getBoolean("fromReadOnlyDMView");
            }

        } else {
            isActivityClosing = true;
            this.finish();
        }
        canShowBanner = Utility.getMangoAppsVersion(activityRef.get()) == 1;
        // hasUnread, set from this stored version, turns on adapter extras and the mute, mark-new
        // and pin entries of the direct-message menu, and hides the plain like option for
        // non-comment items.
        String version = ssoPrefs.getString("mangoapps_current_version", "0.0");
        // The versions are compared part by part as numbers. The default "0.0" is below "12.92",
        // so a missing version leaves hasUnread false.
        hasUnread = Utility.compareVersions(version, "12.92") >= 0;

        // getIdentifier returns 0 when the platform has no such dimension, which leaves result at
        // 0; getStatusBarHeight repeats this lookup.
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = this.getResources().getDimensionPixelSize(resourceId);


        pendingAction = result;
        if (lastFeedId != null) {
            final String AWARD_FEED = "mangoapps://feed";
            // The link is lowercased before the match, so the scheme is found in any case. A link
            // ending in "id=4812" yields "4812"; with no '=' at all lastIndexOf gives -1 and the
            // whole link is taken as the id.
            if (lastFeedId.toLowerCase().contains(AWARD_FEED)) {
                // The feed id follows the last '=' of the link
                feedId2 = lastFeedId.substring(lastFeedId.lastIndexOf('=') + 1, lastFeedId.length());
                fromLink = true;
            }
            // Applies only to link launches: with the flag set the login screen opens carrying the
            // link and this screen closes, isActivityClosing being set before finish.
            if (signedOut) {
                startLoginActivity(73400320);
                isActivityClosing = true;
                this.finish();
            }
        }

        new StringBuilder("onCreate() - ").append(feedId2).append(" ").append(fromDraft)
                .append(" fromNotification - ").append(fromNotification);
        // Builds the toolbar before the feed is known: fromDraft is still false here, so only the
        // back title and the more button appear.
        FeedDetailsView.this.populateNotificationList();
        // When the push service is not running nothing loads here; onServiceStartCompleted2 makes
        // the same choice later.
        if (PushService.running) {
            if (fromNotification) {
                // The extra is removed so a recreated activity does not treat the launch as a
                // notification again; the message (what 2, arg1 -137) makes handleMessage rebuild
                // the toolbar and call loadFeed.
                getIntent().removeExtra("FROM_NOTIFICATION");
                final Message msg = uiHandler.obtainMessage(2, -137, -137);
                uiHandler.sendMessage(msg);
            } else if (!onPlaybackAction(feedId2)) {
                if (fromLink) {
                    getIntent().removeExtra("FROM_LINK");
                    loadFeed();
                } else
                    loadFeed();
            } else {
                populateMessageList();
            }
        }
    }

    // Drops focus from the scroll view and posts ScrollToTopRunnable to the view's queue, so the
    // scroll runs after the current work on the main thread.
    private void resetModes() {
        findViewById(ViewIds2.detailsScrollView).clearFocus();
        findViewById(ViewIds2.detailsScrollView).post(new ScrollToTopRunnable(this));
    }

    // Rebuilds the toolbar actions from the current state on each call. Direct messages get mute
    // and feature buttons according to their state; read-only direct messages show only a titled
    // back bar; other feeds get the back title and the more button.
    private void populateNotificationList() {
        String headerTitle = "";
        if (toolbarManager == null) {
            Toolbar toolbar = (Toolbar) findViewById(ViewIds2.headerToolbar);
            toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
        }

        // Clearing first keeps repeated calls after mute, feature or bucket changes from stacking
        // duplicate buttons.
        toolbarManager.clearActions();
        if (fromDraft) {

            if (!fromReadOnlyView) {
                toolbarManager.setTitleWithBack(headerTitle, activityRef.get(), true);

                if (feed != null) {
                    // The cast holds because fromDraft becomes true only for ChatThread feeds.
                    if (((ChatThread) feed).muted2) {
                        toolbarManager.addImageButton(ViewIds.muteIcon, ViewIds.muteIcon, activityRef.get());
                    }

                    if (!feed.isFeatured) {
                        toolbarManager.addImageButton(ViewIds.featureIcon, ViewIds.featureIcon, activityRef.get());
                    }

                }
                toolbarManager.addTrailingImageButton(ViewIds.moreIcon, R.drawable.ic_more, activityRef.get());


            } else {
                headerTitle = getString(StringIds.directMessageTitle);
                toolbarManager.setTitleWithBack(headerTitle, activityRef.get(), true);
            }
        } else {
            toolbarManager.setTitleWithBack(headerTitle, activityRef.get(), true);
            toolbarManager.addTrailingImageButton(ViewIds.moreIcon, R.drawable.ic_more, activityRef.get());
        }
    }

    // Returns false when it has closed the screen (no feed, or a post type that opens in the
    // reader screen) and true after binding, so callers skip further binding on false.
    private boolean populateMessageList() {

        new StringBuilder().append("setFeedDetailsData() - ").append(feed);
        // feedFlagged is true while loadFeed's fetch is in flight; otherwise fetchFeedDetails asks
        // the server for details, at most once per feed id.
        if (!feedFlagged)
            fetchFeedDetails();

        // fetchFeedDetails runs before this check, so a null feed still sends a request keyed by
        // feedId2 before the screen closes.
        if (feed == null) {
            Toast.makeText(activityRef.get(), getString(StringIds.feedNotAvailable), Toast.LENGTH_SHORT).show();
            isActivityClosing = true;
            this.finish();
            return false;
        } else if (feed.typeIndex != -1) {
            // These post types are shown in the reader view instead
            if (feed.typeIndex == 11 || feed.typeIndex == 8
                    || feed.typeIndex == 15 || feed.typeIndex == 9) {
                Intent readPostDetailIntent = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
                String encodedHtml = (feed.mobileUrl != null && feed.mobileUrl.length() > 0 && feed.mobileUrl.contains("https://")) ? feed.mobileUrl : "https://" + feed.mobileUrl;

                encodedHtml = (feed.mobileUrl != null) ? encodedHtml : feed.linkUrl;
                readPostDetailIntent.putExtra("url", encodedHtml);
                readPostDetailIntent.putExtra("feed_id", feed.feedId);
                readPostDetailIntent.putExtra("id", encodedHtml.substring(encodedHtml.lastIndexOf("/") + 1, encodedHtml.length()));
                readPostDetailIntent.putExtra("projectID", feed.channelId);
                readPostDetailIntent.putExtra("isTemp", true);
                readPostDetailIntent.putExtra("post_type", feed.viewType);
                String postTitle = feed.reactionCode;
                postTitle = postTitle == null ? "" : postTitle;
                readPostDetailIntent.putExtra("headertitle", postTitle);
                readPostDetailIntent.putExtra("showHeaderBar", true);

                isActivityClosing = true;

                this.finish();
                readPostDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(readPostDetailIntent);
                return false;
            }
        }

        if (feed instanceof ChatThread)
            fromDraft = true;

        // Rebuilt here because fromDraft and feed may have changed since onCreate.
        FeedDetailsView.this.populateNotificationList();

        if (rootView == null)
            rootView = findViewById(ViewIds2.feedHeader);


        rootView.findViewById(ViewIds2.headerExtras).setVisibility(View.GONE);

        // Despite its name, this shows or hides the comment bar and wires it through
        // setupCommentInput.
        checkTermsOfService();

        updateStatusBanner();
        // When the feed already holds all its comments (attachmentCount equal to the held count),
        // commentIndex becomes 0, which keeps the load-more row hidden in updateListState.
        if ((feed != null) && (feed.attachmentCount == feed.comments.size()))
            commentIndex = 0;

        // Polls ("O") have no comment list; showComments draws their chart instead.
        if ((feed.viewType == null) || !feed.viewType.equalsIgnoreCase("O")) {
            // The recycler is configured on the first call only; the adapter is replaced on every
            // call.
            if (recyclerView == null) {
                recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.commentsRecycler);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setNestedScrollingEnabled(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setItemPrefetchEnabled(true);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.setAutoMeasureEnabled(true);
                recyclerView.setPlayerSelector(PlayerSelector.DEFAULT);
            }
            adapter = new FeedListAdapter2(activityRef.get(), activityRef.get(), activityRef.get(), comments, uiHandler,
                    isNotClosed(), activityRef.get());
            // Must follow the adapter's creation, since it sets the footer and load-more flags on
            // the new adapter.
            updateListState();
            adapter.setStreamId(feed.feedId);
            adapter.setHideActions(fromReadOnlyView);
            adapter.setShowExtras(hasUnread);
            recyclerView.setAdapter(adapter);

            recyclerView.setPlayerSelector(PlayerSelector.DEFAULT);

            recyclerView.setCacheManager(adapter);
            View wv = findViewById(ViewIds2.detailsScrollView);
            // Asks the scroll view's parent not to intercept touch events, so the nested list and
            // scroll view receive their own gestures.
            wv.getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Records in shared preferences that a details screen is open; onDestroy writes false.
        // commit writes synchronously on this thread.
        SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("in_details_view", true);
        editor.commit();

        // Same reset as resetModes, done once the list is attached.
        findViewById(ViewIds2.detailsScrollView).clearFocus();
        findViewById(ViewIds2.detailsScrollView).post(new ScrollToTopRunnable(this));

        // updateAssigneeRow returns at once for feeds that are not direct messages.
        updateAssigneeRow();

        if (fromDraft) {
            if (!((ChatThread) feed).label.isEmpty()) {
                findViewById(ViewIds2.labelLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds2.labelText)).setText(": " + ((ChatThread) feed).label);
                Linkify.addLinks(((TextView) findViewById(ViewIds2.labelText)), Linkify.ALL);
            } else {
                findViewById(ViewIds2.labelLayout).setVisibility(View.GONE);
            }
        }
        // boldText comes from the COMPANY_NEWS_SCREEN extra; that screen skips the featured icon
        // and the alert message.
        if (!boldText) {
            if (feed.isFeatured && feed.bucket != null) {
                Drawable placeholder = resolveFeedIcon();
                if (placeholder != null) {
                    findViewById(ViewIds2.featuredImage).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(ViewIds2.featuredImage)).setImageDrawable(placeholder);
                }
            }
            // The message (what 2, arg1 -135, arg2 2) makes handleMessage call AlertUtility.show.
            Message msg = uiHandler.obtainMessage(2, -135, 2);
            uiHandler.sendMessage(msg);
        }
        findViewById(ViewIds2.swipeRefresh).setVisibility(View.VISIBLE);

        // Read-only direct messages cannot be pulled to refresh.
        if (fromReadOnlyView && fromDraft) {
            swipeRefreshLayout.setEnabled(false);
        }

        return true;
    }

    // Shows the direct-message label after ": " with links made clickable, or hides the row when
    // the label is empty. The feed must be a ChatThread, as the casts require.
    private void populateChatList() {

        if (!((ChatThread) feed).label.isEmpty()) {
            findViewById(ViewIds2.labelLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds2.labelText)).setText(": " + ((ChatThread) feed).label);
            Linkify.addLinks(((TextView) findViewById(ViewIds2.labelText)), Linkify.ALL);
        } else {
            findViewById(ViewIds2.labelLayout).setVisibility(View.GONE);
        }
    }

    // The bar stays visible only for feeds that are not read-only, not polls, and have enabled
    // set; setupCommentInput then checks poll and read-only state again before wiring listeners.
    private void checkTermsOfService() {
        commentContainer = (LinearLayout) findViewById(ViewIds2.commentBar);
        commentContainer.setVisibility(View.VISIBLE);

        if (!fromReadOnlyView && ((feed.viewType == null) || !feed.viewType.equals("O"))) {
            if (feed.enabled) {
                setupCommentInput(commentContainer);
            } else {
                commentContainer.setVisibility(View.GONE);
            }
        } else {
            commentContainer.setVisibility(View.GONE);
        }
    }

    // Runs only while the activity is still referenced; SHOW_IMPLICIT marks the keyboard request
    // as not coming directly from the user.
    void showKeyboard() {
        if (activityRef != null && activityRef.get() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
                commentInput.setCursorVisible(true);
            }
        }
    }

    // Wires the comment bar: the post button starts disabled, the mention adapter starts with an
    // empty user list that handleMessage fills after a mention search (code 290), and focus, touch
    // and text listeners are attached.
    private void setupCommentInput(LinearLayout commentContainer) {
        actionButton = (Button) commentContainer.findViewById(ViewIds2.postButton);
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(activityRef.get());
        // Both fields point at the same view; postComment reads commentEditText.
        commentEditText = commentInput = (MentionMultiAutoCompleteTextView) commentContainer.findViewById(ViewIds2.commentEditText);
        commentInput.setText("");
        commentInput.requestFocus();
        commentInput.setComposeView(false);

        ArrayList<Colleague> userList = new ArrayList<>();
        actionSheet = new MentionListAdapter(this, userList, ResourceIds.mentionItemLayout,
                commentInput, activityRef.get(), commentInput.getClickListener());
        actionSheet.setMentionEnabled(true);
        commentInput.setAdapter(actionSheet);
        commentInput.setOnFocusChangeListener(new FocusChangeListener(this));
        commentInput.setOnTouchListener(new FeedDetailsTouchListener(this));
        ImageView attachmentBtn = (ImageView) commentContainer.findViewById(ViewIds2.attachButton);

        // Polls hide the bar and return before the attach button and text watcher are wired.
        if ((feed.viewType != null) && feed.viewType.equalsIgnoreCase("O")) {
            commentContainer.setVisibility(View.GONE);
            return;
        }

        if (fromDraft && fromReadOnlyView) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            // Question feeds ("Q") use answer wording; direct messages of kinds other than GM, B,
            // K and E use reply wording; all others keep the layout's defaults.
            if ((feed.viewType != null) && feed.viewType.equalsIgnoreCase("Q")) {
                commentInput.setHint(StringIds.answerHint);
                actionButton.setText(StringIds.answerLabel);
            } else if (fromDraft && ((feed.viewType == null) || (!feed.viewType.equalsIgnoreCase("GM") && !feed.viewType.equalsIgnoreCase("B") && !feed.viewType.equalsIgnoreCase("K") && !feed.viewType.equalsIgnoreCase("E")))) {
                commentInput.setHint(StringIds.replyHint);
                actionButton.setText(StringIds.replyLabel);
            }

            attachmentBtn.setOnClickListener(activityRef.get());
            commentInput.addTextChangedListener(new FeedDetailsTextWatcher(this));
        }
    }

    // Decides how the feed gets loaded. A launch whose from extra matches the value checked first,
    // a link launch, or a feed missing from FeedManager calls RequestUtility.fetchFeedJson (the
    // boolean is true only for links) and shows the loading view; the code-136 reply then binds. A
    // cached feed is bound at once and the unread counters drop.
    void loadFeed() {
        new StringBuilder().append("________________________PUSH TEST FEED ID: ").append(feedId2);
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("from") != null &&
                ("" + getIntent().getExtras().getString("from")).equals("c2dm")) {

            findViewById(ViewIds2.loadingLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.swipeRefresh).setVisibility(View.GONE);

            // feedFlagged stays true until the code-136 reply clears it; while it is true
            // populateMessageList skips fetchFeedDetails.
            feedFlagged = true;
            RequestUtility.fetchFeedJson(activityRef.get(), feedId2, false);
            return;
        }

        if (fromLink) {
            findViewById(ViewIds2.loadingLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.swipeRefresh).setVisibility(View.GONE);

            feedFlagged = true;
            RequestUtility.fetchFeedJson(activityRef.get(), feedId2, true);
            return;
        }

        if (!onPlaybackAction(feedId2)) {
            findViewById(ViewIds2.loadingLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.swipeRefresh).setVisibility(View.GONE);

            feedFlagged = true;
            RequestUtility.fetchFeedJson(activityRef.get(), feedId2, false);
            return;
        } else {
            // Found in the cache, so no fetch is in flight.
            feedFlagged = false;
            ChatDataManager.refreshPending = false;

            FeedManager.getInstance();
            feed = FeedManager.findFeed(feedId2);

            // Removes this feed's notification and its id mapping before binding.
            clearNotificationEntry();
            if (populateMessageList()) {
                // Link launches returned above, so these decrements happen only for non-link
                // opens, matching the rule in handleMessage. Direct messages also lower
                // sessionCounter and leave FeedManager's section list; other feeds get an empty
                // update map.
                if (feed instanceof ChatThread) {
                    ChatDataManager.unreadDirectMessageCount--;
                    ChatDataManager.sessionCounter--;
                    FeedManager.getInstance();
                    FeedManager.removeSectionFeedById(feedId2);
                } else {
                    ChatDataManager.unreadFeedsCount--;
                    ChatDataManager.sessionCounter--;
                    FeedManager.getInstance();
                    FeedManager.updateFeedFromMap(feedId2, new HashMap());
                }

                bindFeedDetails();
            }
        }
    }

    // Mirrors onCreate's choice between a notification reload and a direct bind, then registers as
    // imListener, binds details, converts text links and clears the feed notification.
    // fromNotification is cleared first, so a second call binds directly.
    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();

        PushService cCM = null;
        if (fromNotification) {
            fromNotification = false;
            getIntent().removeExtra("FROM_NOTIFICATION");
            final Message msg = uiHandler.obtainMessage(2, -137, -137);
            uiHandler.sendMessage(msg);
        } else {
            populateMessageList();
        }
        Utility.setCachedValue(feedId2);
        forceReload = true;
        cCM = PushService
                .getInstance();

        if (cCM != null) {
            // onStop removes this listener again.
            cCM.imListener = activityRef.get();
        }

        bindFeedDetails();
        attachUrlSpans();
        ((NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(ResourceIds.feedNotificationLayout);
    }

    // Adds a FeedLinkSpan2 over the range of each URLSpan in the message text, with the same
    // flags, and turns on LinkMovementMethod so taps on those ranges are handled. A span whose
    // start and end both come back -1 is not in the builder and is skipped.
    private void attachUrlSpans() {
        if (feed != null) {
            TextView tv = (TextView) rootView
                    .findViewById(ViewIds2.feedMessageText);

            URLSpan[] urls = tv.getUrls();

            if (urls.length > 0) {
                CharSequence text = tv.getText();
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(
                        text);
                for (URLSpan span : urls) {
                    String url = span.getURL();
                    int start = strBuilder.getSpanStart(span);
                    int end = strBuilder.getSpanEnd(span);
                    int flags = strBuilder.getSpanFlags(span);

                    FeedLinkSpan2 img = new FeedLinkSpan2(
                            this, url);

                    if ((start == -1) && (end == -1))
                        ;
                    else {
                        strBuilder.setSpan(img, start, end, flags);
                        tv.setText(strBuilder);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setLinksClickable(true);
                    }
                }
            }
        }
    }

    // Stores the FeedManager result in feed, replacing any earlier value even with null, and
    // returns whether the feed was found.
    private boolean onPlaybackAction(String id) {

        FeedManager.getInstance();
        feed = FeedManager.findFeed(id);

        new StringBuilder().append("storeFeedFromId()").append(feed);
        return feed != null;
    }
	
	private static final int REQUEST_CODE_EDIT = 52;
	private static final int REQUEST_CODE = 53;

	public TextView titleView;
	public LinearLayout actionsLayout;
	private int viewMode;
	boolean refreshPending;
	private final ArrayList<Integer> itemIds;

	// Writes in_details_view false and drops the view, list and adapter references before the base
	// teardown.
	@Override
	protected void onDestroy() {
		SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.FEED_PREFS, Activity.MODE_PRIVATE).edit();
		editor.putBoolean("in_details_view", false);
		editor.commit();	
		
		recyclerView = null;
		rootView = null;
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
		
	}
	
	void hideBanner() {
		rootView.findViewById(ViewIds2.bannerLayout).setVisibility(View.GONE);
	}

	// Re-registers as push and cache listener and rebinds each time the screen becomes visible,
	// unless it was left for another screen of the app (isNavigating).
	@Override
	protected void onStart() {
		super.onStart();

		if(activityRef == null || activityRef.get() == null)
			activityRef = new WeakReference<FeedDetailsView>(this);

		Utility.setCachedValue(feedId2);

		forceReload = true;

		if (PushService.running && !isNavigating) {

			PushService pushService = PushService.getInstance();
			if (pushService != null) {
				pushService.imListener = activityRef.get();
				pushService.cacheListener = activityRef.get();
				// When the screen was not opened from a notification, the pending notification for
				// this feed is cleared here; the scan stops at the first entry whose value equals
				// feedId2.
				if (!fromNotification) {
					// Clear the pending notification that belongs to this feed
					Integer keyFetched;
					for (Enumeration<Integer> keys = ChatDataManager.idToNameMap.keys(); keys.hasMoreElements();) {
						keyFetched = keys.nextElement();
						String requiredValue = ChatDataManager.idToNameMap.get(keyFetched);
						if(requiredValue.equals(feedId2))
						{
							final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager.cancel(ResourceIds.feedNotification);
							ChatDataManager.idToNameMap.remove(keyFetched);
							break;
						}
					}						
				}
			}

			bindFeedDetails();
			attachUrlSpans();
		}
	}

	// Unregisters the push listeners added in onStart and closes the reaction popup, so no popup
	// window stays attached to a stopped activity.
	@Override
	protected void onStop() {		
		
		PushService pushService = PushService.getInstance();
		if (pushService != null) {
			pushService.removeImListener(activityRef.get());
			pushService.removeCacheListener(activityRef.get());
		}		
		if (popupDialog != null && popupDialog.isShowing())
			popupDialog.dismiss();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Chooses the header visual by feed type: the group avatar for GM, the quiz or survey icon for
	// QZ and SU, a large preview for downloadable feeds unless generated and unflagged, or the
	// small type icon otherwise. A blank or null type hides all three.
	private void updateFeedImage(String feedType) {
		final ImageView imageView1 = (ImageView) rootView.findViewById(ViewIds2.feedTypeIcon);
		final SimpleDraweeView downloadImage = (SimpleDraweeView) rootView.findViewById(ViewIds2.feedUserImage);
		final SimpleDraweeView downloadedUrl = (SimpleDraweeView) rootView.findViewById(ViewIds2.feedImagePreview);

		if (feedType != null && feedType.trim().length() > 0) {
			if (feedType.equals("GM")) {
				imageView1.setVisibility(View.GONE);
				downloadedUrl.setVisibility(View.GONE);
				downloadImage.setVisibility(View.VISIBLE);
				loadImage(downloadImage,feed.sortLabel, ViewIds.typeIconE);

			} else if (feedType.equals("QZ") || feedType.equals("SU")) {
				imageView1.setVisibility(View.GONE);
				downloadedUrl.setVisibility(View.GONE);
				downloadImage.setVisibility(View.GONE);

				rootView.findViewById(ViewIds2.quizSurveyLayout).setVisibility(View.VISIBLE);
				if (feedType.equals("SU")) {
					final ImageView imview = (ImageView) rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
					imview.setImageResource(ViewIds.typeIconSU);
				}
				else {
					final ImageView imview = (ImageView) rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
					imview.setImageResource(ViewIds.typeIconQZ);
				}

			} else if (Utility.isDownloadable(feed)) {

				if (feed.generated && !feed.flagged) {
					downloadImage.setVisibility(View.GONE);
					downloadedUrl.setVisibility(View.GONE);
					setTypeIcon(imageView1, feedType);
				} else {

					imageView1.setVisibility(View.GONE);
					downloadImage.setVisibility(View.GONE);
					downloadedUrl.setVisibility(View.VISIBLE);
					final int deviceWidth = UiUtils.getScreenWidth(activityRef.get());
					// Width is the screen width minus 100 pixels (1080 gives 980) and height 300
					// density-scaled units, with small left and bottom margins.
					final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(deviceWidth - 100, Utility.scaleToDensity(activityRef.get(), 300));
					param.leftMargin = Utility.scaleToDensity(activityRef.get(), 5);
					param.bottomMargin = Utility.scaleToDensity(activityRef.get(), 20);
					downloadedUrl.setLayoutParams(param);
					loadImage(downloadedUrl,feed.draftText, ViewIds.defaultFeedImage);
					downloadedUrl.setOnClickListener(activityRef.get());
				}

			} else {
				downloadImage.setVisibility(View.GONE);
				downloadedUrl.setVisibility(View.GONE);
				setTypeIcon(imageView1, feedType);
			}
		}
		else {
			imageView1.setVisibility(View.GONE);
			downloadImage.setVisibility(View.GONE);
			downloadedUrl.setVisibility(View.GONE);
		}
	}

	// Maps type codes to icon resources; G reuses the P icon, and any unlisted code hides the
	// view.
	private static void setTypeIcon(ImageView imageView, String type) {
		imageView.setVisibility(View.VISIBLE);
		if (type.equals("B")) {
			imageView.setImageResource(ViewIds.typeIconB);
		} else if (type.equals("K")) {
			imageView.setImageResource(ViewIds.typeIconK);
		} else if (type.equals("I")) {
			imageView.setImageResource(ViewIds.typeIconI);
		} else if (type.equals("E")) {
			imageView.setImageResource(ViewIds.typeIconE);
		} else if (type.equals("O")) {
			imageView.setImageResource(ViewIds.typeIconO);
		} else if (type.equals("T")) {
			imageView.setImageResource(ViewIds.typeIconT);
		} else if (type.equals("P")) {
			imageView.setImageResource(ViewIds.typeIconP);

		} else if (type.equals("Q")) {
			imageView.setImageResource(ViewIds.typeIconQ);
		} else if (type.equals("G")) {
			imageView.setImageResource(ViewIds.typeIconP);
		} else if (type.equals("M")) {
			imageView.setImageResource(ViewIds.typeIconM);
		} else if (type.equals("W")) {
			imageView.setImageResource(ViewIds.typeIconW);
		} else if (type.equals("V")) {
			imageView.setImageResource(ViewIds.typeIconV);
		} else if (type.equals("S")) {
			imageView.setImageResource(ViewIds.typeIconS);
		} else if (type.equals("TR")) {
			imageView.setImageResource(ViewIds.typeIconTR);
		} else if (type.equals("C")) {
			imageView.setImageResource(ViewIds.typeIconC);
		} else {
			imageView.setVisibility(View.GONE);
		}

	}
	// Spaces become %20 before parsing. Any throw from parsing or loading falls through to the
	// placeholder-only path, as a null url does.
	private void loadImage(SimpleDraweeView downloadImage,String url,int tag){
		if(url != null ){
			try{
				String downloadUrl = url.replaceAll(" ", "%20");
				downloadImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(activityRef.get(),tag));
				downloadImage.setImageURI(Uri.parse(downloadUrl));
				return;
			}catch(Throwable t){
			}
		}
		// No usable url: show only the placeholder
		downloadImage.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(activityRef.get(),tag));
		// Uri.EMPTY replaces any earlier image, so only the placeholder shows.
		downloadImage.setImageURI(Uri.EMPTY);
	}
	// A blank or null summary leaves the view as it was. Text size is 15sp for direct messages and
	// 13sp otherwise, and links in the summary become clickable.
	private void setSummaryText(String summary) {
		if (summary != null && summary.trim().length() > 0) {
		final TextView feedTxt = (TextView) rootView.findViewById(ViewIds2.feedSummaryText);
		feedTxt.setVisibility(View.VISIBLE);
		if (boldText)
			feedTxt.setTypeface(Typeface.DEFAULT_BOLD);
		if (fromDraft){
			feedTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		else{
			feedTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		}
		feedTxt.setText(UiUtils.toSpannableWithLinks(summary));
		feedTxt.setLinksClickable(true);
		feedTxt.setMovementMethod(LinkMovementMethod.getInstance());

		
		}
	}
	private static void setHtmlText(TextView view, String txt) {
		view.setText(UiUtils.toSpannableWithLinks(txt));
		view.setLinksClickable(true);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// Fills the status row under the header. Type D shows the editedBy HTML or hides the row;
	// other types with a comment show it with mentions linked and, for action types, an action
	// button; E without a comment hides the row; Z lists the extra fields. type is compared before
	// any null check, so a null type throws.
	private void updateStatusRow(String comment, String type) {
		int count = 0;
		if(type.equals("D")) {
			if(feed.editedBy != null && feed.editedBy.trim().length() > 0) {
				rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.VISIBLE);
				TextView commentView = (TextView) rootView.findViewById(ViewIds2.feedStatusText);
				commentView.setVisibility(View.VISIBLE);
				commentView.setText(Html.fromHtml(feed.editedBy));
				Utility.linkifyMentions(commentView, (Activity) activityRef.get(),true);
			} else {
				rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.GONE);
			}
		} else if (comment != null && comment.trim().length() > 0) {
			final TextView commentView = (TextView) rootView.findViewById(ViewIds2.feedStatusText);
			commentView.setVisibility(View.VISIBLE);
			// Quizzes and surveys get bold text and their own background on the row's grandparent
			// layout.
			if (type != null && (type.equalsIgnoreCase("QZ") || type.equals("SU"))) {
				comment = "<b>" + comment + "</b>";
				final LinearLayout outerLayout = (LinearLayout) commentView.getParent().getParent();
				outerLayout.setBackgroundResource(ColorIds.quizSurveyBackground);
			}
			rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.VISIBLE);

			final LinearLayout statusBackground = (LinearLayout) findViewById(ViewIds2.feedStatusLayout);
			commentView.setText(Html.fromHtml(comment));
			Utility.linkifyMentions(commentView, (Activity) activityRef.get(),true);
			// The action button appears only for these types; its label depends on the type, and P
			// switches to another label for generated, unflagged posts.
			if (type.equals("P") || type.equals("G") || type.equals("W") || type.equals("C") ||
					type.equals("I") || type.equals("S") || type.equals("TR") || type.equals("T")) {

				commentView.setMaxLines(feed.state2.maxLines);
				findViewById(ViewIds2.feedActionLayout).setVisibility(View.VISIBLE);

				final TextView joinButton = (TextView) rootView.findViewById(ViewIds2.feedActionButton);
				ViewPressEffects.attach(joinButton);
				joinButton.setOnClickListener(activityRef.get());


				if (type.equals("P")){
					if (feed.generated && !feed.flagged) {
						joinButton.setText(getResources().getString(StringIds.actionTextPGenerated));
					}else {
						joinButton.setText(getResources().getString(StringIds.actionTextP));
					}
				} else if (type.equals("C")) {
					joinButton.setText( getResources().getString(StringIds.actionTextC));
				} else if (type.equals("G")) {
					joinButton.setText(getResources().getString(StringIds.actionTextG));
				} else if (type.equals("W")) {
					joinButton.setText(getResources().getString(StringIds.actionTextW));
				} else if (type.equals("I")) {
					joinButton.setText(getResources().getString(StringIds.actionTextI));
				} else if (type.equals("S")) {
					joinButton.setText(getResources().getString(StringIds.actionTextS));
				} else if (type.equals("TR")) {
					joinButton.setText(getResources().getString(StringIds.actionTextTR));
				} else if (type.equals("T")) {
					joinButton.setText(String.format(getResources().getString(StringIds.actionTextTFormat), AppConstants.taskLabel));
				} else {
					findViewById(ViewIds2.feedActionLayout).setVisibility(View.GONE);
					joinButton.setOnClickListener(null);
				}
			} else {
				findViewById(ViewIds2.feedActionLayout).setVisibility(View.GONE);
			}
			statusBackground.setOnClickListener(activityRef.get());	
			
		} else if (type.equals("E")) {
			rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.GONE);
		}
		
		if(type.equals("Z")) {
			if (!feed.extraFields.isEmpty()) {
				LinearLayout mainLayout = (LinearLayout) rootView.findViewById(ViewIds2.extraFieldsLayout);
				mainLayout.setVisibility(View.VISIBLE);
				mainLayout.removeAllViews();

				rootView.findViewById(ViewIds2.feedStatusRow).setVisibility(View.VISIBLE);

				rootView.findViewById(ViewIds2.feedStatusText).setVisibility(View.GONE);
				// Each row gets the running count as its id, starting at 1, and the same count
				// finds the last row.
				for(Map.Entry entry : feed.extraFields.entrySet()) {

					count++;

					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View v = null;
					v = vi.inflate(ResourceIds.extraFieldRow, null);

					TextView labelTxt = (TextView)v.findViewById(ViewIds2.extraFieldLabel);
					labelTxt.setText(entry.getKey().toString());
					TextView contentTxt = (TextView)v.findViewById(ViewIds2.extraFieldValue);
					contentTxt.setText(entry.getValue().toString());
					v.setId(count);
					// The last row has no divider
					if (count == feed.extraFields.size())
						v.findViewById(ViewIds2.extraFieldDivider).setVisibility(View.GONE);
					mainLayout.addView(v);
				}
			}
		}
	}

	private void setDetailRows(String subject, String tags, String senderType, String originalSender, String participants, String relatedEntries) {

		if (senderType != null && senderType.equals("M")) {
			rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.VISIBLE);
			rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.VISIBLE);
			final TextView tv = (TextView) rootView.findViewById(ViewIds2.subjectText);
			tv.setText(subject);
			tv.setVisibility(View.VISIBLE);

			final TextView tgs = (TextView) rootView.findViewById(ViewIds2.tagsText);
			tgs.setText(tags);
			tgs.setVisibility(View.VISIBLE);

		} else if (senderType != null && (senderType.equals("I") || senderType.equals("S"))) {

			if (senderType.equals("S")) {
				rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.GONE);
				if (originalSender != null && !originalSender.isEmpty()) {
					rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.VISIBLE);

					final TextView tv = (TextView) rootView.findViewById(ViewIds2.subjectText);

					tv.setText(originalSender);
				} else {
					rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.GONE);
				}
			} else {
				if (originalSender != null && !originalSender.isEmpty()) {
					rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.VISIBLE);

					final TextView tv = (TextView) rootView.findViewById(ViewIds2.tagsLabel);			
					tv.setText(StringIds.tagsLabelText);
					final TextView tv1 = (TextView) rootView.findViewById(ViewIds2.tagsText);
					tv1.setText(originalSender);

					if (participants != null && !participants.isEmpty()) {
						rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.VISIBLE);

						final TextView tv2 = (TextView) rootView.findViewById(ViewIds2.subjectLabel);

						tv2.setText(StringIds.subjectLabelText);

						final TextView tv3 = (TextView) rootView.findViewById(ViewIds2.subjectText);
						tv3.setText(Html.fromHtml("<font color='39372'>" + participants + "</font>"));

						if (relatedEntries != null && !relatedEntries.isEmpty()) {
							rootView.findViewById(ViewIds2.subjectRow).setOnClickListener(activityRef.get());
							rootView.findViewById(ViewIds2.subjectRow).setTag(relatedEntries);
						}
					}		

				} else {
					rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.GONE);
					rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.GONE);
				}
			}
		} else {
			rootView.findViewById(ViewIds2.subjectRow).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.tagsRow).setVisibility(View.GONE);

		}
	}

	// Only group feeds (GRP) with a non-blank visibility pick an icon: DEFAULT gets the default
	// icon, any other value the custom one.
	private void updateGroupImage(String type) {
		if (type != null && type.equalsIgnoreCase("GRP")) {
			if (feed.visibility != null && feed.visibility.trim().length() != 0) {
				final ImageView imageView = (ImageView) rootView.findViewById(ViewIds2.groupTypeIcon);
				if (feed.visibility.equalsIgnoreCase("DEFAULT")) {
					final Drawable layer = ContextCompat.getDrawable(activityRef.get(),ViewIds.groupDefaultIcon);
					imageView.setImageDrawable(layer);
				} else {
					final Drawable layer = ContextCompat.getDrawable(activityRef.get(),ViewIds.groupCustomIcon);
					imageView.setImageDrawable(layer);
				}
				// The icon is set but kept hidden
				imageView.setVisibility(View.GONE);
			}
		}
	}

	// The timestamp string is parsed as a long; the text is the relative time, then the
	// participants prefix when non-empty, then the starred suffix for starred feeds.
	private void setDateText(String timestamp) {
		if (timestamp != null && timestamp.trim().length() > 0) {			
			final TextView timestampTxt = (TextView) rootView.findViewById(ViewIds2.feedTimestamp);
			timestampTxt.setVisibility(View.VISIBLE);
			String txt = DateTimeUtils.getRelativeTime(Long.parseLong(timestamp));

			String prefixString = Utility.getPrefixedText(activityRef.get(), feed.participants);

			if (prefixString.length() > 0)
				txt += " " + prefixString;

			if (feed.starred)
				txt += " . " + getResources().getString(StringIds.starredSuffix);
			timestampTxt.setText(txt);
		}
	}

	private void hideIcon() {
		((ImageView) rootView.findViewById(ViewIds2.feedStatusIcon)).setVisibility(View.GONE);
	}

	// Poll ("O") section. feed.body holds the current user's chosen option ids, written by the
	// vote method postComment(String, String, MessageItem) and cleared by clearPollVote, so a
	// non-empty body shows results and an empty one shows the voting options.
	private void updatePollStatus(String feedType) {
		
		if(fromReadOnlyView){
			rootView.findViewById(ViewIds2.feedInfoLayout).setVisibility(View.GONE);
			return;
		}
		
		if (feedType != null && feedType.equalsIgnoreCase("O")) {
			rootView.findViewById(ViewIds2.feedInfoLayout).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.pollLayout).setVisibility(View.VISIBLE);
			
			rootView.findViewById(ViewIds2.pollEditLayout).setVisibility(View.GONE);

			final String text = feed.body;
			if(text !=null && text.trim().length() > 0)
			{
				TextView txtbtn = (TextView)rootView.findViewById(ViewIds2.pollQuestionText);						
				txtbtn.setText(Html.fromHtml("<font " + "color='0'>" +  getString(StringIds.pollQuestionPrefix) + "</font> "  + UiUtils.joinRecipientNames(feed, true)));
				
				rootView.findViewById(ViewIds2.pollVoteLayout).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollResultsButton).setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIds2.pollResultsButton).setOnClickListener(activityRef.get());
				hideSections();
			}else{
				TextView txtbtn = (TextView)rootView.findViewById(ViewIds2.pollQuestionText);						
				txtbtn.setText(Html.fromHtml("<font " + "color='0'>" +  getString(StringIds.pollQuestionPrefix) + "</font> "  + getString(StringIds.pollEmptyText) + " "));
				
				rootView.findViewById(ViewIds2.pollResultsLayout).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollResultsButton).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollVoteLayout).setVisibility(View.VISIBLE);
				populateOptions();
			}
			
			// Only the poll's creator can close or reopen it
			if (Engage.currentUserId != null) {
				// allowReply true counts as a closed poll here, so the creator sees the reopen
				// label and no divider; an open poll the user has not voted on also drops the
				// divider.
				if ((feed.memberId != null) && (feed.memberId.equalsIgnoreCase(Engage.currentUserId))) {
					final TextView txt = (TextView) rootView.findViewById(ViewIds2.pollCloseButton);
					txt.setVisibility(View.VISIBLE);
					rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.VISIBLE);
					txt.setOnClickListener(activityRef.get());
					if (feed.allowReply) {
						rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.GONE);
						txt.setText(StringIds.reopenPoll);
					} else {
						if (text == null || text.trim().length() == 0)
							rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.GONE);
						txt.setText(StringIds.closePoll);
					}
					txt.setTag(txt.getText().toString());
				}
			}

			// forwardedFrom holds the poll deadline as a number string; when present, the status
			// line shows the closed label for closed polls or the formatted deadline for open
			// ones.
			if (feed.forwardedFrom != null && !feed.forwardedFrom.isEmpty()) {
				rootView.findViewById(ViewIds2.pollStatusLayout).setVisibility(View.VISIBLE);
				final TextView txt = (TextView) rootView.findViewById(ViewIds2.pollStatusText);

				if (feed.allowReply) {
					txt.setText(StringIds.pollClosed);
					txt.setTextColor(getResources().getColor(ColorIds.pollClosedColor));
				} else {
					Long date = Long.parseLong(feed.forwardedFrom);
					// A 10-digit value is in seconds
					if (("" + feed.forwardedFrom).length() == 10) {
						date = date * 1000L;	
					}                  
					txt.setTextColor(getResources().getColor(ColorIds.pollDeadlineColor));
					txt.setText(getString(StringIds.pollDeadlinePrefix) + " " + DateTimeUtils.formatWithDatePrefix(date, Engage.userDateFormat));
				}
			} else if (feed.allowReply) {
				rootView.findViewById(ViewIds2.pollStatusLayout).setVisibility(View.VISIBLE);
				final TextView txt = (TextView) rootView.findViewById(ViewIds2.pollStatusText);
				txt.setText(StringIds.pollClosed);
				txt.setTextColor(getResources().getColor(ColorIds.pollClosedColor));
			} else {
				rootView.findViewById(ViewIds2.pollStatusLayout).setVisibility(View.GONE);
			}

			// A closed poll hides the divider, the results button and the detail sections, even
			// when the user voted.
			if (feed.allowReply) {
				rootView.findViewById(ViewIds2.pollCloseDivider).setVisibility(View.GONE);
				rootView.findViewById(ViewIds2.pollResultsButton).setVisibility(View.GONE);
				hideSections();
				
			}
		}

	}

	private int pageSize ;

	private LinearLayout bottomLayout;
	String pendingFeedId = null;

	// Builds the vote controls. Multiple-choice polls get one checkbox per option, in order and
	// without skipping, so submitPollOption can read a checkbox's child position as the option
	// index. Single-choice polls get radio buttons whose ids are the option indexes, skipping
	// empty options: options "", "Yes", "No" give radios with ids 1 and 2.
	private void populateOptions() {

		final LinearLayout optionsContainer = rootView.findViewById(R.id.options_layout);
		if (feed.isMultipleChoice) {

			bottomLayout = optionsContainer.findViewById(R.id.checkbox_container);
			bottomLayout.removeAllViews();
			bottomLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < feed.options.size(); i++) {

				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v = inflater.inflate(R.layout.checkbox_option_item, null);

				CheckBox checkbox = v.findViewById(R.id.checkbox);

				String checkboxText = feed.options.get(i);
				checkbox.setText(checkboxText);
				checkbox.setId(i);

				bottomLayout.addView(checkbox);
			}

		} else {

			filterGroup = optionsContainer.findViewById(R.id.radio_group);
			filterGroup.setVisibility(View.VISIBLE);

			// Remove previously added options
			filterGroup.removeAllViews();

			// Add the current options
			for (int i = 0; i < feed.options.size(); i++) {

				String optionText = feed.options.get(i);

				// Skip empty options
				if (optionText.isEmpty()) {
					continue;
				}

				// Inflate radio button
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v = inflater.inflate(R.layout.radio_option_item, null);

				RadioButton radioButton = v.findViewById(R.id.radio_button);
				radioButton.setText(optionText);
				radioButton.setId(i);

				// Add to container
				filterGroup.addView(v);
			}

			// Clear previous selection
			filterGroup.clearCheck();
		}
		// The submit button routes to onClick, which calls submitPollOption.
		final Button button = rootView.findViewById(R.id.submit_button);
		button.setOnClickListener(activityRef.get());
	}

	private void hideSections() {
		rootView.findViewById(R.id.details_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.options_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.extra_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
	}

	private void updateStatusIcons(String feedType) {
		try {
			if (rootView == null) {
				rootView = View.inflate(this, R.layout.feed_header_layout, null);
			}

			if (fromReadOnlyView) {
				rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
			} else if (feedType != null && feedType.equalsIgnoreCase("O")) {
				rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
			} else if (((feedType == null || feedType.trim().length() == 0)
					&& feed.category.equals("LST")
					&& !feed.isActionRequired)) {
				rootView.findViewById(R.id.quick_actions_layout).setVisibility(View.GONE);
				rootView.findViewById(R.id.quick_actions_divider).setVisibility(View.GONE);
				updateCounters();
			} else if ((feedType != null && feedType.equalsIgnoreCase("A")) || feed.isActionRequired) {
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);

				boolean isPoll = feed.isActionCompleted;
				TextView tv_completedpoll = rootView.findViewById(R.id.action_count_text);

				if (isPoll) {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_done);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.action_done_tint));

					// pendingFeedId, set when the reaction button published, is cleared once the
					// feed shows as completed and the id equals feedTitle.
					if (pendingFeedId != null && pendingFeedId.equalsIgnoreCase(feed.feedTitle))
						pendingFeedId = null;
				} else {
					rootView.findViewById(R.id.action_button).setVisibility(View.VISIBLE);
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_pending);
					rootView.findViewById(R.id.action_button).setOnClickListener(
							activityRef.get());
				}

				// In this branch direct messages hide the take-action button.
				if (!fromDraft)
					((TextView) rootView.findViewById(R.id.action_button)).setText(getString(R.string.take_action));
				else
					rootView.findViewById(R.id.action_button).setVisibility(View.GONE);

				if (feed.isActionCompleted) {
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_selected);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.action_done_tint));
				} else {
					((ImageView) rootView.findViewById(R.id.action_icon)).setImageResource(R.drawable.ic_action_unselected);
				}

				// A count of 0 hides both the count and the icon.
				int feedActionCount = feed.actionCount;
				if (feedActionCount == 0) {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				} else {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.VISIBLE);
					tv_completedpoll.setTextColor(getResources().getColor(R.color.action_count_text));
					tv_completedpoll.setOnClickListener(activityRef.get());
					tv_completedpoll.setText(String.valueOf(feedActionCount));
					rootView.findViewById(R.id.action_icon).setOnClickListener(
							activityRef.get());

					ViewPressEffects.attach(rootView.findViewById(R.id.action_icon));
					ViewPressEffects.attach(rootView.findViewById(R.id.action_count_text));

				}
			} else if (feedType != null && feedType.equalsIgnoreCase("I")) {
				rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
				rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
				TextView tv_completedpoll = rootView.findViewById(R.id.action_count_text);
				int feedActionCount = feed.actionCount;
				if (feedActionCount == 0) {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
				} else {
					rootView.findViewById(R.id.action_count_text).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.action_icon).setVisibility(View.VISIBLE);
					tv_completedpoll.setTextColor(getResources().getColor(R.color.action_count_text));
					tv_completedpoll.setOnClickListener(activityRef.get());
					tv_completedpoll.setText(String.valueOf(feedActionCount));
					rootView.findViewById(R.id.action_icon).setOnClickListener(
							activityRef.get());
					ViewPressEffects.attach(rootView.findViewById(R.id.action_icon));
					ViewPressEffects.attach(rootView.findViewById(R.id.action_count_text));
				}
				if (!feed.isActionCompleted) {
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setImageResource(R.drawable.ic_action_pending);
				} else {
					rootView.findViewById(R.id.action_button).setVisibility(View.GONE);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setImageResource(R.drawable.ic_action_done);
					((ImageView) rootView.findViewById(R.id.action_icon))
							.setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.action_done_tint));
				}
			} else {
				updateCounters();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Hides the count views, shows the action button, then shows the summary row unless all six
	// counts are zero. Example: likeCount 3 and the rest 0 show the summary with only the like
	// entry, reading "3".
	private void updateCounters() {
		rootView.findViewById(R.id.action_count_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.action_icon).setVisibility(View.GONE);
		rootView.findViewById(R.id.action_button).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.action_button).setOnClickListener(activityRef.get());

		// The summary row is shown only when at least one count is set
		boolean hasSummary = !(feed.actionCount == 0
				&& feed.likeCount == 0
				&& feed.commentCount == 0
				&& feed.shareCount == 0
				&& feed.watchCount == 0
				&& feed.viewCount == 0);

		if (!hasSummary) {
			rootView.findViewById(R.id.summary_layout).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.summary_layout).setVisibility(View.VISIBLE);
			showCount(
					rootView.findViewById(R.id.summary_action_layout),
					rootView.findViewById(R.id.summary_action_count),
					feed.actionCount);
			showCount(
					rootView.findViewById(R.id.summary_like_layout),
					rootView.findViewById(R.id.summary_like_count),
					feed.likeCount);
			showCount(
					rootView.findViewById(R.id.summary_comment_layout),
					rootView.findViewById(R.id.summary_comment_count),
					feed.commentCount);
			showCount(
					rootView.findViewById(R.id.summary_share_layout),
					rootView.findViewById(R.id.summary_share_count),
					feed.shareCount);
			showCount(
					rootView.findViewById(R.id.summary_watch_layout),
					rootView.findViewById(R.id.summary_watch_count),
					feed.watchCount);
			showCount(
					rootView.findViewById(R.id.summary_view_layout),
					rootView.findViewById(R.id.summary_view_count),
					feed.viewCount);
		}

	}

	// Counts above zero show the entry with its number and make it tappable; zero or negative
	// counts hide it.
	private void showCount(LinearLayout counter, TextView textView, int count) {
		if (count > 0) {
			counter.setVisibility(View.VISIBLE);

			textView.setText(String.valueOf(count));
			ViewPressEffects.attach(counter);
			counter.setOnClickListener(activityRef.get());

		} else {
			counter.setVisibility(View.GONE);
		}
	}

	private void showPopupDialog(MessageItem feed, View view) {
		this.popupDialog = UiUtils.showReactionDialog(feed, view, pendingAction,
				40, activityRef.get(),
				activityRef.get());
		popupDialog.show();
	}

	// Fills the sender avatar and presence. A sender found in ColleagueCache gets a round or
	// square avatar, an initials placeholder for source type 18 or a contact placeholder
	// otherwise, and the image unless it is marked default. An unknown sender with an image URL is
	// added to the cache as a new Colleague, so later lookups find it.
	private void updateAvatar() {

		String feedMemberId = feed.senderId;
		ColleagueCache.getInstance();
		Colleague colleague = ColleagueCache.getColleague(feedMemberId);
		final SimpleDraweeView avatarImage = findViewById(R.id.sender_avatar);
		ViewPressEffects.attach(avatarImage);
		avatarImage.setOnClickListener(activityRef.get());
		if (colleague != null) {

			avatarImage.setVisibility(View.VISIBLE);

			// Avatar style 2 shows avatars as circles
			if (Utility.getAvatarShape(activityRef.get()) == 2) {
				final RoundingParams roundingParams = avatarImage.getHierarchy()
						.getRoundingParams();
				if (roundingParams != null) {
					roundingParams.setRoundAsCircle(true);
					avatarImage.getHierarchy().setRoundingParams(
							roundingParams);
				}
			}

			if (feed.sourceType == 18) {
				avatarImage.getHierarchy().setPlaceholderImage(
						ChatDataManager.avatarForInitial(activityRef.get(), feed.senderName));
			} else {
				avatarImage.getHierarchy().setPlaceholderImage(
						ChatDataManager.avatarForContact(activityRef.get(), colleague));
			}
			if (!colleague.isDefaultImage) {
				if (feed.senderImageUrl != null)
					avatarImage.setImageURI(Uri.parse(feed.senderImageUrl.replaceAll(" ",
							"%20")));
				else
					avatarImage
							.setImageURI(Uri.EMPTY);
			} else {
				avatarImage
						.setImageURI(Uri.EMPTY);
			}

			String presence = colleague.presenceText;
			TextView tv = findViewById(R.id.presence_text);
			ImageView onMobile = findViewById(R.id.presence_icon);

			SharedPreferences prefs;
			prefs = getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, 0);
			// When the user's own stored presence is Offline (also the default), or the sender's
			// presence is not visible, both presence views hide; otherwise only the icon shows,
			// and mobile wording switches it to the mobile icon.
			String self_user_presence = prefs.getString("self_presence",
					"Offline");
			if (self_user_presence.equalsIgnoreCase("Offline")
					|| !Utility.isPresenceVisible(colleague)) {
				tv.setVisibility(View.GONE);
				onMobile.setVisibility(View.GONE);
			} else {
				tv.setText(colleague.presenceText);// Presence
				tv.setVisibility(View.GONE);

				onMobile.setImageResource(UiUtils.getPresenceIconResFromUser(colleague));// presence
																						// icon
				if (presence.length() != 0
						&& (presence.equalsIgnoreCase("On mobile") || presence.equalsIgnoreCase("Online on mobile"))) {
					onMobile.setImageResource(R.drawable.ic_presence_mobile);
					colleague.presence = 3; // mobile online
				}
			}

		} else {

			if (feed.senderImageUrl != null && feed.senderImageUrl.length() > 0) {

				avatarImage.setVisibility(View.VISIBLE);

				// The cached entry starts with presence 1 and empty presence and status texts.
				Colleague user = new Colleague(feedMemberId, feed.senderName);
				user.presence = 1;
				user.presenceText = "";
				user.statusMessage = "";
				user.imageUrl = feed.senderImageUrl;
				user.cachedImage = null;
				ColleagueCache.getInstance();
				ColleagueCache.addToCache(user);
				user.isDefaultImage = Utility
						.isDefaultImageUrl(user.imageUrl);

				if (Utility.getAvatarShape(activityRef.get()) == 2) {
					final RoundingParams roundingParams = avatarImage.getHierarchy()
							.getRoundingParams();
					if (roundingParams != null) {
						roundingParams.setRoundAsCircle(true);
						avatarImage.getHierarchy().setRoundingParams(
								roundingParams);
					}
				}

				avatarImage.getHierarchy().setPlaceholderImage(
						ChatDataManager.avatarForInitial(activityRef.get(), feed.senderName));

				if (!user.isDefaultImage) {
					if (feed.senderImageUrl != null)
						avatarImage.setImageURI(Uri.parse(feed.senderImageUrl.replaceAll(
								" ", "%20")));
					else
						avatarImage
								.setImageURI(Uri.EMPTY);
				} else {
					avatarImage
							.setImageURI(Uri.EMPTY);
				}
			}
		}
	}

	// Shows the updates badge. When the feed's count is 0 it falls back to updateList's size, but
	// a single entry counts only if its name parses to 0 or more: one entry named "-1" keeps 0 and
	// hides the badge, one named "5" gives 1. Polls hide the badge, and quizzes or surveys whose
	// responses cannot be shown hide it first.
	private void updateBadge(String feedType) {
		int updatesCount = feed.updatesCount;

		if (feedType != null
				&& (feedType.equalsIgnoreCase("QZ") || feedType
						.equals("SU"))) {
			if (!Utility.canShowResponses(feed)) {
				rootView.findViewById(R.id.updates_layout).setVisibility(View.GONE);
				rootView.findViewById(R.id.updates_count).setVisibility(View.GONE);
				return;
			}
		}

		if (updatesCount == 0) {
			if (feed.updateList.size() == 1) {
				if (Integer.parseInt(feed.updateList.get(0).name) >= 0) {
					updatesCount = feed.updateList.size();
				}
			} else {
				updatesCount = feed.updateList.size();
			}
		}

		if (updatesCount == 0
				|| (feedType != null && feedType.equalsIgnoreCase("O"))) {
			rootView.findViewById(R.id.updates_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.updates_count).setVisibility(View.GONE);
		} else {
			if(rootView == null)
				rootView = findViewById(R.id.feed_header);
			rootView.findViewById(R.id.updates_layout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.updates_count).setVisibility(View.VISIBLE);
			final TextView badge = rootView.findViewById(R.id.updates_count);
			badge.setText(String.valueOf(updatesCount));

			ViewPressEffects.attach(rootView.findViewById(R.id.updates_layout));
			ViewPressEffects.attach(rootView.findViewById(R.id.updates_count));

			rootView.findViewById(R.id.updates_layout).setOnClickListener(activityRef.get());
			badge.setOnClickListener(activityRef.get());
		}
	}
    PopupWindow popupWindow3;


    // The main binder, in a fixed order: reaction row, status icon, type visual, summary, quiz
    // admin flag, comment bar, banner, quiz header, status row, to and from rows, event details,
    // group icon, time, poll, quick actions, badge, attachments, event header, avatar, comments
    // and large image. The body sits in one try, so a throw skips every later step and is only
    // logged.
    private void bindFeedDetails() {
        try {
            if (feed != null) {
                if (boldText) {
                    MessageItem msgItem = feed;
                    (rootView.findViewById(ViewIds2.reactionLayout)).setVisibility(View.VISIBLE);
                    (rootView.findViewById(ViewIds2.reactionDivider)).setVisibility(View.VISIBLE);
                    TextView reactionView = (TextView)rootView.findViewById(ViewIds2.reactionText);
                    reactionView.setText(msgItem.reactionCode);
                }

                // Four combinations: muted or locked, archived or blocked, both, or neither, which
                // clears the background.
                if (feed.muted || feed.locked) {
                    if(feed.archived || feed.blocked) {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(ViewIds.statusMutedArchivedIcon);
                    } else {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(ViewIds.statusMutedIcon);
                    }
                } else {
                    if(feed.archived || feed.blocked) {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(ViewIds.statusArchivedIcon);
                    } else {
                        ((ImageView) findViewById(ViewIds2.feedStatusIcon)).setBackgroundResource(0);
                    }
                }
                if(!boldText) {
                    String type = feed.viewType;
                        ImageView iconImage = (ImageView) rootView.findViewById(ViewIds2.feedTypeIcon);
                        SimpleDraweeView groupIcon = rootView.findViewById(ViewIds2.groupAvatar),uploadedImage = rootView.findViewById(ViewIds2.uploadedImage);


                    // Same choice as updateFeedImage, with other view ids and placeholders and
                    // with dp-based sizing.
                    if (type != null && type.trim().length() > 0) {
                        if (type.equals("GM")) {
                            iconImage.setVisibility(View.GONE);
                            uploadedImage.setVisibility(View.GONE);
                            groupIcon.setVisibility(View.VISIBLE);
                            loadImage(groupIcon, feed.avatarUrl, ViewIds.groupAvatarPlaceholder);
                        } else if (type.equals("QZ") || type.equals("SU")) {
                            iconImage.setVisibility(View.GONE);
                            uploadedImage.setVisibility(View.GONE);
                            groupIcon.setVisibility(View.GONE);
                            rootView.findViewById(ViewIds2.quizSurveyLayout).setVisibility(View.VISIBLE);
                            if (type.equals("SU")) {
                                ImageView thumb = rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
                                thumb.setImageResource(ViewIds.surveyIcon);
                            } else {
                                ImageView thumb = rootView.findViewById(ViewIds2.quizSurveyLayout).findViewById(ViewIds2.quizSurveyIcon);
                                thumb.setImageResource(ViewIds.quizIcon);
                            }
                        }  else if (Utility.isImageFeed(feed)) {
                            if (feed.generated && !feed.flagged) {
                                groupIcon.setVisibility(View.GONE);
                                uploadedImage.setVisibility(View.GONE);
                                setTypeIcon(iconImage, type);
                            } else {
                                iconImage.setVisibility(View.GONE);
                                groupIcon.setVisibility(View.GONE);
                                uploadedImage.setVisibility(View.VISIBLE);
                                int width = UiUtils.getScreenWidth(activityRef.get()) - 100;
                                LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams( width , Utility.dpToPx(activityRef.get(),300));
                                lp.leftMargin = Utility.dpToPx(activityRef.get(),5);
                                lp.bottomMargin = Utility.dpToPx(activityRef.get(),20);
                                uploadedImage.setLayoutParams(lp);
                                loadImage(uploadedImage, feed.draftText, ViewIds.uploadedImagePlaceholder);
                                uploadedImage.setOnClickListener(activityRef.get());
                            }
                        } else {
                            groupIcon.setVisibility(View.GONE);
                            uploadedImage.setVisibility(View.GONE);
                            setTypeIcon(iconImage, type);
                        }
                    } else{
                        iconImage.setVisibility(View.GONE);
                        groupIcon.setVisibility(View.GONE);
                        uploadedImage.setVisibility(View.GONE);
                    }
                }
                // No sender summary for "E" participants in group feeds
                if (!("E".equals(feed.participants) && "GRP".equals(feed.type))) {
                    // News-screen items (boldText) show a sender link built from memberId and
                    // fromId; others show dateText.
                    if(boldText){
                        setSummaryText(UiUtils.wrapSenderLink(feed.memberId, feed.fromId));
                    }
                    else{
                        setSummaryText(feed.dateText);
                    }
                }
                // isAdmin has to be settled before bindFeedHeader reads it below.
                if (feed.viewType != null && (feed.viewType.equalsIgnoreCase("QZ") || feed.viewType.equalsIgnoreCase("SU"))) {
                    isAdmin = Utility.isFeedAdmin(feed);
                }

                checkTermsOfService();
                updateStatusBanner();

                bindFeedHeader();

                updateStatusRow(feed.displayTitle, feed.viewType);

                String subject = feed.subject;
                String preview = feed.preview;
                String type = feed.viewType;
                String recipient = feed.recipient;
                String receiver = feed.sender;
                final String userName = feed.recipientName;

                if (type != null && type.equals("M")) {

                    rootView.findViewById(ViewIds2.toRow).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds2.fromRow).setVisibility(View.VISIBLE);

                    TextView tvReceiver = rootView.findViewById(ViewIds2.toValue);
                    tvReceiver.setText(subject);
                    tvReceiver.setVisibility(View.VISIBLE);
                    TextView tvSubject = rootView.findViewById(ViewIds2.fromValue);
                    tvSubject.setText(preview);
                    tvSubject.setVisibility(View.VISIBLE);

                } else if (type != null && (type.equals("I") || type.equals("S"))) {

                    if (type.equals("S")) {

                        rootView.findViewById(ViewIds2.fromRow).setVisibility(View.GONE);
                        if (recipient != null && !recipient.isEmpty()) {
                            rootView.findViewById(ViewIds2.toRow).setVisibility(View.VISIBLE);
                            TextView tvTo = rootView.findViewById(ViewIds2.toValue);
                            tvTo.setText(recipient);
                        } else {
                            rootView.findViewById(ViewIds2.toRow).setVisibility(View.GONE);
                        }

                    } else if (recipient != null && !recipient.isEmpty()) {
                        rootView.findViewById(ViewIds2.fromRow).setVisibility(View.VISIBLE);
                        TextView tvFrom = rootView.findViewById(ViewIds2.fromLabel);
                        tvFrom.setText(StringIds.labelFrom);
                        TextView tvFromAddress = rootView.findViewById(ViewIds2.fromValue);
                        tvFromAddress.setText(recipient);

                        if (receiver != null && !receiver.isEmpty()) {
                            rootView.findViewById(ViewIds2.toRow).setVisibility(View.VISIBLE);
                            TextView tvTo = rootView.findViewById(ViewIds2.toLabel);
                            tvTo.setText(StringIds.labelTo);

                            TextView tvToAddress = rootView.findViewById(ViewIds2.toValue);
                            tvToAddress.setText(Html.fromHtml("<font color='39372'>" + receiver + "</font>"));
                            if (userName != null && !userName.isEmpty()) {
                                rootView.findViewById(ViewIds2.toRow).setOnClickListener(activityRef.get());
                                rootView.findViewById(ViewIds2.toRow).setTag(userName);
                            }
                        }
                    } else {
                        rootView.findViewById(ViewIds2.fromRow).setVisibility(View.GONE);
                        rootView.findViewById(ViewIds2.toRow).setVisibility(View.GONE);
                    }
                } else {
                    rootView.findViewById(ViewIds2.toRow).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds2.fromRow).setVisibility(View.GONE);
                }

                // String.valueOf turns a null viewType into "null", which takes
                // bindDetailsSection's non-event branch instead of throwing.
                bindDetailsSection(String.valueOf(feed.viewType));

                updateGroupImage(feed.type);

                // trimmedText is read as a number string for the relative time; a non-numeric
                // value throws and ends the binding.
                if (feed.trimmedText != null && feed.trimmedText.trim().length() > 0) {
                    TextView tvUpdated = rootView.findViewById(ViewIds2.feedTimeText);
                    tvUpdated.setVisibility(View.VISIBLE);
                    String date = DateTimeUtils.getRelativeTime(Long.parseLong(feed.trimmedText));
                    String against = Utility.getParticipantsLabel(activityRef.get(),feed.participants);
                    if(against.length()>0){
                        date += " " + against;
                    }
                    if(feed.starred){
                        date += " . "+getResources().getString(StringIds.starredSuffix);

                    }
                    tvUpdated.setText(date);
                }

                (rootView.findViewById(ViewIds2.feedExtraIcon)).setVisibility(View.GONE);

                updatePollStatus(feed.viewType);
                updateStatusIcons(feed.viewType);
                updateBadge(feed.viewType);
                updateAttachmentsView();

                // Event feeds (V). expiryStart and expiryDate must be number strings;
                // Long.parseLong on null throws, and the outer catch logs it.
                if ("V".equals(feed.viewType)) {
                    rootView.findViewById(ViewIds2.eventHeaderLayout).setVisibility(View.VISIBLE);
                    if (feed.displayTitle != null && feed.displayTitle.length() > 0) {
                        final TextView viewName = rootView.findViewById(ViewIds2.eventTitle);
                        viewName.setText(Html.fromHtml(feed.displayTitle));
                        Utility.linkifyText(viewName, activityRef.get(), true);
                    } else {
                        final TextView viewName = rootView.findViewById(ViewIds2.eventTitle);
                        viewName.setText("");
                    }
                    // The organizer sees no response button; others see their saved response,
                    // styled by updateDetailsButtonStyle, or the default label.
                    if ( Engage.currentUserId.equalsIgnoreCase(feed.memberId)){
                        rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
                    } else {
                        if(feed.errorCode != null && !feed.errorCode.trim().equalsIgnoreCase("")){
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setText(Utility.getResponseText(feed.errorCode,activityRef.get()));
                            updateDetailsButtonStyle();
                        } else {
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setText(getString(StringIds.eventResponseDefault));
                        }
                    }
                    rootView.findViewById(ViewIds2.eventResponseButton).setOnClickListener(activityRef.get());

                    rootView.findViewById(ViewIds2.eventAction).setOnClickListener(activityRef.get());


                    rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds2.feedBodyLayout).setVisibility(View.GONE);

                    Date start = new Date(Long.parseLong(feed.expiryStart));
                    Date end = new Date(Long.parseLong(feed.expiryDate));

                    // Whole hours by integer division: an event from 10:00 to 13:30 gives 3.
                    long diff = ((end.getTime() - start.getTime()) / (1000 * 60 * 60));
                    boolean isSameDate = false;

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(end);
                    int endDate = cal.get(Calendar.DAY_OF_MONTH);
                    cal.setTime(start);
                    int startDate = cal.get(Calendar.DAY_OF_MONTH);

                    TextView expiryTo = rootView.findViewById(ViewIds2.eventStartText);
                    TextView lblApprovalTo = rootView.findViewById(ViewIds2.eventApprovalText);

                    // An approved event whose approver time has passed shows the approved start
                    // text and the approval line; otherwise the plain start text shows and the
                    // approval line hides.
                    if(feed.approved && Long.parseLong(feed.approver) <= System.currentTimeMillis()){
                        expiryTo.setText(Html.fromHtml(getString(StringIds.approvedStartPrefix) + DateTimeUtils.formatDayOfWeekDate(Long.parseLong(feed.expiryStart))));
                        lblApprovalTo.setVisibility(View.VISIBLE);
                        if(feed.reviewer==null && feed.reviewNote!=null && Long.parseLong(feed.reviewNote) < System.currentTimeMillis()){
                            long date = Long.parseLong(feed.reviewNote);
                            lblApprovalTo.setText(Html.fromHtml(getString(StringIds.reviewDuePrefix)+ DateTimeUtils.formatDayOfWeekDate(date)));
                        }
                        else if(feed.reviewer != null){
                            long date = Long.parseLong(feed.reviewer);
                            lblApprovalTo.setText(Html.fromHtml(getString(StringIds.reviewedOnPrefix)+ DateTimeUtils.formatDayOfWeekDate(date)));
                        }
                    } else {
                        expiryTo.setText(Html.fromHtml(getString(StringIds.startsOnPrefix) + DateTimeUtils.formatDayOfWeekDate(Long.parseLong(feed.expiryStart))));
                        lblApprovalTo.setVisibility(View.GONE);
                    }

                    String duration = "";

                    // Suffix rule: up to 24 hours within one day of month gets none; 24 to 47
                    // hours gets the next-day label; anything else gets "until" with the end date
                    // (approvalNote when approved). An event from 22:00 to 02:00 spans 4 hours but
                    // two days of month, so it gets the until label.
                    if (diff <= 24 && (endDate == startDate))
                        isSameDate = true;
                    if (!isSameDate && 24 <= diff && diff < 48) {
                        duration = " ( " + getString(StringIds.nextDayLabel) + " )";
                    } else if (!isSameDate) {
                        String expiryDate = DateTimeUtils.formatEventDate(Long.parseLong(feed.approved ? feed.approvalNote :feed.expiryDate));
                        duration = " ( " + getString(StringIds.untilLabel) + " " + expiryDate + " )";
                    }
                    // The start time uses approver when approved, expiryStart otherwise; the end
                    // time uses expiryDate.
                    String eventDate = getString(StringIds.timePrefix) + DateTimeUtils.formatHourMinuteAmPm(feed.approved ? feed.approver : feed.expiryStart) + " - " + DateTimeUtils.formatHourMinuteAmPm(feed.expiryDate) + duration;

                    ((TextView) rootView.findViewById(ViewIds2.eventTimeText)).setText(Html.fromHtml(eventDate));

                    if (!TextUtils.isEmpty(feed.displayName)) {

                        TextView ab = rootView.findViewById(ViewIds2.eventDisplayNameText);
                        ab.setText(Html.fromHtml(getString(StringIds.displayNamePrefix) +  feed.displayName));
                        rootView.findViewById(ViewIds2.eventDisplayNameText).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(ViewIds2.eventDisplayNameText).setVisibility(View.GONE);
                    }
                    ((TextView) rootView.findViewById(ViewIds2.eventExtraText)).setText(Html.fromHtml(getString(StringIds.extraLabelPrefix) +  feed.extraLabel));

                    // answered hides the response button and shows the answered status; otherwise
                    // N, Y and other codes map to their labels, and an empty code hides the
                    // status.
                    if (feed.answered) {
                        rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
                        ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setText(StringIds.answeredStatus);
                        ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setTextColor(getResources().getColor(ColorIds.answeredStatusColor));
                    } else {
                        if (feed.errorCode != null && !feed.errorCode.trim().equals("")) {
                            String buttonName;
                            if (feed.errorCode.equalsIgnoreCase("N")) {
                                buttonName = getString(StringIds.responseNo);
                            }
                            else if (feed.errorCode.equalsIgnoreCase("Y")) {
                                buttonName = getString(StringIds.responseYes) + " " + getString(StringIds.responseYesSuffix).toLowerCase();
                                if (Engage.currentUserId.equalsIgnoreCase(feed.memberId)) {
                                    buttonName += " " + getString(StringIds.responseOwnerSuffix);
                                }
                            }
                            else
                                buttonName = getString(StringIds.responseOther);
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setText(buttonName);
                            ((TextView) rootView.findViewById(ViewIds2.eventResponseStatus)).setTextColor(getResources().getColor(ColorIds.responseStatusColor));
                        }
                        else
                            rootView.findViewById(ViewIds2.eventResponseStatus).setVisibility(View.GONE);
                    }
                } else {
                    rootView.findViewById(ViewIds2.eventHeaderLayout).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds2.feedBodyLayout).setVisibility(View.VISIBLE);
                }

                updateAvatar();

                showComments(feed.comments);

                SimpleDraweeView imgLarge = rootView.findViewById(ViewIds2.largeImage);
                View background = rootView.findViewById(ViewIds2.largeImageLayout);

                ArrayList<String> tags = feed.tags2;

                // The first entry of tags2 is the large image URL; an empty list or empty first
                // entry hides the image area and ends the binding here.
                if (tags.isEmpty() || tags.get(0).isEmpty()) {
                    background.setVisibility(View.GONE);
                    return;
                }

                background.setVisibility(View.VISIBLE);

                imgLarge.getHierarchy().setPlaceholderImage(ViewIds.largeImagePlaceholder);

                ImageSetListener2 listener = new ImageSetListener2(this, imgLarge);

                // setOldController lets Fresco reuse the view's existing controller, and animated
                // images start playing on their own.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequest.fromUri(tags.get(0)))
                        .setOldController(imgLarge.getController())
                        .setAutoPlayAnimations(true)
                        .setControllerListener(listener)
                        .build();

                if (controller != null) imgLarge.setController(controller);

                imgLarge.setOnClickListener(new ItemsClickListener(this, tags));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

	// Binds the quiz and survey header (QZ, SU) only. reactionsVisibility records which action
	// button was chosen: 1 take, 2 resume, 3 view results, -1 none; the status line below reads
	// it.
	private void bindFeedHeader(){
		if (feed != null && feed.viewType != null) {
			if (feed.viewType
					.equalsIgnoreCase("QZ")
					|| feed.viewType
					.equalsIgnoreCase("SU"))
			{
				String categoryName;
				if (feed.viewType.equals("QZ")) {
					categoryName = LabelStrings.quizSingular;

				} else
					categoryName = LabelStrings.surveySingular;
				int reactionsVisibility;

				if(!isAdmin){
					recyclerView.setVisibility(View.VISIBLE);
				}

				actionsLayout = (LinearLayout)rootView.findViewById(ViewIds2.quizInfoLayout);
				// The info block shows for admins, reported items or sticky ones; the sticky
				// marker also needs typeIndex 20.
				if(!isAdmin && !feed.reported && !feed.sticky){
					actionsLayout.setVisibility(View.GONE);
				}else{
					actionsLayout.setVisibility(View.VISIBLE);

					if(feed.reported){
						((TextView)actionsLayout.findViewById(ViewIds2.quizReportedText)).setText(StringIds.reportedNotice);
						actionsLayout.findViewById(ViewIds2.quizReportedText).setVisibility(View.VISIBLE);
					}else{
						actionsLayout.findViewById(ViewIds2.quizReportedText).setVisibility(View.GONE);
					}

					if(isAdmin){
						((TextView)actionsLayout.findViewById(ViewIds2.quizAdminText)).setText(String.format(activityRef.get().getString(StringIds.adminCategoryNotice), categoryName));
						actionsLayout.findViewById(ViewIds2.quizAdminText).setVisibility(View.VISIBLE);
					}else{
						actionsLayout.findViewById(ViewIds2.quizAdminText).setVisibility(View.GONE);
					}

					if(feed.typeIndex == 20 && feed.sticky){
						actionsLayout.findViewById(ViewIds2.quizStickyView).setVisibility(View.VISIBLE);
					}else{
						actionsLayout.findViewById(ViewIds2.quizStickyView).setVisibility(View.GONE);
					}
				}

				titleView = (TextView) rootView
						.findViewById(ViewIds2.quizResponseCountText);
				actionButton2 = (TextView) rootView
						.findViewById(ViewIds2.quizActionButton);


				// likeCount is shown as the response count; exactly 1 picks the singular label.
				if (feed.likeCount != 0) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(feed.likeCount
							+ " "
							+ getString(feed.likeCount == 1 ? StringIds.responseLabel
							: StringIds.responsesLabel));
				} else {
					titleView.setVisibility(View.GONE);
				}

				// quoted with replyToIndex -1 offers take, with 0 resume; a quiz with replyToIndex
				// 1 offers view results. Each needs an admin, typeIndex 20, or a user other than
				// the creator; the results case does not accept typeIndex 20 alone.
				if (feed.quoted
						&& feed.replyToIndex == -1
						&& (isAdmin || (feed.typeIndex == 20)
						|| (!feed.memberId
						.equals(Engage.currentUserId)))) {

					reactionsVisibility = 1;
					actionButton2.setVisibility(View.VISIBLE);
					actionButton2.setText(String.format(getString(StringIds.takeCategoryLabel), categoryName));
					actionButton2.setBackgroundColor(getResources()
							.getColor(ColorIds.primaryColor));
					actionButton2.setTextColor(getResources()
							.getColor(ColorIds.lightTextColor));
					actionButton2
							.setOnClickListener(new FeedDetailsLikeClickListener(this));
					actionButton2.setTag(feed.feedId);
					ViewPressEffects.attach(actionButton2);
				} else if (feed.quoted
						&& feed.replyToIndex == 0
						&& (isAdmin || (feed.typeIndex == 20)
						|| (!feed.memberId
						.equals(Engage.currentUserId)))) {

					reactionsVisibility = 2;
					actionButton2.setVisibility(View.VISIBLE);
					actionButton2
							.setOnClickListener(new FeedDetailsShareClickListener(this));
					actionButton2.setTag(feed.feedId);
					actionButton2.setBackgroundColor(getResources()
							.getColor(ColorIds.primaryColor));
					actionButton2.setTextColor(getResources()
							.getColor(ColorIds.lightTextColor));
					actionButton2.setText(String.format(getString(StringIds.resumeCategoryLabel), categoryName));
					ViewPressEffects.attach(actionButton2);

				} else if (feed.viewType.equals("QZ")
						&& feed.replyToIndex == 1
						&& (isAdmin || (!feed.memberId
						.equals(Engage.currentUserId)))) {
					reactionsVisibility = 3;
					actionButton2.setVisibility(View.VISIBLE);
					actionButton2.setText(StringIds.viewResultsLabel);
					actionButton2
							.setBackground(getResources()
									.getDrawable(
											ViewIds.outlinedButtonBackground));
					actionButton2.setTextColor(getResources()
							.getColor(ColorIds.primaryColor));

					actionButton2
							.setOnClickListener(new FeedDetailsNotifyClickListener(this));
					actionButton2.setTag(feed.feedId);

					ViewPressEffects.attach(actionButton2);

				} else {
					reactionsVisibility = -1;
					actionButton2.setVisibility(View.GONE);
				}

				commentsLayout = (LinearLayout) rootView
						.findViewById(ViewIds2.quizDetailsLayout);

				// commentVisibility records whether any of the description, due-date and status
				// lines is shown; the details block hides when none is.
				boolean commentVisibility;
				if (feed.editedBy != null
						&& !feed.editedBy.isEmpty()) {
					commentVisibility = true;
					commentsLayout
							.findViewById(ViewIds2.quizDescriptionText)
							.setVisibility(View.VISIBLE);
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizDescriptionText))
							.setText(Html
									.fromHtml(feed.editedBy));

				} else {
					commentVisibility = false;
					commentsLayout.findViewById(
							ViewIds2.quizDescriptionText).setVisibility(
							View.GONE);

				}
				String question = categoryName.toLowerCase();
				// With a due date (liked and sourceId set), an open item (quoted) shows the due
				// date and a closed one the expired notice; without one, only closed items show
				// the expired notice.
				if (feed.liked
						&& feed.sourceId != null
						&& !feed.sourceId.isEmpty()) {
					commentVisibility = true;

					commentsLayout
							.findViewById(ViewIds2.quizDueDateText)
							.setVisibility(View.VISIBLE);
					String text;
					if(feed.quoted)
						text = String.format("<i>"
								+ getString(StringIds.dueCategoryNotice), categoryName)
								+ "</i> "
								+ DateTimeUtils.formatDate(Long
								.parseLong(feed.sourceId));
					else
						text = "<font color='0xff1d1d'>"
								+ String.format("<i>"
								+ getString(StringIds.expiredCategoryNotice), question)
								+ "</i></font>";
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizDueDateText))
							.setText(Html.fromHtml(text));
				} else {
					if(feed.quoted){
						commentsLayout.findViewById(
								ViewIds2.quizDueDateText).setVisibility(View.GONE);
					}else{
						commentVisibility = true;
						commentsLayout
								.findViewById(ViewIds2.quizDueDateText)
								.setVisibility(View.VISIBLE);
						String text = "<font color='0xff1d1d'>"
								+ String.format("<i>"
								+ getString(StringIds.expiredCategoryNotice), question)
								+ "</i></font>";
						((TextView) commentsLayout
								.findViewById(ViewIds2.quizDueDateText))
								.setText(Html.fromHtml(text));
					}
				}
				if (actionButton2.getVisibility() == View.VISIBLE) {
					commentVisibility = true;
					commentsLayout
							.findViewById(ViewIds2.quizStatusText)
							.setVisibility(View.VISIBLE);
					String text = "<i>"
							+ getString(StringIds.statusPrefix)
							+ " ";
					if (feed.replyToIndex == -1
							&& reactionsVisibility == 1) {
						text = text
								+ getString(StringIds.notYetTakenLabel)
								+ question + "</i>";

					} else if (reactionsVisibility == 2) {
						// The resume state shows progress as dislikeCount/likeCount, e.g. "3/10".
						text = text
								+ feed.dislikeCount
								+ "/"
								+ feed.likeCount
								+ " "
								+ getString(StringIds.answeredLabel)
								+ "</i>";

					} else if (reactionsVisibility == 3) {

						if (feed.signature != null
								&& !feed.signature.isEmpty()) {
							text = text
									+ getString(StringIds.submittedLabel)
									+ " "
									+ question
									+ " "
									+ getString(StringIds.onLabel)
									+ " "
									+ DateTimeUtils
									.formatDate(Long
											.parseLong(feed.signature))
									+ "</i>";
						}
					}
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizStatusText))
							.setText(Html.fromHtml(text));
				} else {
					commentsLayout.findViewById(ViewIds2.quizStatusText).setVisibility(View.GONE);
				}

				// Completed surveys show the submitted date even when no button is visible.
				if(feed.viewType.equals("SU") && feed.replyToIndex == 1){
					commentVisibility = true;
					commentsLayout.findViewById(ViewIds2.quizStatusText).setVisibility(View.VISIBLE);
					String text = "<i>"
							+ getString(StringIds.statusPrefix)
							+ " ";
					if(feed.signature != null && !feed.signature.isEmpty()){
						text = text
								+ getString(StringIds.submittedLabel)
								+ " "
								+ question
								+ " "
								+ getString(StringIds.onLabel)
								+ " "
								+ DateTimeUtils
								.formatDate(Long
										.parseLong(feed.signature))
								+ "</i>";
					}
					((TextView) commentsLayout
							.findViewById(ViewIds2.quizStatusText))
							.setText(Html.fromHtml(text));
				}

				if (commentVisibility) {
					commentsLayout.setVisibility(View.VISIBLE);
				} else {
					commentsLayout.setVisibility(View.GONE);
				}
				footerLayout = (RelativeLayout) rootView
						.findViewById(ViewIds2.quizParticipantsLayout);
				// Participant line. Sticky items show a total, the recipients count plus the
				// number in location: two names and location "5" give "7 members". Others list the
				// names in bold, and a location other than empty or "0" adds "and N others"
				// ("other" for "1"); those rows open the player list on tap.
				if(feed.recipients.isEmpty()){
					footerLayout.setVisibility(View.GONE);
				}else{
					footerLayout.setVisibility(View.VISIBLE);

					int c = feed.recipients.size();
					String string = "<b>" + TextUtils.join(", ", feed.recipients)
							+ "</b>";
					if (feed.sticky) {
						if (feed.location != null && !feed.location.isEmpty()) {
							c = c + Integer.parseInt(feed.location);
						}
						if (c == 1)
							string = "<b>"
									+ c
									+ " "
									+ getString(StringIds.memberLabel)
									+ "</b> "
									+ getString(StringIds.hasTakenLabel)
									+ " "
									+ question;
						else
							string = "<b>"
									+ c
									+ " "
									+ getString(StringIds.membersLabel)
									+ "</b> "
									+ getString(StringIds.haveTakenLabel)
									+ " "
									+ question;
					} else {
						// location must be non-null in this branch.
						if (feed.location.isEmpty()
								|| feed.location.equals("0")) {
							if (feed.recipients.size() == 1)
								string = string
										+ " "
										+ getString(StringIds.hasTakenLabel)
										+ question;
							else
								string = string
										+ " "
										+ getString(StringIds.haveTakenLabel)
										+ question;
						} else {
							string = string
									+ " "
									+ getString(StringIds.andLabel)
									+ "<b> "
									+ feed.location
									+ (feed.location.equals("1") ? (" " + getString(StringIds.otherLabel)
									.toLowerCase()) : (" " + getString(StringIds.othersLabel)))
									+ "</b> "
									+ getString(StringIds.hasTakenLabel)
									+ question;
						}
						footerLayout.setTag(feed.feedId);
						footerLayout
								.setOnClickListener(new FeedDetailsMoreClickListener(
										this));
					}

					((TextView) footerLayout
							.findViewById(ViewIds2.quizParticipantsText))
							.setText(Html.fromHtml(string));
				}
			}
		}
	}

	private static String getCategoryLabel(String viewType)
	{
		String categoryName;
		if (viewType.equals("QZ")) {
			categoryName = LabelStrings.quizSingular;
		} else
			categoryName = LabelStrings.surveySingular;
		return categoryName;
	}

	// Opens the player list for the feed id stored in the tapped view's tag.
	final void openQuizPlayer(View v, String name)
	{
		String feedId = (String) v.getTag();

		Intent intent = new Intent(activityRef.get(),
				QuizPlayerList.class);

		intent.putExtra("feedID", feedId);
		intent.putExtra("category", name);

		activityLaunched = true;
		startActivity(intent);
	}

	// Opens the quiz or survey player for the feed id in the view's tag; request code 4000 makes
	// onActivityResult rebind the quiz header.
	public final void openQuizOrSurvey(View v, boolean me,
									   String viewType) {
		String feedId = (String) v.getTag();
		Intent intent;
		if (viewType.equals("QZ"))
		{
			intent = new Intent(activityRef.get(),
					QuizActivity.class);
		}else{
			intent = new Intent(
					activityRef.get(),
					SurveyActivity.class);
		}
		intent.putExtra("quizFeedID", feedId);
		intent.putExtra("showResults", me);
		activityLaunched = true;

		startActivityForResult(intent, 4000);
	}

	// Event details for V feeds, in the eventInfoLayout block; other types hide both event blocks
	// and show the normal content. The time rules match the event header in bindFeedDetails, with
	// other labels and formatters.
	private void bindDetailsSection(String viewType)
	{


		if (viewType.equals("V")) {
			rootView.findViewById(ViewIds2.eventInfoLayout).setVisibility(View.VISIBLE);
			if (this.feed.displayTitle != null
					&& this.feed.displayTitle.length() > 0) {
				TextView textView = (TextView) rootView
						.findViewById(ViewIds2.eventTitleText);
				textView.setText(Html.fromHtml(this.feed.displayTitle));
				Utility.linkifyMentions(textView, activityRef.get(), true);
			} else {
				((TextView) rootView.findViewById(ViewIds2.eventTitleText)).setText("");
			}

			if (Engage.currentUserId
					.equalsIgnoreCase(this.feed.memberId)) {
				rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
			} else if (this.feed.errorCode != null
					&& !this.feed.errorCode.trim()
					.equalsIgnoreCase("")) {
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setText(Utility.getStatusLabel(this.feed.errorCode, activityRef.get()));
				updateDetailsButtonStyle();
			} else {
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton))
						.setText(StringIds.respondLabel);
			}

			rootView.findViewById(ViewIds2.eventResponseButton).setOnClickListener(
					activityRef.get());
			rootView.findViewById(ViewIds2.eventOptionsButton).setOnClickListener(
					activityRef.get());
			rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(
					View.VISIBLE);
			rootView.findViewById(ViewIds2.feedContentLayout).setVisibility(
					View.GONE);

			Date start = new Date(Long.parseLong(this.feed.expiryStart));
			Date end = new Date(Long.parseLong(this.feed.expiryDate));
			// Duration in hours
			long timeDiff = (end.getTime() - start.getTime()) / (3600 * 1000);
			String days;

			Calendar calender = Calendar.getInstance();
			calender.setTime(end);
			int day1 = calender.get(Calendar.DATE);
			calender.setTime(start);
			int day2 = calender.get(Calendar.DATE);

			TextView exs = (TextView) rootView.findViewById(ViewIds2.eventStartText);
			TextView appr = (TextView) rootView
					.findViewById(ViewIds2.eventEndText);


			// Not approved, or approved with an approver time in the future, shows the starts text
			// and hides the end line; otherwise the started text shows, with an end line from
			// reviewNote when no reviewer is set and that time has passed, or from reviewer.
			if (!(this.feed.approved)
					|| Long.parseLong(this.feed.approver) > System
					.currentTimeMillis()) {
				exs.setText(Html.fromHtml(getString((StringIds.startsLabel)) + DateTimeUtils
						.formatDateTime(Long.parseLong(this.feed.expiryStart))));
				appr.setVisibility(View.GONE);
			} else {
				exs.setText(Html.fromHtml(getString((StringIds.startedLabel)) + DateTimeUtils
						.formatDateTime(Long.parseLong(this.feed.expiryStart))));
				appr.setVisibility(View.VISIBLE);

				if (this.feed.reviewer == null
						&& this.feed.reviewNote != null
						&& Long.parseLong(this.feed.reviewNote) < System.currentTimeMillis()) {
					long ttime = Long
							.parseLong(this.feed.reviewNote);
					appr.setText(Html.fromHtml(getString((StringIds.endedLabel)) + DateTimeUtils
							.formatDateTime(ttime)));
				} else if (this.feed.reviewer != null) {
					long ttime = Long.parseLong(this.feed.reviewer);
					appr.setText(Html.fromHtml(getString((StringIds.closedLabel)) + DateTimeUtils
							.formatDateTime(ttime)));

				}

			}

			// Example: 20 hours on one day of month gives no suffix, 30 hours the next-day label,
			// 72 hours the end date.
			if (timeDiff <= 24 && day1 == day2) {
				days = "";
			} else if (24 <= timeDiff && timeDiff < 48) {
				days = " ( " + getString((StringIds.nextDayLabel)) + " )";
			} else {
				days = " ( "
						+ getString((StringIds.onLabel))
						+ " "
						+ DateTimeUtils.formatDayDate(Long.parseLong(feed.approved?feed.approvalNote:feed.expiryDate))
						+ " )";
			}

			((TextView) rootView.findViewById(ViewIds2.eventTimeText))
					.setText(Html.fromHtml(
							getString((StringIds.whenLabel))
									+ DateTimeUtils
									.formatTime(Long.parseLong(this.feed.approved?this.feed.approver:this.feed.expiryStart))
									+ " - "
									+ DateTimeUtils
									.formatTime(Long.parseLong(this.feed.expiryDate))
									+ days));

			if(!TextUtils.isEmpty(this.feed.displayName)){
				((TextView) rootView.findViewById(ViewIds2.eventLocationText))
						.setText(Html.fromHtml(getString(StringIds.locationLabel)
								+ this.feed.displayName));
				rootView.findViewById(ViewIds2.eventLocationText).setVisibility(View.VISIBLE);
			}else{
				rootView.findViewById(ViewIds2.eventLocationText).setVisibility(View.GONE);
			}

            (
					(TextView) rootView.findViewById(ViewIds2.eventOrganizerText))
					.setText(Html.fromHtml(getString((StringIds.organizerLabel))
							+ this.feed.extraLabel));

			if(this.feed.answered)
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setVisibility(View.GONE);
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setText((StringIds.cancelledLabel));
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setTextColor(getResources().getColor(ColorIds.cancelledTextColor));
			}
			else if(this.feed.errorCode !=  null && !this.feed.errorCode.trim().equals(""))
			{
				// Set Status Label
				String statusLabel;
				if(this.feed.errorCode.equalsIgnoreCase("N"))
				{
					statusLabel = getString((StringIds.declinedLabel));
				}
				else if(this.feed.errorCode.equalsIgnoreCase("Y"))
				{
					statusLabel = getString((StringIds.acceptedLabel)) + " " + getString((StringIds.attendingLabel)).toLowerCase();
					if(Engage.currentUserId.equalsIgnoreCase(this.feed.memberId))
					{
						statusLabel += " " + getString((StringIds.ownerSuffixLabel));
					}
				}
				else
				{
					statusLabel = getString((StringIds.maybeLabel));
				}
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setText(statusLabel);
				((TextView) rootView.findViewById(ViewIds2.eventStatusText)).setTextColor(getResources().getColor(ColorIds.statusTextColor));
			}
			else
			{
				rootView.findViewById(ViewIds2.eventStatusText).setVisibility(View.GONE);
			}

		} else {
			rootView.findViewById(ViewIds2.eventInfoLayout).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.eventDetailsLayout).setVisibility(View.GONE);
			rootView.findViewById(ViewIds2.feedContentLayout).setVisibility(
					View.VISIBLE);
		}
	}

	// Colors the response button by the saved code: N declined, Y accepted, anything else maybe;
	// an empty or null code leaves it as it is.
	private void updateDetailsButtonStyle()
	{
		if(this.feed.errorCode !=  null && !this.feed.errorCode.trim().equals(""))
		{
			if(this.feed.errorCode.equalsIgnoreCase("N"))
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setBackgroundResource(ViewIds.declinedButtonBackground);
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setTextColor(getResources().getColor(ColorIds.lightTextColor));
			}
			else if(this.feed.errorCode.equalsIgnoreCase("Y"))
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setBackgroundResource(ViewIds.acceptedButtonBackground);
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setTextColor(getResources().getColor(ColorIds.lightTextColor));
			}
			else
			{
				rootView.findViewById(ViewIds2.eventResponseButton).setBackgroundResource(ViewIds.maybeButtonBackground);
				((TextView) rootView.findViewById(ViewIds2.eventResponseButton)).setTextColor(getResources().getColor(ColorIds.defaultTextColor));
			}
		}
	}

	// True while a comment page request is out; the code-131 reply, failed or not, clears it.
	private boolean commentPending;
	private void showItemPopup(Message2 comment, View parentView){
		popupDialog =
				UiUtils.showReactionDialog(comment,parentView,pendingAction, 40, activityRef.get(), activityRef.get());
		popupDialog.show();
	}

	 // Builds option ids for a comment and shows them in a filter dialog; with no applicable
	 // option nothing opens. Pin and unpin need the feed's owner; delete needs the comment's
	 // senderName to equal the current user id.
	 void showItemOptions(Message2 comment){
		if (comment!=null){
			ArrayList<Integer> array=new ArrayList<>();

			if (!comment.isLocalChanged) {
				if (!fromDraft && comment.typeCode==1 && !comment.isSelected)
				{
					array.add(StringIds.replyOption);
				}
            }

            if (comment.lineCount!= 0 && !fromDraft)
				array.add((comment.typeCode==1?StringIds.viewRepliesOption:StringIds.viewCommentsOption));

            if (!comment.isLocalChanged) {
                if (!comment.isSelected)
                    array.add(StringIds.copyOption);
            }

            if (comment.typeCode==1 && !fromDraft && comment.subType>0){
				array.add(StringIds.viewLikesOption);
			}

			if (feed.memberId.equals(Engage.currentUserId)) {
				if (comment.isExpanded) {
					array.add(StringIds.unpinOption);
				}
                else {
					array.add(StringIds.pinOption);
				}
			}

			if (comment.senderName.equals(Engage.currentUserId)) {
				array.add(StringIds.deleteOption);
			}

			if (!array.isEmpty()) {
				// The dialog takes a plain int array.
				int[] options=new int[array.size()];
				for (int i=0;i<array.size();i++){
					options[i]=array.get(i);
				}
				actionDialog=UiUtils.showFilterDialog(options,  this, new FeedDetailsItemClickListener(this, comment));
				actionDialog.findViewById(ViewIds2.optionsListView)
						.setPadding(Utility.dpToPx(20, activityRef.get()), Utility.dpToPx(15, activityRef.get()), 0, Utility.dpToPx(15, activityRef.get()));
				actionDialog.show();
			}
		}
	}

	// Requests the feed again and disables the comment buttons until it is done
	private void acknowledgeFeedAgain() {
		// Same request as onLoadMore; the page number comes from getPageCount.
		commentPending = true;
		RequestUtility.fetchFeedComments((RequestProcessor) activityRef.get(), this.feed.feedId, getPageCount());
		rootView.findViewById(ViewIds2.commentPostButton).setOnClickListener(null);
		rootView.findViewById(ViewIds2.commentAttachButton).setOnClickListener(null);
	}

	// Acknowledges the feed for the signed-in user, as the link post does; the 343 response hides
	// the progress and reloads the feed.
	private void acknowledgeFeed() {
		// Offline taps do nothing and show nothing.
		if (Utility.isNetworkConnected2(activityRef.get())) {
			RequestUtility.acknowledgePost(activityRef.get(), feed.feedId, Engage.userId);
			if (toolbarManager != null) {
				toolbarManager.showProgress();
			}
		}
	}

	// Requests the next comment page, numbered by getPageCount, and detaches the post and attach
	// button listeners while the request runs; the code-131 reply sets commentPending back to
	// false.
	public final void onLoadMore() {
		commentPending = true;
		RequestUtility.fetchFeedComments((RequestProcessor) activityRef.get(), this.feed.feedId, getPageCount());
		rootView.findViewById(ViewIds2.commentPostButton).setOnClickListener(null);
		rootView.findViewById(ViewIds2.commentAttachButton).setOnClickListener(null);
	}

	private String currentFeedId;

	private ChatThread chatThread;

	private boolean hasUserTags = false;

	private final ArrayList<Attachment> attachmentsWithRepo = new ArrayList<Attachment>();

	private final ArrayList<Attachment>attachmentsWithoutRepo= new ArrayList<Attachment>();

	private String feedInfo;

	boolean eventHitting;

	// Long-press menu of a comment. Clears hasLinkedItems, collects this comment's links, then
	// adds string options by state. With a single option, links, attachments, delete and likes run
	// at once; any other single option, or several, opens the options dialog.
	void showCommentMenu(Message2 message, View view) {
		Vector<String> methods = new Vector<String>();
		cancelPendingLoad();

		hasLinkedItems = null;

		try {
			if(feed!=null && feed.comments != null && feed.comments.size()>0)
			{
				final String[] option;

				this.selectedComment = message;
				if(message!=null){
					feedTitle = message.senderName;
					commentId = message.commentId;

					TextView messageTextView = (TextView) view.findViewById(com.ms.engage.ViewIds2.commentText);
					URLSpan urls[] = messageTextView.getUrls();
					// collectLinks assigns hasLinkedItems only when the text has URLs, so it stays
					// null otherwise.
					collectLinks(urls);

					if(message.attachments!=null && message.attachments.size()>0)
					{
						hasUserTags = true;
					}
					else{
						hasUserTags = false;
					}

					if (!message.isLocalChanged && !fromDraft){
						if(message.typeCode == 1){
							if(!message.isSelected){
								methods.add(getString(com.ms.engage.StringIds.likeCommentOption));
							}
						}
						else{
							if(!hasUnread){
								methods.add(getString(com.ms.engage.StringIds.likeOption));
							}
						}
					}
					if(message.lineCount!=0 && !fromDraft){
						methods.add(message.typeCode == 1 ? getString(com.ms.engage.StringIds.commentLikesOption) : getString(com.ms.engage.StringIds.likesOption));
					}

					// Expand and collapse need the feed's memberId to equal Engage.attachUrl, a
					// typeCode 1 comment and a feed that is not a direct message.
					if (feed!=null && feed.memberId.equals(Engage.attachUrl) && message.typeCode == 1 && !fromDraft ) {
						if (message.isExpanded) {
							methods.add(getString(com.ms.engage.StringIds.collapseOption));
						}
						else {
							methods.add(getString(com.ms.engage.StringIds.expandOption));
						}
					}

					if (!message.isLocalChanged && !message.isSelected && !fromDraft)
					{

						if(message.typeCode == 1)
							methods.add(getString(com.ms.engage.StringIds.shareOption));
					}

					if(message.typeCode == 1 && !fromDraft && message.subType>0){
						methods.add(getString(com.ms.engage.StringIds.repliesOption));
					}


					if(!message.isMuted && message.senderName.equals(Engage.attachUrl)){
						methods.add(getString(com.ms.engage.StringIds.editOption));
					}

					// Reply is offered only on top-level items (parentId "-1") of enabled feeds
					// that are not direct messages.
					if(feed.enabled  && message.parentId.equals("-1") && !message.isMuted && !fromDraft){
						methods.add(getString(com.ms.engage.StringIds.reply));
					}

					if (hasLinkedItems != null && hasLinkedItems.size() > 0) {
						methods.add(getString(com.ms.engage.StringIds.openLinksOption)); // Open Links
					}

					if(hasUserTags){
						splitAttachments(message.attachments);
						if(attachmentsWithoutRepo.size()!=0)
							methods.add(getString(com.ms.engage.StringIds.attachmentsOption));
						if(attachmentsWithRepo.size()!=0)
							methods.add(getString(com.ms.engage.StringIds.repositoryAttachmentsOption));
					}

					if (!message.isMuted || fromDraft) {
						methods.add(getString(com.ms.engage.StringIds.copyOption));
					}

					if(feedTitle!=null && feedTitle.equals(Engage.attachUrl)){
						if(message.typeCode == 1)
							methods.add(getString(com.ms.engage.StringIds.deleteCommentOption));
						else
							methods.add(getString(com.ms.engage.StringIds.deleteOption));
					}

					if(!message.isLocalChanged && !fromDraft && message.typeCode == 1 && !message.isSelected){
						methods.remove(getString(com.ms.engage.StringIds.likeCommentOption));
					}

					option = methods.toArray(new String[methods.size()]);
					if(option.length>1)
					{
						showOptionsDialog(option);
					}
					else if(option.length==1)
					{
						if(getString(com.ms.engage.StringIds.openLinksOption).equals(option[0])){
							openLinks();
						}
						else if(getString(com.ms.engage.StringIds.attachmentsOption).equals(option[0])){
							// commentId must be numeric; otherwise parseLong throws and the catch
							// logs it.
							Long CommentId = Long.parseLong(commentId);
							showAttachments(feed.itemId,CommentId.longValue(),false);
						}
						else if(getString(com.ms.engage.StringIds.repositoryAttachmentsOption).equals(option[0])){
							Long CommentId = Long.parseLong(commentId);
							showAttachments(feed.itemId,CommentId.longValue(),true);
						}

						else if(getString(com.ms.engage.StringIds.deleteOption).equals(option[0])||getString(com.ms.engage.StringIds.deleteCommentOption).equals(option[0])){
							confirmDelete(message);
						}
						else if(getString(com.ms.engage.StringIds.likesOption).equals(option[0])||getString(com.ms.engage.StringIds.commentLikesOption).equals(option[0])){
							showLikeMembers(message);
						}
						else
							showOptionsDialog(option);
					}

				}
			}
		}catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// Keeps http links whole; for tel and mailto links keeps the text after the first ':', so
	// "tel:5551234" adds "5551234". An empty array leaves hasLinkedItems as it was.
	private void collectLinks(URLSpan[] urls) {
		if (urls.length > 0) {
			hasLinkedItems = new ArrayList<String>();

			for (URLSpan str : urls) {
				final String str_span = str.getURL();

				if(str_span.contains("http"))
					hasLinkedItems.add(str_span);
				else if(str_span.contains("tel") || str_span.contains("mailto"))
				{
					int semicolon =  str_span.indexOf(":");

					String phoneStr = str_span.substring(semicolon+1);
					hasLinkedItems.add(phoneStr);
				}
			}
		}
	}

	private void showOptionsDialog(final String[] methods) {

		AlertDialog.Builder builder2 = new AlertDialog.Builder(activityRef.get(), com.ms.engage.EngageResourceIdsPrimary.dialogTheme);
		builder2.setTitle(getString(com.ms.engage.StringIds.optionsTitle));
		// ActionMenuClickListener gets the same array to map the tapped index back to its label.
		builder2.setItems(methods, new ActionMenuClickListener(this,methods));
		AlertDialog alert = builder2.show();
		alert.setCanceledOnTouchOutside(true);
	}

	// The row refreshed is selectedComment's; for a reply liked through onChildClick that is the
	// parent comment.
	void likeComment(Message2 data) {
		RequestUtility.likeComment(data,(RequestProcessor) activityRef.get());
		if(adapter!=null)
			adapter.notifyItemChangedById(selectedComment.commentId);
	}

	// Replies also send their parent's id; top-level comments (parentId "-1") send none.
	void shareComment(Message2 msg, String feedId) {
		Intent intent = new Intent(activityRef.get(), ShareScreen.class);
		intent.putExtra("shareValue", 218);
		intent.putExtra("feedId", feedId);
		intent.putExtra("commentId", msg.commentId);

		if(!(msg.parentId.equalsIgnoreCase("-1")))
			intent.putExtra("parentCommentId", msg.parentId);

		intent.putExtra("data", msg.messageText);

		intent.putExtra("isComment", true);

		launchingActivity = true;
		startActivity(intent);
	}

	// Does nothing when ChatDataManager.contactsVector is null; otherwise clears it before the
	// member list opens, so old entries do not show.
	void showLikeMembers(Message2 data) {

		if(ChatDataManager.contactsVector!=null)
		{
			ChatDataManager.contactsVector.clear();
			Intent intent = new Intent(activityRef.get(), LikeMembersListView.class);
			intent.putExtra("commentId", data.commentId);
			intent.putExtra("feedId", feedId2);
			intent.putExtra("parentCommentId", data.parentId);
			intent.putExtra("from", data.typeCode==1 ? StringIds.likeCommentOption : 0);
			launchingActivity = true;
			activityRef.get().startActivity(intent);
		}
	}

	// More than one link opens a chooser whose index goes to openLink; a single link opens at
	// once.
	final void openLinks()
	{

		if(hasLinkedItems!=null)
		{
			if(hasLinkedItems.size()>1)
			{

				new AlertDialog.Builder(activityRef.get(), com.ms.engage.EngageResourceIdsPrimary.dialogTheme)
				.setTitle(getString(com.ms.engage.StringIds.linksTitle))
				.setItems(hasLinkedItems.toArray(new CharSequence[hasLinkedItems.size()]),new ItemIndexClickListener(this))
				.create().show();


			}
			else
			{
				openLink(0);
			}
		}

	}

	void openLink(int whichLink)
	{

		if(hasLinkedItems!=null && hasLinkedItems.size()>0)
		{
			final String link = hasLinkedItems.get(whichLink);

			Intent myIntent = new Intent(activityRef.get(), LinkShare.class);
			myIntent.putExtra("link", link);
			launchingActivity = true;
			startActivity(myIntent);
		}
	}

	// Builds the question from the item kind: a reply when parentId is not "-1", a comment when
	// typeCode is 1, otherwise a post. Both buttons carry the message as tag, and onClick's OK
	// branch casts that tag to Message2 to delete it.
	void confirmDelete(Message2 message){
		String string = getString(StringIds.deleteConfirmation);

		if(!(message.parentId.equals("-1")))
		{
			string = string + " " + getString(StringIds.reply).toLowerCase() + "?";
		}
		else if(message.typeCode == 1){
			string = string +" "+ getString(StringIds.comment).toLowerCase() + "?";
		}
		else
			string = string +" "+ getString(StringIds.post) + "?";

		deleteDialog = UiUtils.createTextDialog((Activity) activityRef.get(), null,getString(StringIds.deleteTitle),string);
		deleteDialog.setTitle(StringIds.deleteTitle);
		deleteDialog.findViewById(com.ms.engage.ViewIds2.dialogOkButton).setTag(message);
		deleteDialog.findViewById(com.ms.engage.ViewIds2.dialogCancelButton).setTag(message);
		// onClick tells the buttons apart by dialogOkButton and dialogCancelButton
		deleteDialog.findViewById(com.ms.engage.ViewIds2.dialogOkButton).setOnClickListener((View.OnClickListener) activityRef.get());
		deleteDialog.findViewById(com.ms.engage.ViewIds2.dialogCancelButton).setOnClickListener((View.OnClickListener) activityRef.get());
		deleteDialog.setCancelable(true);
		deleteDialog.show();

	}

	// Shows comments or, for polls, the vote chart. For other types the shared comments vector is
	// refilled and a new adapter built on each call. A poll with four mentions and an empty first
	// one charts only the last three; the last branch covers a null list on a non-poll.
	void showComments(Vector<Message2> comments) {
		try {
			if((feed.viewType == null || !feed.viewType.equalsIgnoreCase("O")) && comments!=null)
			{
				this.comments.clear();
				this.comments.addAll(comments);

				if(recyclerView ==null)
				{
				    recyclerView = (EmptyRecyclerView)findViewById(com.ms.engage.ViewIds2.commentsList);
					recyclerView.setVisibility(View.VISIBLE);
					recyclerView.setNestedScrollingEnabled(false);

					LinearLayoutManager lManager = new LinearLayoutManager(this);
					lManager.setItemPrefetchEnabled(true);
					recyclerView.setLayoutManager(lManager);
					lManager.setAutoMeasureEnabled(true);


					recyclerView.setPlayerSelector(PlayerSelector.DEFAULT);
				}

				adapter = new FeedListAdapter2(activityRef.get(), activityRef.get(), activityRef.get(), this.comments,activityRef2,isNotClosed(), activityRef.get());
				adapter.setStreamId(feed.feedId);
				adapter.setShowExtras(hasUnread);

				updateListState();

				recyclerView.setAdapter(adapter);
				recyclerView.setCacheManager(adapter);
				findViewById(com.ms.engage.ViewIds2.chatRootView).getParent().requestDisallowInterceptTouchEvent(true);
			}
			else if("O".equalsIgnoreCase(feed.viewType))
			{
				findViewById(com.ms.engage.ViewIds2.commentsSection).setVisibility(View.GONE);
				if(feed.mentions.size()==4 && feed.mentions.get(0).isEmpty()){
					ArrayList<String> newMentions = new ArrayList<String>();
					newMentions.addAll(feed.mentions);
					newMentions.remove(0);
					setupChart(newMentions);
				}
				else
					setupChart(feed.mentions);
			}
			else
			{
				findViewById(com.ms.engage.ViewIds2.commentsSection).setVisibility(View.GONE);
				setupChart(feed.mentions);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	// Shows the paging row only when loadMoreView is visible and commentIndex is -1 or at least
	// 20, as a footer in NTO mode and a load-more row otherwise; commentIndex 12 hides both.
	private void updateListState() {
		if(rootView.findViewById(com.ms.engage.ViewIds2.loadMoreView).getVisibility()==View.VISIBLE && (commentIndex>=20||commentIndex==-1))
		{
			if (Engage.engageMode.equalsIgnoreCase("NTO") )
				adapter.setShowFooter(true);
			else
				adapter.setShowLoadMore(true);
		}
		else
		{
			adapter.setShowLoadMore(false);
			adapter.setShowFooter(false);
		}
		
	}

	// Acts on a reply only when the group exists and has more replies than childPosition;
	// returning false lets the list's default handling go on.
	@Override
	public boolean onChildClick(ExpandableListView parent, final View view, int groupPosition, int childPosition,
								long id) {

		if(groupPosition!=-1 && feed.comments.get(groupPosition).replies.size()>childPosition)
		{
			this.selectedComment = feed.comments.get(groupPosition);
			if(view.getId() == com.ms.engage.ViewIds2.likeButton)
			{
				if(feedId2!=null && selectedComment.replies!=null &&selectedComment.replies.size()>0)
				{
					Message2 data2 = selectedComment.replies.get(childPosition);
					if(!data2.isLocalChanged)
						likeComment(data2);
				}

			}
			else if(view.getId() == com.ms.engage.ViewIds2.shareButton)
			{
				if(feedId2!=null && selectedComment.replies!=null && selectedComment.replies.size()>0)
					shareComment(selectedComment.replies.get(childPosition), feedId2);
			}
			else if(view.getId() == com.ms.engage.ViewIds2.deleteButton)
			{
				if(feedId2!=null && selectedComment.replies!=null && selectedComment.replies.size()>0)
					confirmDelete(selectedComment.replies.get(childPosition));
			}
		}
		return false;
	}

	// NTO mode acknowledges the post again; other modes request the comments again. Called when a
	// push for this feed arrives.
	public final void refreshFeedDetails() {

		if (Engage.engageMode.equalsIgnoreCase("NTO")){
			acknowledgeFeed();
		}
		else{
			acknowledgeFeedAgain();
		}

	}

	// Generated, unflagged posts hide attachments; otherwise the layout shows when the feed has
	// any.
	private void updateAttachmentsView(){
		if(rootView!=null){
			LinearLayout attachmentsLayout = (LinearLayout)rootView.findViewById(com.ms.engage.ViewIds2.attachmentsLayout);
			if (feed.generated && !feed.flagged) {
				attachmentsLayout.setVisibility(View.GONE);
			}
			else if(feed.attachments.size()>0){
				attachmentsLayout.setVisibility(View.VISIBLE);
				Utility.bindAttachments(attachmentsLayout, feed, (Activity) activityRef.get(), activityRef2, feed.feedId, null);
			}
			else{
				attachmentsLayout.setVisibility(View.GONE);
			}
		}
	}

	// Same image pattern as the large image in bindFeedDetails: placeholder first, then a Fresco
	// controller that reuses the old one and reports to ImageSetListener2; an empty list or empty
	// first URL hides the container.
	private void loadImagePreview(SimpleDraweeView image, final View relativeContainer, final ArrayList<String> imageUrls2){
		if(!imageUrls2.isEmpty() && !imageUrls2.get(0).isEmpty()){
			relativeContainer.setVisibility(View.VISIBLE);

			image.getHierarchy().setPlaceholderImage(com.ms.engage.ViewIds.imagePlaceholder);

			ControllerListener<ImageInfo> imageSetListener = new ImageSetListener2(FeedDetailsView.this,image);

			PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(imageUrls2.get(0))).setOldController(image.getController()).setAutoPlayAnimations(true);

			controller.setControllerListener(imageSetListener);

			AbstractDraweeController controller2 = controller.build();

			if(controller2!=null){
					image.setController(controller2);
				}

			image.setOnClickListener(new ItemsClickListener(FeedDetailsView.this,imageUrls2));

		}
		else
			relativeContainer.setVisibility(View.GONE);
	}

	final void openUrl(ArrayList imageUrls2)
	{
		// Only the first URL is opened.
		Utility.openImageViewer(activityRef.get(), (String)imageUrls2.get(0));
	}




	// Sets the aspect ratio from the decoded size, width over height, and lets the height follow;
	// with no comments the preview layout takes the image's current height.
	final void setImageAspectRatio(SimpleDraweeView image, @Nullable ImageInfo imageInfo){

		if(imageInfo!=null){
			image.setAspectRatio((float)imageInfo.getWidth()/(float)imageInfo.getHeight());
			image.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

			if(feed.comments.size()==0){
				rootView.findViewById(com.ms.engage.ViewIds2.imagePreviewLayout).getLayoutParams().height = image.getHeight();
			}
		}
	}

	// Puts each attachment in exactly one of the two lists, by whether it has a repository; both
	// lists are cleared first.
	private void splitAttachments(ArrayList<Attachment> attachments) {

		this.attachmentsWithRepo.clear();
		this.attachmentsWithoutRepo.clear();

		for (int i = 0; i < attachments.size(); i++) {
			if (attachments.get(i).repository != null) {
				attachmentsWithRepo.add(attachments.get(i));
			} else {
				attachmentsWithoutRepo.add(attachments.get(i));
			}
		}

		StringBuilder builder = new StringBuilder();
		builder.append(" AttachMents with Repo :: ")
				.append(attachmentsWithRepo.size()).append(" without Repo : ")
				.append(attachmentsWithoutRepo.size());
	}

	private boolean isSharingEnabled() {
		return feed.isEdited;
	}
    private final ArrayList<Integer> pendingIds;
    String rsvpStatus;
    
    // Central click dispatcher keyed by view id. Dialog buttons are checked first and return at
    // once, their tags deciding the action; link views, shares, likes, RSVP, reactions, the poll
    // vote and menu items follow.
    @Override
    public void onClick(final View v) {
        if(v.getId() == ViewIds2.dialogOkButton) {
            // For question feeds the dialog picks the comment type: OK posts with typeCode 1,
            // Cancel with 0.
            if(v.getTag() instanceof String && ((String)v.getTag()).equalsIgnoreCase("QuestionComment")){
                postComment(1);

            }else if(v.getTag() instanceof String && ((String)v.getTag()).equalsIgnoreCase("TAG_DELETE")){
            	DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deletingMessage),true, "1");
                try{
                	// Hides the feed locally before the delete request; errors from hiding are
                	// ignored, so the request is still sent.
                	FeedManager fm = FeedManager.getInstance();
         		   	fm.setFeedHidden(feed.itemId, true);
                }catch(Exception localException){}
                RequestUtility.deleteFeed(feed, activityRef.get());
            }else{
            	Message2 message = (Message2) v.getTag();
            	DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deletingMessage),true, "1");
            	
                // forceReload false keeps the delete from bringing a reload.
                forceReload = false;
                RequestUtility.deleteComment(message, activityRef.get(), feed.name);
            }
            if(deleteDialog != null){
            	deleteDialog.dismiss();
            }
            return;
        }
        
        if(v.getId() == ViewIds2.dialogCancelButton) {
            if(v.getTag() instanceof String && ((String)v.getTag()).equalsIgnoreCase("QuestionComment")){
                postComment(0);
            }
            if(deleteDialog != null){
            	deleteDialog.dismiss();
            }
            return;
        }
        
        if((v.getId() == ViewIds2.linkPreview) || (v.getId() == ViewIds2.linkPreviewTitle)) {
            if(activityRef == null || activityRef.get()==null)
                return;
            // Same https rule as in populateMessageList.
            String linkUrl = feed.mobileUrl != null && feed.mobileUrl.length() > 0 && feed.mobileUrl.contains("https://") ? feed.mobileUrl : "https://"+feed.mobileUrl;
            // TR links prefer folderName; links to the app's own host get the session cookie,
            // added with "&" when there is already a query and with "?" otherwise.
            if(feed.viewType.equals("TR")){
                StringBuilder mobileUrl = new StringBuilder();
                if(feed.folderName != null && !feed.folderName.isEmpty())
                    linkUrl = feed.folderName;
                mobileUrl.append(linkUrl);
                if (isAppHost(linkUrl))
                    mobileUrl.append(linkUrl.contains("?") ? "&" : "?").append(Utility.getSessionCookie());
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(mobileUrl.toString()));
                isNavigating  = true;
                startActivity(intent);
                
            }else if(feed.viewType.equals("I")) {
                if(canShowBanner) {
                    Intent showfeedDetail = new Intent(activityRef.get(),IdeaDetailView.class);
                    showfeedDetail.putExtra("id",feed.name);
                    isNavigating  = true;
                    startActivity(showfeedDetail);
                    overridePendingTransition(AttrIds.enterAnimation, 0);
                } else{
                    openWebView();
                }
            }else if(feed.viewType.equals("S")){
                if(canShowBanner) {
                    if(feed.mobileUrl == null)
                        linkUrl = feed.linkUrl;
                    Intent showfeedDetail = new Intent(activityRef.get(),IdeaCampaignDetailActivity.class);
                    showfeedDetail.putExtra("id",linkUrl.substring(linkUrl.lastIndexOf("/")+1,linkUrl.length()));
                    isNavigating  = true;
                    
                    startActivity(showfeedDetail);
                    overridePendingTransition(AttrIds.enterAnimation, 0);
                } else{
                    openWebView();
                }
            }else if (feed.viewType.equals("T")) {
                openTaskLink();
            }else{
                // Generated, unflagged posts are acknowledged instead of opened, using the id
                // after the last '/'; the link's listener is removed while the request runs and
                // the toolbar shows progress.
                if(!feed.flagged && feed.generated){
                    if(Utility.isNetworkConnected2(activityRef.get())){
                        RequestUtility.acknowledgePost(activityRef.get(), linkUrl.substring(linkUrl.lastIndexOf("/")+1,linkUrl.length()), Engage.currentUserId);
                        findViewById(ViewIds2.linkPreview).setOnClickListener(null);
                        if (toolbarManager!=null) {
                            toolbarManager.showProgress();
                        }
                    }
                }else{
                    Intent i = new Intent(activityRef.get(), NewReaderPostDetailActivity.class);
                    if(feed.mobileUrl == null)
                        linkUrl = feed.linkUrl;
                    i.putExtra("url",linkUrl);
                    i.putExtra("feed_id", feed.name);
                    i.putExtra("id",linkUrl.substring(linkUrl.lastIndexOf("/")+1,linkUrl.length()));
                    i.putExtra("projectID", feed.channelId);
                    i.putExtra("post_type", feed.viewType);
                    String head = feed.reactionCode == null ? "" : feed.reactionCode;
                    i.putExtra("headertitle", head);
                    i.putExtra("showHeaderBar", true);
                    isNavigating  = true;
                    startActivity(i);
                    overridePendingTransition(AttrIds.enterAnimation, 0);
                }
            }
            
            return;
        }if(v.getId() == ViewIds2.webLinkView) {
            Intent i = new Intent(activityRef.get(), BaseWebView.class);
            i.putExtra("url",feed.linkUrl);
            String head = feed.reactionCode == null ? "" : feed.reactionCode;
            i.putExtra("headertitle", head);
            i.putExtra("showHeaderBar", true);
            isNavigating  = true;
            startActivity(i);
            overridePendingTransition(AttrIds.enterAnimation, 0);
            return;
        }
        if(v.getId() == ViewIds2.linkLayout) {
            TextView tv = (TextView)v.findViewById(ViewIds2.linkText);
            URLSpan[] spans = tv.getUrls();
            
            if(spans.length>0) {
                collectLinks(spans);
                openLinks();
            }
        }else if(v.getId() == ViewIds2.attachmentView) {
            showAttachments(feed.itemId,-1L,false);
        }else if(v.getId() == ViewIds2.shareButton) { /** Share */
            // The tag carries the share mode; only the share string id opens ShareScreen.
            int shareMode = Utility.getViewTagInt(v);
            if(shareMode == StringIds.share){ //Share to screen
                Intent i = new Intent(activityRef.get(), ShareScreen.class);
                i.putExtra("shareValue",207);
                i.putExtra("feedId", feedId2);
                isNavigating  = true;
                
                startActivity(i);
            }
        }else if((v.getId() == ViewIds2.likeCount) || (v.getId() == ViewIds2.likeCountText)) { /** Like */
            // The shared contact lists are cleared before the member list opens, so it starts
            // empty.
            ChatDataManager.contactsVector.clear();
            ChatDataManager.contactsByLetter.clear();
            Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
            i.putExtra("feedId",feedId2);
            isNavigating  = true;
            startActivityForResult(i, 4);
        }else if(v.getId()==ViewIds2.visibilityView){ /** Edit Visibility list */
            showVisibilityDialog();
        }else if(v.getId()==ViewIds2.rsvpButton){//RSVP Dialog
            commentDialog = UiUtils.showRsvpDialog(activityRef.get(), activityRef.get(), feed);
            commentDialog.show();
        }else if(v.getId()==ViewIds2.addToCalendarButton){//Add event to device calendar
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", feed.expiryTime);
            intent.putExtra("eventLocation",feed.extraLabel);
            intent.putExtra("description",feed.displayName);
            // Missing times fall back to now.
            intent.putExtra("beginTime", feed.expiryStart != null ? Long.parseLong(feed.expiryStart) : System.currentTimeMillis());
            intent.putExtra("endTime", feed.expiryDate != null ? Long.parseLong(feed.expiryDate) : System.currentTimeMillis());
            isNavigating  = true;
            startActivity(intent);
            
        }else if(v.getId()==ViewIds2.rsvpCancelButton){//Dismiss Dialog
            // commentDialog must be the RSVP dialog opened by the branch above.
            commentDialog.dismiss();
            
        }else if(v.getId()==ViewIds2.acknowledgeButton || v.getId()==ViewIds2.acknowledgeLayout){
            acknowledgeFeed();
            
        }else if(v.getId()==ViewIds2.reactionButton){
            // Feeds of typeIndex 4, or already notified, publish an "ALL" reaction at once unless
            // isEdited; typeIndex 3 does the same when not edited; other feeds open the reaction
            // popup.
            if(feed.typeIndex!=4 && !feed.notified){
                if(feed.typeIndex!=3){
                    popupDialog = UiUtils.showReactionDialog(feed, v, pendingAction, 40, activityRef.get(), activityRef.get());
                    popupDialog.show();
                }else if(!feed.isEdited){
                    pendingFeedId = feed.name;
                    String action = "ALL";
                    publishFeed(feed, action);
                    updateStatusIcons(feed.viewType);
                }
            }else{
                if(feed.isEdited){
                    return;
                }
                pendingFeedId = feed.name;
                String action = "ALL";
                publishFeed(feed, action);
                updateStatusIcons(feed.viewType);
            }
            
        }else if (v.getId() == ViewIds2.postShareButton || v.getId() == ViewIds2.postShareIcon){
            // Shares with the typed comment text, then clears the input; direct messages use
            // shareValue 224 and wait for a result, others use 207.
            if(fromDraft){
                Intent i = new Intent(activityRef.get(), ShareScreen.class);
                i.putExtra("feedId", feedId2);
                i.putExtra("data", UiUtils.toPlainMentionText(commentInput.getText()));
                i.putExtra("shareValue",224);
                isNavigating  = true;
                
                startActivityForResult(i,52);
                commentInput.setText("");
            }else{
                Intent i = new Intent(activityRef.get(), ShareScreen.class);
                i.putExtra("feedId", feedId2);
                i.putExtra("data", UiUtils.toPlainMentionText(commentInput.getText()));
                i.putExtra("shareValue",207);
                isNavigating  = true;
                
                startActivity(i);
                commentInput.setText("");
            }
            
        }else if((v.getId() == ViewIds2.postButton)) { /** Comment */
            Utility.hideKeyboard(activityRef.get());
            // Question feeds ask which kind of comment to post; others post a plain one with
            // typeCode 0.
            if(feed.viewType != null && feed.viewType.equals("Q")) {
                deleteDialog = UiUtils.createTextDialogRes(activityRef.get(), null, StringIds.questionCommentTitle, StringIds.questionCommentMessage);
                deleteDialog.setCancelable(true);
                // onClick tells the buttons apart by dialogOkButton and dialogCancelButton
                deleteDialog.findViewById(ViewIds2.dialogOkButton).setOnClickListener(activityRef.get());
                deleteDialog.findViewById(ViewIds2.dialogCancelButton).setOnClickListener(activityRef.get());
                
                deleteDialog.findViewById(ViewIds2.dialogOkButton).setTag("QuestionComment");
                ((TextView) deleteDialog.findViewById(ViewIds2.dialogOkButton)).setText(StringIds.questionOptionPositive);
                
                deleteDialog.findViewById(ViewIds2.dialogCancelButton).setTag("QuestionComment");
                ((TextView) deleteDialog.findViewById(ViewIds2.dialogCancelButton)).setText(StringIds.questionOptionNegative);
                
                deleteDialog.show();
            }else {
                postComment(0); 
            }
        }else if((v.getId() == ViewIds2.backButton) || (v.getId() == ViewIds2.backIcon)) {
            isNavigating  = true;
            finish();
        }else if(v.getId() == ViewIds2.menuItem){
            // Menu items carry their string id in the tag. The feature item flips rsvpStatus
            // between "R" and "N" before syncFeedSelection.
            int whichItem = Utility.getViewTagInt(v);
            if(whichItem == MenuItemIds.feature){
                if(!feed.isFeatured) {
                    rsvpStatus = "R";
                }
                else
                    rsvpStatus = "N";
                syncFeedSelection();
            }else if(whichItem == MenuItemIds.reload){
                loadFeedData();
            }else if(whichItem == MenuItemIds.share){
                shareFeedToScreen();
            }else if(whichItem == MenuItemIds.moveToTop){ /** Move to Top */
                moveFeedToTop();
            }else if(whichItem == MenuItemIds.more){
                if(feed != null){
                   showFeedMenu();
                }
            }
        }else if(v.getId() == ViewIds2.senderLayout && !fromReadOnlyView){
            String senderId = feed.senderId;
            if(feed.typeIndex != 18){
                Intent profileIntent = null;
                ChatDataManager.getInstance();
                ChatDataManager.refresh();
                if(senderId.equals(Engage.currentUserId)){
                    if(!Engage.disableProfileView)
                        profileIntent = new Intent(activityRef.get(), SelfProfileView.class);
                }else if(!Engage.disableProfileView){
                    profileIntent = new Intent(activityRef.get(), ColleagueProfileView.class);
                }
                if(profileIntent != null){
                    profileIntent.putExtra("FROM_LINK", false);
                    profileIntent.putExtra("felixId", senderId);
                    profileIntent.putExtra("following", "");
                    profileIntent.putExtra("currentTabNumber", 1);
                    isNavigating  = true;
                    startActivity(profileIntent);
                }
            }
        }else if(v.getId() == ViewIds2.reacknowledgeButton){
            acknowledgeFeedAgain();
        }else if(v.getId()==ViewIds2.voteButton || v.getId()==R.id.submit_button){ /** Vote */
            // Offline taps do nothing.
            if(Utility.isNetworkConnected2(activityRef.get()))
                submitPollOption();
        }else if(v.getId()==ViewIds2.reachMessagesButton) {/** Reach Messages */
            if(Utility.isNetworkConnected2(activityRef.get())) {
                AlertDialog.Builder db = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.dialogTheme);
                db.setCancelable(true);
                
                db.setTitle(getString(StringIds.reachDialogTitle));
                db.setMessage(getString(StringIds.reachDialogMessage));
                db.setPositiveButton(getString(StringIds.reachDialogPositive), new DismissAndRefreshListener(this));
                db.setNegativeButton(getString(StringIds.reachDialogNegative), new ClearCheckDismissListener(this));
                db.show();
            }
        }else if(v.getId() == ViewIds2.confirmActionButton){
            // The tag text picks which confirmation title and message show.
            String message = (String) v.getTag();
            if(Utility.isNetworkConnected2(activityRef.get())) {
                if(message.equals(getString(StringIds.primaryAction))) {
                    showConfirmDialog(getString(StringIds.primaryAction),getString(StringIds.primaryActionMessage),message);
                }else {
                    showConfirmDialog(getString(StringIds.secondaryAction),getString(StringIds.secondaryActionMessage),message);
                }
            }
        }
        /********************** Reaction **************************/
        else if(v.getId()==ViewIds2.likeReactionCount){
            // A Message2 tag means the count belongs to a comment and opens that comment's
            // reactors by item.name; without a tag the feed's reactors open.
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Like");
            } else
                showLikeMembers(feedId2,"Like");
        }else if (v.getId()==ViewIds2.superLikeReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"SuperLike");
            } else
                showLikeMembers(feedId2,"SuperLike");
        }else if (v.getId()==ViewIds2.hahaReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Haha");
            } else
                showLikeMembers(feedId2,"Haha");
        }else if (v.getId()==ViewIds2.yayReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Yay");
            } else
                showLikeMembers(feedId2,"Yay");
        }else if (v.getId()==ViewIds2.wowReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Wow");
            } else
                showLikeMembers(feedId2,"Wow");
        }else if (v.getId()==ViewIds2.sadReactionCount){
            if(v.getTag() != null) {
                Message2 item = (Message2) v.getTag();
                showCommentLikeMembers(item.name,"Sad");
            } else
                showLikeMembers(feedId2,"Sad");
        }else if(v.getId()==ViewIds2.likeReaction){
            applyReaction(v,"Like");
        }else if(v.getId()==ViewIds2.superLikeReaction){
            applyReaction(v,"SuperLike");
        }else if(v.getId()==ViewIds2.hahaReaction){
            applyReaction(v,"Haha");
        }else if(v.getId()==ViewIds2.yayReaction){
            applyReaction(v,"Yay");
        }else if(v.getId()==ViewIds2.wowReaction){
            applyReaction(v,"Wow");
        }else if(v.getId()==ViewIds2.sadReaction){
            applyReaction(v,"Sad");
        }/******************************************************************/
        else if (v.getId()==ViewIds2.allReactionsView){
            showAllReactions();
        }else if (v.getId()==ViewIds2.campaignLink){
            String id = (String) v.getTag();
            Intent i = new Intent(activityRef.get(), IdeaCampaignDetailActivity.class);
            i.putExtra("id",id);
            isNavigating  = true;
            
            startActivity(i);
            overridePendingTransition(AttrIds.enterAnimation, 0);
            
        }else if(v.getId()==ViewIds2.rsvpSubmitButton){
            // The checked radio maps to 0 accepted, 1 maybe, 2 declined; with none checked nothing
            // is sent. The dialog is dismissed first, but its views can still be read.
            if(commentDialog != null) {
                commentDialog.dismiss();
                RadioGroup leave_rgroup = (RadioGroup)commentDialog.findViewById(ViewIds2.rsvpRadioGroup);
                if(leave_rgroup.getCheckedRadioButtonId() == ViewIds2.rsvpAccept) { /** Accepted */
                    setRsvpStatus(0);
                }else if(leave_rgroup.getCheckedRadioButtonId() == ViewIds2.rsvpMaybe) { /**Maybe */
                    setRsvpStatus(1);
                }else if(leave_rgroup.getCheckedRadioButtonId() == ViewIds2.rsvpDecline) { /** Rejected */
                    setRsvpStatus(2);
                }
            }
        }
    }
    
    // Only direct messages found in FeedManager's map move: they are marked new, marked on the
    // server and put first in the section list.
    final void moveFeedToTop() {
        boolean isOpenFromProjectOrChannel = FeedManager.getFeedMap().containsKey(feedId2);
        
        if(isOpenFromProjectOrChannel && fromDraft){
            if(feed != null)
                feed.markedNew = true;
            RequestUtility.markFeedNew(feedId2,activityRef.get(), activityRef.get());
            FeedManager.sectionFeeds.add(0, feed);
            populateNotificationList();
        }
    }
    // The tapped reaction carries a map tag with the feed or the comment and "do" or "undo". Feed
    // reactions refresh the quick-action icons; comment reactions cancel any running refresh and
    // redraw the list. popupDialog must be the open reaction popup.
    private void applyReaction(View v,String type) {
        HashMap<String,Object> map = (HashMap<String,Object>) v.getTag();
        MessageItem reactedFeed = (MessageItem) map.get("feed");
        String action = (String) map.get("type");
        Message2 comment = (Message2) map.get("comment");
        popupDialog.dismiss();
        if(action.equalsIgnoreCase("do")) {
            if(reactedFeed!=null)
                publishFeed(reactedFeed, type);
            else
                RequestUtility.reactToComment(comment, activityRef.get(), type);
        }else if(action.equalsIgnoreCase("undo")) {
            if(reactedFeed!=null)
                RequestUtility.unlikeFeed(reactedFeed, activityRef.get(), type);
            else
                RequestUtility.unlikeComment(comment, activityRef.get(),type);
        }
        if(reactedFeed!=null)
            updateStatusIcons(reactedFeed.viewType);
        else {
            if(adapter!=null){
                cancelPendingLoad();
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    // Clears the shared contact lists, then opens the member list for the feed and reaction type;
    // request code 4 makes onActivityResult refresh the toolbar and the assignee row.
    private void showLikeMembers(final String feedId, final String type) {
        /** Clearing old data held in ChatDataManager */
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
        i.putExtra("feedId",feedId);
        i.putExtra("type",type);
        i.putExtra("from", 1);
        isNavigating  = true;
        
        startActivityForResult(i, 4);
    }
    
    private void showCommentLikeMembers(final String commentId, final String type) {
        /** Clearing old data held in ChatDataManager */
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
        i.putExtra("feedId",feedId2);
        i.putExtra("commentId",commentId);
        i.putExtra("type",type);
        i.putExtra("from", 1);
        isNavigating  = true;
        
        startActivityForResult(i, 4);
    }
    
    // Same as the direct-message branch of the share button in onClick.
    void shareFeed(){
        Intent i = new Intent(activityRef.get(), ShareScreen.class);
        i.putExtra("feedId", feedId2);
        i.putExtra("data", UiUtils.toPlainMentionText(commentInput.getText()));
        i.putExtra("shareValue", 224);
        isNavigating  = true;
        
        startActivityForResult(i, 52);
        commentInput.setText("");
    }
    
    final void showAllReactions() {
        Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
        i.putExtra("feedId", feedId2);
        i.putExtra("isDirectMessage", fromDraft);
        i.putExtra("isReadOnlyView", fromReadOnlyView);
        isNavigating  = true;
        
        startActivityForResult(i, 4);
    }
    
    // OK goes to ConfirmClickListener with the chosen action text; Cancel only dismisses the
    // dialog.
    private void showConfirmDialog(String title,String message,final String choice) {
        Dialog dia = UiUtils.createTextDialog(activityRef.get(), null, title,message);
        dia.setCancelable(true);
        
        dia.setTitle(title);
        
        dia.findViewById(ViewIds2.dialogOkButton).setOnClickListener(new ConfirmClickListener(this, dia, choice));
        
        dia.findViewById(ViewIds2.dialogCancelButton).setOnClickListener(new DismissDialogClickListener6(this, dia));
        
        dia.show();
    }
    // Same dialog as the question branch of onClick, except that the activity is handed to
    // createTextDialogRes instead of being set on each button.
    private void showQuestionDialog() {
        deleteDialog = UiUtils.createTextDialogRes(activityRef.get(), activityRef.get(), StringIds.questionCommentTitle, StringIds.questionCommentMessage);
        deleteDialog.setCancelable(true);
        
        deleteDialog.findViewById(ViewIds2.dialogOkButton).setTag("QuestionComment");
        ((TextView) deleteDialog.findViewById(ViewIds2.dialogOkButton)).setText(StringIds.questionOptionPositive);
        
        deleteDialog.findViewById(ViewIds2.dialogCancelButton).setTag("QuestionComment");
        ((TextView) deleteDialog.findViewById(ViewIds2.dialogCancelButton)).setText(StringIds.questionOptionNegative);
        
        deleteDialog.show();
    }

    // showFeedMenu overwrites position 5 with the mark or unmark featured label, so
    // menuMarkFeatured has to stay at index 5 of this list.
    private static final int[] DEFAULT_MENU = {StringIds.menuFlag, StringIds.menuFeedOption, StringIds.menuOpenLink, StringIds.menuCreateTask, StringIds.menuPendingAction, StringIds.menuMarkFeatured, StringIds.menuCopy, StringIds.menuDelete, StringIds.menuSupport};
    Dialog dialog;
    MentionMultiAutoCompleteTextView commentEditText;
    RelativeLayout containerLayout;
    private final ArrayList<Integer> menuItems;

    // Posts the comment typed in the bar. The local copy shows at once: in NTO order it goes
    // first, or second when the current first comment is pinned (isExpanded); otherwise it is
    // appended.
    private void postComment(int typeCode) {
        String comment = UiUtils.toPlainMentionText(commentEditText.getText());
        new RequestFactory();
        // Pre-decrementing the shared counter gives each locally created comment an id one below
        // the previous one, so two pending comments never share an id.
        // the comment shows under the user's name (feedId) until the server's answer replaces it
        Message2 createRequest = RequestFactory.createRequest(String.valueOf(--PrefKeys.tempCommentId), comment, Engage.myName, "Android", String.valueOf(System.currentTimeMillis()), Engage.userId, getCurrentUserId());
        this.forceReload = true;
        createRequest.typeCode = typeCode;
        if (typeCode == 1) {
            // typeCode 1 comments also get a formatted label for display.
            createRequest.formattedBody = UiUtils.buildCommentLabel(createRequest, createRequest.senderName, createRequest.feedId);
        }
        if (Engage.commentSortOrder.equalsIgnoreCase("NTO")) {
            if (this.feed.comments.isEmpty() || !this.feed.comments.get(0).isExpanded) {
                this.feed.comments.add(0, createRequest);
            } else {
                this.feed.comments.add(1, createRequest);
            }
        } else {
            this.feed.comments.add(createRequest);
        }
        showComments(this.feed.comments);
        RequestUtility.postComment("[]", comment, this.feed.feedId, createRequest, this.activityRef.get());
        // Question feeds switch the hint and button to their follow-up wording after posting.
        if (this.feed.viewType == null || !this.feed.viewType.equalsIgnoreCase("Q")) {
            this.commentEditText.setText("");
        } else {
            this.commentEditText.setHint(StringIds.questionCommentHint);
            this.commentEditText.setText("");
            this.actionButton.setText(StringIds.questionActionLabel);
        }
        this.feed.state2.selected = UiUtils.isVisibleItem(this.feed);
    }

    // Returns "" when there is no current user or the user has no id.
    private static String getCurrentUserId() {
        return (Engage.currentUser == null || Engage.currentUser.id == null) ? "" : Engage.currentUser.id;
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setCancelable(true);
        builder.setTitle(getString(StringIds.confirmTitle));
        builder.setMessage(getString(StringIds.confirmMessage));
        builder.setPositiveButton(getString(StringIds.confirmPositive), new DismissAndRefreshListener(this));
        builder.setNegativeButton(getString(StringIds.confirmNegative), new ClearCheckDismissListener(this));
        builder.show();
    }

    // 17 is Gravity.CENTER, used for the message and the title; the title lookup uses the
    // platform's internal alertTitle id and is skipped when not found.
    private void styleDialogMessage(AlertDialog alertDialog) {
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setGravity(17);
        textView.setTextSize(16.0f);
        TextView textView2 = (TextView) alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        if (textView2 != null) {
            textView2.setGravity(17);
        }
        alertDialog.setCanceledOnTouchOutside(true);
    }

    // Withdraws a poll vote on the cached feed: scans for the first comment whose senderName
    // equals Engage.userId, lowers the count of each option id in its comma-separated owner field
    // ("0,2" lowers options 0 and 2 by one), deletes the comment on the server, clears owner and
    // body, then redraws the poll.
    private void clearPollVote() {
        FeedManager.getInstance();
        MessageItem findFeed = FeedManager.findFeed(this.feed.feedId);
        Message2 message2 = null;
        if (findFeed != null) {
            KeyedVector<Message2> commentsList = findFeed.comments;
            int size = commentsList.size();
            int i = 0;
            while (true) {
                if (i < size) {
                    message2 = commentsList.get(i);
                    if (message2.senderName.equalsIgnoreCase(Engage.userId)) {
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (message2 != null) {
                Vector splitBy = Utility.splitBy(message2.owner != null ? message2.owner : "", ",");
                for (int i2 = 0; i2 < splitBy.size(); i2++) {
                    String str = "";
                    if (!(str + splitBy.get(i2)).isEmpty()) {
                        int parseInt = Integer.parseInt(str + splitBy.get(i2));
                        if (findFeed.voteCounts.get(parseInt) != null) {
                            findFeed.voteCounts.put(parseInt, findFeed.voteCounts.get(parseInt).intValue() - 1);
                        }
                    }
                }
                RequestUtility.deleteComment(message2, (RequestProcessor) this.activityRef.get(), findFeed.feedId);
                message2.owner = "";
                findFeed.body = null;
            }
            updatePollStatus(this.feed.viewType);
            showComments(this.feed.comments);
        }
    }

    // Sends a vote. Single choice: the checked radio id is the option index; a cached feed first
    // asks for a comment in a dialog, others vote at once with none. Multiple choice: checked
    // child positions are joined, "0,2," becoming "0,2" once the trailing comma is cut. No
    // selection shows a toast.
    private void submitPollOption() {
        String str = "";
        RadioGroup radioGroup = this.filterGroup;
        if (radioGroup != null) {
            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId != -1) {
                String trim = ((RadioButton) this.rootView.findViewById(checkedRadioButtonId)).getText().toString().trim();
                if (this.feed.cached) {
                    String valueOf = String.valueOf(checkedRadioButtonId);
                    this.dialog = new AppCompatDialog(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
                    Dialog dialog2 = this.dialog;
                    String string = getString(StringIds.pollCommentTitle);
                    dialog2.setContentView(ResourceIds.pollCommentDialog);
                    // 8 and 0 are View.GONE and View.VISIBLE.
                    this.dialog.findViewById(ViewIds2.pollDialogHeader).setVisibility(8);
                    this.dialog.findViewById(ViewIds2.pollDialogOptionText).setVisibility(0);
                    this.dialog.findViewById(ViewIds2.pollDialogCommentBox).setVisibility(0);
                    this.dialog.setTitle(string);
                    EditText editText = (EditText) this.dialog.findViewById(ViewIds2.pollDialogInput);
                    editText.setHint(getString(StringIds.pollCommentHint));
                    ((TextView) this.dialog.findViewById(ViewIds2.pollDialogOptionText)).setText(String.format(getString(StringIds.pollOptionFormat), trim));
                    editText.setFocusable(true);
                    // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the dialog.
                    this.dialog.getWindow().setSoftInputMode(5);
                    Button button = (Button) this.dialog.findViewById(ViewIds2.pollDialogSubmit);
                    button.setText(StringIds.pollCommentSubmit);
                    Button button2 = (Button) this.dialog.findViewById(ViewIds2.pollDialogCancel);
                    button.setOnClickListener(new PollCommentSubmitListener(this, editText, valueOf));
                    button2.setOnClickListener(new CancelInputListener(this, editText));
                    this.dialog.show();
                    return;
                }
                postComment(String.valueOf(checkedRadioButtonId), str, this.feed);
            } else {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activityRef.get(), getString(StringIds.selectPollOption), 0).show();
            }
        } else if (this.bottomLayout != null) {
            int childCount2 = this.bottomLayout.getChildCount();
            for (int i2 = 0; i2 < childCount2; i2++) {
                if (((CheckBox) this.bottomLayout.getChildAt(i2)).isChecked()) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(str);
                    sb2.append(i2);
                    sb2.append(",");
                    str = sb2.toString();
                }
            }
            if (!str.isEmpty()) {
                postComment(str.substring(0, str.length() - 1), "", this.feed);
            } else {
                Toast.makeText(this.activityRef.get(), getString(StringIds.selectPollOption), 0).show();
            }
        }
    }

    // Same list as the direct-message branch of showFeedMenu before its adjustments.
    private void buildGroupMenuItems() {
        this.menuItems.clear();
        this.menuItems.add(Integer.valueOf(StringIds.menuPendingAction));
        this.menuItems.add(Integer.valueOf(StringIds.menuThreadOption));
        if (this.hasUnread) {
            this.menuItems.add(Integer.valueOf(StringIds.menuUnmute));
        }
        this.menuItems.add(Integer.valueOf(StringIds.menuLink));
        if (this.hasUnread && !this.feed.markedNew) {
            this.menuItems.add(Integer.valueOf(StringIds.menuMarkNew));
        }
        this.menuItems.add(Integer.valueOf(StringIds.menuFeaturedOption));
        this.menuItems.add(Integer.valueOf(StringIds.menuCopy));
        if (this.hasUnread) {
            this.menuItems.add(Integer.valueOf(StringIds.menuPin));
        }
        this.menuItems.add(Integer.valueOf(StringIds.menuDelete));
    }

    private void buildReadOnlyMenuItems() {
        this.menuItems.clear();
        for (int valueOf : DEFAULT_MENU) {
            this.menuItems.add(Integer.valueOf(valueOf));
        }
    }

    // Builds and shows the feed's overflow menu. Direct messages start from a fixed list; other
    // feeds start from DEFAULT_MENU and drop entries the user cannot use. The final ids go to a
    // list popup anchored at the top right.
    private void showFeedMenu() {
        boolean isOwner = Utility.isOwnerOrModerator(this.feed);
        boolean isEditable = Utility.isEditable(this.feed);
        boolean isPendingMessage = Utility.isPendingMessage(this.feed, this.activityRef.get());
        boolean isSupportedMessage = Utility.isSupportedMessage(this.feed, (Context) this.activityRef.get());
        if (this.fromDraft) {
            this.menuItems.clear();
            this.menuItems.add(Integer.valueOf(StringIds.menuPendingAction));
            this.menuItems.add(Integer.valueOf(StringIds.menuThreadOption));
            if (this.hasUnread) {
                this.menuItems.add(Integer.valueOf(StringIds.menuUnmute));
            }
            this.menuItems.add(Integer.valueOf(StringIds.menuLink));
            if (this.hasUnread && !this.feed.markedNew) {
                this.menuItems.add(Integer.valueOf(StringIds.menuMarkNew));
            }
            this.menuItems.add(Integer.valueOf(StringIds.menuFeaturedOption));
            this.menuItems.add(Integer.valueOf(StringIds.menuCopy));
            if (this.hasUnread) {
                this.menuItems.add(Integer.valueOf(StringIds.menuPin));
            }
            this.menuItems.add(Integer.valueOf(StringIds.menuDelete));
            // Positions depend on hasUnread and markedNew. With hasUnread true and markedNew false
            // the list is pending, thread, unmute, link, mark-new, featured, copy, pin, delete, so
            // pin sits at 7; with markedNew true mark-new is missing and pin sits at 6. Index 2 is
            // unmute, swapped for mute when the thread is not muted.
            if (this.hasUnread) {
                this.chatThread = (ChatThread) this.feed;
                int pinText = this.chatThread.pinned2 ? StringIds.menuUnpin : StringIds.menuPin;
                this.menuItems.set(this.feed.markedNew ? 6 : 7, pinText);
                if (!this.chatThread.muted2) {
                    this.menuItems.set(2, StringIds.menuMute);
                }
            }
            if (!this.feed.isFeatured) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuFeaturedOption));
            }
            if (!isOwner) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuDelete));
            }
            if (!isPendingMessage) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuPendingAction));
            }
        } else {
            buildReadOnlyMenuItems();
            // whether the current user may manage this group feed
            boolean canManageGroup = false;
            if (!Engage.limitedAccess) {
                MessageItem current = this.feed;
                if (current != null && current.type != null && current.type.equalsIgnoreCase("GRP")) {
                    ConversationCache2.getInstance();
                    PageItem group = ConversationCache2.findConversation(current.channelId);
                    // False for P, W, G, SU, QZ and C types; otherwise the outcome depends on
                    // group ownership, the starred and editable flags, pinning, system-user status
                    // and authorship.
                    canManageGroup = !((current.viewType != null && current.viewType.length() > 0 && (current.viewType.equalsIgnoreCase("P")
                            || current.viewType.equalsIgnoreCase("W") || current.viewType.equalsIgnoreCase("G")
                            || current.viewType.equalsIgnoreCase("SU") || current.viewType.equalsIgnoreCase("QZ")
                            || current.viewType.equalsIgnoreCase("C"))) || (group == null || group.ownerId == null
                            || !group.ownerId.equalsIgnoreCase(Engage.userId) || group.isStarred || !group.isGroupEditable || current.pinned)
                            && !Utility.isSystemUser(this.activityRef.get()) && (!current.memberId.equalsIgnoreCase(Engage.userId) || group == null
                            || group.ownerId == null || group.isStarred || !group.isGroupEditable));
                }
            }
            // The two branches differ only in the open-link entry: managers keep it when
            // externalUrl is non-blank, others lose it in every case.
            if (canManageGroup) {
                this.menuItems.set(5, this.feed.isFeatured ? StringIds.menuUnmarkFeatured : StringIds.menuMarkFeatured);
                if (this.feed.externalUrl == null || this.feed.externalUrl.trim().length() == 0) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuOpenLink));
                }
                // Editable feeds lose the flag entry; non-editable task feeds (T) lose only
                // create-task; other non-editable feeds lose both.
                if (isEditable) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else if (!this.feed.viewType.equalsIgnoreCase("T")) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                }
                if (!isOwner) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuDelete));
                }
                if (!isPendingMessage) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuPendingAction));
                }
            } else {
                this.menuItems.set(5, this.feed.isFeatured ? StringIds.menuUnmarkFeatured : StringIds.menuMarkFeatured);
                this.menuItems.remove(Integer.valueOf(StringIds.menuOpenLink));
                if (isEditable) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else if (!this.feed.viewType.equalsIgnoreCase("T")) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                    this.menuItems.remove(Integer.valueOf(StringIds.menuFlag));
                } else {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuCreateTask));
                }
                if (!isOwner) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuDelete));
                }
                if (!isPendingMessage) {
                    this.menuItems.remove(Integer.valueOf(StringIds.menuPendingAction));
                }
            }
            if (!isSupportedMessage) {
                this.menuItems.remove(Integer.valueOf(StringIds.menuSupport));
            }
        }
        // App type 7 drops whichever featured label is in the list.
        if (EngageApp.getAppType() == 7) {
            int featuredText = this.feed.isFeatured ? StringIds.menuUnmarkFeatured : StringIds.menuMarkFeatured;
            this.menuItems.remove(Integer.valueOf(featuredText));
        }
        int[] iArr = new int[this.menuItems.size()];
        for (int i4 = 0; i4 < this.menuItems.size(); i4++) {
            iArr[i4] = this.menuItems.get(i4).intValue();
        }
        View findViewById = findViewById(ViewIds2.menuAnchor);
        if (findViewById != null) {
            this.popupWindow3 = UiUtils.createListPopup(iArr, (Context) this.activityRef.get(), new FeedDetailsItemClickListener(this), getString(StringIds.menuTitle));
            // 53 is Gravity.TOP | Gravity.RIGHT; the y offset is half the header height plus the
            // popup margin.
            this.popupWindow3.showAtLocation(findViewById, 53, (int) getResources().getDimension(Dimens.popupMargin), ((int) (getResources().getDimension(Dimens.headerHeight) / 2.0f)) + ((int) getResources().getDimension(Dimens.popupMargin)));
        }
    }

    void showDeleteCommentDialog(Message2 deleteMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setCancelable(true);
        builder.setTitle(getString(StringIds.deleteCommentTitle));
        builder.setMessage(getString(StringIds.deleteCommentMessage));
        builder.setNegativeButton(getString(StringIds.cancel), new DialogDismissListener8(this));
        builder.setPositiveButton(getString(StringIds.delete), new DeleteConfirmListener(this, deleteMessage));
        builder.show();
    }

    void showRemoveCommentDialog(Message2 removalMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setCancelable(true);
        builder.setTitle(StringIds.removeCommentTitle);
        builder.setMessage(getString(StringIds.removeCommentMessage));
        builder.setNegativeButton(getString(StringIds.cancel), new DialogDismissListener8(this));
        builder.setPositiveButton(StringIds.remove, new DeleteConfirmListener(this, removalMessage));
        builder.show();
    }

    // Casts feed to ChatThread for the user ids, so it applies to direct messages; request code 52
    // makes onActivityResult refresh the toolbar and the assignee row.
    final void shareFeedToScreen() {
        Intent intent = new Intent(this.activityRef.get(), ShareScreen.class);
        intent.putExtra("feedId", this.feedId2);
        intent.putExtra("data", UiUtils.toPlainMentionText(commentEditText.getText()));
        intent.putExtra("shareValue", 229);
        intent.putStringArrayListExtra("userIDList", ((ChatThread) this.feed).userIds);
        intent.putExtra("fromDraft", this.fromDraft);
        this.navigating = true;
        startActivityForResult(intent, 52);
        commentEditText.setText("");
    }

    private void shareFeedDirectly() {
        Intent intent = new Intent(this.activityRef.get(), ShareScreen.class);
        intent.putExtra("shareValue", 217);
        intent.putExtra("feedId", this.feed.feedId);
        intent.putExtra("data", this.feed.displayName);
        this.navigating = true;
        startActivity(intent);
    }

    private void showLinkCopiedMessage() {
        if (Utility.copyToClipboard(this.feed.linkUrl, (Context) this.activityRef.get())) {
            Message obtainMessage = this.handler.obtainMessage(-1, 0, 0, getString(StringIds.linkCopied));
            this.handler.sendMessage(obtainMessage);
        }
    }

    // Opens the task named in folderName: the id is the text after the last '/' (47) and before
    // the last '?' (63) when there is a query, so ".../tasks/91?x=1" gives "91". A null folderName
    // sends an empty id. With autoSubmit the screen just finishes.
    final void openTaskLink() {
        if (this.autoSubmit) {
            this.navigating = true;
            finish();
            return;
        }
        String str = this.feed.folderName;
        String str2 = "";
        if (str != null) {
            if (str.contains("?")) {
                str2 = str.substring(str.lastIndexOf(47) + 1, str.lastIndexOf(63));
            } else {
                str2 = str.substring(str.lastIndexOf(47) + 1, str.length());
            }
        }
        Intent intent = new Intent(this.activityRef.get(), AdvancedTaskDetails.class);
        intent.putExtra("task_id", str2);
        intent.putExtra("FROM_LINK", true);
        intent.putExtra("from_details", true);
        this.navigating = true;
        startActivity(intent);
    }

    // Same id rule as openTaskLink.
    private static String extractLinkId(String linkUrl) {
        if (linkUrl.contains("?")) {
            return linkUrl.substring(linkUrl.lastIndexOf(47) + 1, linkUrl.lastIndexOf(63));
        }
        return linkUrl.substring(linkUrl.lastIndexOf(47) + 1, linkUrl.length());
    }

    // Removes spell-check SuggestionSpans before copying; when the text is already Spannable they
    // are removed from the displayed text itself. A successful copy posts the copied text message
    // to the handler.
    private void showTextCopiedMessage() {
        CharSequence charSequence = ((TextView) this.rootView.findViewById(ViewIds2.feedBodyText)).getText();
        if (charSequence instanceof Spanned) {
            Spannable spannable;
            if (charSequence instanceof Spannable) {
                spannable = (Spannable) charSequence;
            } else {
                spannable = new SpannableString(charSequence);
                charSequence = spannable;
            }
            for (SuggestionSpan removeSpan : spannable.getSpans(0, charSequence.length(), SuggestionSpan.class)) {
                spannable.removeSpan(removeSpan);
            }
        }
        if (Utility.copyToClipboard(charSequence.toString(), (Context) this.activityRef.get())) {
            Message obtainMessage = this.handler.obtainMessage(-1, 0, 0, getString(StringIds.textCopied));
            this.handler.sendMessage(obtainMessage);
        }
    }

    // Same span stripping, returning the result; text without spans comes back unchanged.
    private static CharSequence stripSuggestionSpans(CharSequence text) {
        if (text instanceof Spanned) {
            Spannable spannable;
            if (text instanceof Spannable) {
                spannable = (Spannable) text;
            } else {
                spannable = new SpannableString(text);
                text = spannable;
            }
            for (SuggestionSpan removeSpan : spannable.getSpans(0, text.length(), SuggestionSpan.class)) {
                spannable.removeSpan(removeSpan);
            }
        }
        return text;
    }

    // Needs app type 1 or the task feature; the project id goes along only when it is non-blank.
    private void openTaskFromFeed() {
        if (this.feed != null && (EngageApp.getAppType() == 1 || FeatureFlags.taskEnabled)) {
            Intent intent = new Intent(this.activityRef.get(), AdvancedTaskDetails.class);
            intent.putExtra("feed_to_task", true);
            intent.putExtra("feed_title", this.feed.displayName);
            intent.putExtra("feed_id", this.feed.feedId);
            MessageItem messageItem = this.feed;
            if (messageItem.channelId != null && messageItem.channelId.trim().length() > 0) {
                intent.putExtra("createTaskForProjectID", this.feed.channelId);
            }
            this.navigating = true;
            startActivity(intent);
        }
    }

    // Both buttons carry TAG_DELETE, which onClick checks on dialogOkButton.
    private void showDeleteFeedDialog() {
        this.deleteDialog = UiUtils.createTextDialogRes((Activity) this.activityRef.get(), (View.OnClickListener) this.activityRef.get(), StringIds.menuDelete, this.fromDraft ? StringIds.deleteDraftMessage : StringIds.deleteFeedMessage);
        this.deleteDialog.findViewById(ViewIds2.dialogPositiveButton).setTag("TAG_DELETE");
        this.deleteDialog.findViewById(ViewIds2.dialogNegativeButton).setTag("TAG_DELETE");
        this.deleteDialog.setCancelable(true);
        this.deleteDialog.setCanceledOnTouchOutside(true);
        this.deleteDialog.show();
    }

    // pieChart must be set, since its percentage goes along; request code 53 lets a 1023 result
    // close this screen too.
    private void openPollComments(String optionId) {
        Intent intent = new Intent(this.activityRef.get(), PollCommentsList.class);
        intent.putExtra("feedId", this.feed.feedId);
        intent.putExtra("optionId", optionId);
        intent.putExtra("percentage", "" + this.pieChart.getPercentage());
        this.navigating = true;
        startActivityForResult(intent, 53);
    }
	private AttachmentListDialog attachmentDialog;
    private ToolbarManager toolbarHelper;
	private boolean isRestrictedPost;

	// super runs only for a non-null bundle.
	@Override
    public void onSaveInstanceState(Bundle state) {
        if(state != null){
            super.onSaveInstanceState(state);
        }
    }

	
	/**
	 * Handle User response to RSVP for event
	 */
	private void setRsvpStatus(int checkedId) {
		String status;
		// Unknown ids fall back to maybe (M), as toStatusCode does.
		switch (checkedId) {
			case 0:
				status = "Y";
				break;
			case 1:
				status = "M";
				break;
			case 2:
				status = "N";
				break;
			default:
				status = "M";
				break;
		}
		String comment = ((EditText)commentDialog.findViewById(EngageViewIds.rsvpComment)).getText().toString();
		// Sends only when the answer differs from the saved one. The request (code 130) is queued
		// with the feed id last in params, which handleServerResponse reads back on failure. The
		// local code changes at once, and an acceptance raises attachmentCount.
		if (!status.equalsIgnoreCase(feed.errorCode)) {
			String[] params = {"" + Engage.userId,status,comment,feed.feedId};
			HashMap<String,String> parMap = new HashMap<>();
			parMap.put("feed_event_status",feed.errorCode);
			String url="https://" + Engage.subDomain + "." + Engage.hostName + "/api/events/" + feed.eventId + "/rsvp.json";
			ApiRequest apiRequest = new ApiRequest(1, "POST", url, Utility.getAuthParams(), 130, params, ChatDataManager.engageComm, activityRef.get(), parMap, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(apiRequest);
			feed.errorCode = Utility.normalizeStatus(status);
			if(feed.errorCode.equals("Y")){
				feed.attachmentCount++;
			}
			updateDetailsButtonStyle();
			// The -140 message refreshes the status label unless the user is the organizer.
			Message msg = handler.obtainMessage(2, -140, -140, feed);
			handler.sendMessage(msg);
		}
	}

	private String getCommentText() {
		return ((EditText)commentDialog.findViewById(EngageViewIds.rsvpComment)).getText().toString();
	}

	// Uses the CalendarContract keys, which are the same strings the calendar branch of onClick
	// writes as literals; missing times fall back to now.
	private void addToCalendar() {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.Events.TITLE, feed.expiryTime);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, feed.extraLabel);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, feed.displayName);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, feed.expiryStart != null ? Long.parseLong(feed.expiryStart) : System.currentTimeMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, feed.expiryDate != null ? Long.parseLong(feed.expiryDate) : System.currentTimeMillis());
		skipRefresh=true;
		startActivity(intent);
	}

	// Comments reply
	private void showReplyDialog(final String replyId, String replyName) {
		// Reply dialog: hides the comment options, shows the header naming the author, keeps the
		// keyboard open, and sends the post button to CommentSubmitListener with replyId.
		activeDialog = new AppCompatDialog(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
		String title = getString(StringIds.replyTitle);

		activeDialog.setContentView(ResourceIds.commentDialog);
		activeDialog.findViewById(EngageViewIds.commentOptionsLayout).setVisibility(
				View.GONE);
		activeDialog.findViewById(EngageViewIds.replyToText).setVisibility(
				View.VISIBLE);
		activeDialog.findViewById(EngageViewIds.replyHeader).setVisibility(
				View.VISIBLE);
		activeDialog.setTitle(title);

		final EditText et = (EditText) activeDialog
				.findViewById(EngageViewIds.commentInput);
		et.setHint(getString(StringIds.replyHint));

		final TextView titleView = (TextView) activeDialog
				.findViewById(EngageViewIds.replyToText);
		titleView.setText(String.format(
				getString(StringIds.replyingTo), replyName));

		et.setFocusable(true);
		activeDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		Button bt = (Button) activeDialog.findViewById(EngageViewIds.postButton);
		bt.setText(StringIds.reply);
		final Button close = (Button) activeDialog
				.findViewById(EngageViewIds.cancelButton);
		
		bt.setOnClickListener(new CommentSubmitListener(this,et, replyId));
		close.setOnClickListener(new CancelInputListener(this,et));

		activeDialog.show();
	}

	// Records a poll vote locally and sends it (code 129). comment holds the option ids, e.g.
	// "0,2": the local vote comment goes first, body takes the ids, and the counts for options 0
	// and 2 rise by one before the poll and list redraw. A null feed2 does nothing.
	void postComment(String comment, String replyId, MessageItem feed2) {

        if (feed2 != null) {
			String nostalgia = Engage.userName;
            String EngageId = Engage.userId;
			String[] params = {replyId, comment, nostalgia, feed.feedId};
            Message2  vo = new Message2("",replyId, Engage.fullName, "Android", "" + System.currentTimeMillis(), EngageId);
			vo.uuid = getCurrentUserId();
			vo.uuid = Utility.normalizeId(vo.uuid);
			vo.owner = comment;
			vo.displayTime = vo.timestamp;

			feed2.comments.insertElementAt(vo, 0);
			feed2.attachmentCount++;
			feed2.body = comment;

			// Each token must parse as an int; a non-numeric id throws NumberFormatException.
			Vector<String> tokens = Utility.tokenize(feed2.body, ",");
			for (int i = 0; i < tokens.size(); i++) {
				int key = Integer.parseInt(tokens.get(i) + "");
				Integer count = feed2.voteCounts.get(key);
				feed2.voteCounts.put(key, (count == null ? 0 : count) + 1);
			}

			String url = ApiConstants.baseUrl + "feeds/" + feed.feedId + "/comment.json";
			ApiRequest apiRequest = new ApiRequest(1, "POST", url, Utility.getAuthParams(), 129, params, ChatDataManager.engageComm, activityRef.get(), vo, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(apiRequest);

			showComments(feed.comments);
			updatePollStatus(feed.viewType);
		}
	}

	/**
	 * Displays a dialog to change the feed visibility
	 *
	 */
	final void showVisibilityDialog() {
		final String title = getString(StringIds.visibilityTitle);
		final String[] array = getResources().getStringArray(LayoutIds.visibilityOptions);

		array[0] = getString(StringIds.publicLabel)+" "+getString(StringIds.publicDescription);

		// Index 1 is checked only for EMPLOYEE_ONLY; any other value checks the public entry,
		// whose text was replaced above with the public label and description.
		int currentlyChecked;
		if (feed.visibility.equalsIgnoreCase("EMPLOYEE_ONLY")) {
			currentlyChecked = 1;
		} else {
			currentlyChecked = 0;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.dialogTheme);
		builder.setIcon(0);
		builder.setTitle(title);
		builder.setSingleChoiceItems(array, currentlyChecked, new OptionSelectListener(this,array));
		Dialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Requests to change the visibility of feed
	 *
	 * @param visibility
	 * New Visibility
	 */
	void changeVisibility(String visibility) {
		// params are item id, new value ("DEFAULT" unless the employees-only label was chosen) and
		// old value. The local value changes before the reply, and the -141 message refreshes the
		// group icon; a failed reply (code 128) redraws it again.
		String[] visibilityArray = { feed.itemId, "DEFAULT", feed.visibility };
		if (visibility.equalsIgnoreCase( getString(StringIds.employeeOnly)) ) {
			visibilityArray[1] = "EMPLOYEE_ONLY";
		}

		String url = ApiConstants.baseUrl + "feeds/change_feed_visibility.json?id=" + feed.feedId + "&visibility=" + visibilityArray[1];
		ApiRequest r = new ApiRequest(1, "PUT" , url, Utility.getAuthParams(),	128, visibilityArray, ChatDataManager.engageComm, activityRef.get(),visibilityArray, 1);
		TransactionQManager.getInstance().addToSecondaryQueue(r);

		feed.visibility = visibilityArray[1];
		Message msg = handler.obtainMessage(2, -141, -141, feed);
		handler.sendMessage(msg);
	}

	/**
	 * Shows the attachments of the feed, or of a given comment
	 */
	void showAttachments(String feedId, long commentId, boolean isRepositoryAvailable) {
		
		// Needs mounted external storage; otherwise a no-storage message goes to the handler.
		// commentId -1 means the feed's own attachments; any other id selects that comment's,
		// filtered by the repository flag. Nothing opens when the comment isn't found.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			ArrayList<Attachment> attachments = null;
			String owner_name = null;
			String displayTime = null;
			String sender_name = null;
			
			if (commentId == -1) {
                if (feed != null) {
                    attachments = feed.attachments;
                    owner_name = feed.fromId;
                    displayTime = feed.parentId;
                    sender_name = feed.memberId;
                }
			} else {

				Message2 vo = null;
				if (feed != null) {
					vo = feed.findCommentById(String.valueOf(commentId));
				}

				if (vo != null) {
					attachments = UiUtils.filterItems(vo.attachments, isRepositoryAvailable);

					owner_name = vo.feedId;
					displayTime = vo.timestamp;
					sender_name = vo.senderName;
				}
			}

			if (attachments != null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				if (fragmentManager != null) {
					Bundle args = new Bundle();
					args.putSerializable("attachment_list", attachments);
					args.putString("ownerName", owner_name);
					args.putString("updatedAt", displayTime);
					args.putString("fromUserId", sender_name);
					args.putBoolean("isRepositoryAvailable", isRepositoryAvailable);
					args.putString("feedId", feedId);
					args.putLong("commentId", commentId);
					attachmentDialog = new AttachmentListDialog();
					attachmentDialog.setArguments(args);
					attachmentDialog.show(fragmentManager, "dialog");
				}	
			}
		}
		else {
			Message msg = handler.obtainMessage(-1, 1, 1, getString(StringIds.noStorageAccess));
			handler.sendMessage(msg);
		}
	}

	/**
	 * Delete given Comment
	 * @param comment
	 */
	void deleteComment(Message2 comment) {
		// Shows the progress fragment tagged "1", which the failure handling and some success
		// replies remove.
		DialogFragmentHelper.showDialogFragment(activityRef.get(),getString(StringIds.deleting),true,"1");
		forceReload=false;
		RequestUtility.deleteComment(comment,(ActivityContext) activityRef.get(),feed.feedId);
	}

	void publishFeed(final MessageItem item,String reason){
		RequestUtility.reactToFeed(item, (ActivityContext) activityRef.get(), reason);
	}

	private void unpublishFeed(final MessageItem item,String reason){
		RequestUtility.unlikeFeed(item,(ActivityContext) activityRef.get(), reason);
	}

	/**
	 * Request to delete Feed
	 */
	private void deleteFeed() {
		DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deleting),true,"1");
		try {
			FeedManager.getInstance().setFeedHidden(feed.itemId, true);
		} catch (Exception e) {
		}
		RequestUtility.deleteFeed(feed, (ActivityContext) activityRef.get());
	}
	
	// Passes a push map on to handleMessage as what 2, arg1 -129, with the push type as arg2;
	// empty or null maps are dropped.
	private void forwardPush(HashMap params) {
		if (params != null && params.size() > 0) {
			
			int pushType = -1;
			if (params.get("pushType") != null) {
				pushType = ((Integer) params.get("pushType")).intValue();
			}
			Message msg = handler.obtainMessage(2, -129, pushType, params);
			handler.sendMessage(msg);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onParams(HashMap msg) {
	    // Handles push and status maps. A code of MSSUB_001, MSSUB_002, ERR_001 or ERR_002 shows
	    // its text. Push types: 1 and 3 refresh a matching feed and fall through to 4, which
	    // closes the attachment dialog and forwards; 2 closes the screen for this feed; 5 forwards
	    // after the switch; 8 refreshes the avatar when the sender matches; others are ignored.
	    new StringBuilder("gotPush - begin -").append(msg);
		if (msg != null && msg.size() > 0) {
			if (msg.containsKey ("code")) {
				String code = (String) msg.get("code");
				if (code.equals("MSSUB_001") || code.equals("MSSUB_002") || code.equals("ERR_001") || code.equals("ERR_002")) {
					errorMessage = (String) msg.get("text");
					Message cm = handler.obtainMessage(2, -138, -138, errorMessage);
					handler.sendMessage(cm);
				}
			} else if (msg.containsKey("pushType")) {
				Engage.unreadPushCount = 0;
				int pushType = (Integer) msg.get("pushType");

				if (pushType != 8) {
					String feedId;
					switch (pushType) {
					case 1:
					case 3:
						feedId = ""+msg.get("feedId");

						if (feed != null && feed.markedNew) {
							FeedManager.getInstance().setFeedPending(feed.itemId,false);
						}
						if (feed != null && feed.itemId.equals(feedId)) {

							refreshFeedDetails();
							Message cm = handler.obtainMessage(2, -129, pushType, msg);
							handler.sendMessage(cm);
						}
						// feedId2 must be non-null here.
						if ((pushType == 3) && feedId2.equals(feedId)) {
							isEditing = true;
						}
						NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(ResourceIds.feedNotification);
						// falls through
					case 4:
						if(attachmentDialog!=null && attachmentDialog.isVisible()){
							attachmentDialog.dismiss();
						}
						feedId = ""+msg.get("feedId");

						if (feedId2.equals(feedId)) {
							forwardPush(msg);
						}
						break;
					case 2:
						feedId = ""+msg.get("feedId");
						if (feedId2.equals(feedId)) {
							if (attachmentDialog != null && attachmentDialog.isVisible()) {
								attachmentDialog.dismiss();
							}
							skipRefresh=true;
							finish();
						}
						return;
					case 5:
						break;
					default:
						return;
					}
					feedId = "" + msg.get("feedId");
					if (feedId2.equals(feedId)) {
						forwardPush(msg);
					}
					if (feed != null && feed.markedNew) {
						FeedManager.getInstance().setFeedPending(feed.itemId,
								false);
					}
				} else {
					String EngageId = "" + msg.get("from");
					if (this.feed != null && this.feed.memberId.equals(EngageId)) {
						Message cm = handler.obtainMessage(2, -139, -139, this.feed.viewType);
						handler.sendMessage(cm);
					}
				}
			}
		}
	}

	void setLoading(boolean value) {
		forceReload = value;
	}

	// 53 with result 1023 passes 1023 on and closes; 40 with 1015 closes with result 7; 4 and 52
	// rebuild the toolbar and assignee row and clear the shared member and group selections; 4000
	// rebinds the quiz header.
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 53) {
        	if (resultCode == 1023) {
				setResult (1023);
				skipRefresh=true;
				finish ();
			}
			isNavigating = true;

		} else if(requestCode == 40) {
			if(resultCode == 1015){
				setResult(7);
				skipRefresh=true;
				finish();
			}
        } else if (requestCode == 4 || requestCode == 52) {
				populateNotificationList();
				updateAssigneeRow();
			ChatDataManager.selectedMembers.clear();
			ChatDataManager.selectedGroups.clear();
		} else if (requestCode == 4000) {
			bindFeedHeader();
		}
	}

	// Group feeds only: false for P, W, G, SU, QZ and C types; otherwise true when the user
	// authored a group that is not archived and has isOffline set and the feed is not pinned, when
	// the user is an admin, or when the user posted the feed in such a group. Null and non-group
	// feeds give false.
	private boolean isEditableGroupFeed(MessageItem item) {
		if(item==null)
			return false; 
		
		if (item.type != null && item.type.equalsIgnoreCase("GRP")) {
			PageItem group = ConversationCache2.getInstance().findConversation(item.channelId);
            
        	    return !((item.viewType != null && item.viewType.length() > 0 && (item.viewType.equalsIgnoreCase("P") || item.viewType.equalsIgnoreCase("W") || item.viewType.equalsIgnoreCase("G") || item.viewType.equalsIgnoreCase("SU") || item.viewType.equalsIgnoreCase("QZ") || item.viewType.equalsIgnoreCase("C"))) || ((group == null || group.author == null || !group.author.equalsIgnoreCase(Engage.userId) || (group.isArchived || !group.isOffline)) || item.pinned) && (!Utility.isAdmin(activityRef.get()) && !(item.memberId.equalsIgnoreCase(Engage.userId) && (group != null && group.author != null && group.isArchived == false && group.isOffline))));
        }
		
		return false;
	}
	
	
	// Same rule as isEditableGroupFeed written as early returns, without the group-type check;
	// item must be non-null.
	private boolean canInteract(MessageItem item) {
		
		PageItem group = ConversationCache2.getInstance().findConversation(item.channelId);
        if(item.viewType != null && item.viewType.length() > 0 && (item.viewType.equalsIgnoreCase("P") || item.viewType.equalsIgnoreCase("W") || item.viewType.equalsIgnoreCase("G") || item.viewType.equalsIgnoreCase("SU") || item.viewType.equalsIgnoreCase("QZ") || item.viewType.equalsIgnoreCase("C")))
        	return false;
        else if(group != null && group.author != null && group.author.equalsIgnoreCase(Engage.userId) && group.isArchived == false && group.isOffline && item.pinned == false){
        	return true;
        }
		if(Utility.isAdmin(activityRef.get())){
			return true;
		}
		else if(item.memberId.equalsIgnoreCase(Engage.userId) ){
			if(group != null && group.author != null && group.isArchived == false && group.isOffline) {
                return true;
            }else {
                return false;
            }
		}
		return false;
	}

	// Same routing as the link-preview branch of onClick, except that TR links get
	// Utility.getAuthParams() appended instead of the session cookie and skipRefresh is set before
	// leaving.
	private void openFeedLink() {
		
		if (activityRef != null && activityRef.get() != null) {
			String url = "";
			if (feed.mobileUrl != null && feed.mobileUrl.length() > 0 && feed.mobileUrl.contains("https://")) {
				url = feed.mobileUrl;
			} else {
				url = "https://" + feed.mobileUrl;
			}
			
			if (feed.viewType.equals("TR") ) {
				StringBuilder teamUrl=new StringBuilder();
				if(feed.folderName != null && !feed.folderName.isEmpty()) {
					teamUrl.append(feed.folderName);
				} else {
					teamUrl.append(url);
				}

				if (isAppHost(teamUrl.toString())) {
					if (teamUrl.toString().contains("?")) {
						teamUrl.append("&");
					} else {
						teamUrl.append("?");
					}

					teamUrl.append(Utility.getAuthParams());
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(teamUrl.toString()));
				skipRefresh=true;
				startActivity(intent);
			}
			else if (feed.viewType.equals("I")) {
				if(canShowBanner) {
					Intent intent= new Intent(activityRef.get(), IdeaDetailView.class);
					intent.putExtra("id", feed.feedId);
					skipRefresh=true;
					startActivity(intent);
					overridePendingTransition(AttrIds.enterAnim, 0);
				}
				else{
					openWebView();
				}

			} else if (feed.viewType.equals("S")) {
                if (canShowBanner) {
                    if (feed.mobileUrl == null) {
                        url = feed.linkUrl;
                    }

                    Intent openCampaignIntent = new Intent(activityRef.get(), IdeaCampaignDetailActivity.class);
                    openCampaignIntent.putExtra("id", url.substring(url.lastIndexOf("/") + 1, url.length()));
					skipRefresh=true;
					startActivity(openCampaignIntent);
                    overridePendingTransition(AttrIds.enterAnim, 0);
                } else {
                    openWebView();
                }
			} else if (feed.viewType.equals("T")) {
				openTaskLink();
			} else if(feed.generated && !feed.flagged){
                if(Utility.isNetworkAvailable(activityRef.get())) {
                    RequestUtility.acknowledgePost(activityRef.get(), url.substring(url.lastIndexOf("/") + 1, url.length()), Engage.userId);
                    findViewById(EngageViewIds.feedLink).setOnClickListener(null);
                    if(toolbarHelper!=null){
                        toolbarHelper.showProgress();
                    }
                }
            }
			else {
				Intent intent = new Intent(activityRef.get(),NewReaderPostDetailActivity.class);

				if (feed.mobileUrl == null) {
					url = feed.linkUrl;
				}
				intent.putExtra("url", url);
				intent.putExtra("feed_id", feed.feedId);
				intent.putExtra("id",url.substring(url.lastIndexOf("/")+1,url.length()));
				intent.putExtra("projectID", feed.channelId);
				intent.putExtra("post_type", feed.viewType);
				String title = feed.reactionCode;
				intent.putExtra("headertitle", title == null ? "" :title);
				intent.putExtra("showHeaderBar",true);
				skipRefresh=true;
				startActivity(intent);
				overridePendingTransition(AttrIds.enterAnim, 0);
			}
		}
	}

	private boolean isAppHost(String link) {
		Uri uri = Uri.parse(link);
		String host = uri.getHost();
		// An https link whose host is subDomain.hostName, ignoring case. Plain http or a link
		// without a host never matches.
		return host != null && "https".equalsIgnoreCase(uri.getScheme())
				&& host.equalsIgnoreCase(Engage.subDomain + "." + Engage.hostName);
	}

	// To open idea or campaign in a web view
	private void openWebView() {
		String url = "";
		Intent intent=new Intent(activityRef.get(),BaseWebView.class);
		if (feed != null && feed.mobileUrl != null) {
			url = feed.mobileUrl;
		}

		if(!url.startsWith("https://")){
			url="https://"+url;
		}

		intent.putExtra("url",url);
		intent.putExtra("feed_id",feed.feedId);
		String title = feed.reactionCode;
		intent.putExtra("headertitle",title==null?"":title);
        intent.putExtra("showHeaderBar",true);
		skipRefresh=true;
		startActivity(intent);
		overridePendingTransition(AttrIds.enterAnim, 0);
	}

	// Opens the single-choice options list: the resource list without its first entry, plus the
	// featured option for featured feeds. The checked row comes from feed.selectedOption, which is
	// also kept in commentText for syncFeedSelection.
	final void showOptionsMenu(){

		commentText = feed.selectedOption;

		String title = getString(StringIds.optionsTitle);

		List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(LayoutIds.feedOptions)));
		list.remove(0);

		if(feed.isFeatured){
			list.add(getString(StringIds.featuredOption));
			title = getString(StringIds.featuredOptionsTitle);
		}

		String[] items = list.toArray(new String[0]);

		int currentlyChecked = Utility.getOptionIndex(commentText);

		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(),EngageResourceIdsPrimary.dialogTheme);

		final RadioOptionAdapter3 list2 = new RadioOptionAdapter3(activityRef.get(),ResourceIds.choiceListItem, items, currentlyChecked);

		ListView listView = new ListView(activityRef.get());
		listView.setAdapter(list2);
		listView.setClickable(true);
		listView.setItemsCanFocus(false);
		listView.setSelection(currentlyChecked);
		listView.setOnItemClickListener(new SortItemClickListener(this,items));
		listView.setDivider(null);


		listView.setPadding(0, Utility.dpToPx(10,(Context) activityRef.get()),0,0);
		builder.setView(listView);

		optionsDialog = builder.create();
		optionsDialog.setTitle(title);

		optionsDialog.show();
	}
	private int commentIndexOld;

	// Applies the bucket held in commentText. Nothing happens when it is null or equals
	// feed.bucket, ignoring case. "N" unfeatures the feed; any other value features it into that
	// bucket and puts it first in FeedManager's lists. The server gets old and new buckets, a
	// missing old one sent as "N": bucket null and commentText "R" send "N" and "R".
	final void syncFeedSelection() {
		if (commentText != null && !commentText.equalsIgnoreCase(feed.bucket)) {
			String oldFeedBucket = feed.bucket;
			if (oldFeedBucket == null || oldFeedBucket.length()==0)
				oldFeedBucket = "N";
			String prvFeedBucket = commentText.equalsIgnoreCase( "N" ) ? "N" : "Y";
			if (prvFeedBucket.equalsIgnoreCase("Y")) {

                { 
                    ArrayList<MessageItem> list = null;
                    FeedManager.getInstance();
                    FeedManager.removeFromGroupMap(feed);
                    feed.isFeatured = true;
                    feed.bucket = commentText;
                    // Typed feeds, or feeds whose type is not LST, update the group lists only
                    // while ChatDataManager.loadingFlag is set; untyped LST feeds go to listFeeds.
                    if((feed.viewType != null && !feed.viewType.isEmpty())||(!feed.type.equals("LST"))){
                        if(ChatDataManager.loadingFlag){
                            list= FeedManager.feedsByGroup.get(commentText);
                            if(list == null) {
                                list = new ArrayList<MessageItem>();
                                FeedManager.feedsByGroup.put(commentText, list);
                            }
                            FeedManager.getInstance();
                            FeedManager.prependToList(feed, list);
                            FeedManager.getInstance();
                            FeedManager.prependPinned(feed);
                       }
                    }else{
                        FeedManager.getInstance();
                        FeedManager.prependToList(feed, FeedManager.listFeeds);
                    }
                }
			}else {
			    if((feed.viewType != null && !feed.viewType.isEmpty())||(!feed.type.equals("LST"))){
                	if(ChatDataManager.loadingFlag){
					FeedManager.getInstance();
					FeedManager.removeFeedFromGroups(feed);
                	}
				}
				else{
				    FeedManager.getInstance();
				    FeedManager.removeFeedFromGroups(feed);
				}
				feed.isFeatured = false;
				feed.bucket = null;
			}

			if(feed.isFeatured && feed.bucket != null) {
				Drawable d = resolveFeedIcon();
				if (d != null) {
					if (!boldText) {
						findViewById(ViewIds2.featuredIcon).setVisibility(View.VISIBLE);
						((ImageView) findViewById(ViewIds2.featuredIcon)).setImageDrawable(d);
					}else
						findViewById(ViewIds2.featuredIcon).setVisibility(View.GONE);
				}
			} else {
				findViewById(ViewIds2.featuredIcon).setVisibility(View.GONE);
			}

			RequestUtility.watchFeed(oldFeedBucket, commentText, feed, activityRef.get());

			if (fromDraft) {
            	populateNotificationList();
			}
		}
	}

	@Override
	public void onLowMemory() {
		Utility.noOp();
		super.onLowMemory();
	}

	// Lets the base class handle the reply first and returns a consumed response untouched.
	// Otherwise each known request code, failed or not, becomes a Message for handleMessage: what
	// 1, arg1 the code, arg2 4 for failure or 3 for success, obj a map or value.
	@Override
    public final Response2 handleServerResponse(HttpRequest2 req) 
    {
        HashMap params = req.response.headers;
        Response2 resp = super.handleServerResponse(req);
        // req.requestCode is the key for both switches below, so every request type this screen handles
        // must reach here with that field set.
        this.commentIndexOld = req.requestCode;
        // handleMessage reads commentIndexOld later, so it holds the code of the latest reply at
        // the time the message is handled; hasPendingComment ends the refresh task's wait.
        hasPendingComment = true;
        
        if (!resp.consumed)
        {
            boolean commentFound = false;
            if (resp.failed)
            {
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                
                errorMessage = resp.body;
                // Error code 1003 clears errorMessage, so no error text is shown for it.
                if (resp.errorMessage != null && resp.errorMessage.trim().length() > 0 && resp.errorMessage.equalsIgnoreCase("1003"))
                    errorMessage = null;
                
                switch (this.commentIndexOld)
                {
                    case 6:
                    case 342:
                    {
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 7:
                    case 44:
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                    case 321:
                    case 322:
                    case 333:
                    case 334:
                    {
                        String[] data = req.params;
                        HashMap map = new HashMap();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        // For code 130 the feed id is the fourth param, as setRsvpStatus builds
                        // them; for 131 the page request is no longer pending.
                        if (commentIndexOld == 130)
                        {
                            map.put("feedId", data[3]);
                        }
                        else if (commentIndexOld == 131) 
                        {
                        	commentPending = false;
                        }
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 8:
                    {
                        try {
                            // The feedId field, not feedId2, is looked up among the comments; when
                            // found, the flag makes handleMessage force a reload.
                            if (feed.findCommentById(String.valueOf(feedId)) != null) {
                                commentFound = true;
                            }
                        } catch (Throwable tw) {
                            ErrorLogger.log(tw);
                        }
                        HashMap map = new HashMap();
                        map.clear();
                    	map.put("errString", errorMessage);
                    	map.put("registerFlag", commentFound);
                    	Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                    	handler.sendMessage(msg);
                    }
                    break;
                    
                    case 9:
                    {
                        if (attachmentDialog != null && attachmentDialog.isVisible())
                        {
                            attachmentDialog.dismiss();
                        }
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 123:
                    {
                        // Rolls back the local change on selectedComment before reporting.
                        selectedComment.isLocalChanged = false;
                        selectedComment.lineCount--;
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 136:
                    {
                        // The attachment lists reset unless the headers show a non-200 error_code
                        // or an exception. The error, or a default text, is then shown, 101 is
                        // returned when the feed was flagged, and the screen closes.
                        if ((!params.containsKey("error_code") || params.get("error_code").equals("200"))
                        	&& (!params.containsKey("gotResponse") || !params.get("gotResponse").equals("exception")))
                            resetAttachmentState();
                        
                        feedFlagged = true;
                        if (errorMessage == null || errorMessage.length() <= 0)
                        {
                            errorMessage = getString(StringIds.defaultErrorMessage);
                        }
                        Message msg = handler.obtainMessage(-1, 0, 0, errorMessage);
                        handler.sendMessage(msg);
                        if (resp.headers.get("status") != null && resp.headers.get("status").equals("FEED_FLAGGED"))
                        {
                            setResult(101);
                        }
                        leaving = true;
                        finish();
                    }
                    break;
                    
                    case 319:
                    {
                        // Rolls back the reaction on selectedComment.
                        selectedComment.isReacted = false;
                        selectedComment.reactionCount--;
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 343:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, params.get("error"));
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 367:
                    {                   
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                        if (errorMessage == null || errorMessage.length() <= 0)
                        {
                            errorMessage = getString(StringIds.defaultErrorMessage);
                        }
                        Message msg = handler.obtainMessage(-1, 1, 1, errorMessage);
                        handler.sendMessage(msg);
                        // A flagged feed also returns 101 and sends a code-367 success message,
                        // which closes the screen with result 7.
                        if (resp.headers.get("status") != null && resp.headers.get("status").equals("FEED_FLAGGED")) {
                            setResult(101);
                            Message flaggedMsg = handler.obtainMessage(1, commentIndexOld, 3);
                            handler.sendMessage(flaggedMsg);
                        }
                    }
                    break;
                    
                    case 472:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 4, params.get("error"));
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    default:
                    break;
                }
                
                // After any failure the loading view hides and the list shows again (-134 with
                // arg2 3).
                Message msg = handler.obtainMessage(2, -134, 3);
                handler.sendMessage(msg);
            }
            else
            {
                switch (this.commentIndexOld)
                {
                    case 6:
                    case 342:
                    {
                        HashMap map = new HashMap();
                        map.put("errString", errorMessage);
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 7:
                    {
                        // handleMessage later calls setResult(7, intent) before finishing, and the
                        // last call before finish is the one the caller receives.
                        setResult(101);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 9:
                    {
                        try 
                        {
                            if (feed.comments != null && feed.comments.size() >  0)
                            {
                                commentFound = true;
                            }
                        } 
                        catch (Exception e) 
                        {
                            ErrorLogger.log(e);
                        }
                        if (attachmentDialog != null
                            && attachmentDialog.isVisible())
                        {
                            attachmentDialog.dismiss();
                        }
                        if(commentFound)
                            forceReload = true;
                        
                        HashMap map = new HashMap();
                        map.clear();
                        map.put("errString", "");
                        map.put("feed", feed);
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, map);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 128:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 129:
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                    break;
                    
                    case 131:
                    {
                    	// Marked consumed; req.tag travels to handleMessage, which reads
                    	// serverCommentsSize from it.
                    	commentPending=false;
                        resp.consumed = true;
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, req.tag);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 136:
                    {
                        resp.consumed = true;
                        // The fetch succeeded: feedFlagged goes off and the attachment lists reset
                        // before handleMessage rebinds.
                        feedFlagged = false;
                        resetAttachmentState();
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;

                    case 290:
                    {
                        // Mention search results are applied only if the query still matches the
                        // mention filter's current text, so a reply for "an" is dropped once the
                        // user has typed "ann".
                        String searchString = (String)((HashMap)req.tag).get("searchString");
                        if(commentInput != null && commentInput.getAdapter() != null && ((MentionListAdapter)commentInput.getAdapter()).filter != null)
                        {
                            CharSequence inputText = ((MentionListAdapter)commentInput.getAdapter()).filter.mentionQuery;
                            if(inputText != null && searchString.equalsIgnoreCase(inputText.toString()))
                            {
                                Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    break;
                    
                    case 343:
                    {
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 367:
                    {
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                        setResult(101);
                        HashMap data = (HashMap)params.get("data");
                        // The toast text is data.success.message, or empty when it is missing.
                        String message = data != null && data.containsKey("success")
                                ? "" + ((HashMap)data.get("success")).get("message") : "";
                        Message msg = handler.obtainMessage(1, commentIndexOld, 3, message);
                        handler.sendMessage(msg);
                    }
                    break;
                    
                    case 467:
                    {
                    	if(isLikeMode)
                    		Toast.makeText(activityRef.get(), getString(StringIds.likedMessage), Toast.LENGTH_SHORT).show();
                    	else
                    		Toast.makeText(activityRef.get(), getString(StringIds.unlikedMessage), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    
                    default:
                    break;
                }
            }
        }
        
        return resp;
    }
	
	// Posts a -132 refresh while an adapter exists; any exception is swallowed.
	@Override
	public final void onTick() {
		try	{
			if (adapter != null) {
				Message msg5 = handler.obtainMessage(2, -132, -132);
		        handler.sendMessage(msg5);
			}
			return;
		} catch(Exception e) {
			return;
		}
	}

	// Back resets the landing state, pauses playing videos, sorts edited comments and finishes;
	// the menu key shows the feed menu. super still runs in both cases.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetLandingState();
            releaseVideoContainers();
            leaving = true;

            if (isEditing && feed != null)
                ChatDataManager.sortItemList(feed.comments);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU && feed != null) {
			showFeedMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 343 reloads the feed; 403, 123 and 219 get their own messages; 290 is ignored; any other
	// code goes out as -143 with the code in arg2.
	public final void onErrorCode(int errCode) {

		if (errCode == 343) {
			loadFeed();
		} else if (errCode == 403) {
			Message msg5 = handler.obtainMessage(2, 403, -132);
	        handler.sendMessage(msg5);
		} else if (errCode == 123) {
			Message msg5 = handler.obtainMessage(2, 123, 123);
	        handler.sendMessage(msg5);
		}  else if (errCode == 219) {
			Message msg5 = handler.obtainMessage(2, 219, 219);
	        handler.sendMessage(msg5);
		} else if (errCode != 290) {
			Message msg5 = handler.obtainMessage(2, -143, errCode);
	        handler.sendMessage(msg5);
		}
	}

    // Direct messages only: shows who the thread is addressed to and makes the row tappable; types
    // B, E, K and GM hide it.
    private void updateAssigneeRow() {
        if (!fromDraft)
            return;

        if (feed.viewType != null && (feed.viewType.equals("B") || feed.viewType.equals("E")
                        || feed.viewType.equals("K") || feed.viewType.equals("GM"))) {
            findViewById(ViewIds2.assigneeRow).setVisibility(View.GONE);
            return;
        }

        findViewById(ViewIds2.assigneeRow).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.assigneeRow).setOnClickListener(activityRef.get());

        TextView assignedTo = (TextView) findViewById(ViewIds2.assigneeText);
        assignedTo.setText(buildAssigneeNames(feed));
    }

    // Builds the assignee text. Up to two ids: each name, or the cached short name when missing or
    // "none", joined after a leading space: " Ann, Bob". More ids: the first two contacts, then ",
    // +N" for the rest. fetchFromServer counts ids resolved by neither; one id unresolved gives
    // the none label, two ids with one unresolved give " Ann, +1", both unresolved give the app
    // name and ", +1". Any exception returns the none label.
    private String buildAssigneeNames(MessageItem feedItem) {
        ArrayList<String> assigneeNames = null;
        ArrayList<String> assigneeIds = null;
        ArrayList<Colleague> assignees = null;
        int fetchFromServer = 0;
        String assignedNames = " ";

        if (feedItem instanceof ChatThread) {
            ChatThread ft = (ChatThread) feedItem;
            assigneeNames = ft.userNames;
            assigneeIds = ft.userIds;
            assignees = ft.contacts;
        }

        try {
            if (assigneeNames != null) {
                int i = 0;
                int assigneeCount = assigneeIds.size();
                if (assigneeCount > 0) {
                    if (assigneeCount <= 2) {
                        for (i = 0; i < assigneeCount; i++) {
                            String name = assigneeNames.get(i);
                            if (name == null
                                    || name.equalsIgnoreCase(getString(StringIds.noneLabel))) {
                                Colleague c = ColleagueCache.getColleague(assigneeIds.get(i));
                                if (c == null)
                                    fetchFromServer++;
                                else
                                    assignedNames = assignedNames + c.shortName + ", ";
                            } else {
                                assignedNames = assignedNames + name + ", ";
                            }
                        }

                        if (assignedNames.trim().length() > 0 && assignedNames.lastIndexOf(",") >= 0)
                            assignedNames = assignedNames
                                    .substring(0, assignedNames.lastIndexOf(","));
                    } else {
                        for (i = 0; i < 2; i++) {
                            Colleague col = assignees.get(i);
                            String name = col.shortName;

                            if (name == null
                                    || name.equalsIgnoreCase(getString(StringIds.noneLabel))) {
                                Colleague c = ColleagueCache.getColleague(assigneeIds.get(i));
                                if (c == null)
                                    fetchFromServer++;
                                else
                                    assignedNames = assignedNames + c.shortName + ", ";
                            } else {
                                assignedNames = assignedNames + name + ", ";
                            }
                        }

                        if (assignedNames.trim().length() > 0 && assignedNames.lastIndexOf(",") >= 0)
                            assignedNames = assignedNames
                                    .substring(0, assignedNames.lastIndexOf(","));
                    }
                } else
                    assignedNames = getString(StringIds.noneLabel);
            } else
                assignedNames = getString(StringIds.noneLabel);

            if (assigneeIds != null) {
                if (fetchFromServer == 1 && assigneeIds.size() == 1)
                    assignedNames = getString(StringIds.noneLabel);
                else if (assigneeIds.size() == 2) {
                    if (fetchFromServer == 1)
                        assignedNames = assignedNames + ", +"
                                + (String.valueOf(assigneeIds.size() - 1));
                    else if (fetchFromServer == 2)
                        assignedNames = Engage.appName + ", +"
                                + (String.valueOf(assigneeIds.size() - 1));
                } else if (assigneeNames != null && assigneeNames.size() > 2) {
                    if (fetchFromServer == 0)
                        assignedNames = assignedNames + ", +"
                                + (String.valueOf(assigneeIds.size() - 2));
                    else if (fetchFromServer == 1)
                        assignedNames = assignedNames + ", +"
                                + (String.valueOf(assigneeIds.size() - 1));
                    else if (fetchFromServer == 2)
                        assignedNames = Engage.appName + ", +"
                                + (String.valueOf(assigneeIds.size() - 2));
                }
            }
        } catch (Exception e) {
            assignedNames = getString(StringIds.noneLabel);
        }
        return assignedNames;
    }

    // The home button leaves as back does; other items go to the base class.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            leaving = true;
            if (isEditing && feed != null && feed.comments != null)
                ChatDataManager.sortItemList(feed.comments);

            resetLandingState();
            releaseVideoContainers();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Restores the drawer's saved landing index when opened from a notification or the drawer, and
    // clears FeedManager.currentFeed.
    private void resetLandingState() {
        if (fromNotification || (getIntent() != null && getIntent().hasExtra("from_menu_drawer"))) {
            MenuDrawer.setSelectedIndex(getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE)
                                                    .getInt("landing_page_index", PrefKeys.defaultLandingPageIndex));
        }

        FeedManager.getInstance();
        FeedManager.currentFeed = null;
    }

	public static int[] sharedValues;
	private boolean commentsUpdated;
	// When true, showCommentOptions leaves out reply and view-likes.
	private boolean commentActionsDisabled;

	// Two families. what 1 carries server outcomes: arg1 the request code, arg2 4 for failure or 3
	// for success; codes 7, 44, 128, 129, 130, 131, 321, 322, 333, 334 and 367 go to the second
	// half, all others to the first. what 2 carries local events keyed by arg1.
	@Override
	public final void handleMessage(final Message msg) {
		if(msg.what == 1) {
			if(msg.arg1 != 7 && msg.arg1 != 44 && msg.arg1 != 128 && msg.arg1 != 130
					&& msg.arg1 != 129 && msg.arg1 != 131 && msg.arg1 != 321 && msg.arg1 != 322
					&& msg.arg1 != 333 && msg.arg1 != 334 && msg.arg1 != 367) {
				// Failure of code 8: may force a reload, shows the error and redraws the list.
				if(msg.arg1 == 8) {
					if(msg.arg2 == 4) {
						HashMap<String, Object> hm = (HashMap<String,Object>) msg.obj;
						String errStr = (String) hm.get("errString");
						if((Boolean) hm.get("registerFlag"))
							forceReload = true;
						if(errStr!=null && errStr.trim().length() >0)
							Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();

						if(adapter != null) {
							cancelPendingLoad();
							adapter.notifyDataSetChanged();
						}
						return;
					}
				}else if(msg.arg1 != 6 && msg.arg1 != 342) {
					if(msg.arg1 != 123 && msg.arg1 != 319 && msg.arg1 != 219) {
						// Code 9, success or failure: updates the badge, refreshes the selected
						// comment's row and removes the progress fragment.
						if(msg.arg1 == 9) {
							HashMap<String, Object> hm = (HashMap<String,Object>) msg.obj;
							String errStr = (String) hm.get("errString");
							MessageItem feedItem = (MessageItem) hm.get("feed");
							if(msg.arg2 == 4) {
								forceReload = true;
								if(errStr!=null && errStr.trim().length() >0)
									Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
							}
							if (feedItem.viewType == null || !feedItem.viewType.equalsIgnoreCase("O")) {
								updateBadge(feedItem.viewType);
							}
							if(adapter != null && selectedComment != null) {
								adapter.notifyItemChangedById(selectedComment.id);
							}
							DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
							return;
						}
						// Feed fetch success: rebinds from the fresh cached feed, or closes when
						// it is gone.
						if(msg.arg1 == 136) {
							if (UiUtils.isActivityAlive(activityRef.get())) {
								if (toolbarManager == null) {
									populateNotificationList();
								}
								if (swipeRefreshLayout != null) {
									swipeRefreshLayout.setRefreshing(false);
								}
								FeedManager.getInstance();
								feed = FeedManager.findFeed(feedId2);
								new StringBuilder("_________________PUSH TEST RESPONSE SUCCESSFUL,FEED ID:").append(feedId2);
								if(feed==null) {
									Toast.makeText(activityRef.get(), getString(StringIds.feedNotAvailable), Toast.LENGTH_SHORT).show();
									leavingScreen = true;
									finish();
									return;
								}
								// More comments on the server than held locally sets commentIndex
								// to -1, which brings back the load-more row.
								if(feed.attachmentCount >feed.comments.size()) {
									commentIndex = -1;
								}
								if (!populateMessageList()) {
									return;
								}
								bindFeedDetails();
								attachUrlSpans();

								// Unread counters drop only when the screen was not opened from a
								// link. Chat threads use unreadDirectMessageCount and other feeds use
								// unreadFeedsCount. Each such message lowers the counter by one.
								if (feed instanceof ChatThread) {
									if (!fromLink) {
										ChatDataManager.unreadDirectMessageCount--;
										FeedManager.getInstance();
										FeedManager.removeSectionFeedById(feedId2);
									}
								} else if(!fromLink) {
									ChatDataManager.unreadFeedsCount--;
									FeedManager.getInstance();
									FeedManager.updateFeedFromMap(feedId2, new HashMap<String, Object>());
								}

								findViewById(ViewIds.loadingView).setVisibility(View.GONE);
								if (feed.viewType == null || !feed.viewType.equalsIgnoreCase("O")) {
									recyclerView.setVisibility(View.VISIBLE);
								}
							}
						}else if(msg.arg1 == 290) {
							if (actionSheet != null) {
								if (actionSheet.filter != null) {
									// Resets the filter's published flag and fills the mention
									// list from ColleagueCache.pendingColleagues.
									actionSheet.filter.hasPublished = false;
								}
								ArrayList<Colleague> filteredValues = new ArrayList<Colleague>();
								ColleagueCache.getInstance();
								filteredValues.addAll(ColleagueCache.pendingColleagues);
								actionSheet.updateItems(filteredValues);
							}
						}else if(msg.arg1 == 343) {
							if (msg.arg2 == 4 && msg.obj != null) {
								HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
								if (data != null) {
									String message = (String) data.get("message");
									String status = (String) data.get("status");
									// An already acknowledged post is fetched again; other
									// statuses show their message. Either way progress stops and
									// the details rebind.
									if (status != null && status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED")) {
										refetchAfterAcknowledge();
									}else {
										Toast.makeText(activityRef.get(), message, Toast.LENGTH_SHORT).show();
									}
								}
							}
							if (toolbarManager != null) {
								toolbarManager.hideProgress();
							}
							bindFeedDetails();
						}
					}else if(msg.arg2 == 4) {
						if(adapter != null && selectedComment != null) {
							adapter.notifyItemRemovedById(selectedComment.id);
						}
						String errStr = (String) ((HashMap<String, Object>) msg.obj).get("errString");
						if(errStr!=null && errStr.trim().length() >0)
							Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
					}
				}else {
					// Codes 6 and 342 refresh the quick-action icons; success also shows any error
					// text.
					if(msg.arg2 == 4) {
						updateStatusIcons(((MessageItem) ((HashMap<String, Object>) msg.obj).get("feed")).viewType);
					}else if(msg.arg2 == 3) {
						HashMap<String, Object> hm = (HashMap<String,Object>) msg.obj;
						String errStr = (String) hm.get("errString");
						updateStatusIcons(((MessageItem) hm.get("feed")).viewType);
						if(errStr!=null && errStr.trim().length() >0)
							Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				if(msg.arg2 == 4) {
					if(msg.arg1 == 44) {
						if(feed.isFeatured && feed.bucket != null) {
							Drawable icon = resolveFeedIcon();
							if (icon != null) {
								if (!boldText) {
									findViewById(ViewIds.statusIcon).setVisibility(View.VISIBLE);
									((ImageView) findViewById(ViewIds.statusIcon)).setImageDrawable(icon);
								} else {
									findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
								}
							}
						}else {
							findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
						}
						return;
					}

					HashMap<String, Object> hm = (HashMap<String, Object>) msg.obj;
					String errStr = (String) hm.get("errString");
					MessageItem feedItem = (MessageItem) hm.get("feed");

					String feedId = "";
					if(hm.containsKey("feedId"))
						feedId = (String) hm.get("feedId");

					if(errStr!=null && errStr.trim().length() >0 && activityRef.get() != null) {
						Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
					}

					// The branch is chosen by commentIndexOld, the latest reply's code, not by
					// arg1.
					if(commentIndexOld == 129 || commentIndexOld == 333 || commentIndexOld == 334) {
						updatePollStatus(feedItem.viewType);
						showComments(feedItem.comments);
					}else if(commentIndexOld == 321 || commentIndexOld == 322) {
						showComments(feedItem.comments);
					}else if(commentIndexOld == 130) {
						FeedManager.getInstance();
						MessageItem findFeed = FeedManager.findFeed(feedId);
						// the status label shows only for other members' posts
						if(!Engage.currentUserId.equalsIgnoreCase(findFeed.memberId)){
							((TextView)(rootView.findViewById(ViewIds.statusLabel))).setText(Utility.getStatusLabel(feedItem.errorCode, activityRef.get()));
							updateDetailsButtonStyle();
						}
					}else if(commentIndexOld == 128) {
						if(UiUtils.isActivityAlive(activityRef.get())) {
							updateGroupImage(feedItem.type);
						}
					}else if(commentIndexOld == 131) {
						com.ms.engage.widget.ViewPressEffects.attach(findViewById(ViewIds.primaryActionButton));
						com.ms.engage.widget.ViewPressEffects.attach(findViewById(ViewIds.secondaryActionButton));
						findViewById(ViewIds.primaryActionButton).setOnClickListener(activityRef.get());
						findViewById(ViewIds.secondaryActionButton).setOnClickListener(activityRef.get());
					}
					return;
				}
				if(msg.arg2 == 3) {
					// Success of 7 and 367: shows the message, closes the attachment dialog and
					// finishes with result 7 and the feed id.
					if (msg.arg1 == 7 || msg.arg1 == 367) {
						if (msg.obj != null && !("" + msg.obj).isEmpty()) {
							Toast.makeText(activityRef.get(), "" + msg.obj, Toast.LENGTH_SHORT).show();
						}
						if (attachmentDialog != null && attachmentDialog.isVisible()) {
							attachmentDialog.dismiss();
						}

						Intent intent = new Intent();
						intent.putExtra("feedId", feedId2);
						setResult(7, intent);
						leavingScreen = true;
						finish();
						return;
					}
					if(commentIndexOld == 128) {
						updateStatusBanner();
						return;
					}
					if(commentIndexOld == 472) {
						if(msg.arg2 == 4) {
							populateNotificationList();
						}
					}else if(msg.arg1 == 44) {
						MessageItem feedItem = (MessageItem) msg.obj;
						if(feedItem.isFeatured && feedItem.bucket != null) {
							Drawable icon = resolveFeedIcon();
							if (icon != null) {
								if (!boldText) {
									findViewById(ViewIds.statusIcon).setVisibility(View.VISIBLE);
									((ImageView) findViewById(ViewIds.statusIcon)).setImageDrawable(icon);
								} else {
									findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
								}
							}
						}else {
							findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
						}
						if (fromDraft) {
							populateNotificationList();
						}
						DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
					}else if(msg.arg1 == 131) {
						if(msg.obj instanceof HashMap) {
							HashMap<String, Object> hm = (HashMap<String, Object>) msg.obj;
							if(hm.containsKey("serverCommentsSize")) {
								// Stores the server's comment count so updateListState can decide
								// on paging.
								commentIndex = (Integer) hm.get("serverCommentsSize");
							}
						}

						updateBadge("");

						findViewById(ViewIds.primaryActionButton).setOnClickListener(activityRef.get());
						findViewById(ViewIds.secondaryActionButton).setOnClickListener(activityRef.get());
					}
				}
			}
		}else if(msg.what == 2) {
			// -137 and -204 rebuild the toolbar and load the feed again.
			if(msg.arg1 == -137) {
				populateNotificationList();
				loadFeed();
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}else if(msg.arg1 == -204){
				populateNotificationList();
				loadFeed();
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}else if(msg.arg1 == -129) {
				// Pushes other than types 3 and 4 rebind the whole details; 3 and 4 update the
				// assignee row when the push lists users, then the poll or badge, then the
				// comments.
				if(msg.arg2 != 3 && msg.arg2 != 4) {
					bindFeedDetails();
					return;
				}
				if(feed!=null) {
					HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
					if (data != null && data.containsKey("to_users_list")) {
						updateAssigneeRow();
					}
					if(feed.viewType!=null && feed.viewType.equalsIgnoreCase("O")) {
						updatePollStatus(feed.viewType);
					} else {
						updateBadge(feed.viewType);
					}
					showComments(feed.comments);
				}
			} else if (msg.arg1 == -138) {
				// errorMessage shows as a second toast every other time: with errorToastCount 0
				// the count only rises to 1; on the next message it resets to 0 and both toasts
				// show.
				Toast.makeText(activityRef.get(), (String) msg.obj, Toast.LENGTH_LONG).show();

				if (Engage.errorToastCount > 0) {
					Engage.errorToastCount = 0;
					Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_LONG).show();
				} else {
					Engage.errorToastCount++;
				}
			}else if(msg.arg1 == -139) {
				updateAvatar();
			}else if(msg.arg1 == -135) {
				if(msg.arg2 == 2) {
					AlertUtility.show(activityRef.get());
				}
			}else if(msg.arg1 == -140) {
				MessageItem feedItem = (MessageItem) msg.obj;
				if(UiUtils.isActivityAlive(activityRef.get()) && !Engage.currentUserId.equalsIgnoreCase(feedItem.memberId)){
					((TextView)(rootView.findViewById(ViewIds.statusLabel))).setText(Utility.getStatusLabel(feedItem.errorCode, activityRef.get()));
				}
			}else if(msg.arg1 == -141) {
				MessageItem feedItem = (MessageItem) msg.obj;
				if(UiUtils.isActivityAlive(activityRef.get())){
					updateGroupImage(feedItem.type);
				}
			}else if(msg.arg1 == -134) {
				if(msg.arg2 == 3) {
					findViewById(ViewIds.loadingView).setVisibility(View.GONE);
					if((feed == null || feed.viewType == null || !feed.viewType.equalsIgnoreCase("O")) && recyclerView != null) {
						recyclerView.setVisibility(View.VISIBLE);
					}
				}
			}else if(msg.arg1 == 403) {
				if(adapter != null) {
					cancelPendingLoad();
					adapter.notifyDataSetChanged();
				}
				onCommentsRefreshed();
			}else if(msg.arg1 == -132) {
				if(adapter != null) {
					cancelPendingLoad();
					adapter.notifyDataSetChanged();
				}
				onCommentsRefreshed();
				// The tick refresh also redraws the assignee row for direct messages.
				if(fromDraft) {
					updateAssigneeRow();
				}
			}else if(msg.arg1 == -143) {
				// Error codes carried in arg2: 8 and 323 redraw comments and badge, 63 redraws the
				// list, 220 also rebuilds toolbar and assignees; 6, 342, 9, 131 and 136 skip the
				// full rebind, with 9 and 131 redrawing the comments.
				if(msg.arg2 == 8) {
					if(feed != null) {
						showComments(feed.comments);
						updateBadge("");
					}
				}else if(msg.arg2 == 63) {
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else if(msg.arg2 == 220) {
					if(feed != null) {
						populateNotificationList();
						updateAssigneeRow();
						showComments(feed.comments);
						updateBadge("");
					}
				}else if(msg.arg2 == 323) {
					commentsUpdated = true;
					if(feed != null) {
						showComments(feed.comments);
						updateBadge("");
					}
				}else if(msg.arg2 != 6 && msg.arg2 != 342) {
					if(msg.arg2 != 9 && msg.arg2 != 131) {
						if(feed != null && msg.arg2 != 136) {
							if(fromDraft) {
								updateAssigneeRow();
							}
							bindFeedDetails();
						}
					}else if(feed != null) {
						showComments(feed.comments);
					}
				}
			}
		}
	}

	private void showStatusText(MessageItem feed) {
		
		rootView.findViewById(ViewIds.statusContainer).setVisibility(View.VISIBLE);
		
		rootView.findViewById(ViewIds.statusDivider).setVisibility(View.VISIBLE);
		
		((TextView)(rootView.findViewById(ViewIds.statusText))).setText(feed.reactionCode);
	}


	// Four combinations: muted or locked together with archived or blocked, archived or blocked
	// alone, muted or locked alone, or neither, which clears the background.
	private void updateFooterStyle(MessageItem feed) {

		ImageView view = (ImageView) findViewById(ViewIds.footerIcon);

		if((feed.muted||feed.locked)&&(feed.archived||feed.blocked)) {
			view.setBackgroundResource(DrawableIds.footerMutedArchivedIcon);
		} else if (feed.archived || feed.blocked){
			view.setBackgroundResource(DrawableIds.footerArchivedIcon);
		} else if(feed.muted || feed.locked) {
			view.setBackgroundResource(DrawableIds.footerMutedIcon);
		}else {
			view.setBackgroundResource(0);
		}
	}

	// Same as the sender tap in onClick, except that Engage.isGuest blocks the profile instead of
	// disableProfileView.
	private void openProfile(String id) {
		
		if(feed.typeIndex!=18){
			ChatDataManager.getInstance();
			ChatDataManager.initFeedsIfNeeded();
	
			Intent myOwnProfileIntent = null;
			if(id.equals(Engage.currentUserId)){
				if(!Engage.isGuest) {
					myOwnProfileIntent= new Intent(activityRef.get(),SelfProfileView.class);
				}
			} else if(!Engage.isGuest) {
				myOwnProfileIntent= new Intent(activityRef.get(), ColleagueProfileView.class);
			}
			
			if (myOwnProfileIntent != null) {
				myOwnProfileIntent.putExtra("FROM_LINK", false);
				myOwnProfileIntent.putExtra("felixId", id);
				myOwnProfileIntent.putExtra("following", "");
				myOwnProfileIntent.putExtra("currentTabNumber", 1);
				leavingScreen = true;
				startActivity(myOwnProfileIntent);
			}
		}
	}
	// Link taps from text views arrive as ACTION_VIEW intents whose browser application id is this
	// app's package, which URLSpan sets. Those go to DeepLinkHandler, except a link equal to the
	// feed's own linkUrl, which counts as handled and opens nothing. Unhandled intents start
	// normally; if no app takes one, a URL opens in the in-app web view, otherwise a toast shows.
	@Override
	public void startActivity(Intent intent) {
		boolean handled = false;
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			String package_val=intent
					.getStringExtra("com.android.browser.application_id");
			if (TextUtils.equals(getApplicationContext().getPackageName(),
					package_val)) {
				Uri uri = intent.getData();
				if(feed!=null && feed.typeIndex ==11) {
					intent.putExtra("title", feed.displayText.replace("3355443", ""));
				}
				String url = uri != null && uri.toString() != null ? uri.toString().trim() : "";
				// a link to the feed itself is treated as handled
				if(!url.equalsIgnoreCase(feed.linkUrl.trim())) {
					handled = new DeepLinkHandler(activityRef.get(), intent).handleLink();
				} else {
					handled = true;
				}
			}
		}
		if (!handled) {
			try {
				leavingScreen = true;
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Uri uri = intent.getData();
				String url = uri != null && uri.toString() != null ? uri.toString().trim() : null;
				if (url!= null && !url.isEmpty()) {
					Intent browserIntent = new Intent(activityRef.get(),
							BaseWebView.class);
					browserIntent.putExtra("url", url);
					browserIntent.putExtra("headertitle", "");
					browserIntent.putExtra("showHeaderBar", true);
					browserIntent.putExtra("fromFallBack", true);
					leavingScreen = true;
					activityRef.get().startActivity(browserIntent);
				} else {
					Toast.makeText(
							activityRef.get(),
							(String) getString(StringIds.noAppForLink),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// Cancels the feed notification and removes the first id mapping whose value equals feedId2.
	private void clearNotificationEntry() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ResourceIds.feedNotificationId);
		for (Map.Entry<Integer, String>entry : ChatDataManager.idToNameMap.entrySet()) {
			if(feedId2.equals(entry.getValue())){
				ChatDataManager.idToNameMap.remove(entry.getKey());
				break;
			}
		}
	}
	// Requests the feed's details once per id: FeedManager.extras remembers requested ids, storing
	// the feed or "" when there is none. Sets fromDraft from the feed's class and, with no fromTab
	// extra, derives the tab from viewState: 1 gives "tab1", 2 gives "tab3".
	private void fetchFeedDetails() {
		if(!FeedManager.extras.containsKey(feedId2)) {
			if(feed != null) {
				feed.markedNew = false;
			
				if(feed instanceof ChatThread)
					fromDraft = true;
				else
					fromDraft = false;
			}
			
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("from", 9);
			params.put("isDirectMessage", fromDraft);
			if(feedType.length() ==0 && feed!=null && feed.viewState != 0) {
				if(feed.viewState ==1) {
					feedType = "tab1";
				} else if(feed.viewState ==2) {
					feedType = "tab3";
				}
			}
			params.put("fromTab", feedType);
			RequestUtility.fetchUrlWithParams(activityRef.get(), feedId2, params);
			
			FeedManager.extras.put(feedId2, feed!=null?feed:"");
		}
	}

	// Fetches the feed again as loadFeed does, with feedFlagged marking the request.
	final void refetchAfterAcknowledge() {
		feedFlagged = true;
		RequestUtility.fetchFeedJson(activityRef.get(), feedId2, false);
	}
	// Passes the link and the id so the login screen can come back to them; the flags come from
	// the caller.
	@Override
	protected final void startLoginActivity(int flags) {
		Intent loginIntent = new Intent(getApplicationContext(),LoginView.class);
		loginIntent.putExtra("FROM_LINK", true);
		loginIntent.putExtra("LINK_URL", lastFeedId);
		loginIntent.putExtra("ID_FROM_LINK", feedId2); 
		leavingScreen = true;
		loginIntent.setFlags(flags);
		startActivity(loginIntent);
	}
	private void openLikeMembers(Message2 feed) {
		ChatDataManager.contactsVector.clear();
		Intent engageIntent = new Intent(activityRef.get(),LikeMembersListView.class);
		engageIntent.putExtra("commentId",feed.id);
		engageIntent.putExtra("feedId",feedId2);
		engageIntent.putExtra("from",StringIds.likesTitle);
		leavingScreen = true;
		startActivity(engageIntent);
	}

	/**
	 * Sends the vote of a poll together with the comment typed in the poll comment dialog, then
	 * hides the keyboard and closes the dialog.
	 */
	static final class PollCommentSubmitListener implements View.OnClickListener {
		final FeedDetailsView feedView;
		final EditText input;
		final String optionValue;

		PollCommentSubmitListener(FeedDetailsView feeddetailsview, EditText edittext, String option) {
			feedView = feeddetailsview;
			input = edittext;
			optionValue = option;
		}

		@Override
		public final void onClick(View view) {
			// The option goes first and the typed comment second, as a vote without a comment
			// sends them.
			feedView.postComment(optionValue, input.getText().toString(), feedView.feed);
			InputMethodManager inputmethodmanager = (InputMethodManager) feedView.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmethodmanager.hideSoftInputFromWindow(input.getWindowToken(), 0);
			feedView.dialog.dismiss();
		}
	}

	// The feed's attachment lists start over once the feed is loaded again.
	private void resetAttachmentState() {
		attachments.clear();
		pendingAttachments.clear();
	}

	// The comments were shown again after a push or a reload: the pull-to-refresh spinner stops.
	private void onCommentsRefreshed() {
		if (swipeRefreshLayout != null)
			swipeRefreshLayout.setRefreshing(false);
	}

	// Opens the reply dialog for the selected comment, addressed to its author.
	private void replyToFeed() {
		if (selectedComment != null)
			showReplyDialog(selectedComment.commentId, selectedComment.formattedName);
	}

	// Direct messages get the direct-message icon; other feeds get the drawable for their bucket.
	private Drawable resolveFeedIcon() {
		if (fromDraft) {
			return ContextCompat.getDrawable(activityRef.get(), DrawableIds.directMessageIcon);
		}
		return UiUtils.getDrawableForStatus(getApplicationContext(), feed.bucket);
	}

	// Options for a comment: reply, edit for the user's own unmuted comments, view likes when it
	// has likes, open links when it has any, copy, and delete for own comments. Copy is added for
	// every non-null comment, so the dialog opens whenever one is given.
	private void showCommentOptions(final Message2 chatMessage,View convertView) {
		final Vector<String> list = new Vector<String>();
		cancelPendingLoad();
		Message2 selectedMessage = null;
		hasLinkedItems = null;
		try {
			if(chatMessage!=null) {
				commentId = chatMessage.id;
				TextView descView = (TextView)convertView.findViewById(ViewIds.commentText);
				URLSpan[] headerUrls = descView.getUrls();
				collectLinks(headerUrls);
				selectedMessage = chatMessage;
			}

			if (selectedMessage != null) {
				if (!commentActionsDisabled && !selectedMessage.isLocalChanged) {
					list.add(getString(StringIds.optionReply));
				}

				if (!selectedMessage.isMuted && chatMessage.senderName.equals(Engage.currentUserId)) {
					list.add(getString(StringIds.optionEdit));
				}
								
				if (!commentActionsDisabled && selectedMessage.lineCount != 0) {
					list.add(getString(StringIds.optionViewLikes));
				}
 
				if (hasLinkedItems != null && hasLinkedItems.size() > 0) {
                    list.add(getString(StringIds.optionOpenLinks));
                }

				list.add(getString(StringIds.optionCopy));
				if (selectedMessage.senderName != null && selectedMessage.senderName.equals(Engage.currentUserId)) {
                    list.add(getString(StringIds.optionDelete));
                }

				final String[] rmenu = list.toArray(new String[list.size()]);
				if(rmenu.length != 0 ) {
					new AlertDialog.Builder(activityRef.get(), StyleIds.optionsDialogTheme).setTitle(
							getString(StringIds.commentOptionsTitle)).setItems(rmenu, new FeedDetailsOptionListener(this,
							rmenu, selectedMessage)).create().show();	
				}								
			}	
		} catch (final Exception e) {
			ErrorLogger.log(e);
		}
	}
	Dialog visibilityDialog;
	String selectedPrivacy;
	public static int[] pieColors;
	private int listLimit;
	boolean restoredState;

	// Draws the poll's pie chart. The total is the sum of all vote counts; with no votes the chart
	// hides, so the percentage never divides by zero. Each slice is count × 100 / total: counts 3
	// and 1 give 75 and 25, labelled like "Yes 3 [75%]".
	private void setupChart(ArrayList<String> options)
	{
		// init pie chart
		PieChart mChart = rootView.findViewById(R.id.chart2);
		if (focusComments)
		{
			mChart.requestFocus();
		}
		// populating data
		int totalValues = 0;
		for (Map.Entry<Integer, Integer> entry : feed.voteCounts.entrySet())
		{
			totalValues += entry.getValue();
		}
		if (totalValues != 0)
		{
			mChart.setVisibility(View.VISIBLE);

			mChart.setUsePercentValues(true);
			mChart.getDescription().disable();

			mChart.setExtraOffsets(5, 10, 5, 5);

			mChart.setDragDecelerationFrictionCoef(0.95f);

			mChart.setDrawHoleEnabled(false);

			mChart.setTransparentCircleColor(Color.WHITE);
			mChart.setTransparentCircleAlpha(110);

			mChart.setTransparentCircleRadius(32);

			mChart.setDrawCenterText(true);

			mChart.setRotationAngle(270);
			// disable rotation of the mChart by touch
			mChart.setRotationEnabled(false);
			mChart.setHighlightPerTapEnabled(true);

			mChart.getLegend().disable();

			mChart.setEntryLabelColor(Color.WHITE);
			mChart.setEntryLabelTextSize(ChartUtils.convertDpToPixel(12f));
			ArrayList<PieChartView> values = new ArrayList<>();
			for (int i = 0; i < options.size(); i++)
			{
				int index  = i;
				// an empty first entry shifts the vote indexes by one
				if(feed.mentions.size() == 4 && feed.mentions.get(0).isEmpty()){
					index = i + 1;
				}
				Integer cnt = feed.voteCounts.get(index);
				int countVal = 0;
				if (cnt != null)
				{
					countVal = cnt;
				}
				float vote_perc = (float) countVal * 100 / totalValues;
				String value = options.get(i) + " " + countVal + " [" + Math.round(vote_perc) + "%]";
				values.add(new PieChartView(vote_perc, value, index, feed.feedId));
			}
			// creating data set
			PieChartDataSet dataSet = new PieChartDataSet(values, "");
			dataSet.setColors(colorPalette, activityRef.get());
			dataSet.applySliceStyle();
			dataSet.applyValueStyle();
			mChart.invalidate();
			PieChartData data = new PieChartData(dataSet);
			data.setValueFormatter(new PercentFormatter());
			data.applyTextSize();
			data.applyTextColor();
			mChart.setData(data);

			mChart.getLegend().disable();
			mChart.setOnChartValueSelectedListener(activityRef.get());

			// The legend list under the chart uses the same slice objects.
			RecyclerView recyclerView = rootView.findViewById(R.id.chathistoryview);
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
			recyclerView.setAdapter(new PieLegendAdapter(activityRef.get(), values, activityRef.get()));
		}
		else
		{
			mChart.setVisibility(View.GONE);
		}
	}

	// Same legend setup as at the end of setupChart.
	private void setupLikesList(View rootView, ArrayList<PieChartView> likes)
	{
		RecyclerView recyclerView = rootView.findViewById(R.id.chathistoryview);
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
		recyclerView.setAdapter(new PieLegendAdapter(activityRef.get(), likes, activityRef.get()));
	}

	// Remembers the tapped slice and opens the comments for its option.
	@Override
	public final void onValueSelected(ChartEntry e)
	{
		this.pieChart = ((PieChartView) e);
		openPollComments("" + this.pieChart.getOptionIndex());
		Log.e(CLASS_NAME, "onValueSelected: " + pieChart.getOptionIndex());
	}

	// A tap that selects no slice reopens the last selected option, if there is one.
	@Override
	public final void onNothingSelected()
	{
		if (this.pieChart != null)
		{
			openPollComments("" + this.pieChart.getOptionIndex());
		}
	}

	// Cancels the pull-to-refresh task if one was started; used before redrawing the list.
	private void cancelPendingLoad()
	{
		if(presenter != null)
		{
			presenter.cancel(true);
		}
	}

	// Pages of 20: size / 20 + 1, plus one more when the last page is partial and commentIndex is
	// not -1. 0 comments give 1, 20 give 2, 25 give 3, or 2 when commentIndex is -1.
	private int getPageCount()
	{
		int pages = 0;
		if(comments != null)
		{
			pages = (comments.size() / 20) + 1;
			if(comments.size() % 20 != 0 && commentIndex != -1)
			{
				pages++;
			}
		}
		return pages;
	}

	// Row actions from the adapter. The comments id opens the reaction popup when the view carries
	// the popup tag, otherwise likes the comment unless it is still local; share and delete act on
	// it; postmenu builds the option list; reply opens the reply dialog. All but reply need the
	// feed to have comments.
	@Override
	public final void onCommentAction(Object item, int id, View view)
	{
		selectedComment = (Message2) item;
		if (id == R.id.comments)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
			{
				if(view.getTag()!= null && view.getTag().equals(R.string.popup_menu_tag))
					showItemPopup(selectedComment,view);
				else
					if(!selectedComment.isLocalChanged)
						likeComment(selectedComment);
			}

		}
		else if (id == R.id.share)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
				shareComment(selectedComment, feed.feedId);
		}
		else if (id == R.id.delete)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
				confirmDelete(selectedComment);
		}
		else if (id == R.id.postmenu)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
			{
				Message2 comment = selectedComment;
				if (comment == null) return;
				ArrayList<Integer>	postItems = new ArrayList<>();
				if (!comment.isLocalChanged && !fromDraft)
				{
					if(comment.typeCode == 1 && !comment.isSelected)
						postItems.add(R.string.comment_option_message);
				}

				if (comment.lineCount != 0 && !fromDraft)
					postItems.add(comment.typeCode == 1 ? R.string.comment_option_mention : R.string.comment_option_copy);
				if (!comment.isLocalChanged && !comment.isSelected)
					postItems.add(R.string.comment_option_likes);
				if (comment.typeCode == 1 && !fromDraft && comment.subType > 0)
					postItems.add(R.string.comment_option_insights);
				if (feed.memberId.equals(Engage.currentUserId))
				{
					if (comment.isExpanded)
					{
						postItems.add(R.string.comment_option_unmark);
					}
					else
					{
						postItems.add(R.string.comment_option_mark);
					}
				}
				if (comment.senderName.equals(Engage.currentUserId))
					postItems.add(R.string.comment_option_delete);

				if (!postItems.isEmpty())
				{
					int[] post_items = new int[postItems.size()];
					for (int i = 0; i < postItems.size(); i++)
						post_items[i] = postItems.get(i).intValue();

					actionDialog = UiUtils.showFilterDialog(post_items, this, new FeedDetailsItemClickListener(this, comment));
					View filterList = actionDialog.findViewById(R.id.filterscrollarea);
					filterList.setPadding(Utility.dpToPx(20, activityRef.get()), Utility.dpToPx(15, activityRef.get()), 0, Utility.dpToPx(15, activityRef.get()));
					actionDialog.show();
				}
			}
		}
		else if(id == R.id.reply)
		{
			replyToFeed();
		}

	}

	// For replies, with feedId2 and the comment set, the comments id opens the reaction popup, and
	// share and delete act on the reply.
	@Override
	public final void onReplyAction(Object item, int id, View view)
	{
		selectedComment = (Message2) item;
		if (id == R.id.comments)
		{
			if (feedId2 != null && selectedComment != null)
			{
				showItemPopup(selectedComment,view);
			}

		}
		else if (id == R.id.share)
		{
			if (feedId2 != null && selectedComment != null)
				shareComment(selectedComment, feedId2);
		}
		else if (id == R.id.delete)
		{
			if (feedId2 != null && selectedComment != null)
				confirmDelete(selectedComment);
		}
	}

	// Pauses each playing video in the header container and in the comment list before leaving.
	private void releaseVideoContainers()
	{
		if (rootView != null) {
			Container currentContainer = rootView.findViewById(R.id.container);
			if (currentContainer != null) {
				for (ToroPlayer playable : currentContainer.filterBy(Container.Filter.PLAYING)) {
					playable.pause();
				}
			}
		}

		if (recyclerView != null)
		{
			for (ToroPlayer playable : recyclerView.filterBy(Container.Filter.PLAYING))
			{
				playable.pause();
			}
		}
	}

	/**
	 * Called by FeedDetailsLoadTask before loadFeedData: clears the flag that its wait loop polls, so
	 * the wait lasts until the reload's response arrives.
	 */
	final void swipeRefreshLayout()
	{
		hasPendingComment = false;
	}

	// Reload menu action: looks the feed up if none is held, sends
	// RequestUtility.muteDirectMessage for it and rebuilds the toolbar.
	final void loadFeedData()
	{
		if(feed == null)
		{
			FeedManager.getInstance();
			feed = FeedManager.findFeed(feedId2);
		}

		if (feed != null)
		{
			RequestUtility.muteDirectMessage((HttpListener) activityRef.get(), feed, activityRef.get());
			populateNotificationList();
		}
	}
	/** The direct message's feed toggle: on mutes the thread, off unmutes it. */
	boolean feedToggle;

	final void applyFeedToggle()
	{
		// The request flips muted2, so it is sent only when the thread is not already as asked.
		if (feed instanceof ChatThread && ((ChatThread) feed).muted2 != feedToggle)
		{
			RequestUtility.muteDirectMessage(activityRef.get(), feed, activityRef.get());
			populateNotificationList();
		}
	}

	// Opens the draft direct message in the share screen, to finish and send it.
	final void showDraftDetails()
	{
		Intent intent = new Intent(activityRef.get(), ShareScreen.class);
		intent.putExtra("feedId", feed.feedId);
		intent.putExtra("message", feed.displayName);
		intent.putExtra("FILTER_STRING", getString(StringIds.draftFilterLabel));
		intent.putExtra("isDirectMessage", true);
		intent.putExtra("isDraft", true);
		if (feed instanceof ChatThread)
			intent.putStringArrayListExtra("userIDList", ((ChatThread) feed).userIds);
		activityLaunched = true;
		startActivity(intent);
	}

	// The feed menu's state change: a featured feed is taken out of its bucket ("N"), any other
	// feed is featured under "R", as the direct message menu does.
	final void changeFeedState()
	{
		commentText = feed.isFeatured ? "N" : "R";
		syncFeedSelection();
	}

	// Restricted mode, or no banner support, hides it. Otherwise hidden feeds whose visibility is
	// DEFAULT or null show a note naming groupMembers, or the default group name when that is
	// empty.
	void updateStatusBanner()
	{
		View statusHeaderLayout = findViewById(R.id.statusHeaderLayout);
		if (Engage.isRestrictedMode || !canShowBanner)
		{
			statusHeaderLayout.setVisibility(View.GONE);
		}
		else
		{
			if (feed != null && feed.hidden && (feed.visibility == null || feed.visibility.equals("DEFAULT")))
			{
				statusHeaderLayout.setVisibility(View.VISIBLE);
				String groupName = getString(R.string.default_group_name);
				if (feed != null && feed.groupMembers != null && !feed.groupMembers.isEmpty())
				{
					groupName = feed.groupMembers;
				}
				TextView message = statusHeaderLayout.findViewById(R.id.message);
				message.setText(String.format(getString(R.string.post_visible_format), groupName));
			}
			else
			{
				statusHeaderLayout.setVisibility(View.GONE);
			}
		}
	}

	// Same lookup as in onCreate, 0 when the resource is missing.
	private int getStatusBarHeight()
	{
		final int statusBarHeight;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
		return statusBarHeight;
	}

	// Passed to the adapters: false only for C feeds.
	private boolean isNotClosed()
	{
		return feed == null || feed.viewType == null || !feed.viewType.equalsIgnoreCase("C");
	}

	private static void noOp()
	{
	}
	private static void emptyStub()
	{
	}
	private void refreshFeedInfo()
	{
		RequestUtility.archiveDirectMessage((HttpListener) activityRef.get(), feed, activityRef.get());
	}
	// Same mapping as setRsvpStatus: 0 Y, 1 M, 2 N, anything else M.
	private static String toStatusCode(int status)
	{
		switch (status)
		{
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

	// Static form of openQuizPlayer for the listener classes.
	static void openQuizPlayerList(FeedDetailsView view, View button, String category)
	{
		String feedId = (String) button.getTag();
		Intent intent = new Intent(view.activityRef.get(), QuizPlayerList.class);
		intent.putExtra("feedID", feedId);
		intent.putExtra("category", category);
		view.activityLaunched = true;
		view.startActivity(intent);
	}

	// Static delete confirmation used by listener classes; the positive button goes to
	// DeleteConfirmListener with the comment.
	static void showCommentDeleteDialog(FeedDetailsView view, Message2 comment)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(view.activityRef.get(), R.style.dialog);
		builder.setCancelable(true);
		builder.setTitle(view.getString(R.string.delete_comment_title));
		builder.setMessage(view.getString(R.string.delete_comment_message));
		builder.setNegativeButton(view.getString(R.string.cancel), new SimpleDismissListener(view));
		builder.setPositiveButton(view.getString(R.string.delete), new DeleteConfirmListener(view, comment));
		builder.show();
	}

	// Confirmation for unmarking a comment; the positive button goes to AnswerRejectListener with
	// it.
	static void showUnmarkDialog(FeedDetailsView view, Message2 comment)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(view.activityRef.get(), R.style.dialog);
		builder.setCancelable(true);
		builder.setTitle(R.string.unmark_title);
		builder.setMessage(view.getString(R.string.unmark_message));
		builder.setNegativeButton(view.getString(R.string.cancel), new DialogDismissListener8(view));
		builder.setPositiveButton(R.string.comment_option_unmark, new AnswerRejectListener(view, comment));
		builder.show();
	}

	// Static counterpart of clearPollVote that reads votedOptions: finds the user's first comment
	// in the cached feed, lowers each listed option's count ("1,3" lowers options 1 and 3), sends
	// removeVote, clears votedOptions and selectedOption, and redraws. Without such a comment only
	// the redraw happens.
	static void withdrawVote(FeedDetailsView view)
	{
		FeedManager.getInstance();
		MessageItem currentFeed = FeedManager.findFeed(view.feed.feedId);
		if (currentFeed != null)
		{
			KeyedVector<Message2> feedComments = currentFeed.comments;
			int size = feedComments.size();
			// find the current user's vote comment
			Message2 myComment = null;
			for (int i = 0; i < size; i++)
			{
				Message2 comment = feedComments.get(i);
				if (comment.senderName.equalsIgnoreCase(Engage.currentUserId))
				{
					myComment = comment;
					break;
				}
			}
			if (myComment != null)
			{
				Vector<?> votes = Utility.split(myComment.votedOptions != null ? myComment.votedOptions : "", ",");
				for (int i = 0; i < votes.size(); i++)
				{
					if (!("" + votes.get(i)).isEmpty())
					{
						int option = Integer.parseInt("" + votes.get(i));
						if (currentFeed.voteCounts.get(option) != null)
						{
							currentFeed.voteCounts.put(option, currentFeed.voteCounts.get(option).intValue() - 1);
						}
					}
				}
				RequestUtility.removeVote(myComment, (HttpListener) view.activityRef.get(), currentFeed.feedId);
				myComment.votedOptions = "";
				currentFeed.selectedOption = null;
			}
			view.updatePollStatus(view.feed.viewType);
			view.showComments(view.feed.comments);
		}
	}

	// Copies feed.feedLink and, on success, posts the link-copied text to uiHandler.
	static void copyFeedLink(FeedDetailsView view)
	{
		if (Utility.copyToClipboard(view.feed.feedLink, view.activityRef.get()))
		{
			Message message = view.uiHandler.obtainMessage(-1, 0, 0, view.getString(R.string.link_copied));
			view.uiHandler.sendMessage(message);
		}
	}

	// Both buttons carry TAG_DELETE.
	static void showDeletePostDialog(FeedDetailsView view)
	{
		view.deleteDialog = UiUtils.createTextDialogRes(view.activityRef.get(), view.activityRef.get(),
				R.string.delete_post, view.fromDraft ? R.string.delete_draft_message : R.string.delete_post_message);
		view.deleteDialog.findViewById(R.id.yes_button).setTag("TAG_DELETE");
		view.deleteDialog.findViewById(R.id.no_button).setTag("TAG_DELETE");
		view.deleteDialog.setCancelable(true);
		view.deleteDialog.setCanceledOnTouchOutside(true);
		view.deleteDialog.show();
	}

	static void openShareScreen(FeedDetailsView view)
	{
		Intent intent = new Intent(view.activityRef.get(), ShareScreen.class);
		intent.putExtra("shareValue", 217);
		intent.putExtra("feedId", view.feed.feedId);
		intent.putExtra("data", view.feed.title);
		view.activityLaunched = true;
		view.startActivity(intent);
	}

	static void copyFeedDescription(FeedDetailsView view)
	{
		CharSequence text = ((TextView) view.rootView.findViewById(R.id.feed_description)).getText();
		// drop spell-check suggestions before copying
		if (text instanceof Spanned)
		{
			Spannable spannable;
			if (text instanceof Spannable)
			{
				spannable = (Spannable) text;
			}
			else
			{
				spannable = new SpannableString(text);
				text = spannable;
			}
			SuggestionSpan[] spans = spannable.getSpans(0, text.length(), SuggestionSpan.class);
			for (SuggestionSpan span : spans)
			{
				spannable.removeSpan(span);
			}
		}
		if (Utility.copyToClipboard(text.toString(), view.activityRef.get()))
		{
			Message message = view.uiHandler.obtainMessage(-1, 0, 0, view.getString(R.string.text_copied));
			view.uiHandler.sendMessage(message);
		}
	}

	static void archiveFeed(FeedDetailsView view)
	{
		RequestUtility.archiveDirectMessage((HttpListener) view.activityRef.get(), view.feed, view.activityRef.get());
	}

	// Needs app mode 1 or tasks not disabled; the project id goes along only when non-blank.
	static void createTaskFromFeed(FeedDetailsView view)
	{
		if (view.feed != null && (EngageApp.getAppMode() == 1 || !Engage.tasksDisabled))
		{
			Intent intent = new Intent(view.activityRef.get(), AdvancedTaskDetails.class);
			intent.putExtra("feed_to_task", true);
			intent.putExtra("feed_title", view.feed.title);
			intent.putExtra("feed_id", view.feed.feedId);
			if (view.feed.projectId != null && view.feed.projectId.trim().length() > 0)
			{
				intent.putExtra("createTaskForProjectID", view.feed.projectId);
			}
			view.activityLaunched = true;
			view.startActivity(intent);
		}
	}

	// Any selection other than the employees-only label becomes DEFAULT; the local value changes
	// at once and the -141 message refreshes the group icon.
	static void changeFeedVisibility(FeedDetailsView view, String selection)
	{
		String visibility;
		if (selection.equalsIgnoreCase(view.getString(R.string.employees_only)))
		{
			visibility = "EMPLOYEE_ONLY";
		}
		else
		{
			visibility = "DEFAULT";
		}
		String[] params = {view.feed.feedType, visibility, view.feed.visibility};
		String url = Constants.serverUrl + "feeds/change_feed_visibility.json?id=" + view.feed.feedId + "&visibility=" + visibility;
		NetworkRequest request = new NetworkRequest(1, "PUT", url, Utility.getHeaders(), 128, params, ChatDataManager.engageComm, view.activityRef.get(), params, 1);
		RequestManager.getInstance().addToSecondaryQueue(request);
		view.feed.visibility = visibility;
		Message message = view.uiHandler.obtainMessage(2, -141, -141, view.feed);
		view.uiHandler.sendMessage(message);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{

	}

	// Starts a FeedDetailsLoadTask when online and keeps it in presenter so cancelPendingLoad can
	// stop it; offline the spinner stops at once.
	@Override
	public void onRefresh()
	{
		if (Utility.isNetworkConnected2(activityRef.get()))
		{
			(presenter = new FeedDetailsLoadTask(this)).execute();
		}
		else
		{
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{

	}

}
