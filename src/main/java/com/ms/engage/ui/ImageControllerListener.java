/*
 * Reacts to the outcome of a pager page's image load. When loading fails and a fallback URL
 * exists, it fetches that image synchronously through the adapter and installs it as the zoom
 * view's retry image. When the final image is set outside offline mode, it reveals the action
 * button and wires it to a RetryClickListener, which fetches and shares the image.
 */
package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.ms.engage.widget.ZoomDraweeView;

final class ImageControllerListener<ImageInfo> extends BaseControllerListener<ImageInfo> {
	final ImagePagerAdapter adapter;
	final ImageView imageView;
	final ZoomDraweeView zoomView;
	final String fallbackUrl;

	ImageControllerListener(ImagePagerAdapter adapter, ImageView imageView, ZoomDraweeView zoomView, String fallbackUrl) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.zoomView = zoomView;
		this.fallbackUrl = fallbackUrl;
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
		// With no fallback URL, or when fetchBitmap yields null, the zoom view keeps its default
		// retry image.
		if (fallbackUrl != null) {
			Bitmap bitmap = adapter.fetchBitmap(Uri.parse(fallbackUrl), false);
			if (bitmap != null) {
				if (zoomView != null) {
					BitmapDrawable bitmapDrawable = null;
					try {
						bitmapDrawable = new BitmapDrawable(adapter.context.getResources(), bitmap);
						zoomView.getHierarchy().setRetryImage(bitmapDrawable, ScalingUtils.ScaleType.FIT_CENTER);
					} catch (Exception e) {
						// keep the default retry image
					}
				}
			}
		}
	}

	@Override
	public void onFinalImageSet(
			String id,
			@Nullable final ImageInfo imageInfo,
			@Nullable Animatable animatable) {
		if (!adapter.offlineMode) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(new RetryClickListener(this));
		}
	}
}
