package com.ms.engage.ui;

import android.support.v4.widget.NestedScrollView;

final class NestedScrollListener implements NestedScrollView.OnScrollChangeListener
{
    final AttachmentAdapter2 host;
    NestedScrollListener(AttachmentAdapter2 adapter) {
        host = adapter;
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        // A positive dy means the content moved up as the user scrolled down.
        int dy = scrollY - oldScrollY;
        if (AttachmentAdapter2.currentHolder != null)
        {
            // The height check keeps the percentage division from dividing by zero before layout.
            if (AttachmentAdapter2.currentHolder.playerView.getHeight() > 0) {
                AttachmentAdapter2.currentHolder.playerView.getLocalVisibleRect(host.visibleRect);
                // visible share of the player in percent
                int overlap = 100;
                int height = AttachmentAdapter2.currentHolder.playerView.getHeight();
                // With dy equal to 0, overlap stays 100 and the player is kept. Example: top 600
                // with height 1000 while scrolling down gives 40, which releases it.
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
                    v.post(new NestedNotifyRunnable(this));
                }
            }
        }
    }
}
