/*
 * Click handler for a post row's container that asks the hosting activity to open the post at the
 * position captured when the row was bound.
 */
package com.ms.engage.ui;

import android.view.View;

final class ItemClickListener implements View.OnClickListener
{
    final PostFeedAdapter adapter;
    final int position;
    
    ItemClickListener(final PostFeedAdapter adapter, final int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(final View view) {
        this.adapter.postView.activityRef.get().openPostAt(this.position);
    }
}
