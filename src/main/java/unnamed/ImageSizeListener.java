/*
 * Fresco controller listener that keeps a video row's thumbnail in the proportions of whatever
 * image has loaded. Both the intermediate and the final image pass their ImageInfo to
 * VideoViewHolder.applyAspectRatio, so the ratio can change again when the full image replaces the
 * low-res one.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

final class ImageSizeListener extends BaseControllerListener
    {
        final VideoViewHolder owner;

        ImageSizeListener(VideoViewHolder vh)
        {
            super();
            owner = vh;
        }

        @Override
        public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            VideoViewHolder.applyAspectRatio(owner.thumbnailView, (ImageInfo) imageInfo);
        }

        @Override
        public final void onIntermediateImageSet(String id, Object imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);
            VideoViewHolder.applyAspectRatio(owner.thumbnailView, (ImageInfo) imageInfo);
        }
    }
