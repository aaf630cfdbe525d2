// Stand-in for the image-loading library's image decoder (Universal Image Loader's ImageDecoder, renamed
// `unnamed.BitmapDecoder` by the first commit; not served): turns a decode request into a bitmap.
package unnamed;

import android.graphics.Bitmap;

public interface BitmapDecoder {
    Bitmap decode(DecodeRequest request);
}
