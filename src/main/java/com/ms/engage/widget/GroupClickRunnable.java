/*
 * Performs a click on the pinned header's group. An attached group-click listener gets the first
 * chance to handle it. If it doesn't, the group is collapsed or expanded based on the wrapper's
 * recorded state, and then selected.
 */
package com.ms.engage.widget;

final class GroupClickRunnable implements Runnable {
    final PinnedHeaderExpandableListView listView;

    GroupClickRunnable(PinnedHeaderExpandableListView pinnedHeaderExpandableListView) {
        super();
        listView = pinnedHeaderExpandableListView;
    }

    @Override
    public final void run() {
        boolean handled = false;
        if (listView.groupClickListener != null)
            handled = listView.groupClickListener.onGroupClick(listView, listView.headerView, listView.headerGroupPosition,
                    listView.adapterWrapper.getGroupId(listView.headerGroupPosition));
        if (!handled) {
            if (listView.adapterWrapper.isGroupExpanded(listView.headerGroupPosition))
                listView.collapseGroup(listView.headerGroupPosition);
            else
                listView.expandGroup(listView.headerGroupPosition);
            listView.setSelectedGroup(listView.headerGroupPosition);
        }
    }
}
