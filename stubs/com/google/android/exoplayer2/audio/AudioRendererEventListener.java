// Stand-in for ExoPlayer 2's AudioRendererEventListener (not served): renderers report to it; no
// media is rendered here, so it declares no callbacks.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
