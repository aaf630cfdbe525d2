/*
 * On touch, starts the video if a video view and URI exist, no error occurred and it is not
 * already playing. It also clears the view's background and hides the play button.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.videoView != null && activity.videoUri != null && !activity.videoErrored && !activity.videoView.isPlaying()) {
            activity.videoView.setBackgroundResource(0);
            activity.videoView.start();
            activity.playButton.setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }

    PreviewTouchListener(final AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    final AttachmentPreviewActivity activity;
}
