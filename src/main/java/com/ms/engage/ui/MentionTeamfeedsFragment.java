/*
 * Shows a project's mention feed list by binding feeds to the parent activity's
 * project.mentionTeamfeeds. setupView binds the list, sends the first fetchGroupMentions request
 * once and renders it, with the static ChatDataManager.mentionFeedsRequested flag deciding whether
 * that request is still needed. refreshAdapter picks one of three displays: the empty-text state,
 * a spinner while nothing is requested or cached, or the list itself. loadNextPage asks for later
 * pages using the list size and the last feed id, gated by the static loaded flag that canLoadMore
 * reports and updateFlag sets.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.Response2;

public class MentionTeamfeedsFragment extends FeedListFragment2 {

    private static final String tag = "asq";
    /**
     * Static, so one value is shared by every instance of this class; loadNextPage sets it after
     * sending a page request and will not page again until updateFlag sets it false.
     */
    private static boolean loaded;
    private boolean userVisible = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        selfRef = new WeakReference<>(this);
        items = new ArrayList<>();

        return rootView;
    }

    @Override
    protected final void releaseReferences() {

    }

    @Override
    public final void setupView() {
        super.setupView();
        new StringBuilder(0).append("parentActivity.project.mentionTeamfeeds ").append(getParentActivity().project.mentionTeamfeeds);
        // Because noOp sets mentionFeedsRequested before refreshAdapter runs, this setup path
        // always reaches the already-requested branch of refreshAdapter.
        clearFeedsView();
        noOp();
        refreshAdapter(false);
    }

    private static boolean isSyncDone() {
        return ChatDataManager.mentionFeedsRequested;
    }

    /**
     * Sends the first-page request (count 0, empty cursor) only while the shared flag is false,
     * then sets the flag, so later calls from setupView and refreshAdapter do not send it again.
     */
    private void noOp() {
        if (!ChatDataManager.mentionFeedsRequested)
        {
            RequestUtility.fetchGroupMentions(getParentActivity().project.id, 1, getParentActivity(), 0, "");
            ChatDataManager.mentionFeedsRequested = true;
        }
    }

    @Override
    protected final void onViewReady() {

    }

    @Override
    protected final void loadNextPage() {
        // No paging while loaded still marks an earlier page request, or before any list has been
        // bound.
        if (loaded || feeds == null) {
            return;
        }
        // count always ends equal to feeds.size(); for 25 feeds it is 25, and the cursor below is
        // the id of the feed at index 24.
        int count = feeds.size();
        if (count > 0) {
            count = feeds.size();
        } else {
            count = 0;
        }
        // No further paging once 200 feeds are loaded
        if (count >= 200)
            return;
        String nextId = "";
        if (count != 0) {
            nextId = feeds.get(feeds.size() - 1).id;
        }
        // loaded is set only after the request is sent, which blocks another page until the base
        // class calls updateFlag(false).
        RequestUtility.fetchGroupMentions(getParentActivity().project.id, 1, getParentActivity(), count, nextId);
        loaded = true;
    }

    @Override
    protected final void clearFeedsView() {
        // Rebinds feeds to the project's current mention list; nothing is cleared.
        setFeeds(getParentActivity().project.mentionTeamfeeds);
    }

    @Override
    protected final void refreshAdapter(boolean refresh) {
        if(selfRef == null || selfRef.get() == null)
            return;

        new StringBuilder(0).append("I am in ").append(selfRef.get().getClass());
        clearFeedsView();

        // Once requested, feeds is not tested for emptiness here. The empty text is always set;
        // refresh true (offline, via refreshFeeds) shows the refresh button wired to this
        // fragment, and refresh false hides both the button and the no-network view.
        if (ChatDataManager.mentionFeedsRequested)
        {
            if (refresh)
            {
                ((TextView)rootView.findViewById(ViewIds2.emptyText)).setText(StringIds.noFeeds);
                rootView.findViewById(ViewIds2.refreshButton).setVisibility(View.VISIBLE);
                rootView.findViewById(ViewIds2.refreshButton).setOnClickListener(selfRef.get());

            }
            else
            {
                ((TextView)rootView.findViewById(ViewIds2.emptyText)).setText(StringIds.noFeeds);
                rootView.findViewById(ViewIds2.noNetworkView).setVisibility(View.GONE);

                rootView.findViewById(ViewIds2.refreshButton).setVisibility(View.GONE);
            }
            // Keeps a null project list from reaching the base refresh; feeds is assigned directly
            // here, not through setFeeds.
            if (feeds == null)
            {
                feeds = new ArrayList<>();
            }
            super.refreshAdapter(false);
            rootView.findViewById(ViewIds2.progressBar).setVisibility(View.GONE);
            return;
        }
        else if (feeds == null || feeds.isEmpty())
        {
            rootView.findViewById(ViewIds2.progressBar).setVisibility(View.VISIBLE);
            noOp();

            return;
        }
        else
        {
            feedList.setVisibility(View.VISIBLE);
            super.refreshAdapter(false);
            rootView.findViewById(ViewIds2.progressBar).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        new StringBuilder(0).append("onDestroy() - begin").append(this);
        super.onDestroy();

    }

    private void checkFeedLimit() {

        if(refreshLayout != null) {
            if(!ChatDataManager.mentionFeedsRequested) {
                refreshLayout.setRefreshing(true);
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        new StringBuilder(0).append("onResume: ").append(getUserVisibleHint());
        // Only the visible tab reacts, and a refresh also needs PushService.running. shouldReload
        // is cleared either way, so a set shouldReload suppresses exactly one refresh.
        if(getUserVisibleHint()) {
            if (PushService.running && !shouldReload) {
                refreshFeeds();
            }
            shouldReload = false;
        }
    }

    @Override
    protected final void loadFeeds() {
        boolean flag = ChatDataManager.mentionFeedsRequested;

        // Posts message 2, with both arguments set to -130, to the parent handler before the
        // request goes out.
        Message m2 = getParentActivity().handler.obtainMessage(2, -130, -130);
		getParentActivity().handler.sendMessage(m2);

        // Unlike noOp, this always sends the first-page request, even when the flag is already
        // set.
        RequestUtility.fetchGroupMentions(getParentActivity().project.id, 1, getParentActivity(), 0, "");
        ChatDataManager.mentionFeedsRequested = true;
    }

    @Override
    public final Response2 onRequestResult(HttpRequest2 request) {
        // Cached responses return without notifying the parent handler. Network results post
        // message 1 with the request code, plus 4 on failure or 3 on success.
        Response2 rsp = super.onRequestResult(request);
        if (rsp.fromCache) {
            return rsp;
        }

        if (rsp.failed) {
            Message m2 = getParentActivity().handler.obtainMessage(1, request.requestCode, 4);
            getParentActivity().handler.sendMessage(m2);
        } else {
            Message m2 = getParentActivity().handler.obtainMessage(1, request.requestCode, 3);
            getParentActivity().handler.sendMessage(m2);
        }

        return rsp;
    }

    private void openWebHome() {
        if (userVisible) {
            clearFeedsView();
            refreshAdapter(false);
        }
    }

    @Override
    protected final void refreshFeeds() {
        if(getUserVisibleHint()) {
            // Offline passes refresh true, so the requested branch of refreshAdapter shows the
            // refresh button; online passes false, which hides it.
            if(Utility.isNetworkConnected2(getParentActivity())) {
                refreshAdapter(false);
            } else {
                refreshAdapter(true);
            }
        }
    }

    @Override
    public final void onEmptyHook(String groupId) {
        // Appends the inherited feedId, not the groupId argument, to items, then removes groupId
        // from the FeedManager list for typeOneSection.
        items.add(feedId);
        FeedManager.getInstance();
        FeedManager.removeFromListById(groupId, FeedManager.typeOneSection);
    }

    @Override
    protected final void loadFeedsFromCache() {
        // Only an existing but empty list with no request yet sent triggers loadFeeds; a null list
        // or an already-set flag does nothing.
        if(getParentActivity().project.mentionTeamfeeds != null && getParentActivity().project.mentionTeamfeeds.isEmpty() && !ChatDataManager.mentionFeedsRequested)
            loadFeeds();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getParentFragment();
        // openWebHome reads this. Becoming visible replays onResume once attached, so the same
        // refresh rules apply.
        this.userVisible = isVisibleToUser;
        if(isVisibleToUser && isAdded())
            onResume();
    }

    @Override
    protected final boolean canLoadMore() {
        return loaded;
    }

    @Override
    protected final boolean updateFlag(boolean value) {
        return loaded = value;
    }


}
