/*
 * Lists ideas inside one of two host activities. With an IdeaListView host it shows the general
 * feed (ChatDataManager.roomSet), or a project feed (PageItem.updateListeners) when the host's
 * projectId is set; with an IdeaCampaignDetailActivity host it shows campaign.ideas. Pages of 20
 * are requested through RequestUtility. Responses reaching handleMessage redraw the list from the
 * shared cache via updateList, which sorts into the local ideas list, and refreshAdapter, which
 * copies that list into the adapter. Swipe refresh refetches from page 0, sized to cover what is
 * loaded; onLoadMore asks for the next page. Row, vote, campaign and profile clicks start votes or
 * other screens.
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

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import unnamed.BaseItemValueComparator;
import unnamed.ChatDataManager;
import unnamed.CoworkerConversation;
import unnamed.KeyedVector;
import unnamed.PageItem;

@SuppressWarnings({"SpellCheckingInspection"})
public class IdeaFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListener {
    protected static String TAG = "com.ms.engage.ui.wf";
    private static IdeaFeedFragment instance;
    // Built on the first refreshAdapter call and reused afterwards; onLoadMore paging and vote
    // redraws depend on it already existing.
    IdeaListAdapter adapter;
    // Weak self-reference set in onCreate; onCreateView and refreshAdapter read it, so those must
    // run after onCreate.
    private WeakReference<IdeaFeedFragment> fragmentRef;
    private EmptyRecyclerView recyclerView;
    private LinearLayout progressLayout;
    private TextView emptyTextView;
    private SwipeRefreshLayout swipeRefresh;
    // Local sorted copy of whichever cache feeds this fragment; refreshAdapter copies it into
    // adapter.items.
    private KeyedVector<CoworkerConversation> ideas = new KeyedVector<>();
    private IdeaListView ideaListView;
    private IdeaCampaignDetailActivity campaignActivity;
    // Fixed in onCreate from the host type. When false, every branch uses ideaListView; when true,
    // every branch uses campaignActivity.
    private boolean isCampaignMode = false;
    // Set by requestPage and cleared in handleMessage when arg2 is 357, 404 or 365 and arg1 is 3
    // or 4; loadInitialData reads it to avoid sending a second request while one is pending.
    private boolean isLoading = false;


    // Lazily creates a single shared instance on the first call; later calls return that same
    // object.
    private static IdeaFeedFragment getInstance() {
        if (instance == null) {
            instance = new IdeaFeedFragment();
        }
        return instance;
    }

    public IdeaFeedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentRef = new WeakReference<IdeaFeedFragment>(this);
        super.onCreate(savedInstanceState);
        // Each creation starts with an empty list, so items from an earlier lifecycle are not
        // carried over.
        ideas = new KeyedVector<>();

        isLoading = false;
        // Any host that is not an IdeaListView is cast to IdeaCampaignDetailActivity, so the
        // fragment must be attached to one of these two types.
        if (getActivity() instanceof IdeaListView) {
            isCampaignMode = false;
            ideaListView = (IdeaListView) getActivity();
        } else {
            isCampaignMode = true;
            campaignActivity = (IdeaCampaignDetailActivity) getActivity();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.idea_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.idea_recycler_view);
        progressLayout = view.findViewById(R.id.progress_layout);
        emptyTextView = view.findViewById(R.id.empty_text);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(fragmentRef.get());
        UiUtils.setupSwipeRefresh(swipeRefresh, getActivity());
        UiUtils.setupRecyclerList(recyclerView, R.id.empty_text, fragmentRef.get().getActivity(), swipeRefresh);
        // The empty-state text differs between the general or project list and a campaign's list.
        if (!isCampaignMode) {
            emptyTextView.setText(R.string.no_ideas);
        } else {
            emptyTextView.setText(R.string.no_campaign_ideas);
        }
        recyclerView.setEmptyView(emptyTextView);
        return view;
    }

    private void openIdeaDetail(CoworkerConversation item) {
        if (item != null) {
            Intent intent = new Intent(fragmentRef.get().getContext(), IdeaDetailView.class);
            intent.putExtra("id", item.id);
            intent.putExtra("showHeaderBar", true);
            // In list mode the host's setupPopup runs before the detail opens; in campaign mode
            // the host's autoLoginPending flag is set instead.
            if (!isCampaignMode) {
                //noinspection ConstantConditions
                ideaListView.setupPopup();
            } else {
                campaignActivity.autoLoginPending = true;
            }
            startActivity(intent);
            // Uses detail_enter for the incoming screen and no animation for the outgoing one;
            // this must come right after startActivity to apply to that launch.
            getActivity().overridePendingTransition(R.anim.detail_enter, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen redraws from the cache, or
        // fetches page 0 when the cache is empty.
        loadInitialData();
    }

    @SuppressWarnings("ConstantConditions")
    private void loadInitialData() {
        if (!isCampaignMode) {
            boolean hasCachedData;
            if (ideaListView.projectId == null || ideaListView.projectId.isEmpty()) {
                hasCachedData = ChatDataManager.roomSet != null && ChatDataManager.roomSet.size() > 0;
            } else {
                hasCachedData = PageItem.updateListeners != null && PageItem.updateListeners.size() > 0;
            }
            if (!hasCachedData && !isLoading) {
                requestPage(0, true);
            } else {
                if (ideaListView.projectId == null || ideaListView.projectId.isEmpty()) {
                    updateList(ChatDataManager.roomSet);
                } else {
                    updateList(PageItem.updateListeners);
                }
            }
        } else {
            if (campaignActivity.campaign != null) {
                boolean hasCachedData = campaignActivity.campaign.ideas != null && campaignActivity.campaign.ideas.size() > 0;
                if (ChatDataManager.currentJid.equalsIgnoreCase(campaignActivity.campaign.id)) {
                    requestPage(0, true);
                    ChatDataManager.currentJid = "";
                } else if (hasCachedData || isLoading) {
                    updateList(campaignActivity.campaign.ideas);
                } else {
                    requestPage(0, true);
                }
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void requestPage(int page, boolean showProgress) {
        if (showProgress) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        isLoading = true;
        if (!isCampaignMode) {
            RequestUtility.fetchIdeas(ideaListView, page, 20, false, ideaListView.projectId);
        } else {
            RequestUtility.fetchCampaignIdeas(campaignActivity, page, 20, false, campaignActivity.campaign.id);
        }
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private void updateList(KeyedVector<CoworkerConversation> newList) {
        progressLayout.setVisibility(View.GONE);
        if (ideas.isEmpty() && (newList == null || newList.isEmpty())) {
            refreshAdapter();
            return;
        }
        if (newList != null) {
            ideas.clear();
            try {
                Collections.sort(newList, new BaseItemValueComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
            } catch (Exception ignore) {
            }
            ideas.addAll(newList);
        }
        refreshAdapter();
    }

    public final void handleMessage(Message msg) {
        // Any message stops the pull-to-refresh spinner first.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // A what of 1 with arg2 357, 404 or 365 and arg1 4 or 3 redraws the list from the mode's
        // cache and clears isLoading. With arg1 4, a non-blank String in obj is also shown as a
        // toast.
        if (msg.what == 1) {
            if (msg.arg2 == 357 || msg.arg2 == 404 || msg.arg2 == 365) {
                if (msg.arg1 == 4) {
                    String message = (String) msg.obj;
                    //noinspection ConstantConditions
                    if (message != null && message.trim().length() > 0) {
                        Toast.makeText(BaseActivity.activityRef.get(), message, Toast.LENGTH_SHORT).show();
                    }

                    if (!isCampaignMode) {
                        if (ideaListView.projectId == null || ideaListView.projectId.isEmpty()) {
                            updateList(ChatDataManager.roomSet);
                        } else {
                            updateList(PageItem.updateListeners);
                        }
                    } else {
                        updateList(campaignActivity.campaign.ideas);
                    }
                    isLoading = false;
                } else if (msg.arg1 == 3) {
                    if (!isCampaignMode) {
                        if (ideaListView.projectId == null || ideaListView.projectId.isEmpty()) {
                            updateList(ChatDataManager.roomSet);
                        } else {
                            updateList(PageItem.updateListeners);
                        }
                    } else {
                        updateList(campaignActivity.campaign.ideas);
                    }
                    isLoading = false;
                }

            }
            // Every what 1 message, matched above or not, is then passed to the host activity for
            // its own handling.
            if (!isCampaignMode) {
                //noinspection ConstantConditions
                ideaListView.dispatchMessage(msg);
            } else {
                campaignActivity.handleMessageSuper(msg);
            }
        } else if (msg.what == 2) {
            // A null or empty ArrayList in obj ends paging; non-empty pages change nothing here.
            if (msg.arg1 == -131) {
                ArrayList response = (ArrayList) msg.obj;
                // An empty page means there is nothing more to load
                if (response == null || response.size() == 0) {
                    // findViewById on a view matches the view itself, so this is emptyTextView.
                    // The toast and hasMore=false apply only while the empty text is not visible,
                    // and the adapter's loading flag is reset either way.
                    View noMoreView = emptyTextView.findViewById(R.id.empty_text);
                    if (noMoreView != null && noMoreView.getVisibility() != View.VISIBLE) {
                        Toast.makeText(BaseActivity.activityRef.get(), R.string.no_more_ideas, Toast.LENGTH_SHORT).show();
                        adapter.setHasMore(false);
                        adapter.notifyDataSetChanged();
                    }
                    adapter.loading = false;
                }
            } else if (msg.arg1 == -130) {
                // Starts a full refresh with the spinner shown, as if the user had swiped.
                swipeRefresh.setRefreshing(true);
                onRefresh();
            } else {
                //noinspection ConstantConditions
                if (msg.obj != null && (Integer) msg.obj == 60) {
                    if (isCampaignMode && ChatDataManager.currentJid.equalsIgnoreCase(campaignActivity.campaign.id)) {
                        swipeRefresh.setRefreshing(true);
                        ChatDataManager.currentJid = "";
                        onRefresh();
                    }
                } else {
                    // All other what 2 messages are passed to the host activity.
                    if (!isCampaignMode) {
                        //noinspection ConstantConditions
                        if (ideaListView != null) {
                            ideaListView.dispatchMessage(msg);
                        }
                    } else {
                        campaignActivity.handleMessageSuper(msg);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!isCampaignMode) {
            int count = 20;
            if (ideaListView.projectId != null && !ideaListView.projectId.isEmpty() && PageItem.updateListeners.size() > 20) {
                count = PageItem.updateListeners.size();
            } else if (ChatDataManager.roomSet.size() > 20) {
                count = ChatDataManager.roomSet.size();
            }
            RequestUtility.fetchIdeas(ideaListView, 0, count, true, ideaListView.projectId);
        } else {
            int count = 20;
            if (campaignActivity.campaign.ideas.size() > 0) {
                count = campaignActivity.campaign.ideas.size();
            }
            if (count < 20) {
                count = 20;
            }
            RequestUtility.fetchCampaignIdeas(campaignActivity, 0, count, true, campaignActivity.campaign.id);
        }

    }


    // The first call builds the adapter over ideas for the current host, passing this fragment for
    // two arguments, with the final flag true only in list mode. It sets hasMore when at least 20
    // items exist. Later calls set hasMore only for a nonzero multiple of 20, then copy ideas into
    // adapter.items and notify. Example: 45 items give hasMore on the first call but not on later
    // ones; 40 give it on both; 0 give it on neither.
    private void refreshAdapter() {
        if (adapter == null) {
            if (!isCampaignMode) {
                adapter = new IdeaListAdapter(ideaListView, ideas, fragmentRef.get(), recyclerView, fragmentRef.get(), true);
            } else {
                adapter = new IdeaListAdapter(campaignActivity, ideas, fragmentRef.get(), recyclerView, fragmentRef.get(), false);
            }
            if (ideas.size() >= 20) {
                adapter.setHasMore(true);
            } else {
                adapter.setHasMore(false);
            }
            recyclerView.setAdapter(adapter);
        } else {
            int count = ideas.size();
            // Only full pages can be followed by more data
            if (count % 20 == 0 && count >= 20) {
                adapter.setHasMore(true);
            } else {
                adapter.setHasMore(false);
            }
            if (ideas != null) {
                // adapter.items may be null, so a fresh list is made before copying.
                if (adapter.items == null) {
                    adapter.items = new KeyedVector<>();
                }
                adapter.items.clear();
                adapter.items.addAll(ideas);
            }
            adapter.notifyDataSetChanged();
        }
        // In a project feed, the adapter's loading state is cleared after each refresh.
        if (!isCampaignMode) {
            if (ideaListView.projectId != null && !ideaListView.projectId.isEmpty()) {
                adapter.clearLoading();
            }
        }
        swipeRefresh.setRefreshing(false);
    }

    @SuppressWarnings("SameParameterValue")
    private void replaceList(KeyedVector<CoworkerConversation> newList) {
        if (newList != null) {
            ideas.clear();
            try {
                Collections.sort(newList, new BaseItemValueComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
            } catch (Exception e) {
                // ignored
            }
            ideas.addAll(newList);
        }
        refreshAdapter();
    }

    @SuppressWarnings("UnusedAssignment")
    @Override
    public final void onLoadMore() {
        // Next page number derived from the loaded count (20 per page)
        int offest = ideas.size() / 20 + 1;
        // Examples: 40 loaded gives 40/20+1 = 3; 45 loaded gives 2+1, and the remainder 5 adds 1
        // to make 4; 0 loaded gives 1.
        int remainder = ideas.size() % 20;
        if (remainder != 0) {
            offest += 1;
        }
        // Load-more does not show the full-screen progress layout.
        requestPage(offest, false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // On vote buttons the tag's type picks the action: a CoworkerConversation casts a vote,
        // and anything else must be a String post id that opens the voter list.
        if (id == R.id.yes_vote_button) {
            if (view.getTag() instanceof CoworkerConversation) {
                updateVote(true, (CoworkerConversation) view.getTag());
            } else {
                openLikeMembers(true, (String) view.getTag());
            }
        } else if (id == R.id.no_vote_button) {
            if (view.getTag() instanceof CoworkerConversation) {
                updateVote(false, (CoworkerConversation) view.getTag());
            } else {
                openLikeMembers(false, (String) view.getTag());
            }
        } else if (id == R.id.idea_container || id == R.id.container) {
            // an idea's row (its container, as IdeaViewHolder finds it) opens the idea
            CoworkerConversation item = (CoworkerConversation) view.getTag();
            openIdeaDetail(item);
        } else if (id == R.id.campaign_name) {
            openCampaignDetail((String) view.getTag());
        } else if (id == R.id.profile_image) {
            // The tag must be the user's id String. The current user's id opens SelfProfileView,
            // and any other id opens ColleagueProfileView. When Engage.profilesDisabled is set, no
            // intent is built and nothing opens.
            EngageBaseActivity activityRef = null;
            if (!isCampaignMode) {
                activityRef = ideaListView;
                ideaListView.autoLoginPending = true;
            } else {
                activityRef = campaignActivity;
                campaignActivity.autoLoginPending = true;
            }

            String userId = (String) view.getTag();
            Intent intent = null;
            if (userId.equals(Engage.currentUserId)) {
                if (!Engage.profilesDisabled) intent = new Intent(activityRef, SelfProfileView.class);
            } else {
                if (!Engage.profilesDisabled) intent = new Intent(activityRef, ColleagueProfileView.class);
            }
            if (intent != null) {
                intent.putExtra("felixId", userId);
                intent.putExtra("FROM_LINK", true);
                intent.putExtra("following", "");
                intent.putExtra("currentTabNumber", 1);
                if (activityRef instanceof BaseActivity) {
                    ((BaseActivity) activityRef).autoLoginPending = true;
                }
                activityRef.startActivity(intent);
            }

        }
    }

    // Clears the shared contactsByLetter cache before opening the voter screen. The type extra is
    // yes_vote or no_vote, matching the button pressed.
    private void openLikeMembers(boolean isYesVote, String postId) {
        ChatDataManager.contactsByLetter.clear();
        Intent intent = new Intent(fragmentRef.get().getActivity(), LikeMembersListView.class);
        intent.putExtra("feedId", postId);
        intent.putExtra("isPost", true);
        intent.putExtra("isIdea", true);
        intent.putExtra("type", isYesVote ? "yes_vote" : "no_vote");
        if (!isCampaignMode) {
            ideaListView.autoLoginPending = true;
        } else {
            campaignActivity.autoLoginPending = true;
        }
        startActivity(intent);
    }

    // A null or empty campaign id does nothing. In list mode setupPopup runs first; in campaign
    // mode autoLoginPending is set.
    private void openCampaignDetail(String item) {
        if (item != null && !item.isEmpty()) {
            EngageBaseActivity activity = null;
            if (!isCampaignMode) {
                activity = ideaListView;
                ideaListView.setupPopup();
            } else {
                activity = campaignActivity;
                campaignActivity.autoLoginPending = true;
            }
            Intent intent = new Intent(activity, IdeaCampaignDetailActivity.class);
            intent.putExtra("id", item);
            startActivity(intent);
        }
    }

    // Sends the vote only when Utility.isNetworkConnected2 reports a connection for the host and
    // item is non-null; a null id is sent as an empty string. Once sent, the local item changes at
    // once, without waiting for a reply. An up vote adds 1 to unreadCount and sets muted; a down
    // vote adds 1 to priority and sets pinned. The list is then redrawn.
    private void updateVote(boolean shouldUpVote, CoworkerConversation item) {
        Boolean flag = false;
        //noinspection ConstantConditions
        if (!isCampaignMode) {
            if (Utility.isNetworkConnected2(ideaListView) && item != null) {
                flag = true;
                RequestUtility.voteIdea(item.id != null ? item.id : "", ideaListView, shouldUpVote);
            }
        } else {
            if (Utility.isNetworkConnected2(campaignActivity) && item != null) {
                flag = true;
                RequestUtility.voteIdea(item.id != null ? item.id : "", campaignActivity, shouldUpVote);
            }
        }
        if (flag) {
            if (shouldUpVote) {
                item.unreadCount = item.unreadCount + 1;
                item.muted = true;
            } else {
                item.priority = item.priority + 1;
                item.pinned = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCampaignMode) {
            ideaListView = (IdeaListView) getActivity();
            if (ideaListView != null && ideaListView.selectedTab != 0) {
                if (isVisibleToUser) {
                    loadInitialData();
                }
            }
        }
    }
}
