/*
 * Completion listener that releases each media player once its playback finishes.
 */
package com.ms.engage.utils;

import android.media.MediaPlayer;

final class MediaReleaseListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
