/*
 * Shows one idea campaign, found by the "id" extra in ChatDataManager.channelMap, as a header row
 * above a two-page pager of a details fragment and an ideas feed. When the campaign is not cached
 * yet, the header and tabs are hidden, a progress view is shown and the campaign is requested.
 * Server replies pass through handleServerResponse, which posts messages to uiHandler.
 * handleMessage then re-reads the campaign from channelMap, rebuilds the toolbar, header and tab
 * badge, and forwards the message to the matching fragment. Toolbar actions copy a link, share or
 * start a new idea, and header taps open comments, scroll the details page or show an info dialog.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.FeatureFlags;
import unnamed.HttpRequest2;
import unnamed.PageItem;
import unnamed.Response2;
import unnamed.TeamConversation;

public class IdeaCampaignDetailActivity extends EngageBaseActivity implements View.OnClickListener {

    /**
     * Weak reference to this activity, passed as context, listener and toolbar owner throughout.
     */
    private WeakReference<IdeaCampaignDetailActivity> activityRef;
    /**
     * Taken from the "id" extra; if it stays null, onCreate finishes the screen at once.
     */
    String campaignId;
    private boolean fromLink;
    /**
     * The cached campaign for campaignId, or null until a response stores it. handleMessage
     * re-reads it for request codes 364 and 365.
     */
    TeamConversation campaign;
    private TabLayout tabLayout;

    /**
     * Page 0 is always the details fragment and page 1 the ideas feed; the message routing below
     * reaches fragments by these indexes.
     */
    TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private static final String TAB_ONE = "tab1";
    /**
     * Only this title gets a count badge in setTabView.
     */
    private static final String TAB_TWO = "tab2";
    private final int shareRequestCode = 2001;
    /**
     * onActivityResult acts only on this code; the share action also starts its screen with it.
     */
    private final int commentRequestCode = 2002;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityRef = new WeakReference<IdeaCampaignDetailActivity>(this);
        // Tablets go through the base class's setContentLayout, while phones set the layout
        // directly.
        if (Engage.isTablet) {
            setContentLayout(ResourceIds.idea_campaign_detail);
        } else
            setContentView(ResourceIds.idea_campaign_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the key, campaignId stays null and the activity finishes below.
            if (bundle.containsKey("id"))
                campaignId = bundle.getString("id", "");
            fromLink = bundle.getBoolean("FROM_LINK", false);
        }

        viewPager = (ViewPager) findViewById(ViewIds2.view_pager);
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        // The order of these two calls fixes the page indexes 0 and 1 that the rest of the class
        // relies on.
        pagerAdapter.addPage(new IdeaCampaignDetailFragment(), getString(StringIds.details));
        pagerAdapter.addPage(new IdeaFeedFragment(), getString(StringIds.ideas));

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        tabLayout = (TabLayout) findViewById(ViewIds2.tab_layout);
        // Tabs are created from the adapter's page titles, so tab 1 exists before setTabView edits
        // it.
        tabLayout.setupWithViewPager(viewPager);

        titleView = (TextView) findViewById(ViewIds2.title_text);

        if (campaignId != null) {
            campaign = ChatDataManager.channelMap.get(campaignId);
            // Runs before the null check, so an uncached campaign gets only the back arrow and no
            // action buttons until handleMessage calls this again.
            setupPopup();
            if (campaign == null) {
                findViewById(ViewIds2.campaign_header).setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
                // Until a reply arrives the screen shows only progress. When a message with arg2
                // 364 comes in, handleMessage repeats the setup done in the else branch.
                RequestUtility.requestIdeaCampaign(activityRef.get(), campaignId, true);
            } else {
                populateMessageList();
                // The ideas tab starts unselected, with a badge showing the cached idea count.
                setTabView(TAB_TWO, StringIds.ideas, campaign != null ? campaign.ideaCount : 0, false);
                tabLayout.setVisibility(View.VISIBLE);
                findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
                titleView.setText(campaign.title);
            }
        } else {
            // With no id there is nothing to load, so the screen closes, setting isNavigating as
            // it does on every exit in this class.
            isNavigating = true;
            finish();
        }
    }

    /**
     * Rebuilds the toolbar with a back arrow and an empty title, then adds action buttons only
     * once the campaign is known. The add-idea button appears only when the status is not
     * "closed", compared without case, and FeatureFlags.canPostIdea is set. It runs again after
     * the campaign loads, so resetToolbar is called first on each run.
     */
    private void setupPopup() {

        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        ToolbarManager toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
        toolbarManager.resetToolbar();
        toolbarManager.setTitleWithBack("", (AppCompatActivity) activityRef.get(), true);

        if (campaign != null) {
            // The same id is passed as both arguments; onClick reads it back as the view's tag to
            // tell the actions apart.
            toolbarManager.addActionButton(ViewIds.ic_copy_link, ViewIds.ic_copy_link, activityRef.get());
            toolbarManager.addActionButton(ViewIds.ic_share, ViewIds.ic_share, activityRef.get());
            if (!campaign.status.equalsIgnoreCase("closed") && FeatureFlags.canPostIdea)
                toolbarManager.addActionButton(ViewIds.ic_add_idea, ViewIds.ic_add_idea, activityRef.get());
        }

    }

    /**
     * Redraws the ideas tab unselected with the current idea count, or 0 when no campaign is
     * loaded.
     */
    private void resetModes() {
        setTabView(TAB_TWO, StringIds.ideas, campaign != null ? campaign.ideaCount : 0, false);
    }

    /**
     * Always edits tab index 1 whatever title is passed; the title only decides whether a badge is
     * shown. For example, ("tab2", ideas, 5, true) gives the selected color and a badge of "5",
     * while a count of 0 hides the badge. Text gets 10dp of top and bottom padding and a size of
     * 16sp.
     */
    public final void setTabView(String title, int localizedTitleResource, int count, boolean selected) {

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        TabLayout.Tab t = tabLayout.getTabAt(1);
        View tab = t.getCustomView();
        // The custom tab view is inflated only on the first call; later calls restyle the same
        // view.
        if (tab == null) {
            tab = LayoutInflater.from(this).inflate(ResourceIds.custom_tab, null);
        }

        TextView tabTextView = (TextView) tab.findViewById(ViewIds2.tab_text);
        tabTextView.setPadding(0, Utility.dpToPx(activityRef.get(), 10), 0, Utility.dpToPx(activityRef.get(), 10));
        tabTextView.setText(localizedTitleResource);
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        if (selected) {
            tabTextView.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.tab_selected_text));
        } else {
            tabTextView.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.tab_unselected_text));
        }
        tab.findViewById(ViewIds2.tab_image).setVisibility(View.GONE);
        tab.findViewById(ViewIds2.tab_indicator).setVisibility(View.GONE);

        // A badge needs both the TAB_TWO title, compared without case, and a positive count.
        if (title.equalsIgnoreCase(TAB_TWO) && count > 0) {
            tab.findViewById(ViewIds2.tab_count_layout).setVisibility(View.VISIBLE);
            TextView tabCountTextView = (TextView) tab.findViewById(ViewIds2.tab_count_text);
            tabCountTextView.setText(String.valueOf(count));
        } else {
            tab.findViewById(ViewIds2.tab_count_layout).setVisibility(View.GONE);
        }

        t.setCustomView(tab);
    }

    /**
     * Updates only the comment-count text and its separator, and is re-run when the count changes.
     * The text is the count, a space, the comment string and an "s" unless the count is exactly 1,
     * so 3 gives "3 <comment>s". A count of 0 hides the text. The separator shows only when both
     * the comments and members texts are visible, so the members text must be set first.
     */
    private void populateNotificationList() {

        TextView commentTextView = (TextView) findViewById(ViewIds2.comments_text);

        if (campaign != null) {
            if (campaign.commentCount == 0) {
                commentTextView.setVisibility(View.GONE);
            } else {
                commentTextView.setText(campaign.commentCount + " " + getString(StringIds.comment) + (campaign.commentCount == 1 ? "" : "s"));
                commentTextView.setVisibility(View.VISIBLE);
            }
            if (commentTextView.getVisibility() == View.VISIBLE&&findViewById(ViewIds2.members_text).getVisibility() == View.VISIBLE)
                findViewById(ViewIds2.comments_members_separator).setVisibility(View.VISIBLE);
            else
                findViewById(ViewIds2.comments_members_separator).setVisibility(View.GONE);
        }
    }

    /**
     * Wires press effects and click listeners on the comments, members and info views even when
     * campaign is null, then fills the header. Without a campaign, all three views are hidden.
     */
    private void populateMessageList() {

        TextView commentTextView = (TextView) findViewById(ViewIds2.comments_text);
        TextView membersTextView = (TextView) findViewById(ViewIds2.members_text);

        ImageView optionsMenuImageView = (ImageView) findViewById(ViewIds2.info_image);

        ViewPressEffects.attach(commentTextView);
        ViewPressEffects.attach(membersTextView);
        ViewPressEffects.attach(optionsMenuImageView);

        commentTextView.setOnClickListener(activityRef.get());
        membersTextView.setOnClickListener(activityRef.get());
        optionsMenuImageView.setOnClickListener(activityRef.get());

        if (campaign != null) {

            findViewById(ViewIds2.campaign_header).setVisibility(View.VISIBLE);


            if (campaign.members == null || campaign.members.isEmpty()) {
                membersTextView.setVisibility(View.GONE);
            } else {
                // Same pattern as the comment count: 1 member gives "1 <member>", and 2 give "2
                // <member>s".
                String memberString = campaign.members.size() + " " + getString(StringIds.member) + (campaign.members.size() == 1 ? "" : "s");
                membersTextView.setText(memberString);
                membersTextView.setVisibility(View.VISIBLE);
            }

            // Called after the members text is set, because the separator's visibility depends on
            // it.
            populateNotificationList();

        } else {
            commentTextView.setVisibility(View.GONE);
            membersTextView.setVisibility(View.GONE);
            optionsMenuImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and shows an info dialog for the campaign. Each row is shown only when its field is
     * non-empty, and date fields are strings parsed with Long.parseLong before formatting.
     * campaign is read without a null check; the info image that triggers this is hidden by
     * populateMessageList while campaign is null.
     */
    private void populateChatList() {

        final View v = findViewById(ViewIds2.info_image);
        final Dialog passDialog = new Dialog(this);
        passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passDialog.setContentView(ResourceIds.idea_campaign_info_dialog);
        passDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touching outside the dialog dismisses it.
        passDialog.setCanceledOnTouchOutside(true);

        String creatorString = "";
        if (campaign.creatorName != null && !campaign.creatorName.isEmpty())
            creatorString = "<font color='3355443'><b>" + campaign.creatorName + "</b></font>" + " " + getString(StringIds.created_by_suffix);

        if (!creatorString.isEmpty()) {
            passDialog.findViewById(ViewIds2.creator_text).setVisibility(View.VISIBLE);
            ((TextView) passDialog.findViewById(ViewIds2.creator_text)).setText(Html.fromHtml(creatorString));
        } else
            passDialog.findViewById(ViewIds2.creator_text).setVisibility(View.GONE);

        String dateValue = "";
        if (campaign.createdAt != null && !campaign.createdAt.isEmpty()) {
            // createdAt holds a number in text form that is parsed to a long for the day-of-week
            // formatter.
            dateValue = DateTimeUtils.formatDayOfWeekDateTime(Long.parseLong(campaign.createdAt));
        }
        if (!dateValue.isEmpty()) {
            passDialog.findViewById(ViewIds2.created_date_text).setVisibility(View.VISIBLE);
            String dateString = String.format(getString(StringIds.created_on_format), dateValue);
            ((TextView) passDialog.findViewById(ViewIds2.created_date_text)).setText(dateString);
        } else
            passDialog.findViewById(ViewIds2.created_date_text).setVisibility(View.GONE);

        // When there is no project name, this row's visibility is left as the layout sets it.
        if (campaign.projectName != null && !campaign.projectName.isEmpty()) {
            passDialog.findViewById(ViewIds2.project_text).setVisibility(View.VISIBLE);
            String title = getString(StringIds.project_label) + " " + "<b>" + campaign.projectName + " </b>";
            ((TextView) passDialog.findViewById(ViewIds2.project_text)).setText(Html.fromHtml(title));
        }

        String ownerString = "";
        if (campaign.status != null && !campaign.status.isEmpty())
            ownerString = getString(StringIds.status_label) + " " + "<font color='3355443'><b>" + campaign.status + "</b></font>";

        if (!ownerString.isEmpty()) {
            passDialog.findViewById(ViewIds2.status_text).setVisibility(View.VISIBLE);
            ((TextView) passDialog.findViewById(ViewIds2.status_text)).setText(Html.fromHtml(ownerString));
        } else
            passDialog.findViewById(ViewIds2.status_text).setVisibility(View.GONE);

        // A start date alone gives "<duration> <start>". With an end date it gives "<duration>
        // <start> <to> <end>".
        if (campaign.startDate != null && !campaign.startDate.isEmpty()) {
            passDialog.findViewById(ViewIds2.duration_text).setVisibility(View.VISIBLE);
            String dateRange = getString(StringIds.duration_label) + " " + DateTimeUtils.formatDayOfWeekDate(Long.parseLong(campaign.startDate));
            if (campaign.endDate != null && !campaign.endDate.isEmpty())
                dateRange = dateRange + " " + getString(StringIds.to) + " " + DateTimeUtils.formatDayOfWeekDate(Long.parseLong(campaign.endDate));
            ((TextView) passDialog.findViewById(ViewIds2.duration_text)).setText(dateRange);
        } else
            passDialog.findViewById(ViewIds2.duration_text).setVisibility(View.GONE);

        WindowManager.LayoutParams wmlp = passDialog.getWindow().getAttributes();
        // With bottom and end gravity, x and y are offsets in from the end and bottom edges of the
        // window.
        wmlp.gravity = Gravity.BOTTOM | Gravity.END;
        wmlp.x = 20;
        // The dialog is lifted 20 pixels less than the info image's height; for example, an image
        // 48 pixels high gives y = 28.
        wmlp.y = v.getHeight() - 20;

        if (Engage.isTablet && findViewById(ViewIds2.bottom_bar) != null) {
            int tabHeight = findViewById(ViewIds2.bottom_bar).getHeight();
            // On tablets the bottom bar's height is added, so an image 48 pixels high and a bar 56
            // pixels high give y = 84.
            wmlp.y = v.getHeight() - 20 + tabHeight;
        }

        passDialog.setOnDismissListener(new DialogDismissListener10(this));
        passDialog.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the comment list for the campaign's feed, using the creator's name as the title.
        // The returned comment count reaches onActivityResult under commentRequestCode.
        if (id == ViewIds2.comments_text) {
            Intent intentPostCommentListView = new Intent(activityRef.get(), PostCommentListView.class);
            intentPostCommentListView.putExtra("feedId", campaign.feedId);
            intentPostCommentListView.putExtra("creatorImageURL", campaign.creatorImageUrl);
            intentPostCommentListView.putExtra("creatorName", campaign.creatorName);
            intentPostCommentListView.putExtra("title", campaign.creatorName);
            intentPostCommentListView.putExtra("canComment", true);
            intentPostCommentListView.putExtra("commentCount", campaign.commentCount);
            isNavigating = true;
            startActivityForResult(intentPostCommentListView, commentRequestCode);

        } else if (id == ViewIds2.members_text) {

            // Only scrolls when the current page is the details fragment; on the ideas page the
            // tap does nothing.
            if (getSupportFragmentManager() != null && viewPager != null && pagerAdapter != null) {
                Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());

                if (item != null && item instanceof IdeaCampaignDetailFragment) {
                    IdeaCampaignDetailFragment fragment = (IdeaCampaignDetailFragment) item;
                    fragment.scrollToComments();
                }
            }
        } else if (id == ViewIds2.info_image) {
            populateChatList();
        } else if (id == ViewIds2.toolbar_action || id == ViewIds2.actionIcon) {
            // Toolbar actions are told apart by the int tag set in setupPopup; unknown tags fall
            // through to the base class.
            int viewTag = Utility.getViewTagInt(v);
            if (viewTag == ViewIds.ic_share) {
                if(campaign != null) {
                    Intent intent = new Intent(activityRef.get(), ShareScreen.class);
                    intent.putExtra("shareValue", 207);
                    // An empty string is sent when the campaign has no feed id.
                    intent.putExtra("feedId", campaign.feedId != null ? campaign.feedId : "");
                    intent.putExtra("fromReader", true);
                    isNavigating = true;
                    startActivityForResult(intent, commentRequestCode);
                }
            } else if (viewTag == ViewIds.ic_copy_link) {
                if(campaign != null) {
                    // The link is https plus Engage.subDomain and Engage.domain, a fixed path, and
                    // the campaign name in Base64 with no line wrapping. The name is turned into
                    // bytes with the platform's default charset, so "ab" encodes as "YWI=".
                    String url = "https://" + Engage.subDomain + "." + Engage.domain + "/mlink/idea_session/"+ Base64.encodeToString(campaign.name.getBytes(), Base64.NO_WRAP);
                    Utility.copyToClipboard(url, activityRef.get());
                    Toast.makeText(activityRef.get(), getString(StringIds.link_copied), Toast.LENGTH_SHORT).show();
                }
            } else if (viewTag == ViewIds.ic_add_idea) {

                // Launched even when campaign is null, with only the mode's label: the share
                // screen's idea-for-a-campaign mode, into this campaign (its id, as the campaign
                // picker gives it).
                Intent intent = new Intent(activityRef.get(), ShareScreen.class);
                intent.putExtra("FILTER_STRING", getString(StringIds.mode_campaign));
                if(campaign != null) {
                    intent.putExtra("ideaCampId", campaign.id);
                    // A campaign with a project passes its projectId and, if that project is not
                    // in ConversationCache2 yet, adds it as a pinned PageItem. Otherwise only the
                    // isIdeaCamp flag is sent.
                    if (campaign.projectId != null && !campaign.projectId.isEmpty()) {
                        intent.putExtra("projectId", campaign.projectId);
                        // The project is added only when it is not already found, so repeated taps
                        // do not add it twice.
                        if (ConversationCache2.findConversation(campaign.projectId) == null) {
                            PageItem projIt = new PageItem(campaign.projectId, campaign.projectName);
                            projIt.isPinned = true;
                            ConversationCache2.addActiveConversation(projIt);
                        }
                    } else
                        intent.putExtra("isIdeaCamp", true);
                }
                isNavigating = true;
                // onActivityResult does nothing for shareRequestCode.
                startActivityForResult(intent, shareRequestCode);
            } else
            super.onClick(v);
        }
    }

    /**
     * Error codes 8 and 60 are posted as what 2 and arg1 -129, with the code as obj. 403 is posted
     * with arg1 403, and any other code is dropped. For example, 60 leads handleMessage to forward
     * the message to the ideas page and redraw the tab.
     */
    public final void onErrorCode(int errorCode) {
        if (errorCode == 8 || errorCode == 60) {
            Message msg = uiHandler.obtainMessage(2, -129, -129, errorCode);
            uiHandler.sendMessage(msg);
        } else if (errorCode == 403) {
            Message msg = uiHandler.obtainMessage(2, 403, 403);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 httpRequest2) {
        // Headers are read before the base class handles the response, then passed on as the
        // message object for codes 364 and 365.
        HashMap<String, Object> headers = httpRequest2.response.headers;

        Response2 result = super.handleServerResponse(httpRequest2);

        int hUrlCode = httpRequest2.requestCode;
        // Every response first posts what 2 with arg1 -149, which handleMessage passes to the base
        // class.
        Message msg = uiHandler.obtainMessage(2, -149, -149);
        uiHandler.sendMessage(msg);

        // Responses served from cache post nothing further.
        if (!result.fromCache) {
            if (result.failed) {
                String enhancedResult = result.body;
                // A failed, non-cached response posts its body (what 1, arg1 4) and finishes
                // this screen.
                Message msg1 = uiHandler.obtainMessage(1, 4, 4, enhancedResult);
                uiHandler.sendMessage(msg1);
                isNavigating = true;
                finish();
            } else {

                // Codes 364 and 365 post the same message shape, what 1, arg1 3 and the code in
                // arg2, and handleMessage tells them apart by arg2.
                if (hUrlCode == 364) {
                    Message msg34 = uiHandler.obtainMessage(1, 3, hUrlCode, headers);
                    uiHandler.sendMessage(msg34);
                } else if (hUrlCode == 365) {
                    Message msg34 = uiHandler.obtainMessage(1, 3, hUrlCode, headers);
                    uiHandler.sendMessage(msg34);
                }
            }
        }

        return result;
    }

    /**
     * Routes messages on what, arg1 and arg2. For what 1 with arg1 3, arg2 364 refreshes the whole
     * screen and arg2 365 refreshes only the ideas page. Other what-1 messages update both pages
     * and show any String object as a toast. For what 2, arg1 -129 handles the error codes posted
     * by onErrorCode, 403 goes to the details page, and everything else goes to the base class.
     */
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (msg.arg1 == 3) {
                if (msg.arg2 == 364) {
                    // This depends on the response having stored the campaign in channelMap under
                    // campaignId.
                    campaign = ChatDataManager.channelMap.get(campaignId);
                    titleView.setText(campaign.title);
                    setupPopup();
                    populateMessageList();
                    tabLayout.setVisibility(View.VISIBLE);

                    // The details page gets the message itself, while the ideas page is only told
                    // to resume so it reloads.
                    if (getSupportFragmentManager() != null && pagerAdapter != null && viewPager != null) {
                        Fragment item = pagerAdapter.getItem(0);
                        if (item != null && item instanceof IdeaCampaignDetailFragment) {
                            IdeaCampaignDetailFragment fragment = (IdeaCampaignDetailFragment) item;
                            fragment.handleMessage(msg);
                        }

                        item = pagerAdapter.getItem(1);
                        if (item != null && item instanceof IdeaFeedFragment) {
                            IdeaFeedFragment fragment = (IdeaFeedFragment) item;
                            fragment.onResume();
                        }
                    }
                    // Redraws the ideas tab with the new idea count, selected when that page is
                    // showing.
                    checkTermsOfService();
                } else if (msg.arg2 == 365) {
                    campaign = ChatDataManager.channelMap.get(campaignId);

                    if (getSupportFragmentManager() != null && pagerAdapter != null && viewPager != null) {
                        Fragment item = pagerAdapter.getItem(1);
                        if (item != null && item instanceof IdeaFeedFragment) {
                            IdeaFeedFragment fragment = (IdeaFeedFragment) item;
                            fragment.handleMessage(msg);
                        }
                    }
                    checkTermsOfService();
                } else super.handleMessage(msg);
            } else {
                // Reached by the failed-response message (arg1 4) from handleServerResponse, among
                // others. Its String body is shown as a toast, so a body "x" shows "x"; this
                // happens even though finish was already called.
                if (getSupportFragmentManager() != null && pagerAdapter != null && viewPager != null) {
                    Fragment item = pagerAdapter.getItem(0);
                    if (item != null && item instanceof IdeaCampaignDetailFragment) {
                        IdeaCampaignDetailFragment fragment = (IdeaCampaignDetailFragment) item;
                        fragment.handleMessage(msg);
                    }

                    item = pagerAdapter.getItem(1);
                    if (item != null && item instanceof IdeaFeedFragment) {
                        IdeaFeedFragment fragment = (IdeaFeedFragment) item;
                        fragment.onResume();
                    }
                }
                if (msg.obj != null && msg.obj instanceof String) {
                    String b = (String) msg.obj;
                    Toast.makeText(activityRef.get(), b, Toast.LENGTH_SHORT).show();
                } else
                    super.handleMessage(msg);

            }
        } else if (msg.what == 2) {
            if (msg.arg1 == -129) {
                // Code 8 refreshes the comment header. Because 8 is not 60, the message then also
                // falls through to the base class.
                if (msg.obj != null && ((Integer) msg.obj).intValue() == 8) {
                    populateNotificationList();
                }
                if (msg.obj != null && ((Integer) msg.obj).intValue() == 60) {
                    if (getSupportFragmentManager() != null && pagerAdapter != null && viewPager != null) {
                        Fragment item = pagerAdapter.getItem(1);
                        if (item != null && item instanceof IdeaFeedFragment) {
                            IdeaFeedFragment fragment = (IdeaFeedFragment) item;
                            fragment.handleMessage(msg);
                        }
                    }
                    checkTermsOfService();
                } else super.handleMessage(msg);
            } else if (msg.arg1 == 403) {
                // A 403 goes only to the details page; the ideas page and the base class do not
                // receive it.
                if (getSupportFragmentManager() != null && pagerAdapter != null && viewPager != null) {
                    Fragment item = pagerAdapter.getItem(0);
                    if (item != null && item instanceof IdeaCampaignDetailFragment) {
                        IdeaCampaignDetailFragment fragment = (IdeaCampaignDetailFragment) item;
                        fragment.handleMessage(msg);
                    }
                }

            } else super.handleMessage(msg);
        }
    }

    /**
     * Redraws the ideas tab, selected only when the current pager page is the ideas feed.
     */
    private void checkTermsOfService() {
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof IdeaFeedFragment) {
            setTabView(TAB_TWO, StringIds.ideas, campaign != null ? campaign.ideaCount : 0, true);
        } else
            setTabView(TAB_TWO, StringIds.ideas, campaign != null ? campaign.ideaCount : 0, false);
    }

    /**
     * Lets a caller run the base class's message handling without this class's routing.
     */
    public final void handleMessageSuper(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            isNavigating = true;
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * A result of OK with a comment_count other than 0 replaces the campaign's count and redraws
     * the header; a count of 0 leaves it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == commentRequestCode) {
                int count = data.getIntExtra("comment_count", 0);
                if (count != 0) {
                    campaign.commentCount = count;
                    populateNotificationList();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the campaign's cached items before default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && campaign != null && campaign.ideas != null)
            campaign.ideas.clear();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new two-page adapter in the same order as onCreate and installs it. Each call adds
     * another page-change listener to the pager.
     */
    private void setupPager() {
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

        pagerAdapter.addPage(new IdeaCampaignDetailFragment(), getString(StringIds.details));
        pagerAdapter.addPage(new IdeaFeedFragment(), getString(StringIds.ideas));

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
    }
}
