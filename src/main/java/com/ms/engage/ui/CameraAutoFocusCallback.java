/*
 * Autofocus callback for CameraActivity. When focus completes, it sets the mode icon back to the
 * capture icon, plays the capture animation on the done container and the mode icon, and takes a
 * picture. The focus result flag is ignored, so a picture is taken whether or not focus succeeded.
 */
package com.ms.engage.ui;

import android.hardware.Camera;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ms.engage.R;

import unnamed.ErrorLogger;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback
{
	final CameraActivity activity;

	CameraAutoFocusCallback(CameraActivity camera)
	{
		activity = camera;
	}

	@Override
	public final void onAutoFocus( boolean flag, Camera camera)
	{
		try
		{
			activity.modeIcon.setImageResource(R.drawable.camera_capture_icon);
			Animation doneAnimation = AnimationUtils.loadAnimation(activity.activityRef.get(), R.anim.capture_animation);
			activity.doneContainer.startAnimation(doneAnimation);
			activity.modeIcon.startAnimation(doneAnimation);
			// No raw callback is given; the activity's pictureCallback gets the JPEG data.
			camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
		}
		catch (Exception exception)
		{
			// Any failure is logged and swallowed, so no picture results and none is retried.
			ErrorLogger.log(exception);
		}
	}
}
