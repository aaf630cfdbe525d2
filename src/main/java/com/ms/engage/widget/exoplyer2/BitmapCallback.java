package com.ms.engage.widget.exoplyer2;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

/**
 * Shows the fetched image as the player's artwork. The pipeline recycles its bitmap once the data
 * source closes, so a copy is shown.
 */
final class BitmapCallback extends BaseBitmapDataSubscriber {
    final StreamingView activity;

    BitmapCallback(StreamingView activity) {
        this.activity = activity;
    }

    @Override
    protected final void onNewResultImpl(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        final Bitmap artwork = bitmap.copy(bitmap.getConfig(), false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.playerView != null) {
                    activity.playerView.setDefaultArtwork(artwork);
                }
            }
        });
    }

    @Override
    protected final void onFailureImpl(DataSource dataSource) {
    }
}
