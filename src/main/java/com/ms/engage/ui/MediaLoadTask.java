/*
 * Fills ChatDataManager.bucketList and bucketMap from MediaStore. Depending on mediaType it
 * queries images, videos or both, newest first by date taken. Each row with a file path becomes a
 * FeedItem that goes into bucket 0 (all media) and into a bucket for its album ID. Buckets are
 * looked up in bucketMap, so both passes share them. When it finishes, it posts message 2 to the
 * activity's uiHandler.
 */
package com.ms.engage.ui;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.ms.engage.StringIds;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedItem;

final class MediaLoadTask implements Runnable {

	final CustomGalleryActivity activity;
	final String mediaType;

	/**
	 * "gallery" loads both kinds, and "image" or "video" (any case) loads one; any other value
	 * loads nothing but still posts the message.
	 */
	MediaLoadTask(CustomGalleryActivity customGalleryActivity,String mediaType) {
		activity = customGalleryActivity;
		this.mediaType = mediaType;
	}
	// Runnable that acquires all photos and videos on the device and groups them into albums.
	@Override
	public final void run()
	{
		// Starting from the existing bucket 0 means a repeated run adds to that bucket rather than
		// creating a new one.
		MediaBucket currentBucket = ChatDataManager.bucketMap.get(0);
		String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/Camera/";

		// load photos
		if(mediaType.equalsIgnoreCase("gallery") || mediaType.equalsIgnoreCase("image"))
		{
			Cursor query = null;
			try
			{
				// Sorting by date taken descending makes each bucket's cover its newest item,
				// because the cover is the item that created the bucket.
				query = MediaStore.Images.Media.query(activity.getContentResolver(),MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CustomGalleryActivity.IMAGE_PROJECTION, null, null, "datetaken DESC");
				if (query != null)
				{
					int idColumn           = query.getColumnIndex(MediaStore.Images.Media._ID);
					int bucketIdColumn     = query.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
					int bucketNameColumn   = query.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					int dataColumn         = query.getColumnIndex(MediaStore.Images.Media.DATA);
					int dateColumn         = query.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
					int orientationColumn  = query.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
					int typeColumn         = query.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
					int sizeColumn	       = query.getColumnIndex(MediaStore.Images.Media.SIZE);
					int displayColumn      = query.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
					
					MediaBucket bucket;
					Integer cameraId = null;
					FeedItem item;
					while (query.moveToNext())
					{
						String id          = query.getString(idColumn);
						int bucketId       = query.getInt(bucketIdColumn);
						String bucketName  = query.getString(bucketNameColumn);
						String data        = query.getString(dataColumn);
						long date          = query.getLong(dateColumn);
						query.getInt(orientationColumn);
						String type        = query.getString(typeColumn);
						String size        = query.getString(sizeColumn);
						String display     = query.getString(displayColumn);
						// Rows without a file path are skipped entirely: they join no bucket and
						// never become a cover.
						if (data == null || data.length() == 0)
							continue;
						item = new FeedItem();
						item.key         = id;
						// title holds the file path; timestamp and updatedTime both take
						// DATE_MODIFIED, summary takes the MIME type, body the size as text and
						// detail the display name.
						item.title       = data;
						item.timestamp   = date;
						item.updatedTime = date;
						item.summary   = type;

						item.body   = size;
						item.detail = display;
						// add to the bucket holding all media
						if (currentBucket == null)
						{
							currentBucket = new MediaBucket(0, activity.getString(StringIds.all_media), item, false);
							ChatDataManager.bucketList.add(0, currentBucket);
							ChatDataManager.bucketMap.put(0, currentBucket);
						}
						if (currentBucket != null)
							currentBucket.addItem(item);
						// add to bucket
						bucket = ChatDataManager.bucketMap.get(bucketId);
						// Paths containing /engage/ or /officechat/ stay in the all-media bucket
						// but are kept out of album buckets; an album whose first file is such a
						// path gets a bucket only when an ordinary file arrives.
						if( bucket == null && !(item.title.contains("/engage/") || item.title.contains("/officechat/")))
						{
							bucket = new MediaBucket(bucketId, bucketName, item, false);
							// the album's first photo is one of its photos, as well as its cover
							bucket.addItem(item);
							ChatDataManager.bucketMap.put(bucketId, bucket);
							// cameraId is local to this pass, so only the first camera album goes
							// near the front. With bucketList holding just the all-media bucket
							// (size 1), the album is appended and lands at index 1; with size 3 it
							// is inserted at index 1.
							if (cameraId == null && data.startsWith(cameraPath))
							{
								if (ChatDataManager.bucketList.size() >= 2) {
									ChatDataManager.bucketList.add(1, bucket);
								}
								else{
									ChatDataManager.bucketList.add(bucket);
								}
								cameraId = bucketId;
							}
							else
								ChatDataManager.bucketList.add(bucket);
						}
						else if( !(item.title.contains("/engage/") || item.title.contains("/officechat/")))
						{
							bucket.addItem(item);
						}
					}
				}
			}
			catch (Throwable e)
			{
				// Any Throwable is only logged, so a failed photo pass still lets the video pass
				// and the final message run.
				ErrorLogger.log(e);
			}
			finally
			{
				if (query != null)
				{
					try
					{
						query.close();
					}
					catch (Exception e)
					{
						ErrorLogger.log(e);
					}
				}
			}
		}
		// load videos
		if(mediaType.equalsIgnoreCase("gallery") || mediaType.equalsIgnoreCase("video"))
		{
			Cursor query = null;
			try
			{
				// Videos are read with BUCKET_PROJECTION and filed the same way as photos, and the
				// buckets created here are flagged as video.
				query = MediaStore.Images.Media.query(activity.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CustomGalleryActivity.BUCKET_PROJECTION, null, null, "datetaken DESC");
				if (query != null)
				{
					int idColumn 	      = query.getColumnIndex(MediaStore.Video.Media._ID);
					int bucketIdColumn    = query.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
					int bucketNameColumn  = query.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
					int dataColumn 	      = query.getColumnIndex(MediaStore.Video.Media.DATA);
					int dateColumn 	      = query.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
					int typeColumn        = query.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
					int sizeColumn	      = query.getColumnIndex(MediaStore.Video.Media.SIZE);
					int displayColumn     = query.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);

					MediaBucket mediaBucket;
					Integer cameraId = null;
					String id, bucketName, data, type;
					long date;
					FeedItem item;
					while (query.moveToNext())
					{
						// video details
						id          = query.getString(idColumn);
						int bucketId= query.getInt(bucketIdColumn);
						bucketName  = query.getString(bucketNameColumn);
						data        = query.getString(dataColumn);
						type        = query.getString(typeColumn);
						String size 		= query.getString(sizeColumn);
						String display      = query.getString(displayColumn);
						date   		= query.getLong(dateColumn);

						if (data == null || data.length() == 0) continue;
						item = new FeedItem();
						item.key 		 = id;
						item.title 		 = data;
						item.timestamp 	 = date;
						item.updatedTime = date;
						item.summary   	 = type;
						item.body   	 = size;
						item.detail 	 = display;

						if (currentBucket == null)
						{
							// An all-media bucket created in this pass is added to bucketList
							// only, not to bucketMap.
							currentBucket = new MediaBucket(0, activity.getString(StringIds.all_media), item, true);
							ChatDataManager.bucketList.add(0,currentBucket);
						}
						if(currentBucket != null)
							currentBucket.addItem(item);
						// This finds an album bucket already made by the photo pass, so a video
						// with the same album ID joins that bucket, whose video flag stays false.
						mediaBucket = ChatDataManager.bucketMap.get(bucketId);
						if( mediaBucket == null && !(item.title.contains("/engage/") || item.title.contains("/officechat/")))
						{
							mediaBucket = new MediaBucket(bucketId, bucketName, item, true);
							mediaBucket.addItem(item);
							ChatDataManager.bucketMap.put(bucketId, mediaBucket);
							if (cameraId == null && (cameraPath != null && data != null) && data.startsWith(cameraPath))
							{
								// A camera album found in this pass goes to index 1, right after the
								// all-media bucket.
								if (ChatDataManager.bucketList.size() >= 2)
									ChatDataManager.bucketList.add(1,mediaBucket);
								else
									ChatDataManager.bucketList.add(mediaBucket);
								cameraId = bucketId;
							}
							else 
								ChatDataManager.bucketList.add(mediaBucket);
						}
						else if( !(item.title.contains("/engage/") || item.title.contains("/officechat/")))
							mediaBucket.addItem(item);
					}
				}
			}
			catch (Throwable e)
			{
				ErrorLogger.log(e);
			}
			finally
			{
				if (query != null)
				{
					try
					{
						query.close();
					}
					catch (Exception e)
					{
						ErrorLogger.log(e);
					}
				}
			}
		}
		// Sent after both passes whatever their outcome, with what 2 and both args -132.
		activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(2, -132, -132));
	}
}
