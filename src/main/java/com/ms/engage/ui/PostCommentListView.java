/*
 * Shows the comments of one post in a pull-to-refresh list with a compose box underneath, and
 * keeps that list in step with server answers and push events. setupPopup builds the screen from
 * the launching intent's extras and the cached feed; it runs from onCreate when PushService is
 * already running, and otherwise from onServiceStartCompleted2. Comments live in the comments
 * KeyedVector and are mirrored in the shared ChatDataManager.chatSorter. handleServerResponse
 * updates both and posts handler messages, which handleMessage turns into bindComments calls or
 * toasts. Pages of 20 are fetched through RequestUtility.fetchFeedCommentsPage, and onLoadMore
 * derives the next page number from how many comments are held.
 */
package com.ms.engage.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.RequestFactory;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.CommentParser;
import unnamed.Contact;
import unnamed.ConversationCache2;
import unnamed.EntryListener;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.FeedRefreshListener;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.KeyedVector;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.PushListener;
import unnamed.Response2;

/**
 * The activity registers itself as the listener for dialogs, swipe refresh, clicks, load-more,
 * adapter row actions, push parameters and feed refreshes, so almost every callback lands in one
 * of the methods below.
 */
public class PostCommentListView extends EngageBaseActivity implements DialogInterface.OnCancelListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener,
        EntryListener, PushListener, FeedRefreshListener {
    /**
     * Total comment count that checkTermsOfService hands back to the caller. It starts from the
     * "commentCount" extra and is replaced by "totalCommentCount" from a page answer. A successful
     * post raises it by one, and a successful delete lowers it by one but never below zero.
     * setLoadMoreEnabled also compares it against the number of comments held.
     */
    private int commentCount;
    String feedId;

    /**
     * Tag that DialogFragmentHelper uses to show the progress dialog before a delete and to remove
     * it again; handleServerResponse removes it on every answer, whatever the request type.
     */
    private static final String sourceFlag = "1";
    private final String logTag = PostCommentListView.class.getSimpleName();
    /**
     * Read from the "postType" extra, with -1 when the extra is missing; the value 4 makes
     * populateChatList return false.
     */
    private int postType;
    /**
     * True only when Utility.getUserRoleType returns 1. The restricted-comments notice is
     * considered only for such users who are not guests.
     */
    private boolean hasModeratorRole;
    /**
     * true if for all available comments are loaded. else false
     */
    private boolean allCommentsLoaded;
    /**
     * Keyed vector of comments to list against the post
     */
    private KeyedVector<Message2> comments = new KeyedVector<>();
    private SwipeRefreshLayout refreshLayout;
    private EmptyRecyclerView commentList;
    private FeedListAdapter2 adapter;
    private MessageItem feed;
    /**
     * Number of comments parsed from the most recent page answer. bindComments uses it to choose a
     * scroll position, and it keeps its value until the next page arrives.
     */
    int loadedCount;
    private String projectId;
    Dialog actionDialog;
    /**
     * Links taken from the text of the last comment or reply whose options were opened. They are
     * reset to null before each menu is built and stay null when the text has no link spans.
     */
    private List<String> urls = null;
    /**
     * Weak self-reference used as context and listener throughout. onDestroy clears it, after
     * which populateMessageList and resetModes return without doing anything.
     */
    WeakReference<PostCommentListView> activityRef;
    /**
     * Filled by splitAttachments: attachments with a repository go into repoAttachments, all
     * others into plainAttachments. Each list is cleared before it is refilled.
     */
    private final ArrayList<Attachment> repoAttachments = new ArrayList<>();
    private final ArrayList<Attachment> plainAttachments = new ArrayList<>();
    private boolean hasAttachments = false;
    private String selectedUserId;
    /**
     * Id of the comment whose options are open. It is parsed with Long.parseLong when attachments
     * are shown, so it must be numeric there.
     */
    String selectedCommentId;
    private MentionListAdapter mentionAdapter;
    boolean canComment;
    Button sendButton;
    MentionMultiAutoCompleteTextView commentInput;
    private Dialog popupDialog;
    /**
     * Set in onCreate from the stored server version. When true, like taps open the reaction popup
     * and the like and view-likes rows are left out of the option menus.
     */
    private boolean isNewVersion = false;
    /**
     * Keeps onLoadMore from sending a second page request while one is pending. It is cleared by
     * any 131 answer, including failed and cached ones.
     */
    boolean isLoadingMore;
    private AttachmentListDialog attachmentDialog;
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setupPopup runs, because every view lookup and listener hookup there goes
        // through activityRef.get().
        activityRef = new WeakReference<>(this);
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String version = prefs.getString("mangoapps_current_version", "0.0");
        // The stored version is compared with "12.92" part by part as numbers. The default "0.0"
        // is below it, so a missing preference leaves isNewVersion false, and that flag selects
        // the reaction popup over the plain like toggle.
        if(Utility.compareVersions(version, "12.92") >= 0) isNewVersion = true;

        statusBarHeight = getStatusBarHeight();
        // Clears the shared selection so that a comment picked on an earlier screen is not taken
        // as this screen's selection.
        ChatDataManager.selectedComment = null;
        // Without a running PushService the layout is not built yet; onServiceStartCompleted2
        // builds it later, and until then populateMessageList finds no progressLayout and returns.
        if (PushService.running) {
            setupPopup();
        }

    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Builds the whole screen from the launching intent: the toolbar, the optional creator header,
     * the compose box or its absence, the restriction notice and the list. It also starts a first
     * page fetch when cached comments are shown.
     */
    private void setupPopup() {
        final Intent intent = getIntent();
        final String action = intent.getAction();
        new StringBuilder().append("onCreate() - intent.getAction() :: ").append(action);

        setContentView(ResourceIds.postCommentListLayout);

        // Empties the shared sorter so that it mirrors only this post's comments from here on.
        ChatDataManager.chatSorter.clear();

        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(StringIds.comments);
        new ToolbarManager(activityRef.get(), toolbar)
                .setTitleWithBack(getString(StringIds.comments), activityRef.get(), true);
        toolbar.setNavigationOnClickListener(new PostCommentCloseListener(this));

        final Bundle bundle = intent.getExtras();
        // An intent without extras carries no feed id, so the screen closes at once after setting
        // the inherited autoLoginPending flag.
        if (bundle == null) {
            autoLoginPending = true;
            finish();
            return;
        }

        hasModeratorRole = Utility.getUserRoleType(activityRef.get()) == 1;

        feedId = bundle.getString("feedId");
        commentCount = bundle.getInt("commentCount");

        projectId = bundle.getString("projectId", "");

        if (feedId != null) {
            FeedManager.getInstance();
            feed = FeedManager.findFeed(feedId);
            // Cached comments are reused only when the feed's attachmentCount is no larger than
            // its comment count. For example, 2 attachments with 5 comments reuses them, while 3
            // attachments with 2 comments leaves comments empty, so populateMessageList fetches
            // page 1 instead.
            if (feed != null && feed.comments != null && feed.attachmentCount <= feed.comments.size()) {
                comments = feed.comments;
                ChatDataManager.chatSorter.addAll(comments);
            }
        }

        postType = bundle.getInt("postType", -1);
        final String headerMessage =
                bundle.getString("title", "");

        // The header appears only for a non-empty title. The creator row inside it appears only
        // when a creator name is also given.
        if (headerMessage.length() != 0) {
            String pic = bundle.getString("creatorImageURL");
            String name = bundle.getString("creatorName", "");
            if (!name.isEmpty()) {
                findViewById(ViewIds2.creatorLayout).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.creatorDivider).setVisibility(View.VISIBLE);
                SimpleDraweeView avtarView = (SimpleDraweeView) findViewById(ViewIds2.creatorImage);
                // A photo shape of 2 turns the avatar into a circle, but only when the image
                // hierarchy already has rounding params to change.
                if (Utility.getPhotoShape(activityRef.get()) == 2) {
                    RoundingParams rP = avtarView.getHierarchy().getRoundingParams();
                    if (rP != null) {
                        rP.setRoundAsCircle(true);
                        avtarView.getHierarchy().setRoundingParams(rP);
                    }
                }
                avtarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(activityRef.get(), name));
                // A real picture is loaded only for a non-empty URL that is not the default image.
                // Otherwise Uri.EMPTY is set, so the initial-letter placeholder stays visible.
                if (pic != null && !pic.isEmpty()
                        && !Utility.isDefaultImage(pic)) {
                    avtarView.setImageURI(Uri.parse(pic));
                } else {
                    avtarView.setImageURI(Uri.EMPTY);
                }
            }
            ((TextView) findViewById(ViewIds2.postTitle)).setText(headerMessage);
        }

        // Commenting is allowed unless the caller passes "canComment" false. This value also
        // becomes the adapter's allowFollowOverride.
        canComment = bundle.getBoolean("canComment", true);
        /*
         * If originator revoke comment option from members/group members then hide comment added option
         */
        if (canComment) {
            View readOnlyContainer = findViewById(ViewIds2.commentRestrictedLayout);
            // For a non-guest moderator the notice shows when the feed is hidden, naming
            // feed.groupMembers, or when the project conversation, looked up first among loaded
            // and then among pending conversations, is read-only, naming its ownerLabel. Each
            // falls back to the default owner name. updateCommentAccess repeats these checks and
            // has to be kept in step with them.
            if(!Engage.isGuestUser && hasModeratorRole) {
                if (feed != null && feed.hidden) {
                    readOnlyContainer.setVisibility(View.VISIBLE);
                    String who = getString(StringIds.defaultOwnerName);
                    if (feed != null && feed.groupMembers != null && !feed.groupMembers.isEmpty()) {
                        who = feed.groupMembers;
                    }
                    ((TextView) readOnlyContainer.findViewById(ViewIds2.commentRestrictedText)).setText(String.format(getString(StringIds.commentsRestrictedFormat), who));
                } else {
                    ConversationCache2.getInstance();
                    PageItem msg = ConversationCache2.findConversation(projectId);
                    if (msg == null) {
                        msg = ConversationCache2.getPendingById(projectId);
                    }
                    if (msg != null && msg.isReadOnly) {
                        readOnlyContainer.setVisibility(View.VISIBLE);
                        String who = getString(StringIds.defaultOwnerName);
                        if (msg.ownerLabel != null && !msg.ownerLabel.isEmpty()) {
                            who = msg.ownerLabel;
                        }
                        ((TextView) readOnlyContainer.findViewById(ViewIds2.commentRestrictedText)).setText(String.format(getString(StringIds.commentsRestrictedFormat), who));
                    } else {
                        readOnlyContainer.setVisibility(View.GONE);
                    }
                }
            }else readOnlyContainer.setVisibility(View.GONE);

            View container = findViewById(ViewIds2.commentComposeLayout);
            container.setVisibility(View.VISIBLE);
            sendButton = (Button) findViewById(ViewIds2.sendButton);
            // The send button starts disabled, matching the empty input set just below.
            sendButton.setEnabled(false);
            findViewById(ViewIds2.attachButton).setOnClickListener(activityRef.get());

            commentInput =
                    (MentionMultiAutoCompleteTextView) findViewById(ViewIds2.commentEditText);

            commentInput.setText("");

            commentInput.requestFocus();
            commentInput.setComposeView(false);
            // The mention list starts empty. showMentionUser fills it with all colleagues on focus
            // or touch, and a 290 answer fills it with the pending colleagues.
            ArrayList<Colleague> compoundUser = new ArrayList<>();
            mentionAdapter = new MentionListAdapter(this, compoundUser, ResourceIds.mentionListItem, commentInput, activityRef.get(), commentInput.getClickListener());
            commentInput.setAdapter(mentionAdapter);
            commentInput.setOnFocusChangeListener(new PostCommentFocusListener(this));
            commentInput.setOnTouchListener(new PostCommentTouchListener(this));
            commentInput.addTextChangedListener(new PostCommentTextWatcher(this));
        } else {
            // With commenting off, sendButton, commentInput and mentionAdapter stay null;
            // showMentionUser and the 290 branches of handleServerResponse and handleMessage check
            // for that before using them.
            View container = findViewById(ViewIds2.commentComposeLayout);
            container.setVisibility(View.GONE);
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipeRefreshLayout);
        commentList = (EmptyRecyclerView) findViewById(ViewIds2.commentList);
        UiUtils.setupSwipeRefresh(refreshLayout, activityRef.get());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(true);

        UiUtils.setupRecyclerList(commentList, ViewIds2.emptyView, activityRef.get(), null);

        // Cached comments are shown at once, and page 1 is refetched behind the refresh spinner to
        // bring them up to date. With no cached comments, populateMessageList starts the fetch
        // instead.
        if ((comments != null) && (comments.size() > 0)) {
            refreshLayout.setRefreshing(true);
            RequestUtility.fetchFeedCommentsPage(activityRef.get(), feedId != null ? feedId : "", 1);
        }
    }

    /**
     * Asks the input method to show the keyboard for commentInput and makes the cursor visible.
     * Nothing happens once the activity reference is gone.
     */
    private void resetModes() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            commentInput.setCursorVisible(true);
        }
    }

    /**
     * Registers as PushService's imListener so that push parameters reach onParams while the
     * screen is visible; onStop removes the registration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        final PushService psi = PushService.getInstance();
        if (psi != null) {
            psi.imListener = activityRef.get();
        }
    }

    private void populateNotificationList() {
        populateMessageList();
    }

    /**
     * Rebinds or refetches each time the screen comes back to the front, for example after
     * ShareScreen or a likes list closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        populateMessageList();
    }

    /**
     * Runs once the push service has started. It builds the screen, fills the list and registers
     * for push, because onCreate skipped setupPopup while the service was not running.
     */
    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        setupPopup();

        populateMessageList();

        final PushService psi = PushService.getInstance();
        if (psi != null) {
            psi.imListener = activityRef.get();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        final PushService psi = PushService.getInstance();
        if (psi != null) {
            psi.removeImListener(activityRef.get());
        }
    }

    /**
     * Besides the weak reference, it clears FeedManager.sortedFeeds, a shared list that the 131
     * answer consults when the feed is not in FeedManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityRef.clear();
        FeedManager.sortedFeeds.clear();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back stores the comment count as the result before super handles the key; the search key
        // only sets the inherited flag.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkTermsOfService();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            autoLoginPending = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This method lists populates the adapter for the post screen.
     */
    private void populateMessageList() {
        // Returns while the activity is not alive. It also returns when progressLayout is missing,
        // which is the case before setupPopup has set the layout.
        if (activityRef == null || !UiUtils.isActivityAlive(activityRef.get())) {
            return;
        }
        if (findViewById(ViewIds2.progressLayout) == null) {
            return;
        }
        // An empty list shows the spinner and asks for page 1; its answer arrives as request type
        // 131 in handleServerResponse. A non-empty list is bound at once.
        if (comments == null || comments.size() == 0) {
            findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
            RequestUtility.fetchFeedCommentsPage(activityRef.get(), feedId != null ? feedId : "", 1);
        } else if (comments != null && comments.size() > 0) {
            findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
            bindComments(comments);
        }
    }

    /**
     * The first call creates the adapter with this activity in its listener roles and with the
     * handler, then attaches it and a linear layout manager to the list. Later calls swap in the
     * items and redraw. In both cases the load-more row is updated from the number of items held.
     */
    private void bindComments(Vector<Message2> items) {
        if (adapter == null) {
            adapter = new FeedListAdapter2(activityRef.get(), activityRef.get(), activityRef.get(), items, handler, populateChatList(), activityRef.get());
            adapter.setStreamId(feedId);
            adapter.allowFollowOverride = canComment;
            adapter.setShowExtras(isNewVersion);
            setLoadMoreEnabled(items.size());

            LinearLayoutManager manager = new LinearLayoutManager(this);
            commentList.setLayoutManager(manager);
            commentList.setAdapter(adapter);
            commentList.setCacheManager(adapter);
        } else {
            adapter.setItems(items);
            setLoadMoreEnabled(items.size());
            // Items may have grown by a loaded page, a sent comment or a refreshed first page, so
            // the whole list is redrawn to keep the adapter's positions matching what it holds.
            adapter.notifyDataSetChanged();
            // After a page load in any order other than "NTO", with more than 20 items held, item
            // loadedCount - 1 is scrolled to the top. For example, 20 held plus a page of 15 gives
            // 35 items and loadedCount 15, so position 14 lands at the top. loadedCount is not
            // reset, so later rebinds scroll the same way.
            if(loadedCount > 0) {
                if (!Engage.commentSortOrder.equalsIgnoreCase("NTO") && items.size() > 20) {
                    ((LinearLayoutManager) commentList.getLayoutManager()).
                            scrollToPositionWithOffset(loadedCount - 1, 0);
                }
            }
        }
    }

    /**
     * Shows the load-more control only while not all comments are loaded and commentCount exceeds
     * the number held. For example, 20 held of 45 shows it, and 45 held of 45 hides it. "NTO"
     * order uses the adapter's footer, and any other order uses its load-more row.
     */
    private void setLoadMoreEnabled(int responseSize) {
        if (adapter != null && !allCommentsLoaded && commentCount > responseSize) {
            if (Engage.commentSortOrder.equalsIgnoreCase("NTO"))
                adapter.setShowFooter(true);
            else
                adapter.setShowLoadMore(true);
        } else {
            if (Engage.commentSortOrder.equalsIgnoreCase("NTO"))
                adapter.setShowFooter(false);
            else
                adapter.setShowLoadMore(false);
        }
    }

    /**
     * Returns false for a feed whose viewType is "C" and for postType 4, and true otherwise; the
     * result is passed to the adapter when it is created.
     */
    private boolean populateChatList() {
        if (feed != null && feed.viewType != null && feed.viewType.equalsIgnoreCase("C")) {
            return false;
        }
        return postType != 4;
    }

    /**
     * Returning false keeps any options menu from being displayed on this screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar home item sets the result the same way the back key does before finishing.
        if (item.getItemId() == android.R.id.home) {
            checkTermsOfService();
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns the current comment count as the activity result.
     */
    final void checkTermsOfService() {
        // The cleared sorter leaves no comments of this post behind for the next screen that uses
        // ChatDataManager.chatSorter.
        autoLoginPending = true;
        final Intent intent = new Intent();
        intent.putExtra("comment_count", commentCount);
        setResult(RESULT_OK, intent);
        ChatDataManager.chatSorter.clear();
    }

    /**
     * Maps a finished request to a handler message. When the sorter holds comments and either the
     * code is 8 or the sorter's size differs from the list's, the list is replaced by the sorter's
     * contents and rebound. Otherwise 403 rebinds, 123 and 219 redraw the selected row, and any
     * other code also rebinds. For example, code 8 with an empty sorter falls through to the last
     * branch and simply rebinds.
     */
    public final void handleResultCode(int reqCode) {
        if ((comments != null)
                && (!ChatDataManager.chatSorter.isEmpty())
                && (reqCode == 8 || comments.size() != ChatDataManager.chatSorter.size())) {

            comments.clear();
            comments.addAll(ChatDataManager.chatSorter);

            final Message message = handler.obtainMessage(2, -129, -129);
            handler.sendMessage(message);
        } else if (reqCode == 403) {
            final Message message = handler.obtainMessage(2, 403, 403);
            handler.sendMessage(message);
        } else if (reqCode == 123) {
            final Message message = handler.obtainMessage(2, 123, 123);
            handler.sendMessage(message);
        } else if (reqCode == 219) {
            final Message message = handler.obtainMessage(2, 219, 219);
            handler.sendMessage(message);
        } else {
            final Message message = handler.obtainMessage(2, -129, -129);
            handler.sendMessage(message);
        }
    }

    @Override
    public final Response2 handleServerResponse( final HttpRequest2 request ) {
        // The base class processes the answer first. The progress dialog is then removed and the
        // load-more guard is released for 131, before the early return for cached answers.
        final Response2 rai = super.handleServerResponse( request );
        final int reqCode = request.requestType;
        DialogFragmentHelper.removeDialogFragment(activityRef.get(), sourceFlag);
        if( reqCode == 131 ) isLoadingMore = false;
        // Answers served from cache return without touching the list, the count or the handler.
        if( rai.fromCache ) return rai;

        if( rai.failed ) {
            final String resp = rai.body;
            switch( reqCode ) {
                // A failed post takes the placeholder comment out of both lists by its commentId.
                // The placeholder comes from the "dummyComment" key in the request tag, and any
                // error while reading the tag is logged instead of thrown. The error text and
                // whether anything was removed go to handleMessage, which toasts the text and
                // redraws.
                case 8:
                    // The dummy comment shown while posting is taken out again
                    boolean sendRefresh = false;
                    try{
                        Message2 comment = null;
                        if (((HashMap) request.tag).containsKey("dummyComment")) {
                            comment = (Message2) ((HashMap) request.tag).get("dummyComment");
                        }
                        if( comment != null ) {
                            comments.remove( comment.commentId );
                            ChatDataManager.chatSorter.remove(comment.commentId);
                            sendRefresh = true;
                        }
                    }  catch( Throwable t ) {
                        ErrorLogger.logError(t);
                    }

                    final HashMap<String, Object> tmp1 = new HashMap<String, Object>();
                    tmp1.clear();
                    tmp1.put("errString", resp);
                    tmp1.put("registerFlag", sendRefresh);

                    final Message message1 = handler.obtainMessage(1, reqCode, 4, tmp1);
                    handler.sendMessage(message1);
                    break;
                // A failed request of type 123 clears isLocalChanged on selectedComment and lowers
                // its lineCount by one. It relies on selectedComment having been set by the row
                // tap that sent the request.
                case 123:
                    selectedComment.isLocalChanged = false;
                    selectedComment.lineCount--;
                    final HashMap<String, Object> tmp2 = new HashMap<String, Object>();
                    tmp2.clear();
                    tmp2.put("errString", resp);
                    tmp2.put("feed", feed);

                    final Message message2 = handler.obtainMessage(1, reqCode, 4, tmp2);
                    handler.sendMessage(message2);
                    break;
                default:
                    // Any other failure hands the raw body to handleMessage as a String, which
                    // hides the spinner, shows the empty view and toasts the text when it is not
                    // blank.
                    final Message message = handler.obtainMessage(1, reqCode, 4, resp);
                    handler.sendMessage(message);
                    break;
            }
        } else {
            switch( reqCode ) {
                // A page answer counts only when its "error_code" header equals "200"; otherwise
                // showLoadError runs. The tag's "comments" list gives loadedCount, and
                // "totalCommentCount", when present, replaces commentCount.
                case 131:
                    new StringBuilder().append("gotResponse() - response :: ").append(request.response.headers);
                    if (request.response.headers.containsKey("error_code") && request.response.headers.get("error_code").equals("200")) {
                        HashMap tag = (HashMap)request.tag;
                        ArrayList allComments = (ArrayList)tag.get("comments");
                        loadedCount = CommentParser.parseComments(allComments).size();
                        Object totalCommentCount = tag.get("totalCommentCount");
                        if(totalCommentCount != null){
                            commentCount = (int)totalCommentCount;
                        }
                        Log.e(logTag, "handleCommentsResponse: "+loadedCount );
                        // A page of fewer than 20 comments is taken as the last page. For example,
                        // 7 comments sets allCommentsLoaded and posts -131, which hides the
                        // load-more control.
                        if(loadedCount < 20) {
                            allCommentsLoaded = true;
                            final Message message = handler.obtainMessage( 2, -131, -131);
                            handler.sendMessage(message);
                        }

                        // The feed is looked up in FeedManager and then in sortedFeeds. When it is
                        // found with a comment list, that list object becomes comments itself;
                        // otherwise each parsed comment whose name is not yet a key in comments is
                        // appended.
                        FeedManager.getInstance();
                        MessageItem feedObj = FeedManager.findFeed(feedId);
                        if(feedObj == null)
                            feedObj = (MessageItem) FeedManager.sortedFeeds.findByKey(feedId);

                        if(feedObj != null && feedObj.comments != null) {
                            comments = feedObj.comments;
                        } else {
                            // a feed no longer cached keeps the comments of the answer it does not hold yet
                            if (comments == null) comments = new KeyedVector<>();
                            for (Message2 c : CommentParser.parseComments(allComments)) {
                                if (comments.findByKey(c.name) == null) comments.add(c);
                            }
                        }
                        // The sorter is rebuilt from scratch so that it mirrors exactly what the
                        // list now holds.
                        ChatDataManager.chatSorter.clear();
                        ChatDataManager.chatSorter.addAll(comments);

                        if (comments != null) {
                            final Message message = handler.obtainMessage(1, 3, 3);
                            handler.sendMessage(message);
                        } else {
                            showLoadError();
                        }
                    } else {
                        showLoadError();
                    }
                    break;
                // Mention search results are applied only when the answer's searchString equals
                // the current mention query, ignoring case. An answer for an older query is
                // dropped.
                case 290:
                    final HashMap tmp = ( HashMap ) request.tag;
                    final String searchString = ( String ) tmp.get("searchString" );

                    if( commentInput != null && commentInput.getAdapter() != null
                            && ((MentionListAdapter)commentInput.getAdapter()).filter != null) {
                        CharSequence filterText = ((MentionListAdapter)commentInput.getAdapter()).filter.mentionQuery;
                        if( filterText != null && searchString.equalsIgnoreCase( filterText.toString() ) ) {
                            final Message message = handler.obtainMessage( 1, reqCode, 3 );
                            handler.sendMessage( message );
                        }
                    }
                    break;
                // A successful post only raises the count; the list is not redrawn here.
                case 8:
                    commentCount++;
                    break;
                // A successful delete carries the comment id as the request tag. The comment is
                // removed from both lists, the count is lowered but never below zero, and the list
                // is rebound through a what 1, arg2 3 message.
                case 9:
                    final String commentId = (String)request.tag;

                    if( commentId != null ) {
                        comments.remove( commentId );
                        ChatDataManager.chatSorter.remove(commentId);
                    }
                    if( commentCount != 0 ) commentCount--;

                    final Message messageobj = handler.obtainMessage( 1, reqCode, 3 );
                    handler.sendMessage( messageobj );
                    break;
                default :
                    break;
            }
        }

        return rai;
    }

    /**
     * Follows the same steps as the 131 branch of handleServerResponse, except for the fallback:
     * when the feed is not cached, the request tag itself is appended to comments.
     */
    private void handleCommentsResponse(HttpRequest2 request) {
        new StringBuilder().append("gotResponse() - response :: ").append(request.response.headers);
        if (request.response.headers.containsKey("error_code") && request.response.headers.get("error_code").equals("200")) {
            HashMap tag = (HashMap)request.tag;
            ArrayList allComments = (ArrayList)tag.get("comments");
            loadedCount = CommentParser.parseComments(allComments).size();
            Object totalCommentCount = tag.get("totalCommentCount");
            if(totalCommentCount != null){
                commentCount = (int)totalCommentCount;
            }
            Log.e(logTag, "handleCommentsResponse: "+loadedCount );
            if(loadedCount < 20) {
                allCommentsLoaded = true;
                final Message message = handler.obtainMessage( 2, -131, -131);
                handler.sendMessage(message);
            }

            FeedManager.getInstance();
            MessageItem feedObj = FeedManager.findFeed(feedId);
            if(feedObj == null)
                feedObj = (MessageItem) FeedManager.sortedFeeds.findByKey(feedId);

            if(feedObj != null) {
                comments = feedObj.comments;
            } else {
                comments.addAll((ArrayList) request.tag);
            }
            ChatDataManager.chatSorter.clear();
            ChatDataManager.chatSorter.addAll(comments);

            if (comments != null) {
                final Message message = handler.obtainMessage(1, 3, 3);
                handler.sendMessage(message);
            } else {
                showLoadError();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * With nothing shown, a what 2, arg1 4 message makes handleMessage call populateMessageList,
     * which asks for page 1 again. With comments shown, they stay, and the load error text is
     * posted as a what -1 message.
     */
    private void showLoadError() {
        if ( comments.size() == 0 ) {
            final Message message = handler.obtainMessage(2, 4, 4);
            handler.sendMessage(message);
        } else {
            final Message message = handler.obtainMessage(-1, 0, 0, getString(StringIds.loadError));
            handler.sendMessage(message);
        }
    }

    /**
     * Any non-empty refresh map triggers a plain rebind of the current list.
     */
    private void onRefreshRequested( final HashMap obj ) {
        if( obj == null || obj.size() <= 0 ) return;
        final Message message = handler.obtainMessage( 2, -129, -129 );
        handler.sendMessage( message );
    }

    /**
     * Handles what 1 messages by their arg2: 4 carries a failure and 3 a success that needs a
     * rebind. It handles what 2 messages by their arg1: 403 and -129 rebind, 4 reloads, 123 and
     * 219 redraw the selected row, and -131 hides load-more.
     */
    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            if (msg.arg2 == 4) {
                // A plain String payload comes from the default failure branch; map payloads come
                // from the 8, 123 and 219 failures.
                if (!(msg.obj instanceof HashMap<?, ?>)) {
                    findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                    findViewById(ViewIds2.emptyView).setVisibility(View.VISIBLE);
                    final String errStr = (String) msg.obj;

                    if (errStr != null && errStr.trim().length() > 0) {
                        Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if ((msg.arg1 == 8)) {
                    if (msg.arg2 == 4) {
                        final HashMap obj = (HashMap) msg.obj;
                        final String errStr = (String) obj.get("errString");
                        ((Boolean) obj.get("registerFlag")).booleanValue();

                        if (errStr != null && errStr.trim().length() > 0) {
                            Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
                        }
                        if (adapter != null) adapter.notifyDataSetChanged();
                        return;
                    }
                } else if ((msg.arg1 == 123) ||
                           (msg.arg1 == 219)) {
                    // Only the selected comment's row is redrawn, so that its rolled-back state
                    // shows without rebinding the list.
                    if (adapter != null && selectedComment != null) adapter.notifyItemChangedById(selectedComment.commentId);

                    final HashMap obj = (HashMap) msg.obj;
                    final String errStr = (String) obj.get("errString");

                    if (errStr != null && errStr.trim().length() > 0) {
                        Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            } else if (msg.arg2 == 3) {
                // Success path: the spinner is hidden, the list is rebound, and a pull-to-refresh
                // in progress is ended.
                findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                bindComments(comments);
                refreshLayout.setRefreshing(false);

                // A matching mention search resets the filter's hasPublished flag and replaces the
                // suggestions with ColleagueCache.pendingColleagues.
                if(msg.arg1 == 290 &&
                        mentionAdapter != null) {
                    if(mentionAdapter.filter != null)
                        mentionAdapter.filter.hasPublished = false;
                    ArrayList<Colleague> compoundUser = new ArrayList<>();
                    ColleagueCache.getInstance();
                    compoundUser.addAll(ColleagueCache.pendingColleagues);
                    mentionAdapter.updateItems(compoundUser);
                }
                return;
            }
        } else if (msg.what == 2) {
            if (msg.arg1 == 403) {
                bindComments(comments);
                return;
            } else if (msg.arg1 == 4) {
                populateMessageList();
            } else if (msg.arg1 == -129) {
                bindComments(comments);
                return;
            } else if (msg.arg1 == 123 || msg.arg1 == 219){
                if (adapter != null && selectedComment != null) {
                    adapter.notifyItemChangedById(selectedComment.commentId);
                }
                return;
            } else if (msg.arg1 == -131) {
                // Hides the load-more control only while allCommentsLoaded is still set, so a
                // pull-to-refresh that cleared it in the meantime leaves the control alone.
                if(adapter != null && allCommentsLoaded) {
                    if (Engage.commentSortOrder.equalsIgnoreCase("NTO"))
                        adapter.setShowFooter(false);
                    else
                        adapter.setShowLoadMore(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The delete dialog's yes button carries the comment as its tag. The deleting dialog is
        // shown, the delete is sent, and its answer comes back as request type 9.
        if (v.getId() == ViewIds2.dialogYesButton) {
            final Message2 comment = (Message2) v.getTag();
            DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deletingText), true, sourceFlag );
            RequestUtility.deleteComment(comment, activityRef.get(), feedId);
            if (actionDialog != null)
                actionDialog.dismiss();
        } else if (v.getId() == ViewIds2.dialogNoButton) {
            if (actionDialog != null) {
                actionDialog.dismiss();
            }
        }
        // Ids handled above are not returned from, so they still pass through the checks below and
        // reach super.onClick.
        if (v.getId() == ViewIds2.sendButton)
        {
            String mentionUserPlainText = UiUtils.toPlainMentionText(commentInput.getText());
            // The placeholder comment gets its id from PrefKeys.dummyCommentId, which is only ever
            // lowered here, so every new placeholder in the process gets a fresh key. The current
            // time serves as its timestamp.
            long generatedTs = System.currentTimeMillis();
            PrefKeys.dummyCommentId--;
            Message2 newComment = new RequestFactory().createRequest(String.valueOf(PrefKeys.dummyCommentId), mentionUserPlainText, Engage.userName,"Android", String.valueOf(generatedTs), Engage.userId, Engage.currentUser.imageUrl);

            // Under "NTO" order the placeholder goes first in both lists; under any other order it
            // goes last. This keeps the list and the sorter in the same order.
            if(Engage.commentSortOrder.equalsIgnoreCase("NTO")) {
                comments.insertElementAt(newComment, 0);
                ChatDataManager.chatSorter.add(0, newComment);
            }
            else{
                comments.add(newComment);
                ChatDataManager.chatSorter.add(newComment);
            }
            bindComments(comments);

            // The placeholder travels with the post request, so that a failed post can find it
            // under "dummyComment" in the tag and remove it. The input is cleared only after the
            // text has been read and sent.
            RequestUtility.postComment("[]", mentionUserPlainText, feedId, newComment, activityRef.get());
            commentInput.setText("");
        }
        else if (v.getId() == ViewIds2.attachIcon || v.getId() == ViewIds2.attachButton) {
            // The attach button moves the typed text into ShareScreen, using request code 1 and
            // share value 207, and clears the input. onActivityResult picks up any comments that
            // the sorter gained meanwhile.
            Intent shareIntent = new Intent(activityRef.get(), ShareScreen.class);
            shareIntent.putExtra("feedId", feedId);
            shareIntent.putExtra("data", UiUtils.toPlainMentionText(commentInput.getText()));
            shareIntent.putExtra("shareValue", 207);
            shareIntent.putExtra("fromReader", true);
            shareIntent.putExtra("projectId", projectId);
            autoLoginPending = true;
            startActivityForResult(shareIntent, 1);
            commentInput.setText("");
        }

        // Reaction buttons in the popup carry a tag map with "feed", "type" and "comment", which
        // applyReaction reads.
        if(v.getId() == ViewIds2.likeReaction){
            applyReaction(v, "Like");
            return;
        }
        if(v.getId() == ViewIds2.superLikeReaction){
            applyReaction(v, "SuperLike");
            return;
        }
        if(v.getId() == ViewIds2.hahaReaction){
            applyReaction(v, "Haha");
            return;
        }
        if(v.getId() == ViewIds2.yayReaction){
            applyReaction(v, "Yay");
            return;
        }
        if(v.getId() == ViewIds2.wowReaction){
            applyReaction(v, "Wow");
            return;
        }
        if(v.getId() == ViewIds2.sadReaction){
            applyReaction(v, "Sad");
            return;
        }
        // A count view tagged with a comment opens the likers of that comment and records it as
        // ChatDataManager.selectedComment. An untagged count opens the likers of the post itself.
        // The same pattern repeats for each reaction type below.
        if (v.getId() == ViewIds2.likeReactionCount) {
            if (v.getTag() != null) {
                final Message2 likeComment = (Message2) v.getTag();
                ChatDataManager.selectedComment = likeComment;
                openCommentLikeMembers(likeComment.commentId, "Like");

            } else {
                openLikeMembers(feedId, "Like");
            }
            return;
        }
        if (v.getId() == ViewIds2.superLikeReactionCount) {
            if (v.getTag() != null) {
                final Message2 likeComment = (Message2) v.getTag();
                ChatDataManager.selectedComment = likeComment;
                openCommentLikeMembers(likeComment.commentId, "SuperLike");

            } else {
                openLikeMembers(feedId, "SuperLike");
            }
            return;
        }
        if (v.getId() == ViewIds2.hahaReactionCount) {
            if (v.getTag() != null) {
                final Message2 likeComment = (Message2) v.getTag();
                ChatDataManager.selectedComment = likeComment;
                openCommentLikeMembers(likeComment.commentId, "Haha");

            } else {
                openLikeMembers(feedId, "Haha");
            }
            return;
        }
        if (v.getId() == ViewIds2.yayReactionCount) {
            if (v.getTag() != null) {
                final Message2 likeComment = (Message2) v.getTag();
                ChatDataManager.selectedComment = likeComment;
                openCommentLikeMembers(likeComment.commentId, "Yay");

            } else {
                openLikeMembers(feedId, "Yay");
            }
            return;
        }
        if (v.getId() == ViewIds2.wowReactionCount) {
            if (v.getTag() != null) {
                final Message2 likeComment = (Message2) v.getTag();
                ChatDataManager.selectedComment = likeComment;
                openCommentLikeMembers(likeComment.commentId, "Wow");

            } else {
                openLikeMembers(feedId, "Wow");
            }
            return;
        }
        if (v.getId() == ViewIds2.sadReactionCount) {
            if (v.getTag() != null) {
                final Message2 likeComment = (Message2) v.getTag();
                ChatDataManager.selectedComment = likeComment;
                openCommentLikeMembers(likeComment.commentId, "Sad");

            } else {
                openLikeMembers(feedId, "Sad");
            }
            return;
        }
        super.onClick( v );
    }

    private void openLikeMembers(String feedId,String type) {
        // The shared contact lists are cleared so that the likes screen starts empty, rather than
        // showing members from an earlier list.
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        final Intent newActivity = new Intent(activityRef.get(), LikeMembersListView.class);
        newActivity.putExtra("feedId", feedId);
        newActivity.putExtra("type", type);
        newActivity.putExtra("from", 1);
        autoLoginPending = true;
        startActivityForResult(newActivity, 4);
    }

    /**
     * Same as openLikeMembers, with the comment id added; both use request code 4 and "from" 1.
     */
    private void openCommentLikeMembers(String commentId,String type) {
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        final Intent newActivity = new Intent(activityRef.get(), LikeMembersListView.class);
        newActivity.putExtra("feedId", feedId);
        newActivity.putExtra("commentId", commentId);
        newActivity.putExtra("type", type);
        newActivity.putExtra("from", 1);
        autoLoginPending = true;
        startActivityForResult(newActivity, 4);
    }

    /**
     * Needs popupDialog, which showCommentMenu opens, and a tag map on the view. A "do" type adds
     * the reaction and an "undo" type removes it, for the post when "feed" is set and for
     * "comment" otherwise. Any other type only closes the popup and redraws.
     */
    private void applyReaction(View v, String reaction){
        HashMap tag = (HashMap) v.getTag();
        MessageItem feed = (MessageItem) tag.get("feed");
        String type = (String) tag.get("type");
        Message2 comment = (Message2) tag.get("comment");
        popupDialog.dismiss();
        if (type.equalsIgnoreCase("do")) {
            if (feed != null) {
                reactToFeed(feed, reaction);
            } else{
                RequestUtility.reactToComment(comment, activityRef.get(), reaction);
            }
        } else if (type.equalsIgnoreCase("undo")) {
            if (feed != null) {
                unreactToFeed(feed,reaction);
            } else {
                RequestUtility.unlikeComment(comment, activityRef.get(),reaction);
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private void reactToFeed(MessageItem feed, String reaction) {
        RequestUtility.reactToFeed(feed, activityRef.get(),reaction);
    }

    private void unreactToFeed(MessageItem feed, String reaction) {
        RequestUtility.unlikeFeed(feed, activityRef.get(), reaction);
    }

    /**
     * Opens the reaction popup for a comment, placed from the item view, the status bar height and
     * an offset of 40. This activity is passed as its click listener, so taps on the popup reach
     * onClick.
     */
    private void showCommentMenu(Message2 message2, View itemView) {
        popupDialog = UiUtils.showReactionDialog(message2, itemView, getStatusBarHeight(), 40, activityRef.get(), activityRef.get());
        popupDialog.show();
    }

    /**
     * Looks up the system "status_bar_height" dimension by name and returns 0 when the resource is
     * not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void likeComment(Message2 comment){
        DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.deletingText), true, sourceFlag );
        RequestUtility.deleteComment(comment, activityRef.get(), feedId);
    }
    /**
     * Ignores taps that carry -1 as id or position, and positions beyond the list. Otherwise it
     * dispatches like onCommentAction, but a like tap always sends the like directly, with no
     * reaction popup.
     */
    private void onCommentItemClick(final View view, final int GroupPosition, final long id) {
        if( id == -1L || GroupPosition == -1 ) {
            return;
        }
        if(comments.size() <= GroupPosition) return;
        selectedComment = (Message2) view.getTag();
        if (view.getId() == ViewIds2.commentLikeButton) {
            if( !selectedComment.isLocalChanged ) unlikeComment(selectedComment);
        } else if (view.getId() == ViewIds2.commentEditButton) {
            shareComment(selectedComment);
        } else if (view.getId() == ViewIds2.commentDeleteButton) {
            showDeleteConfirm( selectedComment );
        } else if (view.getId() == ViewIds2.commentReplyButton) {
            Intent shareIntent = new Intent(activityRef.get(), ShareScreen.class);
            shareIntent.putExtra("shareValue", 207);
            shareIntent.putExtra("feedId", feedId);
            shareIntent.putExtra("commentId", selectedComment.commentId);
            shareIntent.putExtra("data", "");
            shareIntent.putExtra("projectId", projectId);
            autoLoginPending = true;
            startActivity(shareIntent);
        } else {
            showCommentOptions(selectedComment,view);
        }
    }

    /**
     * Sends the comment through RequestUtility.likeComment and redraws only that row.
     * onCommentAction and onCommentItemClick call it only while the comment's isLocalChanged flag
     * is clear.
     */
    private void unlikeComment(Message2 comment) {
    	RequestUtility.likeComment(comment, activityRef.get());
        if (adapter != null) adapter.notifyItemChangedById( comment.commentId );
	}

    /**
     * Opens ShareScreen with share value 218, the comment id and its current text prefilled.
     * parentCommentId is added only for replies, that is, when parentId is not "-1". The comment
     * is also recorded as selectedComment.
     */
    void shareComment(Message2 comment) {
        Intent shareIntent = new Intent(activityRef.get(), ShareScreen.class);
        shareIntent.putExtra("shareValue", 218);
        shareIntent.putExtra("feedId", feedId);
        shareIntent.putExtra("commentId", comment.commentId);
        if (!comment.parentId.equalsIgnoreCase("-1")) {
            shareIntent.putExtra("parentCommentId", comment.parentId);
        }
        shareIntent.putExtra("data", comment.messageText);
        shareIntent.putExtra("fromReader", true);
        shareIntent.putExtra("isComment", true);
        shareIntent.putExtra("projectId", projectId);
        autoLoginPending = true;
        selectedComment = comment;
        startActivity(shareIntent);
    }

    /**
     * This method shows dialog with few options to work on a comment.
     *
     * @param comment - Comment attached over the feed.
     * @param view
     */
    private void showCommentOptions(Message2 comment, View view) {
        final Vector<String> menuItems = new Vector<>();
        urls = null;
        try {
            if (comment != null) {
                selectedUserId = comment.senderName;
                selectedCommentId = comment.commentId;
                // Links are gathered from the URL spans of the row's comment text view, so only
                // text rendered with spans counts.
                collectUrls(((TextView) view.findViewById(ViewIds2.commentText)).getUrls());

                if (comment.attachments != null && comment.attachments.size() > 0)
                    hasAttachments = true;
                else
                    hasAttachments = false;
            }

        if (comment != null) {
            if (!isNewVersion && !comment.isLocalChanged)
                menuItems.add(getString(StringIds.likeOption));

            // Editing is offered only for the user's own comment when it is not muted; deleting,
            // added further down, needs only the user's own id.
            if (!comment.isMuted && comment.senderName.equals(Engage.userId)) {
                menuItems.add(getString(StringIds.editOption));
            }

            if (!isNewVersion && comment.lineCount != 0) menuItems.add(getString(StringIds.viewLikesOption));

            if (urls != null && urls.size() > 0)
                menuItems.add(getString(StringIds.openLinkOption));

            // Attachment rows are split by source, so a comment can offer a plain-attachment row,
            // a repository row, or both.
            if (hasAttachments) {
                splitAttachments(comment.attachments);
                if (plainAttachments.size() != 0) menuItems.add(getString(StringIds.viewAttachmentsOption));
                if (repoAttachments.size() != 0)
                    menuItems.add(getString(StringIds.viewRepositoryAttachmentsOption));
            }

            if (selectedUserId != null && selectedUserId.equals(Engage.userId)) {
                menuItems.add(getString(StringIds.deleteCommentOption));
            }

            final String[] rows = menuItems.toArray(new String[menuItems.size()]);
            if (rows.length > 1) {
                AlertDialog dialog = new AlertDialog.Builder(activityRef.get())
                        .setTitle(getString(StringIds.optionsTitle))
                        .setItems(rows, new PostCommentOptionsListener(this, rows))
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else if (rows.length == 1) {
                if (getString(StringIds.openLinkOption).equals(rows[0])) {
                    openLinks();
                } else if (getString(StringIds.viewAttachmentsOption).equals(rows[0])) {
                    Long commentId = Long.parseLong(selectedCommentId);
                    showAttachments(feedId, commentId, false);
                } else if (getString(StringIds.viewRepositoryAttachmentsOption).equals(rows[0])) {
                    Long commentId = Long.parseLong(selectedCommentId);
                    showAttachments(feedId, commentId, true);
                } else if (getString(StringIds.deleteCommentOption).equals(rows[0]) ||
                        getString(StringIds.deleteOption).equals(rows[0])) {
                    showDeleteConfirm(comment);
                } else if (getString(StringIds.viewLikesOption).equals(rows[0])) {
                    showCommentLikes(comment);
                }
            }
        }
        }catch (Exception ce){
			ErrorLogger.logError(ce);
        }
    }

    /**
     * A URL containing "http" is kept whole. One containing "tel" or "mailto" keeps only the part
     * after its first colon, so "tel:123" becomes "123". Any other URL is dropped. With no spans,
     * urls stays null.
     */
    private void collectUrls(final android.text.style.URLSpan [] spans) {
        if (spans.length > 0) {
            urls = new ArrayList<>();
            for (final android.text.style.URLSpan href : spans) {
                final String tmp = href.getURL();
                if (tmp.contains("http")) {
                    urls.add(tmp);
                } else if (tmp.contains("tel") || tmp.contains("mailto")) {
                    // Keep only the part after the scheme
                    String val = tmp.substring(tmp.indexOf(":") + 1);
                    urls.add(val);
                }
            }
        }
    }

    private void splitAttachments(ArrayList<Attachment> attachments) {
        repoAttachments.clear();
        plainAttachments.clear();

        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).repository != null)
                repoAttachments.add(attachments.get(i));
            else
                plainAttachments.add(attachments.get(i));
        }

        // The list is built up but never used.
        new StringBuilder()
                .append(" AttachMents with Repo :: ")
                .append(repoAttachments.size()).append(" without Repo : ")
                .append(plainAttachments.size());
    }

    /**
     * This method list the URL's to the user to open a browser.
     */
    final void openLinks() {
        // Several links open a chooser answered by PostCommentDialogListener; a single link opens
        // directly.
        if (urls != null) {
            if (urls.size() > 1) {
                new android.support.v7.app.AlertDialog.Builder(activityRef.get(), StyleIds.alertDialogTheme)
                        .setTitle(getString(StringIds.linksTitle))
                        .setItems(urls.toArray(new CharSequence[urls.size()]),
                                new PostCommentDialogListener(this))
                        .create().show();
            } else {
                openLink(0);
            }
        }
    }

    /**
     * This method opens link using the integrated browser.
     *
     * @param position - Selected link position in the last list.
     */
    final void openLink(int position) {
        // Opens the link at position in the in-app LinkShare screen. The position is not
        // range-checked, so callers pass 0 or an index from the chooser.
        if (urls != null && urls.size() > 0) {
            Intent shareIntent = new Intent(activityRef.get(), LinkShare.class);
            shareIntent.putExtra("link", urls.get(position));
            autoLoginPending = true;
            startActivity(shareIntent);
        }
    }

    /** Copies the comment's text, the text that shareComment sends. */
    /** The comment input got focus or a touch: its mention suggestions list the colleagues known. */
    final void showMentionUser() {
        if (mentionAdapter == null)
            return;
        ArrayList<Colleague> compoundUser = new ArrayList<>();
        ColleagueCache.getInstance();
        compoundUser.addAll(ColleagueCache.allColleagues);
        mentionAdapter.updateItems(compoundUser);
    }

    /** Locks or unlocks commenting on the post (lock_comments / unlock_comments). */
    final void lockUnlockComments(String postId, Long commentId, boolean lock) {
        RequestUtility.sendCommentAction(postId, String.valueOf(commentId), lock ? "lock_comments" : "unlock_comments", activityRef.get());
    }

    /**
     * Sends a "report" action for the comment's entityId on this feed.
     */
    final void reportComment(Message2 comment) {
        RequestUtility.sendCommentAction(feedId, comment.entityId, "report", activityRef.get());
    }

    /**
     * Sends a "translate" action for the comment's entityId on this feed.
     */
    final void translateMessage(Message2 comment) {
        RequestUtility.sendCommentAction(feedId, comment.entityId, "translate", activityRef.get());
    }

    final void copyToClipboard(Message2 comment) {
        // The toast appears only when Utility.copyToClipboard reports success.
        if (Utility.copyToClipboard(comment.messageText, activityRef.get()))
            Toast.makeText(activityRef.get(), getString(StringIds.textCopied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both dialog buttons carry the comment and route to onClick, where only the yes button sends
     * the delete.
     */
    private void showDeleteConfirm(Message2 comment) {
        actionDialog = UiUtils.createTextDialog (activityRef.get(),
                null, getString(StringIds.deleteTitle),
                getString(StringIds.deleteConfirmation) + " " +getString(StringIds.commentWord) + "?");
        actionDialog.setTitle(StringIds.deleteTitle);
        actionDialog.findViewById(ViewIds2.dialogYesButton).setTag(comment);
        actionDialog.findViewById(ViewIds2.dialogNoButton).setTag(comment);
        actionDialog.findViewById(ViewIds2.dialogYesButton).setOnClickListener(activityRef.get());
        actionDialog.findViewById(ViewIds2.dialogNoButton).setOnClickListener(activityRef.get());
        actionDialog.setCancelable(true);
        actionDialog.show();
    }

    /**
     * Shows the attachments of the feed, or of one of its comments, in a dialog.
     * @param withRepo - if withRepo is true, we need to show what was added from RepositoryId
     *                 else only uploaded attachments.
     */
    private void showAttachments(String feedId, long commentId, boolean withRepo) {
        // Needs mounted external storage. Otherwise it posts a what -1 message with the
        // storage-unavailable text and opens nothing.
        String extStorageState = Environment.getExternalStorageState();
        if (extStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

            ArrayList<Attachment> attachements = null;
            String feedOwner = "";
            String updatedTimestamp = "";
            String feedOrCommentUserId = "";
            // A comment id of -1 selects the post's own attachments, with the owner, timestamp and
            // member taken from the feed. Any other id is looked up first in the feed, loading the
            // feed from FeedManager if needed, and then in the local list, and its attachments are
            // filtered by withRepo.
            if (commentId == -1L) {
                if (feed != null) {
                    attachements = feed.attachments;
                    feedOwner = feed.fromId;
                    updatedTimestamp = feed.parentId;
                    feedOrCommentUserId = feed.memberId;
                }

            } else {

                if (feed == null) {
                    FeedManager.getInstance();
                    feed = FeedManager.findFeed(feedId);
                }

                Message2 commentObj;
                if (feed != null) {
                    commentObj = feed.findCommentById(String.valueOf(commentId));
                } else {
                    commentObj = null;
                }
                if (commentObj == null) {
                    commentObj = (Message2) comments.findByKey(String.valueOf(commentId));
                }
                if (commentObj != null) {
                    attachements = UiUtils.filterItems(commentObj.attachments, withRepo);
                    feedOwner = commentObj.feedId;
                    updatedTimestamp = commentObj.timestamp;
                    feedOrCommentUserId = commentObj.senderName;
                }
            }

            // When no feed or comment was found, attachements stays null and no dialog is shown.
            if (attachements != null) {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    Bundle args = new Bundle();
                    args.putSerializable("attachment_list", attachements);
                    args.putString("ownerName", feedOwner);
                    args.putString("updatedAt", updatedTimestamp);
                    args.putString("fromUserId", feedOrCommentUserId);
                    args.putBoolean("isRepositoryAvailable", withRepo);
                    args.putString("feedId", feedId);
                    args.putLong("commentId", commentId);

                    attachmentDialog = new AttachmentListDialog();
                    attachmentDialog.setArguments(args);
                    attachmentDialog.show(fm, "dialog");
                }
            }
        } else {
            final Message message = handler.obtainMessage(-1, 1, 1,
                    getString(StringIds.storageUnavailable));
            handler.sendMessage(message);
        }
    }

    /**
     * This methods opens a dialog with all the likes and list for this comment.
     * @param comment // Current comment selected
     */
    private void showCommentLikes(Message2 comment) {
        if( ChatDataManager.contactsVector != null ) {
            ChatDataManager.contactsVector.clear();
            final Intent newActivity = new Intent(activityRef.get(), LikeMembersListView.class);

            newActivity.putExtra( "commentId", comment.commentId );
            newActivity.putExtra("feedId", feedId);
            newActivity.putExtra("parentCommentId", comment.parentId);
            newActivity.putExtra("from", 0);
            autoLoginPending = true;
            activityRef.get().startActivity(newActivity);
        }
    }

    /**
     * Same dialog as the one built inline in showCommentOptions, with the rows answered by
     * PostCommentOptionsListener.
     */
    private void showOptionsDialog(final String[] rows) {
        AlertDialog dialog = new AlertDialog.Builder(activityRef.get())
                .setTitle(getString(StringIds.optionsTitle))
                .setItems(rows, new PostCommentOptionsListener(this, rows))
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Every startActivity call in this class passes through here. A VIEW intent whose browser
     * application id extra equals this app's package goes to DeepLinkHandler, with the current
     * screen's title copied in when present. Anything that handler does not take, and any intent
     * without that action, such as the ShareScreen ones, goes to the system.
     */
    @Override
    public void startActivity(Intent intent) {

        // Links opened from this app's own text are handled inside the app
        boolean status = false;
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            String referer = intent.getStringExtra("com.android.browser.application_id");
            if(getIntent()!=null && getIntent().getExtras().getString("title")!=null){
                intent.putExtra("title",getIntent().getExtras().getString("title"));
            }
            if (TextUtils.equals(getApplicationContext().getPackageName(), referer)) {
                DeepLinkHandler handler = new DeepLinkHandler(activityRef.get(), intent);
                status = handler.handleLink();
            }
        }

        if (!status) super.startActivity(intent);
    }

    /**
     * Builds a menu like showCommentOptions but with no attachment rows and with the reply delete
     * row. Any non-empty menu, even a single row, opens a dialog answered by
     * PostCommentItemOptionsListener with this reply. Exceptions are logged.
     */
    private void showReplyOptions( final Message2 reply, final View view ) {
        final Vector<String> menuItems = new Vector<String>();
        Message2 currentComment = null;
        urls = null;
        try {
            if (reply != null) {

                selectedCommentId = reply.commentId;

                collectUrls(((TextView) view.findViewById(ViewIds2.comment_subtitle)).getUrls());

                currentComment = reply;

            }

            if (currentComment != null) {
                if (!isNewVersion && !reply.isLocalChanged) menuItems.add(getString(StringIds.likeOption));
                if (!reply.isMuted && reply.senderName.equals(Engage.userId)) {
                    menuItems.add(getString(StringIds.editOption));
                }
                if (!isNewVersion && reply.lineCount != 0) menuItems.add(getString(StringIds.viewLikesOption));
                if (urls != null && urls.size() > 0) menuItems.add(getString(StringIds.openLinkOption));
                if (reply.senderName != null && reply.senderName.equals(Engage.userId)) {
                    menuItems.add(getString(StringIds.deleteReplyOption));
                }

                final String [] rows = menuItems.toArray(new String[menuItems.size()]);
                if( rows.length != 0 ) {
                    final AlertDialog dialog = new AlertDialog.Builder(
                            activityRef.get()).setTitle(
                            getString(StringIds.optionsTitle))
                            .setItems(rows,
                                    new PostCommentItemOptionsListener(this, rows, reply))
                            .create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        } catch (Exception ce) {
			ErrorLogger.logError(ce);
		}
    }

    private void showOptionsDialogFor( final String[] rows, final Message2 msg ) {
        final AlertDialog dialog = new AlertDialog.Builder( activityRef.get() )
                .setTitle( getString(StringIds.optionsTitle ) )
                .setItems( rows, new PostCommentItemOptionsListener(this, rows, msg))
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The confirmation names a reply when parentId is not "-1", an answer when typeCode is 1, and
     * a comment otherwise. The buttons are wired exactly as in showDeleteConfirm.
     */
    final void confirmDelete( final Message2 comment ) {
        String title;
        if (!comment.parentId.equals("-1")) {
            title = getString(StringIds.deleteConfirmation) + " " + getString( StringIds.replyWord).toLowerCase() + "?";
        } else {
            if(comment.typeCode == 1) {
                title = getString(StringIds.deleteConfirmation) + " " + getString(StringIds.answerWord).toLowerCase() + "?";
            } else {
                title = getString(StringIds.deleteConfirmation) + " " + getString(StringIds.commentWord) + "?";
            }
        }
        actionDialog = UiUtils.createTextDialog(activityRef.get(),
                null,
                getString(StringIds.deleteTitle),
                title);
        actionDialog.setTitle(StringIds.deleteTitle);
        actionDialog.findViewById(ViewIds2.dialogYesButton).setTag(comment);
        actionDialog.findViewById(ViewIds2.dialogNoButton).setTag(comment);
        actionDialog.findViewById(ViewIds2.dialogYesButton).setOnClickListener(activityRef.get());
        actionDialog.findViewById(ViewIds2.dialogNoButton).setOnClickListener(activityRef.get());
        actionDialog.setCancelable(true);
        actionDialog.show();
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once. Online, allCommentsLoaded is cleared, page 1 is
        // requested, and a pending feed adapter is reloaded when one is set. The spinner then
        // stops when the page answer is rebound.
        if(Utility.isNetworkConnected2(getApplicationContext())){
            allCommentsLoaded = false;
            RequestUtility.fetchFeedCommentsPage(activityRef.get(), feedId != null ? feedId : "", 1);
            if(pendingRefresh!=null)
                pendingRefresh.reload();
        }else{
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onParams( final HashMap tmp ) {
        new StringBuilder().append( "gotPush - begin -" ).append( tmp );
        if( tmp == null || tmp.size() <= 0 ) return;
        // Any message carrying a "code" ends here. The four listed codes post their text as a what
        // 2, arg1 -138 message, and every other code is ignored.
        if( tmp.containsKey("code") ) {
            final String code = (String)tmp.get( "code" );
            if( code.equals( "MSSUB_001" ) || code.equals( "MSSUB_002" )
                    || code.equals( "ERR_001" ) || code.equals( "ERR_002" ) ) {
                final String text = (String)tmp.get( "text" );
                final Message message =
                        handler.obtainMessage( 2, -138, -138, text );
                handler.sendMessage( message );
            }
            return;
        }
        if( tmp.containsKey("pushType") ) {
        	// Only push types 3 and 4 go past the switch; any other type returns at once.
        	Engage.unreadPushCount = 0;
            final int pushId = ((Integer)tmp.get( "pushType" )).intValue();
            switch ( pushId ) {
                case 3:
                    final String fid = "" + tmp.get("feedId");
                    // For type 3, a feed still marked new is set back to not pending. A matching
                    // feed id triggers a rebind right away, and a second rebind follows below
                    // because feedId matches too.
                    if(feed != null
                            && feed.markedNew) {
                        FeedManager.getInstance();
                        FeedManager.setFeedPending(feed.itemId, false);
                    }

                    if( feed != null && feed.itemId.equals( fid ) ) {
						final Message message = handler.obtainMessage(2, -129, pushId, tmp);
						handler.sendMessage(message);
                    }
                    break;
                case 4:
                    break;
                default:
                    return;
            }
            // An open attachment dialog is closed because the push may have changed the
            // attachments it lists.
            if(attachmentDialog != null && attachmentDialog.isVisible()) {
                attachmentDialog.dismiss();
            }
            // A missing "feedId" becomes the string "null", so that push does not match and no
            // rebind is posted.
            final String fid1 = ""+tmp.get("feedId");
            if( fid1.equals( feedId ) && tmp != null && tmp.size() > 0 ) {
                final Message message1 = handler.obtainMessage( 2, -129, -129 );
                handler.sendMessage( message1 );
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        // After ShareScreen returns (request code 1), the sorter's contents replace the list when
        // the sorter holds more comments. The rebind itself follows in onResume.
        if( requestCode == 1 && (comments.size() != ChatDataManager.chatSorter.size()) && ChatDataManager.chatSorter.size() > comments.size()) {
            comments.clear();
            comments.addAll(ChatDataManager.chatSorter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * Shows a notice when commenting is restricted for this post or its project.
     */
    private void updateCommentAccess() {
        // Mirrors the restriction check in setupPopup, so changes to one have to be made in the
        // other as well.
        View readOnlyContainer = findViewById(ViewIds2.commentRestrictedLayout);
        if(!Engage.isGuestUser && hasModeratorRole) {
            if (feed != null && feed.hidden) {
                readOnlyContainer.setVisibility(View.VISIBLE);
                String who = getString(StringIds.defaultOwnerName);
                if (feed != null && feed.groupMembers != null && !feed.groupMembers.isEmpty()) {
                    who = feed.groupMembers;
                }
                ((TextView) readOnlyContainer.findViewById(ViewIds2.commentRestrictedText)).setText(String.format(getString(StringIds.commentsRestrictedFormat), who));
            } else {
                ConversationCache2.getInstance();
                PageItem msg = ConversationCache2.findConversation(projectId);
                if (msg == null) {
                    msg = ConversationCache2.getPendingById(projectId);
                }
                if (msg != null && msg.isReadOnly) {
                    readOnlyContainer.setVisibility(View.VISIBLE);
                    String who = getString(StringIds.defaultOwnerName);
                    if (msg.ownerLabel != null && !msg.ownerLabel.isEmpty()) {
                        who = msg.ownerLabel;
                    }
                    ((TextView) readOnlyContainer.findViewById(ViewIds2.commentRestrictedText)).setText(String.format(getString(StringIds.commentsRestrictedFormat), who));
                } else {
                    readOnlyContainer.setVisibility(View.GONE);
                }
            }
        }else readOnlyContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadMore() {
        if(isLoadingMore){
            return;
        }
        // Derives the next page from the number held, at 20 per page. For example, 20 held gives
        // 20/20+1 = 2 with no remainder, so page 2 is fetched; 25 held gives 2 plus 1 for the
        // remainder of 5, so page 3 is fetched.
        int totalPages = comments.size() / 20 + 1;
        if (comments.size() % 20 != 0)
            totalPages++;

        // The guard is set before the request goes out, and handleServerResponse clears it when
        // the 131 answer arrives.
        isLoadingMore = true;
        RequestUtility.fetchFeedCommentsPage(activityRef.get(), feedId != null ? feedId : "", totalPages);
    }

    /**
     * Last comment or reply tapped. The 123 failure path and the 123 and 219 row redraws read it.
     */
    Message2 selectedComment;
    /** A feed list to reload with the comments; none by default. */
    BaseFeedAdapter pendingRefresh;
    /**
     * Adapter callback for a top-level comment. A like tap opens the reaction popup on newer
     * servers, and otherwise sends the like unless a change is pending. Edit, delete and reply
     * open their screens or dialogs. Any other view opens the options menu.
     */
    @Override
    public final void onCommentAction(Object item, int clickedView, View view) {
        selectedComment = (Message2) item;
        if (clickedView == ViewIds2.commentLikeButton) {
            if (isNewVersion)
                showCommentMenu(selectedComment, view);
            else {
                if( !selectedComment.isLocalChanged ) unlikeComment(selectedComment);
            }
        } else if (clickedView == ViewIds2.commentEditButton) {
            shareComment(selectedComment);
        } else if (clickedView == ViewIds2.commentDeleteButton) {
            showDeleteConfirm(selectedComment);
        } else if (clickedView == ViewIds2.commentReplyButton) {
            // A reply starts in ShareScreen with share value 207, like the attach button, but with
            // the comment id and empty text.
            Intent shareIntent = new Intent(activityRef.get(), ShareScreen.class);
            shareIntent.putExtra("shareValue", 207);
            shareIntent.putExtra("feedId", feedId);
            shareIntent.putExtra("commentId", selectedComment.commentId);
            shareIntent.putExtra("data", "");
            shareIntent.putExtra("projectId", projectId);
            autoLoginPending = true;
            startActivity(shareIntent);
        } else {
            showCommentOptions(selectedComment, view);
        }
    }

    /**
     * Adapter callback for a reply. It differs from onCommentAction in three ways: the like is
     * sent without checking isLocalChanged, delete uses confirmDelete for reply wording, and other
     * taps open the reply menu.
     */
    @Override
    public final void onReplyAction(Object item, int clickedView, View view) {
        selectedComment = (Message2) item;
        if (clickedView == ViewIds2.commentLikeButton) {
            if (isNewVersion)
                showCommentMenu(selectedComment, view);
            else
                unlikeComment(selectedComment);
        } else if (clickedView == ViewIds2.commentEditButton) {
            shareComment(selectedComment);
        } else if (clickedView == ViewIds2.commentDeleteButton) {
            confirmDelete(selectedComment);
        } else {
            showReplyOptions(selectedComment, view);
        }
    }

    @Override
    public final void onEntry(HttpRequest request) {

    }

    @Override
    public final void onPlaybackAction(String action) {

    }
}
