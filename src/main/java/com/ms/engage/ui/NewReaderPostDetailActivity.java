package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.Drawables;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.NestedWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.Announcement;
import unnamed.ChatDataManager;
import unnamed.Conversation;
import unnamed.HttpRequest2;
import unnamed.MenuItem3;
import unnamed.Post;
import unnamed.Response2;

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
    private static final int OPTIONS_ITEM = 1;
    /** A wiki page ("W"): its sub pages are wiki pages, and it can be moved. */
    private boolean isWiki;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceRef = new WeakReference<>(this);
        setContentView(ResourceIds.new_reader_post_detail);
        // the reader's bar, which holds the post's options
        setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(ViewIds2.toolbar));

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
        // the options' copy link copies the page's address
        mPost.link = pageUrl;

        headerView = findViewCached(ViewIds2.header_layout);
        ((TextView) headerView.findViewById(ViewIds2.header_title)).setText(headerTitle);
        headerView.findViewById(ViewIds.dropdownIcon).setVisibility(View.GONE);
        // the page's sub pages, which the header's dropdown lists: a wiki page's, or a company
        // page's that has them
        currentParent = new MenuItem3(mPostId);
        isWiki = extras != null && "W".equals(extras.getString("post_type"));
        if (isWiki) {
            RequestUtility.fetchChildWikis(this, mPostId, this, 0);
            // who viewed the page, which the line under the header opens
            TextView viewers = (TextView) findViewCached(ViewIds2.view_count_text);
            viewers.setText(getString(StringIds.viewed_by_count, "").trim());
            viewers.setVisibility(View.VISIBLE);
            viewers.setOnClickListener(this);
        } else if (hasSubpage) {
            RequestUtility.fetchSitePages(mPostId, null, this, currentParent, false);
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
     * The sub pages arrived (384 a wiki page's, 327 a company page's, read into currentParent):
     * the header opens their dropdown.
     */
    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        Response2 response = super.handleServerResponse(request);
        if (!response.fromCache && !response.failed && mPostId.equals(request.tag instanceof String ? request.tag
                : request.tag instanceof HashMap ? ((MenuItem3) ((HashMap) request.tag).get("parent")).id : null)) {
            if (request.requestType == 384 && ChatDataManager.conversationStore.get(mPostId) != null) {
                currentParent.children.clear();
                for (Announcement page : ChatDataManager.conversationStore.get(mPostId).announcements) {
                    MenuItem3 item = new MenuItem3(page.id);
                    item.title = page.title;
                    currentParent.children.add(item);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!currentParent.children.isEmpty()) {
                        headerView.setOnClickListener(NewReaderPostDetailActivity.this);
                        ((ImageView) headerView.findViewById(ViewIds.dropdownIcon)).setImageResource(Drawables.dropdownIconClosed);
                        headerView.findViewById(ViewIds.dropdownIcon).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return response;
    }

    /** The options of the post (ReaderPostDetailClickListener runs the one tapped, by its tag). */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, OPTIONS_ITEM, Menu.NONE, StringIds.more_options).setIcon(ViewIds.ic_more_options)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != OPTIONS_ITEM) {
            return super.onOptionsItemSelected(item);
        }
        LinearLayout options = new LinearLayout(this);
        options.setOrientation(LinearLayout.VERTICAL);
        ReaderPostDetailClickListener listener = new ReaderPostDetailClickListener(this);
        int[][] entries = isWiki ? new int[][]{{101, StringIds.copy_link}, {108, StringIds.move}} : new int[][]{{101, StringIds.copy_link}};
        for (int[] entry : entries) {
            Button option = new Button(this);
            option.setText(entry[1]);
            option.setTag(entry[0]);
            option.setOnClickListener(listener);
            options.addView(option);
        }
        optionsDialog = new AppCompatDialog(this);
        optionsDialog.setTitle(StringIds.more_options);
        optionsDialog.setContentView(options);
        optionsDialog.show();
        return true;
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
     * The header opens or closes the dropdown of sub pages; the viewers line opens who viewed the page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.view_count_text) {
            Intent intent = new Intent(this, WikiUserViewList.class);
            intent.putExtra("wikiID", mPostId);
            isNavigatingAway = true;
            startActivity(intent);
        } else if (v == headerView) {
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
