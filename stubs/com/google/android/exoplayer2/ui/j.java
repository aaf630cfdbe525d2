// Stand-in for the media player library's controller visibility listener (ExoPlayer 2's
// PlaybackControlView.VisibilityListener under its obfuscated name
// com.google.android.exoplayer2.ui.j; not served): d_ receives the controller's new visibility.
package com.google.android.exoplayer2.ui;

public interface j {
    void d_(int visibility);
}
