// Stand-in for the media player library's renderer listener (VideoRendererEventListener, renamed
// `unnamed.VideoEventListener` by the first commit; not served): renderers report to it; no media is rendered here,
// so it declares no callbacks.
package unnamed;

public interface VideoEventListener {
}
