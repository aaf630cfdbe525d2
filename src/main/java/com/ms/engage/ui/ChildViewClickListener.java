/*
 * Reports a click on a child row to the adapter's childClickListener, but hands it a freshly built
 * child view rather than the view that was clicked.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;

final class ChildViewClickListener implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final int groupPosition;
    final int childPosition;
    final View childView;
    final ViewGroup parentView;

    ChildViewClickListener(FeedExpandableAdapter owner, int groupPosition, int childPosition, View childView, ViewGroup parentView) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.childView = childView;
        this.parentView = parentView;
    }

    @Override
    public final void onClick(View v) {
        // The view passed on comes from owner.getChildView with the stored positions, false, and
        // the saved child and parent views; the clicked view v is ignored, and childPosition also
        // fills the last argument.
        owner.childClickListener.onChildClick(null,
                owner.getChildView(groupPosition, childPosition, false, childView, parentView),
                groupPosition,
                childPosition,
                childPosition);
    }

}
