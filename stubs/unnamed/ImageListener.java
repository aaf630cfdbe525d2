// Stand-in for the image-loading library's loading listener (Universal Image Loader's ImageLoadingListener, renamed
// `unnamed.ImageListener` by the first commit; not served): told when an image is shown.
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageListener {
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
