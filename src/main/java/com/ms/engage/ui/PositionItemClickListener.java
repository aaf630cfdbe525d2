/*
 * Sends each click to the adapter's itemClickListener with the clicked view, the position given at
 * construction and owner.getGroupId for that position.
 */
package com.ms.engage.ui;

import android.view.View;

final class PositionItemClickListener implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final int position;

    PositionItemClickListener(FeedExpandableAdapter owner, int position) {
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
