/*
 * Shows the players or audience of a quiz or survey feed item in a swipe-to-refresh list that
 * loads more pages on scroll. onCreate reads the feed id, category, audience flag and audience
 * count from the intent, sets the toolbar title and requests page 1 through RequestUtility.
 * handleServerResponse copies ChatDataManager.quizAudienceList into quizPlayers for request code
 * 394 and posts a message to uiHandler. handleMessage then hides the spinner and creates or
 * refills the adapter. onRefresh and onLoadMore issue the same request for page 1 or for the next
 * page.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ContactInfo;
import unnamed.LabelStrings;
import unnamed.Response2;
import unnamed.HttpRequest2;

public class QuizPlayerList extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener {

	/**
	 * Static weak reference so other code can reach the live activity without keeping it from
	 * being collected; every listener and context argument in this class is taken from it.
	 */
	public static WeakReference<QuizPlayerList> activityRef;
    
    EmptyRecyclerView recyclerView;
    ContactListAdapter adapter;
    /**
     * Local copy of the shared audience list; the adapter's items are refilled from it, and its
     * size drives the page number in onLoadMore.
     */
    ArrayList<Colleague> quizPlayers = new ArrayList<Colleague>();
    private String feedId;
    private String category;
    /**
     * Shown in the audience title when the intent carries no count.
     */
    String audienceCount = "0";
    boolean audienceFlag;
    private ToolbarManager toolbarHelper;
    SwipeRefreshLayout refreshLayout;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<QuizPlayerList>(QuizPlayerList.this);
        setContentView(ResourceIds.quiz_player_list_layout);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("feedID"))
                feedId = bundle.getString("feedID");
            if (bundle.containsKey("category"))
                category = bundle.getString("category");
            if (bundle.containsKey("quizSurveyAudience"))
            	audienceFlag = bundle.getBoolean("quizSurveyAudience");
            if(bundle.containsKey("quizSurveyAudienceCount"))
            	audienceCount = bundle.getString("quizSurveyAudienceCount");
        }
        // The screen cannot load anything without a feed id, so it closes; a missing category
        // below closes it as well.
        if (feedId == null || feedId.isEmpty()) {
        	isFinishRequested = true;
            finish();
        }
        if (category != null) {
        	if(audienceFlag)
        		toolbarHelper.setTitleWithBack(getString(StringIds.audience_title)+" ("+audienceCount+")", (AppCompatActivity) activityRef.get(), true);
        	else
        		toolbarHelper.setTitleWithBack(String.format(getString(StringIds.players_title_format),(category.equals("QZ") ? LabelStrings.quizSingular.toLowerCase() : LabelStrings.surveySingular).toLowerCase()), (AppCompatActivity) activityRef.get(), true);
        	RequestUtility.fetchQuizAudience(activityRef.get(), feedId, 1,activityRef.get(), category,audienceFlag );
            findViewById(ViewIds2.progress_bar).setVisibility(View.VISIBLE);
        	refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
        	refreshLayout.setOnRefreshListener(activityRef.get());
        	recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.recycler_view);
        	UiUtils.setupRecyclerList(recyclerView, ViewIds2.empty_view, activityRef.get(), refreshLayout);
            UiUtils.setupSwipeRefresh(refreshLayout, activityRef.get());
        }
        else
        {
        	isFinishRequested = true;
        	finish();
        }
	}
    
    /**
     * Repeats the onCreate setup apart from setContentView and the activityRef assignment, so
     * activityRef must already point at this activity before it is called.
     */
    private void setupPopup() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("feedID"))
                feedId = bundle.getString("feedID");
            if (bundle.containsKey("category"))
                category = bundle.getString("category");
            if (bundle.containsKey("quizSurveyAudience"))
            	audienceFlag = bundle.getBoolean("quizSurveyAudience");
            if(bundle.containsKey("quizSurveyAudienceCount"))
            	audienceCount = bundle.getString("quizSurveyAudienceCount");
        }

        if (feedId == null || feedId.isEmpty()) {
        	isFinishRequested = true;
            finish();
        }
        if (category != null) {
        	if(audienceFlag)
        		toolbarHelper.setTitleWithBack(getString(StringIds.audience_title)+" ("+audienceCount+")", (AppCompatActivity) activityRef.get(), true);
        	else
        		toolbarHelper.setTitleWithBack(String.format(getString(StringIds.players_title_format),(category.equals("QZ") ? LabelStrings.quizSingular.toLowerCase() : LabelStrings.surveySingular).toLowerCase()), (AppCompatActivity) activityRef.get(), true);
        	RequestUtility.fetchQuizAudience(activityRef.get(), feedId, 1,activityRef.get(), category,audienceFlag );
            findViewById(ViewIds2.progress_bar).setVisibility(View.VISIBLE);
        	refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipe_refresh_layout);
        	refreshLayout.setOnRefreshListener(activityRef.get());
        	recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.recycler_view);
        	UiUtils.setupRecyclerList(recyclerView, ViewIds2.empty_view, activityRef.get(), refreshLayout);
            UiUtils.setupSwipeRefresh(refreshLayout, activityRef.get());
        }
        else
        {
        	isFinishRequested = true;
        	finish();
        }
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            isFinishRequested = true;
            finish();
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }

	@Override
	public void onRefresh() {
		// List should load fresh data when swiped down to refresh
		ChatDataManager.quizAudienceCache.clear();
		if (adapter != null) {
			// A refresh starts again from page 1, so paging that was switched off by an earlier
			// last page is switched back on.
			adapter.setHasMore(true);
		}
		RequestUtility.fetchQuizAudience(activityRef.get(), feedId, 1, activityRef.get(), category,
				audienceFlag);
	}

	
	/**
	 * Creates the adapter on the first result; later results clear and refill its items list in
	 * place, so the adapter keeps the same list object.
	 */
	private void resetModes() {
        if (adapter == null) {
            adapter = new ContactListAdapter(activityRef.get(), quizPlayers, activityRef.get(), recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.items.clear();
            adapter.items.addAll(quizPlayers);
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public final Response2 handleServerResponse(HttpRequest2 httpRequest) {
		// The pending flag is cleared before the base handling runs, whatever the outcome.
		ChatDataManager.requestPending = false;
		Response2 httpResponse = super.handleServerResponse(httpRequest);

		int tag = httpRequest.requestCode;       

		// Cached responses pass through without touching the list or the views.
		if(!httpResponse.fromCache)
		{
			if (httpResponse.failed) {
				int respTag = httpRequest.requestCode;
				// A failed audience request (code 394) closes the screen instead of showing an
				// empty list.
				if(respTag == 394) {	
					isFinishRequested = true;
					finish();
				}	
			}
			else
			{
				tag = httpRequest.requestCode;
				if(tag == 394) {
					quizPlayers.clear();
					// quizPlayers becomes a copy of whatever the shared list holds now. The
					// message carries the code in arg1, 3 in arg2 and the request tag in obj, so
					// the view work runs in handleMessage.
					quizPlayers.addAll(ChatDataManager.quizAudienceList);
					Message msg = uiHandler.obtainMessage(1, tag, 3, httpRequest.tag);
					uiHandler.sendMessage(msg);
				}
			}
		}
		return httpResponse;
	}

	@Override
	public final void handleMessage(Message msg) {
		if(msg.what == 1) {
			if(msg.arg1 == 394) {
				// An arg2 of 4 hides the spinner, shows the no-result view and stops paging
				// without rebuilding the list; adapter must already exist on this path.
				if(msg.arg2 == 4)
				{
					findViewById(ViewIds2.progress_bar).setVisibility(View.GONE);
					findViewById(ViewIds2.no_result_view).setVisibility(View.VISIBLE);
					adapter.setHasMore(false);
					return;
				}
				refreshLayout.setRefreshing(false);
				findViewById(ViewIds2.progress_bar).setVisibility(View.GONE);
				findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				resetModes();
				// obj carries the request tag; a Boolean false means the server has no further
				// pages, so load-more is turned off.
				if (msg.obj != null && !(boolean)msg.obj && adapter != null)
					adapter.setHasMore(false);
			}
		}
		else
			super.handleMessage(msg);
	}

	@Override
	public final void onLoadMore() {
		// Players are fetched in pages of 20
		int nextPage = 1;
		// Full pages of 20 add one each, and a partial last page adds one more. For example, 40
		// players give 1 + 2 = page 3, 45 give 1 + 2 + 1 = page 4, 5 give 1 + 0 + 1 = page 2, and
		// 0 give page 1.
		if (quizPlayers.size() / 20 != 0) {
			nextPage = nextPage + quizPlayers.size() / 20;
		}
		if (quizPlayers.size() % 20 != 0) {
			nextPage = nextPage + 1;
		}

		RequestUtility.fetchQuizAudience(activityRef.get(), feedId, nextPage, activityRef.get(), category,
				audienceFlag);
	}
}
