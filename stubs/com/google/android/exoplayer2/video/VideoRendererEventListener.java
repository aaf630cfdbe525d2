// Stand-in for ExoPlayer 2's VideoRendererEventListener (not served): renderers report to it; no
// media is rendered here, so it declares no callbacks.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
