// Stand-in for the media player library's SmoothStreaming chunk source factory (ExoPlayer 2's DefaultSsChunkSource.Factory, renamed `unnamed.ChunkSourceFactory` by the
// first commit; not served).
package unnamed;

public final class ChunkSourceFactory {
    private final AudioWaveTask dataSourceFactory;

    public ChunkSourceFactory(AudioWaveTask dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
