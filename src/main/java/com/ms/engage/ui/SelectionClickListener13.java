/*
 * Toggles one post's checked state in PostFeedAdapter's selection, keyed by the post's name, then
 * passes the click on to the PostView.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.Announcement;

final class SelectionClickListener13 implements View.OnClickListener
{
    final PostFeedAdapter adapter;
    final Announcement item;
    final PostViewHolder holder;
    
    SelectionClickListener13(final PostFeedAdapter adapter, final Announcement item, final PostViewHolder holder) {
        super();
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(final View view) {
        // The map, not the checkbox, decides the new state, and the box is set to match; posts
        // that share a name share one entry.
        if (this.adapter.selectedItems.containsKey(this.item.name)) {
            this.holder.checkBox.setChecked(false);
            this.adapter.selectedItems.remove(this.item.name);
        }
        else {
            this.holder.checkBox.setChecked(true);
            this.adapter.selectedItems.put(this.item.name, this.item);
        }
        this.adapter.postView.onClick(view);
    }
}
