// Stand-in for the media player library's renderer listener (AudioRendererEventListener, renamed
// `unnamed.AudioEventListener` by the first commit; not served): renderers report to it; no media is rendered here,
// so it declares no callbacks.
package unnamed;

public interface AudioEventListener {
}
