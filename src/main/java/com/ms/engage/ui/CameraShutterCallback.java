/*
 * Shutter callback passed to takePicture. onShutter is empty, so nothing happens at the moment of
 * capture.
 */
package com.ms.engage.ui;

import android.hardware.Camera;

final class CameraShutterCallback implements Camera.ShutterCallback
{
	final CameraActivity activity;

	CameraShutterCallback(CameraActivity camera)
	{
		activity = camera;
	}

	@Override
	public final void onShutter()
	{
	}
}
