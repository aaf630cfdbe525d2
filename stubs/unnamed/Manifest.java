// Stand-in for a media source's manifest as the first commit names it (`unnamed.Manifest`; not
// served). ExoPlayer 2 hands a manifest on as a plain Object and has no type of this role, so the
// name stays; StreamingView's onManifestLoaded takes one and nothing calls it.
package unnamed;

public class Manifest {
    Manifest() {
    }
}
