package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

/**
 * Header row holder. iconView comes from the sectionIndicator id, the same id the section row
 * layout uses for its colour bar.
 */
final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

    final ToDoMixedAdapter owner;
    TextView titleView;
    ImageView iconView;

    public SectionHeaderViewHolder(ToDoMixedAdapter adapter, View itemView) {
        super(itemView);
        this.owner = adapter;
        this.titleView = (TextView) itemView.findViewById(ViewIds2.titleText);
        this.iconView = (ImageView) itemView.findViewById(ViewIds2.sectionIndicator);
    }
}
