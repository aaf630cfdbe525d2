package com.ms.engage.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list of sections, each a header row followed by the rows of its own adapter. Rows can be
 * checked: checkedItems holds, for each section's group, the positions of its checked rows.
 * Subclasses draw the header rows (getSectionHeaderView); by default a header is drawn as an item
 * row with the section's title (getItemView).
 */
public class CheckedListAdapter extends BaseAdapter {

    /** The checked row positions of each group, by group index. */
    public static ArrayList<ArrayList<Integer>> checkedItems = new ArrayList<>();

    private static final int TYPE_HEADER = 0;

    protected final ArrayList<SectionEntry> sections = new ArrayList<>();

    /** The list the rows are drawn for; plain rows are made in its context. */
    private ViewGroup listView;

    private final DataSetObserver sectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Adds a section with its header title and rows; its checked rows are kept under this group
     * index.
     */
    public void addSection(String title, Adapter adapter, int groupIndex) {
        sections.add(new SectionEntry(title, adapter));
        adapter.registerDataSetObserver(sectionObserver);
        while (checkedItems.size() <= groupIndex) {
            checkedItems.add(new ArrayList<Integer>());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (SectionEntry section : sections) {
            count += section.getAdapter().getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (SectionEntry section : sections) {
            int size = section.getAdapter().getCount() + 1;
            if (position == 0) {
                return section;
            }
            if (position < size) {
                return section.getAdapter().getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (SectionEntry section : sections) {
            count += section.getAdapter().getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = TYPE_HEADER + 1;
        for (SectionEntry section : sections) {
            int size = section.getAdapter().getCount() + 1;
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position < size) {
                return typeOffset + section.getAdapter().getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += section.getAdapter().getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /** Header rows are not selectable. */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        listView = parent;
        int sectionIndex = 0;
        for (SectionEntry section : sections) {
            int size = section.getAdapter().getCount() + 1;
            if (position == 0) {
                return getSectionHeaderView(section.getTitle(), sectionIndex, convertView, section.getAdapter().getCount());
            }
            if (position < size) {
                return section.getAdapter().getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionIndex++;
        }
        return null;
    }

    /** The header row of the section at this index; count is its number of rows. */
    protected View getSectionHeaderView(String text, int position, View convertView, Integer count) {
        return getItemView(text, position, convertView, count);
    }

    /** A row showing this text; by default a plain text row. */
    protected View getItemView(String value, int position, View convertView, Integer count) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(listView.getContext());
        row.setText(value);
        return row;
    }
}
