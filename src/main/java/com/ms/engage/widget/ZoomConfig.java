package com.ms.engage.widget;

/**
 * Limits of a zoomable image: how far it can be zoomed in, and the zoom a double tap goes to.
 */
public final class ZoomConfig {

    final float minScale;
    final float maxScale;
    final float doubleTapScale;

    private ZoomConfig(float minScale, float maxScale, float doubleTapScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.doubleTapScale = doubleTapScale;
    }

    /** The image fits the view at the least, and zooms up to three times that. */
    public static ZoomConfig newInstance() {
        return new ZoomConfig(1f, 3f, 2f);
    }
}
