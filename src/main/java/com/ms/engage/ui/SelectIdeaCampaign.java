/*
 * Lets the user pick an idea campaign from a paged list that is either scoped to a project (taken
 * from PageItem.pendingRequests) or global (taken from ChatDataManager.ideaCampaigns). onStart
 * reads the extras and shows the cached campaigns when it can; otherwise it shows the progress
 * view and requests page 0 through RequestUtility. handleServerResponse turns results for request
 * codes 406, 407 and 366 into what-2 messages, and handleMessage reloads the list from those
 * shared caches. showCampaigns filters each list and decides whether the adapter offers more
 * pages. onLoadMore requests the next page, and loadRequested blocks a second request until a
 * response for one of those codes arrives.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;

import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.KeyedVector;
import unnamed.PageItem;
import unnamed.TeamConversation;

public class SelectIdeaCampaign extends EngageBaseActivity implements View.OnClickListener, LoadMoreListener
{

    EmptyRecyclerView                listView;
    IdeaCampaignAdapter adapter;
    /**
     * Read from the "selected_id" and "projectID" extras in onStart; a null or empty projectId
     * selects the global campaign list everywhere in this class.
     */
    String                           selectedId = "", projectId = "";

    /**
     * Working copy that is refilled from the shared caches, never read by the adapter directly;
     * showCampaigns passes a filtered copy.
     */
    KeyedVector<TeamConversation> campaigns;
    SoftReference<SelectIdeaCampaign> activityRef;
    private Intent intent;

    private EditText                 searchField;
    private final String tag = SelectIdeaCampaign.class.getSimpleName();

    /**
     * Set when onLoadMore sends a page request and cleared when a 406, 407 or 366 response
     * arrives, so scrolling cannot queue duplicate page requests.
     */
    private boolean loadRequested;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_list_layout);
        activityRef = new SoftReference<>(this);
        intent = getIntent();

        findViewById(R.id.header_layout).setVisibility(View.GONE);
        findViewById(R.id.footer_layout).setVisibility(View.GONE);

        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager toolbar = new ToolbarManager(activityRef.get(), toolbarView);
        toolbar.setTitleWithBack(getString(R.string.select)+" "+getString(R.string.idea_campaign), activityRef.get(), true);

        listView = (EmptyRecyclerView) findViewById(R.id.recycler_list);
        UiUtils.setupRecyclerList(listView, R.id.empty_text, activityRef.get(), null);
        listView.setHasFixedSize(true);

        findViewById(R.id.list_view).setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (PushService.running) {
        	Bundle bundle = intent.getExtras();

        	// Without extras, the values from the previous start are kept, so a relaunch with no
        	// extras reuses the earlier scope.
        	if (bundle != null) {
            	selectedId = bundle.getString("selected_id", "");
            	projectId = bundle.getString("projectID", "");
        	}

            if(campaigns == null)
            {
                campaigns = new KeyedVector<>();
            }

            campaigns.clear();
            if(projectId != null && !projectId.isEmpty())
            {
                // The project cache is reused only when it was filled for this same project
                // (case-insensitive match) and is not empty; any other project's cached pages are
                // discarded and page 0 is fetched again.
                if(ChatDataManager.currentTeamId.equalsIgnoreCase(projectId) && PageItem.pendingRequests.size()>0)
                {
                    campaigns.addAll(PageItem.pendingRequests);
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    showCampaigns(campaigns);
                    // Redundant when the ids already match, but it records the project that the
                    // cache belongs to.
                    ChatDataManager.currentTeamId = projectId;
                }
                else
                {
                    if(PageItem.pendingRequests != null)
                    PageItem.pendingRequests.clear();
                    findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                    // Arguments are page 0, page size 20, a flag that is true only for the
                    // project-scoped first fetch, and the project id.
                    RequestUtility.fetchCampaignsWithContext(activityRef.get(), 0, 20, true, projectId);

                    listView.setVisibility(View.GONE);
                }
            }else {

                // With campaigns disabled, the empty list is shown at once, so the user sees the
                // empty view rather than a spinner.
                if (Engage.campaignsDisabled) {
                    campaigns.clear();
                    showCampaigns(campaigns);

                } else {

                    campaigns.addAll(ChatDataManager.ideaCampaigns);
                    if (campaigns != null && !campaigns.isEmpty()) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                        showCampaigns(campaigns);
                    } else if(!ChatDataManager.ideaCampaignsLoaded){
                        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                        RequestUtility.fetchCampaignsWithContext(activityRef.get(), 0, 20, false, projectId);
                        listView.setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                        showCampaigns(campaigns);
                    }
                }
            }
            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            if(searchField == null) searchField = (EditText) findViewById(R.id.search_edit_text);
            searchField.setHint(getString(R.string.search_hint));
            // Leading spaces leave room for the search icon drawn over the first character
            Spannable span1 = new SpannableString("   "+searchField.getHint());
            Drawable searchDrawable = ContextCompat.getDrawable(activityRef.get(), R.drawable.search_icon);
            int size = (int) (searchField.getTextSize() * 1.25);
            if (searchDrawable != null) {
                searchDrawable.setBounds(0, 0, size, size);
            }
            span1.setSpan(new ImageSpan(searchDrawable), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchField.setHint(span1);
        }
    }

    @Override
    public Response2 handleServerResponse(HttpRequest2 call)
    {
        // The base class handles the call first; this override only adds campaign-specific
        // messages and always returns the same response.
        Response2 response = super.handleServerResponse(call);
        Message msg;
        int id = call.requestCode;

        // Cached responses post nothing, so only network results update the list or clear
        // loadRequested.
        if(!response.fromCache)
        {
            if(response.failed)
            {
                String msgx = response.body;

                if(id == 406 || id == 407 || id == 366)
                {
                	// A non-blank failure body is also posted as a what -1 message so the error
                	// text can be shown.
                	if(msgx != null && msgx.trim().length() > 0) {
                		msg = handler.obtainMessage(-1, 0, 0, msgx);
                		handler.sendMessage(msg);
                	}
                    // arg2 is 4 on failure and 3 on success. handleMessage does not read it, so a
                    // failed call still refreshes the list from the cache.
                    msg = handler.obtainMessage(2, id, 4);
                    handler.sendMessage(msg);
                    loadRequested = false;
                }
            }
            else
            {
                if(id == 406 || id == 407 || id == 366)
                {
                    // For search (366), call.tag carries the query text, which handleMessage
                    // compares against the current search text.
                    msg = handler.obtainMessage(2, id, 3, call.tag);
                    handler.sendMessage(msg);
                    loadRequested = false;
                }
            }
        }
        return response;
    }

    private void setupPopup() {
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        if(searchField == null) searchField = (EditText) findViewById(R.id.search_edit_text);
        searchField.setHint(getString(R.string.search_hint));
        Spannable span1 = new SpannableString("   "+searchField.getHint());
        Drawable searchDrawable = ContextCompat.getDrawable(activityRef.get(), R.drawable.search_icon);
        int size = (int) (searchField.getTextSize() * 1.25);
        if (searchDrawable != null) {
            searchDrawable.setBounds(0, 0, size, size);
        }
        span1.setSpan(new ImageSpan(searchDrawable), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchField.setHint(span1);
    }

    private final TextWatcher textWatcher = new CampaignSearchWatcher(this);

    /**
     * The watcher is removed before the text is cleared so that clearing does not fire a search,
     * and it is then attached again; the field stays non-focusable and gets CampaignTouchListener.
     */
    private void resetModes() {
        searchField.removeTextChangedListener(textWatcher);
        searchField.setText("");
        searchField.addTextChangedListener(textWatcher);
        setSearchEnabled(false);
        searchField.setOnTouchListener(new CampaignTouchListener(this));
    }

    private void setSearchEnabled(boolean status){
        if(searchField != null){
            searchField.setCursorVisible(status);
            searchField.setFocusable(status);
            searchField.setFocusableInTouchMode(status);
        }
    }

    /**
     * The paging size comes from the unfiltered source, not from the filtered list, so closed
     * campaigns hidden by filterCampaigns still count towards a full page of 20; only an active
     * search uses the filtered count.
     */
    private void showCampaigns( KeyedVector<TeamConversation> list) {

        KeyedVector<TeamConversation> campaigns = filterCampaigns(list);
        listView.setVisibility(View.VISIBLE);

        int size;
        if(searchField != null && searchField.getText().length() != 0) {
            size = campaigns.size();
        }else if(projectId != null && !projectId.isEmpty())
        {
            size = PageItem.pendingRequests.size();
        }
        else {
            size = ChatDataManager.ideaCampaigns.size();
        }

        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(R.string.no_records_found);
        listView.setEmptyView(findViewById(R.id.empty_text));
        if (adapter == null) {
            adapter = new IdeaCampaignAdapter(this, activityRef.get(), campaigns);
            // A fresh adapter offers more pages whenever at least 20 items are loaded.
            adapter.hasMore = size >= 20;

            listView.setAdapter(adapter);
        } else {
            adapter.setItems(campaigns);
            // A full last page means more campaigns may be available
            adapter.hasMore = size % 20 == 0 && size >= 20;
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a new list, leaving the input untouched. Titles equal to "closed" (any case) and
     * null titles are always dropped; in global scope, items with a non-empty logoUrl are dropped
     * as well. For example, three items that survive give four entries, because "None" is placed
     * first.
     */
    KeyedVector<TeamConversation> filterCampaigns(KeyedVector<TeamConversation> list) {

        KeyedVector<TeamConversation> filteredList = new KeyedVector<>();
        for(TeamConversation item: list)
        {

            if(projectId!= null && !projectId.isEmpty()){
                if(null != item.title &&
                        !item.title.equalsIgnoreCase("closed")){
                    filteredList.add(item);
                }
            }else {
                if(null != item.title && !item.title.equalsIgnoreCase("closed")
                        && (item.logoUrl == null || (item.logoUrl.isEmpty()))){
                    filteredList.add(item);
                }
            }
        }

        // Offer a "None" choice ahead of the open campaigns
        if(filteredList.size() != 0)
            filteredList.add(0, new TeamConversation("-1","None"));

        return filteredList;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.back_button || v.getId() == R.id.cancel_button) {
 			closedByUser = true;
        	finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(PushService.running){
            resetModes();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(final Intent newintent) {
        // The new intent is stored so that the next onStart reads its extras.
        activityRef.get().intent = newintent;
        super.onNewIntent(newintent);
    }

    @Override
    public void handleMessage(final Message msg) {

        if(msg.what == 2)
        {
            // A list load, whether it succeeded or failed, rebuilds the working list from the
            // shared cache that the request fills.
            if(msg.arg1 == 406 || msg.arg1 == 407)
            {
                findViewById(R.id.progress_layout).setVisibility(View.GONE);

                if(projectId != null && !projectId.isEmpty())
                {
                    // In project scope, the existing list is cleared and refilled in place; in
                    // global scope, a new list is created.
                    this.campaigns.clear();
                    this.campaigns.addAll(PageItem.pendingRequests);
                    ChatDataManager.currentTeamId = projectId;

                }else {
                    this.campaigns = new KeyedVector<>();
                    this.campaigns.addAll(ChatDataManager.ideaCampaigns);
                }
                showCampaigns(this.campaigns);
                return;
            }
            if(msg.arg1 == 366)
            {
                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                // Search results are shown only when the response's query (msg.obj) still matches
                // the text in the field, so a late reply to an older query does not overwrite
                // newer results.
                if(("" + msg.obj).equals(searchField.getText().toString()))
                    showCampaigns(ChatDataManager.ideaCampaignSearchResults);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // closedByUser is set on every path that closes this screen before finish is called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            closedByUser = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
			closedByUser = true;
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
	}

    @Override
    public void onLoadMore( ) {
        if(projectId != null && !projectId.isEmpty())
        {
            // The next page index is the count of loaded items divided by 20 plus one, using
            // integer division: 20 loaded items asks for page 2, and 35 asks for page 2 as well.
            int value = (int) Math.floor(PageItem.pendingRequests.size() / 20) + 1;
            if (!loadRequested) {
                RequestUtility.fetchCampaignsWithContext(activityRef.get(), value, 20, false, projectId);
                loadRequested = true;
            }
        }else {

            int value = (int) Math.floor(ChatDataManager.ideaCampaigns.size() / 20) + 1;
            if (!loadRequested) {
                // The global branch passes the project id as well, which is empty or null here.
                RequestUtility.fetchCampaignsWithContext(activityRef.get(), value, 20, false, projectId);
                loadRequested = true;
            }
        }
    }

}
