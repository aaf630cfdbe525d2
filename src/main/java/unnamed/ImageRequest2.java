/*
 * Mutable record of one image request: the url, plus the view, placeholder and optional target and
 * callback it is loaded for.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageRequest2 {
    String url;
    ImageView imageView;
    Drawable drawable;
    ImageInfo2 loadTarget;
    ImageLoadCallback callback;
    String cacheName;
    Drawable placeholder;

    public ImageRequest2(String url) {
        super();
        this.url = url;
    }

    @Override
    public final String toString() {
        return url;
    }
}
