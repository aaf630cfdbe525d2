// Stand-in for the media player library's renderer listener (MetadataOutput, renamed
// `unnamed.MetadataOutputListener` by the first commit; not served): renderers report to it; no media is rendered here,
// so it declares no callbacks.
package unnamed;

public interface MetadataOutputListener {
}
