// Stand-in for ExoPlayer 2's MappingTrackSelector (not served): getCurrentMappedTrackInfo() is the
// mapped track info of the current selection, null until a source's tracks are known (never here,
// as nothing is parsed). In MappedTrackInfo, length is the renderer count, getTrackGroups(i) the
// track groups mapped to renderer i, and getTrackTypeRendererSupport(type) how well the renderers
// of a track type support their tracks (0 none, 1 unsupported tracks, 2 supported).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public static final class MappedTrackInfo {
        public final int length;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] trackGroups;
        private final int[] rendererSupport;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] trackGroups, int[] rendererSupport) {
            this.length = rendererTrackTypes.length;
            this.rendererTrackTypes = rendererTrackTypes;
            this.trackGroups = trackGroups;
            this.rendererSupport = rendererSupport;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTrackTypeRendererSupport(int trackType) {
            int best = 0;
            for (int i = 0; i < length; i++) {
                if (rendererTrackTypes[i] == trackType) best = Math.max(best, rendererSupport[i]);
            }
            return best;
        }
    }
}
