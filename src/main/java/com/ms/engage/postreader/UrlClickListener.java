package com.ms.engage.postreader;

import android.view.View;

/**
 * Told when a link in the reader's web view is tapped; returns true when it handled the link.
 */
public interface UrlClickListener {
    boolean onUrlClick(String url);

    /** An image of the page was tapped (called from the page's script): it opens like a link. */
    default boolean onImageUrlClick(String imageUrl, View parentView, int startX, int startY) {
        return onUrlClick(imageUrl);
    }
}
