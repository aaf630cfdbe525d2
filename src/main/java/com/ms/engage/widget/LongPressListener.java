/*
 * On a long press, builds context-menu info for the pinned header's group and shows the list's
 * context menu.
 */
package com.ms.engage.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    final PinnedHeaderExpandableListView listView;

    LongPressListener(PinnedHeaderExpandableListView pinnedHeaderExpandableListView) {
        super();
        listView = pinnedHeaderExpandableListView;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // Does nothing when there is no header, or when the header handles long clicks itself.
        if ((listView.headerView == null) || (listView.headerView.isLongClickable())) return;

        // create and populate a context menu info object for the context menu displayed by long-clicking the header
        final ExpandableListView.ExpandableListContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(listView.headerView,
                ExpandableListView.getPackedPositionForGroup(listView.headerGroupPosition),
                listView.adapterWrapper.getGroupId(listView.headerGroupPosition));
        // The info is written into AbsListView's private mContextMenuInfo field by reflection, so
        // the context menu that follows receives the header's group.
        ReflectionUtils.setField(AbsListView.class, "mContextMenuInfo", listView, info);
        listView.showContextMenu();
    }
}
