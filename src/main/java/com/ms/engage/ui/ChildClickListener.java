/*
 * Routes a click on a child row to the FeedExpandableAdapter's childClickListener, using the group
 * and child positions fixed when this listener was built.
 */
package com.ms.engage.ui;

import android.view.View;

final class ChildClickListener implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final int groupPosition;
    final int childPosition;

    ChildClickListener(FeedExpandableAdapter owner, int groupPosition, int childPosition) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(View v) {
        // The parent argument is null, so the handler cannot use it, and childPosition fills both
        // the fourth and fifth arguments.
        owner.childClickListener.onChildClick(null,
                v,
                groupPosition,
                childPosition,
                childPosition);
    }

}
