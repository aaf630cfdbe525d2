/*
 * Restarts playback of the shared current URL in the current holder's player view, passing true,
 * and does nothing when no holder is current.
 */
package com.ms.engage.ui;

final class PreviewRefreshRunnable implements Runnable
{
    final AttachmentAdapter2 host;
    PreviewRefreshRunnable(AttachmentAdapter2 thisObj) {
        super();
        host = thisObj;
    }

    @Override
    public final void run()
    {
        if (AttachmentAdapter2.currentHolder != null) {
            host.startPlayback(AttachmentAdapter2.currentHolder.playerView, AttachmentAdapter2.currentUrl, true);
        }
    }
}
