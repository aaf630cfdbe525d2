// Stand-in for the media player library's track selector (DefaultTrackSelector, renamed
// `unnamed.VideoTrackSelector` by the first commit; not served).
package unnamed;

public final class VideoTrackSelector extends DefaultTrackSelector {
    public VideoTrackSelector(AdaptiveSelectionFactory adaptiveTrackSelectionFactory) {
        super(adaptiveTrackSelectionFactory);
    }
}
