/*
 * Shows the pinned header as pressed: prepares it, then marks the list and, if present, the header
 * view as pressed.
 */
package com.ms.engage.widget;

final class PressRunnable implements Runnable {
    final PinnedHeaderExpandableListView listView;

    PressRunnable(PinnedHeaderExpandableListView pinnedHeaderExpandableListView) {
        super();
        listView = pinnedHeaderExpandableListView;
    }

    @Override
    public final void run() {
        listView.preparePressedHeader();
        listView.setPressed(true);
        if (listView.headerView != null) listView.headerView.setPressed(true);
    }
}
