// Stand-in for the media player library's track selection array (ExoPlayer 2's TrackSelectionArray, renamed `unnamed.TrackSelections` by the
// first commit; not served): the tracks selected per renderer.
package unnamed;

public final class TrackSelections {
    public final int length;

    TrackSelections(int length) {
        this.length = length;
    }
}
