// Stand-in for the image-loading library's loading listener (Universal Image Loader's ImageLoadingListener, renamed
// `unnamed.ImageRequestListener` by the first commit; not served).
package unnamed;

public interface ImageRequestListener extends ImageListener {
}
