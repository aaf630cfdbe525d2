// Stand-in for the image-loading library's image view target (Universal Image Loader's ImageViewAware, renamed
// `unnamed.ImageViewTarget` by the first commit; not served): the ImageView an image is
// shown in, as an ImageTarget. It holds the view weakly.
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageViewTarget implements ImageTarget {
    private final WeakReference<ImageView> viewRef;
    private volatile Thread thread;
    private volatile byte[] data;
    private volatile String uri;

    public ImageViewTarget(ImageView imageView) {
        this.viewRef = new WeakReference<>(imageView);
    }

    public ImageViewTarget(ImageView imageView, byte unused) {
        this(imageView);
    }

    ImageView getView() {
        return viewRef.get();
    }

    void setUri(String uri) {
        this.uri = uri;
    }

    String getUri() {
        return uri;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (view != null) view.setImageBitmap(bitmap);
    }

    @Override
    public void onProgress(Object bitmap, int progress) {
    }

    @Override
    public void setThread(Thread thread) {
        this.thread = thread;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public URL getUrl() {
        try {
            return uri == null ? null : new URL(uri);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public int getWidth() {
        ImageView view = viewRef.get();
        if (view == null) return 0;
        int width = view.getWidth();
        if (width <= 0 && view.getLayoutParams() != null) width = view.getLayoutParams().width;
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getHeight() {
        ImageView view = viewRef.get();
        if (view == null) return 0;
        int height = view.getHeight();
        if (height <= 0 && view.getLayoutParams() != null) height = view.getLayoutParams().height;
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }
}
