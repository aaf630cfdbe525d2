/*
 * Reports a click on a group row to owner.itemClickListener, but passes a group view rebuilt by
 * the adapter instead of the clicked view.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;

final class GroupViewClickListener implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final int position;
    final View view;
    final ViewGroup parent;

    GroupViewClickListener(FeedExpandableAdapter owner, int position, View view, ViewGroup parent) {
        this.owner = owner;
        this.position = position;
        this.view = view;
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // getGroupView is called again with the stored position, false, and the saved view and
        // parent, and its result is what the handler sees; v is not used.
        owner.itemClickListener.onItemClick(null,
                owner.getGroupView(position, false, view, parent),
                position,
                owner.getGroupId(position));
    }

}
