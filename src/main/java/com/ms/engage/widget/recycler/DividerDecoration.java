package com.ms.engage.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;

import java.util.Vector;

import unnamed.PageItem;

/**
 * Section headers of a list of teams and projects: one per first letter of their names, "#" for
 * names that do not start with a letter.
 */
public final class DividerDecoration implements StickyHeaderAdapter {

    private final Vector<PageItem> items;

    public DividerDecoration(Vector<PageItem> items) {
        this.items = items;
    }

    /** The section letter of the item at this position. */
    String getSection(int position) {
        if (position >= items.size() && !items.isEmpty()) {
            position = items.size() - 1;
        }
        PageItem item = position < items.size() ? items.get(position) : null;
        if (item == null || item.name == null || item.name.length() == 0 || !Character.isLetter(item.name.charAt(0))) {
            return "#";
        }
        return item.name.substring(0, 1).toUpperCase();
    }

    @Override
    public long getItemId(int position) {
        return getSection(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SectionHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.sectionHeaderLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SectionHeaderViewHolder) holder).textView.setText(getSection(position));
    }
}
