// Stand-in for the image-loading library's task order (Universal Image Loader's QueueProcessingType, renamed
// `unnamed.ImageCacheType` by the first commit; not served): STANDARD loads in request order.
package unnamed;

public enum ImageCacheType {
    STANDARD
}
