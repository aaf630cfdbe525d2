// Stand-in for the media player library's data source factory (renamed `unnamed.AudioWaveTask` by
// the first commit; not served). The media sources keep it; nothing is fetched or decoded.
package unnamed;

public interface AudioWaveTask {
}
