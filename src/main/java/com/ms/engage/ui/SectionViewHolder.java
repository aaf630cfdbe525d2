package com.ms.engage.ui;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.recycler.SelectableViewHolder;

final class SectionViewHolder extends RecyclerView.ViewHolder implements SelectableViewHolder {

    public final int layoutId = ResourceIds.sectionRowLayout;
    final ToDoSectionAdapter adapter;
    TextView titleView;
    View colorBar;
    View rowView;
    View actionView;
    ImageView iconView;
    TextView statusView;

    public SectionViewHolder(ToDoSectionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = (TextView) itemView.findViewById(ViewIds2.titleText);
        this.colorBar = itemView.findViewById(ViewIds2.sectionIndicator);
        this.rowView = itemView.findViewById(ViewIds2.rowContainer);
        this.actionView = itemView.findViewById(ViewIds2.actionContainer);
        this.iconView = (ImageView) itemView.findViewById(ViewIds2.iconImage);
        this.statusView = (TextView) itemView.findViewById(ViewIds2.statusText);
    }

    /**
     * Turns the title and icon to the highlight colour and makes the icon visible; SRC_IN tints
     * only the icon's drawn pixels, keeping its shape.
     */
    @Override
    public void activate() {
        this.titleView.setTextColor(this.adapter.context.getResources().getColor(ColorIds.highlightColor));
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setColorFilter(this.adapter.context.getResources().getColor(ColorIds.highlightColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Restores the default colours but does not hide the icon, so an icon made visible by activate
     * stays visible afterwards.
     */
    @Override
    public void deactivate() {
        this.titleView.setTextColor(this.adapter.context.getResources().getColor(ColorIds.defaultTextColor));
        this.iconView.setColorFilter(this.adapter.context.getResources().getColor(ColorIds.defaultTextColor), PorterDuff.Mode.SRC_IN);
    }
}
