// Stand-in for the media player library's HTTP data source factory (renamed `unnamed.NetworkFetcher`
// by the first commit; not served).
package unnamed;

public interface NetworkFetcher extends AudioWaveTask {
}
