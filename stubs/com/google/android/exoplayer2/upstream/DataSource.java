// Stand-in for ExoPlayer 2's DataSource (not served): its Factory, which the media sources keep;
// nothing is fetched or decoded.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
