/*
 * Sizes a holder's Fresco thumbnail to the loaded image's aspect ratio each time the controller
 * sets an image, using the adapter's static applyImageAspectRatio for the sizing.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

final class ImageSetListener extends BaseControllerListener
{
    final AttachmentAdapter2 host;
    final PlayerViewHolder holder;
    ImageSetListener(AttachmentAdapter2 host, PlayerViewHolder holder) {
        super();
        this.host = host;
        this.holder = holder;
    }

    @Override
    public final void onFinalImageSet(String id, final Object imageInfo, Animatable animatable)
    {
        super.onFinalImageSet(id, imageInfo, animatable);
        // The cast assumes the controller reports an ImageInfo for each image it sets.
        AttachmentAdapter2.applyImageAspectRatio(holder.thumbnail, (ImageInfo)imageInfo);
    }

    @Override
    public final void onIntermediateImageSet(String id, final Object imageInfo)
    {
        // Intermediate images are handled too, so the thumbnail takes its shape before the final
        // image arrives.
        super.onIntermediateImageSet(id, imageInfo);
        AttachmentAdapter2.applyImageAspectRatio(holder.thumbnail, (ImageInfo)imageInfo);
    }
}
