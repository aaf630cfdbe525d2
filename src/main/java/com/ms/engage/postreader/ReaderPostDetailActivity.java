/*
 * Shows one post, wiki page or site page in a reader screen, picking its path from the post_type
 * extra. Type 4 site pages load as web pages in a second, observable web view. Other types are
 * bound from a cached or fetched Conversation and rendered by a ReaderPageLoader in the reader web
 * view. onCreate resolves the post from the chat cache, builds the header, and then either binds
 * at once or requests data. handleServerResponse turns each reply into uiHandler messages, and
 * handleMessage updates post, title and feedId before re-running setupHeader and bindPost. Likes,
 * reactions, comments and view counts are edited in place on post, redrawn by the update methods,
 * and merged back from child screens in onActivityResult.
 */
package com.ms.engage.postreader;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.AttrIds;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.ui.LikeMembersListView;
import com.ms.engage.ui.MAWebView;
import com.ms.engage.ui.MoveWiki;
import com.ms.engage.ui.PostCommentListView;
import com.ms.engage.ui.PostView;
import com.ms.engage.ui.ShareDocumentLink;
import com.ms.engage.ui.ShareScreen;
import com.ms.engage.ui.WikiUserViewList;
import com.ms.engage.ui.AttachmentAdapter;
import com.ms.engage.ui.DialogFragmentHelper;
import com.ms.engage.ui.FeedListAdapter;
import com.ms.engage.ui.IconListAdapter;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CategoryPathSheet;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.DividerItemDecoration;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.Announcement;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.ColleagueCache;
import unnamed.Colleague;
import unnamed.ConversationCache2;
import unnamed.Conversation;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.MenuItem3;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.QueryBuilder;
import unnamed.Response2;

/**
 * This instance serves as the refresh, list-item, custom-view, page-finished and URL-click
 * callback. So it is registered directly on the swipe layout, the header popup lists and the
 * reader web view instead of through separate listener objects.
 */
public class ReaderPostDetailActivity extends EngageBaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, CustomViewListener, PageFinishedListener, UrlClickListener {
    static final String TAG4 = "ReaderPostDetailActivity";
    /**
     * Tag of a dialog fragment that the -129 message branch removes after rebinding. Because it is
     * static, every instance of the screen uses the same tag.
     */
    static String errorDialogId = "3";
    /**
     * Request codes that onActivityResult matches results on. shareRequestCode is used both by the
     * comments list and by the share screen opened from the header comment button. A comment_count
     * returned from either one updates the comment counter.
     */
    private final int likeRequestCode = 2001;
    private final int shareRequestCode = 2002;
    private final int wikiRequestCode = 2003;
    /**
     * Read from the id extra. It keys the cache lookup, fetches, acknowledgement and the subpage
     * result, and navigateToParent moves it to the parent page's id.
     */
    String postId;
    /**
     * Feed id used for likes, comments, deletion and the likes list. onCreate falls back to the
     * post's feedId and then to "-1". bindPost and handleMessage overwrite it from each newly
     * bound post, which can bring back null.
     */
    String feedId;
    SwipeRefreshLayout swipeRefreshLayout;
    View headerView;
    ProgressBar progressBar;
    ImageView headerIcon;
    LinearLayout headerContainer;
    /**
     * Numeric kind derived from the post_type letter: C gives 4, W gives 3, P or G give 2, and
     * anything else gives 0. Type 4 takes the site-page path throughout. Types 2 and 3 choose
     * fetch request types, and 3 also turns on wiki-only header and popup behaviour.
     */
    int postType;
    /**
     * Platform status bar height in pixels, read once in onCreate. It stays 0 when the system
     * dimension is not found, and it is passed to the reaction dialog as a vertical offset.
     */
    private int statusBarHeight;
    /**
     * Chooses which sentinel parent page a newly made root page gets, and is passed along to every
     * site-page fetch.
     */
    private boolean isTemp = false;
    private String title;
    private String content = "";
    private String creatorName = "";
    private String creatorTitle = "";
    private String timestamp = "";
    private String creatorImageUrl = "";
    /**
     * Match-parent params whose bottom margin setActionBarVisible sets to the footer's measured
     * height when showing, and to 10 px when hiding.
     */
    private RelativeLayout.LayoutParams footerLayoutParams;
    private TextView likesText;
    LinearLayout footerLayout;
    String projectId;
    private boolean hasSubpage;
    private Dialog optionsDialog;
    private int pendingCount = 0;
    String dialogTag = "DIALOG";
    Conversation post;
    /**
     * The header popup currently built, or null. showCommentsPopup toggles it, dismissPopup3
     * clears it, and onKeyDown tests it to decide what the back key does.
     */
    PopupWindow popupWindow;
    /**
     * Cleared when bindFooter hides the page chrome for a page in status D or S. Set again
     * whenever bindFooter or bindPost shows the footer or body.
     */
    boolean isHeaderShown = true;
    AppCompatDialog alertDialog;
    /**
     * Set when a pull-to-refresh fetch starts, and cleared when the comments screen returns a
     * count. It is forwarded to that screen as isPostRefreshed.
     */
    private boolean refreshRequested = false;
    private ArrayList<Attachment> members;
    private AttachmentAdapter membersAdapter;
    /**
     * Page whose children fill the header dropdown, and whose parentPage navigateToParent climbs
     * to. A parent-page reply with the same id replaces it, and post with it.
     */
    private MenuItem3 rootPost;
    /**
     * Child page last picked from the dropdown. openPostInNewScreen reads its id and display name,
     * so it must be set before that runs.
     */
    private MenuItem3 selectedPost;
    /**
     * Loader built by bindPost for the post's HTML. It is also handed to Utility.openImageUrl when
     * an image or URL click comes in, and is null until bindPost has loaded a body.
     */
    private ReaderPageLoader urlHandler;
    /**
     * Weak self reference created as the first step of onCreate. activityRef.get() is passed
     * wherever a Context or click listener is needed, so it must exist before any view setup or
     * header build.
     */
    WeakReference<ReaderPostDetailActivity> activityRef;
    /**
     * Request code for a file pick made on behalf of the web view. onActivityResult handles it
     * even when the returned Intent is null. filePathCallback then receives the chosen Uri, or
     * null, once before it is cleared.
     */
    private static final int FILE_CHOOSER_REQUEST = 2223;
    ValueCallback<Uri> filePathCallback;
    /**
     * Set from Utility.isNewVersion. When true and the post is not type 4, the bottom bar takes
     * over from the header buttons and info button: it carries reactions, subpages, the comment
     * badge and more options.
     */
    boolean isTabletMode;
    private ScrollChangeListener scrollChangeListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: setupHeader, the UiUtils helpers and the listener registrations below
        // all call activityRef.get().
        activityRef = new WeakReference<>(this);
        // The no-title feature has to be requested before the content view is set, otherwise the
        // platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the new-layout flag, the layout goes through the base class's setContentLayout.
        // Otherwise it becomes the whole content view.
        if (Engage.isNewLayout)
            setContentLayout(ResourceIds.reader_post_detail);
        else
            setContentView(ResourceIds.reader_post_detail);

        headerContainer = findViewById(ViewIds2.header_container);
        swipeRefreshLayout = findViewById(ViewIds2.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled. In this class only the acknowledgement-failure branch
        // of handleMessage enables it again.
        swipeRefreshLayout.setEnabled(false);
        // The spinner travels from one header height down to 100 px lower, so it appears below the
        // custom header rather than behind it.
        swipeRefreshLayout.setProgressViewOffset(false, (int) getResources().getDimension(ResourceIdsPrimary.header_height), (int) getResources().getDimension(ResourceIdsPrimary.header_height) + 100);
        UiUtils.setupSwipeRefresh(swipeRefreshLayout, activityRef.get());

        // The reader web view reports full-screen custom views, link taps and finished pages back
        // to this activity. With JavaScript on, page scripts can reach this object under the name
        // Android.
        webView = findViewById(ViewIds2.reader_web_view);
        webView.setCustomViewListener(this);
        webView.setUrlClickListener(this);
        webView.setPageFinishedListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");
        isTabletMode = Utility.isNewVersion(activityRef.get());
        footerLayout = findViewById(ViewIds2.footer_layout);
        footerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("id")) {
                postId = extras.getString("id");
            }

            if (extras.containsKey("isTemp")) {
                isTemp = extras.getBoolean("isTemp");
            }

            projectId = extras.getString("projectID", "");
            hasSubpage = extras.getBoolean("hasSubpage");
            String postTypeValue = extras.getString("post_type", "C");
            // Worked example: post_type W gives 3. A missing extra defaults to C and gives 4. G
            // gives 2, and an unknown letter such as X gives 0.
            postType = postTypeValue.equals("C") ? 4 :
                    postTypeValue.equals("W") ? 3 : (postTypeValue
                            .equals("P") || postTypeValue.equals("G")) ? 2 : 0;

            // The post is looked up in the local cache first. When it is found, the screen can
            // bind without waiting for the network.
            post = ChatDataManager.findFeed(postId, postType, projectId);
            if (post != null && post.feedId != null) {
                FeedManager.getInstance();
                MessageItem feed = FeedManager.findFeed(post.feedId);
                // Drop the cached post when its acknowledgement state is out of date
                if (feed != null && post.needsAcknowledgement && feed.needsAcknowledgement && (post.isAcknowledged != feed.isAcknowledged))
                    post = null;
            }

            // Title falls back from the headertitle extra to the cached post's title, and then to
            // the app label. An empty extra is treated the same as a missing one.
            String defaultTitle = Utility.getAppLabel(this);
            if (post != null)
                defaultTitle = post.title;
            title = extras.getString("headertitle", defaultTitle);
            if (title.isEmpty())
                title = defaultTitle;

            feedId = extras.getString("feed_id");
        }
        // getIdentifier returns 0 when the platform has no such dimension, and statusBarHeight
        // then stays 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }

        this.setTheme(EngageResourceIdsPrimary.reader_theme);
        // First header build, made before the post type path is known. The type 4 branch and later
        // replies rebuild it once rootPost or the title changes.
        setupHeader();
        // A missing feed id becomes the cached post's own, or "-1" when nothing is cached. The
        // click handlers later treat "-1" as a present id.
        if (feedId == null || feedId.length() == 0) {
            if (post != null) {
                feedId = post.feedId;
            } else {
                feedId = "-1";
            }
        }
        // Type 4 site-page path. The cached post, or a new placeholder page whose parent is a
        // sentinel chosen by isTemp, becomes rootPost. Its title is then used to rebuild the
        // header.
        if (postType == 4) {
            rootPost = (MenuItem3) post;
            if (rootPost == null) {
                rootPost = new MenuItem3(postId);
                if (!isTemp)
                    rootPost.parentPage = ChatDataManager.sentinelOne;
                else
                    rootPost.parentPage = ChatDataManager.sentinelTwo;
                rootPost.displayName = title;
            }
            if (rootPost != null) {
                title = rootPost.title;
                setupHeader();
            }

            // Fetches when nothing is cached, or when the cached page is marked pendingRefresh and
            // is not an external link. A cached page is still shown at once through loadWebContent
            // while the fetch runs. The MenuItem3 cast is reached only with a non-null post,
            // because the first test short-circuits.
            if (post == null || (rootPost.pendingRefresh && !((MenuItem3) post).isExternalLink)) {
                progressBar = findViewById(ViewIds2.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.bringToFront();
                RequestUtility.fetchSitePages(postId, null, activityRef.get(), rootPost, isTemp);
                if (post != null) {
                    progressBar.setVisibility(View.GONE);
                    loadWebContent();
                }
            } else if (((MenuItem3) post).isExternalLink && ((MenuItem3) post).externalUrl != null && !((MenuItem3) post).externalUrl.isEmpty()) {
                launchingExternal = true;
                finish();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((MenuItem3) post).externalUrl));
                DeepLinkHandler deepLinkHandler = new DeepLinkHandler(this, browserIntent);
                launchingExternal = true;
                deepLinkHandler.handleLink();
            } else {
                // A cached, current, internal page binds straight away with no request.
                bindPost();
            }
        } else {
            // Other types load through PostLoadTask on the shared thread pool, unless isLoading is
            // already set.
            if (!isLoading) {
                new PostLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        populateNotificationList();
    }

    /**
     * Chooses between two post chrome layouts. A cached non-type-4 post in tablet mode gets
     * attachments, the reaction bar, view count, subpages button (only when subPageCount is above
     * 0), comment badge and more-options button. Any other case shows only the info button.
     * handleMessage calls this again after 314 and 315 replies and after 391, because post may
     * have been replaced.
     */
    private void populateNotificationList() {
        if (post != null && postType != 4 && isTabletMode) {
            findViewById(ViewIds2.post_info_layout).setVisibility(View.GONE);
            updateMembers();
            findViewById(ViewIds2.reactions_toggle).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.reactions_toggle).setOnClickListener(activityRef.get());

            findViewById(ViewIds2.reaction_bar).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.add_reaction_button).setOnClickListener(activityRef.get());
            updateViewCount();
            findViewById(ViewIds2.bottom_action_bar).setVisibility(View.VISIBLE);
            if (post.subPageCount > 0) {
                findViewById(ViewIds2.subpages_button).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.subpages_button).setOnClickListener(activityRef.get());
            } else {
                findViewById(ViewIds2.subpages_button).setVisibility(View.GONE);
            }
            updateCommentCount();
            findViewById(ViewIds2.more_options_button).setOnClickListener(activityRef.get());
        } else {
            findViewById(ViewIds2.post_info_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.post_info_button).setOnClickListener(activityRef.get());
        }
    }

    /**
     * Runs the site-page bootstrap also found in the type 4 branch of onCreate. It builds or
     * reuses rootPost, rebuilds the header, and then fetches, opens an external link, or binds.
     */
    private void populateMessageList() {
        rootPost = (MenuItem3) post;
        if (rootPost == null) {
            rootPost = new MenuItem3(postId);
            if (!isTemp)
                rootPost.parentPage = ChatDataManager.sentinelOne;
            else
                rootPost.parentPage = ChatDataManager.sentinelTwo;
            rootPost.displayName = title;
        }
        if (rootPost != null) {
            title = rootPost.title;
            setupHeader();
        }

        if (post == null || (rootPost.pendingRefresh && !((MenuItem3) post).isExternalLink)) {
            progressBar = findViewById(ViewIds2.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            RequestUtility.fetchSitePages(postId, null, activityRef.get(), rootPost, isTemp);
            if (post != null) {
                progressBar.setVisibility(View.GONE);
                loadWebContent();
            }
        } else if (((MenuItem3) post).isExternalLink && ((MenuItem3) post).externalUrl != null && !((MenuItem3) post).externalUrl.isEmpty()) {
            launchingExternal = true;
            finish();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((MenuItem3) post).externalUrl));
            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(this, browserIntent);
            launchingExternal = true;
            deepLinkHandler.handleLink();
        } else {
            bindPost();
        }
    }

    /**
     * Maps the post_type letter as onCreate does: C gives 4, W 3, P or G 2, others 0. equals is
     * called on the argument, so a null letter throws.
     */
    private static int parsePostType(String postTypeValue) {
        return postTypeValue.equals("C") ? 4 :
                postTypeValue.equals("W") ? 3
                        : (postTypeValue.equals("P") || postTypeValue.equals("G")) ? 2
                        : 0;
    }

    /**
     * Inflates a fresh header and replaces whatever headerContainer held, so it can be called
     * again whenever title, postType or rootPost change. Views looked up on an earlier header are
     * no longer on screen afterwards. headerIcon is a field that survives between calls, which is
     * why the later branches reset its visibility and tint.
     */
    private void setupHeader() {
        LayoutInflater inflater = (LayoutInflater) activityRef.get().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(ResourceIds.reader_header, null);
        TextView title2 = headerView.findViewById(ViewIds2.header_title);
        // Only type 4 pages show their title here. Wiki pages in tablet mode get theirs set again
        // further down.
        if (postType != 4) {
            title2.setText("");
        } else {
            title2.setText(title);
        }

        // The share button shows when public sharing is on and the post is not a wiki. bindFooter
        // decides it again for type 4 pages.
        if (Utility.isPublicShare(activityRef.get()) && postType != 3) {
            headerView.findViewById(ViewIds2.header_share_button).setVisibility(View.VISIBLE);
            headerView.findViewById(ViewIds2.header_share_button).setOnClickListener(activityRef.get());
            ViewPressEffects.attach(headerView.findViewById(ViewIds2.header_share_button));
        } else
            headerView.findViewById(ViewIds2.header_share_button).setVisibility(View.GONE);

        // The dropdown arrow and a clickable title appear only when the root page has children to
        // list in showCommentsPopup.
        if (rootPost != null && rootPost.children.size() > 0) {
            headerView.findViewById(ViewIds2.header_dropdown_icon).setVisibility(View.VISIBLE);
            ((ImageView) headerView.findViewById(ViewIds2.header_dropdown_icon)).setImageResource(ViewIds.arrow_down);
            headerView.findViewById(ViewIds2.header_dropdown_icon).setOnClickListener(activityRef.get());
            ViewPressEffects.attach(headerView.findViewById(ViewIds2.header_dropdown_icon));
            title2.setOnClickListener(activityRef.get());
        } else
            headerView.findViewById(ViewIds2.header_dropdown_icon).setVisibility(View.GONE);
        ImageButton goBackButton = headerView.findViewById(ViewIds2.header_back_button);
        goBackButton.setOnClickListener(this);
        goBackButton.setBackgroundResource(UiUtils.getSelectableBackground());
        goBackButton.setImageResource(ViewIds.back_icon);
        headerContainer.removeAllViews();
        headerContainer.addView(headerView);

        // Wiki pages in tablet mode reuse the dropdown icon as a path button that opens the parent
        // chain in showCommentsPopup. The transparent color filter removes the usual tint, and the
        // title gets a maximum width so the icon still fits.
        if (postType == 3 && headerContainer != null && isTabletMode) {
            headerIcon = headerView.findViewById(ViewIds2.header_dropdown_icon);
            headerIcon.setImageResource(ViewIds.wiki_path_icon);
            headerIcon.setVisibility(View.VISIBLE);
            headerIcon.setOnClickListener(activityRef.get());
            headerIcon.setColorFilter(ContextCompat.getColor(activityRef.get(), android.R.color.transparent));
            title2.setText(title);
            title2.setOnClickListener(activityRef.get());
            // Limit max width for wiki title
            title2.setMaxWidth((int) getResources().getDimension(ResourceIdsPrimary.header_title_max_width));
        } else if (headerIcon != null) {
            headerIcon.setVisibility(View.GONE);
            headerIcon.setColorFilter(ContextCompat.getColor(activityRef.get(), ColorIds.header_icon_tint));
        }

        // Screens opened from the menu drawer never show the path icon, whatever the branches
        // above decided.
        if (getIntent() != null && getIntent().hasExtra("from_menu_drawer") && headerIcon != null) {
            headerIcon.setVisibility(View.GONE);
            headerIcon.setColorFilter(ContextCompat.getColor(activityRef.get(), ColorIds.header_icon_tint));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent and its children removed before destroy. A
        // WebView is released this way once it is out of the view hierarchy.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null)
                parent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is created once and reused, so onStop removes the same instance that
        // onStart added.
        if (scrollChangeListener == null)
            scrollChangeListener = new ScrollChangeListener(this);
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollChangeListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scrollChangeListener != null)
            swipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both web views are paused and any refresh spinner is cleared when the screen leaves the
        // foreground. A full-screen custom view is closed first.
        if (webView != null) {
            webView.hideCustomView();
            webView.onPause();
            swipeRefreshLayout.setRefreshing(false);
        }
        if (observableWebView != null) {
            observableWebView.onPause();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming also closes any full-screen custom view still open from before the pause, then
        // resumes both web views.
        if (webView != null) {
            webView.hideCustomView();
            webView.onResume();
            swipeRefreshLayout.setRefreshing(false);
        }
        if (observableWebView != null) {
            observableWebView.onResume();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fills the footer counters and the share button from post. bindPost calls it, and so does
     * handleMessage after a like reply with a non-zero count. post.attachments is read before any
     * null check, so post must be set.
     */
    final void bindFooter() {
        likesText = findViewById(ViewIds2.likes_count_text);
        likesText.setOnClickListener(activityRef.get());

        members = post.attachments;
        updateMembers();

        // Type 4 pages with status D or S show only their body. Footer, author rows, title and
        // share button are hidden, and the method stops before any counter is drawn.
        if (post != null && post.type == 4 &&
                (((MenuItem3) post).status.equals("D") || ((MenuItem3) post).status.equals("S"))) {
            isHeaderShown = false;
            footerLayout.setVisibility(View.GONE);
            findViewById(ViewIds2.author_layout).setVisibility(View.GONE);
            headerView.findViewById(ViewIds2.header_share_button).setVisibility(View.GONE);
            findViewById(ViewIds2.author_details_layout).setVisibility(View.GONE);
            findViewById(ViewIds2.post_title_text).setVisibility(View.GONE);
            return;
        }

        // createdAt must be a numeric string. Long.parseLong throws on anything else, and an empty
        // or null value just leaves the date hidden.
        timestamp = post.createdAt;
        if (timestamp != null && !timestamp.isEmpty()) {
            findViewById(ViewIds2.post_date_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds2.post_date_text)).setText(DateTimeUtils.getRelativeTime(Long.parseLong(timestamp)));
        }

        updateCommentCount();
        updateCounters();

        if (Utility.isPublicShare(activityRef.get()) && postType == 4) {
            headerView.findViewById(ViewIds2.header_share_button).setVisibility(View.VISIBLE);
            headerView.findViewById(ViewIds2.header_share_button).setOnClickListener(activityRef.get());
            ViewPressEffects.attach(headerView.findViewById(ViewIds2.header_share_button));
        } else
            headerView.findViewById(ViewIds2.header_share_button).setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);
        isHeaderShown = true;
    }

    /**
     * Binds only the relative creation date, with the same numeric-string precondition as
     * bindFooter.
     */
    private void updateDate() {
        timestamp = post.createdAt;
        if (timestamp != null && !timestamp.isEmpty()) {
            findViewById(ViewIds2.post_date_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds2.post_date_text)).setText(DateTimeUtils.getRelativeTime(Long.parseLong(timestamp)));
        }
    }

    /**
     * Empty or null URLs are refused. Others go to Utility.openImageUrl with the page loader, and
     * its result says whether the URL was taken over.
     */
    private boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return Utility.openImageUrl(url, activityRef.get(), urlHandler);
    }

    /**
     * Reader web view for non-type-4 post bodies. It is also the target of back navigation,
     * custom-view hiding and stopLoading on in-app links.
     */
    ReaderWebView webView;
    /**
     * Web view for type 4 site pages, set only once loadWebContent runs. onKeyDown uses its
     * presence to decide whether back climbs to the parent page.
     */
    ObservableWebView observableWebView;

    /**
     * Shows the progress bar and requests the post with a type chosen from postType: 2 gives 314,
     * 3 gives 315, and anything else gives 316. The bar is hidden again by the -149 message that
     * handleServerResponse posts for each reply.
     */
    private void fetchPost() {
        progressBar = findViewById(ViewIds2.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        int type = 316;
        if (postType == 2)
            type = 314;
        else if (postType == 3)
            type = 315;
        RequestUtility.fetchPostOrWiki(this, this, type, postId);
    }

    /** The key the post is fetched by. */
    String getPostKey() {
        return postId;
    }

    /** The post could not be read: it is fetched again while a network is up. */
    void checkAndScheduleRefresh() {
        // When offline, nothing is requested and the post stays as it is until a later refresh.
        if (Utility.isNetworkConnected2(getApplicationContext())) {
            fetchPost();
        }
    }

    /**
     * Starts PostLoadTask on the thread pool, returning at once when isLoading is set.
     */
    private void loadPost() {
        if (isLoading) return;
        new PostLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pull-to-refresh. Type 4 pages refetch the site page through rootPost. Other types refetch
     * with the request type mapping used by fetchPost. refreshRequested is set before either
     * request. Offline, the spinner is stopped at once.
     */
    @Override
    public void onRefresh() {
        if (Utility.isNetworkConnected2(getApplicationContext())) {
            if (postType == 4) {
                refreshRequested = true;
                RequestUtility.fetchSitePages(postId, null, activityRef.get(), rootPost, isTemp);
            } else {
                int type = 316;
                if (postType == 2) {
                    type = 314;
                } else if (postType == 3) {
                    type = 315;
                }
                refreshRequested = true;
                RequestUtility.fetchPostOrWiki(this, this, type, postId);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns post.content, with a literal "..." treated as no content and null turned into an
     * empty string. For example, "..." gives "", null gives "", and "<p>x</p>" is returned
     * unchanged.
     */
    private String getContent() {
        String url = post.content;
        if (url != null) {
            if (url.equals("...")) {
                url = null;
            }
        }
        return url != null ? url : "";
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // A page that finishes on about:blank schedules ReloadRunnable on the view 200 ms later.
        // Any other URL, or a null one, is ignored.
        if (url != null) {
            if (url.equals("about:blank")) {
                view.postDelayed(new ReloadRunnable(this), 200);
            }
        }
    }

    @Override
    public final ViewGroup getCustomViewContainer() {
        // The container is looked up by id on each call, and null is returned when the current
        // layout has no such view.
        if (findViewById(ViewIds2.custom_view_container) != null)
            return findViewById(ViewIds2.custom_view_container);
        return null;
    }

    @Override
    public final ViewGroup getVideoContainer() {
        if (findViewById(ViewIds2.video_container) != null)
            return findViewById(ViewIds2.video_container);
        return null;
    }

    @Override
    public final void hideActionBar() {
        // With the no-title window feature there may be no platform action bar, so both this
        // method and showActionBar check for null before acting.
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public final void showActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.show();
    }

    /**
     * Handles each link tapped in the reader web view and returns true when it took over
     * navigation. tel links open the dialer only when a telephony service exists. Otherwise they
     * fall through to the general handling at the end.
     */
    @Override
    public final boolean onUrlClick(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith("tel:")) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyMgr != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                launchingExternal = true;
                startActivity(intent);
                return true;
            }
        } else if (url.startsWith("mailto:")) {
            // Worked example: "mailto:name?subject=Hi" gives ind 7 and i2 11, so the address part
            // is "name". Without a question mark, i2 becomes the URL length and the whole
            // remainder is taken.
            int ind = url.indexOf(":") + 1;
            int i2 = url.indexOf("?");
            if (i2 == -1)
                i2 = url.length();

            String email = url.substring(ind, i2);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{UrlParamEncoder.decode(email)});

            // Subject and body are parsed from the query only when either word appears anywhere in
            // the URL. A missing key becomes an empty extra, not a missing one.
            if (url.contains("subject") || url.contains("body")) {
                HashMap<String, String> params = Utility.parseQueryParams2(url);
                intent.putExtra(Intent.EXTRA_SUBJECT, params.get("subject") != null ? UrlParamEncoder.decode(params.get("subject")) : "");
                intent.putExtra(Intent.EXTRA_TEXT, params.get("body") != null ? UrlParamEncoder.decode(params.get("body")) : "");
            }
            launchingExternal = true;
            startActivity(intent);
            return true;
        }

        // Links that InAppLinkChecker marks as external go straight to a browser intent, and a
        // missing handler is swallowed. The rest stop the reader's load, clear the spinner and go
        // through DeepLinkHandler. In both cases the tap counts as handled.
        if (InAppLinkChecker.shouldOpenExternally(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                launchingExternal = true;
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            webView.stopLoading();
            swipeRefreshLayout.setRefreshing(false);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(this, browserIntent);
            launchingExternal = true;
            deepLinkHandler.handleLink();
        }
        return true;
    }

    /**
     * Pauses both web views, closes a full-screen custom view and clears the refresh spinner, in
     * the same order as onPause.
     */
    private void pauseWebViews() {
        if (webView != null) {
            webView.hideCustomView();
            webView.onPause();
            swipeRefreshLayout.setRefreshing(false);
        }
        if (observableWebView != null) {
            observableWebView.onPause();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Back key order: close a full-screen custom view, then step back in reader history, then
     * dismiss a showing popup. After that it leaves through the default handling when no site-page
     * view exists, and otherwise climbs to the parent page. A popup that exists but is not showing
     * consumes the key with no action. Dismissing a showing popup returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.isCustomViewShown()) {
                webView.hideCustomView();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return false;
                }
            } else if (observableWebView == null) {
                return super.onKeyDown(keyCode, event);
            } else if (post instanceof MenuItem3) {
                return navigateToParent();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Central click dispatcher for header, footer, bottom bar, reaction dialog and delete dialog
     * views, matched by view id. Anything not matched goes to the base class.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        new StringBuilder("CurrentParent:onClick ").append(v);
        // Back first closes a full-screen custom view. Otherwise goBack steps back in web history
        // or finishes the screen.
        if (id == ViewIds2.back_button || id == ViewIds2.header_back_button) {
            if (webView.isCustomViewShown())
                webView.hideCustomView();
            else
                goBack();
        } else if (id == ViewIds2.likes_count_text) {
            // The shared liked-members list is cleared so the likes screen starts fresh. Creator
            // name and image are sent only for non-type-4 posts, and the result comes back under
            // likeRequestCode with like_count.
            ChatDataManager.likedMembers.clear();
            Intent i = new Intent(activityRef.get(), LikeMembersListView.class);
            i.putExtra("feedId", feedId != null ? feedId : "");
            if (postType != 4) {
                i.putExtra("creatorImageURL", creatorImageUrl != null ? creatorImageUrl : "");
                i.putExtra("creatorName", creatorName != null ? creatorName : "");
            }
            i.putExtra("isPost", true);
            i.putExtra("title", title);
            launchingExternal = true;
            startActivityForResult(i, likeRequestCode);
        } else if (id == ViewIds2.comments_count_text || id == ViewIds2.comment_button) {
            // Author fields are refreshed from post before launch. post is dereferenced for
            // canComment and commentCount, so this needs a bound post. The result comes back under
            // shareRequestCode with comment_count.
            Intent i = new Intent(activityRef.get(), PostCommentListView.class);
            if (post != null) {
                creatorName = post.authorName;
                creatorImageUrl = post.authorImageUrl;
            }
            i.putExtra("feedId", feedId != null ? feedId : "");
            if (postType != 4) {
                i.putExtra("creatorImageURL", creatorImageUrl != null ? creatorImageUrl : "");
                i.putExtra("creatorName", creatorName != null ? creatorName : "");
            }
            i.putExtra("postType", postType);
            i.putExtra("title", title);
            i.putExtra("canComment", post.canComment);
            i.putExtra("isPostRefreshed", refreshRequested);
            i.putExtra("projectId", projectId);
            i.putExtra("commentCount", post.commentCount);
            launchingExternal = true;
            startActivityForResult(i, shareRequestCode);
        } else if (id == ViewIds2.header_comment_button) {
            // Opens ShareScreen with share value 207 for this feed and project. Its result also
            // returns under shareRequestCode, so a comment_count sent back updates the counter as
            // the comments list does.
            Intent i = new Intent(activityRef.get(), ShareScreen.class);
            i.putExtra("shareValue", 207);
            i.putExtra("feedId", feedId != null ? feedId : "");
            i.putExtra("fromReader", true);
            i.putExtra("projectId", projectId);
            launchingExternal = true;
            startActivityForResult(i, shareRequestCode);
        } else if (id == ViewIds2.header_share_button) {
            // Sharing needs both a post and a shareUrl. Without either, the tap does nothing.
            if (this.post != null) {
                if (this.post.shareUrl != null) {
                    String url = this.post.shareUrl;
                    launchingExternal = true;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(sharingIntent, (getResources().getString(StringIds.share_link))));
                }
            }
        } else if (id == ViewIds2.header_like_button) {
            likeCurrentPost();
        } else if (id == ViewIds2.action_icon) {
            // action_icon views carry an icon resource id in their tag, and only the like icon
            // triggers an action.
            int pos = (Integer) v.getTag();
            if (pos == ViewIds.like_icon) {
                likeCurrentPost();
            }
        } else if (id == ViewIds2.header_title || id == ViewIds2.popup_outside_area || id == ViewIds2.header_dropdown_icon) {
            showCommentsPopup();
        } else if (id == ViewIds2.post_info_button) {
            // Info dialog anchored to the bottom-end corner. With a button height of 60, y is 60 -
            // 20 = 40 and x is 20. In the new layout the bottom navigation height is added, so a
            // 56 px bar gives 96.
            v = findViewById(ViewIds2.post_info_button);
            popupWindow = null;
            Dialog builder = new Dialog(this);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(ResourceIds.post_info_dialog);
            builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            builder.setCanceledOnTouchOutside(true);

            if (post != null) {
                // Update time wins over creation time. Each is a numeric timestamp shown as
                // relative text with its label, and no time at all hides the line.
                String time = "";
                if (post.updatedAt != null && !post.updatedAt.isEmpty()) {
                    String dat = post.updatedAt;
                    time = getString(StringIds.updated_on) + " " + DateTimeUtils.getRelativeTime(Long.parseLong(dat));
                } else if (post.createdAt != null && !post.createdAt.isEmpty()) {
                    String dat = post.createdAt;
                    time = getString(StringIds.created_on) + " " + DateTimeUtils.getRelativeTime(Long.parseLong(dat));
                }

                if (!time.isEmpty()) {
                    builder.findViewById(ViewIds2.post_time_text).setVisibility(View.VISIBLE);
                    ((TextView) builder.findViewById(ViewIds2.post_time_text)).setText(time);
                } else {
                    builder.findViewById(ViewIds2.post_time_text).setVisibility(View.GONE);
                }

                String author = "";
                if (post.authorName != null && !post.authorName.isEmpty())
                    author = getString(StringIds.posted_by) + " " + post.authorName;

                // For wikis, a known updatedBy replaces the posted-by line. For other types only
                // the author name is used.
                if (post.type == 3 && post.updatedBy != null && !post.updatedBy.isEmpty())
                    author = getString(StringIds.updated_by) + " " + post.updatedBy;

                if (!author.isEmpty()) {
                    builder.findViewById(ViewIds2.post_author_text).setVisibility(View.VISIBLE);
                    ((TextView) builder.findViewById(ViewIds2.post_author_text)).setText(author);
                } else {
                    builder.findViewById(ViewIds2.post_author_text).setVisibility(View.GONE);
                }
            }
            WindowManager.LayoutParams wmlp = builder.getWindow().getAttributes();
            wmlp.gravity = Gravity.BOTTOM | Gravity.END;
            wmlp.x = 20;   //x position
            wmlp.y = v.getHeight() - 20;   //y position
            if (Engage.isNewLayout) {
                if (findViewById(ViewIds2.bottom_navigation) != null) {
                    int height = findViewById(ViewIds2.bottom_navigation).getHeight();
                    wmlp.y = v.getHeight() - 20 + height;
                }
            }
            builder.setOnDismissListener(new DialogDismissListener(this));
            builder.show();
        } else if (id == ViewIds2.acknowledge_button) {
            // The acknowledge prompt is swapped for the loading view before the request. A 343
            // failure then either refreshes or rebinds and hides the loading view again.
            findViewById(ViewIds2.acknowledge_layout).setVisibility(View.GONE);
            findViewById(ViewIds2.acknowledge_button).setVisibility(View.GONE);
            findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
            RequestUtility.acknowledgePost(activityRef.get(), postId, Engage.defaultSource);
        } else if (id == ViewIds2.attachments_toggle) {
            // Attachments and reaction details are mutually exclusive. Opening one collapses the
            // other and flips both arrows.
            if (findViewById(ViewIds2.attachments_list).getVisibility() == View.VISIBLE) {
                findViewById(ViewIds2.attachments_list).setVisibility(View.GONE);
                ((ImageView) findViewById(ViewIds2.attachments_toggle_icon)).setImageResource(ViewIds.arrow_down);
            } else {
                findViewById(ViewIds2.attachments_list).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(ViewIds2.attachments_toggle_icon)).setImageResource(ViewIds.arrow_up);
                findViewById(ViewIds2.reactions_details_layout).setVisibility(View.GONE);
                ((ImageView) findViewById(ViewIds2.reactions_toggle_icon)).setImageResource(ViewIds.arrow_down);
            }
        } else if (id == ViewIds2.reactions_toggle) {
            if (findViewById(ViewIds2.reactions_details_layout).getVisibility() == View.VISIBLE) {
                findViewById(ViewIds2.reactions_details_layout).setVisibility(View.GONE);
                ((ImageView) findViewById(ViewIds2.reactions_toggle_icon)).setImageResource(ViewIds.arrow_down);
            } else {
                findViewById(ViewIds2.reactions_details_layout).setVisibility(View.VISIBLE);
                // Reaction counts are redrawn from post each time the details open, so counts
                // changed elsewhere show up.
                updateReactions();
                if (post != null && !post.attachments.isEmpty()) {
                    findViewById(ViewIds2.attachments_list).setVisibility(View.GONE);
                    ((ImageView) findViewById(ViewIds2.attachments_toggle_icon)).setImageResource(ViewIds.arrow_down);
                }
                ((ImageView) findViewById(ViewIds2.reactions_toggle_icon)).setImageResource(ViewIds.arrow_up);
            }
        } else if (id == ViewIds2.add_reaction_button) {
            // The reaction picker is anchored to the tapped button and offset by the status bar
            // height. Its option views come back to this dispatcher through the option ids handled
            // below.
            optionsDialog = UiUtils.showReactionDialog(post, v, statusBarHeight, 40, activityRef.get(), activityRef.get());
            optionsDialog.show();
        } else if (v.getId() == ViewIds2.like_count_layout) {
            // Each reaction count opens the member list filtered by that reaction name for the
            // post's feed.
            openLikeMembers(post.feedId, "Like");
        } else if (v.getId() == ViewIds2.super_like_count_layout) {
            openLikeMembers(post.feedId, "SuperLike");
        } else if (v.getId() == ViewIds2.haha_count_layout) {
            openLikeMembers(post.feedId, "Haha");
        } else if (v.getId() == ViewIds2.yay_count_layout) {
            openLikeMembers(post.feedId, "Yay");
        } else if (v.getId() == ViewIds2.wow_count_layout) {
            openLikeMembers(post.feedId, "Wow");
        } else if (v.getId() == ViewIds2.sad_count_layout) {
            openLikeMembers(post.feedId, "Sad");
        } else if (v.getId() == ViewIds2.like_option) {
            // Picker options share handleReaction, which reads the post and a do or undo flag from
            // the view's tag.
            handleReaction(v, "Like");
        } else if (v.getId() == ViewIds2.super_like_option) {
            handleReaction(v, "SuperLike");
        } else if (v.getId() == ViewIds2.haha_option) {
            handleReaction(v, "Haha");
        } else if (v.getId() == ViewIds2.yay_option) {
            handleReaction(v, "Yay");
        } else if (v.getId() == ViewIds2.wow_option) {
            handleReaction(v, "Wow");
        } else if (v.getId() == ViewIds2.sad_option) {
            handleReaction(v, "Sad");
        } else if (v.getId() == ViewIds2.view_count_text) {
            // The viewers list is keyed as a wiki for types 3, 0 and 2, with fromPost added for 0
            // and 2, and as news for any other type. With no post, only the launch happens.
            Intent i = new Intent(activityRef.get(), WikiUserViewList.class);
            if (post != null && post.type == 3) {
                i.putExtra("wikiID", post.id);
            } else if (post != null && (post.type == 0 || post.type == 2)) {
                i.putExtra("wikiID", post.id);
                i.putExtra("fromPost", true);
            } else if (post != null) {
                i.putExtra("newsID", post.id);
            }
            launchingExternal = true;
            startActivityForResult(i, wikiRequestCode);
        } else if (v.getId() == ViewIds2.more_options_button) {
            // A previous bottom sheet that is still showing is dismissed before the single
            // bottomSheet instance is refilled and shown under the tag bottom.
            DialogFragment previousDialog = (DialogFragment)
                    getSupportFragmentManager().findFragmentByTag("bottom");
            if (previousDialog != null) {
                if (previousDialog.getDialog() != null && previousDialog.getDialog().isShowing()) {
                    previousDialog.dismiss();
                }
            }

            List<QueryBuilder> optionsList = new ArrayList<>();
            // post is cast to Announcement, so this button expects a non-type-4 post. Wikis get
            // their items from UiUtils. Other posts get info at offset 101, like or unlike chosen
            // by isFollowed when a feed id exists at 102, and delete when allowed at 108.
            Announcement detail = (Announcement) this.post;
            if (this.post.type == 3) {
                UiUtils.addActionItems(optionsList, detail, activityRef.get(), true);
            } else {
                QueryBuilder viewText = new QueryBuilder();
                viewText.setTitle(getString(StringIds.view_info)).setOffset(101).setEntity(getString(StringIds.icon_info));
                optionsList.add(viewText);

                if (this.post.feedId != null && !this.post.feedId.isEmpty()) {
                    QueryBuilder commentsBuilder = new QueryBuilder();
                    commentsBuilder.setTitle(getString(!detail.isFollowed ? StringIds.like : StringIds.unlike)).setOffset(102).setEntity(getString(StringIds.icon_like));
                    optionsList.add(commentsBuilder);
                }
                if (this.post.canDelete) {
                    QueryBuilder deleteBuilder = new QueryBuilder();
                    deleteBuilder.setTitle(getString(StringIds.delete)).setOffset(108).setEntity(getString(StringIds.icon_delete));
                    optionsList.add(deleteBuilder);
                }
            }

            if (optionsList.size() != 0) {
                bottomSheet.setItems(optionsList);
                bottomSheet.setItemClickListener(bottomSheetListener);
                bottomSheet.setDetail(detail);
                bottomSheet.expand();
                Dialog dialog = bottomSheet.getDialog();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                bottomSheet.show(getSupportFragmentManager(), "bottom");
                // When wiki permissions are not yet loaded, they are fetched while the sheet shows
                // a spinner. The 390 reply then replaces the items.
                if (!detail.permissionsLoaded && this.post.type == 3) {
                    bottomSheet.showLoading();
                    RequestUtility.fetchWikiPermissions(activityRef.get(), detail, activityRef.get());
                }
            }
        } else if (v.getId() == ViewIds2.subpages_button) {
            // Subpages open in PostView when the screen came from the menu drawer or has a feed
            // id, and this screen then finishes. onCreate turns a missing feed id into "-1", which
            // counts as present here.
            if ((getIntent() != null && getIntent().hasExtra("from_menu_drawer"))
                    || (feedId != null && !feedId.isEmpty())) {
                Intent i = new Intent(activityRef.get(), PostView.class);
                i.putExtra("id", this.post.id);
                i.putExtra("action", "Wikis");
                int type = post.type;
                Intent extras = getIntent();
                // A type extra on the launching intent overrides post.type and marks fromDetails.
                // For type 1, the team id is added as well.
                if (extras.getExtras() != null && extras.getExtras().containsKey("type")) {
                    type = extras.getExtras().getInt("type");
                    i.putExtra("fromDetails", true);
                    if (type == 1)
                        i.putExtra("team_id", "" + ((Announcement) this.post).teamId);
                }
                i.putExtra("type", type);
                i.putExtra("showHeader", true);
                i.putExtra("isSubWiki", true);
                launchingExternal = true;
                startActivityForResult(i, 40001);
                finish();
            } else {
                // Otherwise the wiki id and isSubWiki go back to the caller as RESULT_OK, and this
                // screen closes.
                Intent i = new Intent();
                i.putExtra("wikiID", postId);
                i.putExtra("isSubWiki", true);
                setResult(Activity.RESULT_OK, i);
                launchingExternal = true;
                finish();
            }
        } else if (id == ViewIds2.dialog_positive_button) {
            // Confirming delete shows a deleting dialog under dialogTag, which the 387 and 393
            // reply branches remove. The wiki flag comes from post.type being 3.
            dismissDialog();
            DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deleting), true, dialogTag);
            RequestUtility.deleteWikiOrPost(activityRef.get(), this.post.id, activityRef.get(), this.post.type == 3, feedId, projectId);
        } else if (id == ViewIds2.dialog_negative_button) {
            dismissDialog();
        } else
            super.onClick(v);
    }

    /**
     * Sends the post's share URL through a chooser, and does nothing without a post or shareUrl.
     */
    private void sharePostLink() {
        if (post != null) {
            if (post.shareUrl != null) {
                String url = post.shareUrl;
                launchingExternal = true;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sharingIntent, (getResources().getString(StringIds.share_link))));
            }
        }
    }

    /**
     * Reaction option views carry a tag map holding the post and a type. do sends the reaction,
     * undo removes it, and any other value only closes the dialog. Counts are redrawn when the tag
     * holds a post. optionsDialog is dismissed unconditionally, so the picker must have been shown
     * first.
     */
    private void handleReaction(View v, String reactionType) {
        HashMap tag = (HashMap) v.getTag();
        Conversation feed2 = (Conversation) tag.get("post");
        String type = (String) tag.get("type");
        optionsDialog.dismiss();
        if (!type.equalsIgnoreCase("do")) {
            if (type.equalsIgnoreCase("undo")) {
                if (feed2 != null)
                    removeReaction(feed2, reactionType);
            }
        } else if (feed2 != null)
            sendReaction(feed2, reactionType);
        if (feed2 != null) {
            updateReactions();
        }
    }

    private void sendReaction(Conversation feed2, String reactionType) {
        RequestUtility.likePost(feed2, activityRef.get(), reactionType);
    }

    private void removeReaction(Conversation feed2, String reactionType) {
        RequestUtility.unlikePost(feed2, activityRef.get(), reactionType);
    }

    /**
     * Both shared member lists are cleared before opening. The list is told which reaction to show
     * through type and gets from set to 1, under request code 4.
     */
    private void openLikeMembers(String likeScreenFor, String fromLike) {
        ChatDataManager.likedMembers.clear();
        ChatDataManager.reactedMembers.clear();
        Intent intent = new Intent(activityRef.get(), LikeMembersListView.class);
        intent.putExtra("feedId", likeScreenFor);
        intent.putExtra("type", fromLike);
        intent.putExtra("from", 1);
        launchingExternal = true;
        startActivityForResult(intent, 4);
    }

    /**
     * Hides the acknowledge prompt, shows the loading view and sends the acknowledgement for
     * postId with the default source.
     */
    private void acknowledgeCurrentPost() {
        findViewById(ViewIds2.acknowledge_layout).setVisibility(View.GONE);
        findViewById(ViewIds2.acknowledge_button).setVisibility(View.GONE);
        findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
        RequestUtility.acknowledgePost(activityRef.get(), postId, Engage.defaultSource);
    }

    /**
     * Builds the bottom-end info dialog, anchored by the info button's height, with update or
     * creation time and the author line. It resets popupWindow to null first.
     */
    void showOptionsDialog() {
        View v = findViewById(ViewIds2.post_info_button);
        popupWindow = null;
        Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(ResourceIds.post_info_dialog);
        builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        builder.setCanceledOnTouchOutside(true);

        if (post != null) {
            String time = "";
            if (post.updatedAt != null && !post.updatedAt.isEmpty()) {
                String dat = post.updatedAt;
                time = getString(StringIds.updated_on) + " " + DateTimeUtils.getRelativeTime(Long.parseLong(dat));
            } else if (post.createdAt != null && !post.createdAt.isEmpty()) {
                String dat = post.createdAt;
                time = getString(StringIds.created_on) + " " + DateTimeUtils.getRelativeTime(Long.parseLong(dat));
            }

            if (!time.isEmpty()) {
                builder.findViewById(ViewIds2.post_time_text).setVisibility(View.VISIBLE);
                ((TextView) builder.findViewById(ViewIds2.post_time_text)).setText(time);
            } else {
                builder.findViewById(ViewIds2.post_time_text).setVisibility(View.GONE);
            }

            String author = "";
            if (post.authorName != null && !post.authorName.isEmpty()) {
                author = getString(StringIds.posted_by) + " " + post.authorName;
            }

            if (post.type == 3 && post.updatedBy != null && !post.updatedBy.isEmpty())
                author = getString(StringIds.updated_by) + " " + post.updatedBy;

            if (!author.isEmpty()) {
                builder.findViewById(ViewIds2.post_author_text).setVisibility(View.VISIBLE);
                ((TextView) builder.findViewById(ViewIds2.post_author_text)).setText(author);
            } else {
                builder.findViewById(ViewIds2.post_author_text).setVisibility(View.GONE);
            }
        }
        WindowManager.LayoutParams wmlp = builder.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.END;
        wmlp.x = 20;   //x position
        wmlp.y = v.getHeight() - 20;   //y position
        if (Engage.isNewLayout) {
            if (findViewById(ViewIds2.bottom_navigation) != null) {
                int height = findViewById(ViewIds2.bottom_navigation).getHeight();
                wmlp.y = v.getHeight() - 20 + height;
            }
        }
        builder.setOnDismissListener(new DialogDismissListener(this));
        builder.show();
    }

    /**
     * When rootPost has children, toggles a list of them under the header title. For wikis without
     * children, it instead shows the chain of parent wikis as a path. In every other case it just
     * hides the path icon.
     */
    private void showCommentsPopup() {
        if (rootPost != null && rootPost.children.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View wikiLayout = inflater.inflate(ResourceIds.child_pages_popup, null, false);
            ArrayList<MenuItem3> childs = rootPost.children;
            IconListAdapter adapter = new IconListAdapter(childs);
            ListView list = wikiLayout.findViewById(ViewIds2.popup_list);
            list.setAdapter(adapter);
            list.setOnItemClickListener(activityRef.get());
            ((ImageView) (headerView.findViewById(ViewIds2.header_dropdown_icon))).setImageResource(ViewIds.arrow_up);
            // A second call while the popup is showing dismisses and clears it, so the header tap
            // works as a toggle.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                popupWindow = new PopupWindow(wikiLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                View title = headerView.findViewById(ViewIds2.header_title);
                wikiLayout.findViewById(ViewIds2.popup_outside_area).setOnClickListener(activityRef.get());
                UiUtils.positionPopup(contextRef.get(), popupWindow, wikiLayout, title, (int)getResources().getDimension(ResourceIdsPrimary.popup_margin), (int)getResources().getDimension(ResourceIdsPrimary.popup_margin));
                popupWindow.setOnDismissListener(new PopupDismissListener(this));

                // Rows fade in over 50 ms while sliding down from one row height above over 100
                // ms. With a delay factor of 0.5, each row starts about 50 ms after the previous
                // one, so row 3 starts about 100 ms after row 1.
                AnimationSet set = new AnimationSet(true);
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(50);
                set.addAnimation(animation);

                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(100);
                set.addAnimation(animation);

                LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
                list.setLayoutAnimation(controller);
            }
        } else if (postType == 3) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View wikiLayout = inflater.inflate(ResourceIds.child_pages_popup, null, false);
            wikiLayout.findViewById(ViewIds2.popup_arrow).setVisibility(View.GONE);
            wikiLayout.findViewById(ViewIds2.popup_content).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.popup_enter));
            // Starting from the current wiki in memberMap, parents are collected while each
            // parentId resolves. The list runs child to root and is reversed to root first. For
            // example, page C with parent B and grandparent A gives [B, A], which becomes [A, B].
            // A wiki missing from memberMap shows nothing.
            Announcement currentTeam = ChatDataManager.memberMap.get(postId);
            ArrayList<Announcement> objects = new ArrayList<>();
            if (currentTeam == null)
                return;
            Announcement parent = null;
            // Collect the chain of parent wikis up to the root
            while ((parent = ChatDataManager.memberMap.get(currentTeam.parentId)) != null) {
                objects.add(parent);
                currentTeam = parent;
            }
            // A top-level wiki has no parents, so the entry under key 0 is added after
            // Utility.initPrimaryList.
            if (objects.size() == 0) {
                Utility.initPrimaryList();
                objects.add(ChatDataManager.memberMap.get("0"));
            }
            Collections.reverse(objects);
            // A type extra on the launching intent overrides postType for the adapter.
            int type = postType;

            Intent intent = getIntent();
            if (intent.getExtras() != null && intent.getExtras().containsKey("type")) {
                type = intent.getExtras().getInt("type");
            }

            ConversationCache2.getInstance();
            PageItem id = ConversationCache2.findConversation(projectId);
            FeedListAdapter adapter = new FeedListAdapter(objects, id, type);
            ListView list = wikiLayout.findViewById(ViewIds2.popup_list);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new WikiItemClickListener(this, adapter));
            wikiLayout.findViewById(ViewIds2.popup_outside_area).setOnTouchListener(new PopupTouchListener(this));
            popupWindow = new PopupWindow(wikiLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            LinearLayout title = headerContainer;
            wikiLayout.findViewById(ViewIds2.popup_outside_area).setOnClickListener(activityRef.get());
            if (title != null)
                UiUtils.positionPopup(contextRef.get(), popupWindow, wikiLayout, title, (int)getResources().getDimension(ResourceIdsPrimary.popup_margin), (int)getResources().getDimension(ResourceIdsPrimary.popup_margin));

            if (headerIcon != null)
                headerIcon.setImageResource(ViewIds.wiki_path_icon_open);

            // Unlike the child list, this popup gets a dismiss listener that resets state, and the
            // path icon switches to its open image while it shows.
            popupWindow.setOnDismissListener(new PopupDismissResetListener(this));
        } else {
            if (headerIcon != null)
                headerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the staggered row animation: a 50 ms fade, a 100 ms slide from one row above, and a
     * half-animation delay between rows.
     */
    private static void applyListAnimation(ListView list) {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        list.setLayoutAnimation(controller);
    }

    /**
     * Restores the down arrow and dismisses and clears the popup. popupWindow must be non-null
     * when this is called.
     */
    void dismissPopup3() {
        ((ImageView) (headerView.findViewById(ViewIds2.header_dropdown_icon))).setImageResource(ViewIds.arrow_down);
        popupWindow.dismiss();
        popupWindow = null;
    }

    /**
     * The like is applied to post at once and the counters redrawn. A failed type 6 reply for this
     * feed rolls it back in handleServerResponse. Offline, nothing happens at all.
     */
    private void likeCurrentPost() {
        if (Utility.isNetworkConnected2(activityRef.get())) {
            RequestUtility.likeFeed(feedId != null ? feedId : "", activityRef.get());
            post.likeCount++;
            post.isLiked = true;
            updateCounters();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home: close a full-screen custom view, otherwise climb to the parent for site pages,
        // otherwise step back or finish. The event is always consumed.
        if (item.getItemId() == android.R.id.home) {
            if (webView.isCustomViewShown()) {
                webView.hideCustomView();
            } else {
                if (post instanceof MenuItem3) return navigateToParent();
                goBack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Steps back in the reader's web history. With no history left, it finishes the screen.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            launchingExternal = true;
            finish();
        }
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // Headers are taken before the base handling runs. The 343 failure branch sends their
        // error entry on.
        HashMap<String, Object> params = request.response.headers;
        Response2 response = super.handleServerResponse(request);
        int type = request.requestType;
        Message msg = uiHandler.obtainMessage(2, -149, -149);
        uiHandler.sendMessage(msg);

        if (!response.consumed) {
            if (response.failed) {
                String errString = response.errorMessage;
                // Like failure. The feed id comes from the tag, which is either a map holding the
                // feed or post, or the feed id string itself. Wiki posts are not rolled back.
                if (type == 6) {
                    HashMap pendingUpdate = new HashMap<>();
                    String emptyId = "";
                    if (post.type != 3) {
                        String feedIdVal;
                        if (request.tag instanceof HashMap) {
                            HashMap searchParams = (HashMap) request.tag;
                            MessageItem feed2 = (MessageItem) searchParams.get("feed");
                            Conversation likedPost = (Conversation) searchParams.get("post");
                            if (feed2 != null) {
                                pendingUpdate.put("feed", feed2);
                                feedIdVal = feed2.feedId;
                            } else {
                                feedIdVal = likedPost != null ? likedPost.feedId : emptyId;
                            }
                        } else {
                            pendingUpdate.put("errString", errString);
                            feedIdVal = (String) request.tag;
                        }
                        // Roll back the optimistic like when it failed for this post
                        if (feedId == null && feedIdVal.isEmpty()) {
                            post.likeCount--;
                            post.isLiked = false;
                        } else if (feedIdVal.equalsIgnoreCase(feedId)) {
                            post.likeCount--;
                            post.isLiked = false;
                        }
                    }
                    // pendingUpdate carries the error text for a string tag, or the updated feed
                    // for a map tag. handleMessage redraws counters from it.
                    Message message = uiHandler.obtainMessage(1, 4, type, pendingUpdate);
                    uiHandler.sendMessage(message);
                } else if (type == 343) {
                    Message message = uiHandler.obtainMessage(1, 4, type, params.get("error"));
                    uiHandler.sendMessage(message);
                } else if (type == 393) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), dialogTag);
                    Message message = uiHandler.obtainMessage(1, 4, type, "");
                    uiHandler.sendMessage(message);
                } else if (type == 387) {
                    DialogFragmentHelper.removeDialogFragment(activityRef.get(), dialogTag);
                    Message message = uiHandler.obtainMessage(1, 4, type, errString);
                    uiHandler.sendMessage(message);
                } else if (type != 391) {
                    Message message = uiHandler.obtainMessage(1, 4, type, errString);
                    uiHandler.sendMessage(message);
                }
            } else {
                switch (type) {
                    case 69:
                    // Page replies count only when the parent id equals rootPost's. Then both
                    // rootPost and post become the new page before the message is posted. Replies
                    // for other pages are dropped.
                    case 327: {
                        HashMap data = (HashMap) request.tag;
                        MenuItem3 parent = (MenuItem3) data.get("parent");
                        new StringBuilder("server parent").append(parent);
                        if (rootPost != null && rootPost.id.equals(parent.id)) {
                            rootPost = (MenuItem3) data.get("parent");
                            post = rootPost;
                            Message message = uiHandler.obtainMessage(1, 3, type, rootPost);
                            uiHandler.sendMessage(message);
                        }
                        break;
                    }
                    case 314:
                    case 315:
                    case 316:
                    // Post, wiki, site and acknowledgement replies pass request.tag on.
                    // handleMessage rebinds only when it is a Conversation.
                    case 343: {
                        Message message = uiHandler.obtainMessage(1, 3, type, request.tag);
                        uiHandler.sendMessage(message);
                        break;
                    }
                    case 386:
                        // The current wiki is read from memberMap and handed to the -129 branch
                        // for a full rebind.
                        if (request.tag != null) {
                            Announcement current = ChatDataManager.memberMap.get(postId);
                            Message message = uiHandler.obtainMessage(2, -129, type, current);
                            uiHandler.sendMessage(message);
                        }
                        break;
                    case 387: {
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), dialogTag);
                        Message message = uiHandler.obtainMessage(1, 3, type);
                        uiHandler.sendMessage(message);
                        break;
                    }
                    case 390:
                        // The tag is a wiki id, and the matching Announcement from memberMap goes
                        // with the message. It is null when the id is not cached.
                        if (request.tag != null) {
                            String i = (String) request.tag;
                            Announcement current2 = ChatDataManager.memberMap.get(i);
                            Message message = uiHandler.obtainMessage(1, 3, type, current2);
                            uiHandler.sendMessage(message);
                        }
                        break;
                    case 391:
                        if (request.tag != null) {
                            String i = (String) request.tag;
                            Announcement current2 = ChatDataManager.memberMap.get(i);
                            Message message = uiHandler.obtainMessage(1, 3, type, current2);
                            uiHandler.sendMessage(message);
                        }
                        break;
                    case 393: {
                        DialogFragmentHelper.removeDialogFragment(activityRef.get(), dialogTag);
                        // A 393 success marks the parent wiki (when cached) and the root wiki as
                        // needing refresh, and sets result 10002. The root entry under
                        // PrefKeys.ROOT_WIKI_ID is dereferenced without a check, so it must exist.
                        if (post != null && post.parentName != null
                                && ChatDataManager.memberMap.get(post.parentId) != null) {
                            ChatDataManager.memberMap.get(post.parentId).needsRefresh = true;
                        }
                        ChatDataManager.memberMap.get(PrefKeys.ROOT_WIKI_ID).needsRefresh = true;
                        Message message = uiHandler.obtainMessage(1, 3, type, response.headers.get("data"));
                        uiHandler.sendMessage(message);
                        setResult(10002);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return response;
    }

    /**
     * Copies content, author, feed id and image from post into fields, then fills the author row,
     * highlight and marker icons and the footer. Finally it shows the acknowledgement gate, loads
     * the HTML into the reader web view, or, for type 4, loads the site page. post must be
     * non-null because it is read first.
     */
    final void bindPost() {
        swipeRefreshLayout.setRefreshing(false);
        content = post.content;
        creatorName = post.authorName;
        creatorTitle = post.authorId;
        feedId = post.feedId;
        creatorImageUrl = post.authorImageUrl;
        MessageItem feed2 = null;
        // When the post has no author name, the cached feed item supplies name, id, time and
        // image.
        if (feedId != null) {
            FeedManager.getInstance();
            feed2 = FeedManager.findFeed(feedId);
            if (feed2 != null) {
                if (this.creatorName == null || this.creatorName.isEmpty()) {
                    this.creatorName = feed2.senderName;
                    this.creatorTitle = feed2.senderId;
                    this.timestamp = feed2.createdAt;
                    this.creatorImageUrl = feed2.senderImageUrl;
                }
            }
        }

        if (creatorName != null && !creatorName.isEmpty()) {
            ((TextView) findViewById(ViewIds2.author_name_text)).setText(creatorName);
            SimpleDraweeView profilePic = findViewById(ViewIds2.author_image);
            // Profile image shape 2 turns the avatar into a circle. The initial-letter avatar is
            // the placeholder until an image loads.
            if (Utility.getProfileImageShape(activityRef.get()) == 2) {
                RoundingParams roundingParams = profilePic.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    profilePic.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            profilePic.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(activityRef.get(), creatorName));

            ColleagueCache.getInstance();
            // creatorTitle holds the author id here. A cached colleague image wins over the post's
            // image URL, and an empty Uri clears the view when neither exists.
            Colleague colleague = ColleagueCache.getColleague(creatorTitle);
            if (colleague != null && colleague.imageUrl != null && !colleague.imageUrl.isEmpty()) {
                profilePic.setImageURI(Uri.parse(colleague.imageUrl));
                creatorImageUrl = colleague.imageUrl;
            } else if (creatorImageUrl != null) {
                profilePic.setImageURI(Uri.parse(creatorImageUrl));
            } else {
                profilePic.setImageURI(Uri.EMPTY);
            }
        } else {
            findViewById(ViewIds2.author_layout).setVisibility(View.GONE);
            findViewById(ViewIds2.author_details_layout).setVisibility(View.GONE);
        }

        if (this.post != null) {
            // Non-type-4 posts are cast to Announcement for the highlight and marker flags. A
            // failed cast is logged, and the icons keep their earlier state.
            try {
                if (postType != 4) {
                    Announcement a = (Announcement) this.post;
                    if (a.highlightPrimary || a.highlightSecondary) {
                        findViewById(ViewIds2.highlight_icon).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(ViewIds2.highlight_icon).setVisibility(View.GONE);
                    }
                    if (a.markerPrimary || a.markerSecondary) {
                        findViewById(ViewIds2.marker_icon).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(ViewIds2.marker_icon).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(ViewIds2.highlight_icon).setVisibility(View.GONE);
                    findViewById(ViewIds2.marker_icon).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (feed2 != null) {
            if (feed2.highlightPrimary || feed2.highlightSecondary)
                findViewById(ViewIds2.highlight_icon).setVisibility(View.VISIBLE);
            else
                findViewById(ViewIds2.highlight_icon).setVisibility(View.GONE);
            if (feed2.markerPrimary || feed2.markerSecondary)
                findViewById(ViewIds2.marker_icon).setVisibility(View.VISIBLE);
            else
                findViewById(ViewIds2.marker_icon).setVisibility(View.GONE);
        }

        bindFooter();

        // The title uses a bold font loaded from assets on each bind, centred for wikis.
        Typeface tf = Typeface.createFromAsset(getAssets(), "HelveticaBold.otf");
        ((TextView) findViewById(ViewIds2.post_title_text)).setTypeface(tf);
        if (postType == 3) {
            ((TextView) findViewById(ViewIds2.post_title_text)).setGravity(Gravity.CENTER_HORIZONTAL);
        }

        if (postType != 4) {
            // Posts that need acknowledgement and are not yet acknowledged hide the body. Only the
            // title, acknowledge button and comment count show until a later bind sees the post
            // acknowledged.
            if (this.post.needsAcknowledgement && !this.post.isAcknowledged) {
                findViewById(ViewIds2.post_content_layout).setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                findViewById(ViewIds2.acknowledge_button).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.acknowledge_button).setOnClickListener(this);
                findViewById(ViewIds2.acknowledge_layout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds2.post_title_text)).setText(title);
                updateCommentCount();
            } else {
                ((TextView) findViewById(ViewIds2.post_title_text)).setText(title);
                // The content, or an empty string, is loaded through ReaderPageLoader. The reader
                // web view stays hidden at this point, and its client is attached after the load
                // has started.
                urlHandler = new ReaderPageLoader(webView, content != null ? content : "");
                urlHandler.load();
                findViewById(ViewIds2.post_content_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.acknowledge_button).setVisibility(View.GONE);
                findViewById(ViewIds2.acknowledge_layout).setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webView.setWebViewClient(new ReaderPostWebViewClient(this));
                isHeaderShown = true;
            }
        } else {
            loadWebContent();
        }
    }

    /**
     * Site-page URL last built by loadWebContent, empty until then.
     */
    String webUrl = "";

    /**
     * Hides the reader web view, title and acknowledge button, binds observableWebView, and starts
     * PostWebTask. post must be a MenuItem3 because pageUrl is read through a cast. For example,
     * pageUrl P with language de gives P?lang=de, and no language leaves P unchanged.
     */
    private void loadWebContent() {
        findViewById(ViewIds2.post_title_text).setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        findViewById(ViewIds2.acknowledge_button).setVisibility(View.GONE);
        observableWebView = findViewById(ViewIds2.observable_web_view);
        findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
        webUrl = ((MenuItem3) post).pageUrl;
        if (rootPost != null && rootPost.language != null) {
            webUrl += "?lang=" + rootPost.language;
            new StringBuilder("updatePostData: ").append(webUrl);
        }
        new PostWebTask(this).execute();
    }

    /**
     * what 1 carries server replies (arg1 4 for failure, 3 for success, arg2 the request type),
     * and the refresh spinner always stops after them. what 2 carries local signals in arg1: -149
     * hides the progress bar, -129 rebinds from post, and 403 redraws attachments.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (msg.arg1 == 4) {
                // Like failure with an updated feed. A non-zero feed likeCount shows the like
                // text, re-enables the header like button, copies the feed's like and comment
                // counts to post, and rebinds the footer. A zero count hides the text.
                if (msg.arg2 == 6) {
                    HashMap pendingUpdate = (HashMap) msg.obj;
                    String toastVal = null;
                    if (pendingUpdate.get("errString") != null) {
                        toastVal = "" + pendingUpdate.get("errString");
                    }
                    if (pendingUpdate.get("feed") != null) {
                        MessageItem feedUpdate = (MessageItem) pendingUpdate.get("feed");
                        // The like text is written from post.likeCount before the feed's counts
                        // are copied over. The bindFooter call that follows then redraws it from
                        // the copied values.
                        if (feedUpdate.likeCount != 0) {
                            likesText.setVisibility(View.VISIBLE);
                            if (post.likeCount == 1) {
                                if (post.commentCount > 0)
                                    likesText.setText(post.likeCount + " " + getString(StringIds.like_singular));
                                else
                                    likesText.setText(post.likeCount + " " + getString(StringIds.like_singular));
                            } else {
                                if (post.commentCount > 0)
                                    likesText.setText(post.likeCount + " " + getString(StringIds.likes_plural));
                                else
                                    likesText.setText(post.likeCount + " " + getString(StringIds.likes_plural));
                            }
                            if (headerView != null) {
                                headerView.findViewById(ViewIds2.header_like_button).setVisibility(View.VISIBLE);
                                headerView.findViewById(ViewIds2.header_like_button).setOnClickListener(activityRef.get());
                                ViewPressEffects.attach(headerView.findViewById(ViewIds2.header_like_button));
                                post.likeCount = feedUpdate.likeCount;
                                post.commentCount = feedUpdate.commentCount;
                                bindFooter();
                            }
                        } else {
                            likesText.setVisibility(View.GONE);
                            updateCounters();
                        }
                    } else {
                        updateCounters();
                    }

                    // Error text from a string-tagged failure is toasted after the counters are
                    // redrawn. Blank text is skipped.
                    if (toastVal != null && toastVal.trim().length() > 0) {
                        Toast.makeText(activityRef.get(), toastVal, Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg2 == 343) {
                    HashMap obj = (HashMap) msg.obj;
                    if (obj != null) {
                        String obj_message = (String) obj.get("message");
                        String status = (String) obj.get("status");
                        // Acknowledgement failure. POST_ALREADY_ACKNOWLEDGED triggers a refresh
                        // and marks the post acknowledged. Any other status toasts the message,
                        // rebinds, enables pull-to-refresh and hides the loading view.
                        if (status != null && status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED")) {
                            onRefresh();
                            post.isAcknowledged = true;
                        } else {
                            Toast.makeText(this, obj_message, Toast.LENGTH_SHORT).show();
                            bindPost();
                            swipeRefreshLayout.setEnabled(true);
                            findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
                        }
                    }
                } else if (msg.arg2 == 390) {
                    if (bottomSheet != null) {
                        bottomSheet.hideLoading();
                    }
                } else {
                    // Other failures toast their error. A failed post, wiki or page load (314,
                    // 315, 316, 327) also closes the screen, since there is nothing to show.
                    String toastVal = (String) msg.obj;
                    if (toastVal != null && toastVal.trim().length() > 0) {
                        Toast.makeText(this, toastVal, Toast.LENGTH_SHORT).show();
                    }

                    if (msg.arg2 == 315 ||
                            msg.arg2 == 314 ||
                            msg.arg2 == 316 ||
                            msg.arg2 == 327) {
                        launchingExternal = true;
                        finish();
                    }
                }
            } else if (msg.arg1 == 3) {
                if (msg.arg2 == 315 ||
                        msg.arg2 == 316 ||
                        msg.arg2 == 314 ||
                        msg.arg2 == 327 ||
                        msg.arg2 == 69 ||
                        msg.arg2 == 343) {
                    // Successful loads replace post. Type 4 takes its title from title and other
                    // types from name. Then feedId, header and body are rebuilt in that order,
                    // because bindPost reads them.
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Conversation) {
                        post = (Conversation) obj;
                        if (post.type == 4)
                            title = post.title;
                        else
                            title = post.name;
                        if (findViewById(ViewIds2.loading_layout) != null)
                            findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
                        feedId = post.feedId;

                        setupHeader();

                        // Wiki and post replies (315, 314) also redraw the tablet bottom bar.
                        if (msg.arg2 == 315 || msg.arg2 == 314) {
                            populateNotificationList();
                        }
                        bindPost();
                    }
                } else if (msg.arg2 == 391) {
                    // A 391 success replaces post and redraws the header, bottom bar and reactions
                    // without reloading the body.
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Conversation) {
                        post = (Conversation) obj;
                        title = post.name;
                        feedId = post.feedId;
                        setupHeader();
                        populateNotificationList();
                        updateReactions();
                    }
                } else if (msg.arg2 == 390) {
                    // The permissions reply rebuilds the bottom sheet's items from the updated
                    // wiki and clears its spinner. With no wiki, only the spinner is cleared.
                    if (bottomSheet != null) {
                        if (msg.obj != null) {
                            Announcement a = (Announcement) msg.obj;
                            ArrayList<QueryBuilder> optionsList = new ArrayList<>();
                            UiUtils.addActionItems(optionsList, a, activityRef.get(), true);
                            bottomSheet.clear();
                            bottomSheet.items.addAll(optionsList);
                            bottomSheet.refresh();
                        }
                        bottomSheet.hideLoading();
                    }
                } else if (msg.arg2 == 393) {
                    // A 393 success toasts the server message. When the reply names a page id and
                    // title, that page opens as a wiki in a new reader screen.
                    if (msg.obj != null) {
                        HashMap message = (HashMap) msg.obj;
                        if (message.get("message") != null)
                            Toast.makeText(activityRef.get(), (String) message.get("message"), Toast.LENGTH_LONG).show();
                        if (message.get("id") != null && message.get("title") != null) {
                            Intent i = new Intent(activityRef.get(), ReaderPostDetailActivity.class);
                            i.putExtra("id", "" + message.get("id"));
                            i.putExtra("post_type", "W");
                            i.putExtra("headertitle", "" + message.get("title"));
                            i.putExtra("showHeaderBar", true);
                            startActivityForResult(i, 10001);
                            overridePendingTransition(AttrIds.screen_enter, 0);
                        }
                    }
                } else if (msg.arg2 == 387) {
                    // A 387 success sets result 10002 and closes the screen.
                    launchingExternal = true;
                    setResult(10002);
                    finish();
                } else {
                    super.handleMessage(msg);
                }
            }
            swipeRefreshLayout.setRefreshing(false);
        } else if (msg.what == 2) {
            if (msg.arg1 == -149) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (msg.arg1 == -129) {
                if (post != null) {
                    updateCommentCount();
                    title = post.name;
                    setupHeader();
                    bindPost();
                }
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), errorDialogId);
            } else if (msg.arg1 == 403) {
                updateMembers();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than file picks need a data Intent. Each request code updates one counter.
        // A like_count of 0 keeps the current count, and a view_count of 0 skips the redraw.
        if (data != null || requestCode == FILE_CHOOSER_REQUEST) {
            if (requestCode == likeRequestCode && resultCode == Activity.RESULT_OK) {
                int count = data.getIntExtra("like_count", 0);
                if (count != 0)
                    post.likeCount = count;
                updateCounters();
            } else if (requestCode == shareRequestCode && resultCode == Activity.RESULT_OK 
            		&& data.getExtras() != null  && data.getExtras().containsKey("comment_count")) {
                int count = data.getIntExtra("comment_count", 0);
                if (post != null) {
                    post.commentCount = count;
                    updateCommentCount();
                }
                refreshRequested = false;
            } else if (requestCode == wikiRequestCode && resultCode == Activity.RESULT_OK) {
                int count = data.getIntExtra("view_count", 0);
                if (count != 0)
                    updateViewCount();
            } else if (requestCode == FILE_CHOOSER_REQUEST) {
                // A file pick hands the chosen Uri, or null on cancel or error, to the waiting
                // callback once. The callback is then cleared so a second result is not delivered.
                if (filePathCallback == null) return;
                Uri result = null;
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        result = data.getData();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_LONG).show();
                        result = null;
                    }
                }
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    /**
     * Redraws like state from post. Tablet non-type-4 posts get the reaction summary. Otherwise
     * the header like button shows only for a post with a feed that is not yet liked. The like
     * text reads 1 with the singular label, 2 or more with the plural label, and hides at 0.
     * likesText must already be bound by bindFooter.
     */
    private void updateCounters() {
        if (post.type != 4 && isTabletMode) {
            headerView.findViewById(ViewIds2.header_like_button).setVisibility(View.GONE);
            updateReactions();
        } else {
            if (headerView != null) {
                if (post.isLiked || post.feedId == null) {
                    headerView.findViewById(ViewIds2.header_like_button).setVisibility(View.GONE);
                } else {
                    headerView.findViewById(ViewIds2.header_like_button).setVisibility(View.VISIBLE);
                    headerView.findViewById(ViewIds2.header_like_button).setOnClickListener(activityRef.get());
                    ViewPressEffects.attach(headerView.findViewById(ViewIds2.header_like_button));
                }
            }
            if (post.likeCount == 0) {
                likesText.setVisibility(View.GONE);
            } else {
                likesText.setVisibility(View.VISIBLE);
                if (post.likeCount == 1) {
                    if (post.commentCount > 0)
                        likesText.setText(post.likeCount + " " + getString(StringIds.like_singular));
                    else
                        likesText.setText(post.likeCount + " " + getString(StringIds.like_singular));
                } else {
                    if (post.commentCount > 0)
                        likesText.setText(post.likeCount + " " + getString(StringIds.likes_plural));
                    else
                        likesText.setText(post.likeCount + " " + getString(StringIds.likes_plural));
                }
            }

            // The separator shows only when both the like text and the comment text are visible.
            if (findViewById(ViewIds2.likes_count_text).getVisibility() == View.VISIBLE
                    && findViewById(ViewIds2.comments_count_text).getVisibility() == View.VISIBLE)
                findViewById(ViewIds2.counts_separator).setVisibility(View.VISIBLE);
            else
                findViewById(ViewIds2.counts_separator).setVisibility(View.GONE);
        }
    }

    /**
     * Tablet non-type-4 posts show a comment button with a numeric badge when comments exist.
     * Otherwise the header comment button appears only for a commentable post with a feed. The
     * text then reads, for example, 1 comment or 3 comments, and hides at 0.
     */
    private void updateCommentCount() {
        if (post.type != 4 && isTabletMode) {
            if (post.canComment) {
                findViewById(ViewIds2.comment_button).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.comment_button).setOnClickListener(activityRef.get());
                if (post.commentCount != 0) {
                    findViewById(ViewIds2.comment_count_badge).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(ViewIds2.comment_count_badge)).setText("" + post.commentCount);
                } else {
                    findViewById(ViewIds2.comment_count_badge).setVisibility(View.GONE);
                }
            } else {
                findViewById(ViewIds2.comment_button).setVisibility(View.GONE);
            }
        } else {
            if (post.canComment) {
                if (headerView != null && post.feedId != null) {
                    headerView.findViewById(ViewIds2.header_comment_button).setVisibility(View.VISIBLE);
                    headerView.findViewById(ViewIds2.header_comment_button).setOnClickListener(activityRef.get());
                    ViewPressEffects.attach(headerView.findViewById(ViewIds2.header_comment_button));
                } else
                    headerView.findViewById(ViewIds2.header_comment_button).setVisibility(View.GONE);
                if (post.commentCount != 0) {
                    findViewById(ViewIds2.comments_count_text).setVisibility(View.VISIBLE);
                    if (post.commentCount == 1)
                        ((TextView) findViewById(ViewIds2.comments_count_text)).setText(post.commentCount + " " + getString(StringIds.comment_singular));
                    else
                        ((TextView) findViewById(ViewIds2.comments_count_text)).setText(post.commentCount + " " + getString(StringIds.comments_plural));
                    findViewById(ViewIds2.comments_count_text).setOnClickListener(activityRef.get());
                } else
                    findViewById(ViewIds2.comments_count_text).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds2.comments_count_text).setVisibility(View.GONE);
                headerView.findViewById(ViewIds2.header_comment_button).setVisibility(View.GONE);
            }

            if (findViewById(ViewIds2.likes_count_text).getVisibility() == View.VISIBLE
                    && findViewById(ViewIds2.comments_count_text).getVisibility() == View.VISIBLE)
                findViewById(ViewIds2.counts_separator).setVisibility(View.VISIBLE);
            else
                findViewById(ViewIds2.counts_separator).setVisibility(View.GONE);
        }
    }

    /**
     * One sheet instance is reused for each more-options tap. The 390 reply refills its items in
     * place.
     */
    CategoryPathSheet bottomSheet = new CategoryPathSheet();
    View.OnClickListener bottomSheetListener = new PostMenuClickListener(this);

    /**
     * Picks the tapped child from post's children and sets its parentPage to post, so back can
     * climb from it. It then opens the child as a type C page in a new reader screen with the same
     * project and subpage flags.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        selectedPost = ((MenuItem3) post).children.get(position);
        if (selectedPost != null)
            selectedPost.parentPage = (MenuItem3) post;
        Intent i = new Intent(activityRef.get(), ReaderPostDetailActivity.class);
        i.putExtra("id", selectedPost.id);
        i.putExtra("projectID", projectId);
        i.putExtra("hasSubpage", hasSubpage);
        i.putExtra("post_type", "C");
        i.putExtra("headertitle", selectedPost.displayName);
        i.putExtra("showHeaderBar", true);
        launchingExternal = true;
        activityRef.get().startActivity(i);
    }

    /**
     * Tears down the site-page view. When a parent exists, it moves rootPost, post and postId to
     * that parent before finishing. If the screen was opened from the menu drawer, the drawer
     * selection is reset to the saved landing page index. The method always returns true, so back
     * is consumed. With no rootPost it does nothing else.
     */
    private boolean navigateToParent() {
        if (rootPost != null) {
            observableWebView.onPause();
            observableWebView.removeAllViews();
            observableWebView.destroy();
            if (rootPost.parentPage != null) {
                rootPost = rootPost.parentPage;
                post = rootPost;
                postId = rootPost.id;
            }
            launchingExternal = true;
            if (getIntent() != null && getIntent().hasExtra("from_menu_drawer")) {
                MenuDrawer.setSelectedIndex(getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                        .getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
            }
            finish();
        }
        return true;
    }

    /**
     * Opens selectedPost as a type C page in a new reader screen, carrying project and subpage
     * flags. selectedPost must be set.
     */
    private void openPostInNewScreen() {
        Intent i = new Intent(activityRef.get(), ReaderPostDetailActivity.class);
        i.putExtra("id", selectedPost.id);
        i.putExtra("projectID", projectId);
        i.putExtra("hasSubpage", hasSubpage);
        i.putExtra("post_type", "C");
        i.putExtra("headertitle", selectedPost.displayName);
        i.putExtra("showHeaderBar", true);
        launchingExternal = true;
        activityRef.get().startActivity(i);
    }

    /**
     * Shows attachments when post has any. The adapter is created once and later only given the
     * new list. The list height is capped at the max-height dimension above 5 items: 6 items use
     * the cap, 5 wrap their content. projectId is also recorded as
     * ChatDataManager.currentProjectId.
     */
    private void updateMembers() {
        if (post != null && !post.attachments.isEmpty()) {
            findViewById(ViewIds2.attachments_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.attachments_toggle).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.attachments_toggle).setOnClickListener(activityRef.get());
            ((TextView) findViewById(ViewIds2.attachments_count_text)).setText(String.format(getString(StringIds.attachments_count), "" + post.attachments.size()));
            if(membersAdapter == null) {
                membersAdapter = new AttachmentAdapter(activityRef.get(), post.attachments, uiHandler,
                        post.feedId != null && !post.feedId.isEmpty() ? post.feedId : post.id);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activityRef.get());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                ((EmptyRecyclerView) findViewById(ViewIds2.attachments_list)).setLayoutManager(layoutManager);
                ((EmptyRecyclerView) findViewById(ViewIds2.attachments_list)).setAdapter(membersAdapter);
                ((EmptyRecyclerView) findViewById(ViewIds2.attachments_list)).addItemDecoration(new DividerItemDecoration(activityRef.get()));
            } else {
                membersAdapter.setItems(post.attachments);
            }
            float height = getResources().getDimension(ResourceIdsPrimary.attachments_list_max_height);
            ViewGroup.LayoutParams params = findViewById(ViewIds2.attachments_list).getLayoutParams();
            if (post.attachments.size() > 5) {
                params.height = (int) height;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            findViewById(ViewIds2.attachments_list).setLayoutParams(params);
            membersAdapter.notifyDataSetChanged();
            ChatDataManager.currentProjectId = projectId;
        } else {
            findViewById(ViewIds2.attachments_layout).setVisibility(View.GONE);
            findViewById(ViewIds2.attachments_toggle).setVisibility(View.GONE);
        }
    }

    /**
     * Maps codes to local messages. 8 sends -129 for a full rebind, 403 sends 403 for an
     * attachment redraw, and other codes are ignored.
     */
    public final void onCodeReceived(int code) {
        if (code == 8) {
            Message msg = uiHandler.obtainMessage(2, -129, -129);
            uiHandler.sendMessage(msg);
        } else if (code == 403) {
            Message msg = uiHandler.obtainMessage(2, 403, 403);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Returns early when the action bar is already in the wanted state. Otherwise it shows or
     * hides the bar, sets the footer margin and animates the footer. In the hide branch a missing
     * action bar throws, and the error is caught and logged.
     */
    private void setActionBarVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        try {
            if (this.getActionBar() != null && this.getActionBar().isShowing() && visibility == View.VISIBLE)
                return;
            if (this.getActionBar() != null && !this.getActionBar().isShowing() && View.GONE == visibility)
                return;

            if (visibility == View.VISIBLE && this.getActionBar() != null) {
                this.getActionBar().show();
                footerLayoutParams.setMargins(0, 0, 0, footerLayout.getMeasuredHeight());
                Animation animation = AnimationUtils.loadAnimation(this, AttrIds.footer_show);
                footerLayout.clearAnimation();
                footerLayout.startAnimation(animation);
                footerLayout.setVisibility(visibility);
            } else {
                this.getActionBar().hide();
                footerLayoutParams.setMargins(0, 0, 0, 10);
                Animation animation = AnimationUtils.loadAnimation(this, AttrIds.footer_hide);
                footerLayout.clearAnimation();
                footerLayout.startAnimation(animation);
                footerLayout.setVisibility(visibility);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Starts the footer's show animation and applies the given visibility. clearAnimation stops
     * any slide still running first.
     */
    private void showFooter(int visibility) {
        Animation animation = AnimationUtils.loadAnimation(this, AttrIds.footer_show);
        footerLayout.clearAnimation();
        footerLayout.startAnimation(animation);
        footerLayout.setVisibility(visibility);
    }

    /**
     * Starts the footer's hide animation and applies the given visibility, after stopping any
     * running slide.
     */
    private void hideFooter(int visibility) {
        Animation animation = AnimationUtils.loadAnimation(this, AttrIds.footer_hide);
        footerLayout.clearAnimation();
        footerLayout.startAnimation(animation);
        footerLayout.setVisibility(visibility);
    }

    /**
     * Slides a view in or out over 400 ms, and does nothing when it is null or already in the
     * target state. The Y values are passed swapped, so a header view shown slides from -1 to 0
     * and one hidden slides from 0 to -1. A footer view shown slides from 1 to 0, and one hidden
     * from 0 to 1. Entering decelerates and leaving accelerates.
     */
    static void animateVisibility(final View anchor, boolean visible, boolean headerPic) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (anchor != null && anchor.getVisibility() != visibility) {
            Animation animation;

            if (headerPic) {
                float fromYDelta = -1.0f;
                float toYDelta = visible ? -1.0f : 0.0f;
                fromYDelta = visible ? 0.0f : fromYDelta;
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, toYDelta, Animation.RELATIVE_TO_SELF, fromYDelta);
            } else {
                float fromYDelta = 1.0f;
                float toYDelta = visible ? 1.0f : 0.0f;
                fromYDelta = visible ? 0.0f : fromYDelta;
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, toYDelta, Animation.RELATIVE_TO_SELF, fromYDelta
                );
            }

            animation.setDuration(400);

            if (visible)
                animation.setInterpolator(new DecelerateInterpolator());
            else
                animation.setInterpolator(new AccelerateInterpolator());

            anchor.clearAnimation();
            anchor.startAnimation(animation);
            anchor.setVisibility(visibility);
        }
    }

    /**
     * With all six reaction counts at zero, the count row hides and the summary reads 0 with the
     * view count. Otherwise each reaction's layout shows only when its count is above 0, and the
     * summary adds them: 2 likes, 1 haha and 3 sad give 6.
     */
    private void updateReactions() {
        if (post.likeCount == 0 && post.superLikeCount == 0 && post.hahaCount == 0 && post.yayCount == 0
                && post.wowCount == 0 && post.sadCount == 0) {
            findViewById(ViewIds2.reaction_counts_layout).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds2.reactions_summary_text)).setText(String.format(getString(StringIds.reactions_views_summary), "0", "" + post.viewCount));
        } else {
            findViewById(ViewIds2.reaction_counts_layout).setVisibility(View.VISIBLE);

            int like = post.likeCount;
            LinearLayout err = findViewById(ViewIds2.like_count_layout);
            TextView bookmarkText = findViewById(ViewIds2.like_count_text);
            bindReactionCount(err, bookmarkText, like);

            int love = post.superLikeCount;
            err = findViewById(ViewIds2.super_like_count_layout);
            bookmarkText = findViewById(ViewIds2.super_like_count_text);
            bindReactionCount(err, bookmarkText, love);

            int haha = post.hahaCount;
            err = findViewById(ViewIds2.haha_count_layout);
            bookmarkText = findViewById(ViewIds2.haha_count_text);
            bindReactionCount(err, bookmarkText, haha);

            int yay = post.yayCount;
            err = findViewById(ViewIds2.yay_count_layout);
            bookmarkText = findViewById(ViewIds2.yay_count_text);
            bindReactionCount(err, bookmarkText, yay);

            int wow = post.wowCount;
            err = findViewById(ViewIds2.wow_count_layout);
            bookmarkText = findViewById(ViewIds2.wow_count_text);
            bindReactionCount(err, bookmarkText, wow);

            int sad = post.sadCount;
            err = findViewById(ViewIds2.sad_count_layout);
            bookmarkText = findViewById(ViewIds2.sad_count_text);
            bindReactionCount(err, bookmarkText, sad);

            ((TextView) findViewById(ViewIds2.reactions_summary_text)).setText(String.format(getString(StringIds.reactions_views_summary),
                    String.valueOf(like + 0 + love + haha + yay + wow + sad), "" + post.viewCount));
        }
    }

    /**
     * A positive count shows its layout, sets the number and makes it open the member list. Zero
     * or less hides it.
     */
    private void bindReactionCount(LinearLayout imageView, TextView textView, int val) {
        if (val > 0) {
            imageView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(val));
            ViewPressEffects.attach(imageView);
            imageView.setOnClickListener(activityRef.get());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 0 hides the view count. 1 uses the single-view string. Larger counts fill the count pattern,
     * for example 12 gives the 12 views text, and the text opens the viewers list.
     */
    private void updateViewCount() {
        if (post.viewCount == 0) {
            findViewById(ViewIds2.view_count_text).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.view_count_text).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.view_count_text).setOnClickListener(activityRef.get());
            ((TextView) findViewById(ViewIds2.view_count_text)).setText(post.viewCount == 1 ? getString(StringIds.one_view) :
                    String.format(getString(StringIds.views_count), "" + post.viewCount));
        }
    }

    /**
     * Looks up the platform status bar height on each call and returns 0 when the dimension is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Shows the reaction picker anchored to the given view, offset by the stored status bar
     * height.
     */
    private void showPostOptions(View view) {
        optionsDialog = UiUtils.showReactionDialog(post, view, statusBarHeight, 40, activityRef.get(), activityRef.get());
        optionsDialog.show();
    }

    /**
     * Opens the document link share screen for a wiki, passing its name and share URL.
     */
    void shareWiki(Announcement wiki) {
        Intent i = new Intent(activityRef.get(), ShareDocumentLink.class);
        i.putExtra("fromWiki", true);
        i.putExtra("wiki_name", wiki.name);
        i.putExtra("docLink", wiki.shareUrl);
        launchingExternal = true;
        startActivity(i);
    }

    /**
     * Builds the delete confirmation for a page. When subPageCount is above 0, the note about
     * subpages is made visible.
     */
    private void showMenuPopup() {
        alertDialog = UiUtils.createTextDialog(activityRef.get(), activityRef.get(),
                getString(StringIds.delete), getString(StringIds.confirm_delete_prefix) + " " +
                getString(StringIds.page).toLowerCase() + "?");
        if (post.subPageCount > 0) {
            ((TextView) alertDialog.findViewById(ViewIds2.dialog_note_text)).setText(StringIds.delete_subpages_note);
            alertDialog.findViewById(ViewIds2.dialog_note_text).setVisibility(View.VISIBLE);
        }
        alertDialog.show();
    }

    /**
     * Hides the keyboard, then closes the delete dialog when one has been built.
     */
    private void dismissDialog() {
        Utility.hideKeyboard(activityRef.get());
        if (alertDialog != null) alertDialog.dismiss();
    }

    /**
     * Opens the move screen for the given wiki with request code 40001.
     */
    private void moveWiki(Conversation wiki) {
        Intent intent = new Intent(this, MoveWiki.class);
        intent.putExtra("wikiID", wiki.id);
        launchingExternal = true;
        startActivityForResult(intent, 40001);
    }

    /**
     * Builds the more-options sheet: UiUtils items for wikis, and info, like or unlike, and delete
     * items for other posts. It dismisses any earlier sheet first and fetches wiki permissions
     * when they are not loaded. post must be an Announcement.
     */
    private void showBottomSheet() {
        DialogFragment previousDialog = (DialogFragment)
                getSupportFragmentManager().findFragmentByTag("bottom");
        if (previousDialog != null) {
            if (previousDialog.getDialog() != null && previousDialog.getDialog().isShowing()) {
                previousDialog.dismiss();
            }
        }

        List<QueryBuilder> optionsList = new ArrayList<>();
        Announcement detail = (Announcement) this.post;
        if (this.post.type == 3) {
            UiUtils.addActionItems(optionsList, detail, activityRef.get(), true);
        } else {
            QueryBuilder viewText = new QueryBuilder();
            viewText.setTitle(getString(StringIds.view_info)).setOffset(101).setEntity(getString(StringIds.icon_info));
            optionsList.add(viewText);

            if (this.post.feedId != null && !this.post.feedId.isEmpty()) {
                QueryBuilder commentsBuilder = new QueryBuilder();
                commentsBuilder.setTitle(getString(!detail.isFollowed ? StringIds.like : StringIds.unlike)).setOffset(102).setEntity(getString(StringIds.icon_like));
                optionsList.add(commentsBuilder);
            }
            if (this.post.canDelete) {
                QueryBuilder deleteBuilder = new QueryBuilder();
                deleteBuilder.setTitle(getString(StringIds.delete)).setOffset(108).setEntity(getString(StringIds.icon_delete));
                optionsList.add(deleteBuilder);
            }
        }

        if (optionsList.size() != 0) {
            bottomSheet.setItems(optionsList);
            bottomSheet.setItemClickListener(bottomSheetListener);
            bottomSheet.setDetail(detail);
            bottomSheet.expand();
            Dialog dialog = bottomSheet.getDialog();
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            bottomSheet.show(getSupportFragmentManager(), "bottom");
            if (!detail.permissionsLoaded && this.post.type == 3) {
                bottomSheet.showLoading();
                RequestUtility.fetchWikiPermissions(activityRef.get(), detail, activityRef.get());
            }
        }
    }

    /**
     * Label ids for the list popup, rebuilt from scratch on each showMenuItems call.
     */
    private final ArrayList<Integer> menuItemIds = new ArrayList<>();
    PopupWindow actionPopup;

    /**
     * Builds label ids in order: unlike or like (chosen by isFollowed), share link, and delete
     * when allowed. For example, a deletable post gives 3 items. The ids are copied into an int
     * array for the popup, which is shown at the top right, offset by popup_offset horizontally
     * and by half the header height plus popup_offset vertically.
     */
    private void showMenuItems() {
        menuItemIds.clear();

        if (post != null) {
            if (post.isFollowed) {
                menuItemIds.add(StringIds.unlike);
            } else {
                menuItemIds.add(StringIds.like);
            }

			menuItemIds.add(StringIds.share_link);

            if (post.canDelete) {
                menuItemIds.add(StringIds.delete);
            }

            int[] keys = new int[menuItemIds.size()];
            for (int i = 0; i < menuItemIds.size(); i++) {
                keys[i] = menuItemIds.get(i);
            }

            actionPopup = UiUtils.createListPopup(keys, activityRef.get(), new PostItemClickListener(this), getString(StringIds.more_options));
            View anchor = findViewById(ViewIds2.header_share_button);
			actionPopup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
					(int)(getResources().getDimension(ResourceIdsPrimary.popup_offset)),
                    (int)(getResources().getDimension(ResourceIdsPrimary.header_height)/2) + (int)(getResources().getDimension(ResourceIdsPrimary.popup_offset)));
        }
    }

	/**
	 * Copies the share URL to the clipboard. Only a successful copy posts the link-copied text to
	 * uiHandler with what -1.
	 */
	private void showUrlToast() {
		if(post != null && post.shareUrl != null) {
			boolean copied = Utility.copyToClipboard(post.shareUrl, activityRef.get());
			if (copied) {
				Message msg2 = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.link_copied));
				uiHandler.sendMessage(msg2);
			}
		}
	}

	/**
	 * Sends the post's share URL through a chooser, and does nothing without a post or shareUrl.
	 */
	private void shareLinkText() {
		if(post != null && post.shareUrl != null) {
			String url = post.shareUrl;
			launchingExternal = true;
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(sharingIntent, (getResources().getString(StringIds.share_link))));
		}
	}

    /** Opens the post's own page in the app's web screen, where it is edited. */
    void navigateToEditPost() {
        Intent intent = new Intent(activityRef.get(), MAWebView.class);
        intent.putExtra("url", post.link);
        intent.putExtra("title", post.title);
        launchingExternal = true;
        startActivity(intent);
    }

    /**
     * Delete confirmation for a wiki page whose two buttons get their own listeners instead of
     * going through onClick.
     */
    void showWikiDeleteDialog() {
        alertDialog = UiUtils.createTextDialog(activityRef.get(), null,
                getString(StringIds.delete), getString(StringIds.confirm_delete_prefix) + " "
                        + getString(StringIds.wiki_page) + " ?");
        alertDialog.findViewById(ViewIds2.dialog_positive_button).setOnClickListener(new ShareClickListener(this));
        alertDialog.findViewById(ViewIds2.dialog_negative_button).setOnClickListener(new DismissClickListener(this));
        alertDialog.show();
    }

    /**
     * Annotated for the JavaScript bridge registered in onCreate. Empty URLs return false, and
     * others go to Utility.openImageUrl with the page loader.
     */
    @Override
    @JavascriptInterface
    public boolean onImageUrlClick(String url, View view, int w, int h) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return Utility.openImageUrl(url, activityRef.get(), urlHandler);
    }

    /**
     * Checked before a PostLoadTask is started, so no new load begins while it is set.
     */
    boolean isLoading = false;
}
