// Stand-in for the media player library's adaptive track selection factory (ExoPlayer 2's AdaptiveTrackSelection.Factory, renamed `unnamed.AdaptiveSelectionFactory` by the
// first commit; not served).
package unnamed;

public final class AdaptiveSelectionFactory {
    private final EmptyHolderFactory bandwidthMeter;

    public AdaptiveSelectionFactory(EmptyHolderFactory bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }
}
