/*
 * Wraps an ExpandableListAdapter and forwards each adapter call to it, adding its own record of
 * which groups are expanded. That record is updated from getGroupView's expanded flag and from
 * onGroupExpanded and onGroupCollapsed, and isGroupExpanded reads it. getGroupView also shows
 * again a recycled view marked hidden before the wrapped adapter reuses it. Observer registration
 * is forwarded as well, so change notifications come straight from the wrapped adapter.
 */
package com.ms.engage.widget;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import com.ms.engage.ViewTagIds;

public final class ExpandableAdapterWrapper extends BaseExpandableListAdapter {
    private final ExpandableListAdapter adapter;

    /**
     * Expand state keyed by group position. A position that was never recorded reads as collapsed.
     */
    private final SparseBooleanArray expandedGroups = new SparseBooleanArray();

    public ExpandableAdapterWrapper(ExpandableListAdapter expandableListAdapter) {
        adapter = expandableListAdapter;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public final int getGroupCount() {
        return adapter.getGroupCount();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return adapter.getChildrenCount(groupPosition);
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return adapter.getGroup(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return adapter.getChild(groupPosition, childPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return adapter.getGroupId(groupPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return adapter.getChildId(groupPosition, childPosition);
    }

    @Override
    public final boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public final View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {
        // A recycled view tagged HEADER_HIDDEN as true is made visible, and the tag is cleared on
        // any recycled view, so a view hidden under that tag is shown again when reused.
        if (convertView != null) {
            Object tag = convertView.getTag(ViewTagIds.HEADER_HIDDEN);
            if (tag instanceof Boolean) {
                if ((Boolean) tag) {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
            convertView.setTag(ViewTagIds.HEADER_HIDDEN, null);
        }
        // The expanded flag the list passes in is recorded, so the record matches whatever the
        // list last drew.
        expandedGroups.put(groupPosition, expanded);
        return adapter.getGroupView(groupPosition, expanded, convertView, parent);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                   ViewGroup parent) {
        return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return adapter.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public final boolean isEmpty() {
        return adapter.isEmpty();
    }

    /**
     * The state is recorded before the wrapped adapter is notified, so isGroupExpanded is already
     * correct during that callback.
     */
    @Override
    public final void onGroupExpanded(int groupPosition) {
        expandedGroups.put(groupPosition, true);
        adapter.onGroupExpanded(groupPosition);
    }


    @Override
    public final void onGroupCollapsed(int groupPosition) {
        expandedGroups.put(groupPosition, false);
        adapter.onGroupCollapsed(groupPosition);
    }

    @Override
    public final long getCombinedGroupId(long groupId) {
        return adapter.getCombinedGroupId(groupId);
    }

    @Override
    public final long getCombinedChildId(long groupId, long childId) {
        return adapter.getCombinedChildId(groupId, childId);
    }

    /**
     * Reads the recorded state. A position never seen returns false.
     */
    public final boolean isGroupExpanded(int position) {
        Boolean result = expandedGroups.get(position);

        if (result != null)
            return result.booleanValue();
        return false;
    }
}
