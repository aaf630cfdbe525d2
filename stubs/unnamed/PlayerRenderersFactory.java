// Stand-in for the media player library's renderers factory (DefaultRenderersFactory, renamed
// `unnamed.PlayerRenderersFactory` by the first commit; not served).
package unnamed;

import android.content.Context;

public final class PlayerRenderersFactory extends RendererFactory {
    public PlayerRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        super(context, drmSessionManager, extensionRendererMode);
    }
}
