// Stand-in for the image-loading library's empty loading listener (Universal Image Loader's SimpleImageLoadingListener, renamed
// `unnamed.BaseImageListener` by the first commit; not served).
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public abstract class BaseImageListener implements ImageRequestListener {
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
