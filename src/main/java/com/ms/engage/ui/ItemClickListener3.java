/*
 * Handles taps on an item's checkbox in SelectableFeedAdapter, keeping at most one announcement
 * selected. Items count as the same when their names are equal, ignoring case.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Announcement;

final class ItemClickListener3 implements View.OnClickListener
{
    final ItemViewHolder4 holder;
    final SelectableFeedAdapter adapter;
    final Announcement item;
    ItemClickListener3(SelectableFeedAdapter selectablefeedadapter, Announcement announcement, ItemViewHolder4 itemviewholder)
    {
        adapter = selectablefeedadapter;
        item = announcement;
        holder = itemviewholder;
    }

    @Override
    public final void onClick(View view)
    {
        // Tapping the selected item again clears the selection and unchecks only this box, with no
        // notify.
        if(adapter.selectedItem != null && adapter.selectedItem.name.equalsIgnoreCase(item.name))
        {
            holder.checkBox.setChecked(false);
            adapter.selectedItem = null;
        } else
        {
            holder.checkBox.setChecked(true);
            adapter.selectedItem = item;
            // The adapter is notified so that the row selected before rebinds unchecked.
            adapter.notifyDataSetChanged();
            return;
        }
    }
}
