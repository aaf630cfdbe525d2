// Stand-in for ExoPlayer 2's PlaybackParameters (not served): speed and pitch.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    final float speed;
    final float pitch;

    PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
