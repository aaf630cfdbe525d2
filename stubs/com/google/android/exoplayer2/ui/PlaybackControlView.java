// Stand-in for ExoPlayer 2's PlaybackControlView (not served): its VisibilityListener;
// onVisibilityChange receives the controller's new visibility.
package com.google.android.exoplayer2.ui;

public class PlaybackControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
