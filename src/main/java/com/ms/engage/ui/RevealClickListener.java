/*
 * On click, shows the holder's divider and asks the adapter's selectionListener to load more
 * items.
 */
package com.ms.engage.ui;

import android.view.View;

final class RevealClickListener implements View.OnClickListener {

    final FeedListAdapter2 owner;
    final PlaceholderViewHolder holder;

    RevealClickListener(FeedListAdapter2 owner, PlaceholderViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.divider.setVisibility(View.VISIBLE);

        // With no selectionListener nothing loads, but the divider still becomes visible.
        if(owner.selectionListener != null) owner.selectionListener.onLoadMore();
    }

}
