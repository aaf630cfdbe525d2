/*
 * Caches the title, count and icon views of one reaction group header, along with the adapter that
 * created it.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class GroupViewHolder2 {
    final ReactionListAdapter owner;
    TextView titleView;
    TextView countView;
    ImageView iconView;
    public GroupViewHolder2(ReactionListAdapter owner) {
        this.owner = owner;
    }

}
