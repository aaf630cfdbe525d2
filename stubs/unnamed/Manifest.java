// Stand-in for the media player library's media manifest (ExoPlayer 2's a source's manifest object, renamed `unnamed.Manifest` by the
// first commit; not served).
package unnamed;

public class Manifest {
    Manifest() {
    }
}
