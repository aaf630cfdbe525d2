// Stand-in for ExoPlayer 2's DefaultRenderersFactory (not served): the player's renderers, by
// track type (video 2, audio 1, text 3, metadata 4).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    private final Context context;
    private final Object drmSessionManager;
    private final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }

    int[] rendererTrackTypes() {
        return new int[]{2, 1, 3, 4};
    }
}
