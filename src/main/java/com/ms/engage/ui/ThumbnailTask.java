/*
 * Builds a square thumbnail for one media item on a worker thread and stores it in
 * ChatDataManager.thumbnailCache, then on the UI thread hands the item to the screen through
 * applyThumbnail. doInBackground expects an Integer key and a FeedItem; the key, drawable and the
 * item's title go into the cached MenuItem2.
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
import unnamed.FeedItem;
import unnamed.MenuItem2;

final class ThumbnailTask extends AsyncTask
implements Serializable
{
	private ThumbnailTask(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	ThumbnailTask(MAComposeScreen composescreen, byte ignored)
	{
		this(composescreen);
	}
	private Void loadThumbnail(Object aobj[])
	{
		int i = ((Integer)aobj[0]).intValue();
		mediaInfo = (FeedItem)aobj[1];
		try
		{
			BitmapDrawable bitmapdrawable;
			// Only items whose summary starts with "video" get a thumbnail, with title used as the
			// video path; other items add nothing to the cache.
			if(mediaInfo.summary.startsWith("video"))
			{
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaInfo.title, 2);
				Bitmap bitmap1 = MediaFileUtils.centerCropBitmap(bitmap, (int)screen.getResources().getDimension(ResourceIdsPrimary.thumbnail_size), (int)screen.getResources().getDimension(ResourceIdsPrimary.thumbnail_size));
				// If createVideoThumbnail returns null, this call throws and the exception is
				// logged, leaving the cache unchanged.
				bitmap.recycle();
				bitmapdrawable = new BitmapDrawable(screen.activityRef.get().getResources(), bitmap1);
			} else
			{
				bitmapdrawable = null;
			}
			if(null != bitmapdrawable)
				ChatDataManager.thumbnailCache.add(new MenuItem2(i, bitmapdrawable, mediaInfo.title));
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
		return null;
	}
	private void finishThumbnail(Void void1)
	{
		super.onPostExecute(void1);
		MAComposeScreen.applyThumbnail(screen, mediaInfo);
	}

	protected final Object doInBackground(Object aobj[])
	{
		return loadThumbnail(aobj);
	}

	/**
	 * Runs whether or not a thumbnail was cached, so applyThumbnail gets the item even after a
	 * failed background step.
	 */
	protected final void onPostExecute(Object obj)
	{
		super.onPostExecute((Void)obj);
		MAComposeScreen.applyThumbnail(screen, mediaInfo);
	}

	FeedItem mediaInfo;
	final MAComposeScreen screen;
}
