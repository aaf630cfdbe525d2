// Stand-in for ExoPlayer 2's AnalyticsListener (not served); no playback is analysed here, so it
// declares no callbacks.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
}
