/*
 * Starts video recording for CameraActivity. It lays out the screen, locks the orientation to the
 * current one and starts the media recorder, then puts the controls into recording mode. It also
 * saves the anchor view's bounds as the activity's preview rectangle. Any exception is logged and
 * swallowed, which leaves the UI as it was at the step that failed.
 */
package com.ms.engage.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.ms.engage.R;

import unnamed.ErrorLogger;

final class CameraStartRunnable implements Runnable
{
	final CameraActivity activity;
	final View anchorView;

	CameraStartRunnable(CameraActivity camera, View view)
	{
		activity = camera;
		anchorView = view;
	}

	@Override
	public final void run()
	{
		try
		{
			activity.setupLayout();
			Configuration cfg = activity.getResources().getConfiguration();
			// Only portrait keeps the portrait controls. Every other orientation value, including
			// square and undefined, is handled as landscape.
			switch (cfg.orientation)
			{
				case Configuration.ORIENTATION_PORTRAIT:
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					activity.findViewById(R.id.portrait_controls).setVisibility(View.VISIBLE);
					break;
				}
				default:
				{
					// API 17 and below get fixed landscape. Newer versions get user landscape,
					// which allows either landscape side, subject to the user's rotation setting.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					else
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
					activity.findViewById(R.id.portrait_controls).setVisibility(View.GONE);
					break;
				}
			}

			// MediaRecorder.start requires that prepare() has already been called on this
			// recorder.
			activity.mediaRecorder.start();
			activity.resetControls();
			// The camera cannot be switched while recording.
			activity.switchCameraButton.setClickable(false);
			activity.switchCameraButton.setVisibility(View.GONE);
			activity.recordingPanel.setVisibility(View.VISIBLE);
			activity.flashButton.setVisibility(View.GONE);
			activity.modeIcon.setImageResource(R.drawable.camera_stop_icon);
			activity.backButton.setVisibility(View.GONE);
			// The view's bounds are relative to its parent, and they are valid only once the view
			// has been laid out.
			activity.previewRect = new Rect(anchorView.getLeft(),
							  anchorView.getTop(),
							  anchorView.getRight(),
							  anchorView.getBottom());
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
}
