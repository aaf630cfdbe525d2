/*
 * Lists idea campaigns in a recycler view with pull-to-refresh and page-by-page loading. The data
 * source is PageItem.pendingRequests when the host IdeaListView has a non-empty projectId, and
 * ChatDataManager.channelSet otherwise. loadList runs on resume and when the fragment becomes
 * visible; it shows cached data or requests page 0. handleMessage receives the results, copies the
 * chosen shared list into the local campaigns vector, rebinds the SectionAdapter and forwards
 * other messages to the activity. Row taps open campaign details, and user image taps open a
 * profile.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.AttrIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.R;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.KeyedVector;
import unnamed.PageItem;
import unnamed.TeamConversation;

public class IdeaListFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener {

	protected static String TAG = "com.ms.engage.ui.vw";

	private IdeaListView ideaActivity;
	private TextView emptyText;
	private EmptyRecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout loadingLayout;
	SectionAdapter adapter;
	/**
	 * A weak reference to this fragment, set in onCreate; onCreateView and the adapter read it
	 * through get(), so they depend on onCreate having run first.
	 */
	private WeakReference<IdeaListFragment> fragmentRef;
	/**
	 * A local copy of the shared list that the adapter is bound to; onCreate replaces it with a
	 * fresh vector.
	 */
	private KeyedVector<TeamConversation> campaigns = new KeyedVector<>();
	private static IdeaListFragment instance;

	/**
	 * Lazily creates one static instance on the first call and returns that same instance
	 * afterwards.
	 */
	private static IdeaListFragment getInstance() {
        if(instance == null) instance = new IdeaListFragment();
        return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragmentRef = new WeakReference<>(this);
		super.onCreate(savedInstanceState);
		campaigns = new KeyedVector<>();
		ideaActivity = (IdeaListView)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(ResourceIds.fragmentIdeaList, container, false);
        recyclerView = (EmptyRecyclerView)v.findViewById(ViewIds2.ideaRecyclerView);
		loadingLayout = (LinearLayout)v.findViewById(ViewIds2.ideaLoadingLayout);
		emptyText = (TextView) v.findViewById(ViewIds2.ideaEmptyText);
		refreshLayout = (SwipeRefreshLayout) v.findViewById(ViewIds2.ideaRefreshLayout);

		refreshLayout.setOnRefreshListener(fragmentRef.get());

		UiUtils.setupSwipeRefresh(refreshLayout, ideaActivity);
		UiUtils.setupRecyclerList(recyclerView, ViewIds2.ideaEmptyText, fragmentRef.get().ideaActivity, refreshLayout);

		emptyText.setText(StringIds.ideaListEmpty);
        recyclerView.setEmptyView(emptyText);
        return v;
	}

    private void openCampaign(TeamConversation campaign) {
        if(campaign != null) {
            Intent campaignIntent = new Intent(fragmentRef.get().getContext(), IdeaCampaignDetailActivity.class);
			campaignIntent.putExtra("id", campaign.campaignId);
            campaignIntent.putExtra("title", campaign.teamId);
            campaignIntent.putExtra("showHeaderBar", true);
            ideaActivity.setupPopup();
            startActivity(campaignIntent);
            ideaActivity.overridePendingTransition(AttrIds.enterAnimation, 0);
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		loadList();
	}

	private void loadList() {

        boolean canShowWorkgroups = false;

		// The data source is chosen by projectId, and the list is shown only when that source has
		// items; otherwise page 0 is requested with the loading view.
		if (ideaActivity.projectId != null && !ideaActivity.projectId.isEmpty()) {
			canShowWorkgroups = PageItem.pendingRequests != null && PageItem.pendingRequests.size() > 0;
		} else {
            canShowWorkgroups = ChatDataManager.channelSet != null && ChatDataManager.channelSet.size() > 0;
        }

		if (canShowWorkgroups) {
			if (ideaActivity.projectId != null && !ideaActivity.projectId.isEmpty()) {
				updateCampaigns(PageItem.pendingRequests);
			} else {
				updateCampaigns(ChatDataManager.channelSet);
			}
		} else {
			fetchPage(0, true);
		}
	}

	private void fetchPage(int pageNumber, boolean showLoading) {
		if(showLoading) {
			showLoading();
		}
		// The page size of 20 matches the paging arithmetic in onLoadMore and the hasMore
		// threshold in refreshAdapter.
		RequestUtility.fetchCampaigns(ideaActivity, pageNumber, 20, false, ideaActivity.projectId);
	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void updateCampaigns(KeyedVector<TeamConversation> qList) {
		hideLoading();
		// A null list with no local items, or an empty list, only rebinds; an empty list therefore
		// leaves the current items in place.
		if ((campaigns.isEmpty() && qList == null) || (qList != null && qList.isEmpty())){
			refreshAdapter();
		} else {
			if(qList != null) {
				campaigns.clear();
				campaigns.addAll(qList);
			}

			refreshAdapter();
		}
	}

	public void handleMessage(Message msg) {
		// Every message stops the refresh spinner first, whatever its type.
		refreshLayout.setRefreshing(false);
		if (msg.what == 1) {
			// Only what 1 with arg2 363 or 405 updates the list: arg1 4 first toasts any non-blank
			// text in msg.obj, and arg1 3 updates straight away. Every what 1 message is then
			// forwarded to the activity.
			if(msg.arg2 == 363 || msg.arg2 == 405){
				if(msg.arg1 == 4) {
					String message = (String) msg.obj;
					if(message != null && message.trim().length() > 0) {
						Toast.makeText(BaseActivity.activityRef.get(), message, Toast.LENGTH_SHORT).show();
					}
					if (ideaActivity.projectId != null && !ideaActivity.projectId.isEmpty()) {
						updateCampaigns(PageItem.pendingRequests);
					} else {
						updateCampaigns(ChatDataManager.channelSet);
					}
				} else if(msg.arg1 == 3){
					if (ideaActivity.projectId != null && !ideaActivity.projectId.isEmpty()) {
						updateCampaigns(PageItem.pendingRequests);
					} else {
						updateCampaigns(ChatDataManager.channelSet);
					}
				}
			}
			if (ideaActivity != null){
				ideaActivity.dispatchMessage(msg);
			}
		} else if( msg.what == 2 ) {
			// arg1 -131 carries a load-more page and -130 a list update; both return without
			// forwarding, while other what 2 messages reach the activity.
			if (msg.arg1 == -131) {
				// An empty page means there is nothing more to load
				ArrayList<?> chAttachments = (ArrayList<?>) msg.obj;
				if (chAttachments == null || chAttachments.size() == 0) {
					// findViewById on the TextView itself returns that view when the id matches,
					// so this tests whether the empty text is hidden, meaning the list has items.
					if (emptyText.findViewById(ViewIds2.ideaEmptyText) != null && emptyText.findViewById(ViewIds2.ideaEmptyText).getVisibility() != View.VISIBLE) {
						String sMessage = getString(StringIds.noMoreItems);
						Toast.makeText(BaseActivity.activityRef.get(), sMessage, Toast.LENGTH_SHORT).show();
						adapter.setHasMore(false);
						adapter.notifyDataSetChanged();
					}
					// The adapter's loading flag is cleared for any empty page, even when no toast
					// is shown.
					adapter.clearLoadingFlag();
				}
				return;
			} else if (msg.arg1 == -130) {
				if (ideaActivity.projectId != null && !ideaActivity.projectId.isEmpty()) {
					updateCampaigns(PageItem.pendingRequests);
				} else {
					updateCampaigns(ChatDataManager.channelSet);
				}
				return;
            }
			if (ideaActivity != null){
				ideaActivity.dispatchMessage(msg);
			}
		}
	}

	@Override
	public void onRefresh() {
        // The refresh asks for everything loaded so far from page 0, with at least 20 items: 47
        // items request 47, and 5 request 20.
        if (ideaActivity.projectId != null && !ideaActivity.projectId.isEmpty()) {
            if (PageItem.pendingRequests != null) {
                int newSize = PageItem.pendingRequests.size();
                if(newSize < 20) {
                    newSize = 20;
                }
				RequestUtility.fetchCampaigns(ideaActivity, 0, newSize, true, ideaActivity.projectId);
            }
        } else if (ChatDataManager.channelSet != null) {
            int newSize = ChatDataManager.channelSet.size();
            if(newSize < 20) {
                newSize = 20;
            }
			RequestUtility.fetchCampaigns(ideaActivity, 0, newSize, true, ideaActivity.projectId);
		} else{
			// With no project and no channel set there is nothing to refresh, so the spinner is
			// stopped here.
			refreshLayout.setRefreshing(false);
		}
	}

	private void refreshAdapter() {
		if(adapter == null) {
			adapter = new SectionAdapter(ideaActivity, campaigns, fragmentRef.get(), recyclerView, fragmentRef.get());
			// A full first page suggests more may follow: 20 or more items enable load-more, and
			// 19 disable it.
			if(campaigns.size() >= 20) {
				adapter.setHasMore(true);
			} else {
				adapter.setHasMore(false);
			}
			recyclerView.setAdapter(adapter);
		} else {
			if(campaigns.size() >= 20) {
				adapter.setHasMore(true);
			} else {
				adapter.setHasMore(false);
			}
			adapter.setItems(campaigns);
			adapter.notifyDataSetChanged();
		}

		if (ideaActivity.projectId != null && !ideaActivity.projectId.isEmpty()) {
			// The adapter's hint is hidden when the list is scoped to a project.
			adapter.hideHint();
		}
		refreshLayout.setRefreshing(false);
	}

	private void replaceCampaigns(KeyedVector<TeamConversation> campaigns) {
		// A null list keeps the current items but still rebinds the adapter.
		if(campaigns != null) {
			this.campaigns.clear();
			this.campaigns.addAll(campaigns);
		}
		refreshAdapter();
	}

	@Override
	public final void onLoadMore() {
		// Pages hold 20 items each
		int currentPage = campaigns.size() / 20 + 1;
		// 40 items give 40/20+1 = 3, and with no remainder page 3 is fetched; 45 items also give
		// 3, but the remainder of 5 moves the request to page 4.
		int pageNumber = campaigns.size() % 20 != 0 ? currentPage + 1 : currentPage;
		fetchPage(pageNumber, false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// a campaign row (its container, idea_container, as the row holder finds it)
		if (id == ViewIds2.campaignItem || id == R.id.idea_container) {
			// The row's tag is read as the campaign; a null tag does nothing.
			TeamConversation tc = (TeamConversation)v.getTag();
			if(tc != null) {
				Intent campaignIntent = new Intent(fragmentRef.get().getContext(), IdeaCampaignDetailActivity.class);
				campaignIntent.putExtra("id", tc.campaignId);
				campaignIntent.putExtra("title", tc.teamId);
				campaignIntent.putExtra("showHeaderBar", true);
				ideaActivity.setupPopup();
				startActivity(campaignIntent);
				ideaActivity.overridePendingTransition(AttrIds.enterAnimation, 0);
			}
		} else if (id == ViewIds2.userImage) {
			Intent intent = null;
			// The tag is read as a user id; it opens the self profile for the current user and the
			// colleague profile otherwise, and nothing opens when profile view is disabled.
			String felixId = (String) v.getTag();
			if (felixId.equals(Engage.currentUserId)) {
				if (!Engage.isProfileViewDisabled)
					intent = new Intent(ideaActivity, SelfProfileView.class);
			} else {
				if (!Engage.isProfileViewDisabled)
					intent = new Intent(ideaActivity, ColleagueProfileView.class);
			}
			if (intent != null) {
				intent.putExtra("felixId", felixId);
				intent.putExtra("FROM_LINK", true);
				intent.putExtra("following", "");
				intent.putExtra("currentTabNumber", 1);
				if (ideaActivity instanceof BaseActivity) {
					ideaActivity.autoLoginPending = true;
				}
				ideaActivity.startActivity(intent);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ideaActivity is null before onCreate, so early visibility changes are ignored; otherwise
		// it is refreshed from getActivity, and selectedTab 1 skips loading.
		if(ideaActivity != null && ideaActivity instanceof IdeaListView) {
			ideaActivity = (IdeaListView) getActivity();
			if(ideaActivity == null || ideaActivity.selectedTab == 1) {
				return;
			}
			if(isVisibleToUser) {
				loadList();
			}
		}
	}
}
