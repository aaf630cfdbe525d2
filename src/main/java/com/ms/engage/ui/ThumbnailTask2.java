/*
 * Builds a thumbnail for one captured file on an AsyncTask background thread and adds it, with its
 * position and path, to the shared ChatDataManager.thumbnails collection. Videos get a frame from
 * ThumbnailUtils, and other files are decoded with Utility.decodeSampledBitmap. Both are then
 * scaled to the thumbnail_size dimension. The task returns null, and a failure inside the try
 * block is only logged.
 */
package com.ms.engage.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;

import java.io.Serializable;

import com.ms.engage.Dimens;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.MenuItem2;

final class ThumbnailTask2 extends AsyncTask
    implements Serializable {

    private ThumbnailTask2(CameraActivity cameraactivity) {
    	super();
        activity = cameraactivity;
    }

    ThumbnailTask2(CameraActivity cameraactivity, byte byte0) {
        this(cameraactivity);
    }

    // Arguments: position, file path, mime type
    private Void generateThumbnail(Object aobj[]) {
        // These casts run before the try block, so a missing or mistyped argument throws instead
        // of being logged.
        int POSITION_KEY = ((Integer)aobj[0]).intValue();
        String PATH_KEY = (String)aobj[1];
        String MIME_TYPE_KEY = (String)aobj[2];
        try
        {
            BitmapDrawable bitmapdrawable;
            // Any MIME type starting with "video", such as "video/mp4", takes the video path, and
            // everything else is treated as an image.
            if(MIME_TYPE_KEY.startsWith("video"))
            {
                Bitmap bitmap1 = ThumbnailUtils.createVideoThumbnail(PATH_KEY, 2);
                Bitmap bitmap2 = MediaFileUtils.scaleBitmap(bitmap1, (int)activity.getResources().getDimension(Dimens.thumbnail_size), (int)activity.getResources().getDimension(Dimens.thumbnail_size));
                // The unscaled frame is recycled once the scaled bitmap has been built, which
                // frees its pixel memory early.
                bitmap1.recycle();
                bitmapdrawable = new BitmapDrawable(activity.activityRef.get().getResources(), bitmap2);
            } else
            {
                Bitmap bitmap = Utility.decodeSampledBitmap(PATH_KEY);
                Bitmap bitmap2 = MediaFileUtils.scaleBitmap(bitmap, (int)activity.activityRef.get().getResources().getDimension(Dimens.thumbnail_size), (int)activity.activityRef.get().getResources().getDimension(Dimens.thumbnail_size));
                bitmapdrawable = new BitmapDrawable(activity.activityRef.get().getResources(), bitmap2);
                if(bitmap != null)
                    bitmap.recycle();
            }
            ChatDataManager.thumbnails.add(new MenuItem2(POSITION_KEY, bitmapdrawable, PATH_KEY));
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
        }
        return null;
    }

    protected final Object doInBackground(Object aobj[]) {
        return generateThumbnail(aobj);
    }

    final CameraActivity activity;
}
