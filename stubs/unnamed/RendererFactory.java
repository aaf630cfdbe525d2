// Stand-in for the media player library's renderers factory (ExoPlayer 2's DefaultRenderersFactory, renamed `unnamed.RendererFactory` by the
// first commit; not served): the player's renderers, by track type
// (video 2, audio 1, text 3, metadata 4).
package unnamed;

import android.content.Context;

public class RendererFactory {
    private final Context context;
    private final Object drmSessionManager;
    private final int extensionRendererMode;

    public RendererFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }

    int[] rendererTrackTypes() {
        return new int[]{2, 1, 3, 4};
    }
}
