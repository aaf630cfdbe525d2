// Stand-in for the media player library's DASH chunk source factory (ExoPlayer 2's DefaultDashChunkSource.Factory, renamed `unnamed.DataSourceFactoryWrapper` by the
// first commit; not served).
package unnamed;

public final class DataSourceFactoryWrapper {
    private final AudioWaveTask dataSourceFactory;

    public DataSourceFactoryWrapper(AudioWaveTask dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
