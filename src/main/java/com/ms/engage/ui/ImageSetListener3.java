package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Sizes a feed image in FeedAdapter to the loaded image's aspect once it is set.
 */
final class ImageSetListener3 extends BaseControllerListener<ImageInfo> {
    final FeedAdapter adapter;
    final SimpleDraweeView imageView;

    ImageSetListener3(FeedAdapter adapter, SimpleDraweeView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public final void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        FeedAdapter.applyImageAspect(imageView, imageInfo);
    }

    @Override
    public final void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        FeedAdapter.applyImageAspect(imageView, imageInfo);
    }
}
