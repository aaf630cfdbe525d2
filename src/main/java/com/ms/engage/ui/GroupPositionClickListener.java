/*
 * Forwards a click to the adapter's itemClickListener for the group position captured at
 * construction, with the group id that owner.getGroupId returns.
 */
package com.ms.engage.ui;

import android.view.View;

final class GroupPositionClickListener implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final int position;

    GroupPositionClickListener(FeedExpandableAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.itemClickListener.onItemClick(null,
                v,
                position,
                owner.getGroupId(position));
    }

}
