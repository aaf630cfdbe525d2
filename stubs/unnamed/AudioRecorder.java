// Stand-in for the media player library's track selector (DefaultTrackSelector, renamed
// `unnamed.AudioRecorder` by the first commit; not served).
package unnamed;

public final class AudioRecorder extends DefaultTrackSelector {
    public AudioRecorder(AdaptiveSelectionFactory adaptiveTrackSelectionFactory) {
        super(adaptiveTrackSelectionFactory);
    }
}
