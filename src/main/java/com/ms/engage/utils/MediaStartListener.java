/*
 * Starts playback as soon as a media player reports it is prepared.
 */
package com.ms.engage.utils;

import android.media.MediaPlayer;

final class MediaStartListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
