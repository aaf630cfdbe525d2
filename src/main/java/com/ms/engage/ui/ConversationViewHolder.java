/*
 * RecyclerView holder that looks up a conversation row's child views once, when the row is
 * created, so binding code can reach them through fields without searching the layout again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

public final class ConversationViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subtitleView;
    TextView timeView;
    TextView dateView;
    SimpleDraweeView avatarView;
    TextView nameView;
    ImageView iconView;
    ImageView badgeView;
    ImageView statusView;
    ImageView markerView;
    View containerView;
    ImageView arrowView;
    TextView countView;
    /**
     * thumbView is public and not looked up in the constructor. It stays null until other code
     * assigns it.
     */
    public ImageView thumbView;

    public ConversationViewHolder(View itemView) {
        // findViewById returns null for any id the item layout lacks, which leaves that field
        // null, so binding code must allow for it with such layouts.
        super(itemView);
        titleView = (TextView) itemView.findViewById(ViewIds2.itemTitle);
        subtitleView = (TextView) itemView.findViewById(ViewIds2.itemSubtitle);
        timeView = (TextView) itemView.findViewById(ViewIds2.itemTime);
        dateView = (TextView) itemView.findViewById(ViewIds2.itemDate);
        avatarView = (SimpleDraweeView) itemView.findViewById(ViewIds2.itemAvatar);
        nameView = (TextView) itemView.findViewById(ViewIds2.itemName);
        iconView = (ImageView) itemView.findViewById(ViewIds2.itemIcon);
        badgeView = (ImageView) itemView.findViewById(ViewIds2.itemBadge);
        statusView = (ImageView) itemView.findViewById(ViewIds2.itemStatus);
        markerView = (ImageView) itemView.findViewById(ViewIds2.itemMarker);
        // containerView is kept as a plain View, since only View methods are needed on the
        // chat_item container.
        containerView = itemView.findViewById(ViewIds2.chat_item);
        arrowView = (ImageView) itemView.findViewById(ViewIds2.itemArrow);
        countView = (TextView) itemView.findViewById(ViewIds2.itemCount);
    }
}
