/*
 * Lets the user browse a project's wiki tree and pick one wiki, then returns that wiki's name to
 * the caller. Each level comes from ChatDataManager.conversationStore: an entry's announcements
 * are its children, parentKey leads to its parent, and title names the level. Tapping a row's
 * arrow descends through resetModes, while back or home climbs through populateMessageList until
 * the project or a root wiki id is reached. A title tap opens a breadcrumb popup of ancestors.
 * Levels not in the store are fetched; handleServerResponse posts a what == 1 message, and
 * handleMessage refills the shared wikis list before populateNotificationList redraws it.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.Announcement;
import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.HttpRequest2;
import unnamed.PageItem;
import unnamed.Response2;

public class ChooseWikiScreen extends EngageBaseActivity
        implements View.OnClickListener, LoadMoreListener {

    /**
     * projectId comes from the "projectId" extra and marks the top level. currentWikiId is the
     * level whose children are listed. It stays null until a "wikiID" extra or an arrow tap sets
     * it, and it is compared case-insensitively with projectId to detect the top level.
     */
    String projectId, currentWikiId;
    /**
     * Children of the current level, refilled from the store on each navigation and copied into
     * the adapter's items by populateNotificationList.
     */
    ArrayList<Announcement> wikis;
    /**
     * Static weak handle used as the context and listener throughout; onCreate sets it before
     * setupPopup reads it.
     */
    public static WeakReference<ChooseWikiScreen> screenRef;
    private ToolbarManager toolbar;
    EmptyRecyclerView listView;
    SelectableFeedAdapter adapter;
    PopupWindow chatMsgPopup;

    PageItem team;
    /**
     * Wiki preselected through the "wikiID" extra; it is reapplied as the adapter's selection
     * every time the list is repopulated.
     */
    Announcement selectedWikiOrMessage;
    ImageView triangleView;
    TextView titleView;

    public ChooseWikiScreen() {
        wikis = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before setupPopup, which passes screenRef.get() as context and listener
        // to every toolbar and list call.
        screenRef = new WeakReference<>(this);
        setContentView(R.layout.choose_wiki_screen);
        setupPopup();
    }


    private void setupPopup() {


        Toolbar toolbarView = this.findViewById(R.id.toolbar);

        toolbar = new ToolbarManager(screenRef.get(), toolbarView);
        toolbar.setTitleWithBack(getString(R.string.choose_wiki), screenRef.get(), true);
        toolbar.addButton(R.string.done, getString(R.string.done), screenRef.get());

        listView = this.findViewById(R.id.wiki_list);
        UiUtils.setupRecyclerList(listView, R.id.empty_view, screenRef.get(), null);

        // The extras pick the starting level: a "wikiID" opens its parent's children with that
        // wiki preselected, and otherwise "projectId" opens the project's top-level wikis.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("projectId")) {
                projectId = extras.getString("projectId");
                team = ConversationCache2.findConversation(projectId);

            }
            if (extras.containsKey("wikiID")) {
                String wikiId = extras.getString("wikiID");

                selectedWikiOrMessage = ChatDataManager.conversationStore.get(wikiId);
                // The preselected wiki's parent becomes the current level, so the list shows the
                // wiki together with its siblings.
                currentWikiId = selectedWikiOrMessage.parentKey;
            } else {
                selectedWikiOrMessage = null;
            }
        }

        // With a preselected wiki, only a cached parent with at least one child fills the list.
        // This branch makes no network request.
        if (selectedWikiOrMessage != null) {
            if (ChatDataManager.conversationStore.get(selectedWikiOrMessage.parentKey) != null
                    && ChatDataManager.conversationStore.get(selectedWikiOrMessage.parentKey).announcements.size() != 0) {
                wikis.addAll(ChatDataManager.conversationStore.get(selectedWikiOrMessage.parentKey)
                        .announcements);

                toolbar.setTitleWithBack(ChatDataManager.conversationStore.get(selectedWikiOrMessage.parentKey).title, screenRef.get(), true);
                // The leading icon beside the title offers the breadcrumb popup; its clicks are
                // routed to onClick.
                triangleView = toolbar.showLeadingIcon(screenRef.get(), screenRef.get());
                triangleView.setOnClickListener(screenRef.get());
                populateNotificationList();
            }
        } else if (projectId != null) {
            if (ChatDataManager.conversationStore.get(projectId) != null && ChatDataManager.conversationStore.get(projectId).announcements.size() != 0) {
                wikis.clear();
                wikis.addAll(ChatDataManager.conversationStore.get(projectId)
                        .announcements);
                // Stamping parentKey with projectId lets back navigation and the breadcrumb walk
                // find their way back to the project from any child.
                for (Announcement announcement : ChatDataManager.conversationStore.get(projectId).announcements) {
                    announcement.parentKey = projectId;
                }
                populateNotificationList();
            } else {
                // Nothing cached, so the progress layout replaces the list and the first page
                // (offset 0) is requested; handleMessage fills the list once the response arrives.
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                RequestUtility.fetchWikis(screenRef.get(), projectId, ((projectId != null) ? projectId : ""),
                        screenRef.get(), 0, true);
            }
        } else {
            // With neither a preselected wiki nor a project there is nothing to list, so the
            // screen closes at once.
            finishing = true;
            finish();
        }
    }


    @Override
    public void onClick(View v) {

        super.onClick(v);
        int id = v.getId();
        // Done returns RESULT_OK. The "data" extra holds the selected wiki's name only when an
        // item is selected, so the caller may receive an intent with no data.
        if (id == R.id.toolbar_action_button || id == R.id.actionButton) { // the toolbar's done button
            Intent returnIntent = new Intent();
            if (adapter != null && adapter.selectedItem != null) {
                returnIntent.putExtra("data", adapter.selectedItem.name);
            }
            setResult(Activity.RESULT_OK, returnIntent);
            finishing = true;
            finish();
        } else if (id==R.id.wiki_child_arrow){
            // The arrow's tag holds the row's Announcement, and its name becomes the id of the
            // level being entered.
            currentWikiId = ((Announcement) v.getTag()).name;
            resetModes();
        } else if (id==R.id.toolbar_title_layout||id==R.id.toolbar_title){
            populateChatList();
        }
    }

    /**
     * Descends into currentWikiId, so callers must set it first and the adapter must already
     * exist. It clears the selection, shows cached children or fetches them, then retitles the
     * toolbar from the store entry.
     */
    final void resetModes() {

        adapter.selectedItem = null;
        if (ChatDataManager.conversationStore.get(currentWikiId) != null
                && ChatDataManager.conversationStore.get(currentWikiId).announcements.size() != 0) {
            wikis.clear();
            wikis.addAll(ChatDataManager.conversationStore.get(currentWikiId)
                    .announcements);
            for (Announcement announcement : wikis) {
                announcement.parentKey = currentWikiId;
            }
            populateNotificationList();
        } else {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Fetches offset 0 of the children; the result arrives through handleServerResponse
            // and handleMessage, which read currentWikiId again at that point.
            RequestUtility.fetchChildWikis(screenRef.get(), currentWikiId, screenRef.get(), 0);
        }
        adapter.hideFooter();
        if (ChatDataManager.conversationStore.get(currentWikiId) != null) {
            toolbar.setTitleWithBack(ChatDataManager.conversationStore.get(currentWikiId).title, screenRef.get(), true);
            triangleView = toolbar.showLeadingIcon(screenRef.get(), screenRef.get());
            triangleView.setOnClickListener(screenRef.get());
        }
        // Back at the project level there are no ancestors to show, so the breadcrumb icon and
        // title click are removed and the default title returns.
        if (currentWikiId.equalsIgnoreCase(projectId)) {
            if (triangleView != null) {
                triangleView.setVisibility(View.GONE);
                toolbar.getTitleView().setOnClickListener(null);
                toolbar.setTitleWithBack(getString(R.string.choose_wiki), screenRef.get(), true);
            }
        }
    }

    /**
     * Builds the adapter once and afterwards reuses it by copying wikis into its items. Whatever
     * happens in between, the selection ends as selectedWikiOrMessage.
     */
    void populateNotificationList() {
        listView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new SelectableFeedAdapter(screenRef.get(), wikis, screenRef.get(), screenRef.get(), listView);
            listView.setAdapter(adapter);
        } else {
            adapter.items.clear();
            adapter.items.addAll(wikis);
            adapter.selectedItem = null;
            adapter.notifyDataSetChanged();
        }
        adapter.selectedItem = selectedWikiOrMessage;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home climbs one level unless the current level is the project or one of the four
            // root wiki ids. At those levels, or when currentWikiId is still null, the screen
            // closes instead.
            if (currentWikiId != null && !currentWikiId.equalsIgnoreCase(projectId)
                    && !currentWikiId.equalsIgnoreCase(PrefKeys.PROJECT_ROOT_WIKI_ID) && !currentWikiId.equalsIgnoreCase(
                    PrefKeys.TEAM_ROOT_WIKI_ID) && !currentWikiId.equalsIgnoreCase(PrefKeys.COMPANY_ROOT_WIKI_ID)
                    && !currentWikiId.equalsIgnoreCase(PrefKeys.DEPARTMENT_ROOT_WIKI_ID)) {
                populateMessageList();
            } else {
                finishing = true;
                finish();
            }
        }
        return true;
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 httprequest) {
        Response2 response = super.handleServerResponse(httprequest);
        // Holds the request code of the finished request; only two codes lead to a message.
        int extras = httprequest.requestCode;
        // Cached responses post nothing, so only network results refresh the list.
        if (response.fromCache) {

        } else {
            if (response.failed) {
                // Only these two request codes are handled here. On failure, the body message is
                // queued before the what == 1 message, so the handler processes the body first.
                if (extras == 389 || extras == 384) {
                    Message failureResponseMsg = handler.obtainMessage(-1, 0, 0, response.body);
                    Message msg_final = handler.obtainMessage(1, extras, 4);
                    handler.sendMessage(failureResponseMsg);
                    handler.sendMessage(msg_final);
                }
            } else {
                if (extras == 389 || extras == 384) {
                    // arg1 carries the request code and arg2 3 marks success; handleMessage treats
                    // any arg2 other than 4 as success.
                    Message msg = handler.obtainMessage(1, extras, 3);
                    handler.sendMessage(msg);
                }
            }
        }
        return response;
    }

    @Override
    public final void handleMessage(Message msg) {
        // what 1 ends loading. On success (arg2 not 4), wikis is rebuilt for the current level, or
        // for the project when currentWikiId is null, and parentKey is stamped on each child. On
        // failure (arg2 4) the existing wikis are shown again unchanged.
        if (msg.what == 1) {
            findViewById(R.id.progress_layout).setVisibility(View.GONE);
            if (msg.arg2 != 4) {
                wikis.clear();
                if (currentWikiId == null) {
                    if (projectId != null) {
                        wikis.addAll(ChatDataManager.conversationStore.get(projectId).announcements);
                        for (Announcement announcement : ChatDataManager.conversationStore.get(projectId).announcements) {
                            announcement.parentKey = projectId;
                        }
                    }
                } else {
                    wikis.addAll(ChatDataManager.conversationStore.get(currentWikiId).announcements);
                    for (Announcement announcement : ChatDataManager.conversationStore.get(currentWikiId).announcements) {
                        announcement.parentKey = currentWikiId;
                    }
                }
            }
            populateNotificationList();
        } else {
            super.handleMessage(msg);
        }
    }

    /**
     * Climbs one level by replacing currentWikiId with its stored parentKey, then lists that
     * parent's children. If the parent has no store entry, the list is left empty. The current id
     * must be present in the store.
     */
    private void populateMessageList() {
        currentWikiId = ChatDataManager.conversationStore.get(currentWikiId).parentKey;
        wikis.clear();
        if (ChatDataManager.conversationStore.get(currentWikiId) != null) {
            wikis.addAll(ChatDataManager.conversationStore.get(currentWikiId).announcements);
            toolbar.setTitleWithBack(ChatDataManager.conversationStore.get(currentWikiId).title, screenRef.get(), true);
        }
        if (currentWikiId.equalsIgnoreCase(projectId)) {
            if (triangleView != null) {
                triangleView.setVisibility(View.GONE);
                toolbar.getTitleView().setOnClickListener(null);
                toolbar.setTitleWithBack(getString(R.string.choose_wiki), screenRef.get(), true);
            }
        }
        populateNotificationList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same stop rule as the home button. Returning true consumes the key, so the activity
            // stays open while moving up a level.
            if (currentWikiId != null && !currentWikiId.equalsIgnoreCase(projectId)
                    && !currentWikiId.equalsIgnoreCase(PrefKeys.PROJECT_ROOT_WIKI_ID) && !currentWikiId.equalsIgnoreCase(
                    PrefKeys.TEAM_ROOT_WIKI_ID) && !currentWikiId.equalsIgnoreCase(PrefKeys.COMPANY_ROOT_WIKI_ID)
                    && !currentWikiId.equalsIgnoreCase(PrefKeys.DEPARTMENT_ROOT_WIKI_ID)) {
                populateMessageList();
                return true;
            } else {
                finishing = true;
                finish();
            }
        }
        // When the screen is closing, the key still falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onLoadMore() {
        // The offset is the loaded count, e.g. with 20 wikis loaded the next request
        // passes 20.
        RequestUtility.fetchWikis(screenRef.get(), projectId,
                ((projectId != null) ? projectId : ""), screenRef.get(), wikis.size(), true);
    }


    private void populateChatList() {
        // Before any wiki is entered there are no ancestors to show.
        if (currentWikiId == null || currentWikiId.isEmpty()) {
            return;
        }
        // Interface that lets you inflate view with xml
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating your view
        View popupView = layoutInflater.inflate(R.layout.wiki_breadcrumb_popup, null, false);
        popupView.findViewById(R.id.popup_header).setVisibility(View.GONE);
        popupView.findViewById(R.id.popup_content).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_slide_down));
        Announcement parent = ChatDataManager.conversationStore.get(currentWikiId);
        if (parent == null) {
            return;
        }
        // Collect the ancestors of the current wiki up to the project root
        ArrayList<Announcement> ids = new ArrayList<>();
        // Walks parentKey links upward and adds each ancestor until it reaches the project (which
        // is included) or a missing entry; the current wiki itself is not added. Example: current
        // C has parent B, and B's parent is project P, so ids becomes [B, P] and after the reverse
        // reads [P, B], root first.
        do {
            parent = ChatDataManager.conversationStore.get(parent.parentKey != null ? parent.parentKey : "");
            if (parent == null) {
                break;
            }
            ids.add(parent);
        } while (!parent.name.equalsIgnoreCase(projectId));

        Collections.reverse(ids);
        ConversationCache2.getInstance();
        // The adapter's team comes from the "id" extra, falling back to "team_id". This replaces
        // the team found from projectId in setupPopup.
        team = ConversationCache2.findConversation(getIntent().getStringExtra("id"));
        if (team == null && getIntent().getStringExtra("team_id") != null) {
            ConversationCache2.getInstance();
            team = ConversationCache2.findConversation(getIntent().getStringExtra("team_id"));
        }

        FeedListAdapter adpt = new FeedListAdapter(ids, team, 1);

        ListView citiesView = (ListView) popupView.findViewById(R.id.breadcrumb_list);
        citiesView.setAdapter(adpt);
        citiesView.setOnItemClickListener(new WikiItemClickListener2(this, adpt));
        popupView.findViewById(R.id.popup_outside)
                .setOnTouchListener(new WikiTouchDismissListener(this));
        // Focusable full-screen popup; outside-touchable together with a background drawable lets
        // a tap outside dismiss it.
        chatMsgPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        chatMsgPopup.setOutsideTouchable(true);
        chatMsgPopup.setBackgroundDrawable(new BitmapDrawable());
        Toolbar anchor = toolbar.toolbar;
        if (toolbar == null) {
            anchor = ((ProjectDetailsView) getParent()).toolbarHelper.toolbar;
        }

        popupView.findViewById(R.id.popup_outside).setOnClickListener(screenRef.get());
        if (anchor != null) {
            UiUtils.positionPopup(contextRef.get(), chatMsgPopup, popupView, anchor, (int) getResources().getDimension(R.dimen.popup_margin), (int) getResources().getDimension(R.dimen.popup_margin));
        }
        // The leading icon switches to the upward triangle once the popup has been set up.
        if (triangleView != null) {
            triangleView.setImageResource(R.drawable.triangle_up);
        }
        chatMsgPopup.setOnDismissListener(new WikiPopupDismissListener2(this));
    }
}
