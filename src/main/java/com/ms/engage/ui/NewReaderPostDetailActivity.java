package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.Drawables;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.NestedWebView;

import java.lang.ref.WeakReference;

import unnamed.Announcement;
import unnamed.Conversation;
import unnamed.MenuItem3;
import unnamed.Post;

/**
 * Reader of a post, wiki, blog or company page: the page's web view with pull-to-refresh, full
 * screen video, and a header whose dropdown lists the page's sub pages. Its extras: "url" (the
 * page), "id" (the post id), "feed_id", "projectID", "post_type", "headertitle", "showHeaderBar" and
 * "hasSubpage".
 */
public class NewReaderPostDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    WeakReference<NewReaderPostDetailActivity> instanceRef;
    private final SparseArray<View> viewCache = new SparseArray<>();
    /** The post shown; null until it is known. */
    private Announcement mPost;
    private Post post;
    /** The page whose sub pages the header dropdown lists. */
    private MenuItem3 currentParent;
    private String mPostId = "";
    private String feedIdValue = "";
    private String headerTitle = "";
    private String pageUrl = "";
    private boolean hasSubpage;
    private boolean progressHidden;
    private View headerView;
    private PopupWindow popupWindow;
    private AppCompatDialog deleteDialog;
    /** The options of the post, while they are open. */
    private AppCompatDialog optionsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceRef = new WeakReference<>(this);
        setContentView(ResourceIds.new_reader_post_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageUrl = extras.getString("url", "");
            mPostId = extras.getString("id", "");
            feedIdValue = extras.getString("feed_id", "");
            headerTitle = extras.getString("headertitle", "");
            hasSubpage = extras.getBoolean("hasSubpage", false);
            if (!extras.getBoolean("showHeaderBar", true) && getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
        mPost = new Announcement(mPostId, headerTitle);
        if (pageUrl.length() == 0 && mPostId.length() > 0) {
            pageUrl = Utility.loadDomainUrl(this) + "/posts/" + mPostId;
        }

        headerView = findViewCached(ViewIds2.header_layout);
        ((TextView) headerView.findViewById(ViewIds2.header_title)).setText(headerTitle);
        if (hasSubpage) {
            headerView.setOnClickListener(this);
            ((ImageView) headerView.findViewById(ViewIds.dropdownIcon)).setImageResource(Drawables.dropdownIconClosed);
        } else {
            headerView.findViewById(ViewIds.dropdownIcon).setVisibility(View.GONE);
        }

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(ViewIds.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        NestedWebView pageWebView = (NestedWebView) findViewCached(ViewIds.pageWebView);
        pageWebView.getViewTreeObserver().addOnScrollChangedListener(new PageScrollSwipeListener(this));
        WebSettings settings = pageWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        pageWebView.setWebViewClient(new NewReaderWebViewClient(this));
        pageWebView.setWebChromeClient(new FullscreenChromeClient(this));
        // The page request carries the session, as every API request does.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setCookie(pageUrl, Utility.getSessionCookie());
        pageWebView.loadUrl(pageUrl);
    }

    /**
     * findViewById with each view looked up once.
     */
    final View findViewCached(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    final boolean isProgressHidden() {
        return progressHidden;
    }

    /**
     * A link leaving the page opens in its own screen.
     */
    final void openUrl(String url) {
        isNavigatingAway = true;
        Utility.openUrl(this, url);
    }

    @Override
    public void onRefresh() {
        progressHidden = true;
        NestedWebView pageWebView = (NestedWebView) findViewCached(ViewIds.pageWebView);
        pageWebView.reload();
        ((SwipeRefreshLayout) findViewCached(ViewIds.swipeRefreshLayout)).setRefreshing(false);
        progressHidden = false;
    }

    /**
     * The header opens or closes the dropdown of sub pages.
     */
    @Override
    public void onClick(View v) {
        if (v == headerView) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                return;
            }
            if (currentParent == null) {
                currentParent = new MenuItem3(mPostId);
            }
            WikiHierarchyAdapter adapter = new WikiHierarchyAdapter(this, currentParent.children);
            ListView list = new ListView(this);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new WikiItemClickListener(this, adapter));
            popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new WikiPopupDismissListener(this));
            popupWindow.showAsDropDown(headerView);
        }
    }

    /**
     * The delete confirmation of the post, while it is open.
     */
    final AppCompatDialog populateChatList() {
        return deleteDialog;
    }

    /**
     * The options of the post, while they are open.
     */
    final AppCompatDialog populateMessageList() {
        return optionsDialog;
    }

    /** The post shown, or null while it is not known. */
    final Announcement getPostDetail() {
        return mPost;
    }

    final Announcement getPost() {
        return mPost;
    }

    /**
     * Tag of the progress dialog shown while the post's title is changed.
     */
    final String getPostSource() {
        return "rename_post";
    }

    /**
     * A blog or wiki page copies its share link.
     */
    final void copyBlogPostLink(Announcement post) {
        Utility.copyToClipboard(post.shareUrl, this);
    }

    /**
     * Opens the comments of the post.
     */
    final void postComment(Conversation post) {
        Intent intent = new Intent(this, PostCommentListView.class);
        intent.putExtra("feedId", post.feedId != null ? post.feedId : feedIdValue);
        intent.putExtra("postType", post.type);
        intent.putExtra("title", headerTitle);
        isNavigatingAway = true;
        startActivity(intent);
    }

    /**
     * Moves the wiki page under another parent.
     */
    final void handleBlogMove() {
        handleMove();
    }

    /**
     * Opens the move screen for the post.
     */
    final void handleMove() {
        Intent intent = new Intent(this, MoveWiki.class);
        intent.putExtra("wikiID", mPost.id);
        intent.putExtra("type", mPost.type);
        isNavigatingAway = true;
        startActivityForResult(intent, 40001);
    }

    /**
     * Tag of the progress dialog shown while the post is deleted.
     */
    final String resetModes() {
        return "delete_post";
    }

    static WeakReference<NewReaderPostDetailActivity> getInstanceRef(NewReaderPostDetailActivity activity) {
        return activity.instanceRef;
    }

    static Announcement getMPost(NewReaderPostDetailActivity activity) {
        return activity.mPost;
    }

    static Object getPost(NewReaderPostDetailActivity activity) {
        return activity.post != null ? activity.post : activity.mPost;
    }

    static void setPost(NewReaderPostDetailActivity activity, Announcement value) {
        activity.mPost = value;
    }

    static void setPost(NewReaderPostDetailActivity activity, Post value) {
        activity.post = value;
    }

    static Announcement getPostRef(NewReaderPostDetailActivity activity) {
        return activity.mPost;
    }

    static MenuItem3 getParentRef(NewReaderPostDetailActivity activity) {
        return activity.currentParent;
    }

    static MenuItem3 getCurrentParent(NewReaderPostDetailActivity activity) {
        return activity.currentParent;
    }

    static void setCurrentParent(NewReaderPostDetailActivity activity, MenuItem3 value) {
        activity.currentParent = value;
    }

    static String getMPostId(NewReaderPostDetailActivity activity) {
        return activity.mPostId;
    }

    static void setMPostId(NewReaderPostDetailActivity activity, String value) {
        activity.mPostId = value;
    }

    static String getFeedIdValue(NewReaderPostDetailActivity activity) {
        return activity.feedIdValue;
    }

    static String getHeaderTitle(NewReaderPostDetailActivity activity) {
        return activity.headerTitle;
    }

    static View getHeaderView(NewReaderPostDetailActivity activity) {
        return activity.headerView;
    }

    static PopupWindow getPopupWindow(NewReaderPostDetailActivity activity) {
        return activity.popupWindow;
    }

    static void clearPopupWindow(NewReaderPostDetailActivity activity) {
        activity.popupWindow = null;
    }

    static void dismissPopup(NewReaderPostDetailActivity activity) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
    }

    @Override
    public void onBackPressed() {
        NestedWebView pageWebView = (NestedWebView) findViewCached(ViewIds.pageWebView);
        if (pageWebView.canGoBack()) {
            pageWebView.goBack();
            return;
        }
        isNavigatingAway = true;
        super.onBackPressed();
    }
}
