/*
 * Forwards Fresco's intermediate and final image callbacks to
 * ImageAttachmentHolder.applyAspectRatio, so the holder's drawee view takes on the width-to-height
 * ratio of each decoded image as it arrives. The holder is fixed when the listener is built, and
 * its imageView is read again at each callback.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

final class AttachmentImageListener extends BaseControllerListener {
    final ImageAttachmentHolder holder;

    AttachmentImageListener(ImageAttachmentHolder holder1) {
        holder = holder1;
    }

    @Override
    public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        ImageAttachmentHolder.applyAspectRatio(holder.imageView, (ImageInfo) imageInfo);
    }

    @Override
    public final void onIntermediateImageSet(String id, Object imageInfo) {
        super.onIntermediateImageSet(id, imageInfo);
        ImageAttachmentHolder.applyAspectRatio(holder.imageView, (ImageInfo) imageInfo);
    }
}
