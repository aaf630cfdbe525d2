/*
 * Shows a secondary feed list whose kind comes from the host BaseFeedListActivity's feedType. Type
 * 0 reads FeedManager.typeTwoSection and requests through fetchWhatsNewSecondary; type 1 reads
 * typeTwoFeeds and requests through fetchFeedsSecondary. requestPending stops duplicate requests:
 * it is set when a request is sent, and cleared by onCacheModified and onStop. updateFeedList
 * picks between the empty view, the progress view and the list, based on whether this type has
 * finished loading (stopRefresh) and whether any feeds are cached. The host activity is resolved
 * lazily through loadMoreFeeds and kept in feedActivity.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedManager;
import unnamed.HttpRequest2;
import unnamed.MessageItem;
import unnamed.RequestThrottle;
import unnamed.Response2;

public class FeedsTabFragment extends FeedFragment
{
    private static final String TAG35 = "aul";
    /**
     * Set when a feed request goes out and cleared when onCacheModified sees a response or when
     * the fragment stops. While it is set, requestFeeds and resetState send nothing.
     */
    private boolean requestPending = false;
    /** The host activity, resolved again by initFeed and stopRefresh. */
    BaseFeedListActivity feedActivity;

    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // updateFeedList returns at once until selfRef is set here.
        selfRef = new WeakReference<>(this);
        this.listItems = new ArrayList<>();
        return this.rootView;
    }

    @Override
    public final void initFeed() {
        super.initFeed();
        this.feedActivity = this.loadMoreFeeds();
        if (this.feedActivity == null) return;
        this.feedActivity.prepareFeedState();
        new StringBuilder("FeedsCache.secondaryFeedsList ").append(FeedManager.typeTwoFeeds);
        this.loadFeeds(this.feedActivity.feedType);
        this.resetState();
        this.updateFeedList(false);
    }

    /**
     * Whether the feeds of the current feed type have already been loaded.
     */
    private boolean stopRefresh() {
        // Feed type 0 reports whatsNewLoaded. Any other type, or no activity at all, reports
        // feedsLoaded.
        this.feedActivity = this.loadMoreFeeds();
        if (this.feedActivity != null && this.feedActivity.feedType == 0) {
            return ChatDataManager.whatsNewLoaded;
        }
        return ChatDataManager.feedsLoaded;
    }

    private void resetState() {
        // Works only while the fragment is visible and ChatDataManager.feedsClass is not this
        // class. Then it sends a request when none is pending and either the throttle says one is
        // due or the feeds are not loaded yet, starting the swipe spinner if there is one. In
        // every other case it sets feedsClass to FeedsList.
        if (this.getUserVisibleHint() && ChatDataManager.feedsClass != this.getClass()) {
            if (!this.requestPending && this.loadMoreFeeds() != null && (RequestThrottle.getOrCreate(this.feedActivity).isSecondaryTeamDue() || !this.stopRefresh())) {
                if (this.swipeRefresh != null) {
                    this.swipeRefresh.setRefreshing(true);
                }
                if (this.feedActivity.feedType == 1) {
                    RequestUtility.fetchFeedsSecondary(this.feedActivity, 0, 306, "");
                } else {
                    RequestUtility.fetchWhatsNewSecondary(this.feedActivity, 0, 307, "");
                }
                this.requestPending = true;
            }
            return;
        }
        ChatDataManager.feedsClass = FeedsList.class;
    }

    @Override
    protected final void requestFeeds(int n2, String string) {
        if (!this.requestPending && this.loadMoreFeeds() != null) {
            if (this.feedActivity.feedType == 1) {
                RequestUtility.fetchFeedsSecondary(this.feedActivity, n2, 306, string);
            } else {
                RequestUtility.fetchWhatsNewSecondary(this.feedActivity, n2, 307, string);
            }
            this.requestPending = true;
        }
    }

    @Override
    protected final void loadFeeds(int n2) {
        if (n2 == 0) {
            this.setFeeds(FeedManager.typeTwoSection);
            return;
        }
        this.setFeeds(FeedManager.typeTwoFeeds);
    }

    @Override
    protected final void updateFeedList(boolean bl2) {
        if (this.selfRef == null || this.selfRef.get() == null) return;
        new StringBuilder("I am in ").append(this.selfRef.get().getClass());
        this.loadFeeds(this.feedActivity.feedType);
        if (this.stopRefresh()) {
            if (this.feeds == null || this.feeds.isEmpty()) {
                this.rootView.findViewById(ViewIds.emptyLayout).setVisibility(View.VISIBLE);
                this.rootView.findViewById(ViewIds.emptyText).setVisibility(View.VISIBLE);
                if (bl2) {
                    ((TextView) this.rootView.findViewById(ViewIds.emptyText)).setText(StringIds.noFeedsMessage);
                    this.rootView.findViewById(ViewIds.retryButton).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(ViewIds.retryButton).setOnClickListener(this.selfRef.get());
                } else {
                    if (this.feedActivity.feedType == 0) {
                        ((TextView) this.rootView.findViewById(ViewIds.emptyText)).setText(Html.fromHtml(this.getString(StringIds.whatsNewEmptyMessage)));
                        this.rootView.findViewById(ViewIds.emptyActionButton).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(ViewIds.emptyActionButton).setOnClickListener(this.selfRef.get());
                    } else {
                        ((TextView) this.rootView.findViewById(ViewIds.emptyText)).setText(StringIds.noFeedsMessage);
                        this.rootView.findViewById(ViewIds.emptyActionButton).setVisibility(View.GONE);
                    }
                    this.rootView.findViewById(ViewIds.retryButton).setVisibility(View.GONE);
                }
                this.recyclerView.setVisibility(View.VISIBLE);
                this.rootView.findViewById(ViewIds.progressLayout).setVisibility(View.GONE);
                return;
            } else {
                if (this.rootView.findViewById(ViewIds.emptyLayout).getVisibility() == View.VISIBLE) {
                    this.rootView.findViewById(ViewIds.emptyLayout).setVisibility(View.GONE);
                }
                this.rootView.findViewById(ViewIds.progressLayout).setVisibility(View.GONE);
            }
        } else if (this.feeds == null || this.feeds.isEmpty()) {
            if (this.rootView.findViewById(ViewIds.emptyLayout).getVisibility() == View.VISIBLE) {
                this.rootView.findViewById(ViewIds.emptyLayout).setVisibility(View.GONE);
            }
            this.recyclerView.setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.progressLayout).setVisibility(View.VISIBLE);
            return;
        } else if (this.rootView.findViewById(ViewIds.emptyLayout).getVisibility() == View.VISIBLE) {
            this.rootView.findViewById(ViewIds.emptyLayout).setVisibility(View.GONE);
            this.rootView.findViewById(ViewIds.progressLayout).setVisibility(View.GONE);
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        super.updateFeedList(false);
    }

    @Override
    public void onDestroy() {
        new StringBuilder("onDestroy() - begin").append(this);
        super.onDestroy();
    }

    @Override
    protected final void refreshIfNeeded() {
        // The swipe spinner is stopped only once this type's feeds count as loaded.
        if (this.swipeRefresh != null && this.stopRefresh()) {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            // Refreshes on resume only when the push service is running and no refresh was
            // flagged. The flag is cleared every time the fragment is visible.
            if (PushService.running && !this.needsRefresh) {
                this.refreshFeeds();
            }
            this.needsRefresh = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here means the next start can send a request even if the last response
        // never arrived.
        this.requestPending = false;
    }

    @Override
    protected final void requestMoreFeeds(boolean bl2) {
        // bl2 forces a request even while one is pending. Before fetching with code 311 or 312, it
        // posts message 2 with both arguments -130 to the host handler, then marks the list as no
        // longer empty.
        if ((!this.requestPending || bl2) && this.getUserVisibleHint()) {
            this.requestPending = true;
            this.feedActivity = this.loadMoreFeeds();
            if (this.feedActivity == null) return;
            Message message = this.feedActivity.handler.obtainMessage(2, -130, -130);
            this.feedActivity.handler.sendMessage(message);
            if (this.feedActivity.feedType == 1) {
                RequestUtility.fetchFeedsSecondary(this.feedActivity, 0, 311, "");
            } else {
                RequestUtility.fetchWhatsNewSecondary(this.feedActivity, 0, 312, "");
            }
            this.requestPending = true;
            this.feedListEmpty = false;
        }
    }

    @Override
    public final Response2 onCacheModified(HttpRequest2 httpRequest2) {
        // requestPending is cleared for every response, cached or not. Only network responses
        // notify the handler: message 1 with the request code, and 4 on failure or 3 on success.
        Response2 response2 = super.onCacheModified(httpRequest2);
        this.requestPending = false;
        if (!response2.fromCache) {
            this.feedActivity = this.loadMoreFeeds();
            if (this.feedActivity == null) return response2;
            if (response2.failed) {
                Message message = this.feedActivity.handler.obtainMessage(1, httpRequest2.requestCode, 4);
                this.feedActivity.handler.sendMessage(message);
            } else {
                Message message = this.feedActivity.handler.obtainMessage(1, httpRequest2.requestCode, 3);
                this.feedActivity.handler.sendMessage(message);
            }
        }
        return response2;
    }

    @Override
    protected final void reloadFeeds() {
        this.loadFeeds(this.loadMoreFeeds().feedType);
        this.updateFeedList(false);
    }

    @Override
    protected final void refreshFeeds() {
        if (!this.stopRefresh()) {
            this.resetState();
        } else if (this.rootView != null) {
            this.rootView.findViewById(ViewIds.progressLayout).setVisibility(8);
        }
        if (this.loadMoreFeeds() != null) {
            if (Utility.isNetworkConnected2(this.feedActivity)) {
                this.updateFeedList(false);
            } else {
                this.updateFeedList(true);
            }
        }
    }

    @Override
    protected final void onFeedsChanged() {
        if (this.feeds == null || this.feeds.isEmpty()) return;
        int n2 = 0;
        while (n2 < this.feeds.size()) {
            MessageItem messageItem = this.feeds.get(n2);
            if (messageItem.markedNew || this.feedActivity.feedType == 0) {
                String string = messageItem.itemId;
                messageItem.markedNew = false;
                this.listItems.add(string);
                FeedManager.extras.put(string, messageItem);
            }
            ++n2;
        }
        if (this.feedActivity.feedType == 0) {
            this.loading = false;
        }
        this.feedActivity.setTabFeeds(this.listItems, "tab3");
        this.updateFeedList(false);
    }

    @Override
    public final void onQueryChanged(String string) {
        // Adds this fragment's own feedId, not the argument, to listItems, and removes the item
        // with the argument id from the section list.
        this.listItems.add(this.feedId);
        FeedManager.getInstance();
        FeedManager.removeFromListById(string, FeedManager.typeTwoSection);
    }

    @Override
    protected final void onFeedsRefreshed() {
        // Forces a request when the section list is empty, nothing is pending, and the unread
        // count is not zero.
        if (FeedManager.typeTwoSection.isEmpty() && !this.requestPending && ChatDataManager.unreadCount != 0) {
            this.requestMoreFeeds(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean bl2) {
        super.setUserVisibleHint(bl2);
        if (this.feedActivity == null) {
            this.feedActivity = (BaseFeedListActivity) this.getActivity();
        }
        if (this.feedActivity == null) return;
        if (!bl2) return;
        if (!PushService.running) return;
        this.refreshFeeds();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.feedActivity == null) {
            this.feedActivity = (BaseFeedListActivity) this.getActivity();
        }
        if (this.feedActivity == null || this.rootView == null) return;
        if (Utility.isNetworkConnected2(this.feedActivity)) {
            this.updateFeedList(false);
        } else {
            this.updateFeedList(true);
        }
    }

    /**
     * The first non-null getActivity() result is cached, and later calls return that cached
     * activity.
     */
    private BaseFeedListActivity loadMoreFeeds() {
        if (this.feedActivity == null) {
            this.feedActivity = (BaseFeedListActivity) this.getActivity();
        }
        return this.feedActivity;
    }

    @Override
    protected final void releaseViews() {
    }

}
