// Stand-in for the image-loading library's scale type (Universal Image Loader's ImageScaleType, renamed
// `unnamed.ImageScaleType` by the first commit; not served): how far a bitmap is scaled down to its
// view (DEFAULT: by powers of two, THUMBNAIL: to at most the view, FIT_EXACTLY: to the view).
package unnamed;

public enum ImageScaleType {
    DEFAULT,
    THUMBNAIL,
    FIT_EXACTLY
}
