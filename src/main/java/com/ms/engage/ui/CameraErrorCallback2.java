package com.ms.engage.ui;

import android.hardware.Camera;

final class CameraErrorCallback2 implements Camera.ErrorCallback
{
	final CameraActivity activity;
	final int cameraId;

	CameraErrorCallback2(CameraActivity camera, int i)
	{
		super();
		activity = camera;
		cameraId = i;
	}

	/**
	 * Releases the failed camera and reopens the same camera id. A failed reopen leaves the
	 * activity without a camera.
	 */
	@Override
	public final void onError(int i, Camera camera)
	{
		activity.camera.release();
		try
		{
			activity.camera = Camera.open(cameraId);
			return;
		}
		catch (Exception e)
		{
			activity.camera = null;
			
		}
	}
}
