/*
 * One thumbnail fetch identified by its key, which is fixed at construction and is the only
 * property with a public accessor.
 */
package unnamed;

import android.widget.ImageView;

/**
 * This request class is simple representation of one fetch request for a thumbnail
 */
public final class ThumbnailRequest {
    /**
     * Key of this request
     */
    private String key;

    public ThumbnailRequest(String key) {
        super();
        this.key = key;
    }

    /**
     * Target image view
     */
    private ImageView imageView;

    private String url;

    private String label;

    /**
     * Stays 0 until setPosition is called.
     */
    private int position;

    /**
     * ThumbnailMatcher compares items against this value, and a null key matches nothing.
     */
    public final String getKey() {
        return key;
    }

    private ImageView getImageView() {
        return imageView;
    }

    private void setImageView(final ImageView imageView) {
        this.imageView = imageView;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(final String url) {
        this.url = url;
    }

    private void setLabel(final String label) {
        this.label = label;
    }

    private String getLabel() {
        return label;
    }

    private void setPosition(final int position) {
        this.position = position;
    }

    private int getPosition() {
        return position;
    }
}
