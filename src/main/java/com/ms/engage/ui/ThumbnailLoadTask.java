/*
 * Background task that builds a thumbnail for one file selected in MediaGridAdapter2 and appends
 * it, with its number and file path, to ChatDataManager.selectedThumbnails. It expects three
 * arguments: the selection count as an Integer, the file path and the media type. A type starting
 * with "video" takes a frame from the video; anything else is decoded as an image. Both routes
 * center-crop to the thumbnail_size dimension on each side and then recycle the uncropped bitmap.
 */
package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.utils.MediaFileUtils;

import java.io.Serializable;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MenuItem2;

final class ThumbnailLoadTask extends AsyncTask<Object, Integer, Void>
		implements Serializable {
	final MediaGridAdapter2 adapter;

	private ThumbnailLoadTask(MediaGridAdapter2 paramMediaGridAdapter2) {
		adapter = paramMediaGridAdapter2;
	}

	/**
	 * The byte argument is ignored and only leads to the private constructor.
	 */
	ThumbnailLoadTask(MediaGridAdapter2 paramMediaGridAdapter2, byte ignored) {
		this(paramMediaGridAdapter2);
	}

	private Void createThumbnail(Object... paramVarArgs) {
		// Argument order is fixed by the caller in MediaGridAdapter2.toggleSelection: count, file
		// path, type.
		int intValue = ((Integer) paramVarArgs[0]).intValue();
		String str1 = (String) paramVarArgs[1];
		String str2 = (String) paramVarArgs[2];
		try {
			if (str2.startsWith("video")) {
				Bitmap localBitmap2 = ThumbnailUtils
						.createVideoThumbnail(str1, 2);
				Bitmap localBitmap3 = MediaFileUtils.centerCropBitmap(
						localBitmap2, (int) adapter.context.getResources().getDimension(
								ResourceIdsPrimary.thumbnail_size),
						(int) adapter.context.getResources().getDimension(
								ResourceIdsPrimary.thumbnail_size));
				BitmapDrawable drawable = new BitmapDrawable(adapter.context
						.getResources(), localBitmap3);
				// The uncropped frame is recycled once the cropped drawable has been made.
				if (localBitmap2 != null)
					localBitmap2.recycle();
				ChatDataManager.selectedThumbnails.add(new MenuItem2(intValue, drawable,
						str1));
			} else {
				// The image is decoded at a reduced sample size for the thumbnail dimensions
				// before being cropped.
				Bitmap localBitmap1 = MediaFileUtils.decodeSampledFile(str1,
						(int) adapter.context.getResources().getDimension(
								ResourceIdsPrimary.thumbnail_size),
						(int) adapter.context.getResources().getDimension(
								ResourceIdsPrimary.thumbnail_size));
				Bitmap localBitmap2 = MediaFileUtils.centerCropBitmap(
						localBitmap1, (int) adapter.context.getResources().getDimension(
								ResourceIdsPrimary.thumbnail_size),
						(int) adapter.context.getResources().getDimension(
								ResourceIdsPrimary.thumbnail_size));
				BitmapDrawable drawable = new BitmapDrawable(adapter.context
						.getResources(), localBitmap2);
				if (localBitmap1 != null)
					localBitmap1.recycle();
				ChatDataManager.selectedThumbnails.add(new MenuItem2(intValue, drawable,
						str1));
			}
		} catch (Exception localException) {
			// Any failure, such as an unreadable file, is logged and no thumbnail is added for
			// this selection.
			ErrorLogger.log(localException);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Object... paramVarArgs) {
		return createThumbnail(paramVarArgs);
	}

}
