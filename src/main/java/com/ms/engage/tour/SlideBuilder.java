package com.ms.engage.tour;

import android.support.v4.app.Fragment;

/**
 * Builds a tour slide from its layout, title text, image and description text resources.
 */
public final class SlideBuilder {

    private SlideBuilder() {
    }

    public static Fragment build(int layoutResId, int titleResId, int imageResId, int textResId) {
        Fragment slide = SlideFactory.create(layoutResId);
        slide.getArguments().putInt(SlideFactory.ARG_TITLE, titleResId);
        slide.getArguments().putInt(SlideFactory.ARG_IMAGE, imageResId);
        slide.getArguments().putInt(SlideFactory.ARG_TEXT, textResId);
        return slide;
    }
}
