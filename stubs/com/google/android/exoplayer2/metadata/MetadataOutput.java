// Stand-in for ExoPlayer 2's MetadataOutput (not served): renderers report to it; no media is
// rendered here, so it declares no callbacks.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
