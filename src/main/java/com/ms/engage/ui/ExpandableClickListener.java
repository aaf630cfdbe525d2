/*
 * Handles a click on either a group row or a child row of FeedExpandableAdapter, choosing between
 * them by the isGroup flag fixed at construction.
 */
package com.ms.engage.ui;

import android.view.View;

final class ExpandableClickListener implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final int groupPosition;
    final int childPosition;
    final boolean isGroup;

    ExpandableClickListener(FeedExpandableAdapter owner, boolean isGroup, int groupPosition, int childPosition) {
        this.owner = owner;
        this.isGroup = isGroup;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(View v) {
        // Group rows go to owner.itemClickListener with a null parent, the clicked view, the
        // stored group position and the id that owner.getGroupId returns for it; child rows go to
        // childClickListener.
        if(isGroup) {
            owner.itemClickListener.onItemClick(null,
                    v,
                    groupPosition,
                    owner.getGroupId(groupPosition));
        } else {
            owner.childClickListener.onChildClick(null,
                    v,
                    childPosition,
                    groupPosition,
                    groupPosition);
        }
    }

}
