/*
 * Reports a click on a group row to owner.itemClickListener, passing a null parent, the clicked
 * view, the stored position and owner.getGroupId(position).
 */
package com.ms.engage.ui;

import android.view.View;

final class GroupItemClickListener2 implements View.OnClickListener {

    final FeedExpandableAdapter owner;
    final int position;

    GroupItemClickListener2(FeedExpandableAdapter owner, int position) {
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
