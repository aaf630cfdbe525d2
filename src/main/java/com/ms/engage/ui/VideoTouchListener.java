package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the playing video of AttachmentPreviewActivity shows its media controller. The touch is
 * not consumed.
 */
final class VideoTouchListener implements View.OnTouchListener {
    final AttachmentPreviewActivity activity;

    VideoTouchListener(AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.mediaController != null
                && !activity.videoErrored && activity.videoView.isPlaying()) {
            activity.mediaController.show();
        }
        return false;
    }
}
