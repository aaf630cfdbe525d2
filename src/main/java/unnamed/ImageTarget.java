package unnamed;

import android.graphics.Bitmap;

import java.net.URL;

/**
 * This interface is for class that wants to get loaded with images
 */
public interface ImageTarget {
    /**
     * Entry point to set resulted image
     *
     * @param bitmap the loaded image
     */
    void setBitmap(Bitmap bitmap);

    /**
     * Entry point for progress notification
     *
     * @param bitmap the image
     * @param progress actual progress
     */
    void onProgress(Object bitmap, int progress);

    /**
     * Entry point for setting the requesting thread
     * @param thread thread handles this request
     */
    void setThread(Thread thread);

    void setData(byte[] data);

    byte[] getData();

    URL getUrl();

    int getWidth();

    int getHeight();
}
