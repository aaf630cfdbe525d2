// Stand-in for the media player library's chunk source factory (DefaultSsChunkSource.Factory, renamed
// `unnamed.SmoothChunkFactory` by the first commit; not served).
package unnamed;

public final class SmoothChunkFactory {
    private final AudioWaveTask dataSourceFactory;

    public SmoothChunkFactory(AudioWaveTask dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
