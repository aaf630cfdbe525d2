/*
 * Notified when an image load ends, with a drawable or error text.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {

    void onImageLoaded(ImageInfo2 item, Drawable drawable);

    void onImageError(ImageInfo2 item, String error);
}
