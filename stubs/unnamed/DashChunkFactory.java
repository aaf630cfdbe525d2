// Stand-in for the media player library's chunk source factory (DefaultDashChunkSource.Factory, renamed
// `unnamed.DashChunkFactory` by the first commit; not served).
package unnamed;

public final class DashChunkFactory {
    private final AudioWaveTask dataSourceFactory;

    public DashChunkFactory(AudioWaveTask dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
