/*
 * Fresco controller listener that keeps one SimpleDraweeView in step with the images loaded into
 * it. Both the intermediate and the final image callbacks hand their ImageInfo to the static
 * FeedListAdapter2.applyImageAspectRatio together with the view stored at construction.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import javax.annotation.Nullable;

/**
 * Fresco controller listener that applies each loaded image's info to the stored view through
 * FeedListAdapter2.applyImageAspectRatio.
 */
final class ImageLoadListener extends BaseControllerListener {

    final SimpleDraweeView imageView;
    final FeedListAdapter2 owner;

    ImageLoadListener(FeedListAdapter2 owner, SimpleDraweeView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public final void onFinalImageSet(
            String id,
            @Nullable Object imageInfo,
            @Nullable Animatable animatable) {
        // Fresco passes the image info as Object; the cast also lets null through, so a null info
        // reaches applyImageAspectRatio unchanged.
        ImageInfo info = (ImageInfo) imageInfo;
        FeedListAdapter2.applyImageAspectRatio(this.imageView, info);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
        ImageInfo info = (ImageInfo) imageInfo;
        // The base implementation runs first; the intermediate image then gets the same treatment
        // that onFinalImageSet gives the final one.
        super.onIntermediateImageSet(id, info);
        FeedListAdapter2.applyImageAspectRatio(imageView, info);
    }

    private void setImage(ImageInfo info) {
        FeedListAdapter2.applyImageAspectRatio(imageView, info);
    }

    @SuppressWarnings("deprecation")
    private void setImageWithId(String id, @Nullable ImageInfo info) {
        super.onIntermediateImageSet(id, info);
        FeedListAdapter2.applyImageAspectRatio(imageView, info);
    }

}
