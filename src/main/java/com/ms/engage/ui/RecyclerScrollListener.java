/*
 * Watches RecyclerView scrolling for the holder whose player is current. When that player view is
 * less than 45 percent visible in the scroll direction, it releases the player, shows the
 * thumbnail again, clears the current URL and posts an adapter refresh. Exceptions are logged
 * rather than thrown.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;

import unnamed.ErrorLogger;

final class RecyclerScrollListener extends RecyclerView.OnScrollListener
{
    final AttachmentAdapter2 host;
    RecyclerScrollListener(AttachmentAdapter2 a) {
        host = a;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        if (dx != 0) {
            super.onScrolled(recyclerView, dx, dy);
        }
        try {
            if (AttachmentAdapter2.currentHolder != null)
            {
                AttachmentAdapter2.currentHolder.playerView.getLocalVisibleRect(host.visibleRect);
                // visible share of the player in percent
                int overlap = 100;
                int width = AttachmentAdapter2.currentHolder.playerView.getWidth();
                int height = AttachmentAdapter2.currentHolder.playerView.getHeight();
                // Horizontal movement is checked before vertical, so a diagonal scroll measures
                // only width. Each width or height check avoids dividing by zero before layout.
                // Example: scrolling right with left edge 300 and width 500 gives 100 - 60 = 40,
                // which releases the player.
                if (dx < 0 && width > 0) {
                    overlap = host.visibleRect.right * 100 / width;
                } else if (dx > 0 && host.visibleRect.left > 0 && width > 0) {
                    overlap = 100 - host.visibleRect.left * 100 / width;
                } else if (dy < 0 && height > 0) {
                    overlap = host.visibleRect.bottom * 100 / height;
                } else if (dy > 0 && height > 0) {
                    overlap = 100 - host.visibleRect.top * 100 / height;
                }
                if (overlap < 45) {
                    host.releasePlayer();
                    host.cueThumbnail();
                    AttachmentAdapter2.currentUrl = "";
                    // Posting runs the refresh after this scroll callback returns, not from inside
                    // it.
                    recyclerView.post(new NotifyAdapterRunnable2(this));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
