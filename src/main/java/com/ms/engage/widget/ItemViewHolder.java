/*
 * Holds a row's title and icon views and wires the sheet's item click listener to the title when
 * the holder is created, so that listener must be set before rows are built.
 */
package com.ms.engage.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    final ItemAdapter adapter;

    TextView title;
    TextAwesome icon;

    public ItemViewHolder(ItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        title = (TextView) itemView.findViewById(R.id.tvItemTitle);
        icon = (TextAwesome) itemView.findViewById(R.id.tvItemIcon);
        title.setOnClickListener(adapter.sheet.itemClickListener);
    }
}
