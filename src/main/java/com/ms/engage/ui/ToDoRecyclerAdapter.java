package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.ContactInfo;
import unnamed.ItemRegistry;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;

/**
 * To-Do recycler view Adapter class
 */

final class ToDoRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * This is a separate list filled from ItemRegistry.menus, so later changes to menus appear
     * only after loadItems runs again.
     */
    ArrayList<ContactInfo> items = new ArrayList<>();
    final ToDoListActivity activity;

    public ToDoRecyclerAdapter(ToDoListActivity activity) {
        this.activity = activity;
        loadItems();
    }

    /**
     * Add the registry's menu entries to the arraylist (UI)
     */
    public final void loadItems() {
        // Clears first, so a repeated call replaces the previous entries.
        items.clear();
        items.addAll(ItemRegistry.menus);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ToDoRecyclerViewHolder) holder, position);
    }

    private void bindHolder(ToDoRecyclerViewHolder holder, int position) {
        final ContactInfo item = items.get(position);
        holder.textView.setText(item.label);
        holder.textView.setTag(item);
        // item.id must be non-null. The else branch clears the mark because a recycled holder
        // keeps the previous row's drawable.
        if (activity.sectionType == 1 && ItemRegistry.filter != null && item.id.equals(ItemRegistry.filter)) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.checkMark, 0);
        } else {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    private ToDoRecyclerViewHolder createHolder(ViewGroup parent) {
        // Rows are inflated from the activity held in activityRef.
        final View view = LayoutInflater.from(activity.activityRef.get()).inflate(ResourceIds.menuItemLayout, parent, false);
        return new ToDoRecyclerViewHolder(this, view);
    }
}
