package com.ms.engage.ui;

import android.hardware.Camera;

final class CameraErrorCallback
implements android.hardware.Camera.ErrorCallback
{
	CameraErrorCallback(MAComposeScreen composescreen, int i)
	{
		screen = composescreen;
		cameraId = i;
	}
	/**
	 * Any camera error releases the camera and reopens the id given at construction. If reopening
	 * throws, the exception is dropped and screen.camera is cleared.
	 */
	public final void onError(int i, Camera camera)
	{
		screen.camera.release();
		try
		{
			screen.camera = Camera.open(cameraId);
			return;
		}
		catch(Exception exception)
		{
			screen.camera = null;
			return;
		}
	}

	final MAComposeScreen screen;
	final int cameraId;
}
