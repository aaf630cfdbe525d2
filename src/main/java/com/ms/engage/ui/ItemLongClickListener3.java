package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;

/**
 * Long press on a FeedAdapter row: the host screen selects the feed at the position. Returning false
 * leaves the long click unconsumed, so the row's context menu still opens.
 */
final class ItemLongClickListener3 implements View.OnLongClickListener {
    final FeedAdapter adapter;
    final int position;

    ItemLongClickListener3(FeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        Activity host = adapter.activity.get();
        if (host instanceof ProjectWallScreen) {
            FeedListFragment2 fragment = ((ProjectWallScreen) host).getCurrentFragment();
            if (fragment != null) {
                fragment.onItemLongClick(v, position);
            }
        } else if (host instanceof ColleagueProfileView) {
            ((ColleagueProfileView) host).forwardFeedLongClick(v, position);
        }
        return false;
    }
}
