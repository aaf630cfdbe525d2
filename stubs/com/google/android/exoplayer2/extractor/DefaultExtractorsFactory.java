// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (not served): what a progressive source is
// made with.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
