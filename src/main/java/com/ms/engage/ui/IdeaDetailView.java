/*
 * Shows one idea: its title, its HTML body in a web view, the vote controls and counts, comment
 * and attachment counts, and an info popup. onCreate reads the idea id from the intent extras. If
 * ChatDataManager.roomMap already holds that idea, it renders at once. Otherwise a progress state
 * shows and RequestUtility fetches the idea. The answer reaches handleServerResponse, which for
 * request type 362 parses it into a CoworkerConversation, stores it in roomMap and posts a
 * message; handleMessage then rereads the map and renders. Votes, taps and toolbar buttons change
 * the shared idea object or start other screens, setting isActivityPerformed first.
 */
package com.ms.engage.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.postreader.CustomViewListener;
import com.ms.engage.postreader.InAppLinkChecker;
import com.ms.engage.postreader.ReaderPageLoader;
import com.ms.engage.postreader.ReaderWebView;
import com.ms.engage.postreader.UrlClickListener;
import com.ms.engage.postreader.UrlParamEncoder;
import com.ms.engage.utils.DateUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.CoworkerConversation;
import unnamed.ActivityContext;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * Acts as its own swipe-refresh, click, custom-view and URL-click listener, so the refresh layout,
 * the tapped views and the reader web view all route their events back to the methods below.
 */
public class IdeaDetailView extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CustomViewListener, UrlClickListener {

    /**
     * The idea being shown. It is null until it is found in roomMap or fetched, and most render
     * methods dereference it, so they run only after it is set.
     */
    CoworkerConversation idea;
    /**
     * Starts empty. An intent extra can preset it; otherwise populateNotificationList falls back
     * to idea.title.
     */
    private String title = "";
    /**
     * The key into ChatDataManager.roomMap and the id passed to the fetch and vote requests.
     * Without it, onCreate finishes at once.
     */
    private String ideaId;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only by showLikers, so scrollToLikers checks it for null in case no attachments have
     * been bound yet.
     */
    LinearLayout listContainer3;
    private boolean fromLink;
    /**
     * The same request code is used for the share screen and the comment list. onActivityResult
     * matches it to read back a comment count.
     */
    private final int requestCode = 2002;

    ReaderWebView webView;
    NestedScrollView scrollView;

    /**
     * Loads the idea content into the web view. It is also handed to Utility.openMediaUrl when an
     * image in the body is tapped.
     */
    ReaderPageLoader readerLoader;

    /**
     * A weak reference to this activity, created first in onCreate. The listeners and context
     * arguments below take the activity from here, so it must be set before any of them run.
     */
    private WeakReference<IdeaDetailView> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the listener setup below, which reads activityRef.get().
        activityRef = new WeakReference<>(this);

        // In split layout the content goes into the base activity's container through
        // setContentLayout; otherwise it becomes the whole window's content view.
        if (Engage.isSplitLayout)
            setContentLayout(LayoutIds.ideaDetailLayout);
        else
            setContentView(LayoutIds.ideaDetailLayout);

        // Extras may be absent. Then title stays empty and ideaId stays null, which leads to
        // finish below.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            if (extras.containsKey("title")) {
                title = extras.getString("title", "");
            }

            if (extras.containsKey("id")) {
                ideaId = extras.getString("id", "");
            }

            fromLink = extras.getBoolean("FROM_LINK", false);
        }

        refreshLayout = findViewById(ViewIds2.swipeRefreshLayout);

        scrollView = findViewById(ViewIds2.scrollView);

        refreshLayout.setOnRefreshListener(activityRef.get());
        UiUtils.setupSwipeRefresh(refreshLayout, activityRef.get());

        // A cached idea renders immediately. Otherwise the progress layout shows and the toolbar
        // is built without action buttons, because idea is still null. The fetch result then comes
        // back through handleServerResponse and handleMessage.
        if (ideaId != null) {

            idea = ChatDataManager.roomMap.get(ideaId);

            if (idea != null) {
                populateNotificationList();
            } else {


                setLoadingState(true);

                setupToolbar();

                // The third argument is true here, while onRefresh computes it from the idea's
                // presence in roomSet.
                RequestUtility.fetchIdea(activityRef.get(), ideaId, true);
            }

        } else {
            // Cleared before this finish. Elsewhere it is set to true before starting another
            // screen or finishing on purpose.
            isActivityPerformed = false;

            finish();
        }
    }

    /**
     * Renders the whole idea once idea is set: the title, the web view body, the vote and
     * attachment row, the comment link, and then the toolbar with its action buttons. It is called
     * from onCreate for a cached idea and from handleMessage after a fetch.
     */
    private void populateNotificationList() {

        if (title.isEmpty()) {
            title = idea.title;
        }

        ((TextView) findViewById(ViewIds2.ideaTitle)).setText(title);

        webView = findViewById(ViewIds2.ideaWebView);
        webView.setUrlClickListener(this);
        webView.setCustomViewListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page script under the name Android; onImageUrlClick carries the
        // annotation for that bridge.
        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(new IdeaDetailWebViewClient(this));

        // Null content is replaced with an empty string, so the loader always receives a string.
        readerLoader = new ReaderPageLoader(webView, idea.content != null ? idea.content : "");
        readerLoader.load();

        // checkTermsOfService reads the attachment count view's visibility to decide on the
        // separator, so it has to run after populateChatList has set that view.
        populateChatList();
        checkTermsOfService();
        setupToolbar();
    }

    private void populateMessageList() {
        ((TextView) findViewById(ViewIds2.ideaTitle)).setText(title);
    }

    /**
     * Builds the vote row from idea. It shows either live yes/no buttons, or a status label with
     * the icon of the vote cast, and then the yes/no counts and the attachment count. It runs
     * again after voting, after a failed request and on message arg -129, so the row follows
     * idea's current fields.
     */
    private void populateChatList() {
        TextView yesCount = findViewById(ViewIds2.yesVoteCount);
        TextView noCount = findViewById(ViewIds2.noVoteCount);

        // This holds the closedLabel view. It is shown only when voting is over, in the branch
        // below.
        TextView commentCount = findViewById(ViewIds2.closedLabel);
        // This holds the attachmentCount view.
        TextView likeCount = findViewById(ViewIds2.attachmentCount);
        ImageView yesImageView = findViewById(ViewIds2.yesVoteButton);
        ImageView noImageView = findViewById(ViewIds2.noVoteButton);

        ImageView menu = findViewById(ViewIds2.ideaInfoButton);

        commentCount.setVisibility(View.GONE);

        ViewPressEffects.attach(menu);
        menu.setOnClickListener(activityRef.get());

        if (idea != null) {

            // Voting is offered only when the user has cast neither vote, the status is not
            // implemented per Utility.isImplementedStatus, and voting is not closed. For example,
            // isYesVoted true goes straight to the else branch.
            if (!idea.isYesVoted && !idea.isNoVoted && !Utility.isImplementedStatus(idea.status) && !idea.isVotingClosed) {

                yesImageView.setOnClickListener(activityRef.get());
                noImageView.setOnClickListener(activityRef.get());

                yesImageView.setImageDrawable(ContextCompat.getDrawable(activityRef.get(), ResourceIds.yesVoteIcon));
                noImageView.setImageDrawable(ContextCompat.getDrawable(activityRef.get(), ResourceIds.noVoteIcon));

                yesImageView.setVisibility(View.VISIBLE);
                noImageView.setVisibility(View.VISIBLE);

                ViewPressEffects.attach(yesImageView);
                ViewPressEffects.attach(noImageView);

                commentCount.setVisibility(View.GONE);


                ((TextView) findViewById(ViewIds2.voteStatus)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


            } else {
                ((TextView) findViewById(ViewIds2.voteStatus)).setText(Html.fromHtml("<b>" + getString(StringIds.voteStatusLabel) + "</b>" + ":"));

                // Puts the icon of the vote already cast at the end of the status label. With no
                // vote and voting still open, the label is hidden.
                if (idea.isYesVoted) {
                    ((TextView) findViewById(ViewIds2.voteStatus)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), ResourceIds.yesVoteIcon), null);
                } else if (idea.isNoVoted) {
                    ((TextView) findViewById(ViewIds2.voteStatus)).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), ResourceIds.noVoteIcon), null);
                } else if (!Utility.isImplementedStatus(idea.status) && !idea.isVotingClosed) {
                    findViewById(ViewIds2.voteStatus).setVisibility(View.GONE);
                }

                yesImageView.setVisibility(View.GONE);
                noImageView.setVisibility(View.GONE);

                // For an implemented or closed idea, the closed label shows, and the status label
                // shows only if a vote was cast. This overrides the visibility set just above.
                if (Utility.isImplementedStatus(idea.status) || idea.isVotingClosed) {
                    commentCount.setVisibility(View.VISIBLE);

                    if (idea.isYesVoted || idea.isNoVoted) {
                        findViewById(ViewIds2.voteStatus).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(ViewIds2.voteStatus).setVisibility(View.GONE);
                    }
                }
            }

            // Counts show even at zero; setCountText dims them instead of hiding them.
            setCountText(yesCount, idea.yesVoteCount, true);
            setCountText(noCount, idea.noVoteCount, false);

            // Only the yes voters layout opens the voters list.
            findViewById(ViewIds2.yesVotersLayout).setOnClickListener(activityRef.get());

            if (idea.attachments.size() == 0) {
                likeCount.setVisibility(View.GONE);
            } else {
                // The plural is made by appending s unless the count is 1. For example, 3
                // attachments gives "3 " + label + "s".
                likeCount.setText(idea.attachments.size() + " " + getString(StringIds.attachmentLabel) + (idea.attachments.size() == 1 ? "" : "s"));
                likeCount.setVisibility(View.VISIBLE);
                likeCount.setOnClickListener(activityRef.get());
            }

        } else {
            // With no idea the counts are hidden, and the other views keep their layout defaults.
            yesCount.setVisibility(View.GONE);
            noCount.setVisibility(View.GONE);
        }
    }

    /**
     * The text is the yes or no label, a space, and the count. For example, count 0 with isYes
     * gives the yes label and " 0" in the inactive colour; any count above 0 uses the active
     * colour.
     */
    private void setCountText(TextView countTextView, int count, boolean isYes) {
        countTextView.setText(isYes ? getString(StringIds.yesLabel) + " " + count : getString(StringIds.noLabel) + " " + count);
        countTextView.setVisibility(View.VISIBLE);
        if (count > 0) {
            countTextView.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.activeCountColor));
        } else {
            countTextView.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.inactiveCountColor));
        }
    }

    /**
     * Shows the comment count link and the separator. It requires idea to be non-null and reads
     * the attachment count view set by populateChatList. It runs again after onActivityResult
     * updates idea.commentCount.
     */
    private void checkTermsOfService() {

        TextView commentCount = findViewById(ViewIds2.commentCount);
        ViewPressEffects.attach(commentCount);
        commentCount.setOnClickListener(activityRef.get());

        // Zero comments hides the link. One comment gives "1 " + label, and two give "2 " + label
        // + "s".
        if (idea.commentCount == 0) {
            commentCount.setVisibility(View.GONE);
        } else {
            commentCount.setText(String.valueOf(idea.commentCount) + " " + getString(StringIds.commentLabel) + (idea.commentCount == 1 ? "" : "s"));
            commentCount.setVisibility(View.VISIBLE);
        }


        // The separator appears only when both the comment and attachment counts are visible.
        if (commentCount.getVisibility() == View.VISIBLE && findViewById(ViewIds2.attachmentCount).getVisibility() == View.VISIBLE) {
            findViewById(ViewIds2.countSeparator).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds2.countSeparator).setVisibility(View.GONE);
        }

    }

    /**
     * true shows the progress layout and hides the web view and footer; false reverses this.
     * handleMessage calls it with false after the fetched idea has rendered.
     */
    void setLoadingState(boolean value) {

        if (value) {
            findViewById(ViewIds2.progressLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.ideaWebView).setVisibility(View.GONE);
            findViewById(ViewIds2.contentFooter).setVisibility(View.GONE);

        } else {
            findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
            findViewById(ViewIds2.ideaWebView).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.contentFooter).setVisibility(View.VISIBLE);

        }

    }

    /**
     * Binds the attachment list into the attachment container. A null list does nothing and an
     * empty list hides the container. handleMessage calls it on arg 403 only when idea.attachments
     * is non-empty.
     */
    private void showLikers(ArrayList<Attachment> likersList) {

        if (likersList != null) {

            listContainer3 = findViewById(ViewIds2.attachmentContainer);

            if (likersList.size() > 0) {

                listContainer3.setVisibility(View.VISIBLE);

                // Records this idea's id as the current chat in the shared manager before the
                // attachments are bound.
                ChatDataManager.currentChatId = ideaId;

                Utility.bindAttachmentsWithScroll(listContainer3, likersList, activityRef.get(), uiHandler, ideaId, scrollView);

            } else
                listContainer3.setVisibility(View.GONE);
        }
    }

    /**
     * Performs the same web view setup as populateNotificationList. It reads idea.content, so idea
     * must be set first.
     */
    private void initWebView() {
        webView = findViewById(ViewIds2.ideaWebView);
        webView.setUrlClickListener(this);
        webView.setCustomViewListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(new IdeaDetailWebViewClient(this));

        readerLoader = new ReaderPageLoader(webView, idea.content != null ? idea.content : "");
        readerLoader.load();
    }

    /**
     * Rebuilds the toolbar on each call: reset, back title and colour. The copy link and share
     * buttons are added only when idea is known, and onClick tells them apart by comparing the
     * view tag to these same resource ids.
     */
    private void setupToolbar() {

        Toolbar toolbar = findViewById(ViewIds2.toolbar);
        ToolbarManager tm = new ToolbarManager(activityRef.get(), toolbar);
        tm.resetToolbar();
        tm.setTitleWithBack("", activityRef.get(), true);
        tm.setToolbarColor(ColorIds.toolbarColor);


        if (idea != null) {
            tm.addActionButton(ResourceIds.copyLinkIcon, ResourceIds.copyLinkIcon, activityRef.get());
            tm.addActionButton(ResourceIds.shareIcon, ResourceIds.shareIcon, activityRef.get());
        }
    }

    /**
     * Dispatches by view id: toolbar buttons by their tag, the voters layout, the two vote
     * buttons, the comment link, the info button and the attachment count.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == ViewIds2.actionButton || id == ViewIds2.actionIcon) {
            int tag = Utility.getViewTagInt(v);

            // Share passes shareValue 207, the feed id (empty if null) and fromReader, and starts
            // the screen for result under requestCode.
            if (tag == ResourceIds.shareIcon) {

                if (idea != null) {
                    Intent ii = new Intent(activityRef.get(), ShareScreen.class);
                    ii.putExtra("shareValue", 207);
                    ii.putExtra("feedId", idea.feedId != null ? idea.feedId : "");
                    ii.putExtra("fromReader", true);
                    isActivityPerformed = true;
                    startActivityForResult(ii, requestCode);
                }
            }

            if (tag == ResourceIds.copyLinkIcon) {

                if (idea != null) {

                    String ideaUrl = "https://" + Engage.subdomain + "." + Engage.baseHost + "/mlink/idea/" + Base64.encodeToString(idea.feedId.getBytes(), Base64.NO_WRAP);
                    Utility.copyToClipboard(ideaUrl, activityRef.get());

                    Toast.makeText(activityRef.get(), getString(StringIds.linkCopied), Toast.LENGTH_SHORT).show();
                }

            } else {
                super.onClick(v);
            }
        } else if (id == ViewIds2.yesVotersLayout) {

            if (idea != null) {
                // Clears the shared contactsByLetter map before opening the voters list with type
                // yes_vote.
                ChatDataManager.contactsByLetter.clear();

                Intent intent = new Intent(activityRef.get(), LikeMembersListView.class);
                intent.putExtra("feedId", idea.feedId);
                intent.putExtra("isPost", true);
                intent.putExtra("isIdea", true);
                intent.putExtra("type", "yes_vote");
                isActivityPerformed = true;
                startActivity(intent);
            }

        } else if (id == ViewIds2.yesVoteButton) {
            voteIdea(true);
        } else if (id == ViewIds2.noVoteButton) {
            voteIdea(false);
        } else if (id == ViewIds2.commentCount) {

            // Reads idea without a null check. This view gets its listener only in
            // checkTermsOfService, which runs once idea is set. The title extra also carries the
            // creator's name.
            Intent intent = new Intent(activityRef.get(), PostCommentListView.class);
            intent.putExtra("feedId", idea.feedId);
            intent.putExtra("creatorImageURL", idea.creatorImageUrl);
            intent.putExtra("creatorName", idea.creatorName);
            intent.putExtra("title", idea.creatorName);
            intent.putExtra("canComment", true);
            intent.putExtra("commentCount", idea.commentCount);

            isActivityPerformed = true;

            // Started for result, so onActivityResult can read comment_count back.
            startActivityForResult(intent, requestCode);

        } else if (id == ViewIds2.ideaInfoButton) {

            // Builds a title-less popup with a transparent background that closes on an outside
            // touch. Only the rows whose idea fields are non-empty get filled.
            View menu = findViewById(ViewIds2.ideaInfoButton);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutIds.ideaInfoDialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);

            if (idea != null) {

                if (idea.creatorName != null && !idea.creatorName.isEmpty()) {

                    // The name is wrapped in bold tags and rendered through Html.fromHtml.
                    String titleDescription = getString(StringIds.createdByLabel) + " " + "<b>" + idea.creatorName + " " + "</b>";

                    TextView titleTextView = dialog.findViewById(ViewIds2.infoCreator);
                    titleTextView.setText(Html.fromHtml(titleDescription));
                }


                // A zero created time leaves the date row at its layout default.
                if (idea.getCreatedTime() != 0) {

                    String date = DateUtility.getRelativeTime(idea.getCreatedTime());

                    TextView dateTextView = dialog.findViewById(ViewIds2.infoDate);
                    dateTextView.setText(date);
                }

                if (idea.secondaryInfo != null && !idea.secondaryInfo.isEmpty()) {

                    dialog.findViewById(ViewIds2.infoExtra).setVisibility(View.VISIBLE);

                    String str = getString(StringIds.secondaryInfoLabel) + " " + "<b>" + idea.secondaryInfo + " " + "</b>";
                    TextView moreDescription2 = dialog.findViewById(ViewIds2.infoExtra);
                    moreDescription2.setText(Html.fromHtml(str));
                }

                if (idea.status != null && !idea.status.isEmpty()) {

                    String status = getString(StringIds.statusLabel) + " " + "<b>" + idea.status + "</b>";

                    dialog.findViewById(ViewIds2.infoStatus).setVisibility(View.VISIBLE);
                    TextView statusTextView = dialog.findViewById(ViewIds2.infoStatus);
                    statusTextView.setText(Html.fromHtml(status));
                }

                // The assignee row is hidden explicitly when empty, unlike the other rows, which
                // keep their layout defaults.
                if (idea.assignee != null && !idea.assignee.isEmpty()) {

                    String assignee = getString(StringIds.assigneeLabel) + " " + "<b>" + idea.assignee + "</b>";

                    TextView assigneeTextView = dialog.findViewById(ViewIds2.infoAssignee);
                    assigneeTextView.setText(Html.fromHtml(assignee));
                    dialog.findViewById(ViewIds2.infoAssignee).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(ViewIds2.infoAssignee).setVisibility(View.GONE);
                }

            }

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

            // Anchor the dialog to the bottom end, just above the info button
            wmlp.gravity = Gravity.BOTTOM | Gravity.END;
            // x and y are offsets from the bottom-end corner: x is 20 and y is the button height
            // minus 20. For example, a 96 px button gives y 76.
            wmlp.x = 20;
            wmlp.y = menu.getHeight() - 20;

            // In split layout the header bar's height is added. For example, a 96 px button and a
            // 56 px header give y 132.
            if (Engage.isSplitLayout) {
                if (findViewById(ViewIds2.headerBar) != null) {
                    int toolbarHeight = findViewById(ViewIds2.headerBar).getHeight();
                    wmlp.y = menu.getHeight() - 20 + toolbarHeight;
                }
            }

            dialog.setOnDismissListener(new IdeaDetailDismissListener(this));

            dialog.show();
        } else if (id == ViewIds2.attachmentCount) {

            scrollToLikers();
        }
    }

    /**
     * Builds the same info popup as the ideaInfoButton branch of onClick, with the same field
     * rows, positioning and dismiss listener.
     */
    private void showDetailsDialog() {


        View menu = findViewById(ViewIds2.ideaInfoButton);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(LayoutIds.ideaInfoDialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);


        if (idea != null) {
            if (idea.creatorName != null && !idea.creatorName.isEmpty()) {
                String titleDescription = getString(StringIds.createdByLabel) + " " + "<b>" + idea.creatorName + " " + "</b>";
                TextView titleTextView = dialog.findViewById(ViewIds2.infoCreator);
                titleTextView.setText(Html.fromHtml(titleDescription));
            }


            if (idea.getCreatedTime() != 0) {
                String date = DateUtility.getRelativeTime(idea.getCreatedTime());
                TextView dateTextView = dialog.findViewById(ViewIds2.infoDate);
                dateTextView.setText(date);
            }

            if (idea.secondaryInfo != null && !idea.secondaryInfo.isEmpty()) {
                dialog.findViewById(ViewIds2.infoExtra).setVisibility(View.VISIBLE);
                String str = getString(StringIds.secondaryInfoLabel) + " " + "<b>" + idea.secondaryInfo + " " + "</b>";
                TextView moreDescription2 = dialog.findViewById(ViewIds2.infoExtra);
                moreDescription2.setText(Html.fromHtml(str));
            }


            if (idea.status != null && !idea.status.isEmpty()) {
                String status = getString(StringIds.statusLabel) + " " + "<b>" + idea.status + "</b>";

                dialog.findViewById(ViewIds2.infoStatus).setVisibility(View.VISIBLE);
                TextView statusTextView = dialog.findViewById(ViewIds2.infoStatus);
                statusTextView.setText(Html.fromHtml(status));
            }

            if (idea.assignee != null && !idea.assignee.isEmpty()) {
                String assignee = getString(StringIds.assigneeLabel) + " " + "<b>" + idea.assignee + "</b>";

                TextView assigneeTextView = dialog.findViewById(ViewIds2.infoAssignee);
                assigneeTextView.setText(Html.fromHtml(assignee));
                dialog.findViewById(ViewIds2.infoAssignee).setVisibility(View.VISIBLE);
            } else {
                dialog.findViewById(ViewIds2.infoAssignee).setVisibility(View.GONE);
            }
        }
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.END;
        wmlp.x = 20;
        wmlp.y = menu.getHeight() - 20;
        if (Engage.isSplitLayout) {
            if (findViewById(ViewIds2.headerBar) != null) {
                int toolbarHeight = findViewById(ViewIds2.headerBar).getHeight();
                wmlp.y = menu.getHeight() - 20 + toolbarHeight;
            }
        }

        dialog.setOnDismissListener(new IdeaDetailDismissListener(this));
        dialog.show();
    }

    /**
     * Maps error codes to uiHandler messages with what 2. Code 8 becomes arg -129, which
     * re-renders the vote and comment rows. Code 403 becomes arg 403, which binds the attachments.
     * Other codes post nothing.
     */
    public final void onErrorCode(int errorCode) {

        if (errorCode == 8) {
            Message msg = uiHandler.obtainMessage(2, -129, -129);
            uiHandler.sendMessage(msg);
        } else if (errorCode == 403) {
            Message msg = uiHandler.obtainMessage(2, 403, 403);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Works only with a network connection. It sends the vote request and then updates the local
     * idea at once, without waiting for the response: the buttons disappear and the count rises by
     * one, e.g. a yes count of 4 becomes 5. Offline taps do nothing. The vote buttons are wired
     * only when idea is set.
     */
    private void voteIdea(boolean isYesVote) {

        if (Utility.isNetworkConnected2(activityRef.get())) {

            // A null ideaId is sent as an empty string.
            RequestUtility.voteIdea(ideaId != null ? ideaId : "", (ActivityContext) activityRef.get(), isYesVote);

            if (isYesVote) {
                idea.yesVoteCount = ++idea.yesVoteCount;
                idea.isYesVoted = true;
            } else {
                idea.noVoteCount = ++idea.noVoteCount;
                idea.isNoVoted = true;
            }

            // Re-renders, so the voted branch of populateChatList now shows the status icon.
            populateChatList();
            setupToolbar();
        }
    }

    /**
     * Runs for each finished request. It takes the response headers map before the base class
     * processes the call, then posts a what 2 message with arg -149. A cached response stops
     * there. A failed response is toasted through handleMessage and the screen finishes. Request
     * type 362 stores the parsed idea and posts a what 1 message.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 call) {

        HashMap<String, Object> requestHeader = call.response.headers;

        Response2 response = super.handleServerResponse(call);

        int requestType = call.requestType;

        Message msg = uiHandler.obtainMessage(2, -149, -149);
        uiHandler.sendMessage(msg);

        // A cached response changes nothing here.
        if (response.fromCache) {

        } else if (response.failed) {

            String message = response.errorMessage;

            // arg1 4 makes handleMessage toast the message and re-render, while finish follows
            // right after.
            Message msg2 = uiHandler.obtainMessage(1, 4, 4, message);
            uiHandler.sendMessage(msg2);

            isActivityPerformed = true;
            finish();

        } else {

            if (requestType == 362) {
                // the answer's idea (data.idea) goes into the ideas cache that handleMessage reads
                HashMap<String, Object> data = (HashMap<String, Object>) requestHeader.get("data");
                HashMap<String, Object> json = data != null ? (HashMap<String, Object>) data.get("idea") : null;
                if (json != null) {
                    // Fields are read as strings by concatenation, so a missing key becomes the
                    // text null. created_at must parse as a long, or Long.parseLong throws. The
                    // Integer and Boolean casts need those keys present, since unboxing a null
                    // throws.
                    CoworkerConversation parsed = new CoworkerConversation(ideaId, "" + json.get("from_user_id"));
                    parsed.feedId = ideaId; // the id its link and its voters are asked by
                    parsed.title = "" + json.get("title");
                    parsed.content = "" + json.get("content");
                    parsed.status = "" + json.get("status");
                    parsed.creatorName = "" + json.get("creator_name");
                    parsed.createdTime = Long.parseLong("" + json.get("created_at"));
                    parsed.yesVoteCount = (Integer) json.get("yes_votes");
                    parsed.noVoteCount = (Integer) json.get("no_votes");
                    parsed.isYesVoted = (Boolean) json.get("is_yes_voted");
                    parsed.isNoVoted = (Boolean) json.get("is_no_voted");
                    parsed.isVotingClosed = (Boolean) json.get("voting_closed");
                    parsed.commentCount = (Integer) json.get("comment_count");
                    // A non-list attachments value yields no attachments; each list element must
                    // be a map for the Attachment constructor.
                    for (Object a : json.get("attachments") instanceof ArrayList ? (ArrayList<?>) json.get("attachments") : new ArrayList<>())
                        parsed.attachments.add(new Attachment((HashMap) a));
                    ChatDataManager.roomMap.put(ideaId, parsed);
                }
                // Posted even when data.idea was missing. handleMessage then shows the unavailable
                // toast if roomMap has no entry for ideaId.
                Message msg2 = uiHandler.obtainMessage(1, 3, requestType, requestHeader);
                uiHandler.sendMessage(msg2);
            }
        }

        return response;
    }

    /**
     * what 1 stops the refresh spinner and then either reports a failure (arg1 4) or reloads idea
     * from roomMap and renders it. what 2 re-renders the rows (arg1 -129) or binds the attachments
     * (arg1 403).
     */
    @Override
    public final void handleMessage(Message msg) {

        if (msg.what == 1) {

            refreshLayout.setRefreshing(false);

            if (msg.arg1 == 4) {
                String message = (String) msg.obj;

                if (message != null && message.trim().length() > 0) {

                    Toast.makeText(activityRef.get(), message, Toast.LENGTH_SHORT).show();
                }
                populateChatList();
                setupToolbar();

            } else if (msg.obj != null) {
                // Rereads the map, because handleServerResponse put a new object there for this
                // id.
                idea = ChatDataManager.roomMap.get(ideaId);

                if (idea != null) {
                    populateNotificationList();
                    setLoadingState(false);
                } else {
                    Toast.makeText(this, StringIds.ideaUnavailable, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (msg.what == 2) {

            if (msg.arg1 == -129) {

                if (idea != null) {
                    populateChatList();
                    checkTermsOfService();
                }

            } else if (msg.arg1 == 403) {

                if (idea != null && idea.attachments != null && idea.attachments.size() > 0)
                    showLikers(idea.attachments);

            }

        }
    }

    /**
     * The home button finishes the screen, setting isActivityPerformed first like the other exits.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            isActivityPerformed = true;
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The share screen and the comment list both use this request code. An OK result sets
     * idea.commentCount from comment_count, which is 0 if absent, and redraws the comment link.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            idea.commentCount = data.getIntExtra("comment_count", 0);
            checkTermsOfService();
        }

    }

    /**
     * The third argument is true when no idea is held or roomSet does not contain it; the answer
     * comes back through handleServerResponse as for the first fetch.
     */
    @Override
    public void onRefresh() {
        RequestUtility.fetchIdea(activityRef.get(), ideaId, idea == null || !ChatDataManager.roomSet.contains(idea));
    }

    /**
     * Handles links tapped in the body. tel opens the dialer when a TelephonyManager exists.
     * mailto opens an email composer. Other links go to an external app or to the in-app deep link
     * handler. Returns false only for an empty URL; a tel link with no TelephonyManager falls
     * through to the external check.
     */
    @Override
    public final boolean onUrlClick(String urlString) {


        //For Dialing and Email open in their app
        if (TextUtils.isEmpty(urlString)) return false;

        if (urlString.startsWith("tel:")) {

            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
                isActivityPerformed = true;
                startActivity(intent);
                return true;
            }
        } else if (urlString.startsWith("mailto:")) {

            // The address runs from after the first colon up to the first question mark, or to the
            // end. For example, mailto:x?subject=Hi gives x.
            String email = urlString.substring(urlString.indexOf(":") + 1,
                    urlString.indexOf("?") != -1 ? urlString.indexOf("?") : urlString.length());

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{UrlParamEncoder.decode(email)});

            //Extract subject and others

            if (urlString.contains("subject") || urlString.contains("body")) {

                // Subject and body are decoded when present and otherwise set to empty strings. A
                // URL with neither key adds neither extra.
                HashMap<String, String> paramMap = Utility.parseQueryParams2(urlString);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, paramMap.get("subject") != null ? UrlParamEncoder.decode(paramMap.get("subject")) : "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, paramMap.get("body") != null ? UrlParamEncoder.decode(paramMap.get("body")) : "");
            }

            isActivityPerformed = true;
            startActivity(emailIntent);
            return true;
        }

        // External links open in another app, with a toast if no app can take them. Other links
        // stop the web view's loading and go to DeepLinkHandler.
        if (InAppLinkChecker.shouldOpenExternally(urlString)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                isActivityPerformed = true;
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Utility.showToast(this, getString(StringIds.MSG_NO_BROWSER));
            }
        } else {
            webView.stopLoading();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(this, intent);
            isActivityPerformed = true;
            deepLinkHandler.handleLink();
        }


        return true;
    }

    /**
     * Also exposed to page script. An empty URL returns false; otherwise openUrl passes the URL
     * with readerLoader to Utility.openMediaUrl.
     */
    @Override
    @JavascriptInterface
    public boolean onImageUrlClick(String url, View view, int imageWidth, int imageHeight) {

        if (TextUtils.isEmpty(url)) return false;

        return openUrl(url);
    }

    private boolean openUrl(String s) {
        if (TextUtils.isEmpty(s)) return false;

        return Utility.openMediaUrl(s, activityRef.get(), readerLoader);
    }

    /**
     * Returns headerContainer, or null when the current layout has no such view.
     */
    @Override
    public final ViewGroup getCustomViewContainer() {
        if (findViewById(ViewIds2.headerContainer) != null)
            return findViewById(ViewIds2.headerContainer);
        return null;
    }

    /**
     * Returns popupContainer, or null when the current layout has no such view.
     */
    @Override
    public final ViewGroup getVideoContainer() {
        if (findViewById(ViewIds2.popupContainer) != null)
            return (ViewGroup) findViewById(ViewIds2.popupContainer);
        return null;
    }

    @Override
    public final void hideActionBar() {
        ActionBar actBar = getActionBar();
        if (actBar != null) actBar.hide();
    }

    /**
     * Besides showing the action bar, this resumes the web view if it exists.
     */
    @Override
    public final void showActionBar() {
        ActionBar actBar = getActionBar();
        if (actBar != null) actBar.show();

        if (webView != null)
            webView.onResume();
    }

    /**
     * Pauses the web view before the base pause, while onResume resumes it before the base resume.
     * webView stays null until the idea has rendered, hence the null checks.
     */
    @Override
    protected void onPause() {
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null)
            webView.onResume();
        super.onResume();
    }

    /**
     * Posts the scroll to uiHandler only when the attachments have been bound and are visible; a
     * tap before that does nothing.
     */
    private void scrollToLikers() {
        if (listContainer3 != null && listContainer3.getVisibility() == View.VISIBLE) {
            uiHandler.post(new ScrollToCenterRunnable(this));
        }
    }
}
