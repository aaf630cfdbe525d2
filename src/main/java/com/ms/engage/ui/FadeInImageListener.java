/*
 * Fades an image view in the first time a given URL finishes loading. Each faded URL is recorded
 * in a static list that every instance shares, so later loads of the same URL appear without
 * animation.
 */
package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Image load listener that applies a fade-in animation once per URL.
 */
final class FadeInImageListener extends SimpleImageLoadingListener {
    static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<>());

    @Override
    public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
        // A null bitmap skips both the animation and the recording, so a later successful load of
        // that URL still fades in.
        if (bitmap != null) {
            ImageView imageView = (ImageView) view;
            boolean firstLoad = !shownUrls.contains(url);
            if (firstLoad) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                shownUrls.add(url);
            }
        }
    }
}
