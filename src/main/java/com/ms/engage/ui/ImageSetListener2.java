/*
 * Fresco controller listener that fits an image view to the shape of the image it loads. On both
 * the intermediate and the final image, it passes the image info to
 * FeedDetailsView.setImageAspectRatio for that view.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import javax.annotation.Nullable;

final class ImageSetListener2 extends BaseControllerListener
{
    final FeedDetailsView feedView;
    final SimpleDraweeView imageView;
    ImageSetListener2(FeedDetailsView feeddetailsview, SimpleDraweeView s) {
        feedView = feeddetailsview;
        imageView = s;
    }
    @Override
    public final void onFinalImageSet(String s, Object obj, Animatable animatable)
    {
        // The image object is cast to ImageInfo before it is handed to the view.
        ImageInfo imageinfo = (ImageInfo)obj;
        feedView.setImageAspectRatio(imageView,imageinfo);
    }

    @Override
    public final void onIntermediateImageSet(String id, @Nullable Object imageInfo)
    {
        final ImageInfo inf = (ImageInfo) imageInfo;
        // The base method runs first and the ratio is applied after it, so a progressive preview
        // already takes the image's shape.
        super.onIntermediateImageSet(id, inf);
        feedView.setImageAspectRatio(imageView,inf);
    }
}
