/*
 * Holds the views of one selectable announcement row. SelectableFeedAdapter.onBindViewHolder sets
 * the title, checkbox state, badge visibility and info-button listener on every bind, so this
 * holder itself keeps no item state.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ItemViewHolder4 extends RecyclerView.ViewHolder
{
    CheckBox checkBox;
    final SelectableFeedAdapter adapter;
    View infoButton;
    TextView titleView;
    View badgeView;

    public ItemViewHolder4(SelectableFeedAdapter selectablefeedadapter, View view)
    {
        super(view);
        adapter = selectablefeedadapter;
        checkBox = (CheckBox)view.findViewById(ViewIds2.checkBox);
        titleView = (TextView)view.findViewById(ViewIds2.titleText);
        infoButton = view.findViewById(ViewIds2.infoButton);
        badgeView = view.findViewById(ViewIds2.badge);
    }
}
