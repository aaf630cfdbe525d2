/*
 * Clears the pressed state on the list and on the header view if present, then invalidates the
 * list so it redraws.
 */
package com.ms.engage.widget;

final class ReleaseRunnable implements Runnable {
    final PinnedHeaderExpandableListView listView;

    ReleaseRunnable(PinnedHeaderExpandableListView pinnedHeaderExpandableListView) {
        super();
        listView = pinnedHeaderExpandableListView;
    }

    @Override
    public final void run() {
        listView.setPressed(false);
        if (listView.headerView != null) listView.headerView.setPressed(false);
        listView.invalidate();
    }
}
