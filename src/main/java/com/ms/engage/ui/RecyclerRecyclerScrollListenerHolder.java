package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of AttachmentAdapter2's recycler list, the counterpart of NestedScrollListener:
 * once less than 45 percent of the playing inline video is visible, the player is released, the
 * thumbnail shows again and the rows are rebound after the scroll callback.
 */
final class RecyclerRecyclerScrollListenerHolder extends RecyclerView.OnScrollListener {
    final AttachmentAdapter2 host;

    RecyclerRecyclerScrollListenerHolder(AttachmentAdapter2 adapter) {
        host = adapter;
    }

    @Override
    public final void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (AttachmentAdapter2.currentHolder != null && AttachmentAdapter2.currentHolder.playerView.getHeight() > 0) {
            AttachmentAdapter2.currentHolder.playerView.getLocalVisibleRect(host.visibleRect);
            // visible share of the player in percent
            int overlap = 100;
            int height = AttachmentAdapter2.currentHolder.playerView.getHeight();
            if (dy < 0) {
                overlap = host.visibleRect.bottom * 100 / height;
            } else if (dy > 0) {
                overlap = 100 - host.visibleRect.top * 100 / height;
            }
            if (overlap < 45) {
                host.releasePlayer();
                host.cueThumbnail();
                AttachmentAdapter2.currentUrl = "";
                // Posted so the rebind runs after this scroll callback returns.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        host.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
