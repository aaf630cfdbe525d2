/*
 * Fresco controller listener that hides the preview fragment's progress view once the final image
 * has been set.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.ms.engage.ViewIds2;

final class GifImageLoadListener extends BaseControllerListener {
    final GifPreviewFragment fragment;

    GifImageLoadListener(GifPreviewFragment fragment) {
        this.fragment = fragment;
    }

    private void hideProgress() {
        this.fragment.rootView.findViewById(ViewIds2.previewProgress).setVisibility(View.GONE);
    }

    @Override
    public final void onFinalImageSet(String id, @android.support.annotation.Nullable Object imageInfo,
            @android.support.annotation.Nullable Animatable animatable) {
        // Reads the fragment's rootView, so the fragment must have inflated its view before
        // loading starts. Load failures leave the progress view showing.
        this.fragment.rootView.findViewById(ViewIds2.previewProgress).setVisibility(View.GONE);
    }
}
