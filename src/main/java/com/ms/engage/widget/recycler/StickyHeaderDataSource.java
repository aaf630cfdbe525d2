package com.ms.engage.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;

import java.util.List;

import unnamed.OfficeLocationModelLite;

/**
 * The section headers of the office location list: one section per first letter of the
 * locations' names, "#" for a location without a name. Rows past the locations (the footer) belong
 * to the last section.
 */
public final class StickyHeaderDataSource implements StickyHeaderAdapter {

    private final List<OfficeLocationModelLite> locations;

    public StickyHeaderDataSource(List<OfficeLocationModelLite> locations) {
        this.locations = locations;
    }

    private String sectionOf(int position) {
        if (locations == null || locations.isEmpty())
            return "#";
        OfficeLocationModelLite location = locations.get(Math.min(position, locations.size() - 1));
        if (location == null || location.name == null || location.name.trim().length() == 0)
            return "#";
        return location.name.trim().substring(0, 1).toUpperCase();
    }

    @Override
    public long getItemId(int position) {
        return sectionOf(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.sectionHeaderLayout, parent, false);
        return new SectionHeaderViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SectionHeaderViewHolder) holder).textView.setText(sectionOf(position));
    }
}
