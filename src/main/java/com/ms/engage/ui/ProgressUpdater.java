/*
 * While the player is playing, refreshes the elapsed-time label and the seek bar, then reposts
 * itself on the UI handler every 100 ms. Once playback stops, the next run skips the repost and
 * the chain ends.
 */
package com.ms.engage.ui;

import java.util.concurrent.TimeUnit;

final class ProgressUpdater implements Runnable {
    @Override
    public final void run() {
        if(activity.mediaPlayer!=null && activity.mediaPlayer.isPlaying())
        {
            int currentPosition = activity.mediaPlayer.getCurrentPosition();
            // Minutes and seconds come from whole seconds: 75300 ms gives 75 s, shown as "01:15".
            activity.audioTimeView.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition) / 60,
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition) % 60));
            activity.seekBar.setProgress(currentPosition);
            activity.uiHandler.postDelayed(this, 100);
        }
    }

    ProgressUpdater(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    final AttachmentPreviewActivity activity;
}
