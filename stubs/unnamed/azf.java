// Stand-in for the media player library's mapped track info (ExoPlayer 2's MappingTrackSelector.MappedTrackInfo under its obfuscated name, renamed `unnamed.azf` by the
// first commit; not served): e is
// the renderer count, a(i) the track groups mapped to renderer i, and b(type) how well the
// renderers of a track type support their tracks (0 none, 1 unsupported tracks, 2 supported).
package unnamed;

public final class azf {
    public final int e;
    private final int[] rendererTrackTypes;
    private final TrackGroups[] trackGroups;
    private final int[] rendererSupport;

    azf(int[] rendererTrackTypes, TrackGroups[] trackGroups, int[] rendererSupport) {
        this.e = rendererTrackTypes.length;
        this.rendererTrackTypes = rendererTrackTypes;
        this.trackGroups = trackGroups;
        this.rendererSupport = rendererSupport;
    }

    public TrackGroups a(int rendererIndex) {
        return trackGroups[rendererIndex];
    }

    public int b(int trackType) {
        int best = 0;
        for (int i = 0; i < e; i++) {
            if (rendererTrackTypes[i] == trackType) best = Math.max(best, rendererSupport[i]);
        }
        return best;
    }
}
