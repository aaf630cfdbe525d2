package com.ms.engage.ui;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

/**
 * Receives the avatar bitmap from the Fresco image pipeline.
 */
final class AvatarBitmapSubscriber
        extends BaseBitmapDataSubscriber {
    final ColleagueProfileView owner;
    final boolean fromCache;

    AvatarBitmapSubscriber(ColleagueProfileView view, boolean fromCache) {
        super();
        owner = view;
        this.fromCache = fromCache;
    }

    @Override
    public final void onNewResultImpl(@android.support.annotation.Nullable Bitmap bitmap) {
        // Null results are ignored. The bitmap is stored only for non-cache fetches, and cache
        // hits leave loadedBitmap unchanged.
        if (bitmap == null) {
            return;
        }
        if (!fromCache) {
            owner.loadedBitmap = bitmap;
        }
    }

    /**
     * Failures are dropped, so loadedBitmap keeps its previous value.
     */
    @Override
    public final void onFailureImpl(DataSource dataSource) {
    }
}
