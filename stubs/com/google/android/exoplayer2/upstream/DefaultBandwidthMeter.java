// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (not served): the listener that data sources
// and track selection share.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
