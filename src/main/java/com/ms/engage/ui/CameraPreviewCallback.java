/*
 * Forwards each camera preview frame event to MAComposeScreen.onPreviewFrameReceived for its
 * screen; the frame bytes and the camera are not read.
 */
package com.ms.engage.ui;

import android.hardware.Camera;

final class CameraPreviewCallback
implements android.hardware.Camera.PreviewCallback
{
	CameraPreviewCallback(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void onPreviewFrame(byte abyte0[], Camera camera)
	{
		MAComposeScreen.onPreviewFrameReceived(screen);
	}

	final MAComposeScreen screen;
}
