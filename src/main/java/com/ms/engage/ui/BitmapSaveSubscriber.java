/*
 * Receives a decoded bitmap from an image pipeline fetch and either hands it to the adapter for
 * sharing or stores it as the adapter's lastBitmap. Null results and failures change nothing.
 */
package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

final class BitmapSaveSubscriber extends BaseBitmapDataSubscriber {
	final ImagePagerAdapter adapter;
	final boolean share;

	BitmapSaveSubscriber(ImagePagerAdapter adapter, boolean share) {
		this.adapter = adapter;
		this.share = share;
	}

	@Override
	public void onNewResultImpl(@Nullable Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (share) {
			adapter.shareBitmap(bitmap);
			return;
		}
		// fetchBitmap reads this value right after subscribe returns.
		adapter.lastBitmap = bitmap;
	}

	@Override
	public void onFailureImpl(DataSource dataSource) {
		// failures are ignored
	}
}
