package com.ms.engage.ui;

import android.view.View;

/**
 * Forwards a tile's action-button click to the adapter's item callback.
 */
final class MediaItemClickListener implements View.OnClickListener {
    final MediaGridAdapter adapter;
    final int position;

    /**
     * Constructor sets the adapter and the position to pass to callback.
     * @param a the parent adapter
     * @param position position in the adapter
     */
    MediaItemClickListener(MediaGridAdapter a, int position) {
        adapter = a;
        this.position = position;
    }

    /**
     * {@inheritDoc}
     * Forwards click to parent adapter's item click callback.
     */
    @Override
    public final void onClick(View v) {
        // The parent argument is null and the ID equals the position. The adapter's callback must
        // be non-null.
        adapter.itemClickCallback.onItemClick(null, v, position, adapter.getItemId(position));
    }
}
