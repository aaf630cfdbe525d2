/*
 * Image-loading callback that fades a bitmap into its ImageView only the first time a given URL
 * finishes loading. The URL is then kept in a static list shared by every instance, so later loads
 * of that URL appear without animation, even in another adapter.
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

final class FadeInImageListener2 extends SimpleImageLoadingListener {
	// URLs whose images were already faded in once
	static final List<String> loadedUrls = Collections
			.synchronizedList(new LinkedList<String>());

	private FadeInImageListener2() {
	}

	/**
	 * The byte argument is ignored and only leads to the private no-argument constructor.
	 */
	FadeInImageListener2(byte ignored) {
		this();
	}

	@Override
	public final void onLoadingComplete(String paramString, View paramView,
			Bitmap paramBitmap) {
		// A load that delivers no bitmap is neither animated nor remembered, so its URL can still
		// fade in on a later success.
		if (paramBitmap != null) {
			ImageView localImageView = (ImageView) paramView;
			boolean bool = loadedUrls.contains(paramString);
			if (!bool) {
				// The second argument is the fade duration in milliseconds.
				FadeInBitmapDisplayer.animate(localImageView, 200);
				loadedUrls.add(paramString);
			}
		}
	}

}
