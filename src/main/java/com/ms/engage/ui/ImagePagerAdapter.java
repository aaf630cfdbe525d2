/*
 * Pager adapter that builds one zoomable image page per attachment and loads it through Fresco,
 * using the attachment's fallback URL as a low-resolution preview. When online, it appends the
 * session token to both URLs. offlineMode is read when pages are built and again by the controller
 * listener; offline, it swaps the action button for an offline message. A page's action button
 * fetches the full image through fetchBitmap, and BitmapSaveSubscriber passes it on to
 * shareBitmap. lastBitmap carries a fetched bitmap back to fetchBitmap's caller.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ZoomDraweeView;

import java.util.ArrayList;

import unnamed.Attachment;

public final class ImagePagerAdapter extends PagerAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<Attachment> items;
	final Context context;
	private final String tag = "ImagePagerAdapter";
	boolean offlineMode = false;
	/**
	 * Written by BitmapSaveSubscriber and cleared by each fetchBitmap call. It is shared by all
	 * pages, not tied to one image.
	 */
	Bitmap lastBitmap = null;

	public ImagePagerAdapter(Context context, ArrayList<Attachment> fileList) {
		this.context = context;
		this.items = fileList;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
		// changed attachments or a changed offlineMode take effect.
		return POSITION_NONE;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * Affects pages built afterwards and later load callbacks. Existing pages keep their layout
	 * until they are recreated.
	 */
	public void setOfflineMode(boolean val) {
		this.offlineMode = val;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Attachment attachment = items.get(position);
		View view = inflater.inflate(ResourceIds.image_pager_item, null);
		FrameLayout fLayout = (FrameLayout) view.findViewById(ViewIds2.image_container);
		ZoomDraweeView zoomDraweeView = (ZoomDraweeView) view.findViewById(ViewIds2.zoom_image);
		final TextView titleView = (TextView) view.findViewById(ViewIds2.image_title);
		titleView.setText(attachment.title);
		final ImageView retryButton = (ImageView) view.findViewById(ViewIds2.action_button);
		String token = Utility.getSessionCookie();
		String url = attachment.url;
		String thumbNail = attachment.fallbackUrl;
		if (url != null) {
			if (!offlineMode) {
				// The token is appended as a query parameter only when the URL doesn't already
				// contain it. For a token t, /img/a.png?id=1 becomes /img/a.png?id=1&t, and
				// /img/a.png becomes /img/a.png?t.
				if (token != null && !url.contains(token)) {
					if (url.contains("?") == true) {
						url += '&' + token;
					} else {
						url += '?' + token;
					}
				}
				// The same rule applies to the fallback URL, which may be null.
				if (token != null && thumbNail != null && !thumbNail.contains(token)) {
					if (thumbNail.contains("?") == true) {
						thumbNail += '&' + token;
					} else {
						thumbNail += '?' + token;
					}
				}
				view.findViewById(ViewIds2.offline_message).setVisibility(View.GONE);
				retryButton.setVisibility(ImageView.VISIBLE);

			} else {
				view.findViewById(ViewIds2.offline_message).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(ViewIds2.offline_message)).setText(Html.fromHtml(context.getString(StringIds.offline_image_message)));
				retryButton.setVisibility(ImageView.GONE);

			}
			Uri uri = Uri.parse(url);
			// RetryClickListener reads this Uri from the button's tag to fetch the image for
			// sharing.
			retryButton.setTag(uri);
			if (attachment.evictCache) {
				// Evicting the memory entry and both disk-cache entries keyed by the URL string
				// makes this load fetch the image again.
				Fresco.getImagePipeline().evictFromMemoryCache(uri);
				Fresco.getImagePipelineFactory().getMainFileCache().remove(new SimpleCacheKey(uri.toString()));
				Fresco.getImagePipelineFactory().getSmallImageFileCache().remove(new SimpleCacheKey(uri.toString()));
			}
			// Without a fallback URL, the low-res request points at an empty Uri.
			AbstractDraweeController mLowResController = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(uri)).setLowResImageRequest(ImageRequest.fromUri(thumbNail != null ? Uri.parse(thumbNail) : Uri.EMPTY)).setControllerListener(new ImageControllerListener<Object>(this, retryButton, zoomDraweeView, thumbNail))
					.setTapToRetryEnabled(true).setAutoPlayAnimations(true).build();
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
			GenericDraweeHierarchy hierarchy = builder.build();
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			hierarchy.setProgressBarImage(new ProgressBarDrawable());
			zoomDraweeView.setController(mLowResController);
			zoomDraweeView.setHierarchy(hierarchy);
		}
		// Only the FrameLayout is added and returned, so destroyItem and isViewFromObject work
		// with it. A page whose URL is null is still added, showing just its title.
		container.addView(fLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return fLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Fetches uri at full-fetch level with high priority. The bitmap is returned only if the
	 * subscriber delivered it while subscribe ran on this thread, because the data source is
	 * closed right after subscribing; otherwise the result is null. With share true, the bitmap
	 * goes to shareBitmap and null is returned.
	 */
	Bitmap fetchBitmap(Uri uri, final boolean share) {
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		ImageRequest imageRequest = ImageRequestBuilder
				.newBuilderWithSource(uri)
				.setRequestPriority(Priority.HIGH)
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.build();
		// Cleared first so that a bitmap from an earlier call is never returned.
		lastBitmap = null;
		DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
		try {
			dataSource.subscribe(new BitmapSaveSubscriber(this, share), CallerThreadExecutor.getInstance());
		} finally {
			if (dataSource != null) {
				dataSource.close();
			}
		}
		return lastBitmap;
	}

	void shareBitmap(Bitmap bitmap) {
		String savedPath = MediaStore.Images.Media.insertImage(
				context.getContentResolver(),
				bitmap,
				"Image Description",
				null);
		// insertImage yields null when saving fails, and then nothing is shared.
		if (savedPath != null) {
			Uri savedUri = Uri.parse(savedPath);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
			shareIntent.setType("image/*");
			// Sets skipPasscode on the current activity before the chooser opens, but only when a
			// current activity is still referenced.
			if (BaseActivity.getCurrentActivity() != null && BaseActivity.getCurrentActivity().get() != null) {
				BaseActivity.getCurrentActivity().get().skipPasscode = true;
			}
			context.startActivity(Intent.createChooser(shareIntent, context.getString(StringIds.share_via)));
		}
	}
}
