/*
 * Forwards both scroll callbacks to the list's own scroll listener, if one is set. On scroll it
 * then updates the pinned header layout for the first visible item.
 */
package com.ms.engage.widget;

import android.widget.AbsListView;

final class PinnedHeaderScrollListener implements AbsListView.OnScrollListener {
    final PinnedHeaderExpandableListView listView;

    PinnedHeaderScrollListener(PinnedHeaderExpandableListView pinnedHeaderExpandableListView) {
        super();
        listView = pinnedHeaderExpandableListView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listView.onScrollListener != null)
            listView.onScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.onScrollListener != null)
            listView.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // The header update is skipped when pinning is off, when there is no adapter wrapper or no
        // groups, or when no items are visible.
        if ((!listView.pinHeaders) || (listView.adapterWrapper == null) || (listView.adapterWrapper.getGroupCount() <= 0))
            return;

        if (visibleItemCount <= 0) return;

        listView.ensurePinnedHeaderLayout(firstVisibleItem);
    }
}
