package com.ms.engage.ui;

import android.view.View;

/**
 * Tap on the value view of a top-level entry in DiscussionAdapter: passed on to the screen's item click listener with the
 * row position; the screen tells the controls apart by the view id, and the view's tag holds the entry.
 */
final class ValueViewClickListener implements View.OnClickListener {
    final DiscussionAdapter adapter;
    final int position;

    ValueViewClickListener(DiscussionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(null, v, position, v.getId());
        }
    }
}
