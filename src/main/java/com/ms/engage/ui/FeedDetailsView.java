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
import unnamed.DirectFeed;
import unnamed.Feed;
import unnamed.FeedCache;
import unnamed.FeedDocument;
import unnamed.FeedRefreshListener;
import unnamed.MentionUser;
import unnamed.PushListener;
import unnamed.TickListener;
import unnamed.VideoPlayerSelector;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener,
        ExpandableListView.OnChildClickListener, TickListener,
        PieChartListener, LoadMoreListener, PushListener,
        FeedRefreshListener {

    private static final int REQUEST_CODE_52 = 52;
    private static final int REQUEST_CODE_53 = 53;
    static final String QUESTION_COMMENT_TAG = "QuestionComment";
    static final String DELETE_TAG = "TAG_DELETE";
    private static final String VALUE_ONE = "1";
    private static final String CLASS_NAME = "FeedDetailsView";
    private static final String TAG15 = "FDV";
    static String logTag = TAG15;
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
    View rootView;
    boolean fromDraft;
    String feedTitle;
    Dialog optionsDialog;
    Dialog actionDialog;
    private ToolbarManager toolbarManager;
    private LinearLayout commentContainer;
    private boolean fromNotification;
    private boolean fromLink;
    Button actionButton;
    MentionMultiAutoCompleteTextView commentInput;
    public Feed feed;
    RadioGroup filterGroup;
    Dialog deleteDialog;
    private FeedListAdapter2 adapter;
    private int pendingAction;
    private boolean autoSubmit;
    private Dialog commentDialog;
    private FeedActionHandler actionHandler;
    private boolean canShowBanner;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isRefreshing;
    private DirectFeed feedListener;
    FeedDocument selectedComment;
    private Dialog popupDialog;
    private MentionListAdapter actionSheet;
    PopupWindow popupWindow;
    private String lastFeedId;
    private LinearLayout headerLayout;
    public LinearLayout actionLayout;
    public RelativeLayout relativeContainer;
    public TextView actionButton2;
    public TextView secondaryText;
    RelativeLayout footerLayout;
    LinearLayout commentsLayout;
    Dialog activeDialog;
    WeakReference<FeedDetailsView> activityRef;
    String feedId2;
    private EmptyRecyclerView recyclerView;
    private String feedId;
    String commentText;
    private String errorMessage = "";
    private List<String> hasLinkedItems = null;
    private boolean forceReload = true;
    private boolean isAdmin = false;
    private long qId = -1L;
    private final Vector<FeedDocument> comments = new Vector<>();
    private final ArrayList<Attachment> attachments = new ArrayList<>();
    private final ArrayList<Attachment> pendingAttachments = new ArrayList<>();
    private boolean boldText = false;
    String commentId = null;
    private final int maxCommentLength;
    private boolean feedFlagged;
    boolean focusComments;
    private boolean hasPendingUpdate;
    private String feedType;
    private boolean isLikeMode;
    boolean hasPendingComment;
    int commentIndex;
    public boolean fromReadOnlyView;
    private boolean hasUnread;
    boolean isNavigating;
    boolean isEditing;
    private final ArrayList<Integer> selectedPositions;
    boolean isPosting;
    PieChartView pieChart;

    public FeedDetailsView() {
        // Comments are limited to 4000 characters. commentIndex -1 means no comment position is
        // set.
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
        isPosting = false;
        pieChart = null;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        logTag = Utility.valueIfDebuggable((Context) baseActivityRef.get(), CLASS_NAME, TAG15);

        if (Engage.useBaseLayout) {
            super.setBaseContentView(ResourceIds.feedDetailsLayout);
        } else {
            this.setContentView(ResourceIds.feedDetailsLayout);
        }

        activityRef = new WeakReference<>(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        UiUtils.setupSwipeRefresh(swipeRefreshLayout, activityRef.get());
        SharedPreferences ssoPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        final boolean isLogin = ssoPrefs.getBoolean("last_logged_in", true);

        Intent intent = getIntent();

        lastFeedId = intent.getDataString();
        new StringBuilder("_____________ link :").append(lastFeedId);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Concatenating with "" turns the extra into text whatever type it was put in as.
            if (extras.get("feedId") != null)
                feedId2 = "" + extras.get("feedId");

            if (extras.containsKey("FROM_LINK"))
                fromLink = extras.getBoolean("FROM_LINK");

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
            // finish() does not return from onCreate, so the steps below still run with the
            // default field values and a null feedId2.
            isActivityClosing = true;
            this.finish();
        }
        canShowBanner = Utility.getMangoAppsVersion(activityRef.get()) == 1;
        String version = ssoPrefs.getString("mangoapps_current_version", "0.0");
        // The versions are compared as strings. The default "0.0" sorts below "12.92", so a
        // missing version leaves hasUnread false.
        hasUnread = version.compareTo("12.92") >= 0;

        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = this.getResources().getDimensionPixelSize(resourceId);


        // pendingAction holds the status bar height in pixels, or 0 when the system dimension is
        // not found.
        pendingAction = result;
        if (lastFeedId != null) {
            final String AWARD_FEED = "mangoapps://feed";
            // The match ignores case, but the id is cut from the link as given. For "...?id=123"
            // the id is "123". A link with no '=' gives lastIndexOf -1, so the whole link becomes
            // the id.
            if (lastFeedId.toLowerCase().contains(AWARD_FEED)) {
                // The feed id follows the last '=' of the link
                feedId2 = lastFeedId.substring(lastFeedId.lastIndexOf('=') + 1, lastFeedId.length());
                fromLink = true;
            }
            // The preference defaults to true when absent. A link then hands off to the login
            // screen and closes this one, but the rest of onCreate still runs.
            if (isLogin) {
                startLoginActivity(73400320);
                isActivityClosing = true;
                this.finish();
            }
        }

        new StringBuilder("onCreate() - ").append(feedId2).append(" ").append(fromDraft)
                .append(" fromNotification - ").append(fromNotification);
        FeedDetailsView.this.populateNotificationList();
        // Nothing is loaded here unless the push service is already running.
        // onServiceStartCompleted2 performs the same notification or populate step.
        if (PushService.running) {
            if (fromNotification) {
                // The extra is removed from the intent so the activity does not take the
                // notification path again for the same intent.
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

    // Focus is cleared before the scroll to top is posted.
    private void resetModes() {
        findViewById(ViewIds2.detailsScrollView).clearFocus();
        findViewById(ViewIds2.detailsScrollView).post(new ScrollToTopRunnable(this));
    }

    private void populateNotificationList() {
        String headerTitle = "";
        if (toolbarManager == null) {
            Toolbar toolbar = (Toolbar) findViewById(ViewIds2.headerToolbar);
            toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
        }

        // Actions are cleared first so repeated calls do not stack duplicate buttons. The toolbar
        // manager itself is created only once.
        toolbarManager.clearActions();
        // Direct feeds that are not read-only get a mute button when muted2 is set and a feature
        // button when the feed is not featured. Read-only direct feeds show only a titled back
        // bar.
        if (fromDraft) {

            if (!fromReadOnlyView) {
                toolbarManager.setTitleWithBack(headerTitle, activityRef.get(), true);

                if (feed != null) {
                    if (((DirectFeed) feed).muted2) {
                        toolbarManager.addImageButton(ViewIds.muteIcon, ViewIds.muteIcon, activityRef.get());
                    }

                    if (!feed.isFeatured) {
                        toolbarManager.addImageButton(ViewIds.featureIcon, ViewIds.featureIcon, activityRef.get());
                    }

                }
                toolbarManager.addTrailingImageButton(ViewIds.moreIcon, ViewIds.moreIcon, activityRef.get());


            } else {
                headerTitle = getString(StringIds.directMessageTitle);
                toolbarManager.setTitleWithBack(headerTitle, activityRef.get(), true);
            }
        } else {
            toolbarManager.setTitleWithBack(headerTitle, activityRef.get(), true);
            toolbarManager.addTrailingImageButton(ViewIds.moreIcon, ViewIds.moreIcon, activityRef.get());
        }
    }

    // This returns false when there is no feed or when the feed is redirected to the reader
    // screen. In both cases this activity is finishing. It returns true once the details are laid
    // out.
    private boolean populateMessageList() {

        new StringBuilder().append("setFeedDetailsData() - ").append(feed);
        if (!feedFlagged)
            prepareFeedState();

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

                // The screen is marked closing and finished before the reader screen is started.
                // The method then returns false, so the caller skips binding.
                isActivityClosing = true;

                this.finish();
                readPostDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(readPostDetailIntent);
                return false;
            }
        }

        // fromDraft is set true only here, and only for a DirectFeed. The (DirectFeed) casts
        // elsewhere rely on this, so fromDraft must never be set for other feed types.
        if (feed instanceof DirectFeed)
            fromDraft = true;

        // The toolbar is rebuilt now that feed and fromDraft are known. The earlier call from
        // onCreate ran before either was set.
        FeedDetailsView.this.populateNotificationList();

        if (rootView == null)
            rootView = findViewById(ViewIds2.feedHeader);


        rootView.findViewById(ViewIds2.headerExtras).setVisibility(View.GONE);

        checkTermsOfService();

        updateStatusBanner();
        // commentIndex starts at 0 only when the attachment count equals the number of comments.
        // Otherwise it stays -1.
        if ((feed != null) && (feed.attachmentCount == feed.comments.size()))
            commentIndex = 0;

        // Feeds of view type "O" get no comment list. The recycler view is set up once, but a new
        // adapter is built on every call.
        if ((feed.viewType == null) || !feed.viewType.equalsIgnoreCase("O")) {
            if (recyclerView == null) {
                recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.commentsRecycler);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setNestedScrollingEnabled(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setItemPrefetchEnabled(true);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.setAutoMeasureEnabled(true);
                recyclerView.setPlayerSelector(VideoPlayerSelector.DEFAULT_SELECTOR);
            }
            adapter = new FeedListAdapter2(activityRef.get(), activityRef.get(), activityRef.get(), comments, uiHandler,
                    isNotClosed(), activityRef.get());
            updateListState();
            adapter.setStreamId(feed.feedId);
            adapter.setHideActions(fromReadOnlyView);
            adapter.setShowExtras(hasUnread);
            recyclerView.setAdapter(adapter);

            recyclerView.setPlayerSelector(VideoPlayerSelector.DEFAULT_SELECTOR);

            recyclerView.setCacheManager(adapter);
            View wv = findViewById(ViewIds2.detailsScrollView);
            // The parent is asked not to intercept touches so the scroll view receives them.
            wv.getParent().requestDisallowInterceptTouchEvent(true);
        }

        SharedPreferences pref = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("in_details_view", true);
        // commit() writes the flag synchronously before the view continues.
        editor.commit();

        findViewById(ViewIds2.detailsScrollView).clearFocus();
        findViewById(ViewIds2.detailsScrollView).post(new ScrollToTopRunnable(this));

        updateAssigneeRow();

        if (fromDraft) {
            // A non-empty label is shown after ": ", and any links in it are made clickable.
            if (!((DirectFeed) feed).label.isEmpty()) {
                findViewById(ViewIds2.labelLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds2.labelText)).setText(": " + ((DirectFeed) feed).label);
                Linkify.addLinks(((TextView) findViewById(ViewIds2.labelText)), Linkify.ALL);
            } else {
                findViewById(ViewIds2.labelLayout).setVisibility(View.GONE);
            }
        }
        // boldText comes from COMPANY_NEWS_SCREEN. Company news skips the featured header image
        // and the message to uiHandler.
        if (!boldText) {
            if (feed.isFeatured && feed.bucket != null) {
                Drawable placeholder = loadHeaderDrawable();
                if (placeholder != null) {
                    findViewById(ViewIds2.featuredImage).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(ViewIds2.featuredImage)).setImageDrawable(placeholder);
                }
            }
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

    private void populateChatList() {

        if (!((DirectFeed) feed).label.isEmpty()) {
            findViewById(ViewIds2.labelLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds2.labelText)).setText(": " + ((DirectFeed) feed).label);
            Linkify.addLinks(((TextView) findViewById(ViewIds2.labelText)), Linkify.ALL);
        } else {
            findViewById(ViewIds2.labelLayout).setVisibility(View.GONE);
        }
    }

    // The comment bar is shown only when the view is not read-only, the view type is not "O", and
    // the feed is enabled.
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

    private void showKeyboard() {
        if (activityRef != null && activityRef.get() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
                commentInput.setCursorVisible(true);
            }
        }
    }

    // "Q" feeds get answer wording. Direct feeds other than GM, B, K and E get reply wording. The
    // attach button and text watcher are attached only when the bar is visible.
    private void setupCommentInput(LinearLayout commentContainer) {
        actionButton = (Button) commentContainer.findViewById(ViewIds2.postButton);
        // The post button starts disabled.
        actionButton.setEnabled(false);
        commentInput = (MentionMultiAutoCompleteTextView) commentContainer.findViewById(ViewIds2.commentEditText);
        commentInput.setText("");
        commentInput.requestFocus();
        commentInput.setComposeView(false);

        ArrayList<MentionUser> userList = new ArrayList<>();
        actionSheet = new MentionListAdapter(this, userList, ResourceIds.mentionItemLayout,
                commentInput, activityRef.get(), commentInput.getClickListener());
        actionSheet.setFilterEnabled(true);
        commentInput.setAdapter(actionSheet);
        commentInput.setOnFocusChangeListener(new FocusChangeListener(this));
        commentInput.setOnTouchListener(new FeedDetailsTouchListener(this));
        ImageView attachmentBtn = (ImageView) commentContainer.findViewById(ViewIds2.attachButton);

        if ((feed.viewType != null) && feed.viewType.equalsIgnoreCase("O")) {
            commentContainer.setVisibility(View.GONE);
            return;
        }

        if (fromDraft && fromReadOnlyView) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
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

    // There are three network paths: a push ("c2dm"), a link, and a cache miss. Each shows the
    // loading view and sets feedFlagged, so populateMessageList skips prepareFeedState for a
    // fetched feed. Only a link passes true to fetchFeedJson.
    private void loadFeed() {
        new StringBuilder().append("________________________PUSH TEST FEED ID: ").append(feedId2);
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("from") != null &&
                ("" + getIntent().getExtras().getString("from")).equals("c2dm")) {

            findViewById(ViewIds2.loadingLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.swipeRefresh).setVisibility(View.GONE);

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
            // On a cache hit the feed is shown immediately. One unread count and one session count
            // are taken off each time this path runs.
            feedFlagged = false;
            ChatDataManager.refreshPending = false;

            FeedCache.getInstance();
            feed = FeedCache.findFeed(feedId2);

            prepareFeedView();
            if (populateMessageList()) {
                // Direct feeds and other feeds keep separate unread counters and separate cache
                // updates.
                if (feed instanceof DirectFeed) {
                    ChatDataManager.unreadCountB--;
                    ChatDataManager.sessionCounter--;
                    FeedCache.getInstance();
                    FeedCache.removeSectionFeedById(feedId2);
                } else {
                    ChatDataManager.unreadCountA--;
                    ChatDataManager.sessionCounter--;
                    FeedCache.getInstance();
                    FeedCache.updateFeedFromMap(feedId2, new HashMap());
                }

                bindFeedDetails();
            }
        }
    }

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
            cCM.imListener = activityRef.get();
        }

        bindFeedDetails();
        attachUrlSpans();
        ((NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(ResourceIds.feedNotificationLayout);
    }

    // Each URLSpan keeps its range and flags and gets a FeedLinkSpan2 over the same text. Spans
    // the builder does not hold (-1, -1) are skipped. rootView must already be set by
    // populateMessageList.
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

    // This has a side effect: it replaces the feed field with the cache lookup, even when that
    // lookup returns null. It returns true only when the feed was found in the cache.
    private boolean onPlaybackAction(String id) {

        FeedCache.getInstance();
        feed = FeedCache.findFeed(id);

        new StringBuilder().append("storeFeedFromId()").append(feed);
        return feed != null;
    }

}
