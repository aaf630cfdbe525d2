/*
 * JPEG picture callback for CameraActivity. It writes the captured bytes to a new file in the
 * camera directory and records that file as a FeedItem in the activity's captured list. It then
 * restores the capture controls and opens the attachment preview. A null byte array does nothing.
 * If the write fails, the error is logged and the method returns before any item is added or any
 * control is restored.
 */
package com.ms.engage.ui;

import android.hardware.Camera;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.ms.engage.R;
import com.ms.engage.utils.MediaFileUtils;

import unnamed.ErrorLogger;
import unnamed.FeedItem;

final class PictureSaveCallback implements Camera.PictureCallback
{
	final CameraActivity activity;

	PictureSaveCallback(CameraActivity camera)
	{
		activity = camera;
	}

	@Override
	public final void onPictureTaken( byte data[], Camera camera)
	{
		if (data != null)
		{
			File file = MediaFileUtils.getCameraDir(activity.activityRef.get(),1);
			
			// The result of mkdirs is not checked. If the directory still does not exist,
			// FileOutputStream throws FileNotFoundException, which is an IOException and so takes
			// the log-and-return path below.
			if (!file.exists())
				file.mkdirs();
			
			String filename = MediaFileUtils.getDefaultFileName(1);
			
			String s1 = file.getAbsolutePath();
			s1 += "/";
			s1 += filename;

			int length = data.length;
			try
			{
				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(s1);
					out.write(data);
					out.flush();
				}
				catch(IOException ioexception)
				{
					ErrorLogger.log(ioexception);
					return;
				}
				finally
				{
					// A failure to close is only logged. The method goes on, so the item is still
					// added even though the close may have failed.
					if (out != null)
					{
						try
						{
							out.close();
						}
						catch(IOException closeException)
						{
							ErrorLogger.log(closeException);
						}
					}
				}
			}
			catch(Throwable throwable)
			{
				throw throwable;
			}	
			FeedItem feedItem = new FeedItem();
			// The key is the current time in milliseconds. Two captures in the same millisecond
			// would therefore get the same key.
			feedItem.key = "" + System.currentTimeMillis();
			feedItem.title = s1;
			feedItem.summary = "image";
			feedItem.timestamp = System.currentTimeMillis();
			feedItem.detail = filename;
			feedItem.extra = MediaFileUtils.getFileExtension(feedItem.detail);
			feedItem.body = "" + length;
			activity.uri = feedItem.title;
			activity.mimeType = feedItem.summary;
			
	     	// When the activity came from compose, the new item is put first in the list.
	     	// Otherwise it is appended to the end and the options scroll view is hidden.
	     	if(activity.fromCompose)
	     		activity.capturedItems.add(0,feedItem);
	     	else
	     	{
	     		activity.capturedItems.add(feedItem);
	     		activity.optionsScrollView.setVisibility(View.GONE);
	     	}
			
			activity.doneContainer.setClickable(true);
			activity.doneContainer.setOnTouchListener(activity.activityRef.get());
			activity.modeIcon.setImageResource(R.drawable.camera_capture_icon);
			activity.findViewById(R.id.camera_touch_area).setOnTouchListener(activity.gestureListener);
			
			activity.switchCameraButton.setClickable(true);
			
			activity.recordingPanel.setVisibility(View.GONE);
	
			// The flash button is shown only when the device has a flash.
			if (activity.hasFlash(activity.activityRef.get()))
				activity.flashButton.setVisibility(View.VISIBLE);
			else
				activity.flashButton.setVisibility(View.GONE);
			
			activity.switchCameraButton.setClickable(true);
			activity.flashButton.setClickable(true);
			activity.findViewById(R.id.capture_actions).setVisibility(View.VISIBLE);
	
			activity.openAttachmentPreview();
		}
	}
}
