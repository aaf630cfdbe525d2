// Stand-in for the media player library's chunk source factory (DefaultSsChunkSource.Factory, renamed
// `unnamed.SmoothStreamingChunkFactory` by the first commit; not served).
package unnamed;

public final class SmoothStreamingChunkFactory {
    private final AudioWaveTask dataSourceFactory;

    public SmoothStreamingChunkFactory(AudioWaveTask dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
