/*
 * Sends touches on the camera view through the SwipeHandler gesture detector and maps horizontal
 * swipes to capture modes: left switches to photo mode and right to video mode. Vertical swipes
 * are ignored.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.widget.SwipeHandler;

final class CameraGestureListener extends SwipeHandler
{

	final CameraActivity activity;
	
	CameraGestureListener(CameraActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}

	@Override
	public final boolean onTouch( View view, MotionEvent event)
	{
		// The touch counts as consumed only when the gesture detector reports it handled the
		// event.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public final void onSwipeLeft()
	{
		activity.switchToPhotoMode();
	}

	@Override
	public final void onSwipeRight()
	{
		activity.switchToVideoMode();
	}

	@Override
	public final void onSwipeUp()
	{
	}

	@Override
	public final void onSwipeDown()
	{
	}
}
